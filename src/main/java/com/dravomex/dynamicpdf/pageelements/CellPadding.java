package com.dravomex.dynamicpdf.pageelements;

/** <summary>
/// Used to store information about table, row, or cell padding
/// </summary>
*/
public class CellPadding {

    private float value;
    private float right;
    private float left;
    private float bottom;
    private float top;
    private PaddingOwner owner;

    /** <summary>
    /// CellPadding Constructor.
    /// </summary>
    /// <param name="value">The value used for top,bottom,left, and right padding.</param>
    */
    public CellPadding(float value) {
        this.value = value;
        this.right = Float.MIN_VALUE;
        this.left = Float.MIN_VALUE;
        this.bottom = Float.MIN_VALUE;
        this.top = Float.MIN_VALUE;
    }

    /** <summary>
    /// CellPadding Constructor.
    /// </summary>
    /// <param name="owner">The owner of the padding.</param>
    */
    CellPadding(PaddingOwner owner) {
        this.owner = owner;
        this.right = Float.MIN_VALUE;
        this.left = Float.MIN_VALUE;
        this.bottom = Float.MIN_VALUE;
        this.top = Float.MIN_VALUE;
        this.value = Float.MIN_VALUE;
    }

    CellPadding(CellPadding cellPadding, CellPadding defaultPadding) {
        if (cellPadding.getValue() == Float.MIN_VALUE) {
            this.value = defaultPadding.getValue();
        } else {
            this.value = cellPadding.getValue();
        }
        if (cellPadding.getTop() == Float.MIN_VALUE) {
            this.top = defaultPadding.getTop();
        } else {
            this.top = cellPadding.getTop();
        }
        if (cellPadding.getBottom() == Float.MIN_VALUE) {
            this.bottom = defaultPadding.getBottom();
        } else {
            this.bottom = cellPadding.getBottom();
        }
        if (cellPadding.getLeft() == Float.MIN_VALUE) {
            this.left = defaultPadding.getLeft();
        } else {
            this.left = cellPadding.getLeft();
        }
        if (cellPadding.getRight() == Float.MIN_VALUE) {
            this.right = defaultPadding.getRight();
            return;
        }
        this.right = cellPadding.getRight();
    }

    CellPadding copy(boolean applyDefaults) {
        CellPadding copy = new CellPadding(this.owner);
        if (this.value == Float.MIN_VALUE && applyDefaults) {
            // Default padding when no value is set.
            copy.value = 2.0F;
        } else {
            copy.value = this.value;
        }
        copy.top = this.top;
        copy.bottom = this.bottom;
        copy.left = this.left;
        copy.right = this.right;
        return copy;
    }

    void setOwner(PaddingOwner owner) {
        this.owner = owner;
    }

    void fillMissingFrom(CellPadding defaultPadding) {
        if (this.value == Float.MIN_VALUE) {
            this.value = defaultPadding.value;
        }
        if (this.top == Float.MIN_VALUE) {
            this.top = defaultPadding.top;
        }
        if (this.bottom == Float.MIN_VALUE) {
            this.bottom = defaultPadding.bottom;
        }
        if (this.left == Float.MIN_VALUE) {
            this.left = defaultPadding.left;
        }
        if (this.right == Float.MIN_VALUE) {
            this.right = defaultPadding.right;
        }
    }

    /**
     * Returns whether this instance is uniform.
     * @return true if top, bottom, left &  right are all equal.
     */
    public boolean isUniform() {
        return getTop() == getBottom()
                && getBottom() == getLeft()
                && getLeft() == getRight();
    }

    /**
     * Convenience function to get right padding or return zero if value is unspecified.
     * @return The right padding.
     */
    public float getRightOrZero() {
        return getRight() == Float.MIN_VALUE ? 0
                : getRight();
    }

    /**
     * Convenience function to get left padding or return zero if value is unspecified.
     * @return The left padding.
     */
    public float getLeftOrZero() {
        return getLeft() == Float.MIN_VALUE ? 0
                : getLeft();
    }

    /**
     * Convenience function to get top padding or return zero if value is unspecified.
     * @return The top padding.
     */
    public float getTopOrZero() {
        return getTop() == Float.MIN_VALUE ? 0
                : getTop();
    }

    /**
     * Convenience function to get bottom padding or return zero if value is
     * unspecified.
     * @return The bottom padding.
     */
    public float getBottomOrZero() {
        return getBottom() == Float.MIN_VALUE ? 0
                : getBottom();
    }

    /**
     * Returns an instances "bottom" padding.
     * @return The bottom padding.
     */
    public float getBottom() {
        return bottom == Float.MIN_VALUE ? value
                : bottom;
    }

    /**
     * Returns an instances "left" padding.
     * @return The left padding.
     */
    public float getLeft() {
        return left == Float.MIN_VALUE ? value
                : left;
    }

    /**
     * Returns an instances "right" padding.
     * @return The right padding.
     */
    public float getRight() {
        return right == Float.MIN_VALUE ? value
                : right;
    }

    /**
     * Returns an instances "top" padding.
     * @return The top padding.
     */
    public float getTop() {
        return top == Float.MIN_VALUE ? value
                : top;
    }

    /**
     * Returns an instances uniform padding.
     * @return The padding. 
     */
    public float getValue() {
        return value;
    }

    /**
     * Sets an instances "bottom" padding.
     */
    public void setBottom(float newValue) {
        bottom = newValue;
    }

    /**
     * Sets an instances "left" padding.
     */
    public void setLeft(float newValue) {
        left = newValue;
    }

    /**
     * Sets an instances "right" padding.
     */
    public void setRight(float newValue) {
        right = newValue;
    }

    /**
     * Sets an instances "top" padding.
     */
    public void setTop(float newValue) {
        top = newValue;
    }

    /**
     * Sets an instances uniform padding.
     */
    public void setValue(float newValue) {
        this.value = newValue;
        this.right = Float.MIN_VALUE;
        this.left = Float.MIN_VALUE;
        this.bottom = Float.MIN_VALUE;
        this.top = Float.MIN_VALUE;
    }
}
