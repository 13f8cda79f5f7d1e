package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Contains property values that specify the position of tick marks along the XAxis class.
 *
 */
public class XAxisTickMarksPosition extends Enums
{
	static final int ABOVE_VALUE = 0;
	static final int BELOW_VALUE = 1;
	static final int ACROSS_VALUE = 2;
	static final int AUTOMATIC_VALUE = 3;
	private static final String[] names;
	
	/** 
	 * The tick marks appear above the XAxis.
	 */
	public static final XAxisTickMarksPosition ABOVE = new XAxisTickMarksPosition(ABOVE_VALUE);
	
	/** 
	 * The tick marks appear below the XAxis.
	 */
	public static final XAxisTickMarksPosition BELOW = new XAxisTickMarksPosition(BELOW_VALUE);
	
	/** 
	 * The tick marks appear across the XAxis.
	 */
	public static final XAxisTickMarksPosition ACROSS = new XAxisTickMarksPosition(ACROSS_VALUE);
	
	/** 
	 * The position of the tick marks is chosen automatically.
	 */
	public static final XAxisTickMarksPosition AUTOMATIC = new XAxisTickMarksPosition(AUTOMATIC_VALUE);
	
	private XAxisTickMarksPosition(int value)
	{
		super(value);
	}
	
	static
	{
		int second = -1;
		String[] values = new String[4];
		int length = "".length();
		char count = '\t';
		int start = -1;
		int slot = 0;
		int nextSlot = slot;
		
		while (length > 0)
		{
			int from = start + 1;
			String s = decodeString(189, toChars("".substring(from, from + count)));
			nextSlot = slot + 1;
			values[slot] = s;
			start = count + from;
			
			if (start >= length)
				break;
			
			count = "".charAt(start);
			slot = nextSlot;
		}
		
		int length2 = "".length();
		char count2 = '\u0005';
		
		while (length2 > 0)
		{
			second++;
			String s = decodeString(189, toChars("".substring(second, second + count2)));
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
					mask = 247;
					break;
				case 1:
					mask = 142;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 158;
					break;
				case 5:
					mask = 186;
					break;
				case 6:
					mask = 182;
					break;
				default:
					mask = 182;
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
			chars[0] ^= 0xB6;
		
		return chars;
	}
	
	
	public boolean equals(Object obj)
	{
		boolean result = obj instanceof XAxisTickMarksPosition && ((XAxisTickMarksPosition)obj).getValue() == getValue();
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
				name = names[3];
				break;
			case 3:
				name = names[0];
				break;
			case 2:
				name = names[1];
				break;
			default:
				name = String.valueOf(getValue());
		}
		return name;
	}
	
	public String toString()
	{
		String name = getName();
		return name;
	}
}
