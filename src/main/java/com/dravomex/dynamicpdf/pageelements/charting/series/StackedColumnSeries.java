package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

/**
 * A stacked column series: at each position, a column of its elements' values, each on the one
 * before it.
 */
public class StackedColumnSeries extends StackedSeries {

	public StackedColumnSeries(XAxis xAxis, YAxis yAxis) {
		super(null, xAxis, yAxis, null);
	}

	/** Adds an element on top of the others. */
	public void add(StackedColumnSeriesElement element) {
		this.addElement(element);
	}

	/** Draws each element's segments on those of the element before it, with their borders. */
	public void draw(PageWriter writer) {
		writer.setGraphicsMode();
		StackedColumnValueList below = null;
		for (int i = 0; i < this.size(); i++) {
			StackedColumnSeriesElement element = (StackedColumnSeriesElement) this.getElement(i);
			element.setPlotArea(this.getPlotArea());
			element.getValues().draw(writer, below, this.getStackIndex(), this.getPlotArea().getSeries().getStackCount(), i);
			below = element.getValues();
		}
	}

	/** Draws the data labels of the elements. */
	public void drawBorders(PageWriter writer) {
		for (int i = 0; i < this.size(); i++) {
			((StackedColumnSeriesElement) this.getElement(i)).getValues().draw(writer);
		}
	}
}
