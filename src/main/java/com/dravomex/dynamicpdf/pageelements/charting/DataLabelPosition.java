/*
 * Defines six data-label position constants, LEFT, RIGHT, ABOVE, BELOW, CENTER and AUTO with codes
 * 0 to 5, each an instance of an Enums subclass. The static initializer decodes two blocks of
 * string data into the names table and only afterwards creates the constants. getName converts a
 * code into a table entry, toString goes through it, and equals compares codes.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelPosition extends Enums
{
    public static final int VAR_ABOVE = 2;
    public static final int VAR_AUTO = 5;
    public static final int VAR_BELOW = 3;
    public static final int VAR_CENTER = 4;
    public static final int VAR_LEFT = 0;
    public static final int VAR_RIGHT = 1;
    /**
     * Has six slots, filled in order by the two decode loops; getName needs slot 5 for RIGHT.
     */
    private static final String[] names;
    public static final DataLabelPosition LEFT;
    public static final DataLabelPosition RIGHT;
    public static final DataLabelPosition ABOVE;
    public static final DataLabelPosition BELOW;
    public static final DataLabelPosition CENTER;
    public static final DataLabelPosition AUTO;

    private DataLabelPosition(final int value)
    {
        super(value);
    }

    // Builds the name table from length-prefixed encoded string data.
    static {
        final String[] decoded = new String[6];
        int index = 0;
        int length = "".length();
        // The first chunk of the first block is 5 chars: chars 0 to 4 are decoded, the next
        // chunk's size is char 5, and that chunk starts at 6.
        char partLength = 5;
        int offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(168, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            // The loop ends when offset reaches or passes the data length, so the last chunk has
            // no size char after it.
            if (offset >= length)
                break;
            partLength = "".charAt(offset);
        }
        length = "".length();
        // The second block starts with a 6-char chunk and key 250; index keeps counting from where
        // the first block left off.
        partLength = 6;
        offset = -1;
        while (length > 0) {
            int start = offset + 1;
            String s = decode(250, toChars("".substring(start, start + partLength)));
            decoded[index++] = s;
            offset = partLength + start;
            if (offset >= length)
                break;
            partLength = "".charAt(offset);
        }

        names = decoded;
        LEFT = new DataLabelPosition(0);
        RIGHT = new DataLabelPosition(1);
        ABOVE = new DataLabelPosition(2);
        BELOW = new DataLabelPosition(3);
        CENTER = new DataLabelPosition(4);
        AUTO = new DataLabelPosition(5);
    }

    /**
     * Each char is XORed with key and the mask for i % 7, so chars 0 and 7 get the same mask 216;
     * the interned result lets repeated names share storage.
     */
    private static String decode(final int key, final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 216;
                    break;
                case 1:
                    mask = 218;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 184;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 156;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        // The extra XOR with 0x56 applies only to one-char chunks and equals the position-6 mask
        // in decode.
        if (chars.length == 1)
            chars[0] ^= 0x56;
        return chars;
    }

    @Override
    public boolean equals(final Object value)
    {
        return value instanceof DataLabelPosition && ((DataLabelPosition)value).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        String name = null;
        final int selValue = getValue();
        
        switch (selValue)
        {
            case VAR_LEFT:
                name = names[3];
                break;

            case VAR_RIGHT:
                name = names[5];
                break;

            case VAR_ABOVE:
                name = names[2];
                break;

            case VAR_BELOW:
                name = names[0];
                break;

            case VAR_CENTER:
                name = names[4];
                break;

            case VAR_AUTO:
                name = names[1];
                break;

            default:
                name = String.valueOf(getValue());
                break;
        }

        return name;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
