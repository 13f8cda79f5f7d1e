/*
 * Supplies the bold italic serif face's metrics to CoreLatinFont. It passes a per-glyph width
 * table, the base font name, three vertical metrics and a cached uid to the base constructor, and
 * the overrides return a fixed italic angle, stem width and bounding box. The uid cache is static
 * and private to this class, so every TimesBoldItalic built with an equal encoder can reuse one
 * uid without touching the caches of the other faces.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * This class represents the Times Bold Italic font.
 */
public class TimesBoldItalic extends CoreLatinFont
{
	/**
	 * The glyph widths, in the order of CoreLatinFont.GLYPH_CHARS.
	 */
	static final short[] WIDTHS = {
		250, 389, 555, 500, 500, 833, 778, 278, 333, 333, 500, 570, 250, 333, 250, 278,
		500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 570, 570, 570, 500,
		832, 667, 667, 667, 722, 667, 667, 722, 778, 389, 500, 667, 611, 889, 722, 722,
		611, 722, 667, 556, 611, 722, 667, 889, 667, 611, 611, 333, 278, 333, 570, 500,
		333, 500, 500, 444, 500, 444, 333, 500, 556, 278, 278, 500, 278, 778, 556, 500,
		500, 500, 389, 389, 278, 556, 444, 667, 500, 444, 389, 348, 220, 348, 570, 250,
		389, 500, 500, 500, 500, 220, 500, 333, 747, 266, 500, 606, 333, 747, 333, 400,
		570, 300, 300, 333, 576, 500, 250, 333, 300, 300, 500, 750, 750, 750, 500, 667,
		667, 667, 667, 667, 667, 944, 667, 667, 667, 667, 667, 389, 389, 389, 389, 722,
		722, 722, 722, 722, 722, 722, 570, 722, 722, 722, 722, 722, 611, 611, 500, 500,
		500, 500, 500, 500, 500, 722, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500,
		556, 500, 500, 500, 500, 500, 570, 500, 556, 556, 556, 556, 444, 500, 444, 667,
		500, 667, 500, 667, 500, 667, 444, 667, 444, 722, 608, 722, 500, 667, 444, 667,
		444, 667, 444, 667, 444, 722, 500, 722, 500, 389, 278, 389, 278, 389, 278, 667,
		500, 611, 278, 611, 278, 611, 382, 611, 278, 722, 556, 722, 556, 722, 556, 722,
		500, 722, 500, 944, 722, 667, 389, 667, 389, 667, 389, 556, 389, 556, 389, 556,
		389, 611, 278, 611, 366, 722, 556, 722, 556, 722, 556, 722, 556, 611, 611, 389,
		611, 389, 611, 389, 500, 556, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500,
		1000, 333, 333, 333, 500, 500, 500, 500, 500, 350, 1000, 1000, 333, 333, 167, 500,
		1000, 494, 612, 600, 606, 549, 549, 549, 549, 494, 250, 556, 556
	};

	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();

	/**
	 * Creates and initializes member variables.
	 */
	public TimesBoldItalic(SingleByteEncoder encoder)
	{
		// The uid lookup must be static, since it runs before the base constructor; Hashtable
		// synchronizes each access, so parallel constructions leave the shared cache intact.
		super(
				WIDTHS,
				encoder,
				getCachedUid(uidCache, encoder),
				"Times-BoldItalic",
				(short)683,
				(short)-217,
				(short)239);
	}

	/**
	 * Negative, as in TimesItalic, which also returns -15; TimesBold and TimesRoman do not
	 * override this and keep the inherited angle.
	 */
	@Override
	public short getItalicAngle()
	{
		return -15;
	}

	@Override
	public short getStemWidth()
	{
		return 121;
	}

	/**
	 * The box spans -200 to 996 across, 1196 units, and -218 to 921 upward, 1139 units; its left
	 * edge reaches further than in the upright faces.
	 */
	@Override
	public short getBoundingBoxLeft()
	{
		return -200;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -218;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 996;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 921;
	}
}
