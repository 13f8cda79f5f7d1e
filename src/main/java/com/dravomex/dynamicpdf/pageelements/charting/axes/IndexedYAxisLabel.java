/*
 * Pairs label text with an integer position on a y-axis. The short constructor passes only the
 * text to YAxisLabel; the long one also passes font, size and color.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * A label of an indexed y-axis at the given value.
 */
public class IndexedYAxisLabel extends YAxisLabel {

	private int value;

	public IndexedYAxisLabel(String text, int value) {
		super(text);
		this.value = value;
	}

	public IndexedYAxisLabel(String text, int value, Font font, float fontSize, Color textColor) {
		super(text, font, fontSize, textColor);
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
