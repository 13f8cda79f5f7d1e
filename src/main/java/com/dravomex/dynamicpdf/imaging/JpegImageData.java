/*
 * Wraps a JPEG image so it can be embedded in a PDF without re-encoding. A constructor loads every
 * byte from a file or byte input, and readImage checks the header, then walks segments with
 * JpegSegmentReader up to the start-of-scan marker. It takes size, precision and component count
 * from a start-of-frame segment and scale from the JFIF APP0 density. draw writes these values
 * into an image XObject dictionary with a DCTDecode filter, followed by the untouched bytes as the
 * stream. The getters return the parsed values, so they only hold real data once a constructor has
 * finished.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.ByteSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileByteSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class JpegImageData extends ImageData
{

    /**
     * Filled by the static block below; isValid(String) compares against entries 0 to 2, and entry
     * 3 is the message thrown when the header check fails.
     */
    private final static String[] lookupStrings;

    static
    {
        // Unpacks the encoded string table; each part is prefixed by its length
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\003';
        int position = -1;
        while (encodedLength > 0)
        {
            // position points at the length character before the next part and starts at -1, so
            // the first part begins at index 0 with the initial length of three; the character
            // right after each part gives the next part's length.
            int start = position + 1;
            strings[count++] = decodeString(151, getCharArrayFromStringLiteral(encoded.substring(start, start + partLength)));
            position = start + partLength;
            if (position >= encodedLength)
            {
                break;
            }
            partLength = encoded.charAt(position);
        }

        // The second table uses key 4 and a starting length of four, and its entries go after the
        // first table's entries because count is shared.
        encoded = "";
        encodedLength = encoded.length();
        partLength = '\004';
        position = -1;
        while (encodedLength > 0)
        {
            int start = position + 1;
            strings[count++] = decodeString(4, getCharArrayFromStringLiteral(encoded.substring(start, start + partLength)));
            position = start + partLength;
            if (position >= encodedLength)
            {
                break;
            }
            partLength = encoded.charAt(position);
        }

        lookupStrings = strings;
    }

    /**
     * filterName is written as the /Filter entry in draw, and decodeArray is the key for the
     * /Decode array on four-component images.
     */
    private final static byte filterName[];
    private final static byte decodeArray[];

    static
    {
        filterName = (new byte[] {
            'D', 'C', 'T', 'D', 'e', 'c', 'o', 'd', 'e'
        });
        decodeArray = (new byte[] {
            'D', 'e', 'c', 'o', 'd', 'e'
        });
    }

    private int width;
    private int height;
    /**
     * draw writes a single indirect object, so one PDF object is reported.
     */
    private int pdfObjectCount;
    /**
     * The default 0.24 equals 72/300, the point size of one pixel at 300 dpi; readDensity replaces
     * it when an APP0 segment is read.
     */
    private float scaleX;
    private float scaleY;
    private int bitsPerComponent;
    private int componentCount;
    /**
     * Holds the whole JPEG file, which is parsed for its header values and also written unchanged
     * as the stream.
     */
    private byte imageBytes[];

    JpegImageData(ByteArrayInput input)
    {
        width = 0;
        pdfObjectCount = 1;
        scaleX = 0.24F;
        scaleY = 0.24F;
        readImage(input);
    }

    public JpegImageData(String s)
        throws FileNotFoundException
    {
        width = 0;
        pdfObjectCount = 1;
        scaleX = 0.24F;
        scaleY = 0.24F;
        // Reads the whole file through a FileByteSource and closes the source once readImage
        // returns.
        java.io.FileInputStream fileinputstream = new java.io.FileInputStream(s);
        FileByteSource filebytesource = new FileByteSource(fileinputstream);
        readImage(filebytesource);
        filebytesource.close();
    }

    /**
     * Java bytes are signed, so 0xFF arrives as -1 and becomes 255; the marker comparisons against
     * 255 and 216 depend on this.
     */
    private static int toUnsigned(byte value)
    {
        int i = value;
        if (i < 0)
        {
            i += 256;
        }
        return i;
    }

    private void readDensity(JpegSegmentReader jpegsegmentreader)
    {
        // Skips 7 bytes so the reader sits on the units byte, which is followed by the horizontal
        // and vertical densities as unsigned 16-bit values.
        jpegsegmentreader.skip(7);
        boolean flag = ImageData.isNotShortCircuit();
        byte units = jpegsegmentreader.readByte();
        int i = jpegsegmentreader.readUInt16();
        int j = jpegsegmentreader.readUInt16();
        // A zero density gives no usable ratio and would divide by zero below, so a fixed scale of
        // 0.75 is used.
        if (i <= 0 || j <= 0)
        {
            scaleX = 0.75F;
            scaleY = 0.75F;
            return;
        }
        // Density units: 0 = aspect ratio only, 1 = dots per inch, 2 = dots per centimetre
        switch (units)
        {
            case 0:
                // Only the ratio matters here; dividing the sum by 0.48 makes the two scales
                // average 0.24, e.g. densities 2 and 1 give f = 6.25, scaleX 0.32 and scaleY 0.16.
                float f = (float)(i + j) / 0.48F;
                scaleX = (float)i / f;
                scaleY = (float)j / f;
                if (flag)
                {
                    return;
                }
                // fall through

            case 1:
                // 72 points per inch divided by dots per inch, so 300 dpi gives 0.24.
                scaleX = 72F / (float)i;
                scaleY = 72F / (float)j;
                if (flag)
                {
                    return;
                }
                // fall through

            case 2:
                // 28.346457 is 72/2.54, the number of points per centimetre, so 118 dots per
                // centimetre gives about 0.2402.
                scaleX = 28.346457F / (float)i;
                scaleY = 28.346457F / (float)j;
                return;

            default:
                return;
        }
    }

    private void readImage(ByteSource bytesource)
    {
        // The source length sizes the buffer, and the whole image is read in one call before any
        // parsing.
        imageBytes = new byte[bytesource.length()];
        boolean flag = ImageData.isNotShortCircuit();
        bytesource.read(imageBytes, 0, bytesource.length());
// Reaching the throw needs a first byte other than 255; without 255 there, parsing still goes on
// when the second byte is 216 or the third is 255.
label0:
        {
label1:
            {
                if (toUnsigned(imageBytes[0]) == 255)
                {
                    break label0;
                }
                if (toUnsigned(imageBytes[1]) != 216)
                {
                    if (toUnsigned(imageBytes[2]) != 255)
                    {
                        break label1;
                    }
                }
                break label0;
            }
            throw new ImageParsingException(lookupStrings[3]);
        }
        JpegSegmentReader jpegsegmentreader = new JpegSegmentReader(imageBytes);
        // nextMarker returns the next marker code; 218 is start of scan, after which compressed
        // data follows, so no further header segments are read.
        int i = jpegsegmentreader.nextMarker();
        // Reads segments up to the start of scan marker
        while (i != 218)
        {
            switch (i)
            {
            // start of frame
            case 192:
            // SOF0, SOF1 and SOF2 share one layout, with a precision byte, then height before
            // width, then the component count.
            case 193:
            case 194:
                bitsPerComponent = toUnsigned(jpegsegmentreader.readByte());
                height = jpegsegmentreader.readUInt16();
                width = jpegsegmentreader.readUInt16();
                componentCount = toUnsigned(jpegsegmentreader.readByte());
                // flag decides whether the frame case stops here or carries on into the density
                // read.
                if (flag)
                {
                    break;
                }
                // fall through

            // APP0 segment
            case 224:
                readDensity(jpegsegmentreader);
                break;

            default:
                break;
            }
            i = jpegsegmentreader.nextMarker();
            // When flag is false the loop ends after the first segment it handles.
            if (!flag)
            {
                break;
            }
        }

    }

    /**
     * XORs each character in place with i and with a key that cycles through seven values by
     * position, then interns the result.
     */
    private static String decodeString(int i, char chars[])
    {
        int j = chars.length;
        for (int k = 0; j > k; k++)
        {
            int l = k % 7;
            char c;
            switch (l)
            {
            case 0: // '\0'
                c = 'Î';
                break;

            case 1: // '\001'
                c = '\217';
                break;

            case 2: // '\002'
                c = '\f';
                break;

            case 3: // '\003'
                c = '\224';
                break;

            case 4: // '\004'
                c = '?';
                break;

            case 5: // '\005'
                c = 'Ñ';
                break;

            default:
                c = '\031';
                break;
            }
            c = (char)(c ^ i ^ chars[k]);
            chars[k] = c;
        }

        return (new String(chars)).intern();
    }

    /**
     * A single-character part gets an extra XOR with 25 before decodeString sees it.
     */
    private static char[] getCharArrayFromStringLiteral(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 25;
        }
        return chars;
    }

    /**
     * Returns true when s equals any of the first three decoded table entries; the catch rethrows
     * the exception unchanged.
     */
    public static boolean isValid(String s)
    {
        try
        {
            if (s.equals(lookupStrings[0]) || s.equals(lookupStrings[2]) || s.equals(lookupStrings[1]))
            {
                return true;
            }
        }
        catch (ImageParsingException imageparsingexception)
        {
            throw imageparsingexception;
        }
        return false;
    }

    /**
     * Checks for the 0xFF 0xD8 start-of-image marker followed by the 0xFF that begins the next
     * marker; an array with fewer than three bytes can throw ArrayIndexOutOfBoundsException, which
     * the catch does not handle.
     */
    public static boolean isValid(byte data[])
    {
        try
        {
            if (toUnsigned(data[0]) == 255)
            {
                return toUnsigned(data[1]) == 216 && toUnsigned(data[2]) == 255;
            }
        }
        catch (ImageParsingException imageparsingexception)
        {
            throw imageparsingexception;
        }
        return false;
    }

    /**
     * Writes one indirect object holding the image dictionary followed by the stream, so the
     * object count reported by getRequiredPdfObjects matches it.
     */
    @Override
    public void draw(DocumentWriter documentwriter)
    {
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        boolean flag = ImageData.isNotShortCircuit();
        documentwriter.writeName(super.text_Type);
        documentwriter.writeName(super.text_XObject);
        documentwriter.writeName(super.text_SubType);
        documentwriter.writeName(super.text_Image);
        if (super.getInterpolate())
        {
            documentwriter.writeName(interpolateKey);
            documentwriter.writeBoolean(true);
        }
        documentwriter.writeName(widthKey);
        documentwriter.writeNumber(width);
        documentwriter.writeName(heightKey);
        documentwriter.writeNumber(height);
        documentwriter.writeName(bitsPerComponentKey);
        documentwriter.writeNumber(bitsPerComponent);
        // The colour space comes from the component count: 1 gives gray, 4 gives CMYK, and any
        // other count gives RGB; flag controls whether each case stops.
        switch (componentCount)
        {
        case 1:
            documentwriter.writeName(colorSpaceKey);
            documentwriter.writeName(deviceGrayName);
            if (flag)
            {
                break;
            }
            // fall through

        case 4:
            documentwriter.writeName(colorSpaceKey);
            documentwriter.writeName(deviceCmykName);
            // Each pair of values in the Decode array maps a component's range from 1 down to 0,
            // which inverts all four CMYK channels.
            documentwriter.writeName(decodeArray);
            documentwriter.writeArrayOpen();
            documentwriter.writeNumber1();
            documentwriter.writeNumber0();
            documentwriter.writeNumber1();
            documentwriter.writeNumber0();
            documentwriter.writeNumber1();
            documentwriter.writeNumber0();
            documentwriter.writeNumber1();
            documentwriter.writeNumber0();
            documentwriter.writeArrayClose();
            if (flag)
            {
                break;
            }
            // fall through

        default:
            documentwriter.writeName(colorSpaceKey);
            documentwriter.writeName(deviceRgbName);
            break;
        }
        // DCTDecode tells the PDF reader that the stream is JPEG data, so imageBytes can be
        // written unchanged, with Length set to their byte count.
        documentwriter.writeName(super.text_Filter);
        documentwriter.writeArrayOpen();
        documentwriter.writeName(filterName);
        documentwriter.writeArrayClose();
        documentwriter.writeName(super.text_Length);
        documentwriter.writeLength(imageBytes.length);
        documentwriter.writeDictionaryClose();
        documentwriter.writeStream(imageBytes, imageBytes.length);
        documentwriter.writeEndObject();
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getRequiredPdfObjects()
    {
        return pdfObjectCount;
    }

    @Override
    public float getScaleX()
    {
        return scaleX;
    }

    @Override
    public float getScaleY()
    {
        return scaleY;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

	/**
	 * Returns the internal array itself rather than a copy, so changes a caller makes also reach
	 * what draw writes.
	 */
	@Override
	public byte[] getData() {
		return imageBytes;
	}

}
