/*
 * Abstract root of the colour types. Each subclass must write itself as fill and stroke colour
 * through a page writer, and must supply its colour space and an RGB equivalent. When drawn
 * through a bare operator writer, a colour falls back to that RGB equivalent. parse turns text
 * into a colour.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of all colours. A colour draws itself through the writer of a
 * content stream, as fill or as stroke colour.
 */
public abstract class Color {

    /**
     * Draws the colour as the fill colour through a page writing object.
     */
    public abstract void drawFill(PageWriter writer);

    /**
     * Draws the colour as the stroke colour through a page writing object.
     */
    public abstract void drawStroke(PageWriter writer);

    /**
     * Draws the colour as the fill colour through an operator writing object
     * that has no page resources; colours that need a colour space resource
     * are drawn as their RGB equivalent.
     */
    public void drawFill(OperatorWriter writer) {
        // Without page resources no colour space can be referenced, so the RGB form is drawn;
        // device colours such as CmykColor and Grayscale override this to draw their own
        // operators.
        toRgb().drawFill(writer);
    }

    /**
     * Draws the colour as the stroke colour through an operator writing
     * object that has no page resources; colours that need a colour space
     * resource are drawn as their RGB equivalent.
     */
    public void drawStroke(OperatorWriter writer) {
        toRgb().drawStroke(writer);
    }

    /**
     * Gets the colour space of the colour.
     */
    public abstract ColorSpace getColorSpace();

    /**
     * Gets the equivalent RGB colour.
     */
    public abstract RgbColor toRgb();

    /**
     * Gets the equivalent RGB colour.
     */
    public RgbColor toRgbColor() {
        return toRgb();
    }

    /**
     * Parses a colour value: "rgb(r,g,b)", "cmyk(c,m,y,k)", "gray(g)" with
     * components from 0 to 1, or "#RRGGBB".
     */
    public static Color parse(String value) {
        char[] chars = value.trim().toCharArray();
        if (chars.length > 0 && chars[0] == '#') {
            // Everything after '#' is read as one hexadecimal number; for '#FF8000' the bytes 255,
            // 128 and 0 become 1, about 0.502, and 0.
            int rgb = Integer.parseInt(new String(chars, 1, chars.length - 1), 16);
            return new RgbColor(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
        }
        ColorValueParser parser = new ColorValueParser(chars);
        if (parser.startsWithCmyk()) {
            return parser.parseCmyk();
        }
        if (parser.startsWithRgb()) {
            return parser.parseRgb();
        }
        if (parser.startsWithGray()) {
            return parser.parseGray();
        }
        // Text that matches none of the forms yields black rather than an error.
        return Grayscale.getBlack();
    }
}
