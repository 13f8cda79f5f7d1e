/*
 * Holds the segments of one element of a stacked column series and draws them. add ties each value
 * to the element and numbers it by its place in the list, without changing any series range. The
 * owning series calls the five-argument draw with the element below, which renders segments and
 * border passes, then calls the one-argument draw for labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.util.ArrayList;

/**
 * The values of an element of a stacked column series, one segment per position.
 */
public class StackedColumnValueList {

	private StackedColumnSeriesElement series;
	private ArrayList values = new ArrayList();

	public StackedColumnValueList(StackedColumnSeriesElement series) {
		this.series = series;
	}

	public void add(float value) {
		StackedColumnValue stackedValue = new StackedColumnValue(value);
		stackedValue.setSeries(this.series);
		// The index is the list size before adding, so index and position always match.
		stackedValue.setIndex(this.values.size());
		this.values.add(stackedValue);
	}

	public StackedColumnValue getValue(int index) {
		return (StackedColumnValue) this.values.get(index);
	}

	public int size() {
		return this.values.size();
	}

	/**
	 * Draws each segment on the segment below it at its position, in the given one of count
	 * stacks there, then their borders.
	 */
	public void draw(PageWriter writer, StackedColumnValueList below, int stackIndex, int stackCount, int elementIndex) {
		for (int i = 0; i < this.values.size(); i++) {
			// A null below, or a below list too short for this position, means the segment has
			// nothing under it.
			this.getValue(i).render(writer, below != null && i < below.size() ? below.getValue(i) : null, i, stackIndex, stackCount, elementIndex);
		}
		if (this.series.getBorderColor() != null) {
			writer.setLineWidth(this.series.getBorderWidth());
			writer.setLineStyle(LineStyle.getSolid());
			writer.setStrokeColor(this.series.getBorderColor());
			for (int i = 0; i < this.values.size(); i++) {
				// For each segment with a nonzero getHeight4, drawBar runs after the width, solid
				// style and border color are set; zero-height segments also get no label.
				if (this.getValue(i).getHeight4() != 0) {
					this.getValue(i).drawBar(writer);
				}
			}
		}
	}

	/** Draws the data labels of the segments. */
	public void draw(PageWriter writer) {
		for (int i = 0; i < this.values.size(); i++) {
			if (this.getValue(i).getHeight4() != 0) {
				this.getValue(i).drawDataLabel(writer, i);
			}
		}
	}
}
