/*
 * Gives the Helvetica Bold widths and metrics to CoreLatinFont. WIDTHS is read at the index a
 * character has in GLYPH_CHARS, and HelveticaBoldOblique reuses it. The constructor takes its uid
 * from this class's own cache, so all HelveticaBold fonts built with one encoder share a uid,
 * separate from the other Helvetica styles. The stem width and bounding box are overridden because
 * the base class would give 0, the descender, the fixed width and the ascender.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * This class represents the Helvetica Bold font.
 */
public class HelveticaBold extends CoreLatinFont
{
	/**
	 * The glyph widths, in the order of CoreLatinFont.GLYPH_CHARS.
	 */
	static final short[] WIDTHS = {
		278, 333, 474, 556, 556, 889, 722, 238, 333, 333, 389, 584, 278, 333, 278, 278,
		556, 556, 556, 556, 556, 556, 556, 556, 556, 556, 333, 333, 584, 584, 584, 611,
		975, 722, 722, 722, 722, 667, 611, 778, 722, 278, 556, 722, 611, 833, 722, 778,
		667, 778, 722, 667, 611, 722, 667, 944, 667, 667, 611, 333, 278, 333, 584, 556,
		333, 556, 611, 556, 611, 556, 333, 611, 611, 278, 278, 556, 278, 889, 611, 611,
		611, 611, 389, 556, 333, 611, 556, 778, 556, 556, 500, 389, 280, 389, 584, 278,
		333, 556, 556, 556, 556, 280, 556, 333, 737, 370, 556, 584, 333, 737, 333, 400,
		584, 333, 333, 333, 611, 556, 278, 333, 333, 365, 556, 834, 834, 834, 611, 722,
		722, 722, 722, 722, 722, 1000, 722, 667, 667, 667, 667, 278, 278, 278, 278, 722,
		722, 778, 778, 778, 778, 778, 584, 778, 722, 722, 722, 722, 667, 667, 611, 556,
		556, 556, 556, 556, 556, 889, 556, 556, 556, 556, 556, 278, 278, 278, 278, 611,
		611, 611, 611, 611, 611, 611, 584, 611, 611, 611, 611, 611, 556, 611, 556, 722,
		556, 722, 556, 722, 556, 722, 556, 722, 556, 722, 743, 722, 611, 667, 556, 667,
		556, 667, 556, 667, 556, 778, 611, 778, 611, 278, 278, 278, 278, 278, 278, 722,
		556, 611, 278, 611, 278, 611, 400, 611, 278, 722, 611, 722, 611, 722, 611, 778,
		611, 778, 611, 1000, 944, 722, 389, 722, 389, 722, 389, 667, 556, 667, 556, 667,
		556, 611, 333, 611, 389, 722, 611, 722, 611, 722, 611, 722, 611, 667, 611, 500,
		611, 500, 611, 500, 556, 667, 556, 333, 333, 333, 333, 333, 333, 333, 333, 556,
		1000, 278, 278, 278, 500, 500, 500, 556, 556, 350, 1000, 1000, 333, 333, 167, 556,
		1000, 494, 612, 600, 584, 549, 549, 549, 549, 494, 250, 611, 611
	};

	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();

	/**
	 * Creates and initializes member variables.
	 */
	public HelveticaBold(SingleByteEncoder encoder)
	{
		// The arguments are the widths, the encoder, the cached uid, the base font name, then the
		// ascender, descender and a line gap larger than plain Helvetica's.
		super(
				WIDTHS,
				encoder,
				getCachedUid(uidCache, encoder),
				"Helvetica-Bold",
				(short)718,
				(short)-207,
				(short)265);
	}

	@Override
	public short getStemWidth()
	{
		// Replaces the base class's 0 with the bold stem width.
		return 140;
	}

	@Override
	public short getBoundingBoxLeft()
	{
		// The four bounding box values replace the base defaults, with the left edge before the
		// origin.
		return -170;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -228;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 1003;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 962;
	}
}
