/*
 * Turns input bytes into Data Matrix codewords, using EDIFACT for four-byte runs of characters 32
 * to 94 and ASCII for everything else, including the trailing bytes. encode walks the data in
 * four-byte blocks and latches into EDIFACT when needed, packing each block into three codewords.
 * It hands any tilde macro window and the final one to four bytes to encodeAscii, and recurses on
 * whatever follows a macro. encodeAscii writes digit pairs, single ASCII values and upper-shifted
 * extended bytes, plus FNC1 and six-digit macro codewords when macros are enabled. Both methods
 * append to one ByteArrayBuilder, open a new segment when a rectangular symbol runs out of room,
 * and rely on the superclass for the current mode, latching, capacity and block saving.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ByteArrayBuilder;

class DataMatrixAsciiEncoder extends DataMatrixCodewordEncoder
{

    /**
     * Exception texts filled by the static initializer: index 0 is used for a block with bytes
     * outside 32 to 94, index 1 when an item cannot fit an empty rectangular segment, and index 2
     * when a byte matches no ASCII case.
     */
    private static final String[] messages;

    /**
     * Maps a signed Java byte onto 0 to 255, so byte -60 becomes 196.
     */
    private static int toUnsigned4(byte b)
    {
        int unsignedByte = b;
        if (unsignedByte < 0)
                return unsignedByte + 256;
        else
                return unsignedByte;
    }

    /**
     * XORs each character in place with the key and with a value picked by its position modulo 7,
     * so the pattern repeats every seven characters, then returns the interned result.
     */
    private static String xorDecode(int key, char[] chars)
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
        {
            char value = chars[index];
            int fragment;
            switch (index % 7)
            {
                case 0:
                    fragment = 9;
                    break;
                case 1:
                    fragment = 80;
                    break;
                case 2:
                    fragment = 87;
                    break;
                case 3:
                    fragment = 86;
                    break;
                case 4:
                    fragment = 230;
                    break;
                case 5:
                    fragment = 230;
                    break;
                default:
                    fragment = 125;
                    break;
            }
            chars[index] = ((char) (fragment ^ key ^ value));
        }
        return new String(chars).intern();
    }

    /**
     * A single-character text has that character XORed with 0x7d before it reaches xorDecode.
     */
    private static char[] prepareChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7d;
        return chars;
    }

    /**
     * The superclass takes the same values in a different order (rows, encoding type, rectangular,
     * autosize, smallerMacros), so keep both orders in mind when adding parameters.
     */
    DataMatrixAsciiEncoder(int rows, boolean autosize, boolean rectangular, DataMatrixEncodingType encodingType, boolean smallerMacros) {
        super(rows, encodingType, rectangular, autosize, smallerMacros);
    }

    private ByteArrayBuilder encodeAscii(byte[] data, ByteArrayBuilder existingBuilder, boolean enableMacros) {
        ByteArrayBuilder builder = existingBuilder;
        Resource[] resourceArr = BarCode.getResources();
        // ASCII codewords are only valid in ASCII mode, so any other current mode is closed first.
        if (getMode() != DataMatrixEncodingType.AUTOASCII) {
            writeUnlatch(getMode(), builder);
        }
        int i = 0;
        while (i < data.length) {
            // "~2" followed by six digits needs four codewords, everything else one
            int advanceValue = 1;
            if (enableMacros && data[i] == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 8 <= data.length) {
                advanceValue = 4;
            }
            step:
            {
                // Four codewords of headroom are kept below capacity. When the next item would
                // cross that line, a new segment is started, and i-- cancels the i++ below so the
                // same byte is encoded again there.
                if (isRectangle() && advanceValue + builder.getCount() > getCapacity() - 4) {
                    // An empty segment that still cannot hold the item can never hold it, so this
                    // throws instead of looping forever.
                    if (builder.getCount() == 0) {
                        throw new BarCodeException(messages[1]);
                    }
                    builder = startNewSegment(builder);
                    i--;
                    break step;
                }
                if (enableMacros) {
                    // "~1" is written as FNC1
                    if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 49) {
                        // Byte -24 is codeword 232, the Data Matrix FNC1 value. The extra i++
                        // skips the '1' after the tilde.
                        builder.append((byte) -24);
                        i++;
                        if (resourceArr != null) {
                            break step;
                        }
                    }
                    if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 8 <= data.length) {
                        // Writes the six digits after "~2". With i += 7 and the shared i++ below,
                        // i moves past all eight input bytes.
                        encodeDigits(data, i + 2, i + 8, builder);
                        i += 7;
                        if (resourceArr != null) {
                            break step;
                        }
                    }
                }
                // two digits share one codeword
                if (data[i] > 47 && data[i] < 58 && i < data.length - 1 && data[i + 1] > 47 && data[i + 1] < 58) {
                    int tens = (data[i] - 48) * 10;
                    i++;
                    // Data Matrix digit-pair codewords are 130 plus the two-digit number, so "42"
                    // becomes 172.
                    builder.append((byte) (tens + (data[i] - 48) + 130));
                    if (resourceArr != null) {
                        break step;
                    }
                }
                if (data[i] >= 0 && data[i] <= Byte.MAX_VALUE) {
                    // Plain ASCII values are written as value plus one, so 'A' (65) becomes 66.
                    builder.append((byte) (data[i] + 1));
                    if (resourceArr != null) {
                        break step;
                    }
                }
                // extended characters go through the upper shift codeword
                if (toUnsigned4(data[i]) > 127 && toUnsigned4(data[i]) <= 255) {
                    // Byte -21 is codeword 235, the upper shift. The following codeword is the
                    // unsigned value minus 127, so 196 is written as 69, which the byte arithmetic
                    // on the signed value also yields.
                    builder.append((byte) -21);
                    builder.append((byte) ((data[i] - 128) + 1));
                    if (resourceArr != null) {
                        break step;
                    }
                }
                throw new BarCodeException(messages[2]);
            }
            i++;
            if (resourceArr == null) {
                break;
            }
        }
        return builder;
    }

    /**
     * Returns its argument unchanged.
     */
    private static BarCodeException passThrough2(BarCodeException barCodeException) {
        return barCodeException;
    }

    static
    {
        // Walks a packed string as length-prefixed chunks. The first chunk is 21 characters long,
        // each later length is the character just after the previous chunk, and every chunk is
        // decoded with key 140 into the next slot.
        String[] decoded = new String[3];

        int index = 0;
        int length = "".length();
        int start = -1;
        char chunkLength = '\u0015';
        while (length > 0)
        {
            int from = start + 1;
            String text = xorDecode(140, prepareChars("".substring(from, from + chunkLength)));
            decoded[index++] = text;

            start = chunkLength + from;
            if (start >= length)
                break;

            chunkLength = "".charAt(start);
        }
        messages = decoded;
    }

    /**
     * Splits the data into EDIFACT blocks of four, leaving one to four trailing bytes for ASCII.
     * For example, 10 bytes give blockEnd 8 and remainder 2. A nonzero multiple of four gives up
     * its last block, so 8 bytes give blockEnd 4 and remainder 4. Empty data encodes nothing, and
     * the block is only saved for fixed-size symbols.
     */
    ByteArrayBuilder encode(byte[] data, boolean useMacros, ByteArrayBuilder existingBuilder) {
        int blockEnd = data.length;
        Resource[] resourceArr = BarCode.getResources();
        int remainder = blockEnd % 4;
        if (remainder != 0) {
            blockEnd -= remainder;
        }
        if (remainder == 0 && blockEnd > 0) {
            blockEnd -= 4;
            remainder = 4;
        }
        int i = 0;
        ByteArrayBuilder builder = existingBuilder;
        while (i < blockEnd) {
            int macroDigitCount = -1;
            step:
            {
                if (useMacros) {
                    search:
                    {
                        // Records the position, 0 to 3, of a tilde within the current four-byte
                        // window, so the window can go to the ASCII encoder instead of EDIFACT.
                        if (data[i] == 126) {
                            macroDigitCount = 0;
                            if (resourceArr != null) {
                                break search;
                            }
                        }
                        if (data[i + 1] == 126) {
                            macroDigitCount = 1;
                            if (resourceArr != null) {
                                break search;
                            }
                        }
                        if (data[i + 2] == 126) {
                            macroDigitCount = 2;
                            if (resourceArr != null) {
                                break search;
                            }
                        }
                        if (data[i + 3] == 126) {
                            macroDigitCount = 3;
                        }
                    }
                    if (macroDigitCount >= 0) {
                        // For "~1" starting at positions 0 to 2, the FNC1 fits inside the window,
                        // so the whole four-byte window is encoded in ASCII. i += 3 plus the i++
                        // below keeps the block alignment.
                        if (macroDigitCount <= 2 && data[i + macroDigitCount + 1] == 49) {
                            byte[] data2 = new byte[4];
                            int j = 0;
                            while (j < 4) {
                                data2[j] = data[i + j];
                                j++;
                                if (resourceArr == null) {
                                    break;
                                }
                            }
                            builder = encodeAscii(data2, builder, useMacros);
                            i += 3;
                            if (resourceArr != null) {
                                break step;
                            }
                        }
                        // "~1" at position 3 runs one byte past the window, so five bytes are
                        // encoded in ASCII. The rest, including the remainder, is then re-encoded
                        // from scratch with new block boundaries.
                        if (macroDigitCount >= 3 && data[i + macroDigitCount + 1] == 49) {
                            byte[] data3 = new byte[5];
                            int k = 0;
                            while (k < 5) {
                                data3[k] = data[i + k];
                                k++;
                                if (resourceArr == null) {
                                    break;
                                }
                            }
                            ByteArrayBuilder existingBuilder2 = encodeAscii(data3, builder, useMacros);
                            i += 5;
                            int restLength = remainder + (blockEnd - i);
                            byte[] data4 = new byte[restLength];
                            System.arraycopy(data, i, data4, 0, restLength);
                            return encode(data4, useMacros, existingBuilder2);
                        }
                        // For "~2" plus six digits, the bytes before the tilde and the eight macro
                        // bytes go to ASCII together. The rest of the input is encoded
                        // recursively, and that call also handles the trailing bytes.
                        if (macroDigitCount <= 3 && data[i + macroDigitCount + 1] == 50 && i + macroDigitCount + 8 <= data.length) {
                            byte[] data5 = new byte[macroDigitCount + 8];
                            int m = 0;
                            while (m < data5.length) {
                                data5[m] = data[i + m];
                                m++;
                                if (resourceArr == null) {
                                    break;
                                }
                            }
                            builder = encodeAscii(data5, builder, useMacros);
                            int restStart = i + macroDigitCount + 8;
                            int restLength = blockEnd - restStart + remainder;
                            if (restLength > 0) {
                                byte[] data6 = new byte[restLength];
                                System.arraycopy(data, restStart, data6, 0, restLength);
                                builder = encode(data6, useMacros, builder);
                                if (resourceArr != null) {
                                    return builder;
                                }
                            }
                            // With nothing left after the macro, the recursive call that would
                            // normally save the block never runs, so fixed-size symbols save it
                            // here.
                            if (restLength == 0 && isFixedSize()) {
                                return saveBlock(builder);
                            }
                            return builder;
                        }
                    }
                }
                // Same headroom rule as in encodeAscii, applied to the four codewords a block may
                // need, with the same retry through i--.
                if (isRectangle() && builder.getCount() + 4 > getCapacity() - 4) {
                    if (builder.getCount() == 0) {
                        throw new BarCodeException(messages[1]);
                    }
                    builder = startNewSegment(builder);
                    i--;
                } else {
                    if (getMode() != DataMatrixEncodingType.EDIFACT) {
                        writeUnlatch(getMode(), builder);
                        writeLatch(DataMatrixEncodingType.EDIFACT, builder);
                    }
                    if (data[i] >= 32 && data[i] <= 94 && data[i + 1] >= 32 && data[i + 1] <= 94
                            && data[i + 2] >= 32 && data[i + 2] <= 94 && data[i + 3] >= 32 && data[i + 3] <= 94) {
                        // four 6-bit values are packed into three codewords
                        int num5 = ((data[i] & 63) << 18) | ((data[i + 1] & 63) << 12) | ((data[i + 2] & 63) << 6) | (data[i + 3] & 63);
                        builder.append((byte) ((num5 >> 16) & 255));
                        builder.append((byte) ((num5 >> 8) & 255));
                        builder.append((byte) (num5 & 255));
                        i += 3;
                        if (resourceArr != null) {
                            break step;
                        }
                    }
                    // Reached when any of the four bytes lies outside 32 to 94, the range EDIFACT
                    // accepts.
                    throw new BarCodeException(messages[0]);
                }
            }
            i++;
            if (resourceArr == null) {
                break;
            }
        }
        // The trailing one to four bytes are copied and passed to encodeAscii, which first
        // unlatches from the current mode.
        if (remainder != 0 && remainder >= 1) {
            byte[] data7 = new byte[remainder];
            int n = 0;
            while (n < remainder) {
                data7[n] = data[blockEnd + n];
                n++;
                if (resourceArr == null) {
                    break;
                }
            }
            builder = encodeAscii(data7, builder, useMacros);
        }
        // Fixed-size symbols finish by passing the builder to saveBlock, whose result becomes the
        // returned builder.
        if (isFixedSize()) {
            builder = saveBlock(builder);
        }
        return builder;
    }

    
}
