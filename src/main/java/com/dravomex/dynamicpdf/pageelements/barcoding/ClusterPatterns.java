package com.dravomex.dynamicpdf.pageelements.barcoding;

class ClusterPatterns {

    static final int[] tableA;
    static final int[] tableB;
    static final int[] tableC;

    private static final String[] decodedStrings;

    static {
        // Encoded chunks; the first is 9 characters long and each chunk is
        // followed by a character holding the length of the next one.
        String xorString = "";

        decodedStrings = new String[2];
        int i = 0;
        int sz = xorString.length();
        int pos = -1;
        int length = 9;
        while (true) {
            decodedStrings[i++] = xorDecode(221, toCharArray(xorString.substring(pos + 1, pos + 1 + length)));
            pos += length + 1;
            if (pos >= sz) {
                break;
            }
            length = xorString.charAt(pos);
        }

        tableA = new int[] { };
        tableB = new int[] { };
        tableC = new int[] { };
    }

    static String getDecodedStringOne() {
        return decodedStrings[1];
    }

    static String lookupTableValue(int index, int table) {
        String value = null;
        switch (((table - 1) % 3) * 3) {
            case 0:
                value = String.valueOf(tableA[index]);
                break;
            case 3:
                value = String.valueOf(tableB[index]);
                break;
            case 6:
                value = String.valueOf(tableC[index]);
                break;
            default:
                break;
        }
        return value;
    }

    private static String xorDecode(int cipher, char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char thisChar = chars[i];
            int cipher2;
            switch (i % 7) {
                case 0:
                    cipher2 = 31;
                    break;
                case 1:
                    cipher2 = 66;
                    break;
                case 2:
                    cipher2 = 113;
                    break;
                case 3:
                    cipher2 = 6;
                    break;
                case 4:
                    cipher2 = 101;
                    break;
                case 5:
                    cipher2 = 29;
                    break;
                default:
                    cipher2 = 196;
            }
            chars[i] = (char) ((thisChar ^ cipher) ^ cipher2);
        }
        return new String(chars).intern();
    }

    private static char[] toCharArray(String str) {
        char[] chars = str.toCharArray();
        // single-character chunks carry an extra XOR on their only character
        if (chars.length < 2) {
            chars[0] ^= 196;
        }
        return chars;
    }

    static String getDecodedStringZero() {
        return decodedStrings[0];
    }

    static int getLatch900() {
        return 900;
    }

    static int getLatch901() {
        return 901;
    }

    static int getLatch924() {
        return 924;
    }

    static int getLatch902() {
        return 902;
    }

    static String getEmptyString() {
        return "";
    }

    static int getLatch913() {
        return 913;
    }
}
