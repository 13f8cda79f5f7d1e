/*
 * Keeps a dash array and phase, writes them through the d operator, and maps the style to a border
 * style attribute for tagged content. Two shared instances stand for solid and none.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents the dash pattern of a line: the lengths of alternating dashes
 * and gaps, and the phase at which the pattern starts (the operands of the d
 * operator). A solid line has an empty pattern; the none style draws no line.
 */
public class LineStyle {
    private static final LineStyle solid = new LineStyle(new float[0]);
    /**
     * Both shared instances have an equal empty array, so none can be told from solid only by
     * identity. Callers must pass the shared instance itself, not a new empty style.
     */
    private static final LineStyle none = new LineStyle(new float[0]);

    private float[] array;
    private float phase;

    public LineStyle(float[] array) {
        this(array, 0f);
    }

    public LineStyle(float[] array, float phase) {
        // The array is stored by reference, not copied, so later changes to it change this style.
        this.array = array;
        this.phase = phase;
    }

    public static LineStyle getSolid() {
        return solid;
    }

    public static LineStyle getNone() {
        return none;
    }

    /** Gets the lengths of the dashes and gaps. */
    public float[] getArray() {
        return array;
    }

    /** Gets the phase at which the dash pattern starts. */
    public float getPhase() {
        return phase;
    }

    /**
     * Draws the dash pattern through the writer (d operator).
     */
    public void draw(OperatorWriter writer) {
        writer.write_d(array, phase);
    }

    /** Gets the border style that shows this line style in tagged content. */
    public BorderStyleAttribute getBorderStyleAttribute() {
        // This is tested before the array length because none's array is also empty and would
        // otherwise map to SOLID.
        if (this == none) {
            return BorderStyleAttribute.NONE;
        }
        if (array.length == 0) {
            return BorderStyleAttribute.SOLID;
        }
        return BorderStyleAttribute.DASHED;
    }
}
