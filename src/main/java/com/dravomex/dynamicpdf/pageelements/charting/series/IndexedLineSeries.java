/*
 * A line series whose values live in a LineValueList bound to this series; style, width and marker
 * go to the superclass.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * A LineSeries whose values are placed by index.
 */
public class IndexedLineSeries extends LineSeries {

	public IndexedLineSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, LineStyle lineStyle, float width, Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color, lineStyle, width, marker, legend);
		// Each instance gets its own LineValueList, created with this series as its owner.
		this.setValueList(new LineValueList(this));
	}
}
