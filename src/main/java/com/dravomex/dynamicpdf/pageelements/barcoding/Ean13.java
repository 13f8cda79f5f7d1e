/*
 * Draws an EAN-13 symbol onto a page. drawBarCode accepts a 12- or 13-character value and fills in
 * a check digit for 12. It then encodes the digits through the inherited guard and
 * encodeDigitA/B/C calls into one module pattern. That pattern is rendered as two one-pixel-high
 * inline images, one at guard height and one at bar height, starting eight X-dimensions right of
 * getX(). drawDigits then writes the readable digits on the getTop() baseline. The first digit is
 * never drawn as bars; getParityPattern turns it into the set choice for the next five digits.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents an EAN-13 bar code style.
 *
 *
 */
public class Ean13 extends UpcBase {

    /**
     * XORs each char in place with a key taken by position from a seven-entry cycle, combined with
     * seedKey, and returns the interned result; the array passed in is overwritten.
     */
    private static String decodeString(int seedKey, char[] keyArray) {

        int intKey = 0;
        int arrayLength = keyArray.length;

        for (int i = 0; i < arrayLength; i++) {

            switch (i % 7) {
            case 0:
                intKey = 42;
                break;
            case 1:
                intKey = 102;
                break;
            case 2:
                intKey = 28;
                break;
            case 3:
                intKey = 108;
                break;
            case 4:
                intKey = 9;
                break;
            case 5:
                intKey = 182;
                break;
            default:
                intKey = 67;
                break;
            }

            keyArray[i] = (char) ((intKey ^ seedKey) ^ (int) keyArray[i]);
        }
        return (new String(keyArray)).intern();
    }

    /**
     * Writes the check digit into the last slot of buffer from the digits before it, weighting
     * even indices by 1 and odd indices by 3. For 400638133393 the even-index digits sum to 20 and
     * the odd-index ones to 23, which times 3 is 69; the total 89 leaves 9, so the check digit is
     * 10 - 9 = 1.
     */
    private void calculateCheckDigit(char[] buffer) {
        int sum = 0, index = 0;
        Resource[] r = BarCode.getResources();
        while (index < buffer.length - 1) {
            if ((index % 2) == 0) {
                sum += buffer[index] - '0';
                if (r == null)
                    sum += (buffer[index] - '0') * 3;
            } else {
                sum += (buffer[index] - '0') * 3;
            }
            index++;
            if (r == null)
                break;
        }

        buffer[index] = (char) ((10 - (sum % 10)) + '0');
        // When sum is a multiple of 10 the line above yields '0' + 10, which is ':' (58), so this
        // maps it back to '0'.
        if (buffer[index] == 58)
            buffer[index] = 48;
    }

    /**
     * Only a one-character source is altered, by XOR with 67; other lengths come back as their
     * plain char arrays.
     */
    private static char[] toCharArrayXored(String source) {

        char[] xor = source.toCharArray();

        if (xor.length == 1) {
            xor[0] = (char) (((int) xor[0]) ^ (((int) 67)));
        }
        return xor;
    }

    /**
     * Positions are in X-dimensions from getX(), all on the getTop() baseline: digit 0 at the left
     * edge at three-quarter size, digits 1 to 6 at 11, and digits 7 to 12 at 57 (11 + 46). text
     * must hold at least 13 chars.
     */
    private void drawDigits(PageWriter pw, char[] text, float fontSize) {
        pw.setTextMode();

        float baseLine = getTop();
        float leftMargin = getX();

        pw.setFont(Font.getCourierBold(), fontSize * 0.75f);
        pw.write_Tm(leftMargin, baseLine);
        pw.write_Tj_(text, 0, 1, false);

        leftMargin += getXDimension() * 11.0f;
        pw.setFont(Font.getCourierBold(), fontSize);
        pw.write_Tm(leftMargin, baseLine);
        pw.write_Tj_(text, 1, 6, false);

        leftMargin += getXDimension() * 46.0f;
        pw.write_Tm(leftMargin, baseLine);
        pw.write_Tj_(text, 7, 6, false);
    }

    private static InvalidValueBarCodeException rethrow(InvalidValueBarCodeException ibce) {

        return ibce;
    }

    /**
     * Computed once when the class loads; used as the message for the length check in drawBarCode.
     */
    private static final String errorMessage = decodeString(178,
            toCharArrayXored(""));

    /**
     * Creates an instance of the Ean13 class.
     *
     * @param value
     *            The value represented by the bar code.
     * @param x
     *            The x point of the bar code.
     * @param y
     *            The y point of the bar code.
     */
    public Ean13(String value, float x, float y) {
        super(value, x, y);
    }

    /**
     * Creates an instance of the Ean13 class.
     *
     * @param value
     *            The value represented by the bar code.
     * @param x
     *            The x point of the bar code.
     * @param y
     *            The y point of the bar code.
     * @param xDimension
     *            The xDimension of the element.
     */
    public Ean13(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }

