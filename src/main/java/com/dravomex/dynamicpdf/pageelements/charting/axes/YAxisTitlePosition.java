package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisTitlePosition extends Enums
{

	//private constructor
	private YAxisTitlePosition(int enumValue)
	{
		super(enumValue);
	}

	public static final int VAR_LEFT_OF_PLOTAREA = 0;
	public static final int VAR_RIGHT_OF_PLOTAREA = 1;
	public static final int VAR_LEFT_OF_YAXIS = 2;
	public static final int VAR_RIGHT_OF_YAXIS = 3;
	public static final int VAR_AUTOMATIC = 4;

	private static final String[] names;

	// the names are stored encoded and split into length-prefixed parts
	static {
		int index = -1;
		String[] decoded = new String[5];
		int length = "".length();
		char partLength = '\u000b';
		int start = -1;
		int count = 0;
		int next = count;
		while (length > 0) {
			int from = start + 1;
			String s = decode(223,
					toChars(""
					.substring(from, from + partLength)));
			next = count + 1;
			decoded[count] = s;
			start = partLength + from;
			if (start >= length) {
				break;
			}
			partLength = "".charAt(start);
			count = next;
		}
		int secondLength = "".length();
		char secondPartLength = '\f';
		while (secondLength > 0) {
			index++;
			String s = decode(222,
					toChars("".substring(index, index + secondPartLength)));
			int after = next + 1;
			decoded[next] = s;
			index += secondPartLength;
			if (index >= secondLength) {
				break;
			}
			secondPartLength = "".charAt(index);
			next = after;
		}
		names = decoded;
	}

	public static final YAxisTitlePosition LEFT_OF_PLOTAREA  = new YAxisTitlePosition(VAR_LEFT_OF_PLOTAREA);
	public static final YAxisTitlePosition RIGHT_OF_PLOTAREA = new YAxisTitlePosition(VAR_RIGHT_OF_PLOTAREA);
	public static final YAxisTitlePosition LEFT_OF_YAXIS     = new YAxisTitlePosition(VAR_LEFT_OF_YAXIS);
	public static final YAxisTitlePosition RIGHT_OF_YAXIS    = new YAxisTitlePosition(VAR_RIGHT_OF_YAXIS);
	public static final YAxisTitlePosition AUTOMATIC         = new YAxisTitlePosition(VAR_AUTOMATIC);
	
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int mask;
			switch (i % 7)
			{
				case 0: mask = 221; break;
				case 1: mask = 215; break;
				case 2: mask = 140; break;
				case 3: mask = 187; break;
				case 4: mask = 191; break;
				case 5: mask = 243; break;
				default: mask = 31; break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x1f;
		}
		return chars;
	}

	/**
	 * @see Enums.equals
	 */

	public boolean equals(Object item)
	{		
		return (item instanceof YAxisTitlePosition && (((YAxisTitlePosition) item).getValue() == getValue()));
	}

	/**
	 * @see Enums.getName
	 */
	public String getName()
	{
		String ret;
		
		switch(getValue())
		{
			
			case VAR_LEFT_OF_PLOTAREA: ret = names[1]; break;
			case VAR_RIGHT_OF_PLOTAREA: ret = names[4]; break;
			case VAR_LEFT_OF_YAXIS: ret = names[0]; break;
			case VAR_RIGHT_OF_YAXIS: ret = names[3]; break;
			case VAR_AUTOMATIC: ret = names[2]; break;
			default: ret = String.valueOf(getValue()); break;
		}
		return ret;
	}
	
	/**
	 * @see Enums.toString
	 */
	public String toString()
	{		
		return getName();
	}
}
