package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList;

/**
 * A 100 % stacked bar series: at each position, a bar of its elements' shares of their sum
 * there, filling a value axis from 0 to 100.
 */
public class Stacked100PercentBarSeries extends StackedSeries {

	public Stacked100PercentBarSeries(XAxis xAxis, YAxis yAxis) {
		super(null, xAxis, yAxis, null);
	}

	/** Adds an element on top of the others. */
	public void add(Stacked100PercentBarSeriesElement element) {
		this.addElement(element);
	}

	/** The stacks fill the value axis from 0 to 100. */
	void applyStackValue(float sum) {
		this.applyMinValue(0);
		this.applyMaxValue(100);
	}

	/** Draws each element's segments on those of the element before it, with their borders. */
	public void draw(PageWriter writer) {
		writer.setGraphicsMode();
		float[] totals = this.getTotals();
		Stacked100PercentBarValueList below = null;
		for (int i = 0; i < this.size(); i++) {
			Stacked100PercentBarSeriesElement element = (Stacked100PercentBarSeriesElement) this.getElement(i);
			element.setPlotArea(this.getPlotArea());
			element.getValues().draw(writer, below, this.getStackIndex(), this.getPlotArea().getSeries().getStackCount(), i, totals);
			below = element.getValues();
		}
	}

	/** Draws the data labels of the elements. */
	public void drawBorders(PageWriter writer) {
		for (int i = 0; i < this.size(); i++) {
			((Stacked100PercentBarSeriesElement) this.getElement(i)).getValues().draw(writer);
		}
	}
}
