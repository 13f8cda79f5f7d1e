/*
 * A growable array of ArrayElement slots addressed by index, in which count tracks the number of
 * set calls rather than the highest index used.
 */
package com.dravomex.dynamicpdf;

public class ElementArray {
    /**
     * Rises by one per set call, even when the call overwrites a filled slot.
     */
    private int count = 0;
    private ArrayElement[] items = null;

    public ElementArray() {
        items = new ArrayElement[1];
    }

    public ElementArray(int capacity) {
        items = new ArrayElement[capacity];
    }

    public int size() {
        return count;
    }

    public ArrayElement get(int index) {
        // An index within capacity that was never set returns null; an index at or past capacity
        // throws.
        return items[index];
    }

    public void set(ArrayElement item, int index) {
        int flag = Enums.guardFlag();
        // Capacity doubles once count reaches it, before the index is checked.
        if (count == items.length) {
            ArrayElement[] newItems = new ArrayElement[items.length * 2];
            System.arraycopy(items, 0, newItems, 0,
                    items.length);
            items = newItems;
        }
        if (items.length > index) {
            items[index] = item;
            if (flag != 0) {
                count++;
                return;
            }
        }
        // Grows to exactly index + 1; e.g. with capacity 1 and count 1, setting index 3 doubles
        // capacity to 2, then grows it to 4 and stores the item at 3.
        ArrayElement[] newItems = new ArrayElement[index + 1];
        System.arraycopy(items, 0, newItems, 0,
                items.length);
        items = newItems;
        items[index] = item;
        count++;
    }

    int capacity() {
        return items.length;
    }
}
