/*
 * Draws an EAN-8 symbol. drawBarCode accepts a 7- or 8-character value and fills in the check
 * digit for 7. It encodes digits 0 to 3 with set A and digits 4 to 7 with set C between guard
 * calls. The resulting 67-module pattern is rendered as two one-pixel-high inline images at
 * getX(), one at guard height and one at bar height. drawDigits then writes the digits in two
 * groups of four on the getTop() baseline. No parity pattern is used, and every digit is encoded
 * as bars, so the symbol has no left offset.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents an EAN-8 bar code style.
 *
 *
 */
public class Ean8 extends UpcBase {

    /**
     * XORs each char in place with a key taken by position from a seven-entry cycle, combined with
     * seedKey, and returns the interned result; the argument array is overwritten.
     */
    private static String decodeString(int seedKey, char[] keyArray) {

        int intKey = 0;
        int arrayLength = keyArray.length;

        for (int i = 0; i < arrayLength; i++) {

            switch (i % 7) {
            case 0:
                intKey = 252;
                break;
            case 1:
                intKey = 194;
                break;
            case 2:
                intKey = 133;
                break;
            case 3:
                intKey = 191;
                break;
            case 4:
                intKey = 192;
                break;
            case 5:
                intKey = 134;
                break;
            default:
                intKey = 183;
                break;
            }

            keyArray[i] = (char) ((intKey ^ seedKey) ^ (int) keyArray[i]);
        }
        return (new String(keyArray)).intern();
    }

    /**
     * Writes the check digit into the last slot from the digits before it, weighting even indices
     * by 3 and odd indices by 1. For 9638507 the even-index digits 9, 3, 5 and 7 sum to 24, which
     * times 3 is 72; the odd-index digits 6, 8 and 0 add 14. The total 86 leaves 6, so the check
     * digit is 10 - 6 = 4.
     */
    private void calculateCheckDigit(char[] buffer) {
        int sum = 0, index = 0;
        Resource[] r = BarCode.getResources();
        while (index < buffer.length - 1) {
            if ((index % 2) == 0) {
                sum += (buffer[index] - '0') * 3;
                if (r == null)
                    sum += buffer[index] - '0';
            } else {
                sum += buffer[index] - '0';
            }
            index++;
            if (r == null)
                break;
        }

        buffer[index] = (char) ((10 - (sum % 10)) + '0');
        // A sum that is a multiple of 10 gives '0' + 10, which is ':' (58); this maps it back to
        // '0'.
        if (buffer[index] == 58)
            buffer[index] = 48;
    }

    /**
     * Only a one-character source is changed, by XOR with 183; other lengths pass through as plain
     * char arrays.
     */
    private static char[] toCharArrayXored(String source) {

        char[] xor = source.toCharArray();

        if (xor.length == 1) {
            xor[0] = (char) (((int) xor[0]) ^ (((int) 183)));
        }
        return xor;
    }

    /**
     * Digits 0 to 3 start 3 X-dimensions in from getX(), and digits 4 to 7 start at 35 (3 + 12 +
     * 20). Both groups use full font size on the getTop() baseline, and text must hold at least 8
     * chars.
     */
    private void drawDigits(PageWriter pw, char[] text, float fontSize) {
        pw.setTextMode();

        float baseLine = getTop();
        float leftMargin = getX() + getXDimension() * 3.0f;

        pw.setFont(Font.getCourierBold(), fontSize);

        pw.write_Tm(leftMargin, baseLine);
        pw.write_Tj_(text, 0, 4, false);

        pw.write_Tm(leftMargin + getXDimension() * (12.0f + 20.0f), baseLine);
        pw.write_Tj_(text, 4, 4, false);
    }

    private static InvalidValueBarCodeException rethrow(InvalidValueBarCodeException ibce) {

        return ibce;
    }

    /**
     * Built once at class load; used as the message for the length check in drawBarCode.
     */
    private static final String errorMessage = decodeString(144,
            toCharArrayXored(""));

