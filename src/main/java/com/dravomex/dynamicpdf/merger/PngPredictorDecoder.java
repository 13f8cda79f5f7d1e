/*
 * Inflates rows that each begin with a PNG filter-type byte, then undoes that filter against the
 * previously decoded row, so StreamDecoder gets plain rows. Passing 1 to the superclass makes
 * field reading start after the tag byte. Two row buffers swap roles after each call. The returned
 * array is overwritten by the next decompress call, and rows must be decoded in order because each
 * one depends on the row before it, which starts as all zeros.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * This class implements the logic for decoding a data steam that uses a Zip
 * compression algorithm, combined with the PNG algorithm.
 */
class PngPredictorDecoder extends StreamDecoder {
    private static final String errorPrefix = decodeChars(206,
            toKeyChars(""));
    /**
     * Row buffers include the leading tag byte; they are sized after the superclass constructor
     * has set rowLength.
     */
    private byte[] current = new byte[super.getRowLength()];
    private byte[] previous = new byte[super.getRowLength()];
    private Inflater inflater;

    PngPredictorDecoder(byte[] data, int offset, int length, int size,
                        PdfArray index, PdfArray w) {
        super(size, index, w, 1);
        inflater = new Inflater();
        inflater.setInput(data, offset, length);
    }

    /**
     * Predicts from left, above and upper-left, choosing whichever is closest to a + b - c, with
     * ties going to a, then b. For example, a=10, b=20, c=5 gives p=25 and distances 15, 5 and 20,
     * so b is returned.
     */
    private byte paethPredict(byte a, byte b, byte c) {
        byte result;
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        if ((pa <= pb) && (pa <= pc)) {
            result = a;
        } else if (pb <= pc) {
            result = b;
        } else {
            result = c;
        }
        return result;
    }

    private static String decodeChars(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char ch = chars[index];
            if (index % 7 == 0) {
                ch ^= 0x0E;
            } else
            if (index % 7 == 1) {
                ch ^= 0xCA;
            } else
            if (index % 7 == 2) {
                ch ^= 0x55;
            } else
            if (index % 7 == 3) {
                ch ^= 0xEF;
            } else
            if (index % 7 == 4) {
                ch ^= 0x17;
            } else
            if (index % 7 == 5) {
                ch ^= 0x9E;
            } else {
                ch ^= 0x31;
            }
            chars[index] = (char) (ch ^ key);
        }
        return (new String(chars).intern());
    }

    private static char[] toKeyChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x31;
        }
        return result;
    }

    /**
     * Maps the byte range -128..-1 to 128..255; -1 becomes 255, and non-negative values are
     * unchanged.
     */
    private static int toUnsigned6(byte b) {
        int result = b;
        if (result < 0) {
            return result + 256;
        }
        return result;
    }

    private static GeneratorException unwrap(GeneratorException e){return e;}

    @Override
    protected byte[] decompress() {
        int[] checkFlags = PdfObject.getCheckFlags();
        try {
            inflater.inflate(current, 0, current.length);
        } catch (DataFormatException e) {
            throw new GeneratorException(errorPrefix + e);
        }

        // Tag 1 adds the left neighbour, 2 adds the byte above, 3 adds the average of left and
        // above, and 4 adds the Paeth prediction. Tag 0 and unknown tags leave the row as
        // inflated. Additions wrap modulo 256 through byte arithmetic.
        switch (current[0]) {
            case 1:
                // Starts at 2 because index 0 is the tag, so the first data byte at index 1 has no
                // left neighbour.
                for (int i = 2; i < current.length; i++) {
                    current[i] += current[i - 1];
                    if (checkFlags == null) {
                        break;
                    }
                }
                if (checkFlags != null) {
                    break;
                }
            case 2:
                for (int i = 1; i < current.length; i++) {
                    current[i] += previous[i];
                    if (checkFlags == null) {
                        break;
                    }
                }
                if (checkFlags != null) {
                    break;
                }
            case 3:
                // The first data byte averages with a left value of 0; for example, a byte above
                // of 200 (stored as -56) adds 100.
                current[1] += (byte) (toUnsigned6(previous[1]) / 2);
                for (int i = 2; i < current.length; i++) {
                    // Both operands are widened to unsigned first; above 200 and left 100 add
                    // (200+100)/2 = 150, stored as byte -106.
                    current[i] += (byte) ((toUnsigned6(previous[i]) +
                            toUnsigned6(current[i - 1])) / 2);
                    if (checkFlags == null) {
                        break;
                    }
                }
                if (checkFlags != null) {
                    break;
                }
            case 4:
                // For the first data byte, left and upper-left count as 0, so the prediction comes
                // down to the byte above or 0.
                current[1] += paethPredict((byte) 0, previous[1], (byte) 0);
                for (int i = 2; i < current.length; i++) {
                    current[i] += paethPredict(current[i - 1], previous[i],
                            previous[i - 1]);
                    if (checkFlags == null) {
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // After the swap, this row becomes the "previous" row for the next call, and the old
        // previous buffer is reused for the next inflate.
        byte[] temp = previous;
        previous = current;
        current = temp;
        return previous;
    }
}
