package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Enumeration of the different symbol sizes or symbol types for a data matrix barcodes.
 */
public final class DataMatrixSymbolSize extends Enums {

    /**
     * The AUTO symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize AUTO; 

    /**
     * The 10x10 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R10xC10; 

    /**
     * The 12x12 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R12xC12; 

    /**
     * The 14x14 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R14xC14; 

    /**
     * The 16x16 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R16xC16; 

    /**
     * The 18x18 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R18xC18; 

    /**
     * The 20x20 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R20xC20; 

    /**
     * The 22x22 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R22xC22; 

    /**
     * The 24x24 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R24xC24; 

    /**
     * The 26x26 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R26xC26; 

    /**
     * The 32x32 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R32xC32; 

    /**
     * The 36x36 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R36xC36; 

    /**
     * The 40x40 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R40xC40; 

    /**
     * The 44x44 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R44xC44; 

    /**
     * The 48x48 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R48xC48; 

    /**
     * The 52x52 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R52xC52; 

    /**
     * The 64x64 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R64xC64; 

    /**
     * The 72x72 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R72xC72; 

    /**
     * The 80x80 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R80xC80; 
    
    /**
     * The 88x88 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R88xC88; 

    /**
     * The 96x96 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R96xC96; 

    /**
     * The 104x104 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R104xC104; 

    /**
     * The 120x120 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R120xC120; 

    /**
     * The 132x132 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R132xC132; 

    /**
     * The 144x144 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R144xC144; 
    /**
     * The 8x18 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R8xC18; 
    /**
     * The 8x32 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R8xC32; 
    /**
     * The 12x26 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R12xC26; 
    /**
     * The 12x36 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R12xC36; 
    /**
     * The 16x36 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R16xC36; 
    /**
     * The 16x48 symbol size for a data matrix barcode.
     */
    public final static DataMatrixSymbolSize R16xC48; 
    
    
    private static final String[] names;

