/*
 * One layer of a plain stacked bar series, keeping its values in a StackedBarValueList bound to
 * it. Each added value triggers a restack of the owning series. Drawing hands the list of the
 * element below and the slot indexes to this element's list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

/**
 * One element of a stacked series, with its data label.
 */
public class StackedBarSeriesElement extends StackedSeriesElement {

	private BarColumnValuePositionDataLabel dataLabel;

	/**
	 * Owned by this element; other elements reach it only through draw.
	 */
	private StackedBarValueList values = new StackedBarValueList(this);

	public StackedBarSeriesElement(String name, Color color) {
		super(name, null, null, color);
	}

	/** Adds a value at the next position. */
	public void add(float value) {
		this.values.add(value);
		// applyStacks runs after the value is stored, so the recomputed range includes it.
		this.applyStacks();
	}

	void draw(PageWriter writer, StackedSeriesElement below, int stackIndex, int stackCount, int elementIndex, float[] totals) {
		// totals are not passed on, since plain stacks draw raw values; the element below must be
		// of this same class, and the bottom element gets null.
		this.values.draw(writer, below == null ? null : ((StackedBarSeriesElement) below).values, stackIndex, stackCount, elementIndex);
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

	public BarColumnValuePositionDataLabel getDataLabel() {
		return this.dataLabel;
	}

	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
}
