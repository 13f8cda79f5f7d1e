package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * One element of a stacked series: its color, border, data label and value format.
 */
public abstract class Stacked100PercentBarSeriesElement extends LegendXYSeries {

	private float borderWidth = 1;
	private Color borderColor;
	private BarColumnPercentageDataLabel dataLabel;
	private String valueFormat = "";

	private String percentageFormat = "";

	public String getPercentageFormat() {
		return this.percentageFormat;
	}

	public void setPercentageFormat(String percentageFormat) {
		this.percentageFormat = percentageFormat;
	}

	Stacked100PercentBarSeriesElement(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(name, xAxis, yAxis, color);
	}

	public float getBorderWidth() {
		return this.borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	public Color getBorderColor() {
		return this.borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public BarColumnPercentageDataLabel getDataLabel() {
		return this.dataLabel;
	}

	public void setDataLabel(BarColumnPercentageDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	public String getValueFormat() {
		return this.valueFormat;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}
}
