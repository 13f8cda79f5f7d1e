/*
 * Builds an embeddable Type 1 font from two byte arrays: a PFM metrics file and a PFB or PFA font
 * program. The constructor first unpacks the program into one array with its three part lengths,
 * then reads the widths and vertical metrics from the PFM. Type1FontParser then supplies the name,
 * italic angle and bounding box, and the part boundaries when the program was PFA. draw then
 * writes four PDF objects in a fixed order: the font dictionary, the descriptor, the compressed
 * program stream and its length.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Represents a Type 1 font read from its font program (PFB, or PFA) and its Windows
 * font metrics (PFM). Text is encoded with the Latin 1 (WinAnsi) encoder; the font
 * program is embedded whole (FontFile).
 */
public class Type1Font extends TextFont {

	/**
	 * Dictionary keys written as PDF names: FontFile marks the descriptor's link to the embedded
	 * program, and Length1 to Length3 give the sizes of its clear, encrypted and trailer parts.
	 */
	private static byte[] fontFileKey = {'F', 'o', 'n', 't', 'F', 'i', 'l', 'e'};
	private static byte[] length1Key = {'L', 'e', 'n', 'g', 't', 'h', '1'};
	private static byte[] length2Key = {'L', 'e', 'n', 'g', 't', 'h', '2'};
	private static byte[] length3Key = {'L', 'e', 'n', 'g', 't', 'h', '3'};

	private byte[] fontProgram;
	/**
	 * -1 after readProgram marks a PFA program whose part lengths are not yet known; the
	 * constructor then replaces it with the parser's value.
	 */
	private int clearLength;
	private int encryptedLength;
	private int trailerLength;
	private String name;
	/**
	 * Indexed by byte code 0 to 255; codes outside the PFM's first to last character stay 0.
	 */
	private short[] widths = new short[256];
	private short ascender;
	private short descender;
	private short capHeight;
	private short underlinePosition;
	private short underlineThickness;
	private float italicAngle;
	/**
	 * Left, bottom, right, top, in the order the bounding box getters read them.
	 */
	private short[] bounds = new short[4];
	private LineBreaker lineBreaker = LineBreaker.getLatin();

	/**
	 * Reads a Type 1 font from its metrics file (.pfm) and font file (.pfb or .pfa).
	 */
	public Type1Font(String metricsFilePath, String fontFilePath) {
		this(readFile(metricsFilePath), readFile(fontFilePath));
	}

	/**
	 * Reads a Type 1 font from streams of its metrics file (.pfm) and font file (.pfb or .pfa).
	 */
	public Type1Font(InputStream metricsStream, InputStream fontStream) {
		this(readStream(metricsStream), readStream(fontStream));
	}

	private Type1Font(byte[] metrics, byte[] font) {
		super(Encoder.getLatin1());
		// The program must be unpacked first, because the parser below reads fontProgram and a
		// PFA's part lengths are only known after parsing.
		readProgram(font);
		readMetrics(metrics);
		try {
			Type1FontParser parser = new Type1FontParser(this, fontProgram);
			name = parser.getFontName();
			italicAngle = parser.getItalicAngle();
			bounds[0] = (short) parser.getBoundsLeft();
			bounds[1] = (short) parser.getBoundsBottom();
			bounds[2] = (short) parser.getBoundsRight();
			bounds[3] = (short) parser.getBoundsTop();
			if (clearLength < 0) {
				// a PFA font: the parser finds where the encrypted part starts and ends
				clearLength = parser.getEncryptedStart();
				encryptedLength = parser.getEncryptedLength();
				// Whatever follows the encrypted part is the trailer, for example 40000 bytes with
				// clear 2000 and encrypted 37000 leave 1000.
				trailerLength = fontProgram.length - clearLength - encryptedLength;
			}
		} catch (GeneratorException e) {
			throw e;
		} catch (Exception e) {
			throw new GeneratorException(e.toString());
		}
	}

	/**
	 * Gets the code of a byte of the font program, as an unsigned value.
	 */
	static int getCharCode(Type1Font font, byte value) {
		// Masking turns a signed byte into 0 to 255, so byte -1 gives 255.
		return value & 0xff;
	}

	// A PFB file holds segments (0x80, type, 4-byte little-endian length): clear text,
	// binary encrypted part, trailer. Their bodies make the embedded program.
	private void readProgram(byte[] data) {
		// Only PFB data starts with the 0x80 segment marker; anything else is kept whole as a PFA
		// program, with the part lengths left for the parser.
		if ((data[0] & 0xff) != 0x80) {
			fontProgram = data;
			clearLength = -1;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] lengths = new int[3];
		int position = 0;
		// Reading stops at a type 3 segment, at a byte other than 0x80, or when fewer than the 6
		// header bytes remain.
		while (position + 6 <= data.length && (data[position] & 0xff) == 0x80 && data[position + 1] != 3) {
			int length = readInt32LE(data, position + 2);
			out.write(data, position + 6, length);
			// text before the binary part is the clear part, text after it the trailer
			lengths[data[position + 1] == 2 ? 1 : (lengths[1] > 0 ? 2 : 0)] += length;
			position += 6 + length;
		}
		fontProgram = out.toByteArray();
		clearLength = lengths[0];
		encryptedLength = lengths[1];
		trailerLength = lengths[2];
	}

