/*
 * Encodes message bytes as Data Matrix ASCII codewords and appends them to a shared
 * ByteArrayBuilder. encode walks the input once and picks a branch for each position: the ~1 and
 * ~2 escapes when extended ASCII is on, a digit pair, a plain byte, or a byte of 128 or more
 * behind an upper-shift codeword. On a rectangular symbol, a codeword that would pass the capacity
 * margin moves output to a new segment through startNewSegment. When the size is fixed, the result
 * goes through saveBlock.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;
import com.dravomex.dynamicpdf.Resource;

class AsciiEncodation extends DataMatrixCodewordEncoder {

    /**
     * Filled by the static block. Entry 0 is the message thrown when no branch encodes a byte;
     * entry 1 is thrown when a rectangular symbol has no room even for the first codeword of an
     * empty segment.
     */
    private static final String[] messages;
    static {
        int i;
        String[] localStrings = new String[2];
        int index = 0;
        int start = 0;
        int segmentLength = 21;
        // Each entry is preceded by its length, stored as a character.
        for(i="".length();;) {
            int endIndex = start + segmentLength;
            localStrings[index++]= decodeString(0xdb, toXorCharArray("".substring(start, endIndex)));
            if (endIndex >= i) {
                break;
            }
            segmentLength="".charAt(endIndex);
            start = endIndex + 1;
        }
        messages = localStrings;
    }

        /**
         * Always starts in AUTOASCII mode. The super call receives eciModeHint before useECI, the
         * reverse of this constructor's parameter order.
         */
        AsciiEncodation(int numberOfCodewords, boolean useECI, boolean eciModeHint,
            boolean isStructuredAppend) {
            super(numberOfCodewords, DataMatrixEncodingType.AUTOASCII, eciModeHint, useECI, isStructuredAppend);
    }

        // Decodes an obfuscated string table entry.
        private static String decodeString(int key, char[] chars) {
            int length = chars.length;
            // Each char is XORed with the key and a mask picked by position modulo 7, so positions
            // 0 and 7 share a mask. The array is changed in place and the result is interned.
            for (int n = 0; length > n; n++) {
                char c = chars[n];
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 185;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 218;
                        break;
                }
                chars[n] = (char) (mask ^ key ^ c);
            }
            return new String(chars).intern();
        }

        private static char[] toXorCharArray(String s) {
            // Only a one-char array is altered, by XOR with 0xda; longer input comes back
            // unchanged.
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xda;
            }
            return chars;
        }

        ByteArrayBuilder encode(byte[] msgBuf, boolean useExtendedAscii, ByteArrayBuilder currentBuffer) {
            int i = 0;
            Resource[] res = BarCode.getResources();
            // Input is read one position at a time; a branch that consumes extra bytes advances i
            // itself before the shared i++ at the bottom.
            while (i < msgBuf.length) {
                int scanAhead;
                // A ~2 escape needs 8 input bytes and reserves 4 codewords in the room check; any
                // other position reserves 1.
                if (useExtendedAscii
                        && ((msgBuf[i] == 126 && i < msgBuf.length - 1 && msgBuf[i + 1] == (byte) 50)
                        && (i + 8 <= msgBuf.length))) {
                    scanAhead = 4;
                } else {
                    scanAhead = 1;
                }
                encodeChar: {
                    // Rectangle room check against capacity minus 4. For example, with capacity 20
                    // and 16 codewords already written, 1 + 16 > 16, so output moves to a new
                    // segment.
                    if ((isRectangle() && (scanAhead + currentBuffer.getCount()) > (getCapacity() -4))) {
                        if (currentBuffer.getCount() == 0) {
                            throw new BarCodeException(messages[1]);
                        }
                        currentBuffer = startNewSegment(currentBuffer);
                        // Cancels the i++ after the block, so the same input position is encoded
                        // again in the new segment.
                        i--;
                        break encodeChar;
                    }
                    if (useExtendedAscii) {
                        if (msgBuf[i] == 126 && i < msgBuf.length - 1 && msgBuf[i + 1] == (byte) 49) {
                            // ~1 becomes the single codeword 232, stored as byte -24; with the i++
                            // here and at the bottom, both escape bytes are consumed.
                            currentBuffer.append((byte) -24);
                            i++;
                            if (res != null) {
                                break encodeChar;
                            }
                        }
                        if (msgBuf[i] == 126 && i < msgBuf.length - 1 && msgBuf[i + 1] == (byte) 50 && i + 8 <= msgBuf.length) {
                            // The six bytes after ~2 go to encodeDigits; i += 7 plus the bottom
                            // i++ skips all 8 bytes of the escape.
                            encodeDigits(msgBuf, i + 2, i + 8, currentBuffer);
                            i += 7;
                            if (res != null) {
                                break encodeChar;
                            }
                        }
                    }
                    // Two consecutive digits are packed into a single codeword.
                    if (msgBuf[i] > (byte)0x2f && msgBuf[i] < 0x3a && i < msgBuf.length - 1
                            && msgBuf[i + 1] > (byte)0x2f && msgBuf[i + 1] < 0x3a) {
                        currentBuffer.append((byte) (((((msgBuf[i] - (byte) 0x30) * 10) + (msgBuf[i + 1] - (byte) 0x30)) + 130)));
                        i++;
                        if (res != null) {
                            break encodeChar;
                        }
                    }
                    // Each branch leaves the block only when the resources are non-null; otherwise
                    // control falls through to the later checks and ends at the throw.
                    if (msgBuf[i] >= 0) {
                        // A byte from 0 to 127 is written as its value plus 1, so 'A' (65) becomes
                        // 66.
                        currentBuffer.append((byte) (((msgBuf[i]) + 1)));
                        if (res != null) {
                            break encodeChar;
                        }
                    }
                    if (msgBuf[i] < 0) {
                        // A negative byte b stands for b + 256. Codeword 235 (byte -21) is
                        // written, then b + 129, which equals (b + 256) - 128 + 1. For example,
                        // 0xC9 (-55) becomes 74.
                        currentBuffer.append((byte) -21);
                        currentBuffer.append((byte) (msgBuf[i] + 129));
                        if (res != null) {
                            break encodeChar;
                        }
                    }
                    throw new BarCodeException(messages[0]);
                }
                i++;
                // A null resource array ends the loop after the first position.
                if (res == null) {
                    break;
                }
            }
            // A fixed-size symbol returns whatever saveBlock makes of the buffer; otherwise the
            // possibly replaced buffer itself is returned.
            if (isFixedSize() == true) {
                return saveBlock(currentBuffer);
            }
            return currentBuffer;
        }

}
