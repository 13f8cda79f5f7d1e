/*
 * Supplies the italic serif face's metrics to CoreLatinFont. The base constructor gets the
 * per-glyph width table, the base font name, three vertical metrics and a uid shared through a
 * static cache of this class alone. Fixed overrides give the italic angle, stem width and bounding
 * box. Instances built with an equal encoder can reuse one uid, while other faces never see this
 * cache.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * This class represents the Times Italic font.
 */
public class TimesItalic extends CoreLatinFont
{
	/**
	 * The glyph widths, in the order of CoreLatinFont.GLYPH_CHARS.
	 */
	static final short[] WIDTHS = {
		250, 333, 420, 500, 500, 833, 778, 214, 333, 333, 500, 675, 250, 333, 250, 278,
		500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 675, 675, 675, 500,
		920, 611, 611, 667, 722, 611, 611, 722, 722, 333, 444, 667, 556, 833, 667, 722,
		611, 722, 611, 500, 556, 722, 611, 833, 611, 556, 556, 389, 278, 389, 422, 500,
		333, 500, 500, 444, 500, 444, 278, 500, 500, 278, 278, 444, 278, 722, 500, 500,
		500, 500, 389, 389, 278, 500, 444, 667, 444, 444, 389, 400, 275, 400, 541, 250,
		389, 500, 500, 500, 500, 275, 500, 333, 760, 276, 500, 675, 333, 760, 333, 400,
		675, 300, 300, 333, 500, 523, 250, 333, 300, 310, 500, 750, 750, 750, 500, 611,
		611, 611, 611, 611, 611, 889, 667, 611, 611, 611, 611, 333, 333, 333, 333, 722,
		667, 722, 722, 722, 722, 722, 675, 722, 722, 722, 722, 722, 556, 611, 500, 500,
		500, 500, 500, 500, 500, 667, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500,
		500, 500, 500, 500, 500, 500, 675, 500, 500, 500, 500, 500, 444, 500, 444, 611,
		500, 611, 500, 611, 500, 667, 444, 667, 444, 722, 544, 722, 500, 611, 444, 611,
		444, 611, 444, 611, 444, 722, 500, 722, 500, 333, 278, 333, 278, 333, 278, 667,
		444, 556, 278, 556, 278, 611, 300, 556, 278, 667, 500, 667, 500, 667, 500, 722,
		500, 722, 500, 944, 667, 611, 389, 611, 389, 611, 389, 500, 389, 500, 389, 500,
		389, 556, 278, 556, 300, 722, 500, 722, 500, 722, 500, 722, 500, 556, 556, 389,
		556, 389, 556, 389, 500, 500, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500,
		889, 333, 333, 333, 556, 556, 556, 500, 500, 350, 889, 1000, 333, 333, 167, 500,
		980, 476, 612, 600, 675, 453, 549, 549, 549, 471, 250, 500, 500
	};

	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();

	/**
	 * Creates and initializes member variables.
	 */
	public TimesItalic(SingleByteEncoder encoder)
	{
		// getCachedUid has to be static because it is evaluated as an argument to super; the
		// synchronized Hashtable keeps concurrent constructions from corrupting the cache.
		super(
				WIDTHS,
				encoder,
				getCachedUid(uidCache, encoder),
				"Times-Italic",
				(short)683,
				(short)-217,
				(short)200);
	}

	/**
	 * The same -15 as TimesBoldItalic; the upright faces inherit their angle instead.
	 */
	@Override
	public short getItalicAngle()
	{
		return -15;
	}

	@Override
	public short getStemWidth()
	{
		return 76;
	}

	/**
	 * The box spans -169 to 1010 across, 1179 units, and -217 to 883 upward, 1100 units, the
	 * shortest top of the four Times faces.
	 */
	@Override
	public short getBoundingBoxLeft()
	{
		return -169;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -217;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 1010;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 883;
	}
}
