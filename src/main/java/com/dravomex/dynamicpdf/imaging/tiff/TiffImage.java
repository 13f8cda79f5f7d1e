/*
 * Turns a parsed TIFF image into a PDF image XObject. The constructor checks the sample layout and
 * reads the strip, fill-order, palette and extra-sample tags through a TiffFileReader. It joins
 * the strips into one buffer and, where needed, splits it into colour samples and a separate alpha
 * mask. draw() then writes the image dictionary and stream. After it come an optional soft-mask
 * object and an optional palette stream, built from the fields the constructor filled.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This is the Xobject for a TIFF file, it knows how to write itself out to the PDF
 */
public class TiffImage extends ImageStreamBase {

    /**
     * Alpha bytes split out of each pixel; null unless the image has exactly one extra sample, and
     * draw() writes the soft-mask object only when it is set.
     */
    private byte[] alphaData = null;
    /**
     * Error texts indexed by the constructor and draw(), filled once in the static initializer.
     */
    private static final String[] messages;
    private TiffImageData tiffData;
    /**
     * Number of colour samples per pixel for the photometric interpretation: 1 for gray or
     * palette, 3 for RGB or Lab, 4 for CMYK.
     */
    private int colorComponents;
    private byte[] imageData;
    /**
     * Palette bytes from the ColorMap tag; when present, draw() writes them as their own stream
     * object.
     */
    private byte[] colorMap;
    /**
     * Set when the ExtraSamples value marks the alpha as associated (premultiplied), which makes
     * draw() add a Matte entry to the soft mask.
     */
    private boolean hasAssociatedAlpha = false;
    /**
     * All three colour-space name arrays hold the Matte key, so the switch in draw() writes the
     * same key whichever one it picks.
     */
    private static byte[] rgbName;
    private static byte[] grayName;
    private static byte[] cmykName;
    private static byte[] smaskName;

    static {
        // Builds each message by cutting a slice of a packed string and passing it to
        // decryptString. The slice length comes from the character that precedes it, so each pass
        // reads the length of the next slice before cutting it.
        String[] ss = new String[8];
        int num4 = 0;
        int num = "".length();
        char instr = '<';
        int num2 = -1;
        while (num > 0) {
            int start = num2 + 1;
            ss[num4++] = decryptString(130,
                    stringToChars(
                            ""
                                    .substring(start, start + instr)));
            num2 = instr + start;
            if (num2 >= num) {
                break;
            }
            instr = "".charAt(num2);
        }
        int num3 = "".length();
        char instr2 = '\'';
        int pos = -1;
        while (num3 > 0) {
            pos++;
            ss[num4++] = decryptString(124,
                    stringToChars(
                            ""
                                    .substring(pos, pos + instr2)));
            pos += instr2;
            if (pos >= num3) {
                break;
            }
            instr2 = "".charAt(pos);
        }
        messages = ss;
        rgbName = new byte[] { 'M', 'a', 't', 't', 'e' };
        grayName = new byte[] { 'M', 'a', 't', 't', 'e' };
        cmykName = new byte[] { 'M', 'a', 't', 't', 'e' };
        smaskName = new byte[] { 'S', 'M', 'a', 's', 'k' };
    }

