/*
 * Adds a placement to the value-position data label of bar and column values. The location starts
 * at DataLabelLocation.DEFAULT, and the setter stores whatever it is given, null included.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Data label of a bar or column value: a value-position data label placed at a location.
 */
public class BarColumnValuePositionDataLabel extends ValuePositionDataLabel {

	/**
	 * Starts at the default location, so a label placed nowhere explicitly still has a value here.
	 */
	private DataLabelLocation location = DataLabelLocation.DEFAULT;

	public DataLabelLocation getLocation() {
		return this.location;
	}

	public void setLocation(DataLabelLocation location) {
		this.location = location;
	}

	public BarColumnValuePositionDataLabel() {
	}

	public BarColumnValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries) {
		super(showValue, showPosition, showSeries);
	}
}
