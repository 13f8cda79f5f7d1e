/*
 * Holds the raw float values of a LineSeries, turns them into page coordinates and draws them as
 * one stroked polyline. add widens the series' value range and its 0..size-1 position range.
 * calculatePoints must run after the axes are ready and before draw and drawBorders, which read
 * only the point arrays. Until then the arrays are empty, and both methods draw nothing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

import java.util.ArrayList;

/**
 * The values of a line series, drawn as one line through their points.
 */
public class LineValueList {

	private LineSeries series;
	private ArrayList values = new ArrayList();
	/**
	 * Empty until calculatePoints runs; draw returns early while the length is 0.
	 */
	private float[] pointsX = new float[0];
	private float[] pointsY = new float[0];

	public LineValueList(LineSeries series) {
		this.series = series;
	}

	public void add(float value) {
		// Values are boxed as Float in the untyped list, and getValue unboxes them.
		this.values.add(new Float(value));
		this.series.applyMinValue(value);
		this.series.applyMaxValue(value);
		this.series.applyMinPosition(0F);
		this.series.applyMaxPosition(this.values.size() - 1);
	}

	public float getValue(int index) {
		return ((Float) this.values.get(index)).floatValue();
	}

	public int size() {
		return this.values.size();
	}

	/** The series gets the range of the values as each is added. */
	public void populateValues() {
	}

	/**
	 * Places value i at i intervals right of the first tick, and as many intervals above the bottom
	 * as it lies above the y-axis minimum.
	 */
	public void calculatePoints() {
		PlotArea plotArea = this.series.getPlotArea();
		XAxis xAxis = this.series.getXAxis();
		YAxis yAxis = this.series.getYAxis();
		// The arrays are rebuilt on every call, so the points follow later axis or plot-area
		// changes only after this method is called again.
		this.pointsX = new float[this.values.size()];
		this.pointsY = new float[this.values.size()];
		for (int i = 0; i < this.values.size(); i++) {
			// With padding 0.5 and 20 pixels per unit, value index 2 lands at plot x + (2 + 0.5) *
			// 20 = x + 50.
			this.pointsX[i] = plotArea.getX() + (i + xAxis.getPaddingIntervals()) * xAxis.getPixelsPerUnit();
			// Larger values get a smaller y, measured up from the bottom edge getY() +
			// getHeight(). With height 200, minimum 0, interval 10, padding 0 and 4 pixels per
			// unit, value 30 gives y + 200 - 3 * 4 = y + 188.
			this.pointsY[i] = plotArea.getY() + plotArea.getHeight()
					- ((this.getValue(i) - yAxis.getMinimum()) / yAxis.getInterval() + yAxis.getPaddingIntervals())
					* yAxis.getPixelsPerUnit();
		}
	}

	public void draw(PageWriter writer) {
		// No points means calculatePoints has not run or the series is empty; nothing is written,
		// not even the graphics mode switch.
		if (this.pointsX.length == 0) {
			return;
		}
		writer.setGraphicsMode();
		writer.setLineWidth(this.series.getWidth());
		writer.setLineStyle(this.series.getLineStyle());
		writer.setLineCap(this.series.getLineCap());
		writer.setLineJoin(this.series.getLineJoin());
		writer.setStrokeColor(this.series.getColor());
		// Moves to the first point, then draws a line to each following point, so a single value
		// makes a path with only a move.
		writer.write_m_(this.pointsX[0], this.pointsY[0]);
		for (int i = 1; i < this.pointsX.length; i++) {
			writer.write_l_(this.pointsX[i], this.pointsY[i]);
		}
		writer.write_S();
	}

	/** Draws the series marker at each point, then the series data label. */
	public void drawBorders(PageWriter writer) {
		// Fill and stroke are both set to the series color, so markers match the line whichever
		// operator they paint with.
		if (this.series.getMarker() != null) {
			writer.setFillColor(this.series.getColor());
			writer.setStrokeColor(this.series.getColor());
			for (int i = 0; i < this.pointsX.length; i++) {
				this.series.getMarker().draw(writer, this.pointsX[i], this.pointsY[i]);
			}
		}
		// Labels get the unboxed value and the point index.
		for (int i = 0; this.series.getDataLabel() != null && i < this.pointsX.length; i++) {
			this.series.getDataLabel().drawLabel(writer, this.pointsX[i], this.pointsY[i], this.getValue(i),
					this.series.getValueFormat(), i, this.series);
		}
	}
}
