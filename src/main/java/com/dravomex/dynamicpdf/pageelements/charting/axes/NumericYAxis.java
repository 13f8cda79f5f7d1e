/*
 * Spans the series values vertically and labels every interval. applySeries widens the range by
 * each series' minimum and maximum value. updateLayout rounds the range, then either makes a
 * formatted label per interval and merges in any user labels, or just prepares the user labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Represents a numeric y-axis: values along a vertical axis.
 */
public class NumericYAxis extends YAxis {

	public NumericYAxis() {
		this(0.0F);
	}

	public NumericYAxis(float offset) {
		super(offset);
		this.labels = new YAxisLabelList();
		this.ensureMajorTickMarks();
	}

	/**
	 * Widens the range of the axis to cover the values of the series.
	 */
	public void applySeries(XYSeries series) {
		this.widenRange(series.getMinValue(), series.getMaxValue());
	}

	/**
	 * Rounds the range out to whole intervals, taking in zero, and makes a label at each interval.
	 */
	public void updateLayout() {
		this.roundRangeToIntervals();
		// Hidden labels stop the layout right after the range is rounded.
		if (!this.labels.isVisible()) {
			return;
		}
		if (this.labels.getAutoLabels()) {
			YAxisLabelList autoLabels = new YAxisLabelList();
			// Without a label format, DecimalFormat's default pattern for the JVM's locale is
			// used.
			DecimalFormat format = this.getLabelFormat() != null ? new DecimalFormat(this.getLabelFormat()) : new DecimalFormat();
			// Each value is minimum plus a multiple of the interval, not a running sum. Example:
			// -10 to 30 by 10 gives labels -10, 0, 10, 20, 30.
			int steps = Math.round((this.maximum - this.minimum) / this.interval);
			for (int i = 0; i <= steps; i++) {
				float value = this.minimum + i * this.interval;
				autoLabels.addLabel(new NumericYAxisLabel(format.format(value), value));
			}
			this.mergeLabels(autoLabels);
		} else {
			this.initLabels();
		}
	}
}
