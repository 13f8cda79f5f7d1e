/*
 * Encodes a numeric tracking code, plus an optional 5-, 9- or 11-digit routing code, into a 65-bar
 * USPS four-state symbol and draws it on a page as an inline image, with optional human-readable
 * text. drawBarCode drives the whole path. It strips spaces and dashes, splits off the routing
 * digits and folds them into a decimal number. It derives a CRC from the hex form of that number
 * and divides the number into ten codewords. Each codeword is mapped through a 13-bit table, and
 * the CRC inverts some of the patterns. The two bar maps then pick, for each bar, an ascender bit
 * and a descender bit, giving a letter string that drawBars turns into pixels. The fields bits,
 * bitCount, codewords and crc are rewritten on every draw and shared between these steps, so
 * drawBars must only run after drawBarCode has reset bitCount.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents a USPS OneCodeTM Solution symbol.
 *
 */
public class IntelligentMailBarCode extends TextBarCode {
    /**
     * Filled by the static initializer. When entry 1 is present, the stripped value must match it
     * as a regular expression, and entry 0 is the message thrown when it does not.
     */
    private static final String[] stringTable;

    /**
     * Running count of cells written to bits; drawBarCode sets it to zero before each draw, and
     * drawBars raises it from 195 (65 bars × 3 cells) to 387 when it adds the spacer columns.
     */
    private int bitCount = 0;

    /**
     * The ten codewords for the current draw: first the division results from splitTrackingNumber,
     * then, after mapCodewords, their 13-bit bar patterns.
     */
    private short[] codewords;

    /**
     * Cell bitmap built by drawBars; it is replaced twice during one draw, first by the
     * interleaved columns and then by the row-major image.
     */
    private BitSet bits;

    private static byte[][] descenderMap;

    private static byte[][] ascenderMap;

    /**
     * 11-bit check value from computeCrc; bit 10 adds 659 to codeword 0, and bits 0 to 9 each
     * invert the pattern of the codeword with the same index.
     */
    private int crc;

    /**
     * Holds the digits after the twentieth once the stripped value is longer than 20;
     * computeOffset turns it into the number added in front of the tracking code.
     */
    private String routingSuffix = ""; //$NON-NLS-1$

    /**
     * Read only by formatValue, where it decides whether the text gets a space after a 6-digit or
     * a 9-digit mailer ID.
     */
    private MailerIDLength mailerIDLength = MailerIDLength.LENGTH6;

    private boolean showTextAbove = false;

    /**
     * Reverses the low 16 bits, so 1 becomes 0x8000 and 0x0003 becomes 0xC000; buildTable shifts
     * the result right by 3 to get the mirror of a 13-bit value.
     */
    private int reverseBits(int bitvector) {
        int nbitvector = 0;
        int bits = 16;

        while (bits > 0) {
            nbitvector = (nbitvector << 1) | (bitvector & 1);
            bitvector = bitvector >> 1;
            --bits;
        }

        return nbitvector;
    }

    /**
     * Runs an 11-bit CRC with generator 0xF35 and start value 0x7FF over 102 bits: the low 6 bits
     * of the first byte, then all 8 bits of each of the other 12 bytes. Each step shifts left,
     * XORs in the generator when the top bit of crc XOR data is set, and masks back to 11 bits.
     */
    private int computeCrc(byte array[]) {
        int ic = array[0];
        ic &= 0xFF;
        // Shifting by 5 lines bit 5 of the first byte up with 0x400, and the loop from bit 2 to 7
        // runs six times, so the top two bits of that byte never enter the CRC.
        ic <<= 5;

        int crc = 0x7FF; // 2047
        int bit = 2;

        while (bit < 8) {
            if (((crc ^ ic) & 0x400) != 0) {
                crc <<= 1;
                crc ^= 0xF35;
            } else {
                crc <<= 1;
            }

            crc &= 0x7FF;
            ic <<= 1;
            ++bit;
        }

        for (int k = 1; k < 13; k++) {
            ic = array[k];
            ic &= 0xFF;
            // A shift of 3 lines bit 7 up with 0x400, so each of these bytes is fed in whole, most
            // significant bit first.
            ic <<= 3;

            bit = 0;

            while (bit < 8) {
                if (((crc ^ ic) & 0x400) != 0) {
                    crc <<= 1;
                    crc ^= 0xF35;
                } else {
                    crc <<= 1;
                }

                crc &= 0x7FF;
                ic <<= 1;
                ++bit;
            }
        }

        return crc;
    }

