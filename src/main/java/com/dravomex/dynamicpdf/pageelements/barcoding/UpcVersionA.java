/*
 * Draws a UPC-A barcode onto a PDF page. drawBarCode accepts an 11- or 12-digit value, and
 * completes an 11-digit value with a computed check digit. It then builds the 95-module pattern
 * through the inherited addSpaces, addBars and encodeDigit helpers and writes it as two one-row
 * inline images stretched to the guard and bar heights. drawHumanReadable then prints the 12
 * digits in four Courier Bold runs. When the document has a tag, all of this output is written
 * between writeTag and Tag.endTag.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAnchor;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class UpcVersionA
extends UpcBase {
    /**
     * Exception text shared by both length checks in drawBarCode, assigned once in the static
     * initializer.
     */
    private static final String message;
    
    public UpcVersionA(String value, float x, float y) {
        super(value, x, y);
    }
    
    public UpcVersionA(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }
    
    // Decodes an obfuscated string constant.
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char c;
        for (int i = 0; length > i; ++i) {
            c = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 220;
                    break;
                case 1:
                    mask = 223;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 225;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 143;
                    break;
            }
            // Each char is XORed with the key and with a mask chosen by its position modulo 7, so
            // the masks repeat every seven characters.
            chars[i] = (char)(mask ^ key ^ c);
        }
        return new String(chars).intern();
    }
    
    // Computes the UPC check digit and stores it in the last position.
    private void appendCheckDigit(char[] digits) {
        // The sum weights even positions by 3 and odd positions by 1 over every digit except the
        // last. For example, with resources present, "03600029145" gives 3·14 + 16 = 58.
        int sum = 0;
        Resource[] resources = BarCode.getResources();
        int index = 0;
        while (index < digits.length - 1) {
            if (index % 2 == 0) {
                sum += 3 * (digits[index] - 48);
                if (resources == null) {
                    sum += digits[index] - 48;
                }
            } else {
                sum += digits[index] - 48;
            }
            ++index;
            if (resources == null) break;
        }
        try {
            // Since '0' is 48, 58 − (sum % 10) is the char for the digit (10 − r): a sum of 58
            // gives 50, which is '2'. A remainder of 0 yields ':' (58), which the next line maps
            // to '0'.
            digits[index] = (char)(58 - sum % 10);
            if (digits[index] == ':') {
                digits[index] = '0';
            }
            return;
        }
        catch (InvalidValueBarCodeException e) {
            throw UpcVersionA.rethrow2(e);
        }
    }
    
    /**
     * Only a one-char input is altered, by XOR with a fixed value; empty and longer strings pass
     * through as plain char arrays.
     */
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ '\u008f');
        }
        return chars;
    }
    
    /**
     * Returns its argument unchanged so that call sites can write `throw rethrow2(e)`.
     */
    private static InvalidValueBarCodeException rethrow2(InvalidValueBarCodeException e) {
        return e;
    }
    
    /**
     * Prints value[0] at x in a font at 75% size, value[1..5] at x+18X, value[6..10] at x+57X and
     * value[11] at x+105X at 75% again, all on the line getTop(). With X = 1 these positions are
     * x, x+18, x+57 and x+105. value must hold at least 12 chars.
     */
    private void drawHumanReadable(PageWriter writer, char[] value, float fontSize) {
        writer.setTextMode();
        float y = this.getTop();
        float x = this.getX();
        writer.setFont(Font.getCourierBold(), 0.75f * fontSize);
        writer.write_Tm(x, y);
        writer.write_Tj_(value, 0, 1, false);
        x += 18.0f * this.getXDimension();
        writer.setFont(Font.getCourierBold(), fontSize);
        writer.write_Tm(x, y);
        writer.write_Tj_(value, 1, 5, false);
        x += 39.0f * this.getXDimension();
        writer.write_Tm(x, y);
        writer.write_Tj_(value, 6, 5, false);
        x += 48.0f * this.getXDimension();
        writer.setFont(Font.getCourierBold(), 0.75f * fontSize);
        writer.write_Tm(x, y);
        writer.write_Tj_(value, 11, 1, false);
    }
    
    @Override
    protected void drawBarCode(PageWriter writer) {
        Resource[] resources = BarCode.getResources();
        try {
            this.reset();
            // Lengths 11 and 12 are the only ones accepted. reset runs before either check, so it
            // also runs when the value is rejected.
            if (this.getValue().length() < 11) {
                throw new InvalidValueBarCodeException(message);
            }
            if (this.getValue().length() > 12) {
                throw new InvalidValueBarCodeException(message);
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw UpcVersionA.rethrow2(e);
        }
        try {
            writer.setGraphicsMode();
            // Graphics mode is set before the tag is opened; the matching Tag.endTag near the end
            // runs only under the same condition.
            if (writer.getDocument().getTag() != null) {
                super.writeTag(writer);
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw UpcVersionA.rethrow2(e);
        }
        writer.setFillColor(this.getColor());
        writer.setTextDefaults();
        char[] value;
        // Only an 11-digit value gets a check digit, computed into a 12-slot copy. A 12-digit
        // value is used as given, and its last digit is not verified.
        if (this.getValue().length() == 11) {
            value = new char[this.getValue().length() + 1];
            System.arraycopy(this.getValue().toCharArray(), 0, value, 0, this.getValue().toCharArray().length);
            this.appendCheckDigit(value);
            if (resources == null) {
                value = this.getValue().toCharArray();
            }
        } else {
            value = this.getValue().toCharArray();
        }
        new TextAnchor(this.getX() + 8.0f * this.getXDimension());
        float fontSize = this.getFontSize();
        float top = this.getBarTop();
        float guardTop = this.getGuardTop();
        // Pattern order: leading space/bar/space, then value[0..5] through encodeDigitA, then the
        // centre space/bar runs, then value[6..11] through encodeDigitC, then the trailing
        // space/bar/space.
        this.addSpaces(1);
        this.addBars(1);
        this.addSpaces(1);
        this.encodeDigitA(value[0]);
        int index = 1;
        while (index < 6) {
            this.encodeDigitA(value[index]);
            ++index;
            if (resources == null) break;
        }
        this.addBars(1);
        this.addSpaces(1);
        this.addBars(1);
        this.addSpaces(1);
        this.addBars(1);
        index = 6;
        while (index < 11) {
            this.encodeDigitC(value[index]);
            ++index;
            if (resources == null) break;
        }
        this.encodeDigitC(value[11]);
        this.addSpaces(1);
        this.addBars(1);
        this.addSpaces(1);
        BitSet barSet = this.buildFullPattern();
        // This is a sample count, not points: each of the 95 modules becomes
        // getPixelsPerXDimension() samples, so 2 pixels per module gives a 190-sample row.
        int widthInPoints = 95 * this.getPixelsPerXDimension();
        byte[] imageData = BarCode.scaleBits(barSet, this.getPixelsPerXDimension(), 1, 95, 1);
        // The single-row pattern is drawn 8X right of x, 95X wide and getGuardTop() high, starting
        // at y + guardTop.
        writer.writeInlineImage(this.getX() + 8.0f * this.getXDimension(), guardTop + this.getY(), 95.0f * this.getXDimension(), this.getGuardTop(), widthInPoints, 1, imageData);
        BitSet inverseBarSet = this.buildFullPatternInverse();
        byte[] inverseImageData = BarCode.scaleBits(inverseBarSet, this.getPixelsPerXDimension(), 1, 95, 1);
        try {
            // The inverse pattern is stretched to getBarTop() at y + top, over the same 95X span
            // as the guard image.
            writer.writeInlineImage(this.getX() + 8.0f * this.getXDimension(), top + this.getY(), 95.0f * this.getXDimension(), this.getBarTop(), widthInPoints, 1, inverseImageData);
            this.drawHumanReadable(writer, value, fontSize);
            if (writer.getDocument().getTag() != null) {
                // Graphics mode is restored before the tag is closed, because drawHumanReadable
                // left the writer in text mode.
                writer.setGraphicsMode();
                Tag.endTag(writer);
            }
            return;
        }
        catch (InvalidValueBarCodeException e) {
            throw UpcVersionA.rethrow2(e);
        }
    }
    
    /**
     * The 110X width covers the 8X offset before the bars, the 95X of bars, and the space for the
     * last printed digit at 105X.
     */
    @Override
    public float getSymbolWidth() {
        return 110.0f * this.getXDimension();
    }
    
    static {
        // Runs once at class load, so message is set before any drawBarCode call.
        message = UpcVersionA.decodeString(65, UpcVersionA.toCharArrayXor(""));
    }
}
