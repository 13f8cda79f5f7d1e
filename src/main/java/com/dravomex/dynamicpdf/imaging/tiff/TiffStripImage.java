/*
 * Base class for strip-organised TIFF images. The constructor reads PhotometricInterpretation,
 * FillOrder, StripOffsets, RowsPerStrip and StripByteCounts, then calls the overridable
 * readImageData and keeps its result for getData. The default readImageData copies the strips one
 * after another into one buffer, appends two bytes, and reverses bit order when FillOrder is 2.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

public abstract class TiffStripImage extends ImageStreamBase {
    /**
     * True only when PhotometricInterpretation is 1.
     */
    private boolean blackIsOne = false;
    private int width;
    private int height;
    private int rowsPerStrip;
    private byte[] imageData = null;

    public TiffStripImage(TiffFileReader reader, int width, int height) {
        this.width = width;
        this.height = height;
        int[] stripOffsets = null;
        int[] stripByteCounts = null;
        boolean reverseBits = false;

        // PhotometricInterpretation
        if (reader.moveTo(262))
            this.blackIsOne = reader.readShort() == 1;

        // FillOrder
        if (reader.moveTo(266))
            reverseBits = reader.readShort() == 2;

        // StripOffsets
        if (reader.moveTo(273))
            stripOffsets = reader.readIntArray();

        // RowsPerStrip
        if (reader.moveTo(278))
            this.rowsPerStrip = reader.readShortOrLong();

        // StripByteCounts
        if (reader.moveTo(279))
            stripByteCounts = reader.readIntArray();

        // This call runs before any subclass constructor body, so overrides see none of their own
        // fields set yet.
        this.imageData = this.readImageData(reader, stripOffsets, stripByteCounts, reverseBits);
    }

    protected int getWidth() {
        return this.width;
    }

    protected int getHeight() {
        return this.height;
    }

    protected int getRowsPerStrip() {
        return this.rowsPerStrip;
    }

    @Override
    public byte[] getData() {
        return this.imageData;
    }

    protected boolean getBlackIsOne() {
        return this.blackIsOne;
    }

    protected byte[] readImageData(TiffFileReader reader, int[] stripOffsets, int[] stripByteCounts, boolean reverseBits) {
        final int f1 = flag();
        int length = 0;
        for (int i = 0; i < stripByteCounts.length; i++) {
            length = addStripLength(length, stripByteCounts[i]);
            if (f1 != 0)
                break;
        }

        // A zero total means the counts are missing or zero. The length is then everything from
        // the summed offsets to the end of the reader's data, and that value overwrites each entry
        // of the caller's stripByteCounts array.
        if (length == 0) {
            int offsets = 0;
            for (int i = 0; i < stripOffsets.length; i++) {
                offsets = addStripLength(offsets, stripOffsets[i]);
                if (f1 != 0)
                    break;
            }

            length = addStripLength(0, reader.getDataLength() - offsets);
            for (int i = 0; i < stripOffsets.length; i++) {
                stripByteCounts[i] = length;
                if (f1 != 0)
                    break;
            }
        }

        // Two extra bytes are reserved for the trailer; addStripLength keeps length + 2 within int
        // range.
        byte[] imageData = new byte[length + 2];
        for (int i = 0, offset = 0; i < stripOffsets.length; i++) {
            // Each strip must start at a non-negative offset and fit in the space still free
            // before the trailer.
            if (stripOffsets[i] < 0 || stripByteCounts[i] < 0 || stripByteCounts[i] > length - offset)
                throw new ImageParsingException("Invalid TIFF strip length.");
            reader.readBytes(stripOffsets[i], imageData, offset, stripByteCounts[i]);
            offset += stripByteCounts[i];
            if (f1 != 0)
                break;
        }
        // Two trailing bytes are appended after the strip data
        imageData[length++] = 0;
        imageData[length++] = 1;
        // Reversal covers the whole buffer, trailing bytes included.
        if (reverseBits)
            super.reverseBitOrder(imageData);

        return imageData;
    }

    /**
     * Keeps room for the two trailer bytes; e.g. total 10 with value Integer.MAX_VALUE - 12 gives
     * Integer.MAX_VALUE - 2, while Integer.MAX_VALUE - 11 throws.
     */
    private static int addStripLength(int total, int value) {
        if (value < 0 || value > Integer.MAX_VALUE - 2 - total)
            throw new ImageParsingException("Invalid TIFF strip length.");
        return total + value;
    }
}
