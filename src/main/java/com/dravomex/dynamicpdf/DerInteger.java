/*
 * Encodes and decodes DER INTEGER values. encode trims an int to its shortest two's complement
 * form and wraps it with tag 0x02, and decode rebuilds an int from content bytes by sign-extending
 * from the first byte.
 */
package com.dravomex.dynamicpdf;

/**
 * DER encoding and decoding of an ASN.1 INTEGER.
 */
class DerInteger
{
    DerInteger()
    {
    }

    /**
     * Encodes an integer in the fewest two's complement bytes.
     */
    byte[] encode(int value)
    {
        int count = 4;
        while (count > 1)
        {
            int top = (value >> ((count - 1) * 8)) & 0xFF;
            int next = (value >> ((count - 2) * 8)) & 0x80;
            // A leading 0x00 can be dropped only if the next byte's top bit is clear, and a
            // leading 0xFF only if it is set, so the sign survives: 128 keeps two bytes, 00 80,
            // while 127 and -1 shrink to 7F and FF.
            if ((top == 0x00 && next == 0) || (top == 0xFF && next != 0))
            {
                count--;
            }
            else
            {
                break;
            }
        }
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++)
        {
            bytes[i] = (byte)(value >> ((count - 1 - i) * 8));
        }
        return encode(bytes);
    }

    /**
     * Encodes the two's complement bytes of an integer (as from BigInteger.toByteArray()).
     */
    byte[] encode(byte[] value)
    {
        return new LengthReader().encodeTlv((byte)0x02, value);
    }

    /**
     * Decodes the two's complement content bytes of an integer.
     */
    int decode(byte[] content)
    {
        // Starting from -1 when the first byte is negative sign-extends the result, so a single
        // byte FF decodes to -1.
        int value = content.length > 0 && content[0] < 0 ? -1 : 0;
        for (int i = 0; i < content.length; i++)
        {
            value = (value << 8) | (content[i] & 0xFF);
        }
        return value;
    }
}
