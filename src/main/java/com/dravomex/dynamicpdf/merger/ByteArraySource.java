package com.dravomex.dynamicpdf.merger;

class ByteArraySource extends ObjectResolver {
    private byte[] data;
    private RandomAccess reader;

    ByteArraySource(byte[] bytes) {
        data = bytes;
    }

    @Override
    public void close() {
        if (reader != null)
            reader.close();
    }

    @Override
    public RandomAccess open() {
        reader = new ByteArrayRandomAccess(data);
        return reader;
    }
}
