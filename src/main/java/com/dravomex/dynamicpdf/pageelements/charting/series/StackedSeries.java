package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A series whose elements are stacked on one another; its positions span those of its elements.
 */
public abstract class StackedSeries extends XYSeries {

	StackedSeries(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(name, xAxis, yAxis, color);
	}

	/** Widens the minimum position to cover every element. */
	public abstract void calculateMinPosition();

	/** Widens the maximum position to cover every element. */
	public abstract void calculateMaxPosition();
}
