package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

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
				getCachedUid(encoder),
				"Helvetica-Oblique",
				(short)718,
				(short)-207,
				(short)231);
	}

	private static long getCachedUid(SingleByteEncoder encoder)
	{
		if (uidCache.containsKey(encoder))
		{
			return ((Long)uidCache.get(encoder)).longValue();
		}
		else
		{
			long uid = Resource.newUid();
			uidCache.put(encoder, new Long(uid));
			return uid;
		}
	}

	@Override
	public short getItalicAngle()
	{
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
