package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormExportFormat extends Enums
{
	private static final String[] NAMES;
	
	static
	{
		int position = -1;
		String[] strings = new String[5];
		int count = 0;
		int length = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		int next = count;
		while (length > 0)
		{
			int start = offset + 1;
			String s = decode(157,
					toChars("".substring(start, start + chunkLength)));
			next = count + 1;
			strings[count] = s;
			offset = chunkLength + start;
			if (offset >= length)
			{
				break;
			}
			chunkLength = "".charAt(offset);
			count = next;
		}
		int secondLength = "".length();
		char secondChunkLength = '\u0003';
		while (secondLength > 0)
		{
			position++;
			String s = decode(172, toChars("".substring(position, position + secondChunkLength)));
			int following = next + 1;
			strings[next] = s;
			position += secondChunkLength;
			if (position >= secondLength)
			{
				break;
			}
			secondChunkLength = "".charAt(position);
			next = following;
		}
		NAMES = strings;
	}
	
	static final int HTML_POST_VALUE = 1;
	static final int HTML_GET_VALUE = 2;
	static final int FDF_VALUE = 3;
	static final int XML_VALUE = 4;
	static final int PDF_VALUE = 5;
	public static final FormExportFormat HTML_POST = new FormExportFormat(1);
	public static final FormExportFormat HTML_GET = new FormExportFormat(2);
	public static final FormExportFormat FDF = new FormExportFormat(3);
	public static final FormExportFormat XML = new FormExportFormat(4);
	public static final FormExportFormat PDF = new FormExportFormat(5);
	
	
	private FormExportFormat(int value)
	{
		super(value);
	}
	
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; length > index; index++)
		{
			char ch = chars[index];
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 254;
					break;
				case 2:
					mask = 204;
					break;
				case 3:
					mask = 140;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 220;
					break;
				default:
					mask = 160;
					break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0xa0;
		}
		return chars;
	}
	
	@Override
	public final boolean equals(Object o)
	{
		return o instanceof FormExportFormat && ((FormExportFormat) o).getValue() == getValue();
	}
	
	@Override
	public final String getName()
	{
		String s;
		switch (getValue())
		{
			case HTML_POST_VALUE:
				s = NAMES[1];
				break;
			case HTML_GET_VALUE:
				s = NAMES[2];
				break;
			case FDF_VALUE:
				s = NAMES[0];
				break;
			case XML_VALUE:
				s = NAMES[4];
				break;
			case PDF_VALUE:
				s = NAMES[3];
				break;
			default:
				s = String.valueOf(getValue());
				break;
		}
		
		return s;
	}
	
	@Override
	public final String toString()
	{
		return getName();
	}
}