    /**
     * Create a TIFF image from the loaded data
     *
     * @param tiffImageData the tiff image data that describes this image
     * @param reader        the reader for the TIFF tags and strips
     */
    public TiffImage(final TiffImageData tiffImageData, final TiffFileReader reader) {
        try {
            imageData = null;
            colorMap = null;
            tiffData = tiffImageData;
            // Samples of 32 bits are rejected before any strip data is read.
            if (tiffData.getBitsPerSample()[0] == 32) {
                throw new ImageParsingException(messages[4]);
            }
        } catch (ImageParsingException e) {
            throw wrapException(e);
        }
        // Every sample must share the first sample's depth, so {8,8,8} passes and {8,8,16} throws;
        // draw() depends on this when it writes only index 0 as BitsPerComponent.
        int bits = tiffData.getBitsPerSample()[0];
        for (int i = 1; i < tiffData.getBitsPerSample().length; i++) {
            try {
                if (tiffData.getBitsPerSample()[i] != bits) {
                    throw new ImageParsingException(messages[0]);
                }
            } catch (ImageParsingException e) {
                throw wrapException(e);
            }
        }
        try {
            // A palette image needs a second PDF object for its colour table stream.
            if (tiffData.getPhotometric() == 3) {
                tiffData.setRequiredPdfObjects(2);
            }
        } catch (ImageParsingException e) {
            throw wrapException(e);
        }
        boolean reverse_bits = false;
        try {
            // TIFF tag 266 is FillOrder; a value of 2 means the bits in each byte are stored
            // lowest-first.
            if (reader.moveTo(266)) {
                reverse_bits = reader.readShort() == 2;
            }
        } catch (ImageParsingException e) {
            try {
                throw wrapException(e);
            } catch (ImageParsingException e2) {
                throw wrapException(e2);
            }
        }
        int[] strip_offsets = null;
        int[] bytes_per_strip = null;
        // Tags 273 and 279 are StripOffsets and StripByteCounts, read as parallel arrays.
        if (reader.moveTo(273)) {
            strip_offsets = reader.readIntArray();
        }
        if (reader.moveTo(279)) {
            bytes_per_strip = reader.readIntArray();
        }
        try {
            // Tag 320 is ColorMap; readInterleavedBytes supplies the palette bytes that draw()
            // uses, three per entry.
            if (reader.moveTo(320)) {
                colorMap = reader.readInterleavedBytes();
            }
        } catch (ImageParsingException e) {
            throw wrapException(e);
        }
        try {
            // Photometric codes follow TIFF: 0 and 1 are gray (white-is-zero and black-is-zero), 2
            // is RGB, 3 is palette, 5 is CMYK and 8 is CIELab. Codes 4, 6 and any other value
            // throw.
            switch (tiffData.getPhotometric()) {
                case 0:
                    colorComponents = 1;
                    break;
                case 1:
                    colorComponents = 1;
                    break;
                case 2:
                    colorComponents = 3;
                    break;
                case 3:
                    tiffData.setRequiredPdfObjects(2);
                    colorComponents = 1;
                    break;
                case 4:
                    throw new ImageParsingException(messages[7]);
                case 5:
                    colorComponents = 4;
                    break;
                case 6:
                    throw new ImageParsingException(messages[2]);
                case 8:
                    colorComponents = 3;
                    break;
                default:
                    throw new ImageParsingException(messages[6]);
            }
        } catch (ImageParsingException e) {
            throw wrapException(e);
        }
        // Sizes the buffer as the sum of all strip byte counts. For counts {100, 60}, the first
        // strip fills bytes 0 to 99 and the second fills bytes 100 to 159. Copying stops at the
        // shorter of the two arrays.
        int total = 0;
        for (int i = 0; i < bytes_per_strip.length; i++) {
            total += bytes_per_strip[i];
        }
        byte[] tempImgData = new byte[total];
        int pos = 0;
        for (int i2 = 0; i2 < strip_offsets.length && i2 < bytes_per_strip.length; i2++) {
            reader.readBytes(strip_offsets[i2], tempImgData, pos, bytes_per_strip[i2]);
            pos += bytes_per_strip[i2];
        }
        if (reverse_bits) {
            try {
                // Called only for FillOrder 2, so that the bytes that follow are in the order the
                // PDF stream will carry.
                super.reverseBitOrder(tempImgData);
            } catch (ImageParsingException e) {
                throw wrapException(e);
            }
        }
        // More samples than colour components means extra samples. These are accepted only for RGB
        // or CMYK, and only when there is exactly one extra, which is then treated as alpha.
        if (colorComponents < tiffData.getSamplesPerPixel()) {
            boolean checkFlag;
            try {
                checkFlag = tiffData.getPhotometric() != 2;
                if (checkFlag) {
                    checkFlag = tiffData.getPhotometric() != 5;
                    if (checkFlag) {
                        throw new ImageParsingException(messages[1]);
                    }
                }
            } catch (ImageParsingException e) {
                try {
                    throw wrapException(e);
                } catch (ImageParsingException e2) {
                    throw wrapException(e2);
                }
            }
            if (tiffData.getSamplesPerPixel() - colorComponents != 1) {
                try {
                    throw new ImageParsingException(messages[5]);
                } catch (ImageParsingException e) {
                    throw wrapException(e);
                }
            }
            try {
                // Tag 338 is ExtraSamples. It throws when the tag is absent or the first short
                // read is 0, and flags associated alpha when the second read returns 1.
                if (!reader.moveTo(338) || reader.readShort() == 0) {
                    throw new ImageParsingException(messages[3]);
                }
                if (reader.readShort() == 1) {
                    hasAssociatedAlpha = true;
                }
                // The soft mask becomes the second PDF object for this image.
                tiffData.setRequiredPdfObjects(2);
                int i3 = 0;
                int i4 = 0;
                int i5 = 0;
                // Little-endian 16-bit samples have their two bytes exchanged in place before
                // splitting, so 0x34 0x12 becomes 0x12 0x34, the high-byte-first order PDF streams
                // use.
                if (tiffData.isLittleEndian() && bits == 16) {
                    // swap the bytes of each 16 bit sample
                    for (int i = 0; i + 1 < tempImgData.length; i += 2) {
                        byte low = tempImgData[i];
                        tempImgData[i] = tempImgData[i + 1];
                        tempImgData[i + 1] = low;
                    }
                }
                // With size 1, a 2x1 image gives alphaData of 2 bytes and imageData of 6 bytes:
                // each 4-byte pixel sends 3 bytes to imageData and 1 to alphaData. With size 2,
                // each 8-byte pixel sends 6 and 2. The loop test requires a whole pixel to remain
                // in the buffer and room in alphaData, so short strip data leaves trailing zeros.
                if (tiffData.getPhotometric() == 2) {
                    // interleaved 8 or 16 bit RGB samples followed by one alpha sample
                    int size = bits == 16 ? 2 : 1;
                    alphaData = new byte[tiffData.getWidth() * tiffData.getHeight() * size];
                    imageData = new byte[alphaData.length * 3];
                    int j = 0;
                    while (i5 + 4 * size - 1 < tempImgData.length && i3 < alphaData.length) {
                        for (int n = 0; n < 3 * size; n++) {
                            imageData[j++] = tempImgData[i5++];
                        }

                        for (int n = 0; n < size; n++) {
                            alphaData[i3++] = tempImgData[i5++];
                        }
                    }
                } else if (bits == 16) {
                    // 16 bit CMYK samples followed by a 16 bit alpha sample
                    alphaData = new byte[tiffData.getWidth() * tiffData.getHeight() * 2];
                    imageData = new byte[alphaData.length * 4];
                    // Each 10-byte pixel sends its 8 CMYK bytes to imageData and 2 alpha bytes to
                    // alphaData; the test checks that 10 bytes remain and that alphaData has room
                    // for both alpha bytes.
                    while (i5 + 9 < tempImgData.length && i3 + 1 < alphaData.length) {
                        for (int n = 0; n < 8; n++) {
                            imageData[i4++] = tempImgData[i5++];
                        }

                        alphaData[i3++] = tempImgData[i5++];
                        alphaData[i3++] = tempImgData[i5++];
                    }
                } else {
                    // 8 bit CMYK samples followed by one alpha sample
                    alphaData = new byte[tiffData.getWidth() * tiffData.getHeight()];
                    imageData = new byte[alphaData.length * 4];
                    // Each 5-byte pixel sends 4 CMYK bytes to imageData and 1 to alphaData.
                    while (i5 + 4 < tempImgData.length && i3 < alphaData.length) {
                        for (int n = 0; n < 4; n++) {
                            imageData[i4++] = tempImgData[i5++];
                        }

                        alphaData[i3++] = tempImgData[i5++];
                    }
                }
                // Returns early so the plain path below cannot replace the colour-only imageData
                // with the full buffer that still holds the alpha samples.
                return;
            } catch (ImageParsingException e) {
                try {
                    throw wrapException(e);
                } catch (ImageParsingException e2) {
                    throw wrapException(e2);
                }
            }
        }
        boolean canUseIt;
        try {
            canUseIt = tiffData.isLittleEndian();
        } catch (ImageParsingException e) {
            try {
                throw wrapException(e);
            } catch (ImageParsingException e2) {
                throw wrapException(e2);
            }
        }
        // Without alpha, little-endian 16-bit data is swapped pairwise into a fresh array. In
        // every other case imageData becomes the strip buffer itself.
        if (canUseIt && bits == 16) {
            // swap the bytes of each 16 bit sample
            imageData = new byte[tempImgData.length];
            for (int i = 0; i + 1 < tempImgData.length; i += 2) {
                imageData[i] = tempImgData[i + 1];
                imageData[i + 1] = tempImgData[i];
            }
        } else {
            try {
                imageData = tempImgData;
            } catch (ImageParsingException e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * XORs each char with instr and with a key that cycles through seven values by index (i2 % 7).
     * It changes the passed array in place and returns the interned result.
     */
    private static String decryptString(final int instr, char[] chars) {
        int length = chars.length;
        for (int i2 = 0; length > i2; i2++) {
            char c = chars[i2];

            int i;
            switch (i2 % 7) {
                case 0:
                    i = 25;
                    break;
                case 1:
                    i = 73;
                    break;
                case 2:
                    i = 46;
                    break;
                case 3:
                    i = 38;
                    break;
                case 4:
                    i = 158;
                    break;
                case 5:
                    i = 65;
                    break;
                default:
                    i = 46;
                    break;
            }

            chars[i2] = (char) (i ^ instr ^ c);
        }
        return new String(chars).intern();
    }

    /**
     * A one-char string has that char XORed with 46 before decryptString applies its own key.
     */
    private static char[] stringToChars(
            final String str) {
        char[] arrChar = str.toCharArray();
        if (arrChar.length < 2) {
            arrChar[0] = (char) (arrChar[0] ^ 46);
        }
        return arrChar;
    }

    /**
     * Returns its argument unchanged, so each throw of its result rethrows the original
     * ImageParsingException. Since the constructor declares no throws clause, that exception type
     * is unchecked.
     */
    private static ImageParsingException wrapException(
            final ImageParsingException ipe) {
        return ipe;
    }

    @Override
    public byte[] getData() {
        // For images with alpha this holds only the colour samples, because the alpha bytes were
        // moved to alphaData.
        return imageData;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // Writes up to three objects in order: the image, then the soft mask if alphaData is set,
        // then the palette stream if colorMap is set.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_Subtype);
        writer.writeName(text_Image);

        try {
            if (tiffData.getInterpolate()) {
                writer.writeName(text_Interpolate);
                writer.writeBoolean(true);
            }
        } catch (ImageParsingException e) {
            throw wrapException(e);
        }
        try {
            writer.writeName(text_Width);
            writer.writeNumber(tiffData.getWidth());
            writer.writeName(text_Height);
            writer.writeNumber(tiffData.getHeight());
            writer.writeName(text_BitsPerComponent);
            writer.writeNumber(tiffData.getBitsPerSample()[0]);
            switch (tiffData.getPhotometric()) {
                // White-is-zero gray gets a Decode of [1 0], which inverts sample values so that 0
                // shows as white.
                case 0:
                    writer.writeName(text_Decode);
                    writer.writeArrayOpen();
                    writer.writeNumber1();
                    writer.writeNumber0();
                    writer.writeArrayClose();
                    writer.writeName(text_ColorSpace);
                    writer.writeName(text_DeviceGray);
                    break;
                case 1:
                    writer.writeName(text_ColorSpace);
                    writer.writeName(text_DeviceGray);
                    break;
                case 2:
                    writer.writeName(text_ColorSpace);
                    writer.writeName(text_DeviceRGB);
                    break;
                case 3:
                    writer.writeName(text_ColorSpace);
                    writer.writeArrayOpen();
                    writer.writeName(text_Indexed);
                    writer.writeName(text_DeviceRGB);
                    // The Indexed hival is the highest palette index: a 768-byte colour map holds
                    // 256 RGB entries, giving 255.
                    writer.writeNumber(colorMap.length / 3 - 1);
                    // The palette reference comes from getObjectNumber(1), the same offset used
                    // for the soft mask.
                    int obj = writer.getObjectNumber(1);
                    writer.writeReference(obj);
                    writer.writeArrayClose();
                    break;
                case 4:
                    throw new ImageParsingException(messages[7]);
                case 5:
                    writer.writeName(text_ColorSpace);
                    writer.writeName(text_DeviceCMYK);
                    break;
                case 6:
                    throw new ImageParsingException(messages[2]);
                case 8:
                    writer.writeName(text_ColorSpace);
                    writer.writeName(text_Lab);
                    break;
                default:
                    throw new ImageParsingException(messages[6]);
            }
        } catch (ImageParsingException e) {
            throw wrapException(e);
        }
        try {
            writer.writeName(text_Length);
            writer.writeNumber(imageData.length);
            if (alphaData != null) {
                writer.writeName(smaskName);
                // The SMask entry points through getObjectNumber(1); the mask object is the next
                // one this method writes after closing the image.
                int objectNum = writer.getObjectNumber(1);
                writer.writeReference(objectNum);
            }
        } catch (ImageParsingException e) {
            throw wrapException(e);
        }
        try {
            writer.writeDictionaryClose();
            writer.writeStream(imageData, imageData.length);
            writer.writeEndObject();
            if (alphaData != null) {
                writer.writeBeginObject();
                writer.writeDictionaryOpen();
                writer.writeName(text_Type);
                writer.writeName(text_XObject);
                writer.writeName(text_Subtype);
                writer.writeName(text_Image);
                writer.writeName(text_Width);
                writer.writeNumber(tiffData.getWidth());
                writer.writeName(text_Height);
                writer.writeNumber(tiffData.getHeight());
                writer.writeName(text_BitsPerComponent);
                // The mask depth follows the image, using 16 for 16-bit samples and 8 for every
                // other depth.
                writer.writeNumber(tiffData.getBitsPerSample()[0] == 16 ? 16 : 8);
                if (hasAssociatedAlpha) {
                    switch (tiffData.getPhotometric()) {
                        case 0:
                            writer.writeName(rgbName);
                            break;
                        case 1:
                            writer.writeName(rgbName);
                            break;
                        case 2:
                            writer.writeName(grayName);
                            break;
                        case 3:
                            writer.writeName(grayName);
                            break;
                        case 5:
                            writer.writeName(cmykName);
                            break;
                        case 8:
                            writer.writeName(grayName);
                            break;
                    }
                    // the value of Matte: a colour of the parent image
                    writer.writeArrayOpen();
                    // Matte lists one zero per colour component of the parent image, so RGB gives
                    // [0 0 0] and CMYK gives [0 0 0 0].
                    for (int i = 0; i < colorComponents; i++) {
                        writer.writeNumber0();
                    }
                    writer.writeArrayClose();
                }
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceGray);
                writer.writeName(text_Length);
                writer.writeNumber(alphaData.length);
                writer.writeDictionaryClose();
                writer.writeStream(alphaData, alphaData.length);
                writer.writeEndObject();
            }
        } catch (ImageParsingException e) {
            try {
                throw wrapException(e);
            } catch (ImageParsingException e2) {
                throw wrapException(e2);
            }
        }
        try {
            // The palette stream is written whenever the ColorMap tag was read, whatever the
            // photometric value.
            if (colorMap != null) {
                writer.writeBeginObject();
                writer.writeDictionaryOpen();
                writer.writeName(text_Length);
                writer.writeNumber(colorMap.length);
                writer.writeDictionaryClose();
                writer.writeStream(colorMap, colorMap.length);
                writer.writeEndObject();
            }
        } catch (ImageParsingException e) {
            throw wrapException(e);
        }
    }
}
