package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/** <summary>
/// Specifies the vertical alignment of text in a Table cell.
/// </summary>
*/
public class CellVAlign extends Enums {

    /**
     * Align content bottom.
     */
    public static final int VAR_BOTTOM = 3;
    /**
     * Center content vertically.
     */
    public static final int VAR_CENTER = 2;
    /**
     * Inherit vertical alignment of parent.
     */
    public static final int VAR_INHERIT = 0;
    /**
     * Align content top.
     */
    public static final int VAR_TOP = 1;

    private static final String[] labels;

    // Decodes the value names.
    static {
        int secondOffset = -1;
        String[] decoded = new String[4];
        int firstLength = "".length();
        char partLength = '\u0006';
        int offset = -1;
        int count = 0;
        int nextCount = count;
        while (firstLength > 0) {
            int start = offset + 1;
            String part = decode(215, toChars("".substring(start, start + partLength)));
            nextCount = count + 1;
            decoded[count] = part;
            offset = partLength + start;
            if (offset >= firstLength) {
                break;
            }
            partLength = "".charAt(offset);
            count = nextCount;
        }
        int secondLength = "".length();
        char secondPartLength = '\u0003';
        while (secondLength > 0) {
            secondOffset++;
            String part = decode(134, toChars("".substring(secondOffset, secondOffset + secondPartLength)));
            int following = nextCount + 1;
            decoded[nextCount] = part;
            secondOffset += secondPartLength;
            if (secondOffset >= secondLength) {
                break;
            }
            secondPartLength = "".charAt(secondOffset);
            nextCount = following;
        }
        labels = decoded;
    }

    public static final CellVAlign TOP = new CellVAlign(VAR_TOP);
    public static final CellVAlign CENTER = new CellVAlign(VAR_CENTER);
    public static final CellVAlign BOTTOM = new CellVAlign(VAR_BOTTOM);
    public static final CellVAlign INHERIT = new CellVAlign(VAR_INHERIT);

    private CellVAlign(int value) {
        super(value);
    }

    private static String decode(int initValue, char[] key) {
        int size = key.length;
        for (int looper = 0; size > looper; looper++) {
            char current = key[looper];
            int mask;
            switch (looper % 7) {
                case 0:
                    mask = 243;
                    break;
                case 1:
                    mask = 153;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 177;
                    break;
                case 4:
                    mask = 167;
                    break;
                case 5:
                    mask = 151;
                    break;
                default:
                    mask = 185;
                    break;
            }
            key[looper] = (char) (mask ^ initValue ^ current);
        }
        return new String(key).intern();
    }

    private static char[] toChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb9;
        }
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellVAlign &&
                ((CellVAlign) o).getValue() == getValue();
    }

    @Override
    public String getName() {
        String name;
        switch (getValue()) {
            case VAR_INHERIT:
                name = labels[VAR_TOP];
                break;
            case VAR_TOP:
                name = labels[VAR_CENTER];
                break;
            case VAR_CENTER:
                name = labels[0];
                break;
            case VAR_BOTTOM:
                name = labels[VAR_BOTTOM];
                break;
            default:
                name = String.valueOf(getValue());
                break;
        }
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
