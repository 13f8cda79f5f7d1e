package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

/**
 * Named enumeration with three values.
 */
final class XmpMode extends Enums {

    static final int NONE_MODE = 0;
    static final int SINGLE_MODE = 1;
    static final int MULTIPLE_MODE = 2;
    private static final String[] names;
    static final XmpMode NONE_INSTANCE;
    static final XmpMode SINGLE_INSTANCE;
    static final XmpMode MULTIPLE_INSTANCE;

    static {
        // The name table is stored encoded as length-prefixed chunks.
        String[] strArr = new String[3];
        int total = "".length();
        int end = -1;
        char chunkLength = '\u000b';
        int index = 0;
        while (total > 0) {
            int start = end + 1;
            String s = decode(149, toKeyedChars("".substring(start, start + chunkLength)));
            int next = index + 1;
            strArr[index] = s;
            end = chunkLength + start;
            if (end >= total) {
                break;
            }
            chunkLength = "".charAt(end);
            index = next;
        }
        names = strArr;
        NONE_INSTANCE = new XmpMode(0);
        SINGLE_INSTANCE = new XmpMode(1);
        MULTIPLE_INSTANCE = new XmpMode(2);
    }

    private XmpMode(int i) {
        super(i);
    }

    // XORs each char with a position-dependent mask and the given key.
    private static String decode(int i, char[] cArr) {
        int length = cArr.length;
        for (int i2 = 0; length > i2; i2++) {
            char c = cArr[i2];
            int i4;
            switch (i2 % 7) {
                case 0:
                    i4 = 51;
                    break;
                case 1:
                    i4 = 16;
                    break;
                case 2:
                    i4 = 250;
                    break;
                case 3:
                    i4 = 91;
                    break;
                case 4:
                    i4 = 75;
                    break;
                case 5:
                    i4 = 1;
                    break;
                default:
                    i4 = 16;
                    break;
            }
            cArr[i2] = (char) (i4 ^ i ^ c);
        }
        return new String(cArr).intern();
    }

    private static char[] toKeyedChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x10;
        }
        return charArray;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof XmpMode) && ((XmpMode) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        String str;
        switch (getValue()) {
            case 0:
                str = names[2];
                break;
            case 1:
                str = names[1];
                break;
            case 2:
                str = names[0];
                break;
            default:
                str = String.valueOf(getValue());
                break;
        }
        return str;
    }

    @Override
    public String toString() {
        return getName();
    }
}
