/*
 * Encodes message bytes as C40 values and writes them as codewords into a shared ByteArrayBuilder.
 * Each input byte is first turned into one to five values in a pending buffer, using the basic
 * set, shift 1 for control bytes, the shift-2 set, shift 3 for bytes 96 to 127, or an upper-shift
 * prefix for bytes above 127. On a rectangular symbol, a second buffer holds the last pending run
 * that still fit. When a byte overflows, that run is latched into C40, written with encodeTriples,
 * and a new segment begins. Whatever is pending after the loop is flushed the same way, and
 * fixed-size symbols pass through saveBlock.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;
import com.dravomex.dynamicpdf.Resource;

class C40Encodation extends DataMatrixCodewordEncoder {

    /**
     * Membership of a char gives its basic C40 value: its index in this string plus 3.
     */
    private static String c40BasicSet;
    static {
        String[] initStrings = new String[2];
        int length = "".length();
        int start = 0;
        int index = 0;

        // Each entry is preceded by its length, stored as a character.
        for(int segmentLength=0x25;;) {
        int endIndex = start + segmentLength;
        initStrings[index++]=decodeString(0x62, toXorCharArray("".substring(start,endIndex)));
        if (endIndex >= length) {
            break;
        }
        segmentLength="".charAt(endIndex);
        start = endIndex + 1;
        }

        // Both lookup strings are set once here. indexOf on them is how encode classifies every
        // input byte.
        c40BasicSet = initStrings[0];
        c40Shift2Set = initStrings[1];
    }

    /**
     * Having no initializer, this field keeps the value the earlier static block assigned.
     */
    private static String c40Shift2Set
    ;

    
    /**
     * The starting mode is taken from the caller, so encode may first have to unlatch from it
     * before latching into C40.
     */
    C40Encodation(int numberOfCodewords, boolean useECI, boolean eciModeHint,
                  DataMatrixEncodingType currentMode, boolean isStructuredAppend) {
        super(numberOfCodewords, currentMode, eciModeHint, useECI, isStructuredAppend);
    }
    /**
     * Maps a signed byte to 0..255; for example, -56 becomes 200.
     */
    private static int toUnsigned8(byte value)
    {
        int numericValue = value;
        if (numericValue < 0)
        {
            numericValue += 256;
        }
        return numericValue;
    }

    // Decodes an obfuscated string table entry.
    private static String decodeString(int key, char[] chars)
    {
        int length = chars.length;
        // Each char is XORed with the key and a mask chosen by position modulo 7, in place;
        // positions 5 and 6 share mask 63. The result is interned.
        for (int n = 0; length > n; n++)
        {
            char c = chars[n];
            int mask;
            switch (n % 7)
            {
                case 0:
                    mask = 194;
                    break;
                case 1:
                    mask = 144;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 129;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[n] = (char) (mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toXorCharArray(String s)
    {
        char[] chars = s.toCharArray();
        // Only a one-char array is changed, by XOR with 0x3f.
        if (chars.length < 2)
        {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

     //Encodes the data as C40 values.
     //<param name="datBuf">The data to encode.</param>
     //<param name="useExtendedAscii">Process the "~1" and "~2" escape sequences?</param>
     //<param name="currentBuffer">The codeword buffer.</param>
     //<returns>A codeword buffer.</returns>
    ByteArrayBuilder encode(byte[] datBuf, boolean useExtendedAscii, ByteArrayBuilder currentBuffer) {

        // Holds the C40 values built so far that are not yet written as codewords.
        ByteArrayBuilder iv_OutBufferTemp = new ByteArrayBuilder();



        Resource[] rscAry = BarCode.getResources();


        // Holds a copy of the pending values as of the last byte that still fit a rectangular
        // symbol. It is flushed when the next byte overflows.
        ByteArrayBuilder iv_TriBufferTemp = new ByteArrayBuilder();

        for(int i = 0; i < datBuf.length; i++)
        {

            // A ~2 escape is taken only when 8 bytes remain; ~1 needs just one following byte.
            if( (useExtendedAscii &&  ((datBuf[i] == 126 && i < datBuf.length - 1 && datBuf[i + 1] == (byte) 49) || ((datBuf[i] == 126 && (i + 8 <= datBuf.length)) && datBuf[i + 1] == (byte) 50)))
            )
            {
                boolean useGa = false;

                if (datBuf[i] == 126 && i < datBuf.length - 1 && datBuf[i + 1] == (byte) 49)
                {
                    useGa = true;
                    // ~1 is treated as such only when resources are present; otherwise the escape
                    // is encoded as the ~2 form.
                    useGa = rscAry != null;
                }

                if (useGa == true && rscAry != null)
                {
                    encodeSegment(iv_TriBufferTemp, iv_OutBufferTemp, datBuf, i + 2, i + 8, true, currentBuffer, DataMatrixEncodingType.C40);
                }
                else
                {
                    encodeSegment(iv_TriBufferTemp, iv_OutBufferTemp, datBuf, i + 2, i + 8, false, currentBuffer, DataMatrixEncodingType.C40);
                }

                // The segment helper has consumed the pending values, so both buffers restart
                // empty.
                iv_TriBufferTemp = new ByteArrayBuilder();
                iv_OutBufferTemp = new ByteArrayBuilder();
                // The bottom i++ makes ~1 consume 2 bytes and ~2 consume 8.
                if (useGa)
                {
                    i = i + 1;
                }
                else
                {
                    i = i + 7;
                }
                if (rscAry != null)
                {
                    continue;
                }

            }

            classify:
            {
            if(
                    c40BasicSet.indexOf((char)datBuf[i])>=0

                )
            {
                // Basic-set bytes take one value, their index plus 3.
                iv_OutBufferTemp.append((byte) ((int)c40BasicSet.indexOf((char)datBuf[i]) + 3));
                if (rscAry != null)
                {
                    break classify;
                }
            }

            // Control bytes 0 to 31 take shift 1 (value 0) followed by the byte itself.
            if( (datBuf[i]>=0 && datBuf[i]<=31))
            {
                iv_OutBufferTemp.append((byte)0);
                iv_OutBufferTemp.append(datBuf[i]);
                if (rscAry != null)
                {
                    break classify;
                }
            }
            if(
                    c40Shift2Set.indexOf((char)datBuf[i])>=0

                )
            {
                // Shift 2 is written as value 1 followed by the char's index in the shift-2 set.
                iv_OutBufferTemp.append((byte)1);
                iv_OutBufferTemp.append((byte)(int) c40Shift2Set.indexOf((char)datBuf[i]));

                if (rscAry != null)
                {
                    break classify;
                }
            }

            // Bytes 96 to 127 that are in neither set take shift 3 (value 2) followed by byte
            // minus 96; for example, 100 becomes 2, 4.
            if((datBuf[i] >= 96 && datBuf[i] <= 127)
            )
            {
                iv_OutBufferTemp.append((byte)2);
                iv_OutBufferTemp.append((byte)(datBuf[i]-96));
                if (rscAry != null)
                {
                    break classify;
                }
            }

            // Bytes above 127 are written as shift 2 plus value 30, then the classification of the
            // byte minus 128. For example, 0xC1 (193) is handled as 65.
            if( (toUnsigned8(datBuf[i]) > 127 && toUnsigned8(datBuf[i]) <= 255) )
            {
                byte letter = (byte)(toUnsigned8(datBuf[i])-128);

                if(
                        c40BasicSet.indexOf((char)letter)>=0

                    )
                {
                    // A basic-set letter produces three values: 1, 30, then its index plus 3.
                    iv_OutBufferTemp.append((byte)1);
                    iv_OutBufferTemp.append((byte)30);


                    iv_OutBufferTemp.append((byte) ((int)c40BasicSet.indexOf((char)letter) + 3));

                    if (rscAry != null)
                    {
                        break classify;
                    }
                }

                // For the other classes, the 1, 30 prefix is written once here, before the
                // class-specific values below.
                iv_OutBufferTemp.append((byte)1);
                iv_OutBufferTemp.append((byte)30);

                if( (letter>=0 && letter<=31)
                    )
                {
                    iv_OutBufferTemp.append((byte)0);
                    iv_OutBufferTemp.append(letter);
                    if (rscAry != null)
                    {
                        break classify;
                    }
                }
                if(
                        (
                                c40Shift2Set.indexOf((char)letter)>=0)
                    )
                {
                    iv_OutBufferTemp.append((byte)1);
                    iv_OutBufferTemp.append((byte) (int)c40Shift2Set.indexOf((char)letter));
                    if (rscAry != null)
                    {
                        break classify;
                    }
                }

                if((letter >= 96 && letter <= 127)
                )
                {
                    iv_OutBufferTemp.append((byte)2);
                    iv_OutBufferTemp.append((byte)(letter-96));
                }
            }
            }
            // With fewer than 3 pending values nothing is checked yet. The room test compares the
            // codeword count that codewordsFor gives for the pending values against capacity minus
            // 2.
            if(isRectangle() && iv_OutBufferTemp.getCount() >= 3)
            {


                if (!isRectangle() || hasRoomFor(currentBuffer.getCount() + codewordsFor(iv_OutBufferTemp.getCount()),
                        getCapacity()
                                - 2))
                {
                    // The snapshot array is reallocated only when the backing arrays differ in
                    // length. Then the pending values and count are copied so the snapshot matches
                    // the pending buffer exactly.
                    if (iv_OutBufferTemp.getBuffer().length != iv_TriBufferTemp.getBuffer().length)
                    {
                        iv_TriBufferTemp = new ByteArrayBuilder(iv_OutBufferTemp.getBuffer().length);
                    }
                    System.arraycopy(iv_OutBufferTemp.getBuffer(), 0, iv_TriBufferTemp.getBuffer(), 0, iv_OutBufferTemp.getCount());
                    iv_TriBufferTemp.setCount(iv_OutBufferTemp.getCount());


                    if (rscAry != null)
                    {
                        continue;
                    }
                }



                // The latest byte overflowed, so the last fitting snapshot is written instead.
                // When the mode is not C40, it is first unlatched and C40 is latched.
                if(iv_TriBufferTemp.getCount() > 0)
                {

                    if (getMode() != DataMatrixEncodingType.C40)
                    {
                        writeUnlatch(getMode(), currentBuffer);
                    }

                    if (getMode() != DataMatrixEncodingType.C40)
                    {
                        writeLatch(DataMatrixEncodingType.C40, currentBuffer);
                    }
                    encodeTriples(iv_TriBufferTemp, currentBuffer);
                    // Steps back so the overflowing byte is re-encoded after the new segment
                    // starts.
                    i-=1;
                    iv_TriBufferTemp = new ByteArrayBuilder();
                    iv_OutBufferTemp = new ByteArrayBuilder();
                    writeUnlatch(getMode(), currentBuffer);
                    currentBuffer = startNewSegment(currentBuffer);

                    if (rscAry != null)
                    {
                        continue;
                    }
                }
		        else if(iv_TriBufferTemp.getCount() == 0 && iv_OutBufferTemp.getCount() > 0)
                {
                    // Not even the first pending values fit, so a new segment is started and they
                    // are latched and written there directly.
                    currentBuffer = startNewSegment(currentBuffer);
                    writeLatch(DataMatrixEncodingType.C40, currentBuffer);
                    encodeTriples(iv_OutBufferTemp, currentBuffer);
                    iv_TriBufferTemp = new ByteArrayBuilder();
                    iv_OutBufferTemp = new ByteArrayBuilder();

                }


            }

            // A null resource array ends the loop after the first input byte.
            if (rscAry == null)
            {
                break;
            }

        }

        // Flushes values still pending after the loop, latching into C40 first when the current
        // mode differs.
        if(iv_OutBufferTemp.getCount() > 0)
        {

            if (!isRectangle() || hasRoomFor(currentBuffer.getCount() + codewordsFor(iv_OutBufferTemp.getCount()),
                    getCapacity() - 2))
            {
                if (getMode() != DataMatrixEncodingType.C40)
                {
                    writeUnlatch(getMode(), currentBuffer);
                }

                if (getMode() != DataMatrixEncodingType.C40)
                {
                    writeLatch(DataMatrixEncodingType.C40, currentBuffer);
                }
                encodeTriples(iv_OutBufferTemp, currentBuffer);
                // With resources present, the method returns right after this write, so the
                // following segment code runs only when they are null.
                if (rscAry != null)
                {
                    if (isFixedSize() == true)
                    {
                        return saveBlock(currentBuffer);
                    }
                    else
                    {
                        return currentBuffer;
                    }
                }

                currentBuffer = startNewSegment(currentBuffer);

                writeLatch(DataMatrixEncodingType.C40, currentBuffer);
                encodeTriples(iv_OutBufferTemp, currentBuffer);
            }
            else
            {
                // The remaining values do not fit, so they go into a new segment behind a fresh
                // C40 latch.
                currentBuffer = startNewSegment(currentBuffer);

                writeLatch(DataMatrixEncodingType.C40, currentBuffer);
                encodeTriples(iv_OutBufferTemp, currentBuffer);
            }
        }

        // Fixed-size symbols return the saveBlock result; otherwise the possibly replaced buffer
        // is returned.
        if (isFixedSize() == true)
        {
            return saveBlock(currentBuffer);
        }
        else
        {
            return currentBuffer;
        }


    }

}
