/*
 * Adds a percentage switch to the bar and column value-position label. The flag is false unless
 * set, and the three-flag constructor hands the other switches to the parent.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Data label of a value of a 100 percent stacked bar or column: a value-position data label that
 * can also show the percentage.
 */
public class BarColumnPercentageDataLabel extends BarColumnValuePositionDataLabel {

	private boolean showPercentage;

	public boolean getShowPercentage() {
		return this.showPercentage;
	}

	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
	}

	public BarColumnPercentageDataLabel() {
	}

	/**
	 * The percentage switch stays false here; only value, position and series are passed on.
	 */
	public BarColumnPercentageDataLabel(boolean showValue, boolean showPosition, boolean showSeries) {
		super(showValue, showPosition, showSeries);
	}
}
