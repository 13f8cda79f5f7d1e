/*
 * Supplies the metrics and font object of an unembedded single-byte font. A subclass passes either
 * a width table ordered like GLYPH_CHARS or one fixed width, together with an encoder and a uid.
 * getGlyphWidth first asks the encoder whether the character has a code, then finds the
 * character's slot in GLYPH_CHARS by binary search and reads the width there. draw writes a Type1
 * font dictionary naming the font and, through the encoder, its encoding. CoreSymbolicFont reuses
 * drawFontDictionary and toNameBytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * The base class of the core Latin fonts (Courier, Helvetica and Times). They are not embedded:
 * the font dictionary names the font and its encoding, and the widths come from the font's metrics.
 */
public class CoreLatinFont extends Font
{
	/**
	 * The characters that the core Latin fonts hold a glyph for, in ascending order. The width
	 * tables of the proportional fonts follow this order.
	 */
	static final char[] GLYPH_CHARS = {
		0x0020, 0x0021, 0x0022, 0x0023, 0x0024, 0x0025, 0x0026, 0x0027, 0x0028, 0x0029, 0x002a, 0x002b,
		0x002c, 0x002d, 0x002e, 0x002f, 0x0030, 0x0031, 0x0032, 0x0033, 0x0034, 0x0035, 0x0036, 0x0037,
		0x0038, 0x0039, 0x003a, 0x003b, 0x003c, 0x003d, 0x003e, 0x003f, 0x0040, 0x0041, 0x0042, 0x0043,
		0x0044, 0x0045, 0x0046, 0x0047, 0x0048, 0x0049, 0x004a, 0x004b, 0x004c, 0x004d, 0x004e, 0x004f,
		0x0050, 0x0051, 0x0052, 0x0053, 0x0054, 0x0055, 0x0056, 0x0057, 0x0058, 0x0059, 0x005a, 0x005b,
		0x005c, 0x005d, 0x005e, 0x005f, 0x0060, 0x0061, 0x0062, 0x0063, 0x0064, 0x0065, 0x0066, 0x0067,
		0x0068, 0x0069, 0x006a, 0x006b, 0x006c, 0x006d, 0x006e, 0x006f, 0x0070, 0x0071, 0x0072, 0x0073,
		0x0074, 0x0075, 0x0076, 0x0077, 0x0078, 0x0079, 0x007a, 0x007b, 0x007c, 0x007d, 0x007e, 0x00a0,
		0x00a1, 0x00a2, 0x00a3, 0x00a4, 0x00a5, 0x00a6, 0x00a7, 0x00a8, 0x00a9, 0x00aa, 0x00ab, 0x00ac,
		0x00ad, 0x00ae, 0x00af, 0x00b0, 0x00b1, 0x00b2, 0x00b3, 0x00b4, 0x00b5, 0x00b6, 0x00b7, 0x00b8,
		0x00b9, 0x00ba, 0x00bb, 0x00bc, 0x00bd, 0x00be, 0x00bf, 0x00c0, 0x00c1, 0x00c2, 0x00c3, 0x00c4,
		0x00c5, 0x00c6, 0x00c7, 0x00c8, 0x00c9, 0x00ca, 0x00cb, 0x00cc, 0x00cd, 0x00ce, 0x00cf, 0x00d0,
		0x00d1, 0x00d2, 0x00d3, 0x00d4, 0x00d5, 0x00d6, 0x00d7, 0x00d8, 0x00d9, 0x00da, 0x00db, 0x00dc,
		0x00dd, 0x00de, 0x00df, 0x00e0, 0x00e1, 0x00e2, 0x00e3, 0x00e4, 0x00e5, 0x00e6, 0x00e7, 0x00e8,
		0x00e9, 0x00ea, 0x00eb, 0x00ec, 0x00ed, 0x00ee, 0x00ef, 0x00f0, 0x00f1, 0x00f2, 0x00f3, 0x00f4,
		0x00f5, 0x00f6, 0x00f7, 0x00f8, 0x00f9, 0x00fa, 0x00fb, 0x00fc, 0x00fd, 0x00fe, 0x00ff, 0x0100,
		0x0101, 0x0102, 0x0103, 0x0104, 0x0105, 0x0106, 0x0107, 0x010c, 0x010d, 0x010e, 0x010f, 0x0110,
		0x0111, 0x0112, 0x0113, 0x0116, 0x0117, 0x0118, 0x0119, 0x011a, 0x011b, 0x011e, 0x011f, 0x0122,
		0x0123, 0x012a, 0x012b, 0x012e, 0x012f, 0x0130, 0x0131, 0x0136, 0x0137, 0x0139, 0x013a, 0x013b,
		0x013c, 0x013d, 0x013e, 0x0141, 0x0142, 0x0143, 0x0144, 0x0145, 0x0146, 0x0147, 0x0148, 0x014c,
		0x014d, 0x0150, 0x0151, 0x0152, 0x0153, 0x0154, 0x0155, 0x0156, 0x0157, 0x0158, 0x0159, 0x015a,
		0x015b, 0x015e, 0x015f, 0x0160, 0x0161, 0x0162, 0x0163, 0x0164, 0x0165, 0x016a, 0x016b, 0x016e,
		0x016f, 0x0170, 0x0171, 0x0172, 0x0173, 0x0178, 0x0179, 0x017a, 0x017b, 0x017c, 0x017d, 0x017e,
		0x0192, 0x0218, 0x0219, 0x02c6, 0x02c7, 0x02d8, 0x02d9, 0x02da, 0x02db, 0x02dc, 0x02dd, 0x2013,
		0x2014, 0x2018, 0x2019, 0x201a, 0x201c, 0x201d, 0x201e, 0x2020, 0x2021, 0x2022, 0x2026, 0x2030,
		0x2039, 0x203a, 0x2044, 0x20ac, 0x2122, 0x2202, 0x2206, 0x2211, 0x2212, 0x221a, 0x2260, 0x2264,
		0x2265, 0x25ca, 0xf6c3, 0xfb01, 0xfb02
	};

