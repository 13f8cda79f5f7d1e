/*
 * Draws a Code 39 barcode on a PDF page as an inline bitmap, with optional human-readable text.
 * drawBarCode adds '*' start and stop characters when the value lacks them, then calls encodeChar
 * for each character. encodeChar looks up a nine-bit pattern in patternTable and drives writeBar,
 * writeNarrow, advanceWide and advanceNarrow. Those four share the running x position (a FloatRef)
 * and the fields barPattern, barIndex, firstSymbol, lastEdge and lastElementWidth, which together
 * turn element widths into one bit per module. drawBarCode resets barPattern, barIndex and
 * firstSymbol first, so rendering has to start there.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
  * Use the Code39 barcode class to create Code 39 barcodes. 
  * 
  */
public class Code39 extends TextBarCode {

    /**
     * Message carried by each InvalidValueBarCodeException thrown here, built once in the static
     * block.
     */
    private static final String invalidValueMessage;
    /**
     * Indexed by character code minus 32; a zero entry marks a character that cannot be encoded,
     * e.g. '!' at index 1.
     */
    private static int[] patternTable;

    /**
          * Creates a new instance of Code39.
          * @param value Values.
          * @param x Position.
          * @param y Position.
          * @param height Height of the symbol.
          */
    public Code39(String value, float x, float y, float height) {
        // The narrow element width defaults to 1.0 when it is not given.
        super(value, x, y, height, 1.0F);
    }

    /**
          * Creates a new instance of Code39.
          * @param value Values.
          * @param x Position.
          * @param y Position.
          * @param height Height of the symbol.
          * @param xDimension Width of the narrow element.
          * @param showText Text will be shown.
          */
    public Code39(String value, float x, float y, float height, float xDimension, boolean showText) {
        super(value, x, y, height, xDimension, showText);
    }

    /**
          * Creates a new instance of Code39.
          * @param value Values.
          * @param x Position.
          * @param y Position.
          * @param height Height of the symbol.
          * @param xDimension Width of the narrow element.
          */
    public Code39(String value, float x, float y, float height, float xDimension) {
        super(value, x, y, height, xDimension);
    }

    /**
          * Creates a new instance of Code39.
          * @param value Values.
          * @param x Position.
          * @param y Position.
          * @param height Height of the symbol.
          * @param xDimension Width of the narrow element.
          * @param font Font of the text.
          * @param fontSize Font size.
          */
    public Code39(String value, float x, float y, float height, float xDimension, Font font, 
            float fontSize) {
        // Giving a font also turns the text display on.
        super(value, x, y, height, xDimension, true, font, fontSize);
    }

    /**
          * Creates a new instance of Code39.
          * @param value Values.
          * @param x Position.
          * @param y Position.
          * @param height Height of the symbol.
          * @param showText Text will be shown.
          */
    public Code39(String value, float x, float y, float height, boolean showText) {
        super(value, x, y, height, 1.0F, showText);
    }

    /**
          * Creates a new instance of Code39.
          * @param value Values.
          * @param x Position.
          * @param y Position.
          * @param height Height of the symbol.
          * @param font Font of the text.
          * @param fontSize Font size.
          */
    public Code39(String value, float x, float y, float height, Font font, float fontSize) {
        super(value, x, y, height, 1.0F, true, font, fontSize);
    }

