package com.dravomex.dynamicpdf.merger;

/**
 * Reads the hex numbers of a character map (the digits between angle brackets).
 */
class HexNumberParser {
	HexNumberParser() {
	}

	/**
	 * Parses as a long and then narrows to int, so "FFFFFFFF" gives -1; digits that are not hex
	 * throw NumberFormatException.
	 */
	int parse(String digits) {
		return (int) Long.parseLong(digits.trim(), 16);
	}
}
