package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * One element of a stacked series, with its data label.
 */
public abstract class Stacked100PercentColumnSeriesElement extends StackedSeriesElement {

	private BarColumnPercentageDataLabel dataLabel;

	private String percentageFormat = "";

	public String getPercentageFormat() {
		return this.percentageFormat;
	}

	public void setPercentageFormat(String percentageFormat) {
		this.percentageFormat = percentageFormat;
	}

	Stacked100PercentColumnSeriesElement(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(name, xAxis, yAxis, color);
	}

	public BarColumnPercentageDataLabel getDataLabel() {
		return this.dataLabel;
	}

	public void setDataLabel(BarColumnPercentageDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
}
