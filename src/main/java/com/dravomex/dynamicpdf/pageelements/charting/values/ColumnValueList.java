/*
 * Holds the ColumnValue objects of a ColumnSeries, one per position, and draws them. add ties each
 * value to the series immediately and widens the series' value range and its 0..size-1 position
 * range. populateValues numbers the values afterwards. Drawing happens in two passes: the
 * three-argument draw fills the columns and strokes their borders, and the one-argument draw adds
 * the data labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.util.ArrayList;

/**
 * The values of a column series, one column per position.
 */
public class ColumnValueList {

	private ColumnSeries series;
	private ArrayList columnValues = new ArrayList();

	public ColumnValueList(ColumnSeries series) {
		this.series = series;
	}

	public void add(float value) {
		ColumnValue columnValue = new ColumnValue(value);
		// Unlike the area list, the series is attached here, and populateValues only sets the
		// indexes.
		columnValue.setSeries(this.series);
		this.columnValues.add(columnValue);
		this.series.applyMinValue(value);
		this.series.applyMaxValue(value);
		this.series.applyMinPosition(0F);
		this.series.applyMaxPosition(this.columnValues.size() - 1);
	}

	public ColumnValue getValue(int index) {
		return (ColumnValue) this.columnValues.get(index);
	}

	public int size() {
		return this.columnValues.size();
	}

	/** Numbers the values. */
	public void populateValues() {
		for (int i = 0; i < this.columnValues.size(); i++) {
			ColumnValue value = this.getValue(i);
			value.setIndex(i);
		}
	}

	/**
	 * Draws the columns of this series, the given one of count columns in each position, then
	 * their borders.
	 */
	public void draw(PageWriter writer, int position, int count) {
		// Returns before switching the writer to graphics mode, so an empty series writes nothing
		// at all.
		if (this.columnValues.size() == 0) {
			return;
		}
		writer.setGraphicsMode();
		for (int i = 0; i < this.columnValues.size(); i++) {
			// position and count place this series' column among the count columns that share each
			// position.
			this.getValue(i).draw(writer, i, position, count);
		}
		if (this.series.getBorderColor() != null) {
			writer.setLineWidth(this.series.getBorderWidth());
			writer.setLineStyle(LineStyle.getSolid());
			writer.setStrokeColor(this.series.getBorderColor());
			for (int i = 0; i < this.columnValues.size(); i++) {
				// Columns with a getHeight3 of 0 get no border; the same test skips their labels
				// below.
				if (this.getValue(i).getHeight3() != 0) {
					this.getValue(i).drawBorder(writer);
				}
			}
			// Strokes once after the loop, with the width, solid style and border color set above.
			writer.write_S();
		}
	}

	/** Draws the data labels of the columns. */
	public void draw(PageWriter writer) {
		for (int i = 0; i < this.columnValues.size(); i++) {
			if (this.getValue(i).getHeight3() != 0) {
				this.getValue(i).drawDataLabel(writer, i);
			}
		}
	}
}