    /**
     * Each char is XORed with key and with one of seven values chosen by its position modulo 7.
     * The buffer passed in is overwritten in place, and the result is interned.
     */
    private static String decodeString(int key, char[] buffer) {
        int opcode;
        char ch;
        char[] chars = buffer;
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            char c = chars[i];
            switch (i % 7) {
                case 0:
                    opcode = 163;
                    break;
                case 1:
                    opcode = 60;
                    break;
                case 2:
                    opcode = 82;
                    break;
                case 3:
                    opcode = 136;
                    break;
                case 4:
                    opcode = 121;
                    break;
                case 5:
                    opcode = 167;
                    break;
                default:
                    opcode = 118;
                    break;
            }
            ch = (char) opcode;
            chars[i] = (char)(key ^ c ^ ch);
        }
        return (new String(chars)).intern();
    }

    /**
     * Appends one character's bars to barPattern and moves left past it plus a one-module
     * inter-character gap. Lowercase ASCII letters are first shifted down by 32, so 'a' encodes as
     * 'A'. A code outside 32..90, or one with a zero table entry, throws
     * InvalidValueBarCodeException. Example: 'A' (65) reads index 33, value 265 = 100001001,
     * giving wide bar, narrow space, narrow bar, narrow space, narrow bar, wide space, narrow bar,
     * narrow space, wide bar.
     */
    private void encodeChar(byte theValue, FloatRef left) {
        Resource[] resources = BarCode.getResources();
        if (theValue >= 97 && theValue <= 122) {
            theValue -= 32;
        }
        if (theValue <= 90 && theValue >= 32) {
            try {
                int value = patternTable[theValue - 32];
                if (value == 0) {
                    throw new InvalidValueBarCodeException(invalidValueMessage);
                }
                // The nine-bit pattern is read from the highest bit; bits alternate between bars and spaces.
                int mask = 256;
                // Bars are read at masks 256, 64, 16, 4 and 1, and spaces at masks 128, 32, 8 and
                // 2. The break at mask 1 stops before a space, so no space follows the last bar.
                do {
                    if ((value & mask) == mask) {
                        writeBar(left);
                        if (resources == null) {
                            writeNarrow(left);
                        }
                    } else {
                        writeNarrow(left);
                    }
                    if (mask == 1) {
                        break;
                    }
                    mask /= 2;
                    if ((value & mask) == mask) {
                        advanceWide(left);
                        if (resources == null) {
                            advanceNarrow(left);
                        }
                    } else {
                        advanceNarrow(left);
                    }
                    mask /= 2;
                } while (resources != null);
                // The inter-character gap of one module; it becomes set bits only when the next
                // character's first bar is written.
                advanceNarrow(left);
                return;
            } catch (InvalidValueBarCodeException ex) {
                throw unwrap(ex);
            }
        } else {
            try {
                throw new InvalidValueBarCodeException(invalidValueMessage);
            } catch (InvalidValueBarCodeException ex) {
                throw unwrap(ex);
            }
        }
    }

    /**
     * A wide space only moves the position by three modules and records width 3; its bits are
     * written when the next bar arrives.
     */
    private void advanceWide(FloatRef i) {
        i.value += getXDimension() * 3.0F;
        lastElementWidth = 3.0F;
    }

    /**
     * Writes the value's characters as one text line; virtualWidth is the width of the drawn bars,
     * used to place the text by alignment.
     */
    private void writeText(PageWriter pw, char[] chBuffer, float virtualWidth) {
        pw.setTextMode();
        Resource[] resources = BarCode.getResources();
        pw.setTextDefaults();

        try {
            pw.setFont(getFont(), getFontSize());
            pw.setFillColor(getTextColor());
            // Alignment value 1 computes a start centred over virtualWidth, 0 starts at x, and the
            // default makes the text end at x + virtualWidth.
            switch (getTextAlign().getValue()) {
                case 1 :
                    pw.write_Tm(
                            getX() + (virtualWidth - getFont().getTextWidth(chBuffer, getFontSize())) / 2.0F,
                            getY() + getHeight());
                    if (resources != null) {
                        break;
                    }
                case 0 :
                    pw.write_Tm(getX(), getY() + getHeight());
                    if (resources != null) {
                        break;
                    }
                default :
                    pw.write_Tm(getX() + virtualWidth - getFont().getTextWidth(chBuffer, getFontSize()),
                            getY() + getHeight());
            }

        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }

        pw.write_Tj_(chBuffer, false);
    }

    /**
     * A single-character string has that character XORed with 118; longer strings come back as
     * their plain char array.
     */
    private static char[] toCharArray4(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length == 1) {
            cArray[0] ^= 118;
        }
        return cArray;
    }

    /**
     * Returns the exception unchanged, so callers rethrow the same instance.
     */
    private static InvalidValueBarCodeException unwrap(InvalidValueBarCodeException ex) {
        return ex;
    }

    /**
     * Records a wide bar as clear bits, preceded by the pending gap as set bits. It then moves
     * left three modules and stores the new position in lastEdge.
     */
    private void writeBar(FloatRef left) {
        Resource[] resources = BarCode.getResources();

        try {
            // The symbol's first bar has no gap before it, so only its own bits are written.
            if (firstSymbol) {
                int i = 0;
                while (i < 3) {
                    barPattern.set(barIndex, false);
                    ++barIndex;
                    ++i;

                    if (resources == null) {
                        break;
                    }
                }

                left.value += getXDimension() * 3.0F;
                lastEdge = left.value;
                firstSymbol = false;
            } else {
                // When left has not moved since the last bar edge, nothing is written and left
                // stays where it is.
                if (left.value == lastEdge) {
                    return;
                }

                int i = 0;

                while (i < lastElementWidth) {
                    barPattern.set(barIndex, true);
                    ++barIndex;
                    ++i;

                    if (resources == null) {
                        break;
                    }
                }

                int i2 = 0;

                while (i2 < 3) {
                    barPattern.set(barIndex, false);
                    ++barIndex;
                    ++i2;

                    if (resources == null) {
                        break;
                    }
                }

                left.value += getXDimension() * 3.0F;
                lastEdge = left.value;
            }

        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }
    }

    /**
     * Narrow counterpart of advanceWide: one module of movement and lastElementWidth 1.
     */
    private void advanceNarrow(FloatRef i) {
        i.value += getXDimension();
        lastElementWidth = 1.0F;
    }

    /**
     * Narrow-bar counterpart of writeBar: the pending gap's set bits, then one clear bit and one
     * module of movement.
     */
    private void writeNarrow(FloatRef left) {
        Resource[] resources = BarCode.getResources();

        try {
            if (firstSymbol) {
                barPattern.set(barIndex, false);
                ++barIndex;
                left.value += getXDimension();
                lastEdge = left.value;
                firstSymbol = false;
            } else {
                if (left.value == lastEdge) {
                    return;
                }

                int i = 0;

                while (i < lastElementWidth) {
                    barPattern.set(barIndex, true);
                    ++barIndex;
                    ++i;

                    if (resources == null) {
                        break;
                    }
                }

                barPattern.set(barIndex, false);
                ++barIndex;
                left.value += getXDimension();
                lastEdge = left.value;
            }

        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }
    }

    protected void drawBarCode(PageWriter pw) {
        // Starts a new bit row at module 0; firstSymbol below marks that no gap comes before the
        // first bar.
        barIndex = 0;
        Resource[] resources = BarCode.getResources();

        pw.setGraphicsMode();
        try {
            if (pw.getDocument().getTag() != null) {
                super.writeTag(pw);
            }
        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }
        pw.setFillColor(getColor());
        char[] chBuffer = super.getValue().toCharArray();
        float symbolHeight = getHeight();
        FloatRef position = new FloatRef(getX());

        // The text takes fontSize from the height and the bars get the rest; e.g. height 30 with
        // font size 8 leaves 22-point bars.
        if (getShowText()) {
            symbolHeight -= getFontSize();
        }

        barPattern = new BitSet((int)getSymbolWidth() * (int)symbolHeight);
        firstSymbol = true;
        getSymbolWidth();

        int i = 0;

        try {
            // A start '*' (42) is added only when the value does not begin with one; an empty
            // value fails here at index 0.
            if (chBuffer[0] != 42) {
                encodeChar((byte) 42, position);
            }
        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }
        while (i < chBuffer.length) {
            encodeChar((byte)chBuffer[i], position);
            ++i;
            if (resources == null) {
                break;
            }
        }

        try {
            // Likewise, a stop '*' is added only when the value does not already end with one.
            if (chBuffer[chBuffer.length - 1] != 42) {
                encodeChar((byte) 42, position);
            }
        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }

        // barIndex now counts the modules written; e.g. 63 modules at 2 pixels per module gives a
        // row 126 pixels wide.
        int pixelWidth = barIndex * getPixelsPerXDimension();
        byte[] imageBuffer = BarCode.scaleBits(barPattern, getPixelsPerXDimension(), 1, barIndex,
                1);
        try {
            // The single bit row is drawn as a one-pixel-high image, stretched to getSymbolWidth
            // by the bar height.
            pw.writeInlineImage(getX(), getY() + symbolHeight, getSymbolWidth(), (int) symbolHeight,
                    pixelWidth, 1, imageBuffer);
            if (getShowText()) {
                // position ends one module past the stop character's last bar because of the
                // trailing gap. Subtracting xDimension and x leaves the drawn bar width.
                writeText(pw, chBuffer, position.value - getXDimension() - getX());
            }
            // When the document carries a tag, this closes the tag opened by writeTag, first
            // switching back to graphics mode.
            if (pw.getDocument().getTag() != null) {
                pw.setGraphicsMode();
                Tag.endTag(pw);
            }
        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }
    }

    /**
     * One bit per module of the bar row: set bits for gaps, clear bits for bars. Each drawBarCode
     * call rebuilds it.
     */
    private BitSet barPattern;

    /**
     * Next free bit in barPattern, and therefore also the number of modules written so far.
     */
    private int barIndex = 0;
    /**
     * True until the first bar of a rendering has been written.
     */
    private boolean firstSymbol = true;
    /**
     * Running x position just after the last written bar; writeBar and writeNarrow compare left
     * against it.
     */
    private float lastEdge = 0.0F;
    /**
     * Width in modules (1 or 3) of the most recent space, written as set bits before the next bar.
     */
    private float lastElementWidth = 0.0F;

    static {
        invalidValueMessage = decodeString(18, toCharArray4(""));
        // Characters 32 (space) to 90 ('Z'): nine elements from the first bar, a set bit is wide.
        patternTable = new int[] {196, 0, 0, 0, 168, 42, 0, 0, 0, 0, 148, 138, 0, 133, 388, 162, 52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 0, 0, 0, 0, 0, 0, 0, 265, 73, 328, 25, 280, 88, 13, 268, 76, 28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208};
    }

    /**
     * @return the width of the symbol, including the start and stop characters.
     */
    public float getSymbolWidth() {
        // Counts the value's characters, plus one each for a start and stop '*' when the value
        // lacks them, matching what drawBarCode encodes.
        int totalNumber = getValue().length();
        try {
            if (getValue().charAt(0) != 42) {
                totalNumber++;
            }
            if (getValue().charAt(getValue().length() - 1) != 42) {
                totalNumber++;
            }
        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }
        // Each character takes 16 modules: three wide elements of 3, six narrow elements of 1, and
        // one gap. The last gap is not drawn, so one module is subtracted; e.g. "AB" at xDimension
        // 1 gives 4 × 16 − 1 = 63.
        return (totalNumber * 16 * getXDimension()) - getXDimension();
    }

}
