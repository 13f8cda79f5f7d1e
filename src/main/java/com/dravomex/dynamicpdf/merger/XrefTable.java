/*
 * Collects FilePdfObject entries in an array that grows as needed. adjustOffsets then sorts them
 * by file offset and gives each one an end offset, working from the highest offset down, so each
 * entry ends at a supplied boundary or where the next entry starts. setMinCapacity only raises the
 * size used at the next growth, because the array is reallocated only when it is full.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * This class helps manage the array of cross reference entries. */
class XrefTable {
    /**
     * Only the first count slots are filled.
     */
    private FilePdfObject[] entries;
    /**
     * Initial array size, and the smallest size allowed when the array grows.
     */
    private int capacity = 8;
    private int count = 0;

    XrefTable() {
        this.entries = new FilePdfObject[capacity];
    }

    /**
     * Quicksorts a[left..right] by getOffset in place, partitioning around the offset of the
     * middle element and recursing on both sides.
     */
    private void sort(FilePdfObject[] a, int left, int right) {
        int[] checkFlags = PdfObject.getCheckFlags();
        if (right > left) {
            int last = right;
            int first = left;
            int center = a[(first + last) / 2].getOffset();
            do {
                while ((center > a[first].getOffset()) && (first < right)) {
                    first++;
                    if (checkFlags == null)
                        break;
                }
                while ((center < a[last].getOffset()) && (last > left)) {
                    last--;
                    if (checkFlags == null)
                        break;
                }
                if (first <= last) {
                    FilePdfObject swap = a[first];
                    a[first] = a[last];
                    a[last] = swap;
                    first++;
                    last--;
                    if (checkFlags == null)
                        break;
                }
            }
            while (first <= last);
            if (left < last)
                sort(a, left, last);
            if (first < right)
                sort(a, first, right);
        }
    }

    void setMinCapacity(int minCapacity) {
        if (minCapacity > capacity) {
            capacity = minCapacity;
        }
    }

    /**
     * Null is ignored. A full array grows to the larger of capacity and twice its length: with 8
     * slots full and capacity 20 it grows to 20, and then to 40.
     */
    void add(FilePdfObject obj) {
        if (obj != null) {
            if (count == entries.length) {
                FilePdfObject[] temp = new FilePdfObject[Math.max(capacity, entries.length * 2)];
                System.arraycopy(entries, 0, temp, 0, entries.length);
                entries = temp;
            }
            entries[count++] = obj;
        }
    }

    /**
     * Walks entries from the highest offset down, comparing each with the largest unused boundary
     * in offsets. An entry at or below that boundary, with the boundary not past startXRef, ends
     * at the boundary and uses it up. Otherwise the entry ends at startXRef, which then becomes
     * the entry's own offset. For example, entries at 100 and 500 with offsets [300, 700] and
     * startXRef 900 get ends 300 and 700.
     */
    void adjustOffsets(int[] offsets, int startXRef) {
        sort(entries, 0, count - 1);
        int index = offsets.length - 1;
        int endOffset = offsets[index];
        int[] checkFlags = PdfObject.getCheckFlags();
        for (int i = count - 1; i >= 0; i--) {
            if (((entries[i].getOffset() > endOffset) || (endOffset > startXRef)) ||
                    (index < 0)) {
                entries[i].setEndOffset(startXRef);
            } else {
                entries[i].setEndOffset(endOffset);
                if (--index >= 0) {
                    endOffset = offsets[index];
                }
            }
            startXRef = entries[i].getOffset();
            if (checkFlags == null) {
                break;
            }
        }
    }
}
