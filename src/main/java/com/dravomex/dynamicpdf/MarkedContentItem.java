/*
 * Records the source object number for an item at a given position and order in merged structure.
 * Callers find the item with matchesObject and then store on it the resource that object was
 * imported as, and a resolved flag.
 */
package com.dravomex.dynamicpdf;

/**
 * An item of merged structure that refers to marked content of the object
 * with the given object number; the resource that the object is imported as
 * is set once it is known.
 */
public class MarkedContentItem extends PdfItem {
    private int objectNumber;
    /**
     * Stays null until setResource is called.
     */
    private Resource resource = null;
    private boolean resolved = false;

    public MarkedContentItem(int position, int order, int objectNumber) {
        super(position, order);
        this.objectNumber = objectNumber;
    }

    /** Tells whether the item refers to the object with the given number. */
    public boolean matchesObject(int number) {
        return objectNumber == number;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }
}
