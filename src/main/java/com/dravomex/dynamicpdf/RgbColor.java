/*
 * Stores three float components and writes them as the rg or RG operator, or as a three-number
 * array, and reports DeviceRGB as its colour space. toRgb returns this same instance. equals and
 * hashCode compare the exact float values, so colours built from the same numbers match as keys in
 * sets and maps.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents an RGB colour; each component runs from 0 to 1.
 */
public class RgbColor extends DeviceColor {
    private static final RgbColor black = new RgbColor(0f, 0f, 0f);
    private static final RgbColor white = new RgbColor(1f, 1f, 1f);
    private static final RgbColor blue = new RgbColor(0f, 0f, 1f);
    private static final RgbColor lightGrey = new RgbColor(0.827451f, 0.827451f, 0.827451f);

    private float red;
    private float green;
    /**
     * Named with a trailing underscore because a field named blue already exists as the shared
     * static colour, and Java does not allow two fields with one name.
     */
    private float blue_;

    public RgbColor(float red, float green, float blue) {
        // Components are stored as given; nothing clamps them to the 0 to 1 range.
        this.red = red;
        this.green = green;
        this.blue_ = blue;
    }

    public static RgbColor getBlack() {
        return black;
    }

    public static RgbColor getWhite() {
        return white;
    }

    public static RgbColor getBlue() {
        return blue;
    }

    public static RgbColor getLightGrey() {
        return lightGrey;
    }

    /** Gets the red component. */
    public float getR() {
        return red;
    }

    /** Gets the green component. */
    public float getG() {
        return green;
    }

    /** Gets the blue component. */
    public float getB() {
        return blue_;
    }

    /** Draws the colour as fill colour (rg operator). */
    @Override
    public void drawFill(OperatorWriter writer) {
        writer.write_rg(red, green, blue_);
    }

    /** Draws the colour as stroke colour (RG operator). */
    @Override
    public void drawStroke(OperatorWriter writer) {
        writer.write_RG(red, green, blue_);
    }

    /** Draws the colour as an array of its components. */
    @Override
    public void drawArray(DocumentWriter writer) {
        writer.writeArrayOpen();
        // The components are written in red, green, blue order, the order getComponents' count of
        // 3 refers to.
        writer.writeNumber(red);
        writer.writeNumber(green);
        writer.writeNumber(blue_);
        writer.writeArrayClose();
    }

    @Override
    public int getComponents() {
        return 3;
    }

    /** Appends the components, separated by spaces. */
    @Override
    public void toStringBuffer(StringBuffer buffer) {
        appendDecimal(buffer, red);
        // The components are separated by single spaces, with no leading or trailing space.
        buffer.append(' ');
        appendDecimal(buffer, green);
        buffer.append(' ');
        appendDecimal(buffer, blue_);
    }

    @Override
    public ColorSpace getColorSpace() {
        return ColorSpace.getDeviceRgb();
    }

    @Override
    public RgbColor toRgb() {
        // Returns this instance rather than a copy, so callers share the object.
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares components with ==, so only identical float values match, and a colour of any
        // other class never equals an RgbColor.
        return obj instanceof RgbColor && ((RgbColor) obj).red == red && ((RgbColor) obj).green == green
                && ((RgbColor) obj).blue_ == blue_;
    }

    @Override
    public int hashCode() {
        // Green is multiplied by 31 and blue by 961 (31 squared), so swapping two components
        // usually changes the hash. By operator precedence this is red ^ (green*31) ^ (blue*961).
        return Float.floatToIntBits(red) ^ Float.floatToIntBits(green) * 31 ^ Float.floatToIntBits(blue_) * 961;
    }
}
