/*
 * Keeps a plot area's y-axes in insertion order with no duplicates, and binds each new axis to the
 * plot area unless it already has one. A numeric default axis is looked up or created on first
 * request, then cached. The list passes layout, drawing and edge-detection calls on to every axis
 * in order. refresh lays out each axis and computes its tick scale, while writeAxes and
 * writeLabels draw in separate passes, so other drawing can fall between them.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

import java.util.ArrayList;

/**
 * The y-axes of a plot area.
 */
public class YAxisList {

	/**
	 * List of YAxis objects; its order decides which axis is first and so which one is the
	 * fallback default.
	 */
	private ArrayList axes = new ArrayList();
	private PlotArea plotArea;
	/**
	 * Cache filled by getDefaultNumericAxis; null until that method first runs.
	 */
	private NumericYAxis defaultNumericAxis;

	public YAxisList(PlotArea plotArea) {
		this.plotArea = plotArea;
	}

	public void add(YAxis axis) {
		// contains compares with equals, so adding the same axis twice leaves one entry, and an
		// axis already bound to a plot area keeps it.
		if (!this.axes.contains(axis)) {
			this.axes.add(axis);
			if (axis.getPlotArea() == null) {
				axis.setPlotArea(this.plotArea);
			}
		}
	}

	public YAxis getFirstAxis() {
		// Null when the list is empty.
		return this.axes.size() > 0 ? (YAxis) this.axes.get(0) : null;
	}

	public YAxis getDefaultAxis() {
		// The cached numeric axis is returned only after getDefaultNumericAxis has run; otherwise
		// this falls back to the first axis, which may be non-numeric or null, and it never
		// creates one.
		if (this.defaultNumericAxis != null) {
			return this.defaultNumericAxis;
		}
		return this.getFirstAxis();
	}

	/**
	 * Returns the default numeric axis, else the first numeric axis in the list, else a newly added one.
	 */
	public NumericYAxis getDefaultNumericAxis() {
		if (this.defaultNumericAxis == null) {
			// The first numeric axis in list order becomes the cached default.
			for (int i = 0; i < this.axes.size(); i++) {
				if (this.axes.get(i) instanceof NumericYAxis) {
					this.defaultNumericAxis = (NumericYAxis) this.axes.get(i);
					return this.defaultNumericAxis;
				}
			}
			// No numeric axis exists, so a new one is created and added through add, which binds
			// it to this plot area.
			this.defaultNumericAxis = new NumericYAxis();
			this.add(this.defaultNumericAxis);
		}
		return this.defaultNumericAxis;
	}

	public YAxis getYAxis(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
		return (YAxis) this.axes.get(index);
	}

	public int size() {
		return this.axes.size();
	}

	/** Generates each axis's labels and works out its scale. */
	public void refresh() {
		for (int i = 0; i < this.axes.size(); i++) {
			YAxis axis = this.getYAxis(i);
			axis.updateLayout();
			axis.computeTickScale();
		}
	}

	/** Draws the grid lines, then the line and tick marks, of each axis. */
	public void writeAxes(PageWriter writer) {
		for (int i = 0; i < this.axes.size(); i++) {
			YAxis axis = this.getYAxis(i);
			// Grid lines are drawn before the axis line, so the line and its ticks paint over
			// them.
			axis.drawGridLines(writer);
			axis.drawAxis(writer);
		}
	}

	public void writeLabels(PageWriter writer) {
		for (int i = 0; i < this.axes.size(); i++) {
			this.getYAxis(i).drawLabels(writer);
		}
	}

	/** Whether a visible y-axis stands on the left edge of the plot area. */
	boolean hasLeftAxis() {
		for (int i = 0; i < this.axes.size(); i++) {
			YAxis axis = this.getYAxis(i);
			// An axis counts as standing on the edge when its offset is within half its line
			// width; for example, a width of 2 allows offsets from -1 to 1.
			if (axis.isVisible() && axis.getAnchorType() == YAxisAnchorType.LEFT
					&& Math.abs(axis.getOffset()) <= axis.getLineWidth() / 2.0F) {
				return true;
			}
		}
		return false;
	}

	/** Whether a visible y-axis stands on the right edge of the plot area. */
	boolean hasRightAxis() {
		for (int i = 0; i < this.axes.size(); i++) {
			YAxis axis = this.getYAxis(i);
			// Same edge test as hasLeftAxis, applied to the right anchor.
			if (axis.isVisible() && axis.getAnchorType() == YAxisAnchorType.RIGHT
					&& Math.abs(axis.getOffset()) <= axis.getLineWidth() / 2.0F) {
				return true;
			}
		}
		return false;
	}
}
