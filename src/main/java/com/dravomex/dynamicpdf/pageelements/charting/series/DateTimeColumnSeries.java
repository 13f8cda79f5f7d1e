/*
 * A column series for date-time charts that keeps its plain float values in a ColumnValueList
 * bound to this series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * A ColumnSeries whose values are placed by date and time.
 */
public class DateTimeColumnSeries extends ColumnSeries {

	public DateTimeColumnSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		// The value list is tied to this series, so add and the inherited drawing share it.
		this.setValueList(new ColumnValueList(this));
	}

	/** Adds a column at the next date index. */
	public void add(float value) {
		// Each value is appended, so its position equals the number of values added before it.
		this.getValueList().add(value);
	}
}
