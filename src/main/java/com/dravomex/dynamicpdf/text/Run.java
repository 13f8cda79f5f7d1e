/*
 * Holds one charset range as two fixed values: the first glyph name id and the count of ids after
 * it.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF charset (formats 1 and 2): the first glyph name id and the number
 * of ids that follow it.
 */
class Run {

	private int first;
	private int left;

	Run(int first, int left) {
		this.first = first;
		this.left = left;
	}

	int getFirst() {
		return first;
	}

	int getLeft() {
		return left;
	}
}
