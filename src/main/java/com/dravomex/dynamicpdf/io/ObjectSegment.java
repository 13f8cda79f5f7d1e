/*
 * Emits an indirect reference to a PdfObject: the object's encoded number followed by " 0 R",
 * which is generation zero. The reported size is the number's byte length plus those 4 bytes, so
 * an object whose number encodes to 3 bytes takes 7. A failure while writing the trailer becomes a
 * GeneratorException, and the object's own writeData reports its failures the same way.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output token for writing a PDF object.
 */

class ObjectSegment extends PdfSegment
{
    private PdfObject object;

    ObjectSegment(PdfObject object)
    {
        this.object = object;
    }

    private static final String errorPrefix = xorDecode(0x62,
            splitChars(""));

    private static byte[] trailerBytes;

    static
    {
        trailerBytes = new byte[] {' ', '0', ' ', 'R'};
    }

    @Override
    int getEncodedSize()
    {
        return this.object.getDataLength()+4;
    }

    @Override
    void writeTo(OutputStream stream)
    {
        // The number comes first and the trailer after, matching the 4 bytes added in
        // getEncodedSize.
        this.object.writeData(stream);
        try
        {
            stream.write(trailerBytes, 0, trailerBytes.length);
        }
        catch (IOException ioe)
        {
            throw new GeneratorException(errorPrefix + ioe);
        }
    }

    /**
     * Exposes the referenced object so callers can reach it from the segment.
     */
    PdfObject getObject()
    {
        return this.object;
    }

    private static String xorDecode(int k, char[] data)
    {
        int s = data.length;
        for (int i = 0; s > i; i++)
        {
            char c = data[i];
            int m = 0;
            switch (i % 7)
            {
            case 0:
                m = 95;
                break;
            case 1:
                m = 15;
                break;
            case 2:
                m = 227;
                break;
            case 3:
                m = 134;
                break;
            case 4:
                m = 72;
                break;
            case 5:
                m = 235;
                break;
            case 6:
            default:
                m = 207;
            }
            int x = (k ^ m) ^ c;
            data[i] = (char)x;
        }
        return new String(data).intern();
    }

    private static char[] splitChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ ((char)0xcf));
        }
        return chars;
    }
}
