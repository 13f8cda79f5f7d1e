/*
 * Reuses Helvetica.WIDTHS and the regular vertical metrics with its own uid cache and base font
 * name, and overrides the italic angle, stem width and bounding box.
 */
package com.dravomex.dynamicpdf.text;

import java.util.Hashtable;

/**
 * This class represents the Helvetica Oblique font.
 */
public class HelveticaOblique extends CoreLatinFont
{
	/**
	 * Caches the uids associated with a unique encoding.
	 */
	private static Hashtable uidCache = new Hashtable();

	/**
	 * Creates and initializes member variables.
	 */
	public HelveticaOblique(SingleByteEncoder encoder)
	{
		super(
				Helvetica.WIDTHS,
				encoder,
				getCachedUid(uidCache, encoder),
				"Helvetica-Oblique",
				(short)718,
				(short)-207,
				(short)231);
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
		return 88;
	}

	@Override
	public short getBoundingBoxLeft()
	{
		return -170;
	}

	@Override
	public short getBoundingBoxBottom()
	{
		return -225;
	}

	@Override
	public short getBoundingBoxRight()
	{
		return 1116;
	}

	@Override
	public short getBoundingBoxTop()
	{
		return 931;
	}
}
