/*
 * Text painting modes built on Enums from integer codes: four shared instances that are compared
 * by code and named by getName.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies how the glyphs of text are painted: the value is the operand of
 * the Tr operator.
 */
public final class TextRenderingMode extends Enums {
    public static final int VAR_FILL = 0;

    public static final int VAR_STROKE = 1;

    public static final int VAR_FILL_AND_STROKE = 2;

    public static final int VAR_INVISIBLE = 3;

    public static final TextRenderingMode FILL = new TextRenderingMode(VAR_FILL);

    public static final TextRenderingMode STROKE = new TextRenderingMode(VAR_STROKE);

    public static final TextRenderingMode FILL_AND_STROKE = new TextRenderingMode(VAR_FILL_AND_STROKE);

    public static final TextRenderingMode INVISIBLE = new TextRenderingMode(VAR_INVISIBLE);

    /**
     * The private constructor limits instances to the four constants.
     */
    private TextRenderingMode(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by integer code, not by identity.
        return obj instanceof TextRenderingMode && ((TextRenderingMode) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        // Maps each known code to its name; for example, 2 gives FillAndStroke, and an unlisted
        // code gives its decimal string.
        switch (getValue()) {
            case VAR_FILL:
                return "Fill";
            case VAR_STROKE:
                return "Stroke";
            case VAR_FILL_AND_STROKE:
                return "FillAndStroke";
            case VAR_INVISIBLE:
                return "Invisible";
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        // Prints the name from getName; for example, INVISIBLE prints Invisible.
        return getName();
    }
}
