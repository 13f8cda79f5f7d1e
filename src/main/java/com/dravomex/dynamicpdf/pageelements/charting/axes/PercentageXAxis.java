/*
 * Fixes the range at 0 to 100 whatever the series hold, both when a series is applied and again at
 * layout. Any earlier range changes are overwritten. Labels are then made per interval and merged
 * with user labels, or only the user labels are prepared.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Represents a percentage x-axis, from 0 to 100.
 */
public class PercentageXAxis extends XAxis {

	public PercentageXAxis() {
		this(0.0F);
	}

	public PercentageXAxis(float offset) {
		super(offset);
		this.labels = new XAxisLabelList();
		this.ensureMajorTickMarks();
	}

	/**
	 * A percentage axis always runs from 0 to 100.
	 */
	public void applySeries(XYSeries series) {
		this.minimum = 0.0F;
		this.maximum = 100.0F;
	}

	/**
	 * Rounds the range out to whole intervals, taking in zero, and makes a label at each interval.
	 */
	public void updateLayout() {
		// Set again here, so the range is 0 to 100 even if no series was applied or the range was
		// changed since.
		this.minimum = 0.0F;
		this.maximum = 100.0F;
		this.roundRangeToIntervals();
		if (!this.labels.isVisible()) {
			return;
		}
		if (this.labels.getAutoLabels()) {
			XAxisLabelList autoLabels = new XAxisLabelList();
			DecimalFormat format = this.getLabelFormat() != null ? new DecimalFormat(this.getLabelFormat()) : new DecimalFormat();
			// Example: interval 25 gives 4 steps and labels 0, 25, 50, 75, 100.
			int steps = Math.round((this.maximum - this.minimum) / this.interval);
			for (int i = 0; i <= steps; i++) {
				float value = this.minimum + i * this.interval;
				autoLabels.addLabel(new PercentageXAxisLabel(format.format(value), value));
			}
			this.mergeLabels(autoLabels);
		} else {
			this.initLabels();
		}
	}
}
