/*
 * Embeds an old-style JPEG-compressed TIFF as a PDF image XObject with the DCTDecode filter. The
 * constructor reads the StripByteCounts and JPEG interchange tags and sizes a buffer from the
 * strip counts plus the interchange length. It then reads that many bytes from the interchange
 * offset into imageBytes, and throws when no positive offset is present. draw maps the TIFF
 * PhotometricInterpretation to a PDF colour space through nested labelled blocks, then writes the
 * filter, Length and stored bytes as the stream. Error texts come from errorMessages, filled at
 * class load.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffRawImage extends ImageStreamBase {
    /**
     * Index 0 is used for an unknown photometric value, 1 when JPEG data is missing, and 2 for
     * photometric 4.
     */
    private static final String[] errorMessages;

    static {
        String[] errors = new String[3];

        String chars = "";
        int i = 0;
        int length = chars.length();
        int offset = -1;
        // Each packed message is followed by the length of the next one
        char partLength = '\'';
        // Messages are packed back to back. The first length is the initial partLength, and each
        // later length is the character right after the previous message; e.g. with partLength 39
        // ('\''), the substring runs from 0 to 39, the next length is the char at 39, and the next
        // message starts at 40.
        while (length > 0) {
            int start = offset + 1;
            errors[i++] = decodeString(0x80, prepareChars(chars.substring(start, start + partLength)));
            offset = start + partLength;
            if (offset >= length)
                break;
            partLength = chars.charAt(offset);
        }

        errorMessages = errors;
    }

    private TiffImageData tiffImage;
    private byte[] imageBytes = null;

    public TiffRawImage(TiffImageData tiffImage, TiffFileReader reader) {
        this.tiffImage = tiffImage;
        final int f1 = flag2();

        int[] stripByteCounts = null;
        // StripByteCounts
        if (reader.moveTo(279))
            stripByteCounts = reader.readIntArray();

        if (reader.moveTo(512))
            reader.readShort();

        int jpegOffset = 0;
        // Tags 513 and 514 are JPEGInterchangeFormat and JPEGInterchangeFormatLength, the file
        // offset and length of the JPEG stream; both stay 0 when absent.
        if (reader.moveTo(513))
            jpegOffset = reader.readLong();

        int jpegDataLength = 0;
        if (reader.moveTo(514))
            jpegDataLength = reader.readLong();

        // One read from jpegOffset covers the strip byte counts plus the interchange length; e.g.
        // counts {1000} and length 600 give a 1600-byte read.
        if (jpegOffset > 0) {
            int strip = 0;
            for (int i = 0; i < stripByteCounts.length; i++) {
                strip = addStripLength(strip, stripByteCounts[i]);
                if (f1 == 0)
                    break;
            }

            strip = addStripLength(strip, jpegDataLength);
            try {
                this.imageBytes = new byte[strip];

                reader.readBytes(jpegOffset, this.imageBytes, 0, this.imageBytes.length);
                if (f1 != 0)
                    return;
            } catch (ImageParsingException ex) {
                throw wrapException(ex);
            }
        }

        try {
            // Reached when no positive JPEG offset was found.
            throw new ImageParsingException(errorMessages[1]);
        } catch (ImageParsingException ex) {
            throw wrapException(ex);
        }
    }

    /**
     * Returns the buffer filled by the constructor itself, so callers share it.
     */
    @Override
    public byte[] getData() {
        return this.imageBytes;
    }

    /**
     * Adds a non-negative length to a running total and throws ImageParsingException instead of
     * overflowing; e.g. with total Integer.MAX_VALUE - 5, value 5 gives Integer.MAX_VALUE and
     * value 6 throws.
     */
    private static int addStripLength(int total, int value) {
        if (value < 0 || value > Integer.MAX_VALUE - total)
            throw new ImageParsingException("Invalid TIFF strip length.");
        return total + value;
    }

    /**
     * A one-character input has that character XORed with 0x96 before decodeString runs.
     */
    private static char[] prepareChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] = (char) (c[0] ^ 0x96);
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
                    k = 0x84;
                    break;
                case 1:
                    k = 0xb6;
                    break;
                case 2:
                    k = 0x2;
                    break;
                case 3:
                    k = 0xa7;
                    break;
                case 4:
                    k = 0x8b;
                    break;
                case 5:
                    k = 0xfa;
                    break;
                default:
                    k = 0x96;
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

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        final int f1 = flag2();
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
            // The labelled blocks serve as jump targets: each case breaks out of one block, and
            // the code right after that block writes the colour space or throws. For example,
            // photometric 2 breaks RGB and lands on the DeviceRGB lines below the RGB block.
            FILTER:
            {
                UNSUPPORTED:
                {
                    RGB:
                    {
                        GRAY:
                        {
                            INVALID:
                            {
                                SWITCH:
                                {
                                    writer.writeName(text_Width);
                                    writer.writeNumber(tiffImage.getWidth());

                                    writer.writeName(text_Height);
                                    writer.writeNumber(tiffImage.getHeight());

                                    writer.writeName(text_BitsPerComponent);
                                    // Only the first BitsPerSample entry is written, so all
                                    // components are taken to share that depth.
                                    writer.writeNumber(tiffImage.getBitsPerSample()[0]);
                                    switch (tiffImage.getPhotometric()) {
                                        // 0 is WhiteIsZero: Decode [1 0] inverts samples so 0
                                        // shows as white, and it then gets DeviceGray like 1
                                        // (BlackIsZero).
                                        case 0:
                                            writer.writeName(text_Decode);

                                            writer.writeArrayOpen();
                                            writer.writeNumber1();
                                            writer.writeNumber0();
                                            writer.writeArrayClose();
                                            break GRAY;
                                        case 1:
                                            break GRAY;
                                        case 2:
                                            break RGB;
                                        // 4 is the transparency-mask interpretation, rejected with
                                        // errorMessages[2].
                                        case 4:
                                            break UNSUPPORTED;
                                        // 5 (separated) leaves the switch and falls into the
                                        // DeviceCMYK lines.
                                        case 5:
                                            break;
                                        // 6 is YCbCr; it is declared DeviceRGB because DCTDecode
                                        // outputs RGB for three-component YCbCr JPEG data.
                                        case 6:
                                            break SWITCH;
                                        // Any other value, such as 3 (palette), leads to
                                        // errorMessages[0].
                                        default:
                                            break INVALID;
                                    }
                                    writer.writeName(text_ColorSpace);
                                    writer.writeName(text_DeviceCMYK);
                                    if (f1 != 0)
                                        break FILTER;
                                }
                                writer.writeName(text_ColorSpace);
                                writer.writeName(text_DeviceRGB);
                                if (f1 != 0)
                                    break FILTER;
                            }
                            throw new ImageParsingException(errorMessages[0]);
                        }
                        writer.writeName(text_ColorSpace);
                        writer.writeName(text_DeviceGray);
                        if (f1 != 0)
                            break FILTER;
                    }
                    writer.writeName(text_ColorSpace);
                    writer.writeName(text_DeviceRGB);
                    if (f1 != 0)
                        break FILTER;
                }
                throw new ImageParsingException(errorMessages[2]);
            }
        } catch (ImageParsingException ex) {
            throw wrapException(ex);
        }

        // The Filter is written as a one-element array holding DCTDecode.
        writer.writeName(text_Filter);
        writer.writeArrayOpen();
        writer.writeName(filterName);
        writer.writeArrayClose();

        writer.writeName(text_Length);
        // Length is the full buffer size, matching the stream written next.
        writer.writeLength(this.imageBytes.length);
        writer.writeDictionaryClose();

        writer.writeStream(this.imageBytes, this.imageBytes.length);
        writer.writeEndObject();
    }

    /**
     * Name bytes of the DCTDecode filter, written by draw.
     */
    private static byte[] filterName;

    static {
        filterName = new byte[] { 'D', 'C', 'T', 'D', 'e', 'c', 'o', 'd', 'e' };
    }
}
