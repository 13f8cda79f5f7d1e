/*
 * Writes a PdfContent as an encrypted PDF stream body. setEncrypter stores the buffer's encrypter
 * and the object index. writeTo resets that encrypter and brackets the content's own encrypted
 * output with "stream\n" and "\nendstream", wrapping any IOException in GeneratorException.
 * getEncodedSize uses the same sizing rule as the byte-range variant, measured on the content's
 * length, and needs setEncrypter to have run first.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output token to encrypt and write a content stream.
 */
public class EncryptedContentSegment extends PdfSegment
    implements Encryptable
{
    private int encrypterIndex = -1;
    private Encrypter encrypter = null;
    private PdfContent content;

    EncryptedContentSegment(PdfContent content)
    {
        this.content = content;
    }

    private static final String errorPrefix = xorDecode(0x41,
            splitChars(""));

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
        if (encrypter.getVariant() == EncryptionVariant.AES)
        {
            // Content of 32 bytes gets a full extra padding block: 32+16+16=64, and with the 17
            // bytes of keywords the total is 81.
            int blen = this.content.getLength();
            int msgLen = blen + 16;
            int pad = 16 - blen % 16;
            msgLen += pad;

            int objNumLen = 1;
            int genNumLen = 1;
            return (objNumLen + genNumLen + msgLen + 15);
        }
        // Non-AES output keeps the content length, plus 17 for the keywords.
        return (content.getLength() + 17);
    }

    @Override
    void writeTo(OutputStream stream)
    {
        try
        {
            stream.write(headerBytes, 0, headerBytes.length);

            encrypter.reset(encrypterIndex);
            // The content writes itself through the encrypter, so this segment never holds the
            // encrypted bytes.
            this.content.writeEncrypted(stream, this.encrypter);

            stream.write(trailerBytes, 0, trailerBytes.length);
        }
        catch (IOException ioe)
        {
            throw new GeneratorException(errorPrefix + ioe);
        }
    }

    @Override
    public void setEncrypter(OutputBuffer o, int objectIndex)
    {
        this.encrypter = o.getEncrypter();
        this.encrypterIndex = objectIndex;
    }

    /**
     * Position-keyed XOR with this class's masks; it overwrites the given array.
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
                m = 220;
                break;
            case 1:
                m = 251;
                break;
            case 2:
                m = 113;
                break;
            case 3:
                m = 42;
                break;
            case 4:
                m = 53;
                break;
            case 5:
                m = 192;
                break;
            case 6:
            default:
                m = 147;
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
            chars[0] = (char)(chars[0] ^ ((char)0x93));
        }
        return chars;
    }
}
