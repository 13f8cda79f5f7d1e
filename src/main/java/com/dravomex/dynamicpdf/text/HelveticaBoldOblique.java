package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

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
				getCachedUid(encoder),
				"Helvetica-BoldOblique",
				(short)718,
				(short)-207,
				(short)265);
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
