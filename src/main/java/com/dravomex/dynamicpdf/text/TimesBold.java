/*
 * Supplies the bold serif face's metrics to CoreLatinFont. It passes a width for every glyph, the
 * base font name, three vertical metrics and a uid up to the base constructor, and the overrides
 * return a fixed stem width and bounding box. The uid comes from a cache private to this class, so
 * TimesBold instances with an equal encoder can share one uid, while the other faces keep caches
 * of their own.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * This class represents the Times Bold font.
 */
public class TimesBold extends CoreLatinFont
{
	/**
	 * The glyph widths, in the order of CoreLatinFont.GLYPH_CHARS.
	 */
	static final short[] WIDTHS = {
		250, 333, 555, 500, 500, 1000, 833, 278, 333, 333, 500, 570, 250, 333, 250, 278,
		500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 570, 570, 570, 500,
		930, 722, 667, 722, 722, 667, 611, 778, 778, 389, 500, 778, 667, 944, 722, 778,
		611, 778, 722, 556, 667, 722, 722, 1000, 722, 722, 667, 333, 278, 333, 581, 500,
		333, 500, 556, 444, 556, 444, 333, 500, 556, 278, 333, 556, 278, 833, 556, 500,
		556, 556, 444, 389, 333, 556, 500, 722, 500, 500, 444, 394, 220, 394, 520, 250,
		333, 500, 500, 500, 500, 220, 500, 333, 747, 300, 500, 570, 333, 747, 333, 400,
		570, 300, 300, 333, 556, 540, 250, 333, 300, 330, 500, 750, 750, 750, 500, 722,
		722, 722, 722, 722, 722, 1000, 722, 667, 667, 667, 667, 389, 389, 389, 389, 722,
		722, 778, 778, 778, 778, 778, 570, 778, 722, 722, 722, 722, 722, 611, 556, 500,
		500, 500, 500, 500, 500, 722, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500,
		556, 500, 500, 500, 500, 500, 570, 500, 556, 556, 556, 556, 500, 556, 500, 722,
		500, 722, 500, 722, 500, 722, 444, 722, 444, 722, 672, 722, 556, 667, 444, 667,
		444, 667, 444, 667, 444, 778, 500, 778, 500, 389, 278, 389, 278, 389, 278, 778,
		556, 667, 278, 667, 278, 667, 394, 667, 278, 722, 556, 722, 556, 722, 556, 778,
		500, 778, 500, 1000, 722, 722, 444, 722, 444, 722, 444, 556, 389, 556, 389, 556,
		389, 667, 333, 667, 416, 722, 556, 722, 556, 722, 556, 722, 556, 722, 667, 444,
		667, 444, 667, 444, 500, 556, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500,
		1000, 333, 333, 333, 500, 500, 500, 500, 500, 350, 1000, 1000, 333, 333, 167, 500,
		1000, 494, 612, 600, 570, 549, 549, 549, 549, 494, 250, 556, 556
	};

	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();

	/**
	 * Creates and initializes member variables.
	 */
	public TimesBold(SingleByteEncoder encoder)
	{
		// getCachedUid runs before the base object exists, which the language allows only for a
		// static method; the Hashtable behind it is synchronized, so constructing fonts on several
		// threads does not corrupt the cache.
		super(
				WIDTHS,
				encoder,
				getCachedUid(uidCache, encoder),
				"Times-Bold",
				(short)683,
				(short)-217,
				(short)253);
	}

	/**
	 * Only the stem width and the bounding box are overridden here; the italic angle stays the
	 * inherited one, unlike TimesBoldItalic and TimesItalic, which return -15.
	 */
	@Override
	public short getStemWidth()
	{
		return 139;
	}

	/**
	 * The four box edges span -168 to 1000 across, 1168 units, and -218 to 935 upward, 1153 units.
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
		return 935;
	}
}
