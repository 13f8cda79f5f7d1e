/*
 * Reads objects from a FileInputStream the caller supplies. Each open wraps that same stream in a
 * new FileRandomAccess, and close leaves the stream open so later reads still work.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;

class FileStreamSource extends ObjectResolver {
    private FileInputStream stream;
    private FileRandomAccess reader;

    FileStreamSource(FileInputStream s) {
        stream = s;
    }

    @Override
    public void close() {
        // the stream is the caller's and cannot be opened again: objects are read from it later
    }

    @Override
    public RandomAccessSource open() {
        // Replaces the previous reader; the earlier one is not closed here.
        reader = new FileRandomAccess(stream);
        return reader;
    }
}
