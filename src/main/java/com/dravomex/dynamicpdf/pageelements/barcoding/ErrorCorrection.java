package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Describes the different error correction levels that can be used with a barcode.
 */
public final class ErrorCorrection extends Enums {
    private static final int LEVEL0_CODE = 0;

    private static final int LEVEL1_CODE = 1;

    private static final int LEVEL2_CODE = 2;

    private static final int LEVEL3_CODE = 3;

    private static final int LEVEL4_CODE = 4;

    private static final int LEVEL5_CODE = 5;

    private static final int LEVEL6_CODE = 6;

    private static final int LEVEL7_CODE = 7;

    private static final int LEVEL8_CODE = 8;

    private static final int AUTO_CODE = 9;

    private static final String[] names;
    static {
        // the names are stored as length-prefixed encoded parts
        String[] decoded = new String[10];
        int index = 0;
        String encodedString = "";
        int length = encodedString.length();
        int position = -1;
        char partLength = '\u0006';
        while (length > 0) {
            int start = position + 1;
            decoded[index++] = xorDecode(132, toXorChars(encodedString.substring(start, start + partLength)));
            position = start + partLength;
            if (position >= length) {
                break;
            }
            partLength = encodedString.charAt(position);
        }
        encodedString = "";
        length = encodedString.length();
        position = -1;
        partLength = '\u0006';
        while (length > 0) {
            int start = position + 1;
            decoded[index++] = xorDecode(128, toXorChars(encodedString.substring(start, start + partLength)));
            position = start + partLength;
            if (position >= length) {
                break;
            }
            partLength = encodedString.charAt(position);
        }
        names = decoded;
    }	
	
    public static final ErrorCorrection LEVEL0 = new ErrorCorrection(LEVEL0_CODE);

    public static final ErrorCorrection LEVEL1 = new ErrorCorrection(LEVEL1_CODE);

    public static final ErrorCorrection LEVEL2 = new ErrorCorrection(LEVEL2_CODE);

    public static final ErrorCorrection LEVEL3 = new ErrorCorrection(LEVEL3_CODE);

    public static final ErrorCorrection LEVEL4 = new ErrorCorrection(LEVEL4_CODE);

    public static final ErrorCorrection LEVEL5 = new ErrorCorrection(LEVEL5_CODE);

    public static final ErrorCorrection LEVEL6 = new ErrorCorrection(LEVEL6_CODE);

    public static final ErrorCorrection LEVEL7 = new ErrorCorrection(LEVEL7_CODE);

    public static final ErrorCorrection LEVEL8 = new ErrorCorrection(LEVEL8_CODE);

    public static final ErrorCorrection AUTO = new ErrorCorrection(AUTO_CODE);

    ErrorCorrection(int value) {
        super(value);
    }

    /**
     * Returns the name of the enum.
     * 
     * @return String
     */
    public String getName() {
        switch (getValue()) {
            case LEVEL0_CODE :
                return names[2];
            case LEVEL1_CODE:
                return names[4];
            case LEVEL2_CODE:
                return names[5];
            case LEVEL3_CODE:
                return names[6];
            case LEVEL4_CODE:
                return names[9];
            case LEVEL5_CODE:
                return names[3];
            case LEVEL6_CODE:
                return names[8];
            case LEVEL7_CODE:
                return names[1];
            case LEVEL8_CODE:
                return names[0];
            case AUTO_CODE:
                return names[7];
            default :
                return String.valueOf(getValue());
        }
    }

    /**
     * Returns the string representation of the enum.
     * 
     * @return String
     */
    public String toString() {
        return getName();
    }
    private static String xorDecode (int k, char[] chars){
        for (int i1 = 0; i1 < chars.length; i1++) {
            int key;
            switch (i1%7) {
                case 0: key = 5;break;
                case 1: key = 48;break;
                case 2: key = 11;break;
                case 3: key = 247;break;
                case 4: key = 75;break;
                case 5: key = 228;break;
                default: key = 139;break;
            }
            chars[i1] = (char)(key ^ k ^ chars[i1]);
        }
        return (new String(chars)).intern();
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 139;
        }
        return chars;
    }
    public boolean equals(Object obj){
        return (obj instanceof ErrorCorrection)
                ?(((ErrorCorrection)obj).getValue() == this.getValue()):false;
    }
}
