/*
 * Holds the labels of one y-axis and draws them in list order, using the inherited position lookup
 * to place each one.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * The labels of a y-axis.
 */
public class YAxisLabelList extends AxisLabelList {

	YAxisLabelList() {
	}

	/**
	 * Draws each label that lies on the axis at its position, in intervals from the minimum.
	 */
	void draw(PageWriter writer, PlotArea plotArea, YAxis axis) {
		for (int i = 0; i < this.size(); i++) {
			YAxisLabel label = (YAxisLabel) this.getLabel(i);
			float position = this.getLabelPosition(label);
			// A position of Float.MIN_VALUE marks a label with no place on the axis, so that label
			// is skipped.
			if (position != Float.MIN_VALUE) {
				label.draw2(writer, plotArea, axis, position);
			}
		}
	}
}
