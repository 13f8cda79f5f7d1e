package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Contains property values that specify the position of an Xaxis, X1Axis or X2Axis title.
 *
 */
public final class XAxisTitlePosition extends Enums
{
	private static final String[] names;
	
	/** The title appears below the plot area */ 
	public static final int VAR_BELOW_PLOTAREA = 0;

	/** The title appears above the plot area */
	public static final int VAR_ABOVE_PLOTAREA = 1;
	
	/** The title appears below the Xaxis, X1axis, or X2axis line */
	public static final int VAR_BELOW_XAXIS = 2;

	/** The title appears above the Xaxis, X1axis, or X2axis line */
	public static final int VAR_ABOVE_XAXIS = 3;

	/** The position of the title is chosen automatically */
	public static final int VAR_AUTOMATIC = 4;
	
	/** The title appears below the plot area */
	public static final XAxisTitlePosition BELOW_PLOTAREA = new XAxisTitlePosition(VAR_BELOW_PLOTAREA);
	
	/** The title appears above the plot area */
	public static final XAxisTitlePosition ABOVE_PLOTAREA = new XAxisTitlePosition(VAR_ABOVE_PLOTAREA);

	/** The title appears below the Xaxis, X1axis, or X2axis line */
	public static final XAxisTitlePosition BELOW_XAXIS = new XAxisTitlePosition(VAR_BELOW_XAXIS);

	/** The title appears above the Xaxis, X1axis, or X2axis line */
	public static final XAxisTitlePosition ABOVE_XAXIS = new XAxisTitlePosition(VAR_ABOVE_XAXIS);

	/** The position of the title is chosen automatically */
	public static final XAxisTitlePosition AUTOMATIC = new XAxisTitlePosition(VAR_AUTOMATIC);
	
	private XAxisTitlePosition(int value)
	{
		super(value);
	}
	
	static
	{
		char count2 = '\n';
		int second = -1;
		String[] values = new String[5];
		int length = "".length();
		int slot = 0;
		char count = '\n';
		int start = -1;
		int nextSlot = slot;
		
		while (length > 0)
		{
			int from = start + 1;
			String s = decodeString(114, toChars("".substring(from, from + count)));
			nextSlot = slot + 1;
			values[slot] = s;
			start = count + from;
			
			if (start >= length)
				break;
			
			count = "".charAt(start);
			slot = nextSlot;
		}
		
		int length2 = "".length();
		
		while (length2 > 0)
		{
			second++;
			String s = decodeString(28, toChars("".substring(second, second + count2)));
			int afterSlot = nextSlot + 1;
			values[nextSlot] = s;
			second += count2;
			
			if (second >= length2)
				break;
			
			count2 = "".charAt(second);
			nextSlot = afterSlot;
		}
		
		names = values;
	}
	
	private static String decodeString(int key, char[] chars)
	{
		int length = chars.length;
		int index = 0;
		
		while (length > index)
		{
			char c = chars[index];
			int mask;
			
			switch (index % 7)
			{
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 143;
					break;
				case 5:
					mask = 139;
					break;
				case 6:
					mask = 131;
					break;
				default:
					mask = 131;
					break;
			}
			
			c = (char) (mask ^ key ^ c);
			chars[index] = c;
			
			index = index + 1;
		}
		
		String result = new String(chars);
		result = result.intern();
		
		return result;
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length == 1)
			chars[0] ^= 0x83;
		
		return chars;
	}
	
	
	public boolean equals(Object obj)
	{
		boolean result = obj instanceof XAxisTitlePosition && ((XAxisTitlePosition)obj).getValue() == getValue();
		return result;
	}
	
	public String getName()
	{
		String name;
		switch (getValue())
		{
			case 0:
				name = names[2];
				break;
			case 1:
				name = names[1];
				break;
			case 3:
				name = names[3];
				break;
			case 4:
				name = names[4];
				break;
			case 2:
				name = names[0];
				break;
			default:
				name = String.valueOf(getValue());
				break;
		}
		return name;
	}
	
	public String toString()
	{
		String name = getName();
		return name;
	}
}
