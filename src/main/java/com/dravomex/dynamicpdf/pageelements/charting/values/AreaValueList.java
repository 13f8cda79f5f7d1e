/*
 * Holds the values of an AreaSeries in insertion order and draws them. Each add widens the series'
 * value range and sets its position range to 0..size-1, so a value's position is its index.
 * populateValues must attach the series and the index to each AreaValue before drawing. draw then
 * fills the segments, and drawBorders places markers and labels at the points the values hold.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

import java.util.ArrayList;

/**
 * The values of an area series, drawn as one filled area.
 */
public class AreaValueList {

	private AreaSeries series;
	private ArrayList values = new ArrayList();

	public AreaValueList(AreaSeries series) {
		this.series = series;
	}

	public void add(float value) {
		this.values.add(new AreaValue(value));
		this.series.applyMinValue(value);
		this.series.applyMaxValue(value);
		// The position range runs from 0 to the last index; after three adds it is 0..2.
		this.series.applyMinPosition(0F);
		this.series.applyMaxPosition(this.values.size() - 1);
	}

	public AreaValue getValue(int index) {
		return (AreaValue) this.values.get(index);
	}

	public int size() {
		return this.values.size();
	}

	/** Gives each value its series and index. */
	public void populateValues() {
		for (int i = 0; i < this.values.size(); i++) {
			AreaValue value = this.getValue(i);
			value.setSeries(this.series);
			value.setIndex(i);
		}
	}

	/** The points are worked out while the area is drawn. */
	public void calculatePoints() {
	}

	/** Fills the area under the values with the series color. */
	public void draw(PageWriter writer) {
		writer.setGraphicsMode();
		writer.setFillColor(this.series.getColor());
		for (int i = 0; i < this.values.size(); i++) {
			// Each value writes its own piece of the area, given its index and the count of
			// values.
			this.getValue(i).writeSegment(writer, i, this.values.size());
		}
	}

	/** Draws the series marker at each point, then the series data label. */
	public void drawBorders(PageWriter writer) {
		// The marker check sits in the loop condition, so with no marker the loop ends at once.
		// The points are worked out while drawing, so draw must run before drawBorders.
		for (int i = 0; this.series.getMarker() != null && i < this.values.size(); i++) {
			this.series.getMarker().draw(writer, this.getValue(i).getPointX(), this.getValue(i).getPointY());
		}
		for (int i = 0; this.series.getDataLabel() != null && i < this.values.size(); i++) {
			this.series.getDataLabel().drawLabel(writer, this.getValue(i).getPointX(), this.getValue(i).getPointY(),
					this.getValue(i).getValue(), this.series.getValueFormat(), i, this.series);
		}
	}
}
