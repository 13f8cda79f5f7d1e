package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Base class for the grid lines of an axis: interval and line properties, one point wide unless set.
 */
public abstract class GridLines extends AxisLines {

	protected GridLines() {
		this.width = 1.0F;
	}

	protected GridLines(float interval) {
		this.width = 1.0F;
		this.interval = interval;
	}
}
