/*
 * Reuses HelveticaBold.WIDTHS and the bold vertical metrics with its own uid cache and base font
 * name, and overrides the italic angle, stem width and bounding box.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * This class represents the Helvetica Bold Oblique font.
 */
public class HelveticaBoldOblique extends CoreLatinFont
{
	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();

	/**
	 * Creates and initializes member variables.
	 */
	public HelveticaBoldOblique(SingleByteEncoder encoder)
	{
		super(
				HelveticaBold.WIDTHS,
				encoder,
				getCachedUid(uidCache, encoder),
				"Helvetica-BoldOblique",
				(short)718,
				(short)-207,
				(short)265);
	}

	@Override
	public short getItalicAngle()
	{
		// Overrides the base class's 0, marking the font as slanted.
		return -12;
	}

	@Override
	public short getStemWidth()
	{
		return 140;
	}

	@Override
	public short getBoundingBoxLeft()
	{
		return -174;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -228;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 1114;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 962;
	}
}
