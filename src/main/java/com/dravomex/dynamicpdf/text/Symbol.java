package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This class represents the Symbol font. It uses the font's built-in encoding: characters
 * from 0x20 to 0xFE select the glyph of that code.
 */
public class Symbol extends Font
{
	/**
	 * The glyph widths by character code.
	 */
	private static final short[] WIDTHS = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		250, 333, 713, 500, 549, 833, 778, 439, 333, 333, 500, 549, 250, 549, 250, 278,
		500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 278, 278, 549, 549, 549, 444,
		549, 722, 667, 722, 612, 611, 763, 603, 722, 333, 631, 722, 686, 889, 722, 722,
		768, 741, 556, 592, 611, 690, 439, 768, 645, 795, 611, 333, 863, 333, 658, 500,
		500, 631, 549, 549, 494, 439, 521, 411, 603, 329, 603, 549, 549, 576, 521, 549,
		549, 521, 549, 603, 439, 576, 713, 686, 493, 686, 494, 480, 200, 480, 549, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		750, 620, 247, 549, 167, 713, 500, 753, 753, 753, 753, 1042, 987, 603, 987, 603,
		400, 549, 411, 549, 549, 713, 494, 460, 549, 549, 549, 549, 1000, 603, 1000, 658,
		823, 686, 795, 987, 768, 768, 823, 768, 768, 713, 713, 713, 713, 713, 713, 713,
		768, 713, 790, 790, 890, 823, 549, 250, 713, 603, 603, 1042, 987, 603, 987, 603,
		494, 329, 790, 790, 786, 713, 384, 384, 384, 384, 384, 384, 494, 494, 494, 494,
		0, 329, 274, 686, 686, 686, 384, 384, 384, 384, 384, 384, 494, 494, 494, 0
	};

	private static byte[] baseFontName = {'S', 'y', 'm', 'b', 'o', 'l'};

	private WinAnsiEncoder codeEncoder;

	/**
	 * Creates and initializes member variables.
	 */
	public Symbol()
	{
		this(new WinAnsiEncoder());
	}

	private Symbol(WinAnsiEncoder encoder)
	{
		super(encoder);
		this.codeEncoder = encoder;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type1);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontName);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	@Override
	public int getGlyphWidth(char c)
	{
		return WIDTHS[codeEncoder.encodeChar(c) & 0xff];
	}

	@Override
	public short getAscender()
	{
		return 1010;
	}

	@Override
	public short getDescender()
	{
		return -293;
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getLatin();
	}

	@Override
	public String getName()
	{
		return "Symbol";
	}

	@Override
	public short getBoundingBoxLeft()
	{
		return -180;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -293;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 1090;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 1010;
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
