/*
 * Spans the series values and labels every interval. applySeries widens the range by each series'
 * minimum and maximum value. updateLayout rounds the range, then either builds one formatted label
 * per interval and merges in any user labels, or just prepares the user labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Represents a numeric x-axis: values along a horizontal axis.
 */
public class NumericXAxis extends XAxis {

	public NumericXAxis() {
		this(0.0F);
	}

	public NumericXAxis(float offset) {
		super(offset);
		this.labels = new XAxisLabelList();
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
		// With hidden labels nothing more is done after the range is rounded.
		if (!this.labels.isVisible()) {
			return;
		}
		if (this.labels.getAutoLabels()) {
			XAxisLabelList autoLabels = new XAxisLabelList();
			// With no format set, DecimalFormat uses the default pattern of the JVM's locale.
			DecimalFormat format = this.getLabelFormat() != null ? new DecimalFormat(this.getLabelFormat()) : new DecimalFormat();
			// Rounding the step count absorbs float error. Example: 0 to 100 with interval 20
			// gives 5 steps and 6 labels, 0 to 100.
			int steps = Math.round((this.maximum - this.minimum) / this.interval);
			for (int i = 0; i <= steps; i++) {
				float value = this.minimum + i * this.interval;
				autoLabels.addLabel(new NumericXAxisLabel(format.format(value), value));
			}
			this.mergeLabels(autoLabels);
		} else {
			this.initLabels();
		}
	}
}
