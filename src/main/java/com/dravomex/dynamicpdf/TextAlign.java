/*
 * Alignment values built on Enums from integer codes: five shared instances that are compared by
 * code and named by getName.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the horizontal alignment of text.
 */
public final class TextAlign extends Enums {
    public static final int VAR_LEFT = 0;

    public static final int VAR_CENTER = 1;

    public static final int VAR_RIGHT = 2;

    public static final int VAR_JUSTIFY = 4;

    public static final int VAR_FULL_JUSTIFY = 5;

    public static final TextAlign LEFT = new TextAlign(VAR_LEFT);

    public static final TextAlign CENTER = new TextAlign(VAR_CENTER);

    public static final TextAlign RIGHT = new TextAlign(VAR_RIGHT);

    /** Spreads every line but the last one of a paragraph to the full width. */
    public static final TextAlign JUSTIFY = new TextAlign(VAR_JUSTIFY);

    /** Spreads every line, the last one of a paragraph too, to the full width. */
    public static final TextAlign FULL_JUSTIFY = new TextAlign(VAR_FULL_JUSTIFY);

    /**
     * The private constructor limits instances to the constants declared here.
     */
    private TextAlign(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by integer code, so any two TextAlign objects with the same code are equal.
        return obj instanceof TextAlign && ((TextAlign) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        // Maps each known code to its name; any other code yields its decimal string.
        switch (getValue()) {
            case VAR_LEFT:
                return "Left";
            case VAR_CENTER:
                return "Center";
            case VAR_RIGHT:
                return "Right";
            case VAR_JUSTIFY:
                return "Justify";
            case VAR_FULL_JUSTIFY:
                return "FullJustify";
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        // Prints the same name as getName; for example, JUSTIFY prints Justify.
        return getName();
    }
}
