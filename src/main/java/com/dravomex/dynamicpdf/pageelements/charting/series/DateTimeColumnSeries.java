package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * A ColumnSeries whose values are placed by date and time.
 */
public abstract class DateTimeColumnSeries extends ColumnSeries {

	DateTimeColumnSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
	}
}
