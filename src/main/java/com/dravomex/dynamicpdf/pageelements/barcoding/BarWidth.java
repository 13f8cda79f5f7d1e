package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class BarWidth extends Enums {
    public static final int NARROW_VALUE = 0;
    public static final int WIDE_VALUE = 1;
    private static final String []names;
    public static final BarWidth NARROW;
    public static final BarWidth WIDE;

    static {
        // Each entry is prefixed by its length character.
        String []stringArray = new String[2];
        int n2 = "".length();
        int n3 = -1;
        char c = '\u0003';
        int n4 = 0;
        while (n2 > 0) {
            int start = n3 + 1;
            String s = BarWidth.decodeString(35, BarWidth.toDecodedChars("".substring(start, start + c)));
            stringArray[n4++] = s;
            n3 = c + start;
            if (n3 >= n2)
                break;
            c = "".charAt(n3);
        }
        names = stringArray;
        NARROW = new BarWidth(0);
        WIDE = new BarWidth(1);
    }

    private BarWidth(int n) {
        super(n);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof BarWidth && ((BarWidth) object).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        String string;
        switch (this.getValue()) {
        case 0:
            string = names[1];
            break;
        case 1:
            string = names[0];
            break;
        default:
            string = String.valueOf(this.getValue());
        }
        return string;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    private static String decodeString(int n, char[] charArray) {
        for (int i = 0, n2 = charArray.length; n2 > i; ++i) {
            char c = charArray[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 59;
                break;
            case 1:
                key = 207;
                break;
            case 2:
                key = 90;
                break;
            case 3:
                key = 176;
                break;
            case 4:
                key = 203;
                break;
            case 5:
                key = 9;
                break;
            default:
                key = 156;
                break;
            }
            charArray[i] = (char) (key ^ n ^ c);
        }
        return new String(charArray).intern();
    }

    private static char[] toDecodedChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char) (cArray[n] ^ 156);
        }
        return cArray;
    }

}