	private static int readInt32LE(byte[] data, int offset) {
		// Least significant byte first: bytes 0x10, 0x27, 0, 0 give 10000.
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
				| (data[offset + 3] & 0xff) << 24;
	}

	private static short readInt16LE(byte[] data, int offset) {
		// The result is signed, so bytes 0xFF, 0xFF give -1.
		return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
	}

	// Reads the PFM: the character widths (extent table) and the extended text metrics.
	private void readMetrics(byte[] pfm) {
		// Fixed offsets into the PFM header: the first and last character codes are single bytes,
		// and the two 32-bit values locate the extent table and the extended metrics.
		int firstChar = pfm[95] & 0xff;
		int lastChar = pfm[96] & 0xff;
		int extentTable = readInt32LE(pfm, 123);
		int extendedMetrics = readInt32LE(pfm, 119);
		for (int code = firstChar; code <= lastChar; code++) {
			// Each extent table entry is two bytes, so code 65 with first character 32 is read at
			// extentTable + 66.
			widths[code] = readInt16LE(pfm, extentTable + (code - firstChar) * 2);
		}
		capHeight = readInt16LE(pfm, extendedMetrics + 14);
		ascender = readInt16LE(pfm, extendedMetrics + 18);
		// Both the descender and the underline position are negated as read, so a stored 217
		// becomes -217, below the baseline.
		descender = (short) -readInt16LE(pfm, extendedMetrics + 20);
		underlinePosition = (short) -readInt16LE(pfm, extendedMetrics + 32);
		underlineThickness = readInt16LE(pfm, extendedMetrics + 34);
	}

	@Override
	public int getGlyphWidth(char c) {
		// The character is encoded to its single byte first, and that byte, masked to 0 to 255,
		// indexes the width table.
		return widths[((SingleByteEncoder) getEncoder()).encode(c) & 0xff];
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public LineBreaker getLineBreaker() {
		return lineBreaker;
	}

	@Override
	public short getAscender() {
		return ascender;
	}

	@Override
	public short getDescender() {
		return descender;
	}

	@Override
	public short getBoundingBoxLeft() {
		return bounds[0];
	}

	@Override
	public short getBoundingBoxBottom() {
		return bounds[1];
	}

	@Override
	public short getBoundingBoxRight() {
		return bounds[2];
	}

	@Override
	public short getBoundingBoxTop() {
		return bounds[3];
	}

	@Override
	public short getUnderlinePosition() {
		return underlinePosition;
	}

	@Override
	public short getUnderlineThickness() {
		return underlineThickness;
	}

	@Override
	public int getRequiredPdfObjects() {
		// draw writes exactly four objects: the font dictionary, the descriptor, the font program
		// stream and its length.
		return 4;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type1);
		writer.writeName(text_BaseFont);
		writer.writeName(name);
		getEncoder().drawEncoding(writer);
		writer.writeName(text_FirstChar);
		writer.writeNumber0();
		writer.writeName(text_LastChar);
		writer.writeNumber(255);
		writer.writeName(text_Widths);
		writer.writeArrayOpen();
		for (int i = 0; i < 256; i++) {
			writer.writeNumber(widths[i]);
		}
		writer.writeArrayClose();
		writer.writeName(text_FontDescriptor);
		// getObjectNumber(1) names the object written right after the current one, here the
		// descriptor that drawFontDescriptor writes next.
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeDictionaryClose();
		writer.writeEndObject();

		// In the PDF font flags, 32 marks a nonsymbolic font and 64 an italic one; any nonzero
		// angle from the parser sets both.
		drawFontDescriptor(writer, italicAngle != 0 ? 32 | 64 : 32, italicAngle, capHeight, fontFileKey);

		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Length);
		// The stream's compressed size is only known after it is written, so Length points to the
		// object that follows it.
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);
		writer.writeName(length1Key);
		// Length1 to Length3 give the uncompressed sizes of the program's three parts, which
		// together add up to fontProgram.length.
		writer.writeNumber(clearLength);
		writer.writeName(length2Key);
		writer.writeNumber(encryptedLength);
		writer.writeName(length3Key);
		writer.writeNumber(trailerLength);
		writer.writeDictionaryClose();
		int length = writer.writeStreamWithCompression(fontProgram, fontProgram.length);
		writer.writeEndObject();
		writer.writeBeginObject();
		// This last object holds the byte count returned by writeStreamWithCompression, which
		// Length refers to.
		writer.writeStreamLength(length);
		writer.writeEndObject();
	}
}
