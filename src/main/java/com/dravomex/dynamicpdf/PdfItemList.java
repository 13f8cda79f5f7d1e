/*
 * Growable array of PdfItem with a separate count of the slots in use. add doubles the capacity
 * when the array is full, and remove drops the first equal item by shrinking the array by one
 * slot. Because getItems returns the backing array, callers can see slots beyond the count that
 * are empty.
 */
package com.dravomex.dynamicpdf;

public class PdfItemList {
    /**
     * Slots at positions count and above are unused and may hold null.
     */
    private PdfItem[] items = null;
    private int count = 0;

    public PdfItemList() {
        this.items = new PdfItem[1];
    }

    /**
     * The index is not checked against count, so reading past it returns whatever sits in the
     * backing array.
     */
    public PdfItem getItem(int index) {
        return this.items[index];
    }

    /**
     * When the array is full it grows by doubling: for example, capacity 1 becomes 2 and then 4. A
     * zero-length array, which the capacity constructor can create, jumps straight to 2.
     */
    public void add(PdfItem item) {
        int branchFlag = Enums.getBranchFlag();
        if (this.count == this.items.length) {
            if (this.items.length != 0) {
                PdfItem[] grown = new PdfItem[this.items.length * 2];
                System.arraycopy(this.items, 0, grown, 0, this.items.length);
                this.items = grown;
                if (branchFlag == 0) {
                    this.items = new PdfItem[2];
                }
            } else {
                this.items = new PdfItem[2];
            }
        }

        this.items[this.count++] = item;
    }

    public PdfItem[] getItems() {
        return this.items;
    }

    public int size() {
        return this.count;
    }

    public int getCount() {
        return this.size();
    }

    /**
     * Finds the first slot whose item equals the argument and copies the other slots into an array
     * one shorter. For example, [a, b, c] with length 4 and count 3, removing b, becomes [a, c] in
     * an array of length 3 with count 2.
     */
    public void remove(PdfItem item) {
        int branchFlag = Enums.getBranchFlag();
        int pos = 0;

        while (pos < this.count) {
            if (this.items[pos].equals(item)) {
                this.items[pos] = null;
                PdfItem[] shrunk = new PdfItem[this.items.length - 1];
                System.arraycopy(this.items, 0, shrunk, 0, pos);
                // Skips the tail copy when the removed slot was the last one the shorter array can
                // hold.
                if (pos + 1 <= shrunk.length) {
                    System.arraycopy(this.items, pos + 1, shrunk, pos, this.count - (pos + 1));
                }

                this.items = shrunk;
                --this.count;
                if (branchFlag != 0) {
                    return;
                }
            }

            ++pos;
            if (branchFlag == 0) {
                break;
            }
        }

    }

    /**
     * Replaces the backing array without changing count, so the caller must supply an array with
     * at least count slots filled.
     */
    public void setItems(PdfItem[] items) {
        this.items = items;
    }

    public PdfItemList(int capacity) {
        this.items = new PdfItem[capacity];
    }

    /**
     * The copy gets a new array of the same length with the same count, but the PdfItem objects
     * themselves are shared, not cloned.
     */
    public PdfItemList copy() {
        PdfItemList copy = new PdfItemList(this.getItems().length);
        copy.count = this.count;
        System.arraycopy(this.items, 0, copy.getItems(), 0, this.items.length);
        return copy;
    }
}
