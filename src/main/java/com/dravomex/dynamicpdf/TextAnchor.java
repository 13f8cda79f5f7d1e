/*
 * Wraps one horizontal x position, fixed when the anchor is constructed.
 */
package com.dravomex.dynamicpdf;

/**
 * Holds the horizontal position that text is anchored to.
 */
public class TextAnchor {
    private float x;

    public TextAnchor(float x) {
        this.x = x;
    }
}
