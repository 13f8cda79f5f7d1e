/*
 * Turns a byte sequence into Data Matrix codewords by packing runs of CR, '*', '>', space, digits
 * and uppercase letters in X12 mode, optionally handling the '~1' and '~2' escapes. encodeBytes
 * walks the input once and maps each allowed character to a value from 0 to 39 in previousSegment;
 * in rectangle mode it also copies the longest run that still fits into toEncode. When an escape,
 * a full segment or the end of input is reached, the pending run is flushed through encodeData
 * between the unlatch and latch calls chosen from the superclass mode, and startNewSegment may
 * replace the output builder. encodeData packs three values into two codewords and writes one or
 * two leftovers as single ASCII-mode codewords, and codewordCount estimates that size for the room
 * checks. Other characters end encoding with a BarCodeException.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ByteArrayBuilder;

/**
 * <p/>This is an internal class used by the DataMatrix encoder.</p>
 */
class DataMatrixEncoder extends DataMatrixCodewordEncoder {
    /**
     * Built once when the class loads by passing a constant through the masking and unmasking
     * helpers below; in this class it is only the message of the exception thrown for a character
     * that cannot be encoded.
     */
    private static final String decodedValue = decodeString(64, toMaskedChars(""));
    /**
     * <p/> Constructs a new internal DataMatrixEncoder instance.</p>
     *
     * @param requestedCapacity The requested capacity.
     * @param fixedSize         true to encode with a fixed number of rows/colums.
     * @param rectangle         true to encode the barcode in a rectangle.
     * @param encodingType      The encoding type.
     * @param gs1               true to set the code to use GS1 standards.
     */
    public DataMatrixEncoder(int requestedCapacity, boolean fixedSize, boolean rectangle,
                             DataMatrixEncodingType encodingType, boolean gs1) {
        // The arguments reach the superclass in a different order from this constructor's
        // parameters: encoding type comes second, and rectangle comes before fixed size.
        super(requestedCapacity, encodingType, rectangle, fixedSize, gs1);
    }

    /**
     * Widens a signed byte to the range 0 to 255 so values compare and multiply as unsigned; for
     * example -1 becomes 255 and 100 stays 100.
     */
    private static int toUnsigned2(byte n){
        return n < 0 ? (int)n + 256 : n;
    }

    /**
     * XORs each character of the array in place with a key picked by its position modulo 7 and
     * with code, then returns the interned string; the array passed in is modified, and positions
     * 0, 7, 14 and so on share the first key.
     */
    private static String decodeString(int code, char[] chars){
        for(int i = 0; i < chars.length; i++){
            int xorValue;
            switch(i % 7){
                case 0:
                    xorValue = 53;
                    break;
                case 1:
                    xorValue = 241;
                    break;
                case 2:
                    xorValue = 37;
                    break;
                case 3:
                    xorValue = 3;
                    break;
                case 4:
                    xorValue = 212;
                    break;
                case 5:
                    xorValue = 204;
                    break;
                default:
                    xorValue = 66;
                    break;
            }
            // XOR undoes itself, so applying the same key and code a second time restores the
            // original character.
            chars[i] = (char)((int)chars[i] ^ xorValue ^ code);
        }
        return new String(chars).intern();
    }

