/*
 * Models a device gray colour with one level, from 0 for black to 1 for white. It is drawn with
 * the g and G operators, written as a one-number array, and converted to RGB by copying the level
 * into all three channels.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents a gray level colour; 0 is black and 1 is white.
 */
public class Grayscale extends DeviceColor {
    /**
     * Shared instance that getBlack returns and that Color.parse falls back to.
     */
    private static final Grayscale black = new Grayscale(0f);

    private float grayLevel;

    public Grayscale(float grayLevel) {
        this.grayLevel = grayLevel;
    }

    public static Grayscale getBlack() {
        return black;
    }

    /** Gets the gray level. */
    public float getGrayLevel() {
        return grayLevel;
    }

    /** Draws the colour as fill colour (g operator). */
    @Override
    public void drawFill(OperatorWriter writer) {
        writer.write_g_(grayLevel);
    }

    /** Draws the colour as stroke colour (G operator). */
    @Override
    public void drawStroke(OperatorWriter writer) {
        writer.write_G(grayLevel);
    }

    /** Draws the colour as an array of its one component. */
    @Override
    public void drawArray(DocumentWriter writer) {
        writer.writeArrayOpen();
        writer.writeNumber(grayLevel);
        writer.writeArrayClose();
    }

    @Override
    public int getComponents() {
        return 1;
    }

    @Override
    public void toStringBuffer(StringBuffer buffer) {
        appendDecimal(buffer, grayLevel);
    }

    @Override
    public ColorSpace getColorSpace() {
        return ColorSpace.getDeviceGray();
    }

    @Override
    public RgbColor toRgb() {
        // A level of 0.5 gives RGB 0.5, 0.5, 0.5.
        return new RgbColor(grayLevel, grayLevel, grayLevel);
    }

    @Override
    public boolean equals(Object obj) {
        // Levels are compared with ==, so only exactly equal levels match.
        return obj instanceof Grayscale && ((Grayscale) obj).grayLevel == grayLevel;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(grayLevel);
    }
}
