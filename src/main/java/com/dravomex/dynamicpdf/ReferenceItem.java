/*
 * Structure item for a marked-content reference: number is the marked-content id and refNumber is
 * the structure entry that owns it. When written under its owner, it emits only the number. Under
 * any other reference, it emits a dictionary naming the owner's page object through a shallow
 * reference, along with the number. A second constructor builds an item from merge data with
 * position and order set to 0.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;

public class ReferenceItem extends PdfItem {
    private static byte[] prefixName = new byte[]{'T', 'y', 'p', 'e'};
    private static byte[] suffixName = new byte[]{'M', 'C', 'R'};
    /**
     * Key that precedes the shallow reference to the owning entry's object.
     */
    private static byte[] pageKeyName = new byte[]{80, 103};
    private static byte[] typeName = new byte[]{'M', 'C', 'I', 'D'};
    private int number = 0;
    /**
     * Owning entry's index in the structure tree items; setLevel overwrites it.
     */
    private int refNumber = -1;
    private boolean dirty = false;
    private PdfObject mergeContext = null;
    private PdfReference mergeSource = null;

    public ReferenceItem(int number, int refNumber, int position, int order) {
        super(position, order);
        this.number = number;
        this.refNumber = refNumber;
    }

    @Override
    public boolean isReferenced() {
        return true;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ReferenceItem(PdfReference mergeSource, PdfObject mergeContext) {
        super(0, 0);
        this.mergeSource = mergeSource;
        this.mergeContext = mergeContext;
    }

    /**
     * Stores the level as the owning reference number, which changes what write compares against
     * currentReference.
     */
    @Override
    public void setLevel(int level) {
        this.refNumber = level;
    }

    @Override
    public int getReference() {
        return this.refNumber;
    }

    @Override
    public void write(DocumentWriter writer, int currentReference) {
        int branchFlag = Enums.getBranchFlag();
        // Items owned by another reference are written as a dictionary pointing to that owner.
        if (this.refNumber != currentReference) {
            writer.writeDictionaryOpen();
            writer.writeName(prefixName);
            writer.writeName(suffixName);
            writer.writeName(pageKeyName);
            // Uses refNumber as an index into the structure tree's item list and takes that item's
            // position as the object number. For example, refNumber 3 whose item has position 57
            // writes a shallow reference to object 57.
            int objectNumber = writer.getDocument().getStructureTree().getItems().getItem(this.refNumber).getPosition();
            writer.writeReferenceShallow(objectNumber);
            writer.writeName(typeName);
            writer.writeNumber(this.number);
            writer.writeDictionaryClose();
            if (branchFlag != 0) {
                return;
            }
        }

        writer.writeNumber(this.number);
    }
}
