package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Data label of a value: which parts are shown (value, position, series) and where.
 */
public class ValuePositionDataLabel extends XYDataLabel {

	private boolean showValue;
	private boolean showPosition;
	private boolean showSeries;

	public ValuePositionDataLabel() {
		this.showValue = true;
	}

	public ValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries) {
		this.showValue = showValue;
		this.showPosition = showPosition;
		this.showSeries = showSeries;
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
