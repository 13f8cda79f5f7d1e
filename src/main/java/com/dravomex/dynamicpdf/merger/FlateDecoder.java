/*
 * Inflates a zlib-compressed stream one fixed-size row at a time for the StreamDecoder base, which
 * calls decompress once per entry and reads the type, offset and generation fields from the row it
 * returns. The constructor gives the whole compressed byte range to one Inflater. Each decompress
 * call continues from where the previous inflate stopped, so rows come back in stream order. The
 * same buffer is refilled and returned on every call.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * This class implements the logic for decoding a zip compressed array of data
 * into its raw binary form.
 */
class FlateDecoder extends StreamDecoder {
    /**
     * Text put in front of the inflater's failure message in decompress; it is built once, when
     * the class loads.
     */
    private static final String errorPrefix = decodeChars(20,
            toKeyChars(""));
    /**
     * Field initializers run after the superclass constructor, so getRowLength already holds the
     * width summed from W; for W [1 2 1] this buffer is 4 bytes.
     */
    private byte[] buffer = new byte[super.getRowLength()];
    private Inflater inflater;

    FlateDecoder(byte[] data, int offset, int length, int size,
                 PdfArray index, PdfArray w) {
        // A start of 0 means rows carry no leading tag byte, so the first field begins at byte 0
        // of each row.
        super(size, index, w, 0);
        inflater = new Inflater();
        inflater.setInput(data, offset, length);
    }

    /**
     * XORs each char in place with one of seven fixed masks picked by index modulo 7, then with
     * key, and returns the interned result.
     */
    private static String decodeChars(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char ch = chars[index];
            if (index % 7 == 0) {
                ch ^= 0xB1;
            } else
            if (index % 7 == 1) {
                ch ^= 0xD9;
            } else
            if (index % 7 == 2) {
                ch ^= 0x94;
            } else
            if (index % 7 == 3) {
                ch ^= 0xDB;
            } else
            if (index % 7 == 4) {
                ch ^= 0x28;
            } else
            if (index % 7 == 5) {
                ch ^= 0xBE;
            } else {
                ch ^= 0x5A;
            }
            chars[index] = (char) (ch ^ key);
        }
        return (new String(chars).intern());
    }

    /**
     * A one-character input has that character XORed with 0x5A; any other length is returned
     * unchanged.
     */
    private static char[] toKeyChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x5A;
        }
        return result;
    }

    @Override
    protected byte[] decompress() {
        try {
            // A DataFormatException from corrupt input is rethrown as GeneratorException carrying
            // the prefix and the original exception text.
            inflater.inflate(buffer, 0, buffer.length);
        } catch (DataFormatException e) {
            throw new GeneratorException(errorPrefix + e);
        }
        return buffer;
    }
}
