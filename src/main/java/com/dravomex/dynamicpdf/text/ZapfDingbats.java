package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This class represents the Zapf Dingbats font. It uses the font's built-in encoding: characters
 * from 0x20 to 0xFE select the glyph of that code.
 */
public class ZapfDingbats extends Font
{
	/**
	 * The glyph widths by character code.
	 */
	private static final short[] WIDTHS = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		278, 974, 961, 974, 980, 719, 789, 790, 791, 690, 960, 939, 549, 855, 911, 933,
		911, 945, 974, 755, 846, 762, 761, 571, 677, 763, 760, 759, 754, 494, 552, 537,
		577, 692, 786, 788, 788, 790, 793, 794, 816, 823, 789, 841, 823, 833, 816, 831,
		923, 744, 723, 749, 790, 792, 695, 776, 768, 792, 759, 707, 708, 682, 701, 826,
		815, 789, 789, 707, 687, 696, 689, 786, 787, 713, 791, 785, 791, 873, 761, 762,
		762, 759, 759, 892, 892, 788, 784, 438, 138, 277, 415, 392, 392, 668, 668, 0,
		390, 390, 317, 317, 276, 276, 509, 509, 410, 410, 234, 234, 334, 334, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 732, 544, 544, 910, 667, 760, 760, 776, 595, 694, 626, 788, 788, 788, 788,
		788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788,
		788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788, 788,
		788, 788, 788, 788, 894, 838, 1016, 458, 748, 924, 748, 918, 927, 928, 928, 834,
		873, 828, 924, 924, 917, 930, 931, 463, 883, 836, 836, 867, 867, 696, 696, 874,
		0, 874, 760, 946, 771, 865, 771, 888, 967, 888, 831, 873, 927, 970, 918, 0
	};

	private static byte[] baseFontName = {'Z', 'a', 'p', 'f', 'D', 'i', 'n', 'g', 'b', 'a', 't', 's'};

	private WinAnsiEncoder codeEncoder;

	/**
	 * Creates and initializes member variables.
	 */
	public ZapfDingbats()
	{
		this(new WinAnsiEncoder());
	}

	private ZapfDingbats(WinAnsiEncoder encoder)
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
		return 820;
	}

	@Override
	public short getDescender()
	{
		return -143;
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getLatin();
	}

	@Override
	public String getName()
	{
		return "ZapfDingbats";
	}

	@Override
	public short getBoundingBoxLeft()
	{
		return -1;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -143;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 981;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 820;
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
