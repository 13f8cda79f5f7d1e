/*
 * Holds a plain byte range until setEncrypter is called. That call encrypts the range into the
 * shared OutputBuffer and repoints the segment at the written bytes. After that, getEncodedSize
 * and writeTo report and copy the encrypted bytes rather than the source. Before it, the segment
 * behaves like a plain byte copy.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/*
 * Byte range that is encrypted into the output buffer once an encrypter
 * is set.
 */

public class EncryptableBytesSegment extends PdfSegment implements Encryptable
{
    private byte[] data;
    private int offset;
    private int length;

    EncryptableBytesSegment(byte[] bytes, int off, int len)
    {
        this.data = bytes;
        this.offset = off;
        this.length = len;
    }

    private static final String errorPrefix = xorDecode(0x4,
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

    @Override
    public void setEncrypter(OutputBuffer o, int objectIndex)
    {
        // The source array and offset are saved first, because this.data and this.offset are
        // overwritten with the buffer location below.
        byte[] bytes = this.data;
        String label = PdfObject.getLabel();
        int off = this.offset;
        Encrypter encrypter = o.getEncrypter();
        reserve:
        {
            if (encrypter.getVariant() == EncryptionVariant.AES)
            {
                // two hex digits for each byte of the initialization vector and the padded data
                int msgLen = length * 2 + 32;
                // Padding is 1 to 16 bytes, so 2 to 32 hex digits. For length 10 it is
                // 2*(16-6)=12, msgLen is 20+32+12=64 and 66 bytes are reserved. For length 32 a
                // full extra block of 32 digits is added.
                int pad = 2 * (16 - length % 16);
                msgLen += pad;

                o.ensureCapacity(2 + msgLen);
                if (label == null)
                    break reserve;
            }
            o.ensureCapacity(2 + length*2);
        }
        // From here on the segment describes the bytes written into the buffer, starting at its
        // current position.
        this.data = o.getBuffer();
        this.offset = o.getPosition();
        // The encrypter is reset with this object's index before any byte is encrypted.
        encrypter.reset(objectIndex);

        if (encrypter.getVariant() == EncryptionVariant.AES)
        {
            // AES encrypts the copied range as one message. The result can be longer than the
            // input, which is why length is recomputed from the buffer position afterwards.
            byte[] buffer = new byte[length];
            System.arraycopy(bytes, off, buffer, 0, length);
            buffer = encrypter.encrypt(buffer);
            for (int i = 0; i < buffer.length; ++i)
            {
                o.writeByte(buffer[i]);
                if (label != null)
                    break;
            }
            this.length = o.position - this.offset;
            if (label == null)
                return;
        }

        // The other variant encrypts byte by byte, reading from the saved source range.
        int ceiling = off + length;
        for (int i = off; i < ceiling; ++i)
        {
            o.writeByte(encrypter.encrypt(bytes[i]));
            if (label != null)
                break;
        }
        this.length = o.position - this.offset;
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
                m = 40;
                break;
            case 1:
                m = 222;
                break;
            case 2:
                m = 176;
                break;
            case 3:
                m = 27;
                break;
            case 4:
                m = 27;
                break;
            case 5:
                m = 13;
                break;
            case 6:
            default:
                m = 198;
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
            chars[0] = (char)(chars[0] ^ ((char)0xc6));
        }
        return chars;
    }
}
