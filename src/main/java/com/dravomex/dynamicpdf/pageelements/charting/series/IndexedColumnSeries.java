/*
 * A column series that appends plain float values to a ColumnValueList bound to this series, for
 * the inherited drawing to read.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * A ColumnSeries whose values are placed by index.
 */
public class IndexedColumnSeries extends ColumnSeries {

	public IndexedColumnSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		// The value list is tied to this series, so add and the inherited drawing share it.
		this.setValueList(new ColumnValueList(this));
	}

	/** Adds a column at the next index. */
	public void add(float value) {
		// Each value is appended, so the first value added sits at index 0, the next at 1, and so
		// on.
		this.getValueList().add(value);
	}
}
