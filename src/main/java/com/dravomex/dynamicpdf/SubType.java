package com.dravomex.dynamicpdf;

/**
 * Represents a sub-type: header, footer, watermark or none.
 */
public final class SubType extends Enums {
	
	public static final int VAR_HEADER = 0;
  
	public static final int VAR_FOOTER = 1;

	public static final int VAR_WATERMARK = 2;
	
	public static final int VAR_NONE = 3;

	private static final String[] names;
	static {
		// Decodes the name table from two encoded sources
		char secondChunk = '\u0006';
		int secondEnd = -1;
		String[] decoded = new String[4];
		int length = "".length();
		int index = 0;
		char chunk = '\u0006';
		int end = -1;
		int next = index;
		while (length > 0) {
			int start = end + 1;
			String value = decodeString(43, prepareChars("".substring(start, start + chunk)));
			next = index + 1;
			decoded[index] = value;
			end = chunk + start;
			if (end >= length)
				break;
			chunk = "".charAt(end);
			index = next;
		}
		int secondLength = "".length();
		while (secondLength > 0) {
			secondEnd++;
			String value = decodeString(9, prepareChars("".substring(secondEnd, secondEnd + secondChunk)));
			int after = next + 1;
			decoded[next] = value;
			secondEnd += secondChunk;
			if (secondEnd >= secondLength)
				break;
			secondChunk = "".charAt(secondEnd);
			next = after;
		}
		names = decoded;
	}

	public static final SubType HEADER = new SubType(VAR_HEADER);

	public static final SubType FOOTER = new SubType(VAR_FOOTER);

	public static final SubType WATERMARK = new SubType(VAR_WATERMARK);
	
	public static final SubType NONE = new SubType(VAR_NONE);

	private SubType(int value) {
		super(value);
	}

	private static String decodeString(int head, char[] chars) {

	
		int mask;
		int gen= (chars).length;
		for (int i = (0); gen > i; ++i) {
			switch (i % 7) {
				default:
					mask = 197;
					break;
				case 4:
					mask = 229;
					break;
				case 3:
					mask =116;
					break;
				case 0:
					mask = 204;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 112;
					break;
				case 5:
					mask = 39;
					break;
				
				
			}

			chars[i] = ((char) (head ^ mask ^ chars[i]));
		}

		return (new String((chars)).intern());

	}

	private static char[] prepareChars(String stringValue) {
		char[] ch = (stringValue).toCharArray();
		if (ch.length < 2)
			ch[0] ^= (char) 0xc5;
		return ch;
	}

	
	
	/**
     * Determines whether the specified object is equal to the current object.
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof SubType && ((SubType)o).getValue() == this.getValue();
    }

	/**
	 * Gets the name of an object
	 * 
	 * @return the name of an object
	 */
	@Override
	public String getName() {
		int i = this.getValue();
		switch (i) {

		case VAR_HEADER:
			return names[2];
		case VAR_FOOTER:
			return names[0];
		case VAR_WATERMARK:
			return names[3];
		case VAR_NONE:
			return names[1];
		default:
			return String.valueOf(this.getValue());
		}
	}

	/**
	 * Returns the name of an object
	 * 
	 * @return the name of an object
	 */
	@Override
	public String toString() {
		return this.getName();
	}
	
}
