/*
 * Builds the text of a value label from three switches and hands it to the inherited drawing code.
 * The default constructor shows only the value. drawLabel applies the chart's defaults, then gets
 * the position text by index from the series' x-axis labels and adds the series name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Data label of a value: which parts are shown (value, position, series) and where.
 */
public class ValuePositionDataLabel extends XYDataLabel {

	private boolean showValue;
	private boolean showPosition;
	private boolean showSeries;

	/**
	 * Only the value is on; position and series stay false.
	 */
	public ValuePositionDataLabel() {
		this.showValue = true;
	}

	public ValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries) {
		this.showValue = showValue;
		this.showPosition = showPosition;
		this.showSeries = showSeries;
	}

	/**
	 * The label's text: the prefix, the parts shown (the value in the series' format, the label of its
	 * position, the series' name) with separators between them, and the suffix.
	 */
	public String getText(float value, String valueFormat, String position, String seriesName) {
		// Example: empty prefix and suffix, separator ",", value 12.5, format "0.0", position Q1,
		// series Sales, all shown, give "12.5, Q1, Sales".
		StringBuffer text = new StringBuffer(this.getPrefix());
		if (this.showValue) {
			// A new DecimalFormat is built on each call; a malformed pattern makes its constructor
			// throw.
			text.append(new DecimalFormat(valueFormat).format(value));
		}
		if (this.showPosition) {
			if (this.showValue) {
				text.append(this.getSeparator());
			}
			// Each part after the first gets a separator. Position and series always get a leading
			// space, even when shown alone.
			text.append(" " + position);
		}
		if (this.showSeries) {
			if (this.showPosition || this.showValue) {
				text.append(this.getSeparator());
			}
			// The series name follows a separator when either earlier part is shown.
			text.append(" " + seriesName);
		}
		return text.append(this.getSuffix()).toString();
	}

	/**
	 * Draws the label of a line or area value at its point.
	 */
	public void drawLabel(PageWriter writer, float x, float y, float value, String valueFormat, int index, XYSeries series) {
		// The defaults come from the chart reached through the series' plot area.
		this.applyChartDefaults(series.getPlotArea().getChart());
		this.drawLabel(writer, x, y, this.getText(value, valueFormat, series.getXAxis().getLabelList().getLabelText(index), series.getName()));
	}

	public boolean getShowValue() {
		return this.showValue;
	}

	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
	}

	public boolean getShowPosition() {
		return this.showPosition;
	}

	public void setShowPosition(boolean showPosition) {
		this.showPosition = showPosition;
	}

	public boolean getShowSeries() {
		return this.showSeries;
	}

	public void setShowSeries(boolean showSeries) {
		this.showSeries = showSeries;
	}
}
