/*
 * Writes a caller-supplied slice of a byte array to an output stream unchanged. It reports that
 * slice's length as its encoded size, so size planning and writing agree. The array is held by
 * reference, so any change to it before writeTo shows up in the output. Stream failures surface as
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output token that writes a range of bytes unchanged.
 */
class BytesSegment extends PdfSegment
{
    private byte[] data;
    private int offset;
    private int length;

    BytesSegment(byte[] bytes, int off, int len)
    {
        this.data = bytes;
        this.offset = off;
        this.length = len;
    }

    /**
     * Computed once at class load, then put in front of the IOException text in the thrown
     * GeneratorException.
     */
    private static final String errorPrefix = xorDecode(0xb1,
            splitChars(""));

    @Override
    int getEncodedSize()
    {
        return this.length;
    }

    @Override
    void writeTo(OutputStream stream)
    {
        try
        {
            stream.write(this.data, this.offset, this.length);
        }
        catch (IOException ioe)
        {
            throw new GeneratorException(errorPrefix + ioe);
        }
    }

    /**
     * Rewrites each char in place as key XOR a mask picked by its position modulo 7, then returns
     * the interned string of the result.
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
                m = 124;
                break;
            case 1:
                m = 65;
                break;
            case 2:
                m = 46;
                break;
            case 3:
                m = 54;
                break;
            case 4:
                m = 181;
                break;
            case 5:
                m = 104;
                break;
            case 6:
            default:
                m = 69;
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
            chars[0] = (char)(chars[0] ^ ((char)0x45));
        }
        return chars;
    }
}
