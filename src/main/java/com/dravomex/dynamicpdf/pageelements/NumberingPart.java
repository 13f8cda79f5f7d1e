/*
 * Describes one level of a numbered list: its depth, its starting number, its numbering style and
 * its separator. The style is given either as a NumberingType or as a one-letter code that
 * parseNumberingType maps to a NumberingType.
 */
package com.dravomex.dynamicpdf.pageelements;

class NumberingPart {
	int level;
	int startNumber;
	NumberingType numberingType;
	BulletAlign separator;

	NumberingPart(int level, int startNumber) {
		this.level = level;
		this.startNumber = startNumber;
		numberingType = NumberingType.NONE;
		// Without a given style, the part has no numbering and uses the SIXTH separator.
		separator = BulletAlign.SIXTH;
	}
	NumberingPart(int level, int startNumber, char numberingType, BulletAlign separator) {
		this.level = level;
		this.startNumber = startNumber;
		this.numberingType = parseNumberingType(numberingType);
		this.separator = separator;
	}
	NumberingPart(int level, int startNumber, NumberingType numberingType, BulletAlign separator) {
		this.level = level;
		this.startNumber = startNumber;
		this.numberingType = numberingType;
		this.separator = separator;
	}
	private static NumberingType parseNumberingType(char numberingTypeChar) {
		NumberingType numberingType;
		switch (numberingTypeChar) {
		case 'i':
			numberingType = NumberingType.ROMAN_LOWER_CASE;
			break;

		case 'I':
			numberingType = NumberingType.ROMAN_UPPER_CASE;
			break;

		case 'a':
			numberingType = NumberingType.ALPHABETIC_LOWER_CASE;
			break;

		case 'A':
			numberingType = NumberingType.ALPHABETIC_UPPER_CASE;
			break;

		case 'b':
			numberingType = NumberingType.SHORTENED_ALPHABETIC_LOWER_CASE;
			break;

		case 'B':
			numberingType = NumberingType.SHORTENED_ALPHABETIC_UPPER_CASE;
			break;

		default:
			numberingType = NumberingType.NUMERIC;
			break;
		}
		return numberingType;
	}
}
