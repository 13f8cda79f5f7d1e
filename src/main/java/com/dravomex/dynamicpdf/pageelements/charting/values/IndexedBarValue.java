/*
 * A BarValue that keeps the integer position given at construction and exposes it only through
 * getPosition.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * A bar value placed at a given position (index) on the category axis.
 */
public class IndexedBarValue extends BarValue {

	private int position;

	public IndexedBarValue(float value, int position) {
		super(value);
		this.position = position;
	}

	public int getPosition() {
		return this.position;
	}
}