    /**
     * Packs the mapped values 0 to 39 held in plainBytes into outBytes. Values are read by
     * position with getByte, so plainBytes must hold the values produced by encodeBytes, not raw
     * characters; a leftover value above 39 matches no branch below and writes nothing.
     */
    private void encodeData(ByteArrayBuilder plainBytes, ByteArrayBuilder outBytes){
        int len = plainBytes.getCount();
        Resource[] rs = BarCode.getResources();
        // Number of values after the last full triplet, 0, 1 or 2; for 7 values it is 1, so
        // indexes 0 to 5 form two triplets and index 6 is a leftover.
        int remainingBytes = plainBytes.getCount() % 3;
        int i = 0;
        // With no leftovers every value is packed by this loop and, when rs is not null, the
        // method returns without writing an unlatch.
        if(remainingBytes == 0){
            // The header adds 2 and the body adds 1, so i moves by 3 per triplet.
            for(; i < len; i += 2){
                // Each triplet becomes c = v1*1600 + v2*40 + v3 + 1, at most 39*1600 + 39*40 + 39
                // + 1 = 64000, which fits two bytes. For 'ABC' the values are 14, 15, 16, giving
                // 22400 + 600 + 16 + 1 = 23017, written as 89 then 233.
                int c = toUnsigned2(plainBytes.getByte(i)) * 1600 + toUnsigned2(plainBytes.getByte(i + 1)) *
                        40 + toUnsigned2(plainBytes.getByte(i + 2)) + 1;
                outBytes.append((byte)(c / 256));
                outBytes.append((byte)(c % 256));
                i++;
                if(rs == null){
                    break;
                }
            }
            if(rs != null){
                return;
            }
        }

        // Index where the leftovers start; for 8 values remainingBytes is 2 and this is 6.
        int lastTripletIndex = plainBytes.getCount() - remainingBytes;

        // Pack each triplet of values into two codewords.
        for(i = 0; i < lastTripletIndex; i += 2){
            int c = toUnsigned2(plainBytes.getByte(i)) * 1600 + toUnsigned2(plainBytes.getByte(i + 1)) *
                    40 + toUnsigned2(plainBytes.getByte(i + 2)) + 1;
            outBytes.append((byte)(c / 256));
            outBytes.append((byte)(c % 256));
            i++;
            if(rs == null){
                break;
            }
        }

        // Write an unlatch if we're not in ASCII mode
        try{
            // The unlatch has to come before the leftovers because they are written as ASCII-mode
            // codewords.
            if(getMode() != DataMatrixEncodingType.AUTOASCII){
                writeUnlatch(getMode(), outBytes);
            }
        } catch(BarCodeException bce){
            throw wrapException(bce);
        }

        // Write the values left over after the last full triplet as single codewords.
        for(i = 0; i < remainingBytes; i++){
            try{
                // Each leftover is written as its source character's code plus one: value 0 (CR,
                // 13) gives 14, 1 ('*', 42) gives 43, 2 ('>', 62) gives 63 and 3 (space, 32) gives
                // 33.
                if(toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) == 0){
                    outBytes.append((byte)14);
                    if(rs != null){
                        continue;
                    }
                }
            } catch(BarCodeException bce){
                throw wrapException(bce);
            }
            try{
                if(toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) == 1){
                    outBytes.append((byte)43);
                    if(rs != null){
                        continue;
                    }
                }
            } catch(BarCodeException bce){
                throw wrapException(bce);
            }
            try{
                if(toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) == 2){
                    outBytes.append((byte)63);
                    if(rs != null){
                        continue;
                    }
                }
            } catch(BarCodeException bce){
                throw wrapException(bce);
            }
            try{
                if(toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) == 3){
                    outBytes.append((byte)33);
                    if(rs != null){
                        continue;
                    }
                }
            } catch(BarCodeException bce){
                throw wrapException(bce);
            }
            try{
                if(toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) >= 4 &&
                        toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) <= 13){
                    // Digits: the value is the character minus 44, so '0' is value 4 and is
                    // written as 49, which is '0' (48) plus one.
                    outBytes.append((byte)(toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) + 45));
                    if(rs != null){
                        continue;
                    }
                }
            } catch(BarCodeException bce){
                throw wrapException(bce);
            }
            try{
                if(toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) >= 14 &&
                        toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) <= 39){
                    // Letters: the value is the character minus 51, so 'A' is 14 and becomes 66,
                    // 'A' (65) plus one; 'Z' is 39 and becomes 91.
                    outBytes.append((byte)(toUnsigned2(plainBytes.getByte(lastTripletIndex + i)) + 52));
                }
            } catch(BarCodeException bce){
                throw wrapException(bce);
            }
            if(rs == null){
                break;
            }
        }
    }

    /**
     * Returns the string's characters as a new array, XORing the character with 66 only when there
     * is exactly one; any other length is returned unchanged.
     */
    private static char[] toMaskedChars(String data){
        char[] charData = data.toCharArray();
        if(charData.length == 1){
            charData[0] ^= 66;
        }
        return charData;
    }

    /**
     * Estimates how many codewords encodeData needs for plainByteCount values, for the room
     * checks: two per full triplet, plus 3 for one leftover and 5 for two. For 6 values it gives
     * 4, for 7 values 4 + 3 = 7, for 8 values 4 + 5 = 9.
     */
    private int codewordCount(int plainByteCount) {
        int result = 0;
        result += 2 * (plainByteCount/3);

        try{
            if (plainByteCount %3 != 0) {
                result += 3;
                if (plainByteCount %3 != 1) {
                    result += 2; // (plainByteCount %3 == 2)
                }
            }
        } catch(BarCodeException bce){
            throw wrapException(bce);
        }
        return result;
    }

    /**
     * Returns the given exception unchanged, so each catch-and-rethrow in this class throws the
     * original BarCodeException.
     */
    private static BarCodeException wrapException(BarCodeException bce){
        return bce;
    }

    /**
     * Encodes plainBytes into outBytes and returns the builder in use at the end, which can differ
     * from the one passed in because startNewSegment may replace it. previousSegment collects the
     * mapped values of the current run, toEncode keeps the longest run that fitted the current
     * segment in rectangle mode, and escapeChanges turns on the '~1' and '~2' escapes.
     */
    ByteArrayBuilder encodeBytes(byte[] plainBytes, boolean escapeChanges, ByteArrayBuilder outBytes) {
        int i = 0;
        // Holds values 0 to 39 of the run being built, not raw characters.
        ByteArrayBuilder previousSegment = new ByteArrayBuilder();
        Resource[] rs = BarCode.getResources();
        // Filled only in rectangle mode; elsewhere it stays empty.
        ByteArrayBuilder toEncode = new ByteArrayBuilder();
        // Each pass handles one input position; escapes and flushes move i further before the
        // shared increment at the end of the loop.
        while (i < plainBytes.length) {
            // Breaking charDone ends work on the current character; the code after the block
            // advances i.
            charDone:
            {
                escapeDone:
                {
                    // When escapeChanges is false, '~' is handled like any other character and,
                    // not being in the allowed set, leads to the exception below.
                    if (escapeChanges) {
                        // Only the "~1" and "~2" escape sequences are handled here.
                        if (!(plainBytes[i] == '~' && i < plainBytes.length - 1 && plainBytes[i + 1] == '1') &&
                                (plainBytes[i] != '~' || i + 8 > plainBytes.length || plainBytes[i + 1] != '2')) {
                            // '~2' counts only when at least eight bytes remain from i, the escape
                            // plus six characters; a shorter '~2' or a lone '~' falls through as
                            // an ordinary character.
                            break escapeDone;
                        }
                        if (toEncode.getCount() > 0) { //Encode any queued chars
                            noRoom:
                            {
                                // In rectangle mode the queued run is flushed into the current
                                // segment only if previousSegment's estimated size fits within
                                // capacity minus one; otherwise control goes to the new-segment
                                // path after this block.
                                if (isRectangle() &&
                                        !hasRoomFor(outBytes.getCount() + codewordCount(previousSegment.getCount()), getCapacity() - 1)) {
                                    break noRoom;
                                }
                                try{
                                    // The run is written in X12 mode, so the current mode is
                                    // closed and X12 latched unless getMode() already reports
                                    // ANSIX12.
                                    if(getMode() != DataMatrixEncodingType.ANSIX12){
                                        writeUnlatch(getMode(), outBytes);
                                        writeLatch(DataMatrixEncodingType.ANSIX12, outBytes);
                                    }
                                } catch(BarCodeException bce){
                                    throw wrapException(bce);
                                }
                                encodeData(toEncode, outBytes);
                                // Both buffers are reset so the flushed values are not written
                                // again.
                                previousSegment = new ByteArrayBuilder();
                                toEncode = new ByteArrayBuilder();
                                try{
                                    // Return to ASCII before the escape codeword is written,
                                    // unless the mode is already AUTOASCII.
                                    if(getMode() != DataMatrixEncodingType.AUTOASCII){
                                        writeUnlatch(getMode(), outBytes);
                                    }
                                } catch(BarCodeException bce){
                                    throw wrapException(bce);
                                }
                                // Room the escape needs: 2 for '~1' when rs is not null, otherwise
                                // 4; it is checked against the full capacity, unlike the runs.
                                int escapeLength = plainBytes[i] == '~' && i < plainBytes.length - 1 &&
                                        plainBytes[i + 1] == '1' && rs != null ? 2 : 4;
                                escapeWritten:
                                {
                                    segmentFull:
                                    {
                                        // If the escape does not fit the rectangle, segmentFull is
                                        // left and the escape goes into a new segment instead.
                                        if (isRectangle() && !hasRoomFor(escapeLength + outBytes.getCount(), getCapacity())) {
                                            break segmentFull;
                                        }
                                        if (plainBytes[i] == '~' && i < plainBytes.length - 1 && plainBytes[i + 1] == '1') {
                                            // 232 is the Data Matrix FNC1 codeword; '~1' produces
                                            // it and uses two input bytes.
                                            outBytes.append((byte)0xe8);
                                            if(rs != null){
                                                break escapeWritten;
                                            }
                                        }
                                        // '~2' hands the six characters after it to encodeDigits
                                        // with bounds i+2 and i+8; i += 6 here, the i++ after
                                        // escapeWritten and the loop's i++ together skip all eight
                                        // bytes, while '~1' skips two.
                                        encodeDigits(plainBytes, i + 2, i + 8, outBytes);
                                        i += 6;
                                        if(rs == null){
                                            break segmentFull;
                                        }
                                        break escapeWritten;
                                    }
                                    // outBytes now refers to the builder startNewSegment returns,
                                    // so the escape and all later output go there.
                                    outBytes = startNewSegment(outBytes);
                                    if (plainBytes[i] == '~' && i < plainBytes.length - 1 && plainBytes[i + 1] == '1') {
                                        outBytes.append((byte)0xe8);
                                        if(rs != null){
                                            break escapeWritten;
                                        }
                                    }
                                    encodeDigits(plainBytes, i + 2, i + 8, outBytes);
                                    i += 6;
                                }
                                i++;
                                if(rs != null){
                                    break charDone;
                                }
                            }
                            // No room for the queued run: it is written at the start of a new
                            // segment instead, followed by the escape.
                            outBytes = startNewSegment(outBytes);
                            try{
                                if(getMode() != DataMatrixEncodingType.ANSIX12){
                                    writeUnlatch(getMode(), outBytes);
                                    writeLatch(DataMatrixEncodingType.ANSIX12, outBytes);
                                }
                            } catch(BarCodeException bce){
                                throw wrapException(bce);
                            }
                            try{
                                encodeData(toEncode, outBytes);
                                if(getMode() != DataMatrixEncodingType.AUTOASCII){
                                    writeUnlatch(getMode(), outBytes);
                                }
                            } catch(BarCodeException bce){
                                throw wrapException(bce);
                            }
                            escapeWritten:
                            {
                                if (plainBytes[i] == '~' && i < plainBytes.length - 1 && plainBytes[i + 1] == '1') {
                                    outBytes.append((byte)0xe8);
                                    if(rs != null){
                                        break escapeWritten;
                                    }
                                }
                                encodeDigits(plainBytes, i + 2, i + 8, outBytes);
                                i += 6;
                            }
                            // Reset after the flush so the run is not encoded again.
                            toEncode = new ByteArrayBuilder();
                            previousSegment = new ByteArrayBuilder();
                            i++;
                            if(rs != null){
                                break charDone;
                            }
                        }
                        // Outside rectangle mode toEncode is never filled, so values pending in
                        // previousSegment are flushed here before the escape.
                        if(toEncode.getCount() == 0){
                            if(previousSegment.getCount() > 0){
                                // X12 is latched only when there is at least one full triplet; a
                                // run of one or two values is written by encodeData as ASCII
                                // codewords.
                                if(previousSegment.getCount() >= 3){
                                    try{
                                        if(getMode() != DataMatrixEncodingType.ANSIX12){
                                            writeUnlatch(getMode(), outBytes);
                                            writeLatch(DataMatrixEncodingType.ANSIX12, outBytes);
                                        }
                                    } catch(BarCodeException bce){
                                        throw wrapException(bce);
                                    }
                                }
                                encodeData(previousSegment, outBytes);
                                previousSegment = new ByteArrayBuilder();
                                try{
                                    if(getMode() != DataMatrixEncodingType.AUTOASCII){
                                        writeUnlatch(getMode(), outBytes);
                                    }
                                } catch(BarCodeException bce){
                                    throw wrapException(bce);
                                }
                                escapeWritten:
                                {
                                    if (plainBytes[i] == '~' && i < plainBytes.length - 1 && plainBytes[i + 1] == '1') {
                                        outBytes.append((byte)0xe8);
                                        if(rs != null){
                                            break escapeWritten;
                                        }
                                    }
                                    encodeDigits(plainBytes, i + 2, i + 8, outBytes);
                                    i += 6;
                                }
                                i++;
                                if(rs != null){
                                    break charDone;
                                }
                            }
                        }
                        // Reached when nothing is pending, for example an escape at the start of
                        // input or right after another escape.
                        if(toEncode.getCount() == 0){
                            try{
                                if(getMode() != DataMatrixEncodingType.AUTOASCII){
                                    writeUnlatch(getMode(), outBytes);
                                }
                            } catch(BarCodeException bce){
                                throw wrapException(bce);
                            }
                            int escapeLength = plainBytes[i] == '~' && i < plainBytes.length - 1 &&
                                    plainBytes[i + 1] == '1' && rs != null ? 2 : 4;
                            escapeWritten:
                            {
                                segmentFull:
                                {
                                    // Same room check as for an escape after a queued run: the
                                    // escape goes into a new segment when it does not fit.
                                    if (isRectangle() && !hasRoomFor(escapeLength + outBytes.getCount(), getCapacity())) {
                                        break segmentFull;
                                    }
                                    if (plainBytes[i] == '~' && i < plainBytes.length - 1 && plainBytes[i + 1] == '1') {
                                        outBytes.append((byte)0xe8);
                                        if(rs != null){
                                            break escapeWritten;
                                        }
                                    }
                                    encodeDigits(plainBytes, i + 2, i + 8, outBytes);
                                    i += 6;
                                    if(rs == null){
                                        break segmentFull;
                                    }
                                    break escapeWritten;
                                }
                                outBytes = startNewSegment(outBytes);
                                if (plainBytes[i] == '~' && i < plainBytes.length - 1 && plainBytes[i + 1] == '1') {
                                    outBytes.append((byte)0xe8);
                                    if(rs != null){
                                        break escapeWritten;
                                    }
                                }
                                encodeDigits(plainBytes, i + 2, i + 8, outBytes);
                                i += 6;
                            }
                            i++;
                            if(rs != null){
                                break charDone;
                            }
                        }
                    }
                }
                nonX12:
                {
                    // Only CR (13), '*', '>', space, digits and 'A' to 'Z' can be encoded;
                    // anything else, lowercase letters included, leaves nonX12 and reaches the
                    // exception.
                    if (!(plainBytes[i] >= 'A' && plainBytes[i] <= 'Z' ||
                            plainBytes[i] >= '0' && plainBytes[i] <= '9' ||
                            plainBytes[i] == 32 ||
                            plainBytes[i] == 13 ||
                            plainBytes[i] == '*' ||
                            plainBytes[i] == '>')) {
                        break nonX12;
                    }
                    valueWritten:
                    {
                        // Characters map to values 0 to 39: CR 0, '*' 1, '>' 2, space 3, digits 4
                        // to 13 and letters 14 to 39.
                        if(plainBytes[i] == 13){
                            previousSegment.append((byte)0);
                            if(rs != null){
                                break valueWritten;
                            }
                        }
                        if(plainBytes[i] == '*'){
                            previousSegment.append((byte)1);
                            if(rs != null){
                                break valueWritten;
                            }
                        }
                        if(plainBytes[i] == '>'){
                            previousSegment.append((byte)2);
                            if(rs != null){
                                break valueWritten;
                            }
                        }
                        if(plainBytes[i] == ' '){
                            previousSegment.append((byte)3);
                            if(rs != null){
                                break valueWritten;
                            }
                        }
                        if(plainBytes[i] >= '0' && plainBytes[i] <= '9'){
                            // '0' (48) minus 44 is 4 and '9' (57) minus 44 is 13.
                            previousSegment.append((byte)(plainBytes[i] - 44));
                            if(rs != null){
                                break valueWritten;
                            }
                        }
                        if(plainBytes[i] >= 'A' && plainBytes[i] <= 'Z'){
                            // 'A' (65) minus 51 is 14 and 'Z' (90) minus 51 is 39.
                            previousSegment.append((byte)(plainBytes[i] - 51));
                            if(rs == null){
                                break nonX12;
                            }
                        }
                    }
                    // Outside rectangle mode runs grow without size checks and are flushed only at
                    // an escape or at the end; in rectangle mode the check starts once a full
                    // triplet exists.
                    if(!isRectangle() || previousSegment.getCount() < 3){
                        break charDone;
                    }
                    noRoom:
                    {
                        // The run fits if the current output plus its estimated codewords stays
                        // within capacity minus one; with 10 codewords written and 4 values queued
                        // the estimate is 10 + 2 + 3 = 15.
                        if(isRectangle() &&
                                !hasRoomFor(outBytes.getCount() + codewordCount(previousSegment.getCount()), getCapacity() - 1)){
                            break noRoom;
                        }
                        // Remember the longest run that still fits.
                        if(previousSegment.getBuffer().length != toEncode.getBuffer().length){
                            // A new buffer of the same length is made when sizes differ so the
                            // copy below stays in bounds; the count is then set by hand because
                            // values are copied straight into the buffer.
                            toEncode = new ByteArrayBuilder(previousSegment.getBuffer().length);
                        }
                        System.arraycopy(previousSegment.getBuffer(), 0, toEncode.getBuffer(), 0, previousSegment.getCount());
                        toEncode.setCount(previousSegment.getCount());
                        if(rs != null){
                            break charDone;
                        }
                    }
                    // The run no longer fits and no fitting copy exists, as when the first triplet
                    // is already too large: the whole run, the current character included, goes
                    // into a new segment.
                    if(toEncode.getCount() == 0){
                        if(previousSegment.getCount() > 0){
                            // The new segment is started before writing here, unlike the case
                            // below where the fitting copy is first written to the current
                            // segment.
                            outBytes = startNewSegment(outBytes);
                            try{
                                if(getMode() != DataMatrixEncodingType.ANSIX12){
                                    writeUnlatch(getMode(), outBytes);
                                    writeLatch(DataMatrixEncodingType.ANSIX12, outBytes);
                                }
                            } catch(BarCodeException bce){
                                throw wrapException(bce);
                            }
                            encodeData(previousSegment, outBytes);
                            previousSegment = new ByteArrayBuilder();
                            toEncode = new ByteArrayBuilder();
                            if(rs != null){
                                break charDone;
                            }
                        }
                    }
                    // A fitting copy exists, which lacks only the current character: it completes
                    // the current segment and a new segment is started afterward.
                    if(toEncode.getCount() > 0){
                        try{
                            if(getMode() != DataMatrixEncodingType.ANSIX12){
                                writeUnlatch(getMode(), outBytes);
                                writeLatch(DataMatrixEncodingType.ANSIX12, outBytes);
                            }
                        } catch(BarCodeException bce){
                            throw wrapException(bce);
                        }
                        encodeData(toEncode, outBytes);
                        // The current character is read again for the next segment.
                        i--;
                        previousSegment = new ByteArrayBuilder();
                        toEncode = new ByteArrayBuilder();
                        outBytes = startNewSegment(outBytes);
                    }
                    break charDone;
                }
                try{
                    // A character outside the allowed set that is not an accepted escape ends
                    // encoding here, with the message built once at class load.
                    throw new BarCodeException(decodedValue);
                } catch(BarCodeException bce){
                    throw wrapException(bce);
                }
            }
            // Moves past the character just handled; the escape paths and the i-- above adjust i
            // before this.
            i++;
            if(rs == null){
                break;
            }
        }
        finalSegment:
        {
            // After the loop any pending run still has to be written; an empty run needs nothing.
            if(previousSegment.getCount() <= 0){
                break finalSegment;
            }
            noRoom:
            {
                // Outside rectangle mode the room check is skipped and the run goes into the
                // current segment.
                if(isRectangle() &&
                        !hasRoomFor(outBytes.getCount() + codewordCount(previousSegment.getCount()), getCapacity() - 1)){
                    break noRoom;
                }
                try{
                    if(getMode() != DataMatrixEncodingType.ANSIX12){
                        writeUnlatch(getMode(), outBytes);
                        writeLatch(DataMatrixEncodingType.ANSIX12, outBytes);
                    }
                } catch(BarCodeException bce){
                    throw wrapException(bce);
                }
                encodeData(previousSegment, outBytes);
                if(rs != null){
                    break finalSegment;
                }
            }
            // The run did not fit the current segment, so a new one is started and the same check
            // is made against it.
            outBytes = startNewSegment(outBytes);
            if(isRectangle() &&
                    !hasRoomFor(outBytes.getCount() + codewordCount(previousSegment.getCount()), getCapacity() - 1)){
                break finalSegment;
            }
            try{
                if(getMode() != DataMatrixEncodingType.ANSIX12){
                    writeUnlatch(getMode(), outBytes);
                    writeLatch(DataMatrixEncodingType.ANSIX12, outBytes);
                }
            } catch(BarCodeException bce){
                throw wrapException(bce);
            }
            encodeData(previousSegment, outBytes);
        }
        // With a fixed size the result passes through saveBlock; otherwise the builder in use is
        // returned as it is.
        return isFixedSize() ? saveBlock(outBytes) : outBytes;
    }
}
