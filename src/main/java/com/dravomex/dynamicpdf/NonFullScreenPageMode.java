/*
 * Models the page mode a viewer uses outside full screen as four shared instances, each wrapping
 * an int code held by Enums. Equality matches on that code alone. Labels come from a static names
 * array built once at class load by slicing packed segments and passing each through
 * toCharArrayXor and then decode. getName maps each code to its slot in that array.
 */
package com.dravomex.dynamicpdf;

public class NonFullScreenPageMode extends Enums
{
	public static final NonFullScreenPageMode SHOW_NONE = new NonFullScreenPageMode(NonFullScreenPageMode.VAR_SHOW_NONE);
	public static final NonFullScreenPageMode SHOW_OUTLINES = new NonFullScreenPageMode(NonFullScreenPageMode.VAR_SHOW_OUTLINES);
	public static final NonFullScreenPageMode SHOW_THUMBNAILS = new NonFullScreenPageMode(NonFullScreenPageMode.VAR_SHOW_THUMBNAILS);
	public static final NonFullScreenPageMode SHOW_OPTIONALCONTENT = new NonFullScreenPageMode(NonFullScreenPageMode.VAR_SHOW_OPTIONALCONTENT);
	
	/**
	 * These are compile-time constants, so the instance fields declared above already see their
	 * values.
	 */
	public static final int VAR_SHOW_NONE = 0,
	VAR_SHOW_OUTLINES = 1,
    VAR_SHOW_THUMBNAILS = 2,
    VAR_SHOW_OPTIONALCONTENT = 3;
	
	private NonFullScreenPageMode(int value)
	{
		super(value);
	}
	
	public boolean equals(Object obj)
	{
		if((obj instanceof NonFullScreenPageMode) && ((NonFullScreenPageMode) obj).getValue() == this.getValue())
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
		String[] decoded = new String[4];
		int packedLength = "".length();
		char partLength = '\b';
		int position = -1;
		int index = 0;
		int nextIndex = index;
		while (packedLength > 0)
		{
			int start = position + 1;
			// Segments from the first string are decoded with key 22 and those from the second
			// with 26. nextIndex carries over between the loops, so names fills in order across
			// both strings.
			String part = decode(22, toCharArrayXor("".substring(start, start + partLength)));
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
		char secondPartLength = '\u0013';
		while (secondPackedLength > 0)
		{
			offset++;
			String part = decode(26, toCharArrayXor("".substring(offset, offset + secondPartLength)));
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
	
	/**
	 * XORs each char with the key and a seven-entry mask chosen by position, so index 8 uses 8 % 7
	 * = 1 and mask 192. The result is interned.
	 */
	private static String decode(int hashCode, char[] arr)
	{
		for(int i = 0, j = arr.length; j > i; i++)
		{
			int num;
			switch((i %  7))
			{
				case 0:
					num = 52;
					break;
				case 1:
					num = 192;
					break;
				case 2:
					num = 253;
					break;
				case 3:
					num = 44;
					break;
				case 4:
					num = 126;
					break;
				case 5:
					num = 3;
					break;
				default:
					num = 25;
			}
			arr[i] = (char) (hashCode ^ arr[i] ^ num);
		}
		return new String(arr).intern();
	}
	
	private static char[] toCharArrayXor(String str)
	{
		char[] chars = str.toCharArray();
		// Only one-char segments get this extra XOR with 0x19 before decode.
		if(chars.length < 2)
		{
			chars[0] ^= 0x19;
		}
		return chars;
	}

	public String getName()
	{
		String str;
		// Slots do not follow code order: thumbnails reads names[3] and optional content reads
		// names[2]. Any other code falls back to its decimal text.
		switch (this.getValue())
		{
			case VAR_SHOW_NONE:
				str = names[0];
				break;
			case VAR_SHOW_OUTLINES:
				str = names[1];
				break;
			case VAR_SHOW_THUMBNAILS:
				str = names[3];
				break;
			case VAR_SHOW_OPTIONALCONTENT:
				str = names[2];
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