	/**
	 * Null for a fixed-pitch font. Otherwise it is indexed directly by the position found in
	 * GLYPH_CHARS, so it must be at least as long as that array.
	 */
	private short[] widths;
	/**
	 * Read by getGlyphWidth only when widths is null; it is 0 for proportional fonts, which is
	 * also what getBoundingBoxRight returns unless a subclass overrides it.
	 */
	private int fixedWidth;
	/**
	 * The same encoder passed to the superclass, kept with its concrete type so getGlyphWidth can
	 * call encode.
	 */
	private SingleByteEncoder latinEncoder;
	private String name;
	/**
	 * The name as bytes for the BaseFont entry; it stays null when name is null.
	 */
	private byte[] baseFontName;
	private short ascender;
	private short descender;
	private short lineGap;

	/**
	 * Creates a fixed pitch font, every glyph being fixedWidth wide.
	 */
	protected CoreLatinFont(int fixedWidth, SingleByteEncoder encoder, long uid, String name,
			short ascender, short descender, short lineGap)
	{
		// Passing null widths makes getGlyphWidth return fixedWidth for every character found.
		this(null, fixedWidth, encoder, uid, name, ascender, descender, lineGap);
	}

	/**
	 * Creates a proportional font whose widths follow GLYPH_CHARS.
	 */
	protected CoreLatinFont(short[] widths, SingleByteEncoder encoder, long uid, String name,
			short ascender, short descender, short lineGap)
	{
		// getGlyphWidth uses widths whenever it is non-null, so the zero fixed width matters only
		// to getBoundingBoxRight.
		this(widths, 0, encoder, uid, name, ascender, descender, lineGap);
	}

