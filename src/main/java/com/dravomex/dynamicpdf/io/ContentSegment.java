/*
 * Wraps the bytes of a PdfContent in the PDF stream keywords. writeTo emits "stream\n", lets the
 * content write itself, then emits "\nendstream". getEncodedSize predicts exactly that output, so
 * the two must change together if the header or trailer bytes change.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output token for writing content from a
 * {@link PdfContent PdfContent} class to a stream.
 */

class ContentSegment extends PdfSegment
{
    private PdfContent content;

    ContentSegment(PdfContent content)
    {
        this.content = content;
    }

    private static final String errorPrefix = xorDecode(0x53, splitChars(""));

    private static byte[] headerBytes;
    private static byte[] trailerBytes;

    static
    {
        headerBytes = new byte[] {'s', 't', 'r', 'e', 'a', 'm', '\n'};
        trailerBytes = new byte[] {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};
    }

    @Override
    int getEncodedSize()
    {
        // 17 is the 7-byte header plus the 10-byte trailer, so content of 100 bytes encodes to
        // 117.
        return this.content.getLength() + 17;
    }

    @Override
    void writeTo(OutputStream stream)
    {
        try
        {
            // Order matters because the keywords must bracket the content. An IOException at any
            // step aborts the rest with a GeneratorException.
            stream.write(headerBytes, 0, headerBytes.length);

            this.content.writeTo(stream);

            stream.write(trailerBytes, 0, trailerBytes.length);
        }
        catch (IOException ioe)
        {
            throw new GeneratorException(errorPrefix + ioe);
        }
    }

    /**
     * Uses the same position-keyed XOR as the other segment classes, with this class's own masks,
     * and overwrites the input array.
     */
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
                m = 109;
                break;
            case 1:
                m = 72;
                break;
            case 2:
                m = 75;
                break;
            case 3:
                m = 189;
                break;
            case 4:
                m = 3;
                break;
            case 5:
                m = 26;
                break;
            case 6:
            default:
                m = 19;
            }
            int x = (k ^ m) ^ c;
            data[i] = (char)x;
        }
        return new String(data).intern();
    }

    /**
     * Only a single-character input is altered, by XOR with 0x13. Input of any other length passes
     * through as it is.
     */
    private static char[] splitChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ ((char)0x13));
        }
        return chars;
    }
}
