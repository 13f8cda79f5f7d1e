/*
 * Pairs label text with an integer position on the axis. The short constructor passes only the
 * text to XAxisLabel; the long one also passes font, size and color.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * A label of an indexed x-axis at the given value.
 */
public class IndexedXAxisLabel extends XAxisLabel {

	private int value;

	public IndexedXAxisLabel(String text, int value) {
		super(text);
		this.value = value;
	}

	public IndexedXAxisLabel(String text, int value, Font font, float fontSize, Color textColor) {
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
