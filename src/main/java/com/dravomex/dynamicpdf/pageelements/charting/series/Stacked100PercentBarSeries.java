/*
 * A stacked bar series with no name or color of its own, whose value range is pinned to 0 through
 * 100 whatever sums its elements produce.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A 100 % stacked bar series: at each position, a bar of its elements' shares of their sum
 * there, filling a value axis from 0 to 100.
 */
public class Stacked100PercentBarSeries extends StackedSeries {

	public Stacked100PercentBarSeries(XAxis xAxis, YAxis yAxis) {
		super(null, xAxis, yAxis, null);
	}

	/** Adds an element on top of the others. */
	public void add(Stacked100PercentBarSeriesElement element) {
		this.addElement(element);
	}

	/** The stacks fill the value axis from 0 to 100. */
	void applyStackValue(float sum) {
		// The sum is ignored, and each running sum applies 0 and 100 in its place, so sums of 3 or
		// 500 give the same range.
		this.applyMinValue(0);
		this.applyMaxValue(100);
	}
}
