/*
 * An area series whose values live in an AreaValueList bound to this series; it adds no methods of
 * its own.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

/**
 * An AreaSeries whose values are placed by index.
 */
public class IndexedAreaSeries extends AreaSeries {

	public IndexedAreaSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color, marker, legend);
		// Each instance gets its own AreaValueList, created with this series as its owner.
		this.setValueList(new AreaValueList(this));
	}
}
