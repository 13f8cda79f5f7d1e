package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Use the Compaction enumeration to define the code compaction method.
 * 
 */
public final class Compaction extends Enums {

    static final int byteCode = 0;
    static final int textCode = 1;
    static final int numericCode = 2;
    static final int automaticCode = 3;
    
    /// <summary>
    /// Byte compaction.
    /// </summary>
    public static final Compaction BYTE = new Compaction(byteCode);
    
    /// <summary>
    /// Text compaction.
    /// </summary>
    public static final Compaction TEXT = new Compaction(textCode);
    
    /// <summary>
    /// Numeric compaction.
    /// </summary>
    public static final Compaction NUMERIC = new Compaction(numericCode);
    
    /// <summary>
    /// Automatic compaction.
    /// </summary>
    public static final Compaction AUTOMATIC = new Compaction(automaticCode);
    
    private static final String[] names;

    static {
        // Decodes the names from two packed tables of length-prefixed entries.
        String[] decoded = new String[4];
        int firstLength = "".length();
        int index = 0;
        char partLength = '\u0004';
        int offset = -1;
        int nextIndex = index;
        while (firstLength > 0) {
            int start = offset + 1;
            String s = decodeString(80,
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
        char secondPartLength = '\u0004';
        int secondLength = "".length();
        while (secondLength > 0) {
            position++;
            String s = decodeString(44, toCharArray("".substring(position, position + secondPartLength)));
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
       * Creates a new instance of Compaction.
       * @param value Value.
       */
    Compaction(int value) {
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
                    opcode = 190;
                    break;
                case 1:
                    opcode = 60;
                    break;
                case 2:
                    opcode = 213;
                    break;
                case 3:
                    opcode = 165;
                    break;
                case 4:
                    opcode = 78;
                    break;
                case 5:
                    opcode = 189;
                    break;
                default:
                    opcode = 30;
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
            cArray[0] ^= 30;
        }
        return cArray;
    }

    /**
     * @return true if the object is a Compaction with the same value, otherwise false
     *
     * @param obj a comparison object
     */
    public boolean equals(Object obj) {
        return ((obj instanceof Compaction) && (((Compaction) obj).getValue() == getValue()));
    }

    /** 
       * @return the enumeration name.
       */
    public String getName() {
        String theName;
        switch (getValue()) {
            case 0 :
                theName = names[2];
                break;
            case 1 :
                theName = names[0];
                break;
            case 2 :
                theName = names[3];
                break;
            case 3 :
                theName = names[1];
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
