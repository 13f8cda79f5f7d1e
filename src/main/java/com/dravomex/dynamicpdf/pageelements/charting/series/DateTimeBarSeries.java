package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * A BarSeries whose values are placed by date and time.
 */
public abstract class DateTimeBarSeries extends BarSeries {

	DateTimeBarSeries(String name, NumericXAxis xAxis, YAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
	}
}
