/*
 * Base of all plotted series. It holds the name, the axes, the color and the running minimum and
 * maximum of both values and positions. Value lists widen these bounds through the apply methods
 * each time a value is added. The bounds start inverted, with the minimum at Float.MAX_VALUE and
 * the maximum at -Float.MAX_VALUE, so a series with no values reports a minimum above its maximum.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A series of values plotted against an x-axis and a y-axis. Keeps the range of its values and of
 * its positions, which the axes read to set their own range.
 */
public abstract class XYSeries extends PlotAreaElement {

	private String name;
	private XAxis xAxis;
	private YAxis yAxis;
	private Color color;
	private boolean drawBehindAxis;
	/**
	 * Starting at the opposite extreme means the first applied value replaces the bound; after
	 * values 3 and -2, minValue is -2 and maxValue is 3.
	 */
	private float minValue = Float.MAX_VALUE;
	/**
	 * Uses -Float.MAX_VALUE rather than Float.MIN_VALUE, which is the smallest positive float and
	 * would leave an all-negative series with a positive maximum.
	 */
	private float maxValue = -Float.MAX_VALUE;
	private float minPosition = Float.MAX_VALUE;
	private float maxPosition = -Float.MAX_VALUE;

	XYSeries(String name, XAxis xAxis, YAxis yAxis, Color color) {
		this.name = name;
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.color = color;
	}

	public abstract void draw(PageWriter writer);

	public abstract void drawBorders(PageWriter writer);

	/**
	 * Only ever lowers the bound; no method here raises it again, so the range never shrinks.
	 */
	public void applyMinValue(float value) {
		if (value < this.minValue) {
			this.minValue = value;
		}
	}

	public void applyMaxValue(float value) {
		if (value > this.maxValue) {
			this.maxValue = value;
		}
	}

	/**
	 * Positions follow the same rule as values: each bound only moves outward.
	 */
	public void applyMinPosition(float position) {
		if (position < this.minPosition) {
			this.minPosition = position;
		}
	}

	public void applyMaxPosition(float position) {
		if (position > this.maxPosition) {
			this.maxPosition = position;
		}
	}

	public float getMinValue() {
		return this.minValue;
	}

	public float getMaxValue() {
		return this.maxValue;
	}

	public float getMinPosition() {
		return this.minPosition;
	}

	public float getMaxPosition() {
		return this.maxPosition;
	}

	public String getName() {
		return this.name;
	}

	public Color getColor() {
		return this.color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public XAxis getXAxis() {
		return this.xAxis;
	}

	void setXAxis(XAxis xAxis) {
		this.xAxis = xAxis;
	}

	public YAxis getYAxis() {
		return this.yAxis;
	}

	void setYAxis(YAxis yAxis) {
		this.yAxis = yAxis;
	}

	public boolean getDrawBehindAxis() {
		return this.drawBehindAxis;
	}

	void setDrawBehindAxis(boolean drawBehindAxis) {
		this.drawBehindAxis = drawBehindAxis;
	}
}
