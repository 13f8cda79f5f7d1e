/*
 * Represents a PDF name token in a raw byte buffer, recording where it starts (at its '/'), where
 * its regular characters end, and where any following white space ends. Parsers advance using
 * getEnd, while draw copies the source bytes and getName decodes the characters after the slash.
 * The token can also be read as a number, either right after the slash or after one type letter.
 * computeNumber hashes it into an int, getNumber caches that hash, and the static hash applies the
 * same six-bit grouping to a Java string. Checks inherited from PdfObject can throw
 * GeneratorException, which each caller rethrows unchanged through asException.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

public class PdfName extends PdfObject {
    /**
     * Two decoded strings: slot 0 names the charset that hash encodes with, and slot 1 prefixes
     * the message when that charset is unsupported.
     */
    private static final String[] decodedStrings = new String[2];

    static {
        int slot = 0;
        {
            String encoded = "";
            int length = encoded.length();
            int offset = -1;
            // Chunks follow the layout used by the enum tables: a first chunk of 5 chars, then
            // each later chunk's length stored in the char right after the previous chunk.
            int chunkLength = 5;
            while (length > 0) {
                int begin = offset + 1;
                decodedStrings[slot++] = decodeString(80, toCharBuffer(encoded.substring(begin, begin + chunkLength)));
                offset = chunkLength + begin;
                if (offset >= length) {
                    break;
                }
                chunkLength = encoded.charAt(offset);
            }
        }
    }

    /**
     * Cache for computeNumber, with -1 meaning not yet computed. That sentinel is unambiguous
     * because the hash is an XOR of non-negative groups of at most 30 bits and never comes out
     * negative.
     */
    private int number = -1;
    /**
     * start is the index of the '/', end is the first index past the name's regular characters,
     * and trailingEnd is the first index past any white space after it.
     */
    private int start, end, trailingEnd;

    PdfName(byte[] data, int index) {
        super(data);
        start = index;
        int pos = 0;
        // Scans from the byte after '/' while bytes are regular name characters. If the buffer
        // runs out first, end becomes data.length.
        for (pos = start + 1; pos < data.length; pos++) {
            {
                try {
                    if (isRegularCharacter(pos) == false) {
                        break;
                    }
                }
                catch (GeneratorException ge) {
                    throw asException(ge);
                }
            }
        }
        end = pos;
        trailingEnd = skipTrailingWhiteSpace(end);
    }

    /**
     * Hashes a Java string by encoding it with the charset named in decodedStrings[0] and grouping
     * six bits per byte, as computeNumber does. For bytes 97 and 98, the remainders are 33 and 34,
     * the group becomes 33 << 6 | 34 = 2146, and that incomplete group is XOR-ed in, returning
     * 2146.
     */
    public static int hash(String s) {
        {
            int hash = 0;
            try {
                byte[] bytes = s.getBytes(decodedStrings[0]);
                int b = 0, sixBits = 0;
                for (int i = 0; i < bytes.length; i++) {
                    int c = bytes[i] % (1 << 6);
                    sixBits = (sixBits << 6) | c;
                    // Every fifth byte completes a 30-bit group, which still fits in an int, so
                    // the group is folded into hash and a new one starts.
                    if (b % 5 == 4) {
                        hash = hash ^ sixBits;
                        sixBits = 0;
                    }
                    b++;
                }
                // A trailing group of one to four bytes is folded in as well; a length that is a
                // multiple of five leaves nothing pending.
                if (b % 5 != 0) {
                    hash = hash ^ sixBits;
                }
                return hash;
            }
            catch (UnsupportedEncodingException uee) {
                // An unknown charset name is reported as an unchecked GeneratorException that
                // carries the cause's text.
                throw new GeneratorException(decodedStrings[1] + uee);
            }
        }
    }

    /**
    / Returns the typed number of the <b>PdfName</b>, or the given minimum if that is larger.
    / 
    */
    int atLeast(int minimum) {
        {
            // For /F7 with minimum 3 this returns 7. For a name that is not typed,
            // parseTypedNumber gives -1, so the minimum is returned.
            int value = parseTypedNumber();
            return value > minimum ? value : minimum;
        }
    }

    /**
    / Parses the <b>PdfName</b> numerical value starting at the provided index.
    / 
    */
    private int parseNumber(int index) {
        {
            int value = 0;
            while (getData()[index] == '0') {
                index++;
            }
            try {
                // a zero-padded number is not accepted
                if (index > start + 2 && isNumber(index)) {
                    return -1;
                }
            }
            catch (GeneratorException ge) {
                throw asException(ge);
            }
            // Accumulates decimal digits, so /F12 gives 1, then 1*10+2 = 12. unsigned keeps each
            // byte positive before '0' is subtracted.
            while (isNumber(index)) {
                value = unsigned(getData()[index]) - '0' + value * 10;
                index++;
            }
            try {
                // A regular character right after the digits, as in /F12a, means the name is not
                // purely numeric, so the result is -1.
                if (isRegularCharacter(index)) {
                    value = -1;
                }
            }
            catch (GeneratorException ge) {
                throw asException(ge);
            }

            return value;
        }
    }

    /**
     * Returns its argument unchanged, so catch blocks rethrow the same GeneratorException.
     */
    private static GeneratorException asException(GeneratorException e) {
        return e;
    }

    /**
     * Uses the same in-place XOR scheme as the enum tables, with its own seven position masks.
     */
    private static String decodeString(int seed, char[] encoded) {
        {
            for (int i = 0, length = encoded.length; length > i; i++) {
                char c = encoded[i];
                int mask;
                switch (i % 7) {
                    case 0: {
                        mask = 155;
                        break;
                    }
                    case 1: {
                        mask = 107;
                        break;
                    }
                    case 2: {
                        mask = 54;
                        break;
                    }
                    case 3: {
                        mask = 95;
                        break;
                    }
                    case 4: {
                        mask = 95;
                        break;
                    }
                    case 5: {
                        mask = 185;
                        break;
                    }
                    default: {
                        mask = 113;
                        break;
                    }
                }
                encoded[i] = (char) (seed ^ mask ^ c);
            }
            return new String(encoded).intern();
        }
    }

    /**
     * Only a one-char chunk gets the extra XOR with 'q'; longer chunks are returned as copied.
     */
    private static char[] toCharBuffer(String codedString) {
        {
            char[] buf = codedString.toCharArray();
            if (buf.length == 1) {
                buf[0] = (char) ('q' ^ buf[0]);
            }
            return buf;
        }
    }

    /**
     * Maps a signed byte into 0..255, so -1 becomes 255.
     */
    private int unsigned(byte b) {
        return b < 0 ? b + 256 : b;
    }

    /**
    / Provides the start index of the <b>PdfName</b> in the data.
    / 
    */
    @Override
    public int getStart() {
        return start;
    }

    /**
    / Provides the index after the <b>PdfName</b> and any trailing white space.
    / 
    */
    @Override
    public int getEnd() {
        // Returning trailingEnd lets a parser resume at the next token without skipping white
        // space itself.
        return trailingEnd;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.NAMEOBJECT;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // Nothing is written when drawing is disabled. Trailing white space is never copied,
        // because the loop stops at end rather than trailingEnd.
        try {
            if (isDrawEnabled()) {
                // the name as it stands in the source, with its '/' and any #xx escapes
                for (int i = start; i < end; i++) writer.writeByte(getData()[i]);
            }
        }
        catch (GeneratorException e) {
            throw asException(e);
        }
    }

    /**
     * Computes the hash on the first call and reuses it on later calls.
     */
    public int getNumber() {
        try {
            if (number == -1) {
                number = computeNumber();
            }
            return number;
        }
        catch (GeneratorException e) {
            throw asException(e);
        }
    }

    /**
    / Retrieves the decoded text of the <b>PdfName</b>.
    / 
    */
    public String getName() {
        // Decodes end - start - 1 bytes starting after the '/', which leaves out both the slash
        // and any trailing white space.
        return ByteStringCodec.decode(getData(), start + 1, end - start - 1);
    }

    /**
    / Computes a hash of the name's characters: the low six bits of each character are shifted into a group,
    / and every five characters the group is XOR-ed into the result. A final incomplete group is XOR-ed in as well.
    / 
    */
    int computeNumber() {
        int index, accumulator, bitAccumulator, filter, count;
        // For /ab, the bytes 97 and 98 reduce to 33 and 34, the pending group is 33 << 6 | 34 =
        // 2146, and the incomplete group is folded in, returning 2146. A bare / returns 0.
        for (index = start + 1, filter = 0, accumulator = 0, bitAccumulator = 0, count = 0; isRegularCharacter(index); index++) {
            filter = unsigned(getData()[index]);
            filter = filter % (1 << 6);
            bitAccumulator = (bitAccumulator << 6) | filter;

            if (count % 5 == 4) {
                accumulator = accumulator ^ bitAccumulator;
                bitAccumulator = 0;
            }

            count++;
        }

        if (count % 5 != 0) {
            accumulator = accumulator ^ bitAccumulator;
        }

        return accumulator;
    }

    /**
    / Parses the numerical value that follows one of the type characters C, F, G, M, P, S or X
    / at the start of the <b>PdfName</b>.
    / 
    */
    int parseTypedNumber() {
        try {
            // A digit must sit right after the type letter, so /F or /Fx give -1 before the letter
            // is examined.
            if (isNumber(start + 2) == false) {
                return -1;
            }
        }
        catch (GeneratorException ge) {
            throw asException(ge);
        }
        // The letter is compared as a raw byte. C takes its own branch but parses the same way as
        // the other letters, and any other letter gives -1.
        switch (getData()[start + 1]) {
            case 'C': try {
                return parseNumber(start + 2);
            }
            catch (GeneratorException ge) {
                throw asException(ge);
            }
            case 'F': case 'G': case 'M': case 'P': case 'S': case 'X': {
                return parseNumber(start + 2);
            }

            default: return -1;
        }
    }

    /**
    / Parses a numerical value starting at the first character of the <b>PdfName</b>.
    / 
    */
    public int readNumber() {
        // Reads digits straight after the '/', so /12 gives 12. The same zero, overflow-free and
        // trailing-character rules of parseNumber decide when -1 comes back instead.
        return parseNumber(start + 1);
    }
}
