package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/** 
 * Enumerates the anchor types for the <code>YAxis</code>.
 */
public class YAxisAnchorType extends Enums
{
	/**
	 * Axis is anchored on the left.
	 * 
	 */
	public static final int VAR_LEFT = 0;
	/**
	 * Axis is anchored on the right.
	 * 
	 */
	public static final int VAR_RIGHT = 1;
	/**
	 * Axis is a floating axis.
	 * 
	 */
	public static final int VAR_FLOATING = 2;
	
	private static final String[] names;
	
	/**
	 * Axis is anchored on the left.
	 * 
	 */
	public static final YAxisAnchorType LEFT;
	/**
	 * Axis is anchored on the right.
	 * 
	 */
	public static final YAxisAnchorType RIGHT;
	/**
	 * Axis is a floating axis.
	 * 
	 */
	public static final YAxisAnchorType FLOATING;
	
	
	private YAxisAnchorType(int value)
	{
		super(value);
	}
	
	static 
	{
		int d = 213;
		names = new String[3];
		char[] ca;
		
		// Each entry is preceded by its length; the first length is fixed.
		String st = "";
		int length = st.length();
		int i = -1;
		int k = 4;
		int m = 0;
		while (length > 0)
		{
			int obj = i + 1;
			
			ca = st.substring(obj, obj + k).toCharArray();
			if (ca.length == 1)
			{
				ca[0] ^= 0xe4;
			}
		    
			for (int v = 0, csLen = ca.length; csLen > v; v++)
			{
				int b = 0;
			
				switch (v % 7)
				{
				case 0:
					b = 0x51;
					break;
					
				case 1:
					b = 0xc6;
					break;
					
				case 2:
					b = 0x0e;
					break;
					
				case 3:
					b = 0x1e;
					break;
					
				case 4:
					b = 0x82;
					break;
					
				case 5:
					b = 0xa9;
					break;
					
				default:
					b = 0xe4;
					break;
				}
			
				ca[v] = (char) (b ^ d ^ ca[v]);
			}
			String sn = (new String(ca)).intern();
			
			names[m++] = sn;

			i = obj + k;
			if (i >= length) break;
			k = st.charAt(i);
		}
		
		LEFT = new YAxisAnchorType(VAR_LEFT);
		RIGHT = new YAxisAnchorType(VAR_RIGHT);
		FLOATING = new YAxisAnchorType(VAR_FLOATING);
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof YAxisAnchorType) && ((YAxisAnchorType)obj).getValue() == getValue();
	}

	public String getName()
	{
		switch (getValue())
		{
		case VAR_LEFT: return names[0];
		
		case VAR_RIGHT: return names[2];
		
		case VAR_FLOATING: return names[1];
		
		default: return String.valueOf(getValue());
		}
	}
	
	public String toString()
	{
		return getName();
	}
}
