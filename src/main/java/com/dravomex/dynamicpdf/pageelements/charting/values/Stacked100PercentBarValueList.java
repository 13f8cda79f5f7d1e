/*
 * Holds the segments of one element of a 100% stacked bar series and draws them. add ties each new
 * value to the element and gives it the list size before adding as its index. The series' value
 * and position ranges are not touched here. The owning series calls the six-argument draw with the
 * element below and the per-position totals, then calls the one-argument draw for labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.util.ArrayList;

/**
 * The values of an element of a 100 % stacked bar series, one segment per position.
 */
public class Stacked100PercentBarValueList {

	private Stacked100PercentBarSeriesElement series;
	private ArrayList values = new ArrayList();

	public Stacked100PercentBarValueList(Stacked100PercentBarSeriesElement series) {
		this.series = series;
	}

	public void add(float value) {
		Stacked100PercentBarValue stackedValue = new Stacked100PercentBarValue(value);
		stackedValue.setSeries(this.series);
		// The index equals the position: the first value gets 0, the third gets 2.
		stackedValue.setIndex(this.values.size());
		this.values.add(stackedValue);
	}

	public Stacked100PercentBarValue getValue(int index) {
		return (Stacked100PercentBarValue) this.values.get(index);
	}

	public int size() {
		return this.values.size();
	}

	/**
	 * Draws each segment, its share of the total at its position, on the segment below it, in
	 * the given one of count stacks there, then their borders.
	 */
	public void draw(PageWriter writer, Stacked100PercentBarValueList below, int stackIndex, int stackCount, int elementIndex, float[] totals) {
		for (int i = 0; i < this.values.size(); i++) {
			// There is no segment below for the bottom element or where the element below has
			// fewer values; if below holds 2 values, positions 2 and up start from the base.
			// totals needs at least as many entries as this list, since each segment is passed the
			// total at its own position.
			this.getValue(i).render(writer, below != null && i < below.size() ? below.getValue(i) : null, i, stackIndex, stackCount, elementIndex, totals[i]);
		}
		if (this.series.getBorderColor() != null) {
			writer.setLineWidth(this.series.getBorderWidth());
			writer.setLineStyle(LineStyle.getSolid());
			writer.setStrokeColor(this.series.getBorderColor());
			for (int i = 0; i < this.values.size(); i++) {
				// A segment with a bar width of 0 gets no border and no label.
				if (this.getValue(i).getBarWidth() != 0) {
					this.getValue(i).drawBorder(writer);
				}
			}
		}
	}

	/** Draws the data labels of the segments. */
	public void draw(PageWriter writer) {
		for (int i = 0; i < this.values.size(); i++) {
			if (this.getValue(i).getBarWidth() != 0) {
				this.getValue(i).drawDataLabel(writer, i);
			}
		}
	}
}
