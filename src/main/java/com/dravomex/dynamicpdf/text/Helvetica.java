/*
 * Gives the Helvetica widths and metrics to CoreLatinFont. WIDTHS is read at the index a character
 * has in GLYPH_CHARS, and HelveticaOblique borrows the same table. The constructor takes its uid
 * from this class's own cache, so every Helvetica built with the same encoder shares one uid,
 * while the other Helvetica styles keep separate caches. Stem width and bounding box are
 * overridden here because the base class would give 0, the descender, the fixed width and the
 * ascender.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * This class represents the Helvetica font.
 */
public class Helvetica extends CoreLatinFont
{
	/**
	 * The glyph widths, in the order of CoreLatinFont.GLYPH_CHARS.
	 */
	static final short[] WIDTHS = {
		278, 278, 355, 556, 556, 889, 667, 191, 333, 333, 389, 584, 278, 333, 278, 278,
		556, 556, 556, 556, 556, 556, 556, 556, 556, 556, 278, 278, 584, 584, 584, 556,
		1015, 667, 667, 722, 722, 667, 611, 778, 722, 278, 500, 667, 556, 833, 722, 778,
		667, 778, 722, 667, 611, 722, 667, 944, 667, 667, 611, 278, 278, 278, 469, 556,
		333, 556, 556, 500, 556, 556, 278, 556, 556, 222, 222, 500, 222, 833, 556, 556,
		556, 556, 333, 500, 278, 556, 500, 722, 500, 500, 500, 334, 260, 334, 584, 278,
		333, 556, 556, 556, 556, 260, 556, 333, 737, 370, 556, 584, 333, 737, 333, 400,
		584, 333, 333, 333, 556, 537, 278, 333, 333, 365, 556, 834, 834, 834, 611, 667,
		667, 667, 667, 667, 667, 1000, 722, 667, 667, 667, 667, 278, 278, 278, 278, 722,
		722, 778, 778, 778, 778, 778, 584, 778, 722, 722, 722, 722, 667, 667, 611, 556,
		556, 556, 556, 556, 556, 889, 500, 556, 556, 556, 556, 278, 278, 278, 278, 556,
		556, 556, 556, 556, 556, 556, 584, 611, 556, 556, 556, 556, 500, 556, 500, 667,
		556, 667, 556, 667, 556, 722, 500, 722, 500, 722, 643, 722, 556, 667, 556, 667,
		556, 667, 556, 667, 556, 778, 556, 778, 556, 278, 278, 278, 222, 278, 278, 667,
		500, 556, 222, 556, 222, 556, 299, 556, 222, 722, 556, 722, 556, 722, 556, 778,
		556, 778, 556, 1000, 944, 722, 333, 722, 333, 722, 333, 667, 500, 667, 500, 667,
		500, 611, 278, 611, 317, 722, 556, 722, 556, 722, 556, 722, 556, 667, 611, 500,
		611, 500, 611, 500, 556, 667, 500, 333, 333, 333, 333, 333, 333, 333, 333, 556,
		1000, 222, 222, 222, 333, 333, 333, 556, 556, 350, 1000, 1000, 333, 333, 167, 556,
		1000, 476, 612, 600, 584, 453, 549, 549, 549, 471, 250, 500, 500
	};

	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();

	/**
	 * Creates and initializes member variables.
	 */
	public Helvetica(SingleByteEncoder encoder)
	{
		// The arguments are the widths, the encoder, the cached uid, the base font name, then the
		// ascender, descender and line gap.
		super(
				WIDTHS,
				encoder,
				getCachedUid(uidCache, encoder),
				"Helvetica",
				(short)718,
				(short)-207,
				(short)231);
	}

	@Override
	public short getStemWidth()
	{
		// Replaces the base class's 0.
		return 88;
	}

	@Override
	public short getBoundingBoxLeft()
	{
		// The four bounding box values replace the base class's defaults; the left edge lies left
		// of the origin.
		return -166;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -225;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 1000;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 931;
	}
}
