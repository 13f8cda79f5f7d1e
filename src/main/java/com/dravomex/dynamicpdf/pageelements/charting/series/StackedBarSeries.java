/*
 * A stacked bar series with no name or color of its own; its elements are added in stacking order,
 * bottom first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A stacked bar series: at each position, a bar of its elements' values, each after the one
 * before it.
 */
public class StackedBarSeries extends StackedSeries {

	public StackedBarSeries(XAxis xAxis, YAxis yAxis) {
		super(null, xAxis, yAxis, null);
	}

	/** Adds an element on top of the others. */
	public void add(StackedBarSeriesElement element) {
		// The element takes this series' axes and back-link.
		this.addElement(element);
	}
}
