/*
 * Holds the segments of one element of a stacked bar series and draws them. add ties each value to
 * the element and numbers it by its place in the list, without changing any series range. The
 * owning series calls the five-argument draw with the element below, which renders segments and
 * borders, then calls the one-argument draw for labels. Unlike the 100% list, no totals are
 * passed.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.util.ArrayList;

/**
 * The values of an element of a stacked bar series, one segment per position.
 */
public class StackedBarValueList {

	private StackedBarSeriesElement series;
	private ArrayList values = new ArrayList();

	public StackedBarValueList(StackedBarSeriesElement series) {
		this.series = series;
	}

	public void add(float value) {
		StackedBarValue stackedValue = new StackedBarValue(value);
		stackedValue.setSeries(this.series);
		// The index is the list size before adding: 0 for the first value, 1 for the next.
		stackedValue.setIndex(this.values.size());
		this.values.add(stackedValue);
	}

	public StackedBarValue getValue(int index) {
		return (StackedBarValue) this.values.get(index);
	}

	public int size() {
		return this.values.size();
	}

	/**
	 * Draws each segment on the segment below it at its position, in the given one of count
	 * stacks there, then their borders.
	 */
	public void draw(PageWriter writer, StackedBarValueList below, int stackIndex, int stackCount, int elementIndex) {
		for (int i = 0; i < this.values.size(); i++) {
			// A null below, or a below list shorter than i + 1, gives this segment no base segment
			// to sit on.
			this.getValue(i).render(writer, below != null && i < below.size() ? below.getValue(i) : null, i, stackIndex, stackCount, elementIndex);
		}
		if (this.series.getBorderColor() != null) {
			writer.setLineWidth(this.series.getBorderWidth());
			writer.setLineStyle(LineStyle.getSolid());
			writer.setStrokeColor(this.series.getBorderColor());
			for (int i = 0; i < this.values.size(); i++) {
				// A segment with a width of 0 is skipped for both borders and labels.
				if (this.getValue(i).getWidth() != 0) {
					this.getValue(i).drawBorder(writer);
				}
			}
		}
	}

	/** Draws the data labels of the segments. */
	public void draw(PageWriter writer) {
		for (int i = 0; i < this.values.size(); i++) {
			if (this.getValue(i).getWidth() != 0) {
				this.getValue(i).drawDataLabel(writer, i);
			}
		}
	}
}
