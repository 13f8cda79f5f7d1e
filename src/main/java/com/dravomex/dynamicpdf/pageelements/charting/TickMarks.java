/*
 * Adds a length to the inherited axis line settings. It is zero unless given, and XAxis sets 4 for
 * major and 2 for minor marks.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Base class for the tick marks of an axis: length, interval and line properties.
 */
public abstract class TickMarks extends AxisLines {

	protected float length;

	protected TickMarks() {
	}

	protected TickMarks(float length) {
		this.length = length;
	}

	public float getLength() {
		return this.length;
	}

	public void setLength(float length) {
		this.length = length;
	}
}