    // The first digit of the value selects the parity pattern of the next five digits.
    private BarWidth[] getParityPattern() {

        // Digit characters '0' to '9' are 48 to 57, so % 16 maps them to cases 0 to 9. For
        // 5901234123457, '5' is 53 and 53 % 16 = 5. Any other first character falls to the
        // all-WIDE default below.
        switch ((int) getValue().charAt(0) % 16) {
        case 0:
            return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE };
        case 1:
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW };
        case 2:
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW };
        case 3:
            return new BarWidth[] { BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE };
        case 4:
            return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW };
        case 5:
            return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE, BarWidth.NARROW };
        case 6:
            return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.WIDE };
        case 7:
            return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW };
        case 8:
            return new BarWidth[] { BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE };
        case 9:
            return new BarWidth[] { BarWidth.NARROW, BarWidth.NARROW, BarWidth.WIDE, BarWidth.NARROW, BarWidth.WIDE };
        }
        return new BarWidth[] { BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE, BarWidth.WIDE };
    }

    @Override
    protected void drawBarCode(PageWriter pw) {

        char[] values;
        float leftMargin;
        int parityIndex;
        int index;
        BarWidth[] parityPattern;

        Resource[] mr = BarCode.getResources();

        try {
            this.reset();
            // Only 12 or 13 characters pass, and the check runs before anything is written to pw.
            if ((getValue().length()) < 12 || (getValue().length() > 13)) {

                throw new InvalidValueBarCodeException(errorMessage);
            }

            pw.setGraphicsMode();

            // A tagged document gets a start tag here and the matching end tag after the digits
            // are drawn.
            if (pw.getDocument().getTag() != null) {
                super.writeTag(pw);
            }

            pw.setFillColor(getColor());
            pw.setTextDefaults();

            // A 12-character value gets a thirteenth slot filled by calculateCheckDigit. A
            // 13-character value is used as given, and its last digit is neither recomputed nor
            // compared.
            if (getValue().length() == 12) {

                values = new char[getValue().length() + 1];
                System.arraycopy(getValue().toCharArray(), 0, values, 0, getValue().toCharArray().length);
                calculateCheckDigit(values);
                if (mr == null)
                    values = getValue().toCharArray();
            }

            else {
                values = getValue().toCharArray();
            }

            new FloatRef(getX() + getXDimension() * 8.0f);
            float fontSize = getFontSize();
            float barTop = getBarTop();
            float guardTop = getGuardTop();

            addSpaces(1);
            addBars(1);
            addSpaces(1);
            // values[0] is never passed to an encode call; values[1] always uses set A, and the
            // first digit shows only through the parity pattern applied to indices 2 to 6.
            encodeDigitA(values[1]);
            parityPattern = getParityPattern();

            for (index = 2; index < 7; index++) {

                try
                {
                    // parityPattern[index - 2] lines up indices 2 to 6 with pattern slots 0 to 4.
                    // A parity value of 0 picks set B, and any other value picks set A.
                    if (parityPattern[index - 2].getValue() == 0) {

                        encodeDigitB(values[index]);
                        if (mr == null)
                            encodeDigitA(values[index]);
                    }

                    else {

                        encodeDigitA(values[index]);
                    }
                }
                catch(InvalidValueBarCodeException ibce)
                {
                    throw rethrow(ibce);
                }

                if (mr == null)
                    break;
            }
            addBars(1);
            addSpaces(1);
            addBars(1);
            addSpaces(1);
            addBars(1);

            // The right half, indices 7 to 12, is encoded with set C.
            for (parityIndex = 7; parityIndex < 13; parityIndex++) {

                encodeDigitC(values[parityIndex]);
                if (mr == null)
                    break;
            }

            addSpaces(1);
            addBars(1);
            addSpaces(1);

            BitSet patternA = buildPatternA();

            // 95 modules is the full EAN-13 width: two 3-module end guards, a 5-module center
            // guard and twelve 7-module digits. Each module is widened to getPixelsPerXDimension()
            // pixels, and the same pixel width serves both images.
            int patternALength = 95 * getPixelsPerXDimension();
            byte[] imageBits = BarCode.scaleBits(patternA, getPixelsPerXDimension(), 1, 95, 1);

            leftMargin = getX() + getXDimension() * 8.0f;

            // The guard-height image goes down first. The bar-height image from buildPatternB
            // follows at the same x, and both are 95 X-dimensions wide.
            pw.writeInlineImage(leftMargin, guardTop + getY(), getXDimension() * 95, guardTop,
                    patternALength, 1, imageBits);

            BitSet patternB = buildPatternB();

            imageBits = BarCode.scaleBits(patternB, getPixelsPerXDimension(), 1, 95, 1);
        
            try
            {
                leftMargin = getX() + getXDimension() * 8.0f;
                pw.writeInlineImage(leftMargin, barTop + getY(), getXDimension() * 95, getBarTop(), patternALength,
                        1, imageBits);

                // Drawn from values after both images, so a check digit computed above also
                // appears in the text.
                drawDigits(pw, values, fontSize);

                if (pw.getDocument().getTag() != null) {
                    pw.setGraphicsMode();
                    Tag.writeEndTag(pw);
                }
            }
            catch(InvalidValueBarCodeException ibce)
            {
                throw rethrow(ibce);
            }
        }

        catch (InvalidValueBarCodeException ibce) {
            throw rethrow(ibce);
        }
    }

    /**
     * Gets the width of the bar code symbol.
     *
     * @return The width of the bar code symbol as a <code>float</code>.
     */
    @Override
    public float getSymbolWidth() {
        // 103 = 95 modules of bars plus the 8-module offset left for the leading digit.
        return (float) getXDimension() * 103.0f;
    }

}
