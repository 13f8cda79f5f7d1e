/*
 * Structure item that points to a StructureElement. When written, it emits a shallow reference to
 * the object number that the structure tree has recorded for that element. isWritable reports
 * false for it, and an element from a merged document also supplies the item's index.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.MergedStructureElement;

public class StructureRefItem extends PdfItem {
    private StructureElement element = null;

    public StructureRefItem(int position, int order) {
        super(position, order);
    }

    public void setElement(StructureElement element) {
        this.element = element;
    }

    public StructureElement getElement() {
        return this.element;
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public void write(DocumentWriter writer, int currentReference) {
        // The tree's map value is turned into text and parsed, so the stored value must print as a
        // decimal integer; otherwise parseInt throws NumberFormatException.
        int objectNumber = Integer.parseInt(writer.getDocument().getStructureTree().getElementObjectNumbers().get(this.element).toString());
        writer.writeReferenceShallow(objectNumber);
    }

    public StructureRefItem(int position, int order, StructureElement element) {
        super(position, order);
        this.element = element;
        // Elements taken from a merged document supply their ordinal as this item's index; other
        // elements leave it at -1.
        if (element instanceof MergedStructureElement) {
            this.setIndex(((MergedStructureElement) element).getOrdinal());
        }

    }
}
