/*
 * Pairs label text with a float value on an x-axis. The short constructor passes only the text to
 * XAxisLabel; the long one also passes font, size and color.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

/**
 * A label of a numeric x-axis at the given value.
 */
public class NumericXAxisLabel extends XAxisLabel {

	private float value;

	public NumericXAxisLabel(String text, float value) {
		super(text);
		this.value = value;
	}

	public NumericXAxisLabel(String text, float value, Font font, float fontSize, Color textColor) {
		super(text, font, fontSize, textColor);
		this.value = value;
	}

	public float getValue() {
		return this.value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
