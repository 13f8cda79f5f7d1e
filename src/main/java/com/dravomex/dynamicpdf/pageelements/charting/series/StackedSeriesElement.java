/*
 * Base for one layer of a stacked chart series. It holds the border width, border color and value
 * format that the value lists read while drawing, plus a package-level link to the owning
 * StackedSeries. Subclasses supply their values through size and getValue and paint them in the
 * six-argument draw, which is given the element below. The public one-argument draw does nothing,
 * so an element is only ever painted as part of its series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * One element of a stacked series: its color, border and value format.
 */
public abstract class StackedSeriesElement extends LegendXYSeries {

	/**
	 * Defaults to 1; the value lists apply it only when a border color is set.
	 */
	private float borderWidth = 1;
	/**
	 * Null by default; while it is null, the value lists skip every border.
	 */
	private Color borderColor;
	private String valueFormat = "";
	/**
	 * Package-level link to the owning series; while it is null, applyStacks does nothing.
	 */
	StackedSeries stackedSeries;

	StackedSeriesElement(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(name, xAxis, yAxis, color);
	}

	/** The number of values of the element. */
	abstract int size();

	/** The value at a position. */
	abstract float getValue(int position);

	/** Lets the series take in its range again once a value is added. */
	void applyStacks() {
		if (this.stackedSeries != null) {
			this.stackedSeries.applyStacks();
		}
	}

	/**
	 * Draws the segments on those of the element below, in the given one of count stacks at each
	 * position; totals are the sums of the positions.
	 */
	abstract void draw(PageWriter writer, StackedSeriesElement below, int stackIndex, int stackCount, int elementIndex, float[] totals);

	/** Drawn by its series. */
	public void draw(PageWriter writer) {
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

	public String getValueFormat() {
		return this.valueFormat;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}
}
