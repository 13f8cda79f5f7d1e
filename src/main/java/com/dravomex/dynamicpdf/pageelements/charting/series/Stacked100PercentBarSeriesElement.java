/*
 * One layer of a 100 percent stacked bar series, keeping its own values in a
 * Stacked100PercentBarValueList bound to it. Each added value triggers a restack of the owning
 * series. Drawing passes the value list of the element below, the stack slot, the element index
 * and the per-position totals to this element's list, which draws its segments.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList;

/**
 * One element of a stacked series, with its data label.
 */
public class Stacked100PercentBarSeriesElement extends StackedSeriesElement {

	private BarColumnPercentageDataLabel dataLabel;

	/**
	 * Owned by this element; other elements reach it only through draw.
	 */
	private Stacked100PercentBarValueList values = new Stacked100PercentBarValueList(this);

	/**
	 * Empty until set.
	 */
	private String percentageFormat = "";

	public String getPercentageFormat() {
		return this.percentageFormat;
	}

	public void setPercentageFormat(String percentageFormat) {
		this.percentageFormat = percentageFormat;
	}

	public Stacked100PercentBarSeriesElement(String name, Color color) {
		super(name, null, null, color);
	}

	/** Adds a value at the next position. */
	public void add(float value) {
		this.values.add(value);
		// applyStacks runs after the value is stored, so the recomputed range includes it.
		this.applyStacks();
	}

	void draw(PageWriter writer, StackedSeriesElement below, int stackIndex, int stackCount, int elementIndex, float[] totals) {
		// The element below must be of this same class, as the cast requires; the bottom element
		// receives null and passes a null list on. totals are the absolute sums per position from
		// StackedSeries.getTotals.
		this.values.draw(writer, below == null ? null : ((Stacked100PercentBarSeriesElement) below).values, stackIndex, stackCount, elementIndex, totals);
	}

	/** Draws the data labels of the segments. */
	public void drawBorders(PageWriter writer) {
		this.values.draw(writer);
	}

	int size() {
		return this.values.size();
	}

	float getValue(int position) {
		// StackedSeries only asks for positions below size.
		return this.values.getValue(position).getValue();
	}

	public BarColumnPercentageDataLabel getDataLabel() {
		return this.dataLabel;
	}

	public void setDataLabel(BarColumnPercentageDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
}
