/*
 * A stacked column series with no name or color of its own; its elements are added in stacking
 * order, bottom first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A stacked column series: at each position, a column of its elements' values, each on the one
 * before it.
 */
public class StackedColumnSeries extends StackedSeries {

	public StackedColumnSeries(XAxis xAxis, YAxis yAxis) {
		super(null, xAxis, yAxis, null);
	}

	/** Adds an element on top of the others. */
	public void add(StackedColumnSeriesElement element) {
		// The element takes this series' axes and back-link.
		this.addElement(element);
	}
}
