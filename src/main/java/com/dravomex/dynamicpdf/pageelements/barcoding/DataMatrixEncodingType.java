package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/** 
 * Use the DataMatrixEncodingType enumeration to define data encoding type to be used with the DataMatrix barcode.
  * 
  */
public final class DataMatrixEncodingType extends Enums {

    public static final int VAR_AUTO = 0;
    public static final int VAR_AUTOASCII = 1;
    public static final int VAR_ASCII = 2;
    public static final int VAR_EXTENDEDASCII = 3;
    public static final int VAR_DOUBLEDIGIT = 4;
    public static final int VAR_C40 = 5;
    public static final int VAR_TEXT = 6;
    public static final int VAR_ANSIX12 = 7;
    public static final int VAR_EDIFACT = 8;
    public static final int VAR_BASE256 = 9;

    private static final String[] names;

    static {
        // Decodes the names from two packed tables of length-prefixed entries.
        String[] decoded = new String[10];
        int firstLength = "".length();
        int index = 0;
        char partLength = '\u0007';
        int offset = -1;
        int nextIndex = index;
        while (firstLength > 0) {
            int start = offset + 1;
            String s = decodeString(94,
                    toCharArray("".substring(start, start + partLength)));
            nextIndex = index + 1;
            decoded[index] = s;
            offset = partLength + start;
            if (offset >= firstLength) {
                break;
            }
            partLength = "".charAt(offset);
            index = nextIndex;
        }
        int position = -1;
        int secondLength = "".length();
        char secondPartLength = '\u0007';
        while (secondLength > 0) {
            position++;
            String s = decodeString(172,
                    toCharArray("".substring(position, position + secondPartLength)));
            int following = nextIndex + 1;
            decoded[nextIndex] = s;
            position += secondPartLength;
            if (position >= secondLength) {
                break;
            }
            secondPartLength = "".charAt(position);
            nextIndex = following;
        }
        names = decoded;
    }

    /**
     * Automatic selection of the encoding type.
     */
    public static final DataMatrixEncodingType AUTO = new DataMatrixEncodingType(VAR_AUTO);
    
    /**
     * Automatic selection among the ASCII based encoding types.
     */
    public static final DataMatrixEncodingType AUTOASCII = new DataMatrixEncodingType(VAR_AUTOASCII);

    /**
     * ASCII encoding.
     */
    public static final DataMatrixEncodingType ASCII = new DataMatrixEncodingType(VAR_ASCII);
    
    /**
     * Extended ASCII encoding.
     */
    public static final DataMatrixEncodingType EXTENDEDASCII = new DataMatrixEncodingType(VAR_EXTENDEDASCII);

    /**
     * Double digit encoding.
     */
    public static final DataMatrixEncodingType DOUBLEDIGIT = new DataMatrixEncodingType(VAR_DOUBLEDIGIT);
    
    /**
     * C40 encoding.
     */
    public static final DataMatrixEncodingType C40 = new DataMatrixEncodingType(VAR_C40);
    
    /**
     * Text encoding.
     */
    public static final DataMatrixEncodingType TEXT = new DataMatrixEncodingType(VAR_TEXT);
    
    /**
     * ANSI X12 encoding.
     */
    public static final DataMatrixEncodingType ANSIX12 = new DataMatrixEncodingType(VAR_ANSIX12);
    
    /**
     * EDIFACT encoding.
     */
    public static final DataMatrixEncodingType EDIFACT = new DataMatrixEncodingType(VAR_EDIFACT);
    
    /**
     * Base 256 encoding.
     */
    public static final DataMatrixEncodingType BASE256 = new DataMatrixEncodingType(VAR_BASE256);

    /** 
       * Creates a new instance of DataMatrixEncodingType.
       * @param value Value.
       */
    private DataMatrixEncodingType(int value) {
        super(value);
    }

    private static String decodeString(int key, char[] buffer) {
        int opcode;
        char ch;
        char[] chars = buffer;
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char c = chars[i];
            switch (i % 7) {
                case 0:
                    opcode = 162;
                    break;
                case 1:
                    opcode = 50;
                    break;
                case 2:
                    opcode = 4;
                    break;
                case 3:
                    opcode = 54;
                    break;
                case 4:
                    opcode = 205;
                    break;
                case 5:
                    opcode = 81;
                    break;
                default:
                    opcode = 113;
                    break;
            }
            ch = (char) opcode;
            chars[i] = (char)(key ^ c ^ ch);
        }
        return (new String(chars)).intern();
    }

    private static char[] toCharArray(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length <= 1) {
            cArray[0] ^= 113;
        }
        return cArray;
    }

    /**
     * @return true if the object is a DataMatrixEncodingType with the same value, otherwise false.
     *
     * @param obj a comparison object
     */
    public boolean equals(Object obj) {
        return ((obj instanceof DataMatrixEncodingType) &&
            (((DataMatrixEncodingType) obj).getValue() == getValue()));
    }

    /**
     * @return the enumeration name.
     */
    public String getName() {
        String theName;

        switch (getValue()) {
            case 0 :
                theName = names[4];
                break;
            case 1 :
                theName = names[9];
                break;
            case 2 :
                theName = names[7];
                break;
            case 3 :
                theName = names[2];
                break;
            case 4 :
                theName = names[5];
                break;
            case 5 :
                theName = names[3];
                break;
            case 6 :
                theName = names[1];
                break;
            case 7 :
                theName = names[8];
                break;
            case 8 :
                theName = names[0];
                break;
            case 9 :
                theName = names[6];
                break;
            default :
                theName = String.valueOf(getValue());
        }
        return theName;
    }

    /**
     * @return the enumeration name as a string.
     */
    public String toString() {
        return getName();
    }

}
