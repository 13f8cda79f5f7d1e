/*
 * Renders a barcode from a seven- or eight-digit string onto a PDF page through a PageWriter.
 * drawBarCode checks the length and, when only seven digits are given, has computeCheckDigit
 * append the check digit. getParityPattern then decides, digit by digit, between the A and B
 * encodings inherited from UpcBase. The module pattern built up this way becomes two inline bitmap
 * images of different heights, and drawDigitText prints the readable digits around them. All
 * positions are multiples of the X-dimension, and getSymbolWidth reports 66 of them for the whole
 * symbol.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class UpcVersionE extends UpcBase {
    /**
     * Three messages, each used in one place: index 0 by the default branch of computeCheckDigit,
     * index 1 by the length check in drawBarCode, index 2 by getParityPattern for a number system
     * digit other than 0 or 1.
     */
    private static final String[] errorMessages2;

    static {
        // Each entry is prefixed by its length character.
        String[] stringArray = new String[3];
        int n4 = 0;
        int n2 = "".length();
        int n3 = -1;
        char c = '>';
        while (n2 > 0) {
            int start = n3 + 1;
            String s = UpcVersionE.decodeString(240, UpcVersionE.toDecodedChars("".substring(start, start + c)));
            stringArray[n4++] = s;
            n3 = c + start;
            if (n3 >= n2)
                break;
            c = "".charAt(n3);
        }
        errorMessages2 = stringArray;
    }

    /**
     * Value and position go to UpcBase unchanged; the value is not checked until drawBarCode runs.
     */
    public UpcVersionE(String s, float x, float y) {
        super(s, x, y);
    }

    public UpcVersionE(String s, float x, float y, float xDimension) {
        super(s, x, y, xDimension);
    }

    /**
     * Expects an array of eight slots whose first seven hold ASCII digits, and writes the check
     * digit into index 7. The weights of 3 and 1 follow where each digit lands when the seven
     * digits are expanded to the twelve-digit UPC-A layout.
     */
    private void computeCheckDigit(char[] charArray) {
        // Subtracting 48 maps '0'..'9' to 0..9; the number system digit and the second data digit
        // carry weight 3, the first data digit weight 1.
        int l = ((charArray[0] - 48) * 3) + (charArray[1] - 48) + ((charArray[2] - 48) * 3);
        Resource[] resources = BarCode.getResources();
        // The weighting of the remaining digits depends on the last data digit.
        switch (charArray[6]) {
        case '0':
        case '1':
        case '2':
            l += (charArray[6] - 48) + ((charArray[3] - 48) * 3) + (charArray[4] - 48) + ((charArray[5] - 48) * 3);
            if (resources != null)
                break;
        case '3':
            l += (charArray[3] - 48) + (charArray[4] - 48) + ((charArray[5] - 48) * 3);
            if (resources != null)
                break;
        case '4':
            l += (charArray[3] - 48) + ((charArray[4] - 48) * 3) + ((charArray[5] - 48) * 3);
            if (resources != null)
                break;
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            l += (charArray[3] - 48) + ((charArray[4] - 48) * 3) + (charArray[5] - 48) + ((charArray[6] - 48) * 3);
            if (resources != null)
                break;
        default:
            throw new InvalidValueBarCodeException(errorMessages2[0]);
        }
        // 58 is '0' plus 10, so a remainder r becomes the character for 10 - r. For 0123456 the
        // base sum is 0*3+1+2*3 = 7, and the branch for 5 to 9 adds 3+4*3+5+6*3 = 38, giving 45;
        // 45 % 10 = 5 and 58 - 5 = 53, which is '5'.
        l = 58 - (l % 10);
        charArray[7] = (char) l;
        // A remainder of 0 gives 58, the character ':', which is turned into '0' here.
        if (charArray[7] == ':')
            charArray[7] = '0';
    }

    /**
     * Prints three Courier Bold runs at the top: the number system digit at x in 75% size, the six
     * data digits 11 X-dimensions in at full size, and the check digit at 61 X-dimensions in 75%
     * size. Needs at least eight characters in the array.
     */
    private void drawDigitText(PageWriter pageWriter, char[] charArray, float fontSize) {
        pageWriter.setTextMode();
        float y = this.getTop();
        float x = this.getX();
        pageWriter.setFont(Font.getCourierBold(), fontSize * .75F);
        pageWriter.write_Tm(x, y);
        pageWriter.write_Tj_(charArray, 0, 1, false);
        x += 11 * this.getXDimension();
        pageWriter.setFont(Font.getCourierBold(), fontSize);
        pageWriter.write_Tm(x, y);
        pageWriter.write_Tj_(charArray, 1, 6, false);
        x += 50 * this.getXDimension();
        pageWriter.setFont(Font.getCourierBold(), fontSize * .75F);
        pageWriter.write_Tm(x, y);
        pageWriter.write_Tj_(charArray, 7, 1, false);
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        char[] charArray;
        Resource[] resources = BarCode.getResources();
        this.reset();
        // Accepts only seven digits (check digit to be computed) or eight (check digit given); any
        // other length fails with the second message before anything is written to the page.
        if (this.getValue().length() < 7 || this.getValue().length() > 8) {
            InvalidValueBarCodeException e = new InvalidValueBarCodeException(errorMessages2[1]);
            throw e;
        }
        pageWriter.setGraphicsMode();
        // In a tagged document the barcode is wrapped in a start tag here and an end tag at the
        // bottom of this method.
        if (pageWriter.getDocument().getTag() != null)
            super.writeTag(pageWriter);
        pageWriter.setFillColor(this.getColor());
        pageWriter.setTextDefaults();
        // A seven-digit value is copied into an eight-slot array so that computeCheckDigit can
        // fill index 7. An eight-digit value is used as it stands, and its last character is taken
        // as the check digit without being recomputed.
        if (this.getValue().length() == 7) {
            charArray = new char[this.getValue().length() + 1];
            System.arraycopy(this.getValue().toCharArray(), 0, charArray, 0, this.getValue().toCharArray().length);
            this.computeCheckDigit(charArray);
            if (resources == null)
                charArray = this.getValue().toCharArray();
        } else {
            charArray = this.getValue().toCharArray();
        }
        new FloatRef(this.getX() + this.getXDimension() * 8);
        float fontSize = this.getFontSize();
        this.getBarTop();
        this.getGuardTop();
        // Left guard modules, added before the data digits so the pattern begins with them.
        this.addSpaces(1);
        this.addBars(1);
        this.addSpaces(1);
        BarWidth[] barWidthArray = this.getParityPattern(charArray);
        // Only data digits 1 to 6 are encoded as bars; the number system digit and the check digit
        // show up only in the text and through the parity choice. A WIDE entry selects
        // encodeDigitA, a NARROW one encodeDigitB.
        for (int i = 1; i < 7; ++i) {
            if (barWidthArray[i - 1].getValue() == 1) {
                this.encodeDigitA(charArray[i]);
                if (resources != null)
                    continue;
            }
            this.encodeDigitB(charArray[i]);
            if (resources == null)
                break;
        }
        // Right guard: three bars alternating with three spaces.
        this.addBars(1);
        this.addSpaces(1);
        this.addBars(1);
        this.addSpaces(1);
        this.addBars(1);
        this.addSpaces(1);
        // Both images cover 51 modules starting 8 X-dimensions right of x. Each module becomes
        // getPixelsPerXDimension pixels, so the data is i pixels wide and one pixel high,
        // stretched over 51 X-dimensions.
        BitSet bitSet = this.buildPatternE();
        int i = 51 * this.getPixelsPerXDimension();
        byte[] byArray = BarCode.scaleBits(bitSet, this.getPixelsPerXDimension(), 1, 51, 1);
        float f = this.getX() + (8 * this.getXDimension());
        float f2 = this.getY() + (this.getGuardTop());
        // The buildPatternE image is getGuardTop high and the buildPatternF image is getBarTop
        // high, each raised above y by its own height.
        pageWriter.writeInlineImage(f, f2, 51 * this.getXDimension(), this.getGuardTop(), i, 1, byArray);
        byArray = BarCode.scaleBits(this.buildPatternF(), this.getPixelsPerXDimension(), 1, 51, 1);
        f = this.getX() + (8 * this.getXDimension());
        f2 = this.getY() + this.getBarTop();
        pageWriter.writeInlineImage(f, f2, 51 * this.getXDimension(), this.getBarTop(), i, 1, byArray);
        // Drawn from the same array as the bars, so a computed check digit also appears in the
        // text.
        this.drawDigitText(pageWriter, charArray, fontSize);
        if (pageWriter.getDocument().getTag() != null) {
            pageWriter.setGraphicsMode();
            Tag.writeEndTag(pageWriter);
        }
    }

    /**
     * XORs each character in place with n and with a key chosen by position modulo 7, then returns
     * the interned string; the array passed in is overwritten.
     */
    private static String decodeString(int n, char[] charArray) {
        for (int i = 0, n2 = charArray.length; n2 > i; ++i) {
            char c = charArray[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 216;
                break;
            case 1:
                key = 229;
                break;
            case 2:
                key = 223;
                break;
            case 3:
                key = 241;
                break;
            case 4:
                key = 239;
                break;
            case 5:
                key = 27;
                break;
            default:
                key = 95;
                break;
            }
            charArray[i] = (char) (key ^ n ^ c);
        }
        return new String(charArray).intern();
    }

    // The pattern is selected by the number system digit and the check digit.
    private BarWidth[] getParityPattern(char[] charArray) {
        // Each of the six entries picks the encoding for one of data digits 1 to 6. Every pattern
        // for number system 1 is the number system 0 pattern with NARROW and WIDE swapped.
        if (charArray[0] == '0') {
            switch (charArray[7]) {
            case '0':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE,
                                        BarWidth.WIDE, BarWidth.WIDE };
            case '1':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW,
                                        BarWidth.WIDE, BarWidth.WIDE };
            case '2':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE,
                                        BarWidth.NARROW, BarWidth.WIDE };
            case '3':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE,
                                        BarWidth.WIDE, BarWidth.NARROW };
            case '4':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW,
                                        BarWidth.WIDE, BarWidth.WIDE };
            case '5':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW,
                                        BarWidth.WIDE };
            case '6':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW,
                                        BarWidth.NARROW };
            case '7':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW,
                                        BarWidth.WIDE };
            case '8':
                return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE,
                                        BarWidth.NARROW };
            // Also covers '9' and any character in index 7 that is not a digit.
            default:
                return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE,
                                        BarWidth.NARROW };
            }
        }
        // Number system digits other than 0 and 1 fail with the third message.
        if (charArray[0] != '1') {
            throw new InvalidValueBarCodeException(errorMessages2[2]);
        }
        switch (charArray[7]) {
        case '0':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW,
                                    BarWidth.NARROW };
        case '1':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW,
                                    BarWidth.NARROW };
        case '2':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE,
                                    BarWidth.NARROW };
        case '3':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW,
                                    BarWidth.WIDE };
        case '4':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW,
                                    BarWidth.NARROW };
        case '5':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE,
                                    BarWidth.NARROW };
        case '6':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE,
                                    BarWidth.WIDE };
        case '7':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE,
                                    BarWidth.NARROW };
        case '8':
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW,
                                    BarWidth.WIDE };
        default:
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW,
                                    BarWidth.WIDE };
        }
    }

    @Override
    public float getSymbolWidth() {
        // The bar images run from 8 to 59 X-dimensions and the check digit text starts at 61, both
        // inside this width.
        return (66 * this.getXDimension());
    }

    /**
     * A one-character input has that character XORed with 95, the key decodeString uses at
     * positions 6 mod 7; longer input comes back unchanged.
     */
    private static char[] toDecodedChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char) (cArray[n] ^ 95);
        }
        return cArray;
    }

}
