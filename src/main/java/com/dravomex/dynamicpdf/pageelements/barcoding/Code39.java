package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.aw;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
  * Use the Code39 barcode class to create Code 39 barcodes. 
  * 
  */
public class Code39 extends TextBarCode {

    private static final String invalidValueMessage;
    private static int[] patternTable;

    /**
          * Creates a new instance of Code39.
          * @param value Values.
          * @param x Position.
          * @param y Position.
          * @param height Height of the symbol.
          */
    public Code39(String value, float x, float y, float height) {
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

    private void encodeChar(byte theValue, aw left) {
        Resource[] resources = BarCode.h();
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

    private void advanceWide(aw i) {
        i.value += getXDimension() * 3.0F;
        lastElementWidth = 3.0F;
    }

    private void writeText(PageWriter pw, char[] chBuffer, float virtualWidth) {
        pw.setTextMode();
        Resource[] resources = BarCode.h();
        pw.setTextDefaults();

        try {
            pw.setFont(getFont(), getFontSize());
            pw.setFillColor(getTextColor());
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

    private static char[] toCharArray4(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length < 2) {
            cArray[0] ^= 118;
        }
        return cArray;
    }

    private static InvalidValueBarCodeException unwrap(InvalidValueBarCodeException ex) {
        return ex;
    }

    private void writeBar(aw left) {
        Resource[] resources = BarCode.h();

        try {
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

    private void advanceNarrow(aw i) {
        i.value += getXDimension();
        lastElementWidth = 1.0F;
    }

    private void writeNarrow(aw left) {
        Resource[] resources = BarCode.h();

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
        barIndex = 0;
        Resource[] resources = BarCode.h();

        pw.setGraphicsMode();
        try {
            if (pw.getDocument().getTag() != null) {
                super.a(pw);
            }
        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }
        pw.setFillColor(getColor());
        char[] chBuffer = super.getValue().toCharArray();
        float symbolHeight = getHeight();
        aw position = new aw(getX());

        if (getShowText()) {
            symbolHeight -= getFontSize();
        }

        barPattern = new BitSet((int)getSymbolWidth() * (int)symbolHeight);
        firstSymbol = true;
        getSymbolWidth();

        int i = 0;

        try {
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
            if (chBuffer[chBuffer.length - 1] != 42) {
                encodeChar((byte) 42, position);
            }
        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }

        int pixelWidth = barIndex * getPixelsPerXDimension();
        byte[] imageBuffer = BarCode.a(barPattern, getPixelsPerXDimension(), 1, barIndex,
                1);
        try {
            pw.writeInlineImage(getX(), getY() + symbolHeight, getSymbolWidth(), (int) symbolHeight,
                    pixelWidth, 1, imageBuffer);
            if (getShowText()) {
                writeText(pw, chBuffer, position.value - getXDimension() - getX());
            }
            if (pw.getDocument().getTag() != null) {
                pw.setGraphicsMode();
                Tag.a(pw);
            }
        } catch (InvalidValueBarCodeException ex) {
            throw unwrap(ex);
        }
    }

    private BitSet barPattern;

    private int barIndex = 0;
    private boolean firstSymbol = true;
    private float lastEdge = 0.0F;
    private float lastElementWidth = 0.0F;

    static {
        invalidValueMessage = decodeString(18, toCharArray4(""));
        patternTable = new int[] {};
    }

    /**
     * @return the width of the symbol, including the start and stop characters.
     */
    public float getSymbolWidth() {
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
        return (totalNumber * 16 * getXDimension()) - getXDimension();
    }

}
