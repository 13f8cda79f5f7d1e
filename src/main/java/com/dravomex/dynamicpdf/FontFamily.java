/*
 * Groups four fonts (regular, bold, italic and bold-italic) under a family name and provides
 * lazily built, shared families for the standard fonts. Each static family getter first calls an
 * init method. On first use, that method fetches the four shared fonts from Font's getters and
 * takes a name from the familyNames array filled by the static initializer. Later calls return the
 * same family. The Symbol and ZapfDingbats families reuse one font for all four styles, as the
 * two-argument constructor also does.
 */
package com.dravomex.dynamicpdf;

public class FontFamily {
	private static FontFamily helveticaFamily;

	private static FontFamily timesFamily;

	private static FontFamily courierFamily;

	private static FontFamily symbolFamily;

	private static FontFamily zapfDingbatsFamily;

	/**
	 * Filled once by the static block; the init methods read index 0 for Helvetica, 1 for Courier,
	 * 2 for Symbol, 3 for ZapfDingbats and 4 for Times.
	 */
	private static final String[] familyNames;

	private String name;

	private Font regular;

	private Font bold;

	private Font italic;

	private Font boldItalic;

	// Decodes the family names from two packed, length-prefixed segments.
	static {
		int secondPos = -1;
		String[] names = new String[5];
		int index = 0;
		int firstLength = "".length();
		char chunkLength = '\t';
		int pos = -1;
		int nextIndex = index;
		// Each chunk's length is the char just after the previous chunk; the first chunk here
		// takes 9 chars, and entries go into names starting at index 0.
		while (firstLength > 0) {
			int start = pos + 1;
			String decoded = xorDecode(118, toXorChars("".substring(start, start + chunkLength)));
			nextIndex = index + 1;
			names[index] = decoded;
			pos = chunkLength + start;
			if (pos >= firstLength) {
				break;
			}
			chunkLength = "".charAt(pos);
			index = nextIndex;
		}
		// The second segment continues filling names at the index after the first segment's last
		// entry, starts with a 12-char chunk, and passes key 53 instead of 118.
		int secondLength = "".length();
		char secondChunkLength = '\f';
		while (secondLength > 0) {
			secondPos++;
			String decoded = xorDecode(53, toXorChars("".substring(secondPos, secondPos + secondChunkLength)));
			int followingIndex = nextIndex + 1;
			names[nextIndex] = decoded;
			secondPos += secondChunkLength;
			if (secondPos >= secondLength) {
				break;
			}
			secondChunkLength = "".charAt(secondPos);
			nextIndex = followingIndex;
		}
		familyNames = names;
	}

	/**
	 * Uses the single font for all four styles, so every style getter returns the same object.
	 */
	public FontFamily(String name, Font regular) {
		this(name, regular, regular, regular, regular);
	}

	/**
	 * XORs each char in place with the key and with one of seven fixed masks chosen by position %
	 * 7, then interns the result so that equal names share one String instance.
	 */
	private static String xorDecode(final int key, char[] chars) {
		int length = chars.length;
		for (int position = 0; length > position; position++) {
			char current = chars[position];
			int mask;
			switch (position % 7) {
				case 0:
					mask = 189;
					break;
				case 1:
					mask = 154;
					break;
				case 2:
					mask = 231;
					break;
				case 3:
					mask = 151;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 25;
					break;
			}
			chars[position] = (char) (mask ^ key ^ current);
		}
		return new String(chars).intern();
	}

	public FontFamily(String n, Font regular, Font bold, Font it, Font bi) {
		this.name = n;
		this.regular = regular;
		this.bold = bold;
		this.italic = it;
		this.boldItalic = bi;
	}

	/**
	 * Fetching the four Courier fonts here also builds any of them that Font has not cached yet.
	 */
	private static void initCourier() {
		if ( FontFamily.courierFamily == null ) {
			FontFamily.courierFamily = new FontFamily(FontFamily.familyNames[1], Font.getCourier(), Font.getCourierBold(), Font
					.getCourierOblique(), Font.getCourierBoldOblique());
		}
	}

	/**
	 * A one-char input has that char XORed with 25 before xorDecode runs; longer inputs are
	 * returned unchanged as a new char array.
	 */
	private static char[] toXorChars(String toChars) {
		char[] chars = toChars.toCharArray();
		if (2 > chars.length)
			chars[0] ^= 25;
		return chars;
	}

	private static void initHelvetica() {
		if ( FontFamily.helveticaFamily == null ) {
			FontFamily.helveticaFamily = new FontFamily(FontFamily.familyNames[0], Font.getHelvetica(), Font.getHelveticaBold(),
					Font.getHelveticaOblique(), Font.getHelveticaBoldOblique());
		}
	}

	private static void initTimes() {
		if ( FontFamily.timesFamily == null ) {
			FontFamily.timesFamily = new FontFamily(FontFamily.familyNames[4], Font.getTimesRoman(), Font.getTimesBold(), Font
					.getTimesItalic(), Font.getTimesBoldItalic());
		}
	}

	private static void initSymbol() {
		if ( FontFamily.symbolFamily == null ) {
			FontFamily.symbolFamily = new FontFamily(FontFamily.familyNames[2], Font.getSymbol(), Font.getSymbol(),
					Font.getSymbol(), Font.getSymbol());
		}
	}

	private static void initZapfDingbats() {
		if ( FontFamily.zapfDingbatsFamily == null ) {
			FontFamily.zapfDingbatsFamily = new FontFamily(FontFamily.familyNames[3], Font.getZapfDingbats(), Font
					.getZapfDingbats(), Font.getZapfDingbats(), Font.getZapfDingbats());
		}
	}

	/**
	 * Each family getter calls its init method first, so the field it returns has been set by the
	 * time it is read.
	 */
	public static FontFamily getCourier() {
		FontFamily.initCourier();
		return FontFamily.courierFamily;
	}

	public static FontFamily getHelvetica() {
		FontFamily.initHelvetica();
		return FontFamily.helveticaFamily;
	}

	public static FontFamily getSymbol() {
		FontFamily.initSymbol();
		return FontFamily.symbolFamily;
	}

	public static FontFamily getTimes() {
		FontFamily.initTimes();
		return FontFamily.timesFamily;
	}

	public static FontFamily getZapfDingbats() {
		FontFamily.initZapfDingbats();
		return FontFamily.zapfDingbatsFamily;
	}

	public Font getBold() {
		return this.bold;
	}

	public Font getBoldItalic() {
		return this.boldItalic;
	}

	public Font getItalic() {
		return this.italic;
	}

	public String getName() {
		return this.name;
	}

	public Font getRegular() {
		return this.regular;
	}
}
