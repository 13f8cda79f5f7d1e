/*
 * Gives random access over a ByteArrayInputStream; each open() builds a new reader from the same
 * stream, replacing the held one, which close() closes and clears.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;

class ByteStreamSource extends ObjectResolver {
    private ByteArrayInputStream stream;
    private ByteArrayRandomAccess reader;

    ByteStreamSource(ByteArrayInputStream s) {
        stream = s;
    }

    @Override
    public void close() {
        if (reader != null)
            reader.close();
        reader = null;
    }

    @Override
    public RandomAccessSource open() {
        reader = new ByteArrayRandomAccess(stream);
        return reader;
    }
}
