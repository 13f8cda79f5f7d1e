/*
 * Spans series positions rather than values, and gives its date labels whole-unit indices counted
 * from the first label. applySeries widens the range for each series. updateLayout then indexes
 * the labels, resets an inverted range, sets the interval to one unless it was changed, and
 * prepares ticks and labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.Calendar;

/**
 * Represents a date-time x-axis: values placed by the index of their date, labelled by date.
 */
public class DateTimeXAxis extends XAxis {

	public DateTimeXAxis() {
		this(0.0F);
	}

	public DateTimeXAxis(float offset) {
		super(offset);
		this.labels = new DateTimeXAxisLabelList();
		this.ensureMajorTickMarks();
	}

	/**
	 * Widens the range of the axis to cover the positions of the series.
	 */
	public void applySeries(XYSeries series) {
		this.widenRange(series.getMinPosition(), series.getMaxPosition());
	}

	/**
	 * Uses the labels added to the axis, one interval per date index: a label's index is the
	 * number of units (the span from the first label to the second) its date lies after the first.
	 */
	public void updateLayout() {
		if (this.labels.size() > 1) {
			AxisDateTimeHelper helper = AxisDateTimeHelper.getInstance();
			Calendar first = ((DateTimeXAxisLabel) this.labels.getLabel(0)).getValue();
			// The unit is taken from the first two labels only; with fewer than two labels the
			// indices are not touched.
			DateTimeType unit = helper.getSpanType(((DateTimeXAxisLabel) this.labels.getLabel(1)).getValue(), first);
			for (int i = 0; i < this.labels.size(); i++) {
				DateTimeXAxisLabel label = (DateTimeXAxisLabel) this.labels.getLabel(i);
				// Rounds to the nearest whole unit. Example: with daily labels, a date 2.6 days
				// after the first gets index 3.
				label.setIndex((int) Math.round(helper.getDifferenceInUnit(label.getValue(), first, unit)));
			}
		}
		// An inverted range is reset to 0 to 0.
		if (this.maximum < this.minimum) {
			this.minimum = 0.0F;
			this.maximum = 0.0F;
		}
		// Unless an interval was set, one interval spans one date index.
		if (!this.changeInterval) {
			this.interval = 1.0F;
		}
		this.ensureTickOffset();
		this.initLabels();
	}
}
