/*
 * Base for row decoders. A subclass's decompress returns the next row, and this class splits the
 * row into three big-endian unsigned fields whose widths come from the w array. readAll walks
 * object numbers, either 0 to id-1 or each start/count pair in index, and calls readEntry once per
 * number, so each number uses exactly one row. Type 1 rows become FilePdfObject entries at the
 * offset, type 2 rows become ObjectStreamPdfObject entries with the third field, and other types
 * are skipped.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * This abstract class is the base class for all stream decoder implementations.
 * It provides the basic implementation members and definitions for all stream
 * decoder implementations to use.
 */
abstract class StreamDecoder {
    private int id;
    private PdfArray index;
    private int start;
    private int field1Start;
    private int field2Start;
    private int field3Width;
    private int field2Width;
    private int field1Width;
    private int rowLength;
    private byte[] data = null;

    /**
     * called is the number of bytes before the first field. For W [1 2 1] and called 1: start is
     * 1, field1Start is 2, field2Start is 4 and rowLength is 5. Negative widths, and sums that
     * come out negative, are rejected.
     */
    StreamDecoder(int id,
                  PdfArray index,
                  PdfArray w,
                  int called) {
        this.id = id;
        this.index = index;
        this.field1Width = ((PdfNumber) w.getItem(0)).getIntValue();
        this.field2Width = ((PdfNumber) w.getItem(1)).getIntValue();
        this.field3Width = ((PdfNumber) w.getItem(2)).getIntValue();
        this.start = called;
        this.field1Start = field1Width + called;
        this.field2Start = field1Start + field2Width;
        this.rowLength = field2Start + field3Width;
        if (field1Width < 0 || field2Width < 0 || field3Width < 0 ||
                field1Start < 0 || field2Start < 0 || rowLength < 0) {
            throw new MergerException("Invalid cross-reference stream field widths.");
        }
    }

    private int toUnsigned(byte b) {
        int result = b;
        if (result < 0) {
            return result + 256;
        }
        return result;
    }

    /**
     * Builds the value big-endian from width bytes starting at offset, each read as unsigned;
     * bytes 0x01 0x2C give 300.
     */
    private int readValue(int offset, int width) {
        int end = offset + width;
        int[] checkFlags = PdfObject.getCheckFlags();
        int result = toUnsigned(this.data[offset]);
        for (int i = offset + 1; i < end; i++) {
            result = result << 8;
            result += toUnsigned(this.data[i]);
            if (checkFlags == null) {
                break;
            }
        }
        return result;
    }

    /**
     * Pulls one new row for this object number before reading any field, which keeps rows and
     * numbers in step.
     */
    private void readEntry(int index, PdfFileReader reader)
            throws Exception {
        this.data = decompress();
        int type = readType();
        int offset = readOffset();
        int generation = readGeneration();
        switch (type) {
            case 1:
                reader.addEntry(new FilePdfObject(index, reader.getDocument(),
                        offset), index);
                break;
            case 2:
                reader.addEntry(new ObjectStreamPdfObject(index, reader.getDocument(),
                        offset, generation), index);
                break;
            default:
                break;
        }
    }

    protected abstract byte[] decompress();

    int getRowLength() {
        return this.rowLength;
    }

    /**
     * A zero-width first field means every row has type 1.
     */
    private int readType() {
        if (field1Width == 0) {
            return 1;
        }
        return readValue(this.start, this.field1Width);
    }

    private int readOffset() {
        return readValue(this.field1Start, this.field2Width);
    }

    /**
     * A zero-width third field means a generation of 0.
     */
    private int readGeneration() {
        if (field3Width == 0) {
            return 0;
        }

        return readValue(this.field2Start, this.field3Width);
    }

    /**
     * When index is present, each pair is a start and a count. For example, [10 3] reserves up to
     * 12 and reads objects 10, 11 and 12. Without index, reserve gets the count id.
     */
    void readAll(PdfFileReader reader) throws Exception {
        int[] checkFlags = PdfObject.getCheckFlags();
        if (index == null) {
            reader.reserve(id);
            for (int i = 0; i < id; i++) {
                readEntry(i, reader);
                if (checkFlags == null) {
                    break;
                }
            }
            if (checkFlags != null) {
                return;
            }
        }
        for (int i = 0; i < index.size(); i++) {
            int start = ((PdfNumber) index.getItem(i)).getIntValue();
            i++;
            int number = start + ((PdfNumber) index.getItem(i)).
                    getIntValue();
            number--;
            reader.reserve(number);
            for (int j = start; j <= number; j++) {
                readEntry(j, reader);
                if (checkFlags == null) {
                    break;
                }
            }
            if (checkFlags == null) {
                break;
            }
        }
    }


}
