/*
 * Parses an OpenType file held in memory once, in the constructor, and keeps the parsed tables for
 * the font classes. The constructor copies the table directory, then builds each table reader from
 * the shared ByteSource and that copy. Required tables throw when absent, while OS/2 and kern are
 * optional and leave info or kerningPairs null. read picks the subclass from the first four bytes.
 * Kerning values are scaled to 1/1000 em and stored under the key left * glyphCount + right, which
 * getKerning recomputes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.ByteSource;

import java.util.Hashtable;

/**
 * The data of an OpenType font file, read from its table directory: the tables every
 * OpenType font has (head, hhea, hmtx, cmap, maxp, post, name, OS/2, and kern when
 * present). LineFontData adds what TrueType outlines need, CffFontData what CFF outlines need.
 */
public abstract class LeadingFontData {

	private byte[] fontBytes;
	private ByteSource source;
	private byte[] directory;
	private int tableCount;
	private int glyphCount;
	private HeadTable2 header;
	private HorizontalHeader horizontalHeader;
	private HmtxTable metrics;
	private UnicodeCmap characterMap;
	private OS2Table info;
	private PostTable postScriptTable;
	private NameTable nameTable;
	private Hashtable kerningPairs = null;

	LeadingFontData(byte[] fontBytes) {
		this.fontBytes = fontBytes;
		source = new ByteArrayInput(fontBytes);
		// The table count sits at byte 4 of the header, right after the four-byte version tag.
		tableCount = readUInt16(fontBytes, 4);
		// The directory is a 12-byte header plus 16 bytes per table record; 10 tables give 12 + 10
		// * 16 = 172 bytes.
		directory = new byte[12 + tableCount * 16];
		System.arraycopy(fontBytes, 0, directory, 0, directory.length);

		header = new HeadTable2(source, directory, requireTable("head"));
		// head is read first because its units per em scale the hhea, hmtx, post, OS/2 and kern
		// values.
		short unitsPerEm = header.getUnitsPerEm();
		byte[] maxp = getTableBytes("maxp");
		// The glyph count is the 16-bit field at byte 4 of maxp; hmtx, cmap and the kerning keys
		// all depend on it.
		glyphCount = readUInt16(maxp, 4);
		horizontalHeader = new HorizontalHeader(unitsPerEm, source, directory, requireTable("hhea"));
		metrics = new HmtxTable(glyphCount, unitsPerEm, horizontalHeader.getNumberOfHMetrics(), source, directory,
				requireTable("hmtx"));
		characterMap = new UnicodeCmap(glyphCount, source, directory, requireTable("cmap"));
		postScriptTable = new PostTable(source, directory, requireTable("post"), unitsPerEm);
		nameTable = new NameTable(source, directory, requireTable("name"));
		int os2 = findTable("OS/2");
		// findTable returns -1 for an absent table; a missing OS/2 table leaves info null, which
		// getCapHeight checks.
		if (os2 >= 0) {
			info = new OS2Table(source, directory, os2, unitsPerEm);
		}
		int kern = findTable("kern");
		if (kern >= 0) {
			readKerning(new FontReader(source, directory, kern, glyphCount), unitsPerEm);
		}
	}

	/**
	 * Reads the font data of an OpenType font file: CFF outlines ('OTTO') or TrueType outlines.
	 */
	static LeadingFontData read(byte[] fontBytes) {
		// A file starting with the tag OTTO holds CFF outlines; anything else, including a file of
		// four bytes or fewer, is read as TrueType outlines.
		if (fontBytes.length > 4 && fontBytes[0] == 'O' && fontBytes[1] == 'T' && fontBytes[2] == 'T'
				&& fontBytes[3] == 'O') {
			return new CffFontData(fontBytes);
		}
		return new LineFontData(fontBytes);
	}

