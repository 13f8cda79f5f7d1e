/*
 * Defines three label positions as fixed instances holding the values 0, 1 and 2. getName maps
 * each value to an entry of the names array built in the static block. Any other value falls back
 * to its number as text.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class ScalarDataLabelPosition extends Enums {
    static final int insideValue = 0;
    static final int outsideValue = 1;
    static final int outsideWithConnectorsValue = 2;

    private static final String[] names;
    public static final ScalarDataLabelPosition INSIDE;
    public static final ScalarDataLabelPosition OUTSIDE;
    public static final ScalarDataLabelPosition OutsideWithConnectors;

    private ScalarDataLabelPosition(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the int value, so any two instances holding the same value are
        // equal.
        return ((obj instanceof ScalarDataLabelPosition)) &&
                (((ScalarDataLabelPosition) obj).getValue() == getValue());
    }

    @Override
    public String getName() {
        String s;
        // The mapping is not in order: 0 reads names[1], 1 reads names[2] and 2 reads names[0].
        switch (getValue()) {
            case 0:
                s = names[1];
                break;
            case 1:
                s = names[2];
                break;
            case 2:
                s = names[0];
                break;
            default:
                s = String.valueOf(getValue());
        }

        return s;
    }

    @Override
    public String toString() {
        return getName();
    }

    // XOR-decodes the characters with a position-dependent key.
    private static String decodeString(int key, char[] chars) {
        int i = 0;
        for (int j = chars.length; j > i; i++) {
            char c = chars[i];
            int k;
            switch (i % 7) {
                case 0:
                    k = 54;
                    break;
                case 1:
                    k = 100;
                    break;
                case 2:
                    k = 62;
                    break;
                case 3:
                    k = 41;
                    break;
                case 4:
                    k = 254;
                    break;
                case 5:
                    k = 94;
                    break;
                default:
                    k = 153;
            }
            c = (char) (c ^ k ^ key);

            chars[i] = c;
        }
        // Same scheme as in PlotAreaList but with different per-position constants; the input
        // array is rewritten in place.
        return new String(chars).intern();
    }

    private static char[] toCharArray(String s) {
        char[] chars;
        if ((chars = s.toCharArray()).length == 1) {
            chars[0] = ((char) (chars[0] ^ 0x99));
        }
        return chars;
    }

    static {
        // The packed string holds length-prefixed encoded segments.
        String[] decodedNames = new String[3];
        int i = "".length();
        int j = -1;

        // The first segment's length is fixed at 21. Each later length is read from the character
        // just after the previous segment, which ++j then skips.
        int m = 21;
        int k = 0;
        while (i > 0) {
            String str = decodeString(214, toCharArray("".substring(++j, j + m)));
            decodedNames[(k++)] = str;
            j += m;
            if (j >= i) {
                break;
            }
            m = "".charAt(j);
        }
        names = decodedNames;

        INSIDE = new ScalarDataLabelPosition(0);
        OUTSIDE = new ScalarDataLabelPosition(1);
        OutsideWithConnectors = new ScalarDataLabelPosition(2);
    }
}
