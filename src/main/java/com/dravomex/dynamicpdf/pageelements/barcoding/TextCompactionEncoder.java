/*
 * Encodes bytes as DataMatrix text-mode values. Each input byte is looked up in three static
 * character sets, or treated as a control or high byte, and the resulting values are appended to a
 * buffer. Buffered values are written through encodeTriples into a destination builder, wrapped in
 * latch and unlatch codewords. The destination starts as the caller's overflow builder and may be
 * replaced by startNewSegment when a rectangular symbol runs out of room. Tilde escapes go to
 * encodeSegment, and fixed-size output is finally passed through saveBlock.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;
import com.dravomex.dynamicpdf.Resource;

/**
 * Provides methods used to encode data in text compaction mode for a DataMatrix
 * barcode.
 */
class TextCompactionEncoder extends DataMatrixCodewordEncoder {

	/**
	 * The three character sets are filled once by the static initializer and searched with indexOf
	 * in encodeText, where a character's position in its set becomes the value it is encoded with.
	 */
	private static String setOneChars;
	private static String setZeroChars;
	private static String setTwoChars;
	/**
	 * XORs each char in place with the key and a mask chosen by its position modulo 7, then
	 * interns the result.
	 */
	private static String decode(int key, char[] value){
		int len = value.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch(i % 7){
				case 0: mask = 0xca; break;//202
				case 1: mask = 0x9b; break;//155
				case 2: mask = 0x70; break;//112
				case 3: mask = 0xe4; break;//228
				case 4: mask = 0xb2; break;//178
				case 5: mask = 0x32; break;//50
				default: mask = 0x5c; break;//92
			}
			value[i] = ((char) (mask ^ key ^ value[i]));
		}
		return new String(value).intern();
	}

	/**
	 * Only strings of a single character get this extra XOR before decode; longer strings come
	 * back unchanged.
	 */
	private static char[] toChars(String value){
		char[] c = value.toCharArray();
		if(c.length<2)
			c[0]^=0x5c; //92
		return c;
	}
	static {
		// The entries are stored one after another, each preceded by its length.
		String[] strs = new String[3];
		// Each pass decodes chunkLength chars starting just after the previous entry, then reads
		// the next entry's length from the char that follows it; the loop stops once that position
		// reaches the end.
		int length = ""
				.length();
		int start = -1;
		char chunkLength = '\u001b';
		int index = 0;
		while (length > 0) {
			int begin = start + 1;
			strs[index++] = decode(0xBF, toChars(""
					.substring(begin, begin + chunkLength)));
			start = chunkLength + begin;
			if (start >= length)
				break;
			chunkLength = ""
					.charAt(start);
		}
		// The stored order is set one, set zero, set two, so strs[0] fills setOneChars rather than
		// setZeroChars.
		setOneChars = strs[0];
		setZeroChars = strs[1];
		setTwoChars = strs[2];
	}
    /**
     * Initializes a new instance of the TextCompactionEncoder class.
     * 
     * @param maxCodewords The maximum number of codewords that may be encoded.
     * @param rectangular A flag indicating if the barcode is a rectangular
     * DataMatrix.
     * @param fixedSize A flag indicating if the barcode is a size that does not
     * auto-size (rectangular or 10x10).
     * @param initMode The current encoding mode.
     * @param smallestRect A flag indicating if the encoder should start
     * with a rectangle of the smallest possible size.
     */
    TextCompactionEncoder(int maxCodewords, boolean rectangular,
        boolean fixedSize, DataMatrixEncodingType initMode,
        boolean smallestRect) {
        // The superclass takes the arguments in a different order from this constructor: mode
        // before fixedSize, and fixedSize before rectangular.
        super(maxCodewords, initMode, fixedSize, rectangular, smallestRect);
    }
    /**
     * Encodes the text into a series of codewords
     * @param sourceBytes The text to encode.
     * @param escapeExterns A flag indicating that special characters should be
     * encoded with an extended identifier.
     * @param overflow The byte array where overflow data should be placed.
     * @return The text codewords.
     */
    ByteArrayBuilder encodeText(byte[] sourceBytes,
        boolean escapeExterns, ByteArrayBuilder overflow) {
        // buffer collects values for the current run, triples keeps the last copy of buffer that
        // still fit, and destination receives the codewords.
        ByteArrayBuilder buffer = new ByteArrayBuilder();
        ByteArrayBuilder triples = new ByteArrayBuilder();
        ByteArrayBuilder destination = overflow;
        int i = 0;
        
        Resource[] r = BarCode.getResources();
        while (i < sourceBytes.length) {
            encodeChar: {
                // Escapes count only when escapeExterns is set: "~1" needs one byte after the
                // tilde and "~2" needs eight bytes from i onward; both pass the range i+2 to i+8
                // to encodeSegment, and the builders are reset afterward so pending values are not
                // written twice.
                if (escapeExterns && (
                    (sourceBytes[i] == (byte) '~' && i < sourceBytes.length - 1 &&
                    sourceBytes[i + 1] == (byte) '1') ||
                    (sourceBytes[i] == (byte) '~' && i + 8 <= sourceBytes.length &&
                    sourceBytes[i + 1] == (byte) '2'))) {
                    boolean unicode = sourceBytes[i] == (byte) '~' && i <
                        sourceBytes.length - 1 && sourceBytes[i + 1] == (byte)
                        '1' && r != null;
                    encodeSegment(triples, buffer, sourceBytes, i + 2,
                        i + 8, unicode, destination, DataMatrixEncodingType.TEXT);
                    triples = new ByteArrayBuilder();
                    buffer = new ByteArrayBuilder();
                    // With the i++ at the loop end, "~1" skips 2 bytes; "~2" adds 6 more here, so
                    // for "~2abcdef" at i=0, i goes 1, 7, then 8.
                    i++;
                    if (unicode)
                        break encodeChar;
                    i += 6;
                    if (r != null)
                        break encodeChar;
                }
                classify: {
                    // Set-zero characters take a single value, index+3, because 0, 1 and 2 are the
                    // shift prefixes used below; index 0 encodes as 3.
                    if (setZeroChars.indexOf((char) sourceBytes[i]) >= 0) {
                        buffer.append(
                            (byte) (setZeroChars.indexOf((char) sourceBytes[i]) + 3));
                        if (r != null)
                            break classify;
                    }
                    // Control bytes 0 to 31 are written as shift 0 followed by the byte itself.
                    if (sourceBytes[i] >= 0 && sourceBytes[i] <= 31) {
                        buffer.append((byte) 0);
                        buffer.append(sourceBytes[i]);
                        if (r != null)
                            break classify;
                    }
                    // Set-one characters are written as shift 1 plus their index, and set-two
                    // characters as shift 2 plus their index.
                    if (setOneChars.indexOf((char) sourceBytes[i]) >= 0) {
                        buffer.append((byte) 1);
                        buffer.append((byte) setOneChars.indexOf((char) sourceBytes[i]));
                        if (r != null)
                            break classify;
                    }
                    if (setTwoChars.indexOf((char) sourceBytes[i]) >= 0) {
                        buffer.append((byte) 2);
                        buffer.append((byte) setTwoChars.indexOf((char) sourceBytes[i]));
                        if (r != null)
                            break classify;
                    }
                    // Bytes 128 to 255 are written as 1 and 0x1e, followed by the encoding of the
                    // value minus 128 through the same sets; byte -56 reads as 200 and becomes b =
                    // 72.
                    if (this.toUnsigned9(sourceBytes[i]) > 127 && this.toUnsigned9(
                        sourceBytes[i]) <= 255) {
                        byte b = (byte) (this.toUnsigned9(sourceBytes[i]) - 128);
                        if (setZeroChars.indexOf((char) b) >= 0) {
                            buffer.append((byte) 1);
                            buffer.append((byte) 0x1e);
                            buffer.append(
                                (byte) (setZeroChars.indexOf((char) b) + 3));
                            if (r != null)
                                break classify;
                        }
                        buffer.append((byte) 1);
                        buffer.append((byte) 0x1e);
                        if (b >= 0 && b <= 31) {
                            buffer.append((byte) 0);
                            buffer.append(b);
                            if (r != null)
                                break classify;
                        }
                        if (setOneChars.indexOf((char) b) >= 0) {
                            buffer.append((byte) 1);
                            buffer.append((byte) setOneChars.indexOf((char) b));
                            if (r != null)
                                break classify;
                        }
                        if (setTwoChars.indexOf((char) b) >= 0) {
                            buffer.append((byte) 2);
                            buffer.append((byte) setTwoChars.indexOf((char) b));
                        }
                    }
                }
                // This check runs only for rectangles and once at least 3 values are buffered; if
                // the destination plus the buffer's codewords fit within capacity minus 2, buffer
                // is copied into triples and the next byte is read.
                if (this.isRectangle() && buffer.getCount() >= 3) {
                    if (!this.isRectangle() || this.hasRoomFor(destination.getCount(
                        ) + this.codewordsFor(buffer.getCount()), this.getCapacity() -
                        2)) {
                        if (buffer.getBuffer().length != triples.getBuffer(
                            ).length) {
                            triples = new ByteArrayBuilder(buffer.getBuffer(
                                ).length);
                        }
                        System.arraycopy(buffer.getBuffer(), 0, triples.getBuffer(),
                            0, buffer.getCount());
                        triples.setCount(buffer.getCount());
                        if (r != null)
                            break encodeChar;
                    }
                    // When room runs out and a copy exists, the copy is written and i is stepped
                    // back, so the current byte is encoded again in the new segment.
                    if (triples.getCount() > 0) {
                        if (this.getMode() != DataMatrixEncodingType.TEXT) {
                            this.writeUnlatch(this.getMode(), destination);
                        }
                        if (this.getMode() != DataMatrixEncodingType.TEXT) {
                            this.writeLatch(DataMatrixEncodingType.TEXT,
                                destination);
                        }
                        this.encodeTriples(triples, destination);
                        i--;
                        triples = new ByteArrayBuilder();
                        buffer = new ByteArrayBuilder();
                        this.writeUnlatch(this.getMode(), destination);
                        destination = this.startNewSegment(destination);
                        if (r != null)
                            break encodeChar;
                    }
                    // With no earlier copy, the whole buffer goes into a fresh segment opened with
                    // a text latch.
                    if (triples.getCount() == 0 && buffer.getCount() > 0) {
                        destination = this.startNewSegment(destination);
                        this.writeLatch(DataMatrixEncodingType.TEXT, destination);
                        this.encodeTriples(buffer, destination);
                        triples = new ByteArrayBuilder();
                        buffer = new ByteArrayBuilder();
                    }
                }
            }
            i++;
            if (r == null)
                break;
        }
        
        // Values left after the loop go into the current destination when the symbol is not a
        // rectangle or has room; otherwise they go into a new segment that starts with a text
        // latch.
        if (buffer.getCount() > 0) {
            if (!this.isRectangle() || this.hasRoomFor(destination.getCount() +
                this.codewordsFor(buffer.getCount()), this.getCapacity() -
                2)) {
                if (this.getMode() != DataMatrixEncodingType.TEXT) {
                    this.writeUnlatch(this.getMode(), destination);
                }
                if (this.getMode() != DataMatrixEncodingType.TEXT) {
                    this.writeLatch(DataMatrixEncodingType.TEXT, destination);
                }
                this.encodeTriples(buffer, destination);
                if (r == null) {
                    destination = this.startNewSegment(destination);
                    this.writeLatch(DataMatrixEncodingType.TEXT, destination);
                    this.encodeTriples(buffer, destination);
                }
            } else {
                destination = this.startNewSegment(destination);
                this.writeLatch(DataMatrixEncodingType.TEXT, destination);
                this.encodeTriples(buffer, destination);
            }
        }
        // Fixed-size output is passed through saveBlock, while other output is returned as is,
        // either the overflow builder or one from startNewSegment.
        return this.isFixedSize() ? this.saveBlock(destination) : destination;
    }

    /**
     * Gets the unsigned value represented by the specified byte.
     * @param byteVal The byte to read.
     * @return The unsigned value represented by the specified byte.
     */
    private static int toUnsigned9(byte byteVal) {
        // Maps a signed byte to 0 to 255 by adding 256 to negative values, so -1 becomes 255.
        return byteVal < 0 ? 256 + byteVal : byteVal;
    }

}
