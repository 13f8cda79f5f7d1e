/*
 * Extends UpcVersionA with a five-digit supplement drawn to the right of the main symbol. The
 * supplement is passed separately or split off the end of a combined value. It is checked for
 * exactly five characters before the main symbol is drawn. It is then passed as a char array, with
 * x positions, to the inherited drawBarcode and drawText.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionASup5
extends UpcVersionA {
    /**
     * Text of the exception thrown when the supplement is not five characters long.
     */
    private static final String message3;
    private String supplementalValue;
    
    public UpcVersionASup5(String value, float x, float y) {
        this(value, x, y, 1.0f);
    }
    
    public UpcVersionASup5(String value, float x, float y, float width) {
        // Splits off the last five chars, for example "0360002914512345" gives value "03600029145"
        // and supplement "12345". The width argument is passed on as the X dimension. A value
        // shorter than five chars makes substring throw StringIndexOutOfBoundsException.
        this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, width);
    }
    
    public UpcVersionASup5(String value, String supplementalValue, float x, float y) {
        this(value, supplementalValue, x, y, 1.0f);
    }
    
    public UpcVersionASup5(String value, String supplementalValue, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }
    
    // Decodes an obfuscated string constant.
    private static String decodeString7(int key, char[] chars) {
        int length = chars.length;
        char c;
        for (int i = 0; length > i; ++i) {
            c = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 134;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 230;
                    break;
                default:
                    mask = 167;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ c);
        }
        return new String(chars).intern();
    }
    
    /**
     * Alters only a one-char input, by XOR with a fixed value.
     */
    private static char[] toCharArrayXor3(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ '\u00a7');
        }
        return chars;
    }
    
    /**
     * Returns its argument unchanged so the caller can throw it.
     */
    private static InvalidValueBarCodeException rethrow4(InvalidValueBarCodeException e) {
        return e;
    }
    
    @Override
    protected void drawBarCode(PageWriter writer) {
        try {
            // Checking first means an invalid supplement throws before any of the main symbol is
            // written.
            if (this.supplementalValue.length() != 5) {
                throw new InvalidValueBarCodeException(message3);
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw UpcVersionASup5.rethrow4(e);
        }
        char[] supplement5 = this.supplementalValue.toCharArray();
        super.drawBarCode(writer);
        // The supplement bars start at 113X, 3X after the 110X main symbol, and the text is offset
        // to 125X.
        super.drawBarcode(writer, supplement5, this.getX() + 113.0f * this.getXDimension());
        super.drawText(writer, supplement5, this.getX() + 125.0f * this.getXDimension());
    }
    
    public String getSupplementalValue() {
        return this.supplementalValue;
    }
    
    @Override
    public float getSymbolWidth() {
        // 160X spans the main symbol, the gap and the wider five-digit supplement.
        return 160.0f * this.getXDimension();
    }
    
    /**
     * No validation happens here; a wrong length surfaces only as an exception from drawBarCode.
     */
    public void setSupplementalValue(String supplementalValue) {
        this.supplementalValue = supplementalValue;
    }
    
    static {
        // Runs once at class load, so message3 is set before drawBarCode can use it.
        message3 = UpcVersionASup5.decodeString7(103, UpcVersionASup5.toCharArrayXor3(""));
    }
}
