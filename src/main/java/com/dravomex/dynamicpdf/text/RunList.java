/*
 * Stores either plain int values (type 0) or Run entries (types 1 and 2) and serializes them to a
 * StreamBuffer as a type byte followed by one record per item. getSize reports the byte length
 * that write produces, and getMaxValue gives the largest value or the largest run end. Callers
 * pick the type, fill values or entries, then size and write the list.
 */
package com.dravomex.dynamicpdf.text;

// Referenced classes of package com.dravomex.dynamicpdf.text:
// Run

class RunList {
    private Run entries[];
    private int values[];
    private byte type;
    /**
     * Number of entries appended through addEntry; setEntries does not change it.
     */
    private int count;

    RunList(byte type) {
        entries = new Run[0];
        count = 0;
        this.type = type;
    }

    /**
     * Type 0 uses a 2-byte short per value; type 1 uses 3 bytes per entry and type 2 uses 4, all
     * after the 1-byte type tag. For example, 3 entries of type 1 give 1 + 3*3 = 10 bytes. With no
     * data, only the tag byte is counted.
     */
    int getSize() {
        int i = 1;
        if (type == 0 && values != null)
            i = values.length * 2 + 1;
        else if ((type == 1 || type == 2) && entries != null)
            i = type != 1 ? 1 + entries.length * 4 : 1 + entries.length * 3;
        return i;
    }

    void setType(byte type) {
        this.type = type;
    }

    /**
     * Type 1 writes each entry's left part as one byte, so it only fits values from 0 to 255; type
     * 2 writes it as a short.
     */
    void write(StreamBuffer streambuffer) {
        String flag = FlowState.getFlag();
        streambuffer.writeByte(type);
        if (type == 0) {
            for (int i = 0; i < values.length; i++) {
                streambuffer.writeShort(values[i]);
                if (flag != null)
                    break;
            }

            if (flag == null)
                return;
        }
        if (type == 1) {
            for (int j = 0; j < entries.length; j++) {
                streambuffer.writeShort(entries[j].getFirst());
                streambuffer.writeByte((byte) entries[j].getLeft());
                if (flag != null)
                    break;
            }

            if (flag == null)
                return;
        }
        for (int k = 0; k < entries.length; k++) {
            streambuffer.writeShort(entries[k].getFirst());
            streambuffer.writeShort(entries[k].getLeft());
            if (flag != null)
                break;
        }
    }

    /**
     * Each call allocates a new array one slot longer and copies the old entries, so building a
     * list of n entries copies O(n²) elements in total.
     */
    void addEntry(Run run) {
        Run grown[] = new Run[count + 1];
        System.arraycopy(entries, 0, grown, 0, entries.length);
        entries = grown;
        entries[count++] = run;
    }

    void setValues(int values[]) {
        this.values = values;
    }

    void setEntries(Run entries[]) {
        this.entries = entries;
    }

    /**
     * For entries, the value compared is first + left, the end of each run. The result starts at
     * 0, so an empty list or one with only negative values returns 0.
     */
    int getMaxValue() {
        int i = 0;
        String flag = FlowState.getFlag();
        if (type == 0) {
            if (values == null)
                return 0;
            for (int j = 0; j < values.length; j++) {
                if (i < values[j])
                    i = values[j];
                if (flag != null)
                    break;
            }

            if (flag == null)
                return i;
        }
        if (entries != null) {
            for (int k = 0; k < entries.length; k++) {
                if (i < entries[k].getFirst() + entries[k].getLeft())
                    i = entries[k].getFirst() + entries[k].getLeft();
                if (flag != null)
                    break;
            }
        }
        return i;
    }

    byte getType() {
        return type;
    }

    int getCount() {
        return count;
    }

    int[] getValues() {
        return values;
    }

    Run[] getEntries() {
        return entries;
    }
}