	private void readKerning(FontReader reader, short unitsPerEm) {
		CmapEncodingRecord[] records = reader.getRecords();
		if (records == null) {
			return;
		}
		kerningPairs = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			CmapSubtable2[] pairs = records[i].getSubtables();
			// A subtable record with no pairs is skipped.
			if (pairs == null) {
				continue;
			}
			for (int j = 0; j < pairs.length; j++) {
				// Values are scaled to 1/1000 em with integer division, so 50 units at 2048 units
				// per em give 50 * 1000 / 2048 = 24. A later pair with the same key replaces an
				// earlier one.
				kerningPairs.put(new Integer(pairs[j].getKey()),
						new Short((short) (pairs[j].getValue() * 1000 / unitsPerEm)));
			}
		}
	}

	static int readUInt16(byte[] data, int offset) {
		// Big-endian: the bytes 0x01 0x02 give 258, and & 0xff keeps each byte unsigned.
		return (data[offset] & 0xff) << 8 | (data[offset + 1] & 0xff);
	}

	static int readInt32(byte[] data, int offset) {
		// Big-endian 32-bit: a leading byte of 0x80 or more gives a negative int.
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
				| (data[offset + 3] & 0xff);
	}

	/**
	 * Finds a table in the directory: the offset of its record there, or -1.
	 */
	int findTable(String tag) {
		for (int i = 0; i < tableCount; i++) {
			// Records follow the 12-byte header at 16 bytes each, and the tag is a record's first
			// four bytes, compared exactly, so case matters.
			int record = 12 + i * 16;
			if (directory[record] == tag.charAt(0) && directory[record + 1] == tag.charAt(1)
					&& directory[record + 2] == tag.charAt(2) && directory[record + 3] == tag.charAt(3)) {
				return record;
			}
		}
		return -1;
	}

	int requireTable(String tag) {
		int record = findTable(tag);
		if (record < 0) {
			throw new GeneratorException("The font has no '" + tag + "' table.");
		}
		return record;
	}

	/**
	 * Gets a copy of a table's bytes, or null if the font has no such table.
	 */
	byte[] getTableBytes(String tag) {
		int record = findTable(tag);
		if (record < 0) {
			return null;
		}
		// The offset and length are bytes 8 and 12 of the record. The bytes are copied out, so
		// changing the result does not touch fontBytes.
		int offset = readInt32(directory, record + 8);
		int length = readInt32(directory, record + 12);
		byte[] table = new byte[length];
		System.arraycopy(fontBytes, offset, table, 0, length);
		return table;
	}

	/**
	 * Gets whether the outlines are TrueType or PostScript (CFF) outlines.
	 */
	abstract OutLineType getOutLineType();

	ByteSource getSource() {
		return source;
	}

	byte[] getDirectory() {
		return directory;
	}

	public int getGlyphCount() {
		return glyphCount;
	}

	public byte[] getFontBytes() {
		return fontBytes;
	}

	public HeadTable2 getHeader() {
		return header;
	}

	HorizontalHeader getHorizontalHeader() {
		return horizontalHeader;
	}

	public HmtxTable getMetrics() {
		return metrics;
	}

	public UnicodeCmap getCharacterMap() {
		return characterMap;
	}

	public PostTable getPostScriptTable() {
		return postScriptTable;
	}

	public NameTable getNameTable() {
		return nameTable;
	}

	/**
	 * Gets the OS/2 table: embedding licence, weight, PANOSE.
	 */
	public OS2Table getInfo() {
		return info;
	}

	/**
	 * Gets the cap height (OS/2 sCapHeight when the table has it, else the ascender).
	 */
	public short getCapHeight() {
		// A cap height of 0 counts as missing and falls back to the hhea ascender.
		if (info != null && info.getCapHeight() != 0) {
			return info.getCapHeight();
		}
		return horizontalHeader.getAscender();
	}

	/**
	 * Gets the kerning between two glyphs, in 1/1000 em.
	 */
	short getKerning(int leftGlyph, int rightGlyph) {
		if (kerningPairs == null) {
			return 0;
		}
		// Uses the same key as CmapSubtable2.getKey: with 500 glyphs, glyphs 4 and 9 look up 2009.
		// A pair not in the table gives 0.
		Short value = (Short) kerningPairs.get(new Integer(leftGlyph * glyphCount + rightGlyph));
		return value == null ? 0 : value.shortValue();
	}

	boolean hasKerning() {
		// This is false both when there is no kern table and when the kern table's subtables held
		// no pairs.
		return kerningPairs != null && !kerningPairs.isEmpty();
	}
}
