package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * One element of a stacked series, with its data label.
 */
public abstract class StackedColumnSeriesElement extends StackedSeriesElement {

	private BarColumnValuePositionDataLabel dataLabel;

	StackedColumnSeriesElement(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(name, xAxis, yAxis, color);
	}

	public BarColumnValuePositionDataLabel getDataLabel() {
		return this.dataLabel;
	}

	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
}
