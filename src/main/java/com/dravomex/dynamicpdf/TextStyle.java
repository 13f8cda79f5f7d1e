/*
 * Defines the four outline text styles as shared instances over an integer flag value, so callers
 * compare styles by value and print a readable name. The values combine as bits: bold italic is 3,
 * which is italic 1 plus bold 2.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the style of an outline's text; the value is the one written as
 * the outline item's /F flags (1 italic, 2 bold).
 */
public final class TextStyle extends Enums {
    public static final int VAR_REGULAR = 0;

    public static final int VAR_ITALIC = 1;

    public static final int VAR_BOLD = 2;

    public static final int VAR_BOLD_ITALIC = 3;

    public static final TextStyle REGULAR = new TextStyle(VAR_REGULAR);

    public static final TextStyle ITALIC = new TextStyle(VAR_ITALIC);

    public static final TextStyle BOLD = new TextStyle(VAR_BOLD);

    public static final TextStyle BOLD_ITALIC = new TextStyle(VAR_BOLD_ITALIC);

    private TextStyle(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the numeric value, so two instances holding the same flags
        // compare equal.
        return obj instanceof TextStyle && ((TextStyle) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_REGULAR:
                return "Regular";
            case VAR_ITALIC:
                return "Italic";
            case VAR_BOLD:
                return "Bold";
            case VAR_BOLD_ITALIC:
                return "BoldItalic";
            default:
                // Any value outside the four known styles is shown as its number, so getName and
                // toString never return null.
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
