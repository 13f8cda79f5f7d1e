/*
 * Gives random access over an in-memory byte array; each open() wraps the same array in a new
 * reader, and close() closes only the latest one.
 */
package com.dravomex.dynamicpdf.merger;

class ByteArraySource extends ObjectResolver {
    private byte[] data;
    private RandomAccessSource reader;

    ByteArraySource(byte[] bytes) {
        data = bytes;
    }

    @Override
    public void close() {
        if (reader != null)
            reader.close();
        reader = null;
    }

    @Override
    public RandomAccessSource open() {
        reader = new ByteArrayRandomAccess(data);
        return reader;
    }
}
