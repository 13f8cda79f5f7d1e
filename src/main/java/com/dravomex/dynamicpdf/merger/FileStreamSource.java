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
        if (reader != null)
            reader.close();
    }

    @Override
    public RandomAccessSource open() {
        reader = new FileRandomAccess(stream);
        return reader;
    }
}
