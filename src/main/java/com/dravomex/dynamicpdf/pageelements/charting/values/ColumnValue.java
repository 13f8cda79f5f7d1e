package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

/**
 * ColumnValue represents a single column value in a ColumnSeries.
 */
public class ColumnValue {

	//ColumnValue Variables
	private float value;
	private float left;
	private float top;
	private float width;
	private float height;
	private ColumnSeries series;
	private int index;
	private Color color;
	private BarColumnValuePositionDataLabel dataLabel;

	/**
	 * Initializes a ColumnValue object.
	 * 
	 * @param initializeValue Value of the ColumnValue.
	 */
	ColumnValue(float initializeValue) {

		left = 0.0f;
		top = 0.0f;
		width = 0.0f;
		height = 0.0f;
		value = initializeValue;
	}

	/**
	 * Calculate the actual height of the column representing this ColumnValue.
	 */
	private void computeHeight() {

		// Height is signed: negative values give negative height, so the rectangle extends
		// downward from the base.
		this.height = this.value;

		// Only with clipping on does a positive axis minimum shift the base, so a value at or
		// below the minimum draws nothing. Value 50, min 20, length 300, range 100 gives (50 - 20)
		// * 3 = 90.
		if ((this.series.getYAxis().getMinimum() > 0)
				&& (this.series.getPlotArea().getClipToPlotArea() == true)) {

			if (this.value > this.series.getYAxis().getMinimum()) {
				this.height = this.height - this.series.getYAxis().getMinimum();
			} else {
				this.height = 0.0f;
			}
		}

		// A zero range gives an infinite or NaN height, since float division does not throw.
		this.height = this.height * this.series.getYAxis().getPixelsPerUnit()
				/ this.series.getYAxis().getInterval();
	}

	/**
	 * Reduces the height by the axis maximum when the value lies below it;
	 * otherwise the column gets no height.
	 */
	private void trimHeightToMin() {

		if (this.value < this.series.getYAxis().getMaximum()) {

			this.height = this.height - this.series.getYAxis().getMaximum()
					* this.series.getYAxis().getPixelsPerUnit()
					/ this.series.getYAxis().getInterval();
		} else {
			this.height = 0;
		}
	}

	void drawDataLabel(PageWriter writer, int valuePositionIndex) {
		// The series label is copied in on first use and kept, so later draws keep it even if the
		// series label changes.
		if (this.dataLabel == null) {
			if (this.series.getDataLabel() != null) {
				this.dataLabel = this.series.getDataLabel();
			}
		}
		if (this.dataLabel != null) {
			this.dataLabel.applyChartDefaults(this.series
					.getPlotArea().getChart());

			float x = this.left + width / 2;
			float y = this.top;
			// Location 1 centers the label vertically and 2 puts it at top + height. Any other
			// value keeps the top center.
			switch (this.dataLabel.getLocation().getValue()) {
			case 1:
				x = this.left + width / 2;
				y = this.top + height / 2;
				break;
			case 2:
				x = this.left + width / 2;
				y = this.top + height;
				break;
			}

			boolean verticalData = false;
			if (this.height < 0)
				verticalData = true;

			dataLabel.drawLabelAt(writer, x, y, this.dataLabel.getText(this.value, this.series.getValueFormat(),
					this.series.getXAxis().getLabels().getLabelText(valuePositionIndex), this.series.getName()), false, false,
					verticalData, dataLabel.getLocation());
		}
	}

	int getIndex() {
		return this.index;
	}

	void setIndex(int innerIndex) {
		this.index = innerIndex;
	}

	/**
	 * Write the border of the data point for the column value.
	 * 
	 * @param writer Writes the border around the column.
	 */
	void drawBorder(PageWriter writer) {
		// The outline is inset by half the border width so the stroke stays inside the column. For
		// negative values height is negative, so the insets flip sign.
		if (this.value >= 0) {
			writer.write_re(this.left + this.series.getBorderWidth() / 2.0f,
					this.top + this.series.getBorderWidth() / 2.0f, width
							- this.series.getBorderWidth(), this.height
							- this.series.getBorderWidth());
		} else {
			writer.write_re(this.left + this.series.getBorderWidth() / 2.0f,
					this.top - this.series.getBorderWidth() / 2.0f, width
							- this.series.getBorderWidth(), this.height
							+ this.series.getBorderWidth());
		}
	}

	/**
	 * Clip the top and height of the column to the plot area. A column whose
	 * clipped top falls on its base gets no height.
	 */
	private void clipVertical(float previousTop) {
		if (this.value >= 0) {
			if (this.top < this.series.getPlotArea().getY()) {
				float diff = this.series.getPlotArea().getY() - this.top;
				this.top = this.top + diff;
				this.height = this.height - diff;
				if (this.height < 0) {
					this.height = 0;
				}

				// Tops compare after truncation to int, so a sub-point sliver at the base is
				// dropped.
				if ((int) this.top == (int) previousTop) {
					this.height = 0;
				}
				return;
			}
		}
		if (this.value < 0) {
			if (this.top > this.series.getPlotArea().getY()
					+ this.series.getPlotArea().getHeight()) {
				float difference = this.top
						- (this.series.getPlotArea().getY()
								+ this.series.getPlotArea().getHeight());

				this.top = this.top - difference;
				// Height is negative here, so adding the overshoot shortens the column.
				this.height = this.height + difference;
				if ((int) this.top == (int) previousTop) {
					this.height = 0;
				}
			}


		}
	}

