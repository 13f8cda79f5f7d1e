package com.dravomex.dynamicpdf;

public class ListNumbering extends Enums
{
	public static final ListNumbering NONE = new ListNumbering(ListNumbering.VAR_NONE);
	public static final ListNumbering DISC = new ListNumbering(ListNumbering.VAR_DISC);
	public static final ListNumbering CIRCLE = new ListNumbering(ListNumbering.VAR_CIRCLE);
	public static final ListNumbering SQUARE = new ListNumbering(ListNumbering.VAR_SQUARE);
	public static final ListNumbering DECIMAL = new ListNumbering(ListNumbering.VAR_DECIMAL);
	public static final ListNumbering UPPERROMAN = new ListNumbering(ListNumbering.VAR_UPPERROMAN);
	public static final ListNumbering LOWERROMAN = new ListNumbering(ListNumbering.VAR_LOWERROMAN);
	public static final ListNumbering UPPERALPHA = new ListNumbering(ListNumbering.VAR_UPPERALPHA);
	public static final ListNumbering LOWERALPHA = new ListNumbering(ListNumbering.VAR_LOWERALPHA);
	
	public static final int VAR_NONE = 0,
	VAR_DISC = 1,
    VAR_CIRCLE = 2,
    VAR_SQUARE = 3,
    VAR_DECIMAL = 4,
    VAR_UPPERROMAN = 5,
    VAR_LOWERROMAN = 6,
    VAR_UPPERALPHA = 7,
    VAR_LOWERALPHA = 8;
	
	private ListNumbering(int value)
	{
		super(value);
	}
	
	public boolean equals(Object obj)
	{
		if((obj instanceof ListNumbering) && ((ListNumbering) obj).getValue() == this.getValue())
		{
			return true;
		}
		return false;
	}
	
	private static final String[] names;
	
	static
	{
		// Names are stored as length-prefixed segments in two packed strings, each decoded with its own key
		int offset = -1;
		String[] decoded = new String[9];
		int packedLength = "".length();
		char partLength = '\n';
		int position = -1;
		int index = 0;
		int nextIndex = index;
		while (packedLength > 0)
		{
			int start = position + 1;
			String part = decode(21, toCharArrayXor("".substring(start, start + partLength)));
			nextIndex = index + 1;
			decoded[index] = part;
			position = partLength + start;
			if (position >= packedLength)
			{
				break;
			}
			partLength = "".charAt(position);
			index = nextIndex;
		}
		int secondPackedLength = "".length();
		char secondPartLength = '\u0004';
		while (secondPackedLength > 0)
		{
			offset++;
			String part = decode(85, toCharArrayXor("".substring(offset, offset + secondPartLength)));
			int followingIndex = nextIndex + 1;
			decoded[nextIndex] = part;
			offset += secondPartLength;
			if (offset >= secondPackedLength)
			{
				break;
			}
			secondPartLength = "".charAt(offset);
			nextIndex = followingIndex;
		}
		names = decoded;
	}
	
	private static String decode(int hashCode, char[] arr)
	{
		for(int i = 0, j = arr.length; j > i; i++)
		{
			int num;
			switch((i %  7))
			{
				case 0:
					num = 191;
					break;
				case 1:
					num = 16;
					break;
				case 2:
					num = 233;
					break;
				case 3:
					num = 162;
					break;
				case 4:
					num = 254;
					break;
				case 5:
					num = 212;
					break;
				default:
					num = 221;
			}
			arr[i] = (char) (hashCode ^ arr[i] ^ num);
		}
		return new String(arr).intern();
	}
	
	private static char[] toCharArrayXor(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length < 2)
		{
			chars[0] ^= 0xDD;
		}
		return chars;
	}

	public String getName()
	{
		String str;
		switch (this.getValue())
		{
			case VAR_NONE:
				str = names[7];
				break;
			case VAR_DISC:
				str = names[1];
				break;
			case VAR_CIRCLE:
				str = names[4];
				break;
			case VAR_SQUARE:
				str = names[3];
				break;
			case VAR_DECIMAL:
				str = names[2];
				break;
			case VAR_UPPERROMAN:
				str = names[6];
				break;
			case VAR_LOWERROMAN:
				str = names[5];
				break;
			case VAR_UPPERALPHA:
				str = names[0];
				break;
			case VAR_LOWERALPHA:
				str = names[8];
				break;
			default:
				str = String.valueOf(this.getValue());
		}
		return str;
	}
	
	public String toString()
	{
		return this.getName();
	}
	
}
