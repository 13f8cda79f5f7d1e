package com.dravomex.dynamicpdf.io;

/**
 * Table of the objects of a document, indexed by object number.
 */

public class ObjectTable 
{

    private int count = 0;

    private PdfObject[] entries;

    ObjectTable(int n) {
        this.entries = new PdfObject[4 * n + 10];
    }

    // Sorts the range from low to high in place using PdfObject.sortsBefore.
    private void quickSort(PdfObject[] items, int low, int high) {
        String label = PdfObject.getLabel();
        if (high <= low) {
            return;
        }

        PdfObject pivot = items[(low + high) / 2];

        int i = low;
        int j = high;

        while ( i <= j ) {
            while (  items[i].sortsBefore(pivot) && i < high ) {
                ++i;

                if ( label != null ) {
                    break;
                }

            }

            while (  pivot.sortsBefore(items[j]) && j > low ) {
                --j;

                if ( label != null ) {
                    break;
                }

            }

            if ( i <= j ) {
                PdfObject hold = items[i];
                items[i] = items[j];
                items[j] = hold;
                ++i;
                --j;

                if ( label != null ) {
                    break;
                }

            }

        }

        if ( low < j ) {
            quickSort(items, low, j);
        }

        if ( i < high ) {
            quickSort(items, i, high);
        }
    }

    /**
     * Gets one more than the highest object number requested so far.
     * @return Number of used table slots.
     */
    int getCount() {
        return this.count;
    }

    /**
     * Gets the object at the given index.
     * @return Object at the index, or null if none was created.
     */
    public PdfObject getEntry(int index) {
        return this.entries[index];
    }

    /**
     * Gets the used objects sorted by state, kind and object number.
     * @return Sorted view of the objects.
     */
    SortedObjects sortedView(OutputBuffer out) throws Exception {

        // only the slots where an object was created
        int used = 0;
        for (int i = 0; i < this.count; i++) {
            if (this.entries[i] != null) {
                used++;
            }
        }
        PdfObject[] sorted = new PdfObject[used];
        used = 0;
        for (int i = 0; i < this.count; i++) {
            if (this.entries[i] != null) {
                sorted[used++] = this.entries[i];
            }
        }
        quickSort(sorted, 0, used - 1);
        return new SortedObjects(out, sorted);
    }

    // Gets the object at the given index, creating it and growing the table as needed.
    PdfObject getOrCreate(int n) {
        if (n >= count) {
            this.count = n + 1;

            String label = PdfObject.getLabel();
            if (n >= this.entries.length) {
                int newLen = this.entries.length * 2;
                while (n >= newLen) {
                    newLen *= 2;
                    if (label != null) {
                        break;
                    }
                }

                PdfObject[] grown = new PdfObject[newLen];
                System.arraycopy(this.entries, 0, grown, 0, this.entries.length);
                this.entries = grown;
            }
        }

        if (this.entries[n] == null) {
            this.entries[n] = new PdfObject(n);
        }
        return this.entries[n];
    }
}
