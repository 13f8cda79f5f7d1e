/*
 * Parses a TrueType cmap table into two lookup arrays. One maps each 16-bit Unicode value to a
 * glyph index, and the other maps a glyph index back to the first Unicode value seen for it. The
 * constructor scans the encoding records for a platform 3 subtable, preferring encoding 1 over
 * encoding 0. It hands that subtable's offset to readSegments, which walks the format 4 segments
 * and stores each code/glyph pair through addMapping, and then the raw table bytes are released.
 * Callers read the results through the two getters once construction has finished.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;

public class CmapTable extends TrueTypeTable {
	
	/**
	 * Indexed by a 16-bit Unicode value; 65536 entries cover every char value, so any code cast to
	 * char is a valid index.
	 */
	private char [] unicodeToGlyphIndexes;
	/**
	 * Sized to numGlyphs; an entry of 0 means no Unicode value has been recorded for that glyph.
	 */
	private char [] glyphIndexToUnicodes;
	private HmtxTable font;

	public CmapTable(int numGlyphs, HmtxTable font, ByteSource source, byte [] directory, int offset ) {	
		super(source,directory,offset);
		int mappingSubTable = -1;
		int defaultSubTable = -1;
		Resource[] resources = GlyphStream.getResources();
		unicodeToGlyphIndexes = new char[65536];
		glyphIndexToUnicodes = new char[numGlyphs];
		this.font = font;
		// The cmap header holds a version and then numTables at offset 2; each 8-byte encoding
		// record that follows holds platformID, encodingID and a 4-byte subtable offset, so record
		// i starts at 4 + i * 8 (for i = 1 its offset is read at 16).
		int numTables = readUnsignedShort(2);
		for (int i = 0; i < numTables; ++i) {
			int platformId = readUnsignedShort(4 + i * 8);
			if (platformId == 3) {
				int platformSpecificId = readUnsignedShort(6 + i * 8);
				if (platformSpecificId == 1) {
					mappingSubTable = readInt(8 + i * 8);
					if (resources != null) {
						break;
					}
				}
				if (platformSpecificId == 0) {
					defaultSubTable = readInt(8 + i * 8);
				}
			}
			if (resources == null) {
				break;
			}
		}
		// A positive offset found for encoding 1 takes precedence over any encoding 0 subtable.
		if (mappingSubTable > 0) {
			defaultSubTable = mappingSubTable;
		}
		// No platform 3 subtable with encoding 0 or 1 was found, so construction fails.
		if (defaultSubTable < 0) {
			throw new GeneratorException(errorMessage);
		}
		readSegments(defaultSubTable);
		// From here on the TrueTypeTable read helpers cannot be used on this instance, because its
		// table bytes are gone.
		super.releaseData();		
	}

	/**
	 * The forward array keeps the last glyph written for a code, while the reverse entry is set
	 * only while it is still 0, so the first code seen for a glyph wins; glyph 0, glyph 65535 and
	 * indices at or past numGlyphs get no reverse entry.
	 */
	private void addMapping(char unicodeValue, char glyphIndex)
	{			
		unicodeToGlyphIndexes[unicodeValue] = glyphIndex;
		
		if (glyphIndex > 0 && glyphIndex < 65535
				&& glyphIndex < glyphIndexToUnicodes.length
				&& glyphIndexToUnicodes[glyphIndex] == 0)
		{
			glyphIndexToUnicodes[glyphIndex] = unicodeValue;
		}
	}
	// Reverses the XOR encoding of the given characters.
	private static String decodeString(int keySeed, char[] enc)
	{
		for (int i = 0; i < enc.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 235;
					break;
				case 3:
					key = 93;
					break;
				case 4:
					key = 61;
					break;
				case 5:
					key = 34;
					break;
				default:
					key = 204;
					break;
			}
			enc[i] = (char) (key ^ keySeed ^ enc[i]);
		}
		return new String(enc).intern();
	}
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 204);
		}
		return chars;
	}
	/**
	 * Format 4 layout: segCountX2 at +6, the endCode array at +14, a 2-byte pad, then the
	 * startCode, idDelta and idRangeOffset arrays, each segCountX2 bytes long; i steps by 2, so it
	 * is the byte offset of segment i/2 within every array.
	 */
	private void readSegments(int segTable) {
		int segCountX2 = readUnsignedShort(segTable + 6);
		Resource[] resources = GlyphStream.getResources();
		int endCountTable = segTable + 6 + 8;
		int startCountTable = endCountTable + segCountX2 + 2;
		int idDeltaTable = startCountTable + segCountX2;
		int idRangeOffsetTable = idDeltaTable + segCountX2;
		for (int i = 0; i < segCountX2; i += 2 ) {
			int startCode = readUnsignedShort(startCountTable + i);
			int endCode = readUnsignedShort(endCountTable + i);
			// Stored as 65536 minus the raw delta, so code - idDelta equals code + raw - 65536,
			// and the char cast reduces it modulo 65536; for raw 29 and code 65, 65 - 65507 =
			// -65442 becomes 94, which is 65 + 29.
			int idDelta = 65536 - readUnsignedShort(idDeltaTable + i);
			int idRangeOffset = readUnsignedShort(idRangeOffsetTable + i);
			segment: {
				// With idRangeOffset 0 each code maps by the delta alone, and the labelled break
				// skips the glyph-array path below.
				if (idRangeOffset == 0) {
					int code = startCode;
					do {
						if (code > endCode) {
							break segment;
						}
						addMapping((char)code,(char)(code - idDelta));
						++code;
					} while (resources != null);
				}
				// a segment starting at 0xFFFF ends the scan
				if (startCode > 65534) {
					break;
				}
				for (int code = startCode; code <= endCode; ++code) {
					// idRangeOffset counts from this segment's own idRangeOffset entry, so the
					// glyph word for a code lies at idRangeOffsetTable + i + idRangeOffset + 2 *
					// (code - startCode).
					int glyphIndex = readUnsignedShort((code - startCode) * 2 + idRangeOffset + idRangeOffsetTable + i);
					// A 0 read from the glyph array stays 0, the missing glyph, and only non-zero
					// values get the delta applied.
					addMapping((char)code,(char)(glyphIndex == 0 ? 0 : glyphIndex - idDelta));
					if (resources == null) {
						break;
					}
				}
			}
			if (resources == null) {
				break;
			}
		}
		super.releaseData();
	}
	public char [] getGlyphIndexToUnicodes() {
		return glyphIndexToUnicodes;
	}
	/**
	 * Both getters hand out the internal arrays themselves, so changes made by a caller are seen
	 * by every other user of this table.
	 */
	public char [] getUnicodeToGlyphIndexs() {
		return unicodeToGlyphIndexes;
	}
	/**
	 * Built once at class initialization through decodeString and used as the exception message
	 * when no suitable subtable exists.
	 */
	private static final String errorMessage = decodeString(110, toChars(""));
 	
	
}
