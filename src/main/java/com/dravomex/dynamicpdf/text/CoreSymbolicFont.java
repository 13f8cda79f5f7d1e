/*
 * Supplies the metrics and font object of an unembedded symbolic font whose widths are indexed
 * directly by byte code. getGlyphWidth encodes the character with the WinAnsiEncoder and uses the
 * unsigned code as an index into widths, so that array must cover codes up to 255. draw reuses
 * CoreLatinFont.drawFontDictionary with no encoder, so no Encoding entry is written and the font's
 * built-in encoding applies. The bounding box is passed in rather than taken from the widths.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The base class of the core symbolic fonts (Symbol and Zapf Dingbats). They are not embedded and
 * use the font's built-in encoding: characters from 0x20 to 0xFE select the glyph of that code.
 */
abstract class CoreSymbolicFont extends Font
{
	private short[] widths;
	private String name;
	private byte[] baseFontName;
	private short ascender;
	private short descender;
	private short boundingBoxLeft;
	private short boundingBoxBottom;
	private short boundingBoxRight;
	private short boundingBoxTop;
	/**
	 * The same encoder given to the superclass, kept with its concrete type so encodeChar can be
	 * called.
	 */
	private WinAnsiEncoder codeEncoder;

	/**
	 * Creates a symbolic font whose widths are given by character code.
	 */
	CoreSymbolicFont(WinAnsiEncoder encoder, short[] widths, String name, short ascender, short descender,
			short boundingBoxLeft, short boundingBoxBottom, short boundingBoxRight, short boundingBoxTop)
	{
		super(encoder);
		this.codeEncoder = encoder;
		this.widths = widths;
		this.name = name;
		// Built once here; draw writes these bytes as the BaseFont name.
		this.baseFontName = CoreLatinFont.toNameBytes(name);
		this.ascender = ascender;
		this.descender = descender;
		this.boundingBoxLeft = boundingBoxLeft;
		this.boundingBoxBottom = boundingBoxBottom;
		this.boundingBoxRight = boundingBoxRight;
		this.boundingBoxTop = boundingBoxTop;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		CoreLatinFont.drawFontDictionary(writer, baseFontName, null);
	}

	@Override
	public int getGlyphWidth(char c)
	{
		// The & 0xff turns the signed byte into 0 to 255, so code 0xFE indexes widths[254] instead
		// of a negative slot.
		return widths[codeEncoder.encodeChar(c) & 0xff];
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
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getLatin();
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public short getBoundingBoxLeft()
	{
		return boundingBoxLeft;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return boundingBoxBottom;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return boundingBoxRight;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return boundingBoxTop;
	}

	@Override
	public short getUnderlinePosition()
	{
		return -100;
	}

	@Override
	public short getUnderlineThickness()
	{
		return 50;
	}
}
