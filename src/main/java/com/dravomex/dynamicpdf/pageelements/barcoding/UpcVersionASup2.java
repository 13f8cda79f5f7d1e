/*
 * Extends UpcVersionA with a two-digit supplement drawn to the right of the main symbol. The
 * supplement is passed separately or split off the end of a combined value. At draw time it must
 * be exactly two characters long. The main symbol is drawn first, followed by the supplement bars
 * and text from the inherited helpers.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionASup2
extends UpcVersionA {
    /**
     * Text of the exception thrown when the supplement is not two characters long.
     */
    private static final String message2;
    private String supplementalValue;
    
    public UpcVersionASup2(String value, float x, float y) {
        this(value, x, y, 1.0f);
    }
    
    /**
     * Splits off the last two chars, for example "0360002914512" gives value "03600029145" and
     * supplement "12". The width argument is passed on as the X dimension. A value shorter than
     * two chars makes substring throw StringIndexOutOfBoundsException.
     */
    public UpcVersionASup2(String value, float x, float y, float width) {
        this(value.substring(0, value.length() - 2), value.substring(value.length() - 2), x, y, width);
    }
    
    public UpcVersionASup2(String value, String supplementalValue, float x, float y) {
        this(value, supplementalValue, x, y, 1.0f);
    }
    
    public UpcVersionASup2(String value, String supplementalValue, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }
    
    // Decodes an obfuscated string constant.
    private static String decodeString6(int key, char[] chars) {
        int length = chars.length;
        char c;
        for (int i = 0; length > i; ++i) {
            c = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 250;
                    break;
                case 2:
                    mask = 172;
                    break;
                case 3:
                    mask = 167;
                    break;
                case 4:
                    mask = 250;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char)(mask ^ key ^ c);
        }
        return new String(chars).intern();
    }
    
    /**
     * Alters only a one-char input, by XOR with a fixed value.
     */
    private static char[] toCharArrayXor2(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ '\u004c');
        }
        return chars;
    }
    
    /**
     * Returns its argument unchanged so the caller can throw it.
     */
    private static InvalidValueBarCodeException rethrow3(InvalidValueBarCodeException e) {
        return e;
    }
    
    @Override
    protected void drawBarCode(PageWriter writer) {
        try {
            // The check runs before super.drawBarCode, so a bad supplement throws before anything
            // is written to the page.
            if (this.supplementalValue.length() != 2) {
                throw new InvalidValueBarCodeException(message2);
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw UpcVersionASup2.rethrow3(e);
        }
        char[] supplement2 = this.supplementalValue.toCharArray();
        super.drawBarCode(writer);
        // The main symbol ends at 110X, so the supplement bars start after a 3X gap at 113X and
        // their text at 120X.
        super.drawSupplementBarcode(writer, supplement2, this.getX() + 113.0f * this.getXDimension());
        super.drawSupplementText(writer, supplement2, this.getX() + 120.0f * this.getXDimension());
    }
    
    public String getSupplementalValue() {
        return this.supplementalValue;
    }
    
    @Override
    public float getSymbolWidth() {
        // 133X spans the 110X main symbol plus the gap and the two-digit supplement.
        return 133.0f * this.getXDimension();
    }
    
    /**
     * No validation happens here; the length is checked only when drawBarCode runs.
     */
    public void setSupplementalValue(String supplementalValue) {
        this.supplementalValue = supplementalValue;
    }
    
    static {
        // Runs once at class load, before any drawBarCode call can throw message2.
        message2 = UpcVersionASup2.decodeString6(217, UpcVersionASup2.toCharArrayXor2(""));
    }
}