	private CoreLatinFont(short[] widths, int fixedWidth, SingleByteEncoder encoder, long uid, String name,
			short ascender, short descender, short lineGap)
	{
		super(encoder, uid);
		this.widths = widths;
		this.fixedWidth = fixedWidth;
		this.latinEncoder = encoder;
		this.name = name;
		this.ascender = ascender;
		this.descender = descender;
		this.lineGap = lineGap;
		if (name != null)
		{
			baseFontName = toNameBytes(name);
		}
	}

	/**
	 * Returns the bytes of a font name, one a character.
	 */
	static byte[] toNameBytes(String name)
	{
		// Each char keeps only its low eight bits, so "Helvetica" gives the nine bytes of its
		// letters.
		byte[] bytes = new byte[name.length()];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte)name.charAt(i);
		}
		return bytes;
	}

	/**
	 * Returns the uid of a font class for an encoder, taking a new one the first time the
	 * encoder is seen in the class's uid cache.
	 */
	static long getCachedUid(Hashtable uidCache, SingleByteEncoder encoder)
	{
		// Each subclass keeps its own cache, so one font class with one encoder always gets the
		// same uid, while two different encoders get two uids. The encoder serves as the Hashtable
		// key, so the lookup goes by its equals and hashCode.
		if (uidCache.containsKey(encoder))
		{
			return ((Long)uidCache.get(encoder)).longValue();
		}
		else
		{
			long uid = Resource.newUid();
			uidCache.put(encoder, new Long(uid));
			return uid;
		}
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		drawFontDictionary(writer, baseFontName, latinEncoder);
	}

	/**
	 * Writes the font object of a core font: a Type1 font named by baseFontName, with the
	 * encoding of encoder, or none (the font's built-in encoding) where encoder is null.
	 */
	static void drawFontDictionary(DocumentWriter writer, byte[] baseFontName, Encoder encoder)
	{
		// Everything written between writeBeginObject and writeEndObject belongs to the one
		// object; within the dictionary, each pair of names is a key followed by its value.
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type1);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontName);
		// The encoder writes its own entries into the open dictionary, so this call must come
		// before the dictionary is closed.
		if (encoder != null)
		{
			encoder.drawEncoding(writer);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	@Override
	public int getGlyphWidth(char c)
	{
		// A character that the encoder maps to 0 has no code in this encoding and so takes no
		// width; NUL itself is also zero-wide.
		if (c == 0 || latinEncoder.encode(c) == 0)
		{
			return 0;
		}
		// binarySearch needs GLYPH_CHARS in ascending order; a space (0x0020) is found at index 0
		// and takes widths[0].
		int index = Arrays.binarySearch(GLYPH_CHARS, c);
		if (index < 0)
		{
			// A negative result means the character is not in the table, so it gets width 0.
			return 0;
		}
		return widths == null ? fixedWidth : widths[index];
	}

	@Override
	public short getAscender()
	{
		return ascender;
	}

	@Override
	public short getDescender()
	{
		return descender;
	}

	@Override
	public short getLineGap()
	{
		return lineGap;
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getLatin();
	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the italic angle in degrees, 0 for upright fonts.
	 */
	public short getItalicAngle()
	{
		// Upright fonts keep 0; the oblique Helvetica classes override this.
		return 0;
	}

	/**
	 * Returns the dominant vertical stem width.
	 */
	public short getStemWidth()
	{
		// The base value is 0; the Helvetica classes return their own stem widths.
		return 0;
	}

	@Override
	public short getBoundingBoxLeft()
	{
		return 0;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		// The vertical extent defaults to the descender and ascender passed to the constructor.
		return descender;
	}

	@Override
	public short getBoundingBoxRight()
	{
		// The fixed width serves as the right edge; the Helvetica classes, whose fixedWidth is 0,
		// override this.
		return (short)fixedWidth;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return ascender;
	}

	@Override
	public short getUnderlinePosition()
	{
		// The underline metrics are fixed and shared by every core Latin font.
		return -100;
	}

	@Override
	public short getUnderlineThickness()
	{
		return 50;
	}
}
