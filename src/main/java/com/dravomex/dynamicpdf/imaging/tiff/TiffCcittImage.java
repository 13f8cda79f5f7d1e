/*
 * Embeds a CCITT Group 4 fax-compressed TIFF as a PDF image XObject. Construction runs through
 * TiffStripImage, which reads the strip tags and calls the overridden readImageData. There a
 * single strip is copied by the base class, and several strips are handed to a TiffStripDecoder
 * kept in stripDecoder. The constructor then rejects images whose T6Options enable uncompressed
 * mode. draw writes a 1-bit DeviceGray image dictionary with CCITTFaxDecode parameters, then
 * streams the bytes from stripDecoder or from the base buffer.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffCcittImage extends TiffStripImage {
    /**
     * Message for the uncompressed-mode rejection, built once at class load by decodeString.
     */
    private static final String errorMessage;

    static {
        errorMessage = decodeString(0x79, prepareChars(
                ""));
    }

    private TiffStripDecoder stripDecoder = null;
    private TiffImageData tiffImage;

    public TiffCcittImage(TiffImageData tiffImage, TiffFileReader reader) {
        super(reader, tiffImage.getWidth(), tiffImage.getHeight());
        this.tiffImage = tiffImage;

        int options = 0;
        // Tag 293 is the TIFF T6Options field; when it is absent, options stays 0 and no bits are
        // set.
        if (reader.moveTo(293))
            options = reader.readLong();

        // Bit value 2 in T6Options marks uncompressed mode, which is rejected here; e.g. options 3
        // gives 3 & 2 == 2 and throws, while options 1 passes.
        if ((options & 2) == 2)
            try {
                throw new ImageParsingException(errorMessage);
            } catch (ImageParsingException ex) {
                throw wrapException(ex);
            }
    }

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        final int f1 = flag();
        writer.writeDictionaryOpen();

        writer.writeName(text_Type);
        writer.writeName(text_XObject);

        writer.writeName(text_Subtype);
        writer.writeName(text_Image);

        try {
            if (tiffImage.getInterpolate()) {
                writer.writeName(text_Interpolate);
                writer.writeBoolean(true);
            }

            writer.writeName(text_Width);
            writer.writeNumber(tiffImage.getWidth());

            writer.writeName(text_Height);
            writer.writeNumber(tiffImage.getHeight());
            writer.writeName(text_BitsPerComponent);

            // CCITT data is bilevel, so each component has one bit.
            writer.writeNumber1();

            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceGray);

            writer.writeName(text_Filter);
            writer.writeName(text_CCITTFaxDecode);

            writer.writeName(text_DecodeParms);
            writer.writeDictionaryOpen();

            // 'K'
            writer.writeName((byte) 75);
            // A K of -1 selects pure two-dimensional Group 4 decoding in the PDF CCITTFaxDecode
            // filter.
            writer.writeNumberNeg1();

            writer.writeName(text_Columns);
            // Columns must equal the image width so the decoder knows each row's length in pixels.
            writer.writeNumber(tiffImage.getWidth());
            // blackIsOne is set by TiffStripImage from PhotometricInterpretation 1; otherwise
            // BlackIs1 is left out and the PDF default of false applies.
            if (this.getBlackIsOne()) {
                writer.writeName(text_BlackIs1);
                writer.writeBoolean(true);
            }
        } catch (ImageParsingException ex) {
            throw wrapException(ex);
        }

        try {
            // Closes only the DecodeParms dictionary; the image dictionary stays open until Length
            // is written.
            writer.writeDictionaryClose();
            STREAM:
            {
                // With no strip decoder, the data is the single-strip buffer from TiffStripImage,
                // including its two trailing bytes, and Length is that buffer's size.
                if (this.stripDecoder == null) {
                    writer.writeName(text_Length);
                    writer.writeLength(getData().length);
                    writer.writeDictionaryClose();

                    writer.writeStream(getData(), getData().length);
                    if (f1 == 0)
                        break STREAM;
                }
                // Multi-strip images take both the length and the bytes from the decoder built in
                // readImageData.
                writer.writeName(text_Length);
                writer.writeLength(this.stripDecoder.getLength());

                writer.writeDictionaryClose();
                writer.writeStream(this.stripDecoder.getData(), this.stripDecoder.getLength());
            }
        } catch (ImageParsingException ex) {
            throw wrapException(ex);
        }

        writer.writeEndObject();
    }

    /**
     * Called from the TiffStripImage constructor, so it runs before this class's field
     * initializers and constructor body. One strip uses the base concatenation; more strips go to
     * TiffStripDecoder with width, height and rows per strip, and its data becomes the base
     * buffer.
     */
    @Override
    protected byte[] readImageData(TiffFileReader reader, int[] stripOffsets, int[] stripByteCounts, boolean reverseBits) {
        try {
            if (stripOffsets.length == 1)
                return super.readImageData(reader, stripOffsets, stripByteCounts, reverseBits);
        } catch (ImageParsingException ex) {
            throw wrapException(ex);
        }

        this.stripDecoder = new TiffStripDecoder(reader, stripOffsets, stripByteCounts, reverseBits, super.getWidth(), super.getHeight(), super.getRowsPerStrip());
        return this.stripDecoder.getData();
    }

    /**
     * A one-character input has that character XORed with 0xe5 before decodeString runs; longer
     * inputs pass through unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 0xe5);
        return c;
    }

    /**
     * XORs each character with key and with one of seven constants chosen by i % 7, then interns
     * the resulting string.
     */
    private static String decodeString(int key, char[] c) {
        for (int i = 0, length = c.length; i < length; ++i) {
            int k;
            switch (i % 7) {
                case 0:
                    k = 0x29;
                    break;
                case 1:
                    k = 0xc7;
                    break;
                case 2:
                    k = 0x6b;
                    break;
                case 3:
                    k = 0xa0;
                    break;
                case 4:
                    k = 0xee;
                    break;
                case 5:
                    k = 0xce;
                    break;
                default:
                    k = 0xe5;
                    break;
            }
            c[i] = (char) (k ^ key ^ c[i]);
        }
        return new String(c).intern();
    }

    /**
     * Returns the same exception, so throw wrapException(ex) rethrows ex unchanged.
     */
    private static ImageParsingException wrapException(ImageParsingException ex) {
        return ex;
    }
}
