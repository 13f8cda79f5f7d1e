package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 The AnchorTo enum class contains a set of elements to which an anchored element is anchored.
 */
public class AnchorTo extends Enums
{
	public static final int VAR_MARGINS = 0;
	public static final int VAR_EDGES = 1;

	private static final String[] names;

	static
	{
		// The names are packed into one string as length-prefixed chunks
		String[] decoded = new String[2];
		int length = "".length();
		int offset = -1;
		char chunkLength = '\u0007';
		int count = 0;
		while (length > 0)
		{
			int start = offset + 1;
			decoded[count++] = decode(235, toChars("".substring(start, start + chunkLength)));
			offset = start + chunkLength;
			if (offset >= length)
			{
				break;
			}
			chunkLength = "".charAt(offset);
		}
		names = decoded;
	}

	public static final AnchorTo MARGINS = new AnchorTo(VAR_MARGINS);

	public static final AnchorTo EDGES = new AnchorTo(VAR_EDGES);

	private AnchorTo(int value)
	{
		super(value);
	}

	private static String decode(int i, char[] arr) {for (int s = 0, l = arr.length; s < l; s++) {arr[s] = (char) (arr[s] ^ i ^ (int) (s % 7 == 3 ? 216 : (s % 7 == 2 ? 4 : (s % 7 == 1 ? 254 : (s % 7 == 0 ? 187 : (s % 7 == 5 ? 51 : (s % 7 == 6 ? 85 : 187)))))));} return new String(arr).intern();}
	private static char[] toChars(String s) {char[] a = s.toCharArray(); if (a.length < 2) {a[0] = (char) ((int) a[0] ^ 85);} return a;}

	public String getName()
	{
		String name;

		switch (this.getValue())
		{
			case VAR_MARGINS:
				name = names[VAR_MARGINS];
				break;
			case VAR_EDGES:
				name = names[VAR_EDGES];
				break;
			default:
				name = String.valueOf(this.getValue());
				break;
		}

		return name;
	}

	public String toString()
	{
		return this.getName();
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof AnchorTo)
		{
			return (((AnchorTo)obj).getValue() == this.getValue());
		}
		else
			return false;
	}
}
