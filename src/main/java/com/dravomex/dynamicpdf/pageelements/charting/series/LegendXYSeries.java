/*
 * Base for x-y series that register themselves with a legend: setting a legend also adds a label
 * carrying the series name.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * An x-y series that shows in a legend with its name.
 */
public abstract class LegendXYSeries extends XYSeries {

	LegendXYSeries(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(name, xAxis, yAxis, color);
	}

	/**
	 * Sets the legend and adds a label for this series to it.
	 */
	public void setLegend(Legend legend) {
		super.setLegend(legend);
		// A null legend is still passed on to the superclass, but addLabel is skipped.
		if (legend != null) {
			legend.addLabel(this, this.getName());
		}
	}
}
