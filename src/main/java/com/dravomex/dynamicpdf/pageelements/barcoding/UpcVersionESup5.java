/*
 * Adds a five-character supplement to the right of the base barcode. The supplement comes either
 * from the last five characters of one combined string or from a separate argument, and its length
 * is checked only when drawing. drawBarCode first draws the base symbol, then the supplement bars
 * and text through the inherited drawBarcode and drawText.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionESup5 extends UpcVersionE {
    /**
     * Built once when the class loads; thrown when the supplement is not exactly five characters
     * long.
     */
    private static final String errorMessage = UpcVersionESup5.decodeString(68, UpcVersionESup5.toDecodedChars3(""));
    private String supplementalValue;

    /**
     * Uses an X-dimension of 1.0.
     */
    public UpcVersionESup5(String s, float x, float y) {
        this(s, x, y, 1.0F);
    }

    public UpcVersionESup5(String s, float x, float y, float xDimension) {
        // Splits off the last five characters as the supplement, so "012345612345" gives value
        // "0123456" and supplement "12345"; input shorter than five characters makes substring
        // throw StringIndexOutOfBoundsException.
        this(s.substring(0, s.length() - 5), s.substring(s.length() - 5), x, y, xDimension);
    }

    public UpcVersionESup5(String s, String s1, float x, float y) {
        this(s, s1, x, y, 1.0F);
    }

    public UpcVersionESup5(String s, String s1, float x, float y, float xDimension) {
        super(s, x, y, xDimension);
        this.supplementalValue = s1;
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        // Checked before super.drawBarCode, so a supplement of the wrong length fails before the
        // base symbol is written.
        if (this.supplementalValue.length() != 5) {
            InvalidValueBarCodeException e = new InvalidValueBarCodeException(errorMessage);
            throw e;
        }
        char[] charArray = this.supplementalValue.toCharArray();
        super.drawBarCode(pageWriter);
        // Supplement bars start 70 X-dimensions from x, beyond the base symbol's 66, and its text
        // 82 in; getSymbolWidth reports 117 to include them.
        super.drawBarcode(pageWriter, charArray, this.getX() + (70 * this.getXDimension()));
        super.drawText(pageWriter, charArray, this.getX() + (82 * this.getXDimension()));
    }

    /**
     * Each character XORed in place with n and with a key chosen by position modulo 7, then the
     * string is interned.
     */
    private static String decodeString(int n, char[] charArray) {
        for (int i = 0, n2 = charArray.length; n2 > i; ++i) {
            char c = charArray[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 75;
                break;
            case 1:
                key = 151;
                break;
            case 2:
                key = 187;
                break;
            case 3:
                key = 124;
                break;
            case 4:
                key = 203;
                break;
            case 5:
                key = 165;
                break;
            default:
                key = 185;
                break;
            }
            charArray[i] = (char) (key ^ n ^ c);
        }
        return new String(charArray).intern();
    }

    @Override
    public float getSymbolWidth() {
        return (117 * this.getXDimension());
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

    private static char[] toDecodedChars3(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char) (cArray[n] ^ 185);
        }
        return cArray;
    }

}