    static {
        // Builds the name table from the encoded string data.
        String[] decoded = new String[31];
        int length = ""
            .length();
        int count = 0;
        char chunkLength = '\u0007';
        int pos = -1;
        while (length > 0) {
            int start = pos + 1;
            decoded[count++] = decodeString(124, toCharArrayDecoded(""
                .substring(start, start + chunkLength)));
            pos = start + chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = ""
                .charAt(pos);
        }
        length = "".length();
        chunkLength = '\t';
        pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decodeString(191, toCharArrayDecoded(""
                .substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        names = decoded;

        AUTO = new DataMatrixSymbolSize(0);
        R10xC10 = new DataMatrixSymbolSize(1);
        R12xC12 = new DataMatrixSymbolSize(2);
        R14xC14 = new DataMatrixSymbolSize(3);
        R16xC16 = new DataMatrixSymbolSize(4);
        R18xC18 = new DataMatrixSymbolSize(5);
        R20xC20 = new DataMatrixSymbolSize(6);
        R22xC22 = new DataMatrixSymbolSize(7);
        R24xC24 = new DataMatrixSymbolSize(8);
        R26xC26 = new DataMatrixSymbolSize(9);
        R32xC32 = new DataMatrixSymbolSize(10);
        R36xC36 = new DataMatrixSymbolSize(11);
        R40xC40 = new DataMatrixSymbolSize(12);
        R44xC44 = new DataMatrixSymbolSize(13);
        R48xC48 = new DataMatrixSymbolSize(14);
        R52xC52 = new DataMatrixSymbolSize(15);
        R64xC64 = new DataMatrixSymbolSize(16);
        R72xC72 = new DataMatrixSymbolSize(17);
        R80xC80 = new DataMatrixSymbolSize(18);
        R88xC88 = new DataMatrixSymbolSize(19);
        R96xC96 = new DataMatrixSymbolSize(20);
        R104xC104 = new DataMatrixSymbolSize(21);
        R120xC120 = new DataMatrixSymbolSize(22);
        R132xC132 = new DataMatrixSymbolSize(23);
        R144xC144 = new DataMatrixSymbolSize(24);
        R8xC18 = new DataMatrixSymbolSize(25);
        R8xC32 = new DataMatrixSymbolSize(26);
        R12xC26 = new DataMatrixSymbolSize(27);
        R12xC36 = new DataMatrixSymbolSize(28);
        R16xC36 = new DataMatrixSymbolSize(29);
        R16xC48 = new DataMatrixSymbolSize(30);
    }
    
    /**
     * A variable constant for the 10x10 data matrix symbol size.
     */
    static final public int VAR_R10XC10 = 1;

    /**
     * A variable constant for the 12x12 data matrix symbol size.
     */
    static final public int VAR_R12XC12 = 2;

    /**
     * A variable constant for the 14x14 data matrix symbol size.
     */
    static final public int VAR_R14XC14 = 3;

    /**
     * A variable constant for the 16x16 data matrix symbol size.
     */
    static final public int VAR_R16XC16 = 4;

    /**
     * A variable constant for the 18x18 data matrix symbol size.
     */
    static final public int VAR_R18XC18 = 5;

    /**
     * A variable constant for the 20x20 data matrix symbol size.
     */
    static final public int VAR_R20XC20 = 6;

    /**
     * A variable constant for the 22x22 data matrix symbol size.
     */
    static final public int VAR_R22XC22 = 7;

    /**
     * A variable constant for the 24x24 data matrix symbol size.
     */
    static final public int VAR_R24XC24 = 8;

    /**
     * A variable constant for the 26x26 data matrix symbol size.
     */
    static final public int VAR_R26XC26 = 9;

    /**
     * A variable constant for the 32x32 data matrix symbol size.
     */
    static final public int VAR_R32XC32 = 10;

    /**
     * A variable constant for the 36x36 data matrix symbol size.
     */
    static final public int VAR_R36XC36 = 11;

    /**
     * A variable constant for the 40x40 data matrix symbol size.
     */
    static final public int VAR_R40XC40 = 12;

    /**
     * A variable constant for the 44x44 data matrix symbol size.
     */
    static final public int VAR_R44XC44 = 13;

    /**
     * A variable constant for the 48x48 data matrix symbol size.
     */
    static final public int VAR_R48XC48 = 14;

    /**
     * A variable constant for the 52x52 data matrix symbol size.
     */
    static final public int VAR_R52XC52 = 15;

    /**
     * A variable constant for the 64x64 data matrix symbol size.
     */
    static final public int VAR_R64XC64 = 16;

    /**
     * A variable constant for the 72x72 data matrix symbol size.
     */
    static final public int VAR_R72XC72 = 17;

    /**
     * A variable constant for the 80x80 data matrix symbol size.
     */
    static final public int VAR_R80XC80 = 18;

    /**
     * A variable constant for the 88x88 data matrix symbol size.
     */
    static final public int VAR_R88XC88 = 19;

    /**
     * A variable constant for the 96x96 data matrix symbol size.
     */
    static final public int VAR_R96XC96 = 20;

    /**
     * A variable constant for the 104x104 data matrix symbol size.
     */
    static final public int VAR_R104XC104 = 21;

    /**
     * A variable constant for the 120x120 data matrix symbol size.
     */
    static final public int VAR_R120XC120 = 22;
    
    /**
     * A variable constant for the 132x132 data matrix symbol size.
     */
    static final public int VAR_R132XC132 = 23;
    /**
     * A variable constant for the 144x144 data matrix symbol size.
     */
    static final public int VAR_R144XC144 = 24;
    
    /**
     * A variable constant for the 8x18 data matrix symbol size.
     */
    static final public int VAR_R8XC18 = 25;
    
    /**
     * A variable constant for the 8x32 data matrix symbol size.
     */
    static final public int VAR_R8XC32 = 26;
    /**
     * A variable constant for the 12x26 data matrix symbol size.
     */
    static final public int VAR_R12XC26 = 27;
    
    /**
     * A variable constant for the 12x36 data matrix symbol size.
     */
    static final public int VAR_R12XC36 = 28;
    
    /**
     * A variable constant for the 16x36 data matrix symbol size.
     */
    static final public int VAR_R16XC36 = 29;
    
    /**
     * A variable constant for the 16x48 data matrix symbol size.
     */
    static final public int VAR_R16XC48 = 30;
    
    /**
     * A variable constant for the automatic data matrix symbol size.
     */
    static final public int VAR_AUTO = 0;

 

    /**
     * Creates a new DataMatrixSymbolSize instance.
     *
     * @param value An <code>int</code> value representing this object.
     */
    private DataMatrixSymbolSize(final int value) {
        super(value);
    }

    /**
     * Tests to see if the obj parameter is the same data member as this object.
     *
     * @param obj The object to test for equality.
     *
     * @return true if this object is the same as the obj parameter, false
     * otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        return obj instanceof DataMatrixSymbolSize && ((DataMatrixSymbolSize) obj).getValue() == this.getValue();
    }

    /**
     * Returns the string representation of this object.
     *
     * @return string representation.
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
                name = names[22];
                break;

            case 1:
                name = names[26];
                break;

            case 2:
                name = names[1];
                break;

            case 3:
                name = names[2];
                break;

            case 4:
                name = names[9];
                break;

            case 5:
                name = names[21];
                break;

            case 6:
                name = names[6];
                break;

            case 7:
                name = names[15];
                break;

            case 8:
                name = names[23];
                break;

            case 9:
                name = names[18];
                break;

            case 10:
                name = names[12];
                break;

            case 11:
                name = names[0];
                break;

            case 12:
                name = names[30];
                break;

            case 13:
                name = names[8];
                break;

            case 14:
                name = names[7];
                break;

            case 15:
                name = names[5];
                break;

            case 16:
                name = names[27];
                break;

            case 17:
                name = names[13];
                break;

            case 18:
                name = names[19];
                break;

            case 19:
                name = names[4];
                break;

            case 20:
                name = names[20];
                break;

            case 21:
                name = names[17];
                break;

            case 22:
                name = names[28];
                break;

            case 23:
                name = names[29];
                break;

            case 24:
                name = names[16];
                break;

            case 25:
                name = names[24];
                break;

            case 26:
                name = names[10];
                break;

            case 27:
                name = names[11];
                break;

            case 28:
                name = names[25];
                break;

            case 29:
                name = names[3];
                break;

            case 30:
                name = names[14];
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
          l = 243;
          break;
        case 1: 
          l = 136;
          break;
        case 2: 
          l = 82;
          break;
        case 3: 
          l = 171;
          break;
        case 4: 
          l = 8;
          break;
        case 5: 
          l = 198;
          break;
        default: 
          l = 106;
        }
      charArr[k] = (char)(c ^ l ^ i);
    }
    String str = new String(charArr);
    
    return str.intern();
  }
  
  private static char[] toCharArrayDecoded(String str) {
    char[] charArr = str.toCharArray();
    if (charArr.length < 2) {
      charArr[0] = ((char)(charArr[0] ^ 0x6A));
    }
    return charArr;
  }
}
