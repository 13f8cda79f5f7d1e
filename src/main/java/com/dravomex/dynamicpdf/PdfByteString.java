/*
 * Holds the bytes of a PDF string and writes them through a DocumentWriter. A String is turned
 * into bytes one character per byte: codes from space up to U+00FF keep their value, a fixed table
 * covers some higher characters, and anything else becomes '.'. appendNumber returns a new
 * instance with a decimal number added at the end. isLessThan orders instances byte by byte as
 * unsigned values, while equals and hashCode use only the byte contents. The raw flag, set through
 * setRaw, decides which writer call write makes.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ByteStringCodec;

class PdfByteString {
    /**
     * Message of the GeneratorException that appendNumber throws when no digit-count test matches,
     * as for 10,000,000 or more.
     */
    private static final String errorMessage = decode(184, toChars(""));
    /**
     * Read only by write: true sends the bytes through writeRawText, false through writeText;
     * equals and hashCode ignore it.
     */
    private boolean raw = false;
    /**
     * The array handed to the constructor is kept as is, not copied, and getBytes hands this same
     * array out.
     */
    private byte[] bytes;

    PdfByteString(String text) {
        this(toBytes(text));
    }

    /**
     * Sizes the result first and then writes the digits from most to least significant, leaving
     * this instance unchanged. For example, bytes "ab" and value 42 match the value < 100 test,
     * which gives length 4 and divisor 10; the loop then writes '4' and '2' to produce "ab42".
     */
    PdfByteString appendNumber(int value) {
        int branchFlag = Enums.getBranchFlag();
        int length = this.bytes.length;
        int divisor;

        // Grows the length by the digit count and picks the divisor of the leading digit.
        sizing:
        {
            if (value < 10) {
                length++;
                divisor = 1;
                if (branchFlag != 0) {
                    break sizing;
                }
            }

            if (value < 100) {
                length += 2;
                if (branchFlag != 0) {
                    divisor = 10;
                    break sizing;
                }
            }

            if (value < 1000) {
                length += 3;
                if (branchFlag != 0) {
                    divisor = 100;
                    break sizing;
                }
            }

            if (value < 10000) {
                length += 4;
                if (branchFlag != 0) {
                    divisor = 1000;
                    break sizing;
                }
            }

            if (value < 100000) {
                length += 5;
                if (branchFlag != 0) {
                    divisor = 10000;
                    break sizing;
                }
            }

            if (value < 1000000) {
                length += 6;
                divisor = 100000;
                if (branchFlag != 0) {
                    break sizing;
                }
            }

            if (value < 10000000) {
                length += 7;
                divisor = 1000000;
                if (branchFlag != 0) {
                    break sizing;
                }
            }

            // Reached when no size test has broken out of the block, so the number is rejected
            // here instead of being written.
            try {
                throw new GeneratorException(errorMessage);
            } catch (GeneratorException e) {
                throw rethrow(e);
            }
        }

        // Holds the existing bytes followed by exactly as many digit slots as the sizing step
        // counted.
        byte[] result = new byte[length];

        writing:
        {
            try {
                System.arraycopy(this.bytes, 0, result, 0, this.bytes.length);
                if (value < 10) {
                    // Adding 48 turns a digit into its ASCII character code ('0' is 48).
                    result[this.bytes.length] = (byte) (value + 48);
                    if (branchFlag != 0) {
                        break writing;
                    }
                }
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            int next;
            // Each pass takes the leading digit as value / divisor, removes it, and divides the
            // divisor by ten. For 305 with divisor 100 this writes 3 (remainder 5, divisor 10),
            // then 0 (divisor 1), then 5.
            for (int pos = this.bytes.length; pos < result.length; pos = next) {
                int digit = value / divisor;
                next = pos + 1;
                result[pos] = (byte) (digit + 48);
                value -= digit * divisor;
                divisor /= 10;
                if (branchFlag == 0) {
                    break;
                }
            }
        }

        // Wraps the new array, so the caller holds a different instance and the original bytes
        // stay as they were.
        return new PdfByteString(result);
    }

    /**
     * Keeps the caller's array without copying it, so later writes to that array show up in this
     * instance.
     */
    PdfByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Chooses the writer call used by write; nothing else reads this flag.
     */
    void setRaw(boolean raw) {
        this.raw = raw;
    }

    boolean isRaw() {
        return this.raw;
    }

    /**
     * Compares the two byte arrays lexicographically, treating each byte as unsigned. The first
     * differing byte decides the result. If the other array ends first, or the arrays are equal,
     * the result is false; if this array is a proper prefix of the other, it is true. For example,
     * "ab" is less than "abc", but "b" is not less than "ab" because 'b' > 'a'.
     */
    boolean isLessThan(PdfByteString other) {
        boolean result = true;
        byte[] otherBytes = other.bytes;
        int loopFlag = Enums.getLoopFlag();
        int index = 0;

        while (index < this.bytes.length) {
            int value;
            try {
                value = otherBytes.length;
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if (index == value) {
                return false;
            }

            try {
                // Converting to unsigned makes bytes 0x80 and above sort after ASCII bytes instead
                // of before them.
                value = unsigned(this.bytes[index]);
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            int own = value;

            try {
                value = unsigned(otherBytes[index]);
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if (own < value) {
                return result;
            }

            try {
                value = unsigned(this.bytes[index]);
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            own = value;

            try {
                value = unsigned(otherBytes[index]);
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if (own > value) {
                return false;
            }

            ++index;
            if (loopFlag != 0) {
                break;
            }
        }

        // Every shared byte matched, so only a strictly shorter array counts as less.
        try {
            if (this.bytes.length < otherBytes.length) {
                result = true;
            } else {
                result = false;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }

        return result;
    }

    /**
     * Returns the internal array itself, so a caller that changes it also changes this instance
     * and its hash code.
     */
    byte[] getBytes() {
        return this.bytes;
    }

    /**
     * Turns the bytes back into text through ByteStringCodec.
     */
    String getText() {
        return ByteStringCodec.toText(this.bytes);
    }

    /**
     * Two instances are equal when their arrays have the same length and the same bytes at each
     * index; any object that is not a PdfByteString gives false. The raw flag plays no part.
     */
    @Override
    public boolean equals(Object other) {
        int branchFlag = Enums.getBranchFlag();
        boolean equal = false;
        if (other instanceof PdfByteString) {
            byte[] otherBytes = ((PdfByteString) other).bytes;

            try {
                equal = this.bytes.length == otherBytes.length;
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if (equal) {
                int index = 0;

                while (index < this.bytes.length) {
                    try {
                        equal = this.bytes[index] == otherBytes[index];
                    } catch (GeneratorException e) {
                        throw rethrow(e);
                    }

                    if (!equal) {
                        return false;
                    }

                    ++index;
                    if (branchFlag == 0) {
                        break;
                    }
                }

                return true;
            }
        }

        return equal;
    }

    // Maps a character to its single-byte encoding, '.' when it has none.
    private static byte toPdfByte(char c) {
        byte result = 46;
        // Characters below space, U+00A0 and U+00AD keep the default '.'. Other characters up to
        // U+00FF are cast straight to a byte, and higher ones go through encodeChar.
        if (c >= ' ') {
            if (c < '\u00a0') {
                result = (byte) c;
            } else if (c >= '\u00a1') {
                if (c < '\u00ad') {
                    result = (byte) c;
                } else if (c >= '\u00ae') {
                    result = c < '\u0100' ? (byte) c : encodeChar(c);
                }
            }
        }

        return result;
    }

    /**
     * Packs the low six bits of each byte into a running value. After every fifth byte it XORs
     * that value into the hash and reseeds it with hash >> 2, and an unfinished last group is
     * folded in at the end. Only the bytes feed in, which keeps it in step with equals. For
     * example, the single byte 'A' (65) gives 65 % 64 = 1, so the hash is 1.
     */
    @Override
    public int hashCode() {
        int loopFlag = Enums.getLoopFlag();
        int current = 0;
        int hash = 0;
        int index = 0;

        int value;
        while (index < this.bytes.length) {
            try {
                value = unsigned(this.bytes[index]);
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            current = current << 6 | value % 64;
            if (index % 5 == 4) {
                hash ^= current;
                current = hash >> 2;
            }

            ++index;
            if (loopFlag != 0) {
                break;
            }
        }

        try {
            value = index % 5;
        } catch (GeneratorException e) {
            throw rethrow(e);
        }

        if (value != 0) {
            hash ^= current;
        }

        return hash;
    }

    /**
     * Maps a signed byte to 0–255; for example, -1 becomes 255.
     */
    private static int unsigned(byte value) {
        int result = value;
        if (result < 0) {
            result += 256;
        }

        return result;
    }

    /**
     * XORs a one-character array with 0x90; empty or longer arrays come back unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x90;
        }

        return chars;
    }

    /**
     * Returns the exception so that callers can write throw rethrow(e) and keep the compiler's
     * flow checks satisfied.
     */
    private static GeneratorException rethrow(GeneratorException e) {
        return e;
    }

    /**
     * Produces one byte per UTF-16 char, so the result length always equals text.length();
     * characters with no mapping become '.'.
     */
    static byte[] toBytes(String text) {
        byte[] result = new byte[text.length()];
        int branchFlag = Enums.getBranchFlag();
        int index = 0;

        while (index < result.length) {
            result[index] = toPdfByte(text.charAt(index));
            ++index;
            if (branchFlag == 0) {
                break;
            }
        }

        return result;
    }

    /**
     * Looks a character up in a fixed table of single-byte codes. The negative literals become
     * bytes 0x80 and above after the cast; for example, -128 becomes 0x80. Characters not in the
     * table map to 46 ('.').
     */
    private static byte encodeChar(char c) {
        int code;
        switch (c) {
            case 'ƒ':
                code = -122;
                break;
            case 'ˆ':
                code = 26;
                break;
            case 'ˇ':
                code = 25;
                break;
            case '˘':
                code = 24;
                break;
            case '˙':
                code = 27;
                break;
            case '˚':
                code = 30;
                break;
            case '˛':
                code = 29;
                break;
            case '˜':
                code = 31;
                break;
            case '˝':
                code = 28;
                break;
            case 'Œ':
                code = -106;
                break;
            case 'Š':
                code = -105;
                break;
            case 'Ÿ':
                code = -104;
                break;
            case 'Ž':
                code = -103;
                break;
            case 'ı':
                code = -102;
                break;
            case 'Ł':
                code = -107;
                break;
            case 'ł':
                code = -101;
                break;
            case 'œ':
                code = -100;
                break;
            case 'š':
                code = -99;
                break;
            case 'ž':
                code = -98;
                break;
            case '–':
                code = -123;
                break;
            case '—':
                code = -124;
                break;
            case '‘':
                code = -113;
                break;
            case '’':
                code = -112;
                break;
            case '‚':
                code = -111;
                break;
            case '“':
                code = -115;
                break;
            case '”':
                code = -114;
                break;
            case '„':
                code = -116;
                break;
            case '†':
                code = -127;
                break;
            case '‡':
                code = -126;
                break;
            case '•':
                code = -128;
                break;
            case '…':
                code = -125;
                break;
            case '‰':
                code = -117;
                break;
            case '‹':
                code = -120;
                break;
            case '›':
                code = -119;
                break;
            case '⁄':
                code = -121;
                break;
            case '−':
                code = -118;
                break;
            case '€':
                code = -96;
                break;
            case '™':
                code = -110;
                break;
            case 'ﬁ':
                code = -109;
                break;
            case 'ﬂ':
                code = -108;
                break;
            default:
                code = 46;
        }

        return (byte) code;
    }

    /**
     * XORs each char with the key and with a mask that cycles through seven values by position,
     * then returns the interned result.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int pos = 0;

        for (pos = 0; length > pos; ++pos) {
            char current = chars[pos];

            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 235;
                    break;
                case 1:
                    mask = 250;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 232;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 171;
                    break;
                default:
                    mask = 144;
            }

            chars[pos] = (char) (mask ^ key ^ current);
        }

        return (new String(chars)).intern();
    }

    /**
     * Raw instances go through writeRawText with true as the second argument; the others go
     * through writeText.
     */
    void write(DocumentWriter writer) {
        int branchFlag = Enums.getBranchFlag();
        if (this.raw) {
            try {
                writer.writeRawText(this.bytes, true);
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if (branchFlag != 0) {
                return;
            }
        }

        try {
            writer.writeText(this.bytes);
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }
}
