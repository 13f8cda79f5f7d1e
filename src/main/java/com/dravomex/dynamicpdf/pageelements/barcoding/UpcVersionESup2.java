/*
 * Adds a two-character supplement to the right of the base barcode. The supplement comes either
 * from the last two characters of one combined string or from a separate argument, and its length
 * is checked only when drawing. drawBarCode first draws the base symbol, then the supplement bars
 * and text at fixed X-dimension offsets.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionESup2 extends UpcVersionE {
    /**
     * Built once when the class loads; thrown when the supplement is not exactly two characters
     * long.
     */
    private static final String errorMessage = UpcVersionESup2.decodeString(220, UpcVersionESup2.toDecodedChars2(""));
    private String supplementalValue;

    /**
     * Uses an X-dimension of 1.0.
     */
    public UpcVersionESup2(String s, float x, float y) {
        this(s, x, y, 1.0F);
    }

    public UpcVersionESup2(String s, float x, float y, float xDimension) {
        // Splits off the last two characters as the supplement, so "012345612" gives value
        // "0123456" and supplement "12"; input shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        this(s.substring(0, s.length() - 2), s.substring(s.length() - 2), x, y, xDimension);
    }

    public UpcVersionESup2(String s, String s1, float x, float y) {
        this(s, s1, x, y, 1.0F);
    }

    public UpcVersionESup2(String s, String s1, float x, float y, float xDimension) {
        super(s, x, y, xDimension);
        this.supplementalValue = s1;
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        // Checked before super.drawBarCode, so a supplement of the wrong length fails before the
        // base symbol is written.
        if (this.supplementalValue.length() != 2) {
            InvalidValueBarCodeException e = new InvalidValueBarCodeException(errorMessage);
            throw e;
        }
        char[] charArray = this.supplementalValue.toCharArray();
        super.drawBarCode(pageWriter);
        // Supplement bars start 70 X-dimensions from x, beyond the base symbol's 66, and its text
        // starts 77 in; getSymbolWidth reports 90 to include them.
        super.drawSupplementBarcode(pageWriter, charArray, this.getX() + (70 * this.getXDimension()));
        super.drawSupplementText(pageWriter, charArray, this.getX() + (77 * this.getXDimension()));
    }

    /**
     * Same scheme as the base class's own copy but with a different key cycle: each character
     * XORed with n and a position-modulo-7 key, in place, then interned.
     */
    private static String decodeString(int n, char[] charArray) {
        for (int i = 0, n2 = charArray.length; n2 > i; ++i) {
            char c = charArray[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 138;
                break;
            case 1:
                key = 125;
                break;
            case 2:
                key = 255;
                break;
            case 3:
                key = 31;
                break;
            case 4:
                key = 53;
                break;
            case 5:
                key = 5;
                break;
            default:
                key = 166;
                break;
            }
            charArray[i] = (char) (key ^ n ^ c);
        }
        return new String(charArray).intern();
    }

    @Override
    public float getSymbolWidth() {
        return (90 * this.getXDimension());
    }

    public String getSupplementalValue() {
        return this.supplementalValue;
    }

    /**
     * No check here; a wrong length is only reported at the next draw.
     */
    public void setSupplementalValue(String s) {
        this.supplementalValue = s;
    }

    private static char[] toDecodedChars2(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char) (cArray[n] ^ 166);
        }
        return cArray;
    }

}
