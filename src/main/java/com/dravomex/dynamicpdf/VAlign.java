/*
 * Provides the three vertical alignments as shared instances keyed by 1 to 3, with equality by
 * value and a readable name that toString also returns.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the vertical alignment of content within its area.
 */
public final class VAlign extends Enums {
    public static final int VAR_TOP = 1;

    public static final int VAR_CENTER = 2;

    public static final int VAR_BOTTOM = 3;

    public static final VAlign TOP = new VAlign(VAR_TOP);

    public static final VAlign CENTER = new VAlign(VAR_CENTER);

    public static final VAlign BOTTOM = new VAlign(VAR_BOTTOM);

    private VAlign(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares by value, so a VAlign is equal to another only when both hold the same number.
        return obj instanceof VAlign && ((VAlign) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_TOP:
                return "Top";
            case VAR_CENTER:
                return "Center";
            case VAR_BOTTOM:
                return "Bottom";
            default:
                // Any number outside 1 to 3 is printed as itself instead of a name.
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