	/**
	 * Compute the left and top values for a column.
	 */
	private void positionColumn(int index, float initialOffset) {

		this.left = this.series.getPlotArea().getX() + width * index
				+ initialOffset + computeOffset();

		this.top = this.series.getPlotArea().getY()
				+ this.series.getPlotArea().getHeight();

		// Without clipping, a positive minimum places the base below the plot bottom by length *
		// min / range. Otherwise the base is raised by the zero ratio of the axis length.
		if (this.series.getYAxis().getMinimum() > 0
				&& this.series.getPlotArea().getClipToPlotArea() == false) {
			this.top = this.top + this.series.getYAxis().getPixelsPerUnit()
					* this.series.getYAxis().getMinimum()
					/ this.series.getYAxis().getInterval();
		} else {
			this.top = this.top - this.series.getYAxis().getPixelsPerUnit()
					* this.series.getYAxis().getIntervalsBelowZero();
		}
	}

	/**
	 * Compute the width of the columns and positions for a given column that is
	 * a part of a series.
	 * 
	 * @param index Index of the column.
	 * @param totalNumberOfColumns Total number of columns for the series.
	 */
	private void layoutColumn(int index, int totalNumberOfColumns) {
		// Slot width is split into n + 1.5 units: each gap before, between and after columns is
		// 0.75 unit. With slot 100 and 2 columns, a unit is 100 / 3.5 ≈ 28.57, index 0 starts
		// 21.43 in, and width becomes 100 - 42.86 = 57.14 before draw divides it by the column
		// count.
		this.width = this.series.getXAxis().getPixelsPerUnit();
		float columnWidth = this.width
				/ (totalNumberOfColumns + 1.5f);
		float initialOffset = 0;

		if (index == 0) {
			initialOffset = columnWidth * (float) 0.75;
		} else {
			initialOffset = index * columnWidth * (float) 1.5 + columnWidth
					* (float) 0.75;
		}
		width = width - columnWidth * (float) 1.5;
		positionColumn(index, initialOffset);
	}

	/**
	 * Calculate the offset required to position columns properly.
	 * 
	 * @return Column offset for a given series in a set of series.
	 */
	private float computeOffset() {
		float offset = this.series.getXAxis().getPaddingIntervals()
				* this.series.getXAxis().getPixelsPerUnit() - this.series.getXAxis().getPixelsPerUnit() / 2;

		return offset;
	}

	/**
	 * Draw the column for the value.
	 * 
	 * @param writer PageWriter that will write out file pathing commands.
	 * @param index Index position of the ColumnValue for drawing.
	 * @param offset Position of the column within its group, in column widths.
	 * @param totalNumberOfColumns Total columns in the series.
	 */
	void draw(PageWriter writer, int index, int offset,
			int totalNumberOfColumns) {

		// Height must exist before layout, and top is moved by height only after left and base are
		// fixed.
		computeHeight();
		layoutColumn(index, totalNumberOfColumns);
		width = width / (float) totalNumberOfColumns;
		left = left + offset * width;
		// Base line kept so clipping can detect a column clipped down to nothing.
		float previousTop = this.top;
		this.top = this.top - height;
		if (this.series.getYAxis().getMinimum() < 0
				&& this.series.getYAxis().getMaximum() < 0
				&& this.series.getPlotArea()
						.getClipToPlotArea()) {
			// Only for an axis that lies wholly below zero, with clipping on.
			trimHeightToMin();
		}
		if (this.series.getPlotArea().getClipToPlotArea()) {
			clipVertical(previousTop);
		}

		// A zero-height column skips the fill, and the series color is cached only when a fill
		// happens.
		if (this.height != 0) {
			if (this.color == null) {
				this.color = this.series.getColor();
			}
			writer.setFillColor(this.color);
			writer.write_re(left, top, width, height);
			writer.write_f();
		}
	}

	/**
	 * Set the column series of which the value is a part of.
	 * 
	 * @param columnSeries Column Series object associated with the ColumnValue
	 * type.
	 */
	void setSeries(ColumnSeries columnSeries) {
		this.series = columnSeries;
	}

	ColumnSeries getSeries() {
		return this.series;
	}

	/**
	 * Height of the column.
	 */
	float getHeight3() {
		return this.height;
	}

	/**
	 * Gets the color of the column value.
	 */
	public Color getColor() {
		return this.color;
	}

	/**
	 * Gets the draw label of the data point for the column value.
	 */
	public BarColumnValuePositionDataLabel getDataLabel() {
		return this.dataLabel;
	}

	/**
	 * Value of the column, float type.
	 */
	public float getValue() {
		return this.value;
	}

	/**
	 * Set the color of the column value.
	 */
	public void setColor(Color newColor) {
		this.color = newColor;
	}

	/**
	 * Set the draw label of the data point for the column value.
	 */
	public void setDataLabel(BarColumnValuePositionDataLabel newDataLabel) {
		this.dataLabel = newDataLabel;
	}

}
