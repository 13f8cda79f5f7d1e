/*
 * Holds a rectangle as four edges in points, measured top-down, so the height is bottom minus top.
 * Constructors build it from edges, from a size, from a named page size and orientation, or from
 * another rectangle shrunk by a margin. The width and height setters keep the left and top edges
 * fixed and move the right and bottom ones.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents the edges of a rectangular area in points. The top is measured
 * from the top of the area, so the bottom is greater than the top.
 */
public class Dimensions {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public Dimensions(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Places the area at the origin: left and top are 0, right is the width and bottom is the
     * height.
     */
    public Dimensions(float width, float height) {
        this(0, 0, width, height);
    }

    /**
     * Maps the page size to a portrait width and height in points, for example 595 by 842 for A4;
     * Letter and any unlisted size both become 612 by 792.
     */
    public Dimensions(PageSize size, PageOrientation orientation) {
        float width;
        float height;
        switch (size.getValue()) {
            case PageSize.VAR_A3:
                width = 842f;
                height = 1190f;
                break;
            case PageSize.VAR_A4:
                width = 595f;
                height = 842f;
                break;
            case PageSize.VAR_A5:
                width = 420f;
                height = 595f;
                break;
            case PageSize.VAR_A6:
                width = 297f;
                height = 420f;
                break;
            case PageSize.VAR_B3:
                width = 1001f;
                height = 1417f;
                break;
            case PageSize.VAR_B4:
                width = 709f;
                height = 1001f;
                break;
            case PageSize.VAR_B5:
                width = 499f;
                height = 709f;
                break;
            case PageSize.VAR_B5JIS:
                width = 516f;
                height = 729f;
                break;
            case PageSize.VAR_DOUBLE_POSTCARD:
                width = 567f;
                height = 420f;
                break;
            case PageSize.VAR_ENVELOPE_10:
                width = 297f;
                height = 684f;
                break;
            case PageSize.VAR_ENVELOPE_DL:
                width = 312f;
                height = 624f;
                break;
            case PageSize.VAR_ENVELOPE_C5:
                width = 459f;
                height = 649f;
                break;
            case PageSize.VAR_ENVELOPE_B5:
                width = 499f;
                height = 709f;
                break;
            case PageSize.VAR_ENVELOPE_MONARCH:
                width = 279f;
                height = 540f;
                break;
            case PageSize.VAR_EXECUTIVE:
                width = 522f;
                height = 756f;
                break;
            case PageSize.VAR_LEGAL:
                width = 612f;
                height = 1008f;
                break;
            case PageSize.VAR_FOLIO:
                width = 612f;
                height = 936f;
                break;
            case PageSize.VAR_POSTCARD:
                width = 284f;
                height = 420f;
                break;
            case PageSize.VAR_PRC16K:
                width = 414f;
                height = 610f;
                break;
            case PageSize.VAR_PRC32K:
                width = 275f;
                height = 428f;
                break;
            case PageSize.VAR_QUATRO:
                width = 610f;
                height = 780f;
                break;
            case PageSize.VAR_STATEMENT:
                width = 396f;
                height = 612f;
                break;
            case PageSize.VAR_TABLOID:
                width = 792f;
                height = 1224f;
                break;
            case PageSize.VAR_LETTER:
            default:
                width = 612f;
                height = 792f;
                break;
        }
        // Landscape swaps the two values, so A4 becomes 842 wide and 595 high; left and top stay
        // at their default of 0.
        if (orientation.getValue() == PageOrientation.VAR_LANDSCAPE) {
            float swap = width;
            width = height;
            height = swap;
        }
        this.right = width;
        this.bottom = height;
    }

    /**
     * Creates the area that lies the given margin inside the given one.
     */
    public Dimensions(Dimensions outer, float margin) {
        // Each edge moves inward by the margin: 0, 0, 612, 792 with a margin of 36 gives 36, 36,
        // 576, 756, which is 540 wide. A margin over half the width or height makes that size
        // negative.
        this(outer.left + margin, outer.top + margin, outer.right - margin, outer.bottom - margin);
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float value) {
        left = value;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float value) {
        top = value;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float value) {
        right = value;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float value) {
        bottom = value;
    }

    /**
     * Width is right minus left, and is negative if the edges were set crossed.
     */
    public float getWidth() {
        return right - left;
    }

    public void setWidth(float value) {
        // Keeps left and moves right, so a new width never shifts the origin of the area.
        right = left + value;
    }

    public float getHeight() {
        // Height is bottom minus top, because top is measured downward.
        return bottom - top;
    }

    public void setHeight(float value) {
        // Keeps top and moves bottom.
        bottom = top + value;
    }

    public Dimensions cloneMe() {
        // Returns a separate copy with the same four edges.
        return new Dimensions(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Dimensions)) {
            return false;
        }
        Dimensions other = (Dimensions) obj;
        // Exact float comparison of all four edges.
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        // Mixes the raw bit patterns of the four edges, each with a different multiplier, and
        // combines them with XOR.
        return Float.floatToIntBits(left) ^ Float.floatToIntBits(top) * 31
                ^ Float.floatToIntBits(right) * 17 ^ Float.floatToIntBits(bottom) * 7;
    }
}
