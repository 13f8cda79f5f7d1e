/*
 * Turns a byte array into an array twice as long, holding two ASCII hex digits per byte with the
 * high nibble first. Each digit comes from indexing a sixteen-entry table, and the class keeps no
 * state.
 */
package com.dravomex.dynamicpdf;

/**
 * Encodes bytes as upper case hexadecimal digits.
 */
public class HexEncoder
{
    private static final byte[] digits = new byte[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private HexEncoder()
    {
    }

    /**
     * Encodes the given bytes, two hexadecimal digits for each byte.
     * 
     * @param data
     *            the bytes to encode
     * @return the ASCII bytes of the hexadecimal digits
     */
    public static byte[] encode(byte[] data)
    {
        byte[] result = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++)
        {
            // The shift keeps the sign of a negative byte, so the mask is needed. For 0xAB (-85),
            // -85 >> 4 is -6, and -6 & 0x0F is 10, giving 'A'. The next line gives 'B' from 0x0B.
            result[i * 2] = digits[(data[i] >> 4) & 0x0F];
            result[i * 2 + 1] = digits[data[i] & 0x0F];
        }
        return result;
    }
}