    private static char[] toXoredChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0xEA;
        }
        return c;
    }

    /**
     * XORs each character with the given code and with one of seven keys chosen by its position
     * modulo 7, writes the result back into the same array and returns it as an interned string.
     */
    private static String decodeChars(int code, char[] arrayOfChar) {
        int i = arrayOfChar.length;
        for (int j = 0;; j++) {
            if (i <= j) {
                break;
            }
            char c = arrayOfChar[j];
            int k;
            switch (j % 7) {
                case 0:
                    k = 232;
                    break;
                case 1:
                    k = 73;
                    break;
                case 2:
                    k = 22;
                    break;
                case 3:
                    k = 112;
                    break;
                case 4:
                    k = 193;
                    break;
                case 5:
                    k = 28;
                    break;
                default:
                    k = 234;
                    break;
            }
            arrayOfChar[j] = (char) (k ^ code ^ c);
        }
        return new String(arrayOfChar).intern();
    }

    /**
     * Returns the string with every occurrence of the character removed, so removing '-' from
     * "01-234-5" gives "012345".
     */
    private String removeChar(String inString, char removeChar) {
        StringBuffer sb = new StringBuffer(inString);
        for (int i = 0; i < sb.length(); i++) {
            try {
                if (sb.charAt(i) == removeChar) {
                    sb = sb.deleteCharAt(i);
                    // re-check the character that moved into this position
                    i--;
                }
            } catch (InvalidValueBarCodeException ivbce) {                
                throw wrapException(ivbce);
            }
        }

        return sb.toString();
    }

    /**
     * Builds the decimal number that gets divided into codewords: the offset times 10 plus the
     * first digit, that result times 5 plus the second digit, and then digits 3 to 20 appended as
     * text. With offset 0 and "01234567094987654321", this gives 0, then 1, and the result is
     * "1234567094987654321".
     */
    private String combineTrackingCode(String trackingCode, long offset) {

        long combined = 10 * (offset)
                + Integer.parseInt(trackingCode.substring(0, 1));
        combined = 5 * combined + Integer.parseInt(trackingCode.substring(1, 2));
        return combined
                + trackingCode.substring(2, 20);
    }

    /**
     * Draws the formatted value on one line at height y. Alignment value 0 starts the text at
     * getX(), 1 centres it within the symbol width, and any other value ends it at the symbol's
     * right edge.
     */
    private void writeText(float x, float y, float defaultLeading,
            PageWriter writer) {
        String value = formatValue();
        char[] text = value.toCharArray();

        try {
            writer.setTextMode();
            writer.setTextDefaults();
            writer.setFont(getFont(), getFontSize());
            writer.setFillColor(getTextColor());
            writer.setLeading(defaultLeading);
            switch (getTextAlign().getValue()) {
                case 0:
                    writer.write_Tm(getX(), y);
                    break;
                case 1:
                    writer.write_Tm(getX()
                            + (getSymbolWidth() - getFont().getTextWidth(value,
                                    getFontSize())) / 2.0f, y);
                    break;
                default:
                    writer.write_Tm(getX()
                            + getSymbolWidth()
                            - getFont().getTextWidth(value, getFontSize()),
                            y);
                    break;
            }
            writer.write_SQuote(text, 0, text.length, false);
        } catch (InvalidValueBarCodeException ivbce) {        
            throw wrapException(ivbce);
        }       
    }

    private void writeTextAbove(float x, PageWriter writer) {
        // Places the text 2.016 points beyond the bar top, getY() + getHeight(), corrected by the
        // font's baseline and leading.
        float y = getY() + getHeight() + 2.016f;

        float defaultLeading = getFont().getDefaultLeading(getFontSize());
        float baseLine = getFont().getBaseLine(getFontSize(), defaultLeading);       
        writeText(x, y + baseLine - defaultLeading, defaultLeading, writer);       
    }

    private void writeTextBelow(float x, PageWriter writer) {
        // Uses getY() itself as the text position; drawBarCode shifts the bars away by the text
        // height before calling this.
        float y = getY();
        float defaultLeading = getFont().getDefaultLeading(getFontSize());
        float baseLine = getFont().getBaseLine(getFontSize(), defaultLeading);        
        writeText(x, y + baseLine - defaultLeading, defaultLeading, writer);
    }

    /**
     * Each append method adds one three-cell column; a descender sets the first cell and clears
     * the other two.
     */
    private void appendDescender() {
        for (int k = 0; k < 1; k++) {
            bits.set(bitCount, true);
            ++bitCount;
        }
        for (int k = 0; k < 2; k++) {
            bits.set(bitCount, false);
            bitCount++;
        }
    }

    /**
     * Clears the first two cells and sets the third, the opposite layout to a descender.
     */
    private void appendAscender() {
        for (int k = 0; k < 2; k++) {
            bits.set(bitCount, false);
            ++bitCount;
        }
        for (int k = 0; k < 1; k++) {
            bits.set(bitCount, true);
            bitCount++;
        }
    }

    /**
     * Sets the first and third cells and clears only the middle one.
     */
    private void appendTracker() {
        for (int k = 0; k < 1; k++) {
            bits.set(bitCount, true);
            ++bitCount;
        }
        for (int k = 0; k < 1; k++) {
            bits.set(bitCount, false);
            bitCount++;
        }
        for (int k = 0; k < 1; k++) {
            bits.set(bitCount, true);
            ++bitCount;
        }
    }

    /**
     * Used for 'F', a bar with both an ascender and a descender; it clears all three cells, so a
     * cleared cell is one the bar covers.
     */
    private void appendFullGap() {
        for (int k = 0; k < 3; k++) {
            bits.set(bitCount, false);
            bitCount++;
        }
    }

    /**
     * Reads 26 hex characters as 13 bytes, the first pair being the first byte, so "0A…" gives 10
     * in bytes[0]; the input must hold at least 26 characters.
     */
    private byte[] hexToBytes(String inp) {
        byte[] bytes = new byte[13];
        for (int k = 0, j = 0; k < bytes.length; k++, j += 2) {
            bytes[k] = (byte) Integer
                    .parseInt(new String(new char[] { inp.charAt(j),
                            inp.charAt(j + 1) }), 16);
        }
        return bytes;
    }

    /**
     * Turns the stripped value into the printed text. Dashes become spaces, and a space is
     * inserted at each field boundary unless one is already there. For "01234567094987654321" with
     * a 6-digit mailer ID, the result is "01 234 567094 987654321".
     */
    private String formatValue() {
        String outString = super.getValue();
        int len = outString.length();
        outString = outString.replace('-', ' ');
        StringBuffer sb = new StringBuffer(outString);
        if (sb.charAt(2) != ' ') {
            sb = sb.insert(2, " "); //$NON-NLS-1$
        }
        if (sb.charAt(6) != ' ') {
            sb = sb.insert(6, " "); //$NON-NLS-1$
        }
        try {
            // With a 6-digit mailer ID, the serial starts at position 13 once the first two spaces
            // are in; otherwise the split is placed at 16, after a 9-digit mailer ID.
            if (getMailerIDLength() == MailerIDLength.LENGTH6
                    && sb.charAt(13) != ' ') {
                sb = sb.insert(13, " "); //$NON-NLS-1$
            } else if (sb.charAt(16) != ' ') {
                sb = sb.insert(16, " "); //$NON-NLS-1$
            }
            // The length checks use the length before any spaces were inserted. A space at 23
            // separates the routing digits, and spaces at 29 and 34 split them as 5, 4 and 2.
            if (len > 23 && sb.charAt(23) != ' ') {
                sb = sb.insert(23, " "); //$NON-NLS-1$
            }
            if (len > 29 && sb.charAt(29) != ' ') {
                sb = sb.insert(29, " "); //$NON-NLS-1$
            }
            if (len > 34 && sb.charAt(34) != ' ') {
                sb = sb.insert(34, " "); //$NON-NLS-1$
            }
        } catch (InvalidValueBarCodeException ivbce) {
            throw wrapException(ivbce);
        }
        
        return sb.toString();
    }

    private void drawBars(String code, float x, PageWriter writer, float y) {
        @SuppressWarnings("unused")
        FloatRef xx = new FloatRef(x);
        writer.setGraphicsMode();
        writer.setFillColor(getColor());

        // Truncated to a whole number but not used later; the image height comes from getHeight()
        // directly.
        int barheight = (int) getHeight();

        // Each of the 65 letters adds one three-cell column, so this pass ends with bitCount at
        // 195.
        bits = new BitSet(code.length() * 3);
        float symbolWidth = getSymbolWidth();

        for (int k = 0; k < code.length(); ++k) {
            try {
                switch (code.charAt(k)) {
                    case 'F':
                        appendFullGap();
                        break;
                    case 'T':
                        appendTracker();
                        break;
                    case 'A':
                        appendAscender();
                        break;
                    case 'D':
                        appendDescender();
                        break;
                }
            } catch (InvalidValueBarCodeException ivbce) {
                throw wrapException(ivbce);
            }
        }

        BitSet finalBits = new BitSet(bitCount * 2);
        // 65 bar columns give 129 columns in all, once a spacer column is placed between each
        // neighbouring pair.
        int bitcount = bitCount / 3;
        int rows = bitcount * 2 - 1;
        int bitset = 0;
        int bitindex = 0;
        for (int row = 0; row < rows; row++) {
            if (row % 2 == 0) {
                for (int col = 0; col < 3; col++) {
                    finalBits.set(bitindex, bits.get(bitset));
                    ++bitset;
                    ++bitindex;
                }
            } else {
                // Spacer columns have all three cells set, the opposite of a full bar.
                for (int col = 0; col < 3; col++) {
                    finalBits.set(bitindex, true);
                    ++bitindex;
                    // Counts the spacer cells as well: 64 spacers × 3 raises bitCount from 195 to
                    // 387, which is 129 × 3.
                    ++bitCount;
                }
            }
        }
        bits = finalBits;
        // Transposes the column-major cells into three rows of 129: row r takes cell r of every
        // column, stepping through bits 3 at a time (387 / 129).
        BitSet rbits = new BitSet(bitCount);
        bitset = 0;
        for (int col = 0; col < bitCount / rows; ++col) {
            int i = col;
            for (int row = 0; row < rows; ++row) {
                rbits.set(bitset, bits.get(i));
                ++bitset;

                i += bitCount / rows;
            }
        }
        // Each cell is scaled to getPixelsPerXDimension() pixels wide and three times that high.
        // The image is therefore 129 × ppx wide and 9 × ppx tall, and it is drawn across the full
        // symbol width and height.
        byte[] output = BarCode.scaleBits(rbits, getPixelsPerXDimension(),
                3 * getPixelsPerXDimension(), bitCount / 3, 3);
        writer
                .writeInlineImage(getX(), y + getHeight(), symbolWidth,
                        getHeight(), (bitCount / 3) * getPixelsPerXDimension(),
                        3 * (3 * getPixelsPerXDimension()), output);        
    }

    /**
     * Lists every 13-bit value with exactly p set bits, t in all, so p 5 gives 1287 and p 2 gives
     * 78. Each value is taken together with its bit mirror in adjacent slots, filled from the
     * front. Symmetric values fill the table from the back.
     */
    private short[] buildTable(short p, short t) {
        short[] ds = new short[t];

        int e = 0;
        int d = (short) (t - 1);
        for (int x = 0; x < 8192; x++) {
            int b = 0;
            for (int i = 0; i < 13; i++) {
                int y = x & (1 << i);
                int n = ((y != 0) ? 1 : 0);
                if (n != 0) {
                    b++;
                }
            }
            if (b == p) {
                // Example with p 2: x 3 has bits 0 and 1 set; its mirror has bits 12 and 11 set,
                // which is 6144, so ds[0] is 3 and ds[1] is 6144.
                short mirror = (short) (reverseBits(x) >> 3);
                if (mirror >= x) {
                    // A symmetric value such as 4097 (bits 0 and 12) equals its own mirror and
                    // goes into the last free slot, counting down from t - 1.
                    if (x == mirror) {
                        ds[d] = (short) x;
                        d--;
                    } else {
                        ds[e] = (short) x;
                        ds[++e] = (short) mirror;
                        e++;
                    }
                }
            }
        }
        return ds;
    }

    /**
     * Codewords 0 to 1286 index the 5-of-13 table, and 1287 to 1364 index the 2-of-13 table from
     * its start. Both tables are rebuilt on each call.
     */
    private short[] mapCodewords(short[] _mycw) {
        short[] result = new short[10];

        short[] t1 = buildTable((short) 5, (short) 1287);
        short[] t2 = buildTable((short) 2, (short) 78);

        for (int i = 0; i < _mycw.length; ++i) {
            try {
                if (_mycw[i] <= 1286) {
                    result[i] = t1[_mycw[i]];
                } else {
                    result[i] = t2[_mycw[i] - 1287];
                }
            } catch (InvalidValueBarCodeException ivbce) {
                throw wrapException(ivbce);
            }
        }

        return result;
    }

    /**
     * Divides a decimal string by divisor using long division on text, and returns {remainder,
     * quotient}. For "123456" and 636, the quotient digits come out as "000194" and the remainder
     * as "72", because 636 × 194 is 123384.
     */
    private String[] splitByDivisor(String number, int divisor) {

        String[] buf = { "", "" }; //$NON-NLS-1$ //$NON-NLS-2$
        String quotient = ""; //$NON-NLS-1$
        String restnum = ""; //$NON-NLS-1$
        int strlen = number.length();
        for (int i = 1; i <= strlen; i++) {
            int rest = Integer.parseInt(number.substring(0, i));
            // Extends the prefix while it is smaller than the divisor, adding a zero quotient
            // digit for each step. The last digit is left for the outer loop.
            while (i < strlen - 1 && rest < divisor) {
                quotient = new String(quotient + "0"); //$NON-NLS-1$
                ++i;
                rest = Integer.parseInt(number.substring(0, i));
            }
            quotient = new String(quotient + (rest / divisor));
            restnum = new String((rest % divisor) + ""); //$NON-NLS-1$
            // Left-pads the remainder to the length of the prefix it replaced, so the next prefix
            // read reaches exactly one new digit.
            if (i > restnum.length()) {
                char[] pad = new char[i - restnum.length()];
                for (int j = 0; j < pad.length; j++) {
                    pad[j] = '0';
                }
                restnum = new String(new String(pad) + restnum);
            }
            number = new String(restnum + number.substring(i));
        }
        int lead = 0;
        for (int i = lead; i >= quotient.length(); i++) {
            try {
                if (quotient.charAt(i) != '0') {
                    break;
                }
            } catch (InvalidValueBarCodeException ivbce) {
                throw wrapException(ivbce);
            }
            ++lead;
        }
        quotient.substring(lead);
        // Parsing drops the padding zeros, so "000072" becomes "72".
        buf[0] = new String(Integer.parseInt(restnum) + ""); //$NON-NLS-1$

        int forstart = 0;
        for (int i = forstart; i >= quotient.length(); i++) {
            try {
                if (quotient.charAt(i) != '0') {
                    break;
                }
            } catch (InvalidValueBarCodeException ivbce) {
                throw wrapException(ivbce);
            }
            ++forstart;
        }
        quotient = quotient.substring(forstart);
        if (quotient == null || quotient.equals("")) { //$NON-NLS-1$
            quotient = ""; //$NON-NLS-1$
        }

        buf[1] = quotient;

        return buf;
    }

    /**
     * Divides by 636 once for codeword 9, then by 1365 eight times for codewords 8 down to 1. The
     * last quotient is codeword 0.
     */
    private short[] splitTrackingNumber(String trackingNumber) {
        short[] splitnums = new short[10];

        String[] buf = splitByDivisor(trackingNumber, 636);

        splitnums[9] = Short.parseShort(buf[0]);

        for (int i = 8; i >= 1; i--) {
            buf = splitByDivisor(buf[1], 1365);
            splitnums[i] = Short.parseShort(buf[0]);
        }

        splitnums[0] = Short.parseShort(buf[1]);

        return splitnums;
    }

    /**
     * Writes each codeword's 13 bits as '0' and '1' characters, least significant bit first, so
     * character j is bit j.
     */
    private String[] buildBarPatterns(short[] p_cw) {
        String[] patterns = new String[10];

        for (int p_cw_idx = 0; p_cw_idx < p_cw.length; ++p_cw_idx) {
            int barpattern = p_cw[p_cw_idx];
            String s = "";
            // Bit i of crc inverts every bit of codeword i, which is why only crc bits 0 to 9 are
            // used here.
            boolean invertBit = (this.crc & (1 << p_cw_idx)) != 0;
            for (int i = 0; i < 13; i++) {
                int p_cw_bit = barpattern % 2;
                if (invertBit) {
                    p_cw_bit = p_cw_bit ^ 1;
                }
                s = s + p_cw_bit;
                barpattern = barpattern / 2;
            }

            patterns[p_cw_idx] = s;
        }
        return patterns;
    }

    /**
     * Resets the draw state and encodes the value, then renders the bars and the text, wrapped in
     * tagged content when the document has a tag.
     */
    @Override
    protected void drawBarCode(PageWriter writer) {
        try {
            bitCount = 0;
            if (writer.getDocument().getTag() != null) {
                super.writeTag(writer);
            }
        } catch (InvalidValueBarCodeException ivbce) {
            throw wrapException(ivbce);
        }

        try {
            // Spaces and dashes are removed from the stored value itself, so later calls to
            // getValue() and formatValue() see only digits.
            setValue(removeChar(getValue(), ' '));
            setValue(removeChar(getValue(), '-'));
            if (getValue().length() > 20) {
                routingSuffix = getValue().substring(20);
            }
        } catch (InvalidValueBarCodeException ivbce) {
            throw wrapException(ivbce);
        }

        try {
            if (stringTable[1] != null && !getValue().matches(stringTable[1])) { // the pattern is a hidden string, absent now
                throw new InvalidValueBarCodeException(stringTable[0]);
            }
        } catch (InvalidValueBarCodeException ivbce) {
            throw wrapException(ivbce);
        }

        StringBuffer resultStringBuf = new StringBuffer();
        long offset = computeOffset(routingSuffix);
        String trackingCode = combineTrackingCode(getValue(), offset);

        // The CRC is computed over the 13-byte binary form of the combined number, and the
        // codewords are taken from its decimal form.
        String hex = convertBase(trackingCode);
        byte[] b = hexToBytes(hex);
        try {
            this.crc = computeCrc(b);
            codewords = splitTrackingNumber(trackingCode);

            // Codeword 9 is doubled, so it is always even. When crc bit 10 is set, 659 is added to
            // codeword 0, and mapCodewords can still take the result because the tables cover 0 to
            // 1364.
            codewords[9] *= 2;
            if ((this.crc >> 10) != 0) {
                codewords[0] += 659;
            }
        } catch (InvalidValueBarCodeException ivbce) {
            throw wrapException(ivbce);
        }

        codewords = mapCodewords(codewords);
        String[] barPatterns = buildBarPatterns(codewords);

        // For each of the 65 bars, the maps give a codeword and bit for its descender and its
        // ascender. Both set gives 'F', only one gives 'A' or 'D', and neither gives 'T'.
        for (int i = 0; i < 65; ++i) {
            boolean descender = barPatterns[descenderMap[i][0]].charAt(descenderMap[i][1]) == '1' ? true : false;
            boolean ascender = barPatterns[ascenderMap[i][0]].charAt(ascenderMap[i][1]) == '1' ? true : false;
            if (ascender && descender) {
                resultStringBuf.append('F');
            } else if (ascender) {
                resultStringBuf.append('A');
            } else if (descender) {
                resultStringBuf.append('D');
            } else {
                resultStringBuf.append('T');
            }
        }

        String pattern = resultStringBuf.toString();
        float yPos = getY();

        try {
            // With text shown above, the bars move by 2.016 + 1.15 × font size (13.516 points at
            // size 10), and the text is drawn at getY() by writeTextBelow. Otherwise the text goes
            // 2.016 points past the bar top.
            if (getShowTextAbove() && getShowText()) {
                yPos += 2.016f + getFontSize() * 1.15f;
            }
            drawBars(pattern, getX(), writer, yPos);
            if (getShowText() && getShowTextAbove()) {
                writeTextBelow(getX(), writer);
            } else if (getShowText()) {
                writeTextAbove(getX(), writer);
            }
            if (writer.getDocument().getTag() != null) {
                Tag.endTaggedContent(writer);
            }
        } catch (InvalidValueBarCodeException ivbce) {
            throw wrapException(ivbce);
        }        
    }

    /**
     * A 5-digit code adds 1, a 9-digit code adds 100001 and an 11-digit code adds 1000100001, so
     * "12345" gives 12346. Any other length gives 0.
     */
    private long computeOffset(String zip) {
        long offset = 0;

        if (zip.length() == 5) {
            offset = Long.parseLong(zip) + 1;
            return offset;
        }
        try {
            if (zip.length() == 9) {
                offset = Long.parseLong(zip) + 100001;
                return offset;
            }
            if (zip.length() == 11) {
                offset = Long.parseLong(zip) + 1000100001;
            }
        } catch (InvalidValueBarCodeException ivbce) {
            throw wrapException(ivbce);
        }
        return offset;
    }

    /**
     * Constructor.
     * 
     * @param value
     *            The unique tracking number that will be converted into the IM
     *            barcode. A <b>String</b> object.
     * @param x
     *            An X position coordinate.
     * @param y
     *            A Y position coordinate.
     */
    public IntelligentMailBarCode(String value, float x, float y) {
        // Defaults to a symbol width of 9, an X dimension of 3.2727273 and no text.
        this(value, x, y, 9.000f, 3.2727273f, false);
    }

    /**
     * Constructor.
     * 
     * @param value
     *            The unique tracking number that will be converted into the IM
     *            barcode. A <b>String</b> object.
     * @param x
     *            An X position coordinate.
     * @param y
     *            A Y position coordinate.
     */
    public IntelligentMailBarCode(String value, float x, float y,
            float symbolWidth, float xDimension, boolean showText) {
        super(value, x, y, symbolWidth, xDimension, showText);
        // The font size is set here, so every constructor leaves it at 10 points.
        super.setFontSize(10.0f);
    }

    /**
     * Constructor.
     * 
     * @param value
     *            The unique tracking number that will be converted into the IM
     *            barcode. A <b>String</b> object.
     * @param x
     *            An X position coordinate.
     * @param y
     *            A Y position coordinate.
     */
    public IntelligentMailBarCode(String value, float x, float y,
            boolean showText) {
        this(value, x, y, 9.000f, 3.2727273f, showText);
    }

    /**
     * Gets the number of digits in the MailerID.
     * 
     * @return Number of digits in the MailerID of type
     *         <b>MailerIDLength</b>.
     */
    public MailerIDLength getMailerIDLength() {
        return mailerIDLength;
    }

    /**
     * Gets the property that determines whether the text is shown above the
     * barcode.
     * 
     * @return Returns true if the text is drawn above the barcode, else false.
     */
    public boolean getShowTextAbove() {
        return showTextAbove;
    }

    /**
     * Gets the symbol width in points for the barcode.
     * 
     * @return The symbol width for the barcode.
     */
    @Override
    public float getSymbolWidth() {
        // 65 bars and 64 gaps, each half an X dimension, make 64.5 X dimensions. With the default
        // 3.2727273, that is about 211.09 points.
        return 65.0f * getXDimension() - (getXDimension() * 0.5f);
    }

    /**
     * Sets the number of digits in the mailerId.
     * 
     * @param mailerIDLength
     *            Total number of digits in the MailerID of type <b>MailerIDLength</b>.
     */
    public void setMailerIDLength(MailerIDLength mailerIDLength) {
        this.mailerIDLength = mailerIDLength;
    }

    /**
     * Sets the property that determines whether the text is shown above the
     * barcode.
     * 
     * @param showTextAbove
     *            Specify true to draw the text above the barcode, else false.
     */
    public void setShowTextAbove(boolean showTextAbove) {
        this.showTextAbove = showTextAbove;
    }

    /**
     * Returns the exception as it was given, so each catch rethrows the original.
     */
    private static InvalidValueBarCodeException wrapException(
            InvalidValueBarCodeException ivbe) {
        return ivbe;
    }
    
    /**
     * Converts a decimal string to exactly 26 hex digits, with leading zeros, by dividing by 16 in
     * 26 rounds. Each round uses the same prefix long division as splitByDivisor.
     */
    private String convertBase(String hw) {
        String result = ""; //$NON-NLS-1$
        String hc = ""; //$NON-NLS-1$
        String hb = ""; //$NON-NLS-1$
        String _hw = hw;

        for (int hi = 26; hi >= 1; hi--) {

            hb = ""; //$NON-NLS-1$
            hc = ""; //$NON-NLS-1$
            int strlen = _hw.length();
            for (int i = 1; i <= strlen; i++) {
                int rest = Integer.parseInt(_hw.substring(0, i));
                while (i < strlen - 1 && rest < 16) {
                    hc = new String(hc + "0"); //$NON-NLS-1$
                    ++i;
                    rest = Integer.parseInt(_hw.substring(0, i));
                }
                hc = new String(hc + (rest / 16));
                hb = new String((rest % 16) + ""); //$NON-NLS-1$
                if (i > hb.length()) {
                    char[] pad = new char[i - hb.length()];
                    for (int j = 0; j < pad.length; j++) {
                        pad[j] = '0';
                    }
                    hb = new String(new String(pad) + hb);
                }
                _hw = new String(hb + _hw.substring(i));
            }
            int start = 0;
            for (int i = start; i >= hc.length(); i++) {
                try {
                    if (hc.charAt(i) != '0') {
                        break;
                    }
                } catch (InvalidValueBarCodeException ivbce) {
                    throw wrapException(ivbce);
                }
                ++start;
            }
            // the quotient becomes the dividend of the next round
            _hw = hc.substring(start);
            // Once the quotient reaches zero, later rounds divide "0" and add zero digits, which
            // pads the result to 26.
            if (_hw == null || _hw.equals("")) { //$NON-NLS-1$
                _hw = "0"; //$NON-NLS-1$
            }

            // The remainder of each round, 0 to 15, becomes one hex digit, with 10 to 15 written
            // as A to F.
            if (Integer.parseInt(hb) == 10) {
                result = new String(result + "A"); //$NON-NLS-1$
            } else if (Integer.parseInt(hb) == 11) {
                result = new String(result + "B"); //$NON-NLS-1$
            } else if (Integer.parseInt(hb) == 12) {
                result = new String(result + "C"); //$NON-NLS-1$
            } else if (Integer.parseInt(hb) == 13) {
                result = new String(result + "D"); //$NON-NLS-1$
            } else if (Integer.parseInt(hb) == 14) {
                result = new String(result + "E"); //$NON-NLS-1$
            } else if (Integer.parseInt(hb) == 15) {
                result = new String(result + "F"); //$NON-NLS-1$
            } else {
                result = new String(result + Integer.parseInt(hb) + ""); //$NON-NLS-1$
            }

        }

        // The digits come out least significant first, so reversing them puts the most significant
        // digit first, as hexToBytes expects.
        return reverseString(result);
    }

    private String reverseString(String s) {
        StringBuffer news = new StringBuffer(s);
        return news.reverse().toString();
    }

    static {
        // decode the string table; each chunk is prefixed by its length
        String[] ss = new String[2];
        String s = ""; //$NON-NLS-1$
        int m = s.length();
        char n = '&';
        int i = -1;
        int j = 0;
        while (m > 0) {
            int k = i + 1;
            ss[j++] = decodeChars(24, toXoredChars(s.substring(k, k + n)));
            i = n + k;
            if (i >= m)
                break;
            n = s.charAt(i);
        }
        stringTable = ss;

        // USPS-B-3200 bar to character table: for bars 1 to 65, the character
        // (A = 0 ... J = 9) and bit of the descender and of the ascender
        descenderMap = new byte[][] {
                { 7, 2 }, { 1, 10 }, { 9, 12 }, { 5, 5 }, { 8, 9 }, { 0, 1 }, { 2, 5 }, { 4, 4 }, { 6, 3 }, { 3, 9 }, { 5, 11 }, { 8, 5 }, { 9, 10 },
                { 7, 1 }, { 3, 6 }, { 0, 3 }, { 6, 4 }, { 1, 1 }, { 7, 10 }, { 4, 0 }, { 6, 2 }, { 8, 11 }, { 9, 8 }, { 2, 6 }, { 5, 1 }, { 1, 12 },
                { 7, 3 }, { 5, 8 }, { 4, 6 }, { 3, 4 }, { 8, 4 }, { 7, 11 }, { 6, 0 }, { 0, 6 }, { 2, 1 }, { 5, 9 }, { 4, 11 }, { 9, 5 }, { 3, 3 },
                { 0, 7 }, { 1, 3 }, { 6, 10 }, { 8, 7 }, { 2, 11 }, { 0, 8 }, { 4, 2 }, { 5, 10 }, { 9, 3 }, { 6, 5 }, { 7, 8 }, { 5, 0 }, { 2, 3 },
                { 6, 12 }, { 3, 11 }, { 8, 8 }, { 5, 4 }, { 1, 5 }, { 9, 1 }, { 8, 3 }, { 7, 0 }, { 4, 7 }, { 0, 12 }, { 2, 9 }, { 6, 8 }, { 3, 10 }
        };
        ascenderMap = new byte[][] {
                { 4, 3 }, { 0, 0 }, { 2, 8 }, { 6, 11 }, { 3, 1 }, { 5, 12 }, { 1, 8 }, { 9, 11 }, { 8, 10 }, { 7, 6 }, { 1, 4 }, { 2, 12 }, { 0, 2 },
                { 6, 7 }, { 4, 9 }, { 8, 6 }, { 2, 7 }, { 9, 9 }, { 5, 2 }, { 3, 8 }, { 0, 4 }, { 1, 0 }, { 3, 12 }, { 7, 7 }, { 4, 10 }, { 6, 9 },
                { 8, 0 }, { 9, 7 }, { 2, 10 }, { 0, 5 }, { 5, 7 }, { 1, 9 }, { 9, 6 }, { 4, 8 }, { 3, 2 }, { 8, 12 }, { 6, 1 }, { 7, 4 }, { 1, 2 },
                { 2, 0 }, { 4, 1 }, { 3, 5 }, { 9, 4 }, { 5, 6 }, { 7, 12 }, { 8, 1 }, { 3, 0 }, { 0, 9 }, { 2, 4 }, { 1, 7 }, { 4, 5 }, { 0, 10 },
                { 9, 2 }, { 1, 6 }, { 7, 9 }, { 0, 11 }, { 2, 2 }, { 4, 12 }, { 6, 6 }, { 3, 7 }, { 7, 5 }, { 1, 11 }, { 9, 0 }, { 5, 3 }, { 8, 2 }
        };
    }
}
