/*
 * A BarValue that keeps the integer position it was created with and reports it both as its
 * position and, through getIndex, as its index.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A bar value placed at the position of its date on a date-time axis.
 */
public class DateTimeBarValue extends BarValue {

	private int position;

	public DateTimeBarValue(float value, int position) {
		super(value);
		this.position = position;
	}

	public int getPosition() {
		return this.position;
	}

	int getIndex() {
		return this.position;
	}
}
