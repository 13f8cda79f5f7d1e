/*
 * A bar series that takes date-time values and keeps them in a BarValueList bound to this series,
 * which the inherited drawing then reads.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeBarValue;

/**
 * A BarSeries whose values are placed by date and time.
 */
public class DateTimeBarSeries extends BarSeries {

	public DateTimeBarSeries(String name, NumericXAxis xAxis, YAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		// Installs a BarValueList tied to this series; add depends on getValueList returning it.
		this.setValueList(new BarValueList(this));
	}

	/** Adds a bar at the date index of the value. */
	public void add(DateTimeBarValue value) {
		// addValue takes the value object, so its own date decides where the bar goes.
		this.getValueList().addValue(value);
	}
}
