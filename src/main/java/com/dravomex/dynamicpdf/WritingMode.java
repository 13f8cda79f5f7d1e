package com.dravomex.dynamicpdf;

/**
 * Specifies a writing mode.
 */
public class WritingMode extends Enums
{

	private WritingMode(int value)
	{
		super(value);
	}

	private static java.lang.String unscramble(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char ch = chars[index];
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 155;
					break;
				case 1:
					mask = 141;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 205;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 113;
					break;
				default:
					mask = 93;
					break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new java.lang.String(chars).intern();
	}

	private static char[] toChars(java.lang.String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x5d;
		}
		return chars;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof WritingMode && ((WritingMode) obj).getValue() == getValue();
	}

	@Override
	public java.lang.String getName()
	{
		java.lang.String rc = null;
		switch (getValue())
		{
			case VAR_LRTB:
				rc = modeNames[0];
				break;
			case VAR_RLTB:
				rc = modeNames[2];
				break;
			case VAR_TBRL:
				rc = modeNames[1];
				break;
			default:
				rc = String.valueOf(getValue());
				break;
		}
		return rc;
	}

	@Override
	public java.lang.String toString()
	{
		return getName();
	}

	public static final int VAR_LRTB = 0;
	public static final int VAR_RLTB = 1;
	public static final int VAR_TBRL = 2;
	private static final java.lang.String[] modeNames;

	static
	{
		java.lang.String[] decoded = new java.lang.String[3];
		int length = "".length();
		int pos = -1;
		char chunkLength = '\u0004';
		int count = 0;
		while (length > 0)
		{
			int start = pos + 1;
			decoded[count++] = unscramble(146, toChars("".substring(start, start + chunkLength)));
			pos = chunkLength + start;
			if (pos >= length)
			{
				break;
			}
			chunkLength = "".charAt(pos);
		}
		modeNames = decoded;
	}

	public static final WritingMode LRTB = new WritingMode(VAR_LRTB);
	public static final WritingMode RLTB = new WritingMode(VAR_RLTB);

	public static final WritingMode TBRL = new WritingMode(VAR_TBRL);
}
