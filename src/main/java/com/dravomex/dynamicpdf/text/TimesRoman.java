/*
 * Supplies the regular serif face's metrics to CoreLatinFont. It passes the per-glyph width table,
 * the base font name, three vertical metrics and a uid from a cache static to this class up to the
 * base constructor. Fixed overrides return the stem width and the bounding box, and the italic
 * angle stays inherited. Instances with an equal encoder can share a uid, kept apart from the
 * other faces' caches.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * This class represents the Times Roman font.
 */
public class TimesRoman extends CoreLatinFont
{
	/**
	 * The glyph widths, in the order of CoreLatinFont.GLYPH_CHARS.
	 */
	static final short[] WIDTHS = {
		250, 333, 408, 500, 500, 833, 778, 180, 333, 333, 500, 564, 250, 333, 250, 278,
		500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 278, 278, 564, 564, 564, 444,
		921, 722, 667, 667, 722, 611, 556, 722, 722, 333, 389, 722, 611, 889, 722, 722,
		556, 722, 667, 556, 611, 722, 722, 944, 722, 722, 611, 333, 278, 333, 469, 500,
		333, 444, 500, 444, 500, 444, 333, 500, 500, 278, 278, 500, 278, 778, 500, 500,
		500, 500, 333, 389, 278, 500, 500, 722, 500, 500, 444, 480, 200, 480, 541, 250,
		333, 500, 500, 500, 500, 200, 500, 333, 760, 276, 500, 564, 333, 760, 333, 400,
		564, 300, 300, 333, 500, 453, 250, 333, 300, 310, 500, 750, 750, 750, 444, 722,
		722, 722, 722, 722, 722, 889, 667, 611, 611, 611, 611, 333, 333, 333, 333, 722,
		722, 722, 722, 722, 722, 722, 564, 722, 722, 722, 722, 722, 722, 556, 500, 444,
		444, 444, 444, 444, 444, 667, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500,
		500, 500, 500, 500, 500, 500, 564, 500, 500, 500, 500, 500, 500, 500, 500, 722,
		444, 722, 444, 722, 444, 667, 444, 667, 444, 722, 588, 722, 500, 611, 444, 611,
		444, 611, 444, 611, 444, 722, 500, 722, 500, 333, 278, 333, 278, 333, 278, 722,
		500, 611, 278, 611, 278, 611, 344, 611, 278, 722, 500, 722, 500, 722, 500, 722,
		500, 722, 500, 889, 722, 667, 333, 667, 333, 667, 333, 556, 389, 556, 389, 556,
		389, 611, 278, 611, 326, 722, 500, 722, 500, 722, 500, 722, 500, 722, 611, 444,
		611, 444, 611, 444, 500, 556, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500,
		1000, 333, 333, 333, 444, 444, 444, 500, 500, 350, 1000, 1000, 333, 333, 167, 500,
		980, 476, 612, 600, 564, 453, 549, 549, 549, 471, 250, 556, 556
	};

	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();

	/**
	 * Creates and initializes member variables.
	 */
	public TimesRoman(SingleByteEncoder encoder)
	{
		// The uid is fetched statically while the arguments to super are evaluated; Hashtable
		// synchronizes each call, so several threads constructing fonts share the cache without
		// corrupting it.
		super(
				WIDTHS,
				encoder,
				getCachedUid(uidCache, encoder),
				"Times-Roman",
				(short)683,
				(short)-217,
				(short)216);
	}

	/**
	 * The thinnest upright stem of these faces: TimesBold returns 139, this face 84.
	 */
	@Override
	public short getStemWidth()
	{
		return 84;
	}

	/**
	 * Left, bottom and right match TimesBold; only the top differs, 898 against 935, so the box is
	 * 1168 units wide and 1116 tall.
	 */
	@Override
	public short getBoundingBoxLeft()
	{
		return -168;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -218;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 1000;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 898;
	}
}
