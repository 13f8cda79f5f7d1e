/*
 * Adds putElement to StructureElementArray, storing an element at a given index by delegating to
 * the inherited set.
 */
package com.dravomex.dynamicpdf;

/**
 * A growable collection of structure elements.
 */
public class StructureElementCollection extends StructureElementArray {
    public StructureElementCollection() {
    }

    /**
     * Puts the structure element at the index, growing the collection as
     * needed.
     */
    public void putElement(int index, StructureElement element) {
        set(index, element);
    }
}
