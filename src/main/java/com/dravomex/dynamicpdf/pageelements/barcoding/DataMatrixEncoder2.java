/*
 * Turns a byte array into Data Matrix codewords, mostly in Base 256 mode, and appends them to a
 * ByteArrayBuilder that the caller passes in and gets back. encodeData is the entry point. With
 * processTilde set, it scans for "~1" and "~2" escapes, sends the raw runs between them to
 * encodeBase256Data, and sends "~2" groups to encodeDigits. Without it, the whole array is written
 * as one randomised Base 256 field. When the data cannot fit in the remaining capacity, it is cut
 * into segments, and startNewSegment is called between them. Each codeword depends on the
 * builder's current count, so output must be appended strictly in order. The current mode from
 * getMode decides whether an unlatch or latch is written first.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ByteArrayBuilder;

/**
 * Shares its mode, capacity, rectangle and fixed-size state, and its latch and segment helpers,
 * with DataMatrixCodewordEncoder.
 */
class DataMatrixEncoder2
extends DataMatrixCodewordEncoder
{
    /**
     * Message for the BarCodeException raised when no codeword space is left for another segment,
     * or when a new segment would begin on an empty builder.
     */
    private static final String errorMessage2 = decodeString(203, unmaskChars(""));

    /**
     * The superclass takes encodingType second and rectangular fourth, so the arguments are passed
     * in a different order than this constructor receives them. Keep both lists in step if either
     * signature changes.
     */
    DataMatrixEncoder2(int size, boolean rectangular, boolean fixedSize, DataMatrixEncodingType encodingType, boolean processTilde)
    {
        super(size, encodingType, fixedSize, rectangular, processTilde);
    }

    // Writes the data in Base 256; length and data bytes use the 255-state randomising algorithm.
    private void encodeBase256Data(byte[] data, boolean inSegment, ByteArrayBuilder outputBuilder)
    {
        // Whether BarCode.getResources returns an array changes the position offset and several
        // branches below.
        Resource[] resArray = BarCode.getResources();
        int offset = 0;
        // The offset is added to the builder count to get the codeword position used for
        // randomising. It is 5 inside a segment when resources exist, and 1 otherwise.
        if (inSegment && resArray != null) {
            offset = 4 + 1;
        } else {
            offset = 0 + 1;
        }

        try {
            // Moving into Base 256 takes an unlatch from the current mode followed by a Base 256
            // latch. Both are skipped when already in Base 256, so no redundant latch codeword is
            // spent.
            if (getMode() != DataMatrixEncodingType.BASE256) {
                writeUnlatch(getMode(), outputBuilder);
                writeLatch(DataMatrixEncodingType.BASE256, outputBuilder);
            }

        } catch (BarCodeException ex) {
            // wrapException returns the same exception, so this rethrows the original
            // BarCodeException unchanged.
            throw wrapException(ex);
        }

        int dataLength = data.length;
        int value;

        // A length below 250 fits in one length codeword. Example: count 0 and offset 1 give 149 %
        // 255 + 1 = 150, and a length of 10 gives 160, which is written as is.
        if (dataLength < 250) {
            value = (outputBuilder.getCount() + offset) * 149 % 255 + 1 + dataLength;
            // Randomised values above 255 wrap by subtracting 256, which keeps every codeword in
            // 0..255 before the byte cast.
            if (value <= 255) {
                outputBuilder.append((byte) value);
                if (resArray == null) {
                    value -= 256;
                    outputBuilder.append((byte) value);
                }
            } else {
                value -= 256;
                outputBuilder.append((byte) value);
            }
        }

        // A length of 250 or more takes two codewords. Example: 600 gives 600 / 250 + 249 = 251
        // first and 600 % 250 = 100 second, each randomised at its own position.
        if (dataLength >= 250 || resArray == null) {
            // The builder count is read again here, after the previous append, so each length
            // codeword gets the position it actually lands on.
            value = dataLength / 250 + 249 + ((outputBuilder.getCount() + offset) * 149 % 255 + 1);
            if (value <= 255) {
                outputBuilder.append((byte) value);
                if (resArray == null) {
                    value -= 256;
                    outputBuilder.append((byte) value);
                }
            } else {
                value -= 256;
                outputBuilder.append((byte) value);
            }

            value = dataLength % 250 + ((outputBuilder.getCount() + offset) * 149 % 255 + 1);
            if (value <= 255) {
                outputBuilder.append((byte) value);
                if (resArray == null) {
                    value -= 256;
                    outputBuilder.append((byte) value);
                }
            } else {
                value -= 256;
                outputBuilder.append((byte) value);
            }
        }

        // Each data byte is randomised against its own position. Example: count 3 and offset 1
        // give 4 * 149 = 596 % 255 = 86, plus 1 makes 87. Byte 255 then gives 342, which is
        // written as 86.
        int position = 0;
        while (position < dataLength) {
            // The byte is widened to 0..255 first, because a negative Java byte would otherwise
            // pull the sum below the randomising base.
            value = (outputBuilder.getCount() + offset) * 149 % 255 + 1 + toUnsigned3(data[position]);
            if (value <= 255) {
                outputBuilder.append((byte) value);
                if (resArray == null) {
                    value -= 256;
                    outputBuilder.append((byte) value);
                }
            } else {
                value -= 256;
                outputBuilder.append((byte) value);
            }

            ++position;

            if (resArray == null) {
                break;
            }
        }
    }

    /**
     * Maps Java's signed byte range -128..-1 to 128..255 by adding 256, and leaves 0..127
     * unchanged. Example: -24 becomes 232.
     */
    private static int toUnsigned3(byte b) {
        int signedByte = b;

        if (signedByte < 0) {
            signedByte += 256;
        }

        return signedByte;
    }

    /**
     * XORs each character in place with the key and a mask that cycles over seven values by index,
     * then interns the resulting string. The input array is overwritten.
     */
    private static String decodeString(int key, char[] target) {

        int length = target.length;

        for (int index = 0; length > index; index++) {
            char encoded = target[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 224;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 217;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 254;
                    break;
                default:
                    mask = 65;
                    break;
            }
            target[index] = (char) (mask ^ key ^ encoded);
        }

        // Interning returns the shared pooled instance for equal text.
        return new String(target).intern();
    }

    /**
     * Copies the text into a new char array, and flips the single character with 65 only when the
     * text has exactly one character.
     */
    private static char[] unmaskChars(String maskedText) {

        char[] chars = maskedText.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 65;
        }

        return chars;
    }

    /**
     * Called by the caller with applyFixedSize set, and recursively for each segment with
     * applyFixedSize false, so saveBlock runs once for the whole data. The builder passed in may
     * be replaced by saveBlock or startNewSegment, so callers must use the returned builder.
     */
    ByteArrayBuilder encodeData(byte[] data, boolean applyFixedSize, boolean firstWithFnc1, boolean processTilde, ByteArrayBuilder outputBuilder, DataMatrixFunctionCharacter functionCharacter)
    {
        Resource[] resArray = BarCode.getResources();
        int offset = 0;

        // The offset here is 5 for rectangles when resources exist, and 1 otherwise. It feeds the
        // inline Base 256 writing further down.
        if (isRectangle() && resArray != null) {
            offset = 4 + 1;
        } else {
            offset = 0 + 1;
        }

        if (processTilde) {
            boolean fitsOneBlock = true;
            if (isRectangle()) {
                // The one-block test applies to rectangles only. Example: data 20, count 5 and
                // capacity 40 give 20 + 6 + 5 = 31 against 36, so the data fits.
                fitsOneBlock = data.length + 2 + 1 + 3 + outputBuilder.getCount() <= getCapacity() - 4;
            }

            if (fitsOneBlock) {

                // start marks the first raw byte not yet written, and index scans for escapes.
                // Bytes from start up to index form the pending run.
                int start = 0;
                int index = 0;

                while (index < data.length) {
                    // Leaving the labelled block after a "~1" skips the "~2" test at that position
                    // and goes straight to advancing index.
                    step:
                    {
                        // "~1" becomes the FNC1 codeword
                        if (data[index] == 126 && index < data.length - 1 && data[index + 1] == 49) {

                            // A "~1" directly at the start of the pending run has nothing to
                            // flush, so only the FNC1 codeword is written and start moves past the
                            // two escape bytes.
                            if (index == 0 || index == start) {
                                if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                    writeUnlatch(getMode(), outputBuilder);
                                }

                                // (byte) -24 is codeword 232 as an unsigned value. Any non-ASCII
                                // mode is unlatched first so that the codeword is read in ASCII
                                // context.
                                outputBuilder.append((byte) -24);

                                ++index;
                                start += 2;

                                if (resArray != null) {
                                    break step;
                                }
                            }

                            // Raw bytes before the escape must be written before the FNC1 codeword
                            // to keep the order of the data.
                            byte[] pending = new byte[index - start];

                            if (pending.length > 0) {
                                System.arraycopy(data, start, pending, 0, index - start);
                                encodeBase256Data(pending, false, outputBuilder);
                            }

                            if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                writeUnlatch(getMode(), outputBuilder);
                            }

                            outputBuilder.append((byte) -24);

                            // start skips both escape bytes. index moves onto the '1', and the
                            // increment below moves past it.
                            start = index + 2;
                            ++index;

                            if (resArray != null) {
                                break step;
                            }
                        }

                        // "~2" is followed by six characters passed to encodeDigits
                        if (data[index] == 126 && index < data.length - 1 && data[index + 1] == 50 && index + 8 <= data.length) {

                            // When the group sits at the start of the pending run, there is
                            // nothing to flush. In ASCII mode even the unlatch is skipped.
                            flush:
                            {
                                if (index == 0 || index == start) {
                                    if (getMode() == DataMatrixEncodingType.AUTOASCII) {
                                        break flush;
                                    }
                                    writeUnlatch(getMode(), outputBuilder);
                                    if (resArray != null) {
                                        break flush;
                                    }
                                }

                                byte[] pending = new byte[index - start];

                                if (pending.length > 0) {
                                    System.arraycopy(data, start, pending, 0, index - start);
                                    encodeBase256Data(pending, false, outputBuilder);
                                }

                                if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                    writeUnlatch(getMode(), outputBuilder);
                                }
                            }

                            // The six bytes after "~2" go to encodeDigits. The earlier index + 8
                            // check keeps this range inside the array.
                            encodeDigits(data, index + 2, index + 8, outputBuilder);

                            // index += 7 plus the increment below advances 8 in total: the tilde,
                            // the '2' and six digits.
                            start = index + 8;
                            index += 7;
                        }
                    }

                    ++index;

                    if (resArray == null) {
                        break;
                    }
                }

                // Whatever follows the last escape, or all of the data when there is none, is
                // written as a final Base 256 field.
                if (start < data.length) {

                    byte[] rest = new byte[data.length - start];

                    System.arraycopy(data, start, rest, 0, data.length - start);

                    encodeBase256Data(rest, false, outputBuilder);
                }

                // saveBlock's result replaces the builder, because it may return a different
                // instance.
                if (isFixedSize()) {
                    outputBuilder = saveBlock(outputBuilder);
                }

                if (resArray != null) {
                    return outputBuilder;
                }
            }

            // Room for one segment is the capacity minus the codewords already used, minus 11
            // reserved codewords. Example: capacity 44 and count 6 give 27.
            int segmentLength = getCapacity() - outputBuilder.getCount() - 3 - 4 - 4;
            if (segmentLength < 0) {
                try {
                    throw new BarCodeException(errorMessage2);
                } catch (BarCodeException ex) {
                    throw wrapException(ex);
                }
            }

            // remainingLength starts one segment too high, so the first subtraction in the loop
            // leaves it equal to data.length. After that it counts the bytes from segmentStart to
            // the end.
            int remainingLength = data.length + segmentLength;
            int segmentStart = 0;

            do {

                // Every segment after the first is opened with startNewSegment. An empty builder
                // at that point means nothing could be placed, which raises the capacity error.
                if (segmentStart != 0) {
                    if (outputBuilder.getCount() == 0) {
                        throw new BarCodeException(errorMessage2);
                    }

                    outputBuilder = startNewSegment(outputBuilder);
                }

                remainingLength -= segmentLength;

                // Example: 60 bytes with segments of 27 take 27 bytes, then 27 more, then the last
                // 6 bytes through the shorter branch below. segmentStart then reaches 81, which
                // ends the loop.
                if (remainingLength >= segmentLength) {

                    byte[] segment = new byte[segmentLength];

                    System.arraycopy(data, segmentStart, segment, 0, segmentLength);

                    int start = 0;
                    int position = 0;

                    while (position < segment.length) {
                        step:
                        {
                            if (segment[position] == 126 && position < segment.length - 1 && segment[position + 1] == 49) {

                                if (position == 0 || start == position) {
                                    if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                        writeUnlatch(getMode(), outputBuilder);
                                    }

                                    outputBuilder.append((byte) -24);

                                    ++position;
                                    start += 2;

                                    if (resArray != null) {
                                        break step;
                                    }
                                }

                                byte[] pending = new byte[position - start];

                                if (pending.length > 0) {
                                    System.arraycopy(segment, start, pending, 0, position - start);
                                    // Inside segments, runs are written with inSegment true, which
                                    // gives the offset 5 in encodeBase256Data when resources
                                    // exist.
                                    encodeBase256Data(pending, true, outputBuilder);
                                }

                                if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                    writeUnlatch(getMode(), outputBuilder);
                                }

                                outputBuilder.append((byte) -24);

                                start = position + 2;
                                ++position;

                                if (resArray != null) {
                                    break step;
                                }
                            }

                            // This test needs position + 7 rather than + 8, so a group may end one
                            // byte short of a full six digits inside the segment.
                            if (segment[position] == 126 && position < segment.length - 1 && segment[position + 1] == 50 && position + 7 <= segment.length) {

                                flush:
                                {
                                    if (position == 0 || position == segmentStart) {
                                        if (getMode() == DataMatrixEncodingType.AUTOASCII) {
                                            break flush;
                                        }
                                        writeUnlatch(getMode(), outputBuilder);
                                        if (resArray != null) {
                                            break flush;
                                        }
                                    }

                                    byte[] pending = new byte[position - start];

                                    if (pending.length > 0) {
                                        System.arraycopy(segment, start, pending, 0, position - start);
                                        encodeBase256Data(pending, true, outputBuilder);
                                    }

                                    if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                        writeUnlatch(getMode(), outputBuilder);
                                    }
                                }

                                // A complete group passes exactly six bytes. Otherwise the digits
                                // are taken up to the end of the segment.
                                if (segment.length > position + 7) {
                                    encodeDigits(segment, position + 2, position + 8, outputBuilder);

                                    start = position + 8;
                                    position += 7;

                                    if (resArray != null) {
                                        break step;
                                    }
                                }

                                encodeDigits(segment, position + 2, segment.length, outputBuilder);

                                start = position + 8;
                                position += 7;
                            }
                        }

                        ++position;

                        if (resArray == null) {
                            break;
                        }
                    }

                    // Trailing raw bytes of this segment are flushed before the next segment
                    // begins.
                    if (start < segment.length) {
                        byte[] rest = new byte[segment.length - start];
                        System.arraycopy(segment, start, rest, 0, segment.length - start);
                        encodeBase256Data(rest, true, outputBuilder);
                    }
                }

                // The last partial segment uses remainingLength as its size, so the copy never
                // reads past the end of data.
                if (remainingLength < segmentLength || resArray == null) {

                    byte[] segment = new byte[remainingLength];
                    System.arraycopy(data, segmentStart, segment, 0, remainingLength);

                    int start = 0;
                    int position = 0;

                    while (position < segment.length) {
                        step:
                        {
                            if (segment[position] == 126 && position < segment.length - 1 && segment[position + 1] == 49) {

                                if (position == 0 || position == start) {
                                    if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                        writeUnlatch(getMode(), outputBuilder);
                                    }

                                    outputBuilder.append((byte) -24);

                                    ++position;
                                    start += 2;

                                    if (resArray != null) {
                                        break step;
                                    }
                                }

                                byte[] pending = new byte[position - start];

                                if (pending.length > 0) {
                                    System.arraycopy(segment, start, pending, 0, position - start);
                                    encodeBase256Data(pending, true, outputBuilder);
                                }

                                if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                    writeUnlatch(getMode(), outputBuilder);
                                }

                                outputBuilder.append((byte) -24);

                                start = position + 2;
                                ++position;

                                if (resArray != null) {
                                    break step;
                                }
                            }

                            // Same escape handling as the full-segment loop above, applied to the
                            // final shorter segment.
                            if (segment[position] == 126 && position < segment.length - 1 && segment[position + 1] == 50 && position + 7 <= segment.length) {

                                flush:
                                {
                                    if (position == 0 || position == segmentStart) {
                                        if (getMode() == DataMatrixEncodingType.AUTOASCII) {
                                            break flush;
                                        }
                                        writeUnlatch(getMode(), outputBuilder);
                                        if (resArray != null) {
                                            break flush;
                                        }
                                    }

                                    byte[] pending = new byte[position - start];

                                    if (pending.length > 0) {
                                        System.arraycopy(segment, start, pending, 0, position - start);
                                        encodeBase256Data(pending, true, outputBuilder);
                                    }

                                    if (getMode() != DataMatrixEncodingType.AUTOASCII) {
                                        writeUnlatch(getMode(), outputBuilder);
                                    }
                                }

                                if (segment.length > position + 7) {
                                    encodeDigits(segment, position + 2, position + 8, outputBuilder);

                                    start = position + 8;
                                    position += 7;

                                    if (resArray != null) {
                                        break step;
                                    }
                                }

                                encodeDigits(segment, position + 2, segment.length, outputBuilder);

                                start = position + 8;
                                position += 7;
                            }
                        }

                        ++position;

                        if (resArray == null) {
                            break;
                        }
                    }

                    if (start < segment.length) {
                        byte[] rest = new byte[segment.length - start];
                        System.arraycopy(segment, start, rest, 0, segment.length - start);
                        encodeBase256Data(rest, true, outputBuilder);
                    }
                }

                // segmentStart moves by a full segment length even after a short last segment,
                // which is what pushes it past data.length.
                segmentStart += segmentLength;
            } while (segmentStart < data.length);

            // The block is saved once, after every segment is written.
            if (isFixedSize()) {
                outputBuilder = saveBlock(outputBuilder);
            }

            if (resArray != null) {
                return outputBuilder;
            }
        }

        // Without tilde processing, the whole array is written as one Base 256 field. The steps
        // match encodeBase256Data, but the offset comes from isRectangle here.
        ByteArrayBuilder currentBuilder = outputBuilder;

        boolean fitsOneBlock = true;
        // Rectangles reserve codewords for the mode switch and the length. Example: data 30, count
        // 4 and capacity 40 give 37 against 36, so the data goes to the segmenting path.
        if (isRectangle()) {
            fitsOneBlock = data.length + 2 + 1 + currentBuilder.getCount() <= getCapacity() - 4;
        }

        if (fitsOneBlock) {
            try {
                if (getMode() != DataMatrixEncodingType.BASE256) {
                    writeUnlatch(getMode(), currentBuilder);
                    writeLatch(DataMatrixEncodingType.BASE256, currentBuilder);
                }
            } catch (BarCodeException ex) {
                throw wrapException(ex);
            }

            int customLength = data.length;
            int value;

            // Lengths below 250 take one randomised codeword, and longer ones take two, as in
            // encodeBase256Data.
            if (customLength < 250) {
                value = (currentBuilder.getCount() + offset) * 149 % 255 + 1 + customLength;
                if (value <= 255) {
                    currentBuilder.append((byte) value);
                    if (resArray == null) {
                        value -= 256;
                        currentBuilder.append((byte) value);
                    }
                } else {
                    value -= 256;
                    currentBuilder.append((byte) value);
                }
            }

            if (customLength >= 250 || resArray == null) {
                value = customLength / 250 + 249 + ((currentBuilder.getCount() + offset) * 149 % 255 + 1);
                if (value <= 255) {
                    currentBuilder.append((byte) value);
                    if (resArray == null) {
                        value -= 256;
                        currentBuilder.append((byte) value);
                    }
                } else {
                    value -= 256;
                    currentBuilder.append((byte) value);
                }

                value = customLength % 250 + ((currentBuilder.getCount() + offset) * 149 % 255 + 1);
                if (value <= 255) {
                    currentBuilder.append((byte) value);
                    if (resArray == null) {
                        value -= 256;
                        currentBuilder.append((byte) value);
                    }
                } else {
                    value -= 256;
                    currentBuilder.append((byte) value);
                }
            }

            // Each byte is randomised at the position it is written to, read from the builder
            // count before each append.
            int index = 0;
            while (index < customLength) {
                value = (currentBuilder.getCount() + offset) * 149 % 255 + 1 + toUnsigned3(data[index]);
                if (value <= 255) {
                    currentBuilder.append((byte) value);
                    if (resArray == null) {
                        value -= 256;
                        currentBuilder.append((byte) value);
                    }
                } else {
                    value -= 256;
                    currentBuilder.append((byte) value);
                }

                ++index;

                if (resArray == null) {
                    break;
                }
            }

            // Recursive segment calls pass applyFixedSize false, so only the outermost call pads
            // or saves the block.
            if (isFixedSize() && applyFixedSize) {
                currentBuilder = saveBlock(currentBuilder);
            }

            if (resArray != null) {
                outputBuilder = currentBuilder;
                return outputBuilder;
            }
        }

        // Segments here reserve 7 codewords. Each slice is re-encoded by the recursive call, which
        // runs the one-block test again.
        int segmentLength = getCapacity() - currentBuilder.getCount() - 3 - 4;
        int remainingLength = data.length + segmentLength;
        int segmentStart = 0;

        while (true) {
            if (segmentStart != 0) {
                if (currentBuilder.getCount() == 0) {
                    throw new BarCodeException(errorMessage2);
                }

                currentBuilder = startNewSegment(currentBuilder);
            }

            remainingLength -= segmentLength;

            byte[] segment;
            // A full-length slice is taken while enough bytes remain, and the tail goes into a
            // slice of remainingLength bytes.
            if (remainingLength >= segmentLength) {
                segment = new byte[segmentLength];
                System.arraycopy(data, segmentStart, segment, 0, segmentLength);
                if (resArray == null) {
                    segment = new byte[remainingLength];
                    System.arraycopy(data, segmentStart, segment, 0, remainingLength);
                }
            } else {
                segment = new byte[remainingLength];
                System.arraycopy(data, segmentStart, segment, 0, remainingLength);
            }

            // An FNC1 lead can apply only to the first slice, so later segments never get this
            // flag set.
            boolean segmentStartsWithFnc1 = segmentStart == 0
                    && functionCharacter == DataMatrixFunctionCharacter.FNC1
                    && resArray != null;

            // The returned builder is kept, because the recursive call may have started a segment
            // or saved a block.
            outputBuilder = encodeData(segment, false, segmentStartsWithFnc1, processTilde, currentBuilder, functionCharacter);

            segmentStart += segmentLength;

            // Once every byte is consumed, the fixed-size block is saved and the builder is
            // returned. Otherwise the loop continues from the new builder.
            if (segmentStart >= data.length) {
                if (isFixedSize()) {
                    outputBuilder = saveBlock(outputBuilder);
                }
                return outputBuilder;
            }

            currentBuilder = outputBuilder;
        }
    }

    /**
     * Returns its argument unchanged, so throw sites rethrow the original exception and its stack
     * trace.
     */
    private static BarCodeException wrapException(BarCodeException exception) {
        return exception;
    }
}
