/*
 * Models a device CMYK colour and writes it to content streams with the k and K operators, as a
 * four-number array, or as text. It also converts itself to RGB and compares by exact component
 * values.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents a CMYK colour; each component runs from 0 to 1.
 */
public class CmykColor extends DeviceColor {
    /**
     * Shared instance that getBlack returns: no cyan, magenta or yellow, and full black.
     */
    private static final CmykColor black = new CmykColor(0f, 0f, 0f, 1f);

    private float cyan;
    private float magenta;
    private float yellow;
    private float black_;

    public CmykColor(float cyan, float magenta, float yellow, float black) {
        this.cyan = cyan;
        this.magenta = magenta;
        this.yellow = yellow;
        this.black_ = black;
    }

    public static CmykColor getBlack() {
        return black;
    }

    /** Gets the cyan component. */
    public float getC() {
        return cyan;
    }

    /** Gets the magenta component. */
    public float getM() {
        return magenta;
    }

    /** Gets the yellow component. */
    public float getY() {
        return yellow;
    }

    /** Gets the black component. */
    public float getK() {
        return black_;
    }

    /** Draws the colour as fill colour (k operator). */
    @Override
    public void drawFill(OperatorWriter writer) {
        writer.write_k_(cyan, magenta, yellow, black_);
    }

    /** Draws the colour as stroke colour (K operator). */
    @Override
    public void drawStroke(OperatorWriter writer) {
        writer.write_K(cyan, magenta, yellow, black_);
    }

    /** Draws the colour as an array of its components. */
    @Override
    public void drawArray(DocumentWriter writer) {
        writer.writeArrayOpen();
        writer.writeNumber(cyan);
        writer.writeNumber(magenta);
        writer.writeNumber(yellow);
        writer.writeNumber(black_);
        writer.writeArrayClose();
    }

    @Override
    public int getComponents() {
        return 4;
    }

    @Override
    public void toStringBuffer(StringBuffer buffer) {
        // Writes the components separated by spaces, in c m y k order.
        appendDecimal(buffer, cyan);
        buffer.append(' ');
        appendDecimal(buffer, magenta);
        buffer.append(' ');
        appendDecimal(buffer, yellow);
        buffer.append(' ');
        appendDecimal(buffer, black_);
    }

    @Override
    public ColorSpace getColorSpace() {
        return ColorSpace.getDeviceCmyk();
    }

    @Override
    public RgbColor toRgb() {
        // Each RGB channel is the inverse of its colour component scaled by the inverse of black;
        // for example, c 0, m 0.5, y 1 and k 0.2 give r 0.8, g 0.4 and b 0.
        return new RgbColor((1f - cyan) * (1f - black_), (1f - magenta) * (1f - black_),
                (1f - yellow) * (1f - black_));
    }

    @Override
    public boolean equals(Object obj) {
        // Components are compared with ==, so two colours match only when all four components are
        // exactly equal.
        return obj instanceof CmykColor && ((CmykColor) obj).cyan == cyan && ((CmykColor) obj).magenta == magenta
                && ((CmykColor) obj).yellow == yellow && ((CmykColor) obj).black_ == black_;
    }

    @Override
    public int hashCode() {
        // Weights the raw bit patterns of the four components by successive powers of 31 (1, 31,
        // 961, 29791) and combines them with XOR.
        return Float.floatToIntBits(cyan) ^ Float.floatToIntBits(magenta) * 31
                ^ Float.floatToIntBits(yellow) * 961 ^ Float.floatToIntBits(black_) * 29791;
    }
}
