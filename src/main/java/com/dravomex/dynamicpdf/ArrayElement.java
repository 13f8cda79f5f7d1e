package com.dravomex.dynamicpdf;

/**
 * An element that can be held in an {@link ElementArray}.
 */
public interface ArrayElement {
}