    /**
     * Creates an instance of the Ean8 class.
     *
     * @param value
     *            The value represented by the bar code.
     * @param x
     *            The x point of the bar code.
     * @param y
     *            The y point of the bar code.
     */
    public Ean8(String value, float x, float y) {
        super(value, x, y);
    }

    /**
     * Creates an instance of the Ean8 class.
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
    public Ean8(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }

    @Override
    protected void drawBarCode(PageWriter pw) {

        char[] values;
        float leftMargin;
        int patternLength;
        int leftEnd;
        int rightStart;
        byte[] imageBits;

        Resource[] mr = BarCode.getResources();

        try {
            this.reset();

            // Only 7 or 8 characters pass, and the check runs before anything is written to pw.
            if ((getValue().length()) < 7 || (getValue().length() > 8)) {

                throw new InvalidValueBarCodeException(errorMessage);
            }
            pw.setGraphicsMode();
            // Tagged documents get a start tag here and the matching end tag after the digits.
            if (pw.getDocument().getTag() != null) {
                super.writeTag(pw);
            }
            pw.setFillColor(getColor());
            pw.setTextDefaults();

            // A 7-character value gets an eighth slot filled by calculateCheckDigit. An
            // 8-character value is used as given, without checking its last digit.
            if (getValue().length() == 7) {
                values = new char[getValue().length() + 1];
                System.arraycopy(getValue().toCharArray(), 0, values, 0, getValue().toCharArray().length);
                calculateCheckDigit(values);
                if (mr == null)
                    values = getValue().toCharArray();
            }

            else {
                values = getValue().toCharArray();
            }

            new FloatRef(getX());
              
            float fontSize = getFontSize();
            float barTop = getBarTop();
            float guardTop = getGuardTop();

            addSpaces(1);
            addBars(1);
            addSpaces(1);
            // Two variables are reused. leftEnd bounds the left loop and later counts through the
            // right half. patternLength counts the left loop before it holds the image pixel
            // width.
            leftEnd = 4;

            for (patternLength = 0; (patternLength < leftEnd); patternLength++) {

                encodeDigitA(values[patternLength]);

                if (mr == null)
                    break;
            }

            addBars(1);
            addSpaces(1);
            addBars(1);
            addSpaces(1);
            addBars(1);
            rightStart = 8;

            // Indices 4 to 7 form the right half, encoded with set C.
            for (leftEnd = 4; (leftEnd < rightStart); leftEnd++) {

                encodeDigitC(values[leftEnd]);

                if (mr == null)
                    break;
            }

            addSpaces(1);
            addBars(1);
            addSpaces(1);

            BitSet patternC = buildPatternC();
            // 67 modules is the EAN-8 width: two 3-module end guards, a 5-module center guard and
            // eight 7-module digits. This pixel width is reused for the second image.
            patternLength = 67 * getPixelsPerXDimension();
            imageBits = BarCode.scaleBits(patternC, getPixelsPerXDimension(), 1, 67, 1);

            leftMargin = getX();
            pw.writeInlineImage(leftMargin, guardTop + getY(), getXDimension() * 67, guardTop, patternLength, 1,
                    imageBits);

            BitSet patternD = buildPatternD();

            imageBits = BarCode.scaleBits(patternD, getPixelsPerXDimension(), 1, 67, 1);
            leftMargin = getX();
            // Drawn after the guard-height image at the same x, 67 X-dimensions wide and
            // getBarTop() high.
            pw.writeInlineImage(leftMargin, barTop + getY(), getXDimension() * 67, getBarTop(), patternLength, 1,
                    imageBits);

            // Uses values, so a check digit computed above also appears in the text.
            drawDigits(pw, values, fontSize);

            if (pw.getDocument().getTag() != null) {
                pw.setGraphicsMode();
                Tag.writeEndTag(pw);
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
        // 67 modules with no extra margin, since the bars start at getX().
        return (float) getXDimension() * 67.0f;
    }

}
