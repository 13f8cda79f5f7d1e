package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

/**
 * A stacked bar series: at each position, a bar of its elements' values, each after the one
 * before it.
 */
public class StackedBarSeries extends StackedSeries {

	public StackedBarSeries(XAxis xAxis, YAxis yAxis) {
		super(null, xAxis, yAxis, null);
	}

	/** Adds an element on top of the others. */
	public void add(StackedBarSeriesElement element) {
		this.addElement(element);
	}

	/** Draws each element's segments on those of the element before it, with their borders. */
	public void draw(PageWriter writer) {
		writer.setGraphicsMode();
		StackedBarValueList below = null;
		for (int i = 0; i < this.size(); i++) {
			StackedBarSeriesElement element = (StackedBarSeriesElement) this.getElement(i);
			element.setPlotArea(this.getPlotArea());
			element.getValues().draw(writer, below, this.getStackIndex(), this.getPlotArea().getSeries().getStackCount(), i);
			below = element.getValues();
		}
	}

	/** Draws the data labels of the elements. */
	public void drawBorders(PageWriter writer) {
		for (int i = 0; i < this.size(); i++) {
			((StackedBarSeriesElement) this.getElement(i)).getValues().draw(writer);
		}
	}
}
