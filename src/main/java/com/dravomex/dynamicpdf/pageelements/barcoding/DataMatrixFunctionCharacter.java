package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Allows you to set the function character in a Data Matrix barcode.
 */
public final class DataMatrixFunctionCharacter extends Enums {

    /**
     * MacroCode 05.
     */
    public final static DataMatrixFunctionCharacter MACRO05;

    /**
     * MacroCode 06.
     */
    public final static DataMatrixFunctionCharacter MACRO06;

    /**
     * Reader programming.
     */
    public final static DataMatrixFunctionCharacter READERPROGRAMMING;

    /**
     * FNC1.
     */
    public final static DataMatrixFunctionCharacter FNC1;

    /**
     * No function character.
     */
    public final static DataMatrixFunctionCharacter NONE;

    private static final String[] names;

    static {
        // Builds the name table from the encoded string data.
        String[] decoded = new String[5];
        int length = "".length();
        int count = 0;
        char chunkLength = '\u0004';
        int pos = -1;
        while (length > 0) {
            int start = pos + 1;
            decoded[count++] = decodeString(111, toCharArrayDecoded(""
                .substring(start, start + chunkLength)));
            pos = start + chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        length = "".length();
        chunkLength = '\u0011';
        pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decodeString(162, toCharArrayDecoded(""
                .substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        names = decoded;

        MACRO05 = new DataMatrixFunctionCharacter(0);
        MACRO06 = new DataMatrixFunctionCharacter(1);
        READERPROGRAMMING = new DataMatrixFunctionCharacter(2);
        FNC1 = new DataMatrixFunctionCharacter(3);
        NONE = new DataMatrixFunctionCharacter(4);

    }

    /**
     * Integer value of {@link #MACRO05}.
     */
    static final public int VAR_MACRO05 = 0;

    /**
     * Integer value of {@link #MACRO06}.
     */
    static final public int VAR_MACRO06 = 1;

    /**
     * Integer value of {@link #READERPROGRAMMING}.
     */
    static final public int VAR_READERPROGRAMMING = 2;

    /**
     * Integer value of {@link #FNC1}.
     */
    static final public int VAR_FNC1 = 3;

    /**
     * Integer value of {@link #NONE}.
     */
    static final public int VAR_NONE = 4;

    /**
     * Creates a new DataMatrixFunctionCharacter instance.
     *
     * @param value An <code>int</code> value representing this object.
     */
    private DataMatrixFunctionCharacter(final int value) {
        super(value);
    }

    /**
     * Tests to see if the obj parameter is the same data member as
     * this object.
     *
     * @param obj The object to test for equality.
     *
     * @return true if this object is the same as the obj parameter, false
     * otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        return obj instanceof DataMatrixFunctionCharacter && ((DataMatrixFunctionCharacter) obj).getValue() == this.getValue();
    }

    /**
     * Returns the string representation of this object.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Gets the specific name of an object corresponding to its value.
     *
     * @return A <code>String</code> that holds the name of an object.
     */
    @Override
    public String getName() {
        String name;
        switch (getValue()) {

            case 0:
                name = names[2];
                break;

            case 1:
                name = names[4];
                break;

            case 2:
                name = names[3];
                break;

            case 3:
                name = names[0];
                break;

            case 4:
                name = names[1];
                break;

            default:
                name = getValue() + "";
        }

        return name;
    }
    private static String decodeString(int i, char[] charArr) {
    int j = charArr.length;
    for (int k = 0; j > k; ++k) {
      char c = charArr[k];
      int l;
      switch (k % 7) {
        case 0: 
          l = 167;
          break;
        case 1: 
          l = 185;
          break;
        case 2: 
          l = 103;
          break;
        case 3: 
          l = 102;
          break;
        case 4: 
          l = 255;
          break;
        case 5: 
          l = 219;
          break;
        default: 
          l = 233;
        }
      charArr[k] = (char)(c ^ l ^ i);
    }
    String str = new String(charArr);
    
    return str.intern();
  }
  
  private static char[] toCharArrayDecoded(String str) {
    char[] charArr = str.toCharArray();
    if (charArr.length < 2) {
      charArr[0] = ((char)(charArr[0] ^ 0xE9));
    }
    return charArr;
  }
}
