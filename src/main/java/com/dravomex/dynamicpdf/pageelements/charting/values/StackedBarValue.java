package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.text.DecimalFormat;

/**
 * Represents a single Stacked Bar of a Bar Series Element on a Bar Chart.
 */
public class StackedBarValue {
	private StackedBarSeriesElement series;
	private BarColumnValuePositionDataLabel dataLabel;
	private Color color;
	private int index;
	private float value;
	private float x = 0.0f;
	private float y = 0.0f;
	private float width = 0.0f;
	private float endX = 0.0f;
	private float cumulativeValue;
	private float height = 0.0f;

	/**
	 * Initializes a new instance of the <code>StackedBarValue</code> class with the
	 * specified <code>Float value</code>.
	 *
	 * @param value
	 *            The value for the new <code>StackedBarValue</code>.
	 */
	StackedBarValue(float value) {
		this.value = value;
	}

	/**
	 * Clips the Width
	 *
	 * @param clipwidthDecrement
	 *            The Width To Decrement from the width
	 */
	private void clipWidth(float clipwidthDecrement) {
		boolean helper_2440 = false;
		if (this.value >= 0) {
			if (this.x + this.width > series.getPlotArea().getX()
					+ series.getPlotArea().getWidth()) {
				float tmpwidth = (this.x + this.width)
						- (series.getPlotArea().getX() + series.getPlotArea()
								.getWidth());
				this.width -= tmpwidth;
				// Both sides are truncated to int. If adding the remaining width does not move
				// past the integer part of the decrement, the bar is treated as empty. Example:
				// decrement 100.5 and width 0.3 both give 100.
				if (new Float(this.width + clipwidthDecrement).intValue() == new Float(
						clipwidthDecrement).intValue()) {
					this.width = 0;
					helper_2440 = true;
				}
			}
		}
		if ((helper_2440 == false) && this.value < 0
				&& this.x + this.width < series.getPlotArea().getX()) {
			// For negative values the width is negative. This sets it so the bar ends exactly at
			// the left edge of the plot area.
			this.width = series.getPlotArea().getX() - (this.x + this.width)
					+ this.width;
			if (new Float(this.width + clipwidthDecrement).intValue() == new Float(
					clipwidthDecrement).intValue()) {
				this.width = 0;
			}
		}
	}

	private void computeOrigin(int index, float dY) {
		boolean helper_2441 = false;
		this.x = series.getPlotArea().getX();
		// When clipping is off and the axis minimum is above zero, x moves left so that zero lies
		// before the plot area. Example: length 200, min 10 and range 50 move x back by 40.
		if (series.getXAxis().getMinimum() > 0
				&& !series.getPlotArea().getClipToPlotArea()) {
			this.x -= (series.getXAxis().getPixelsPerUnit() * series
					.getXAxis().getMinimum())
					/ series.getXAxis().getInterval();
			helper_2441 = true;
		}

		if (helper_2441 == false) {
			this.x += series.getXAxis().getPixelsPerUnit()
					* series.getXAxis().getIntervalsBelowZero();

		}

		// y is measured up from the bottom of the plot area. Example: plot Y 0, height 300, bar
		// height 40, index 1, dY 10 and offset 60 give 190.
		this.y = series.getPlotArea().getY()
				+ series.getPlotArea().getHeight()
				- ((this.height * index) + dY + computeOffset());

	}

	/**
	 * Layouts out the Y offset For the Outer Bars
	 *
	 * @param totalSeriesElements
	 *            The number of Series Elements
	 */
	private void layoutBar(int index, int totalSeriesElements) {
		boolean helper_2442 = false;
		this.height = series.getYAxis().getPixelsPerUnit();
		// The category height is split into totalSeriesElements + 1.5 units: 0.75 unit of margin
		// at each end, and each element's band is spaced 1.5 units apart. Example: height 100 with
		// 2 elements gives a unit of about 28.57, a first dY of about 21.43 and a remaining height
		// of about 57.14.
		float availableSpace = this.height / ((float) totalSeriesElements + 1.5f);
		float dY = 0;
		if (index == 0) {
			dY = 0.75f * availableSpace;
			helper_2442 = true;
		}
		if (helper_2442==false) {
			dY = (availableSpace * (1.5f) * index) + (0.75f * availableSpace);
		}
		// This is the height without the two 0.75-unit margins. drawBar later divides it by the
		// number of series elements.
		this.height = this.height - (1.5f * availableSpace);
		computeOrigin(index, dY);
	}

	/**
	 * Computes the Bars Width
	 *
	 * @param previousValue
	 *            The bar value preceeding this Bar
	 */
	private void computeWidth(StackedBarValue previousValue, int index) {
		boolean helper_2443 = false;
		// Width starts in value units and is scaled by length / range. Example: value 30, min 10,
		// length 200 and range 50 give (30 - 10) * 200 / 50 = 80.
		this.width = this.value;

		if ((series.getXAxis().getMinimum() > 0) && (index == 0)
				&& series.getPlotArea().getClipToPlotArea()) {
			if (this.value > series.getXAxis().getMinimum()) {
				this.width -= series.getXAxis().getMinimum();
				this.width = (this.width * series.getXAxis()
						.getPixelsPerUnit())
						/ series.getXAxis().getInterval();
			} else {
				this.width = 0;
				helper_2443 = true;
			}
			this.cumulativeValue = this.value;
			helper_2443 = true;
		}
		// cumulativeValue is only set in the clipped, positive-minimum branches here and in
		// adjustStart; elsewhere it keeps its earlier value.
		float prevValue;
		if (helper_2443 == false) {
			if ((series.getXAxis().getMinimum() > 0) && (index > 0)
					&& series.getPlotArea().getClipToPlotArea()) {
				if (previousValue != null) {
					prevValue = previousValue.getCumulativeValue();
				} else {
					prevValue = 0;
				}
				// Only the part of the stack above the axis minimum is drawn. If the stack is
				// still below the minimum after this bar, the width is 0.
				if (series.getXAxis().getMinimum() >= prevValue) {
					this.width -= (series.getXAxis().getMinimum() - prevValue);
					if (this.width > 0) {
						this.width = (this.width * series
								.getXAxis().getPixelsPerUnit())
								/ series.getXAxis()
										.getInterval();
						helper_2443 = true;
					}
					if (helper_2443==false) {
						this.width = 0;
					}
				} else {
					this.width = (this.width * series
							.getXAxis().getPixelsPerUnit())
							/ series.getXAxis().getInterval();

				}
				this.cumulativeValue = prevValue + this.value;
				helper_2443 = true;
			}
		}
		if (helper_2443==false) {
			this.width = (this.width * series.getXAxis()
					.getPixelsPerUnit())
					/ series.getXAxis().getInterval();

		}

	}

	/**
	 * Draws the Bar
	 *
	 * @param writer
	 *            the writer to write to
	 * @param previousValue
	 *            the previous bar value
	 * @param vertMultiplier
	 *            the multiplier to increase the vertical Distance move by
	 */
	private void drawBar(PageWriter writer,
			StackedBarValue previousValue, int vertMultiplier,
			int numberOfSeriesElements, int seriesElementPosition, int index) {
		boolean helper_2444 = false;
		this.height = this.height / numberOfSeriesElements;
		if (previousValue != null) {
			if (series.getXAxis().getMinimum() < 0
					&& series.getXAxis().getMaximum() < 0
					&& series.getPlotArea().getClipToPlotArea()) {
				adjustStart(previousValue, index);
			}
			// Bars stack end to end: each bar starts where the previous one ended. endX holds the
			// running end offset from the origin.
			x += previousValue.getEndX();
			if (series.getPlotArea().getClipToPlotArea()) {
				clipWidth(previousValue.getEndX());
				helper_2444 = true;
			}
		}
		if (helper_2444==false) {
			if (series.getXAxis().getMinimum() < 0
					&& series.getXAxis().getMaximum() < 0
					&& series.getPlotArea().getClipToPlotArea()) {
				adjustStart(previousValue, index);
			}
			if (series.getPlotArea().getClipToPlotArea()) {
				clipWidth(0);
				helper_2444 = true;
			}
		}
		this.endX = this.width;
		y -= this.height + (vertMultiplier * this.height);
		// Bars with zero width are not filled. A missing color is taken from the series and
		// stored, so this value keeps that color afterwards.
		if (this.width != 0) {
			if (this.color == null) {
				color = series.getColor();
			}
			writer.setFillColor(color);
			writer.write_re(x, y, width, height);
			writer.write_f();
		}
		if (previousValue != null){
			endX += previousValue.getEndX();
		}
	}

	/**
	 * Adjust the X Location and widths based on Previous Value, and Margin Position
	 *
	 * @param previousValue The original Previous Value
	 * @param index Index of the bar
	 */
	private void adjustStart(StackedBarValue previousValue, int index){
		// Only called when the whole axis is negative. max is below zero, so x moves left by max *
		// length / range.
		this.x += series.getXAxis().getMaximum()
				* series.getXAxis().getPixelsPerUnit()
				/ series.getXAxis().getInterval();
		if (index == 0) {
			cumulativeValue = value;
			if (this.value < series.getXAxis().getMaximum()) {
				this.width -= series.getXAxis().getMaximum()
						* series.getXAxis().getPixelsPerUnit()
						/ series.getXAxis().getInterval();

			} else {
				width = 0;
			}
		} else if (index > 0) {
			if (previousValue != null) {
				float oldCumulativeValue = previousValue.cumulativeValue;
				this.cumulativeValue = previousValue.getCumulativeValue()
						+ this.value;
				// If the previous bar was clipped away, this bar gets only the part of the running
				// total that lies past max.
				if (previousValue.getWidth() == 0
						&& this.value + oldCumulativeValue < series.getXAxis().getMaximum()) {
					this.width = ((this.value + oldCumulativeValue) * series
							.getXAxis().getPixelsPerUnit())
							/ series.getXAxis().getInterval()
							- (series.getXAxis().getMaximum()
									* series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval());
				} else if (previousValue.getWidth() == 0
						&& oldCumulativeValue + this.value > series.getXAxis().getMaximum()) {
					this.width = 0;
				}
			} else {
				cumulativeValue = value;
				if (this.value < series.getXAxis().getMaximum()) {
					this.width -= series.getXAxis().getMaximum() * series.getXAxis().getPixelsPerUnit()
							/ series.getXAxis().getInterval();
				} else {
					width = 0;
				}
			}
		}
	}

	/**
	 * Computes the vertical offset of the bar
	 *
	 * @return Returns the offset
	 */
	private float computeOffset() {
		// Example: category position 2 with category height 40 gives 80 - 20 = 60.
		return series.getYAxis().getPaddingIntervals()
				* series.getYAxis().getPixelsPerUnit() - series.getYAxis().getPixelsPerUnit() / 2.0f;
	}

	/**
	 * Gets the Series Element that owns This Value
	 *
	 * @return Returns The Series Element
	 */
	StackedBarSeriesElement getSeries() {
		return series;
	}

	/**
	 * Sets the Index for the bar
	 *
	 * @param i
	 *            The index for the bar
	 */
	void setIndex(int i) {
		this.index = i;
	}

	/**
	 * Draws the Border for the bar
	 *
	 * @param page
	 *            The page to write to
	 */
	void drawBorder(PageWriter page) {
		boolean helper_2455 = false;
		// Positive bars are inset by half the border width on every side, so the stroke stays
		// inside the filled area.
		if (value >= 0) {
			page.write_re(
					x + (series.getBorderWidth() / 2.0f),
					y + (series.getBorderWidth() / 2.0f),
					width - series.getBorderWidth(),
					height - series.getBorderWidth());
			helper_2455 = true;
			page.write_S();
		}
		if (helper_2455==false) {

			// For negative widths, this x and width inset both ends by half the border width.
			page.write_re(
					x - (series.getBorderWidth() / 2.0f),
					y + (series.getBorderWidth() / 2.0f),
					width + series.getBorderWidth(),
					height - series.getBorderWidth());
			page.write_S();

		}
	}

	/**
	 * Renders the Data Label
	 *
	 * @param writer
	 *            Writer for the Data Label
	 * @param position
	 *            Position for the Data Label
	 */
	void drawDataLabel(PageWriter writer, int position) {
		// A missing per-value label falls back to the series label, and that label is then kept on
		// this value.
		if ((dataLabel == null) && (series.getDataLabel() != null)) {
			dataLabel = series.getDataLabel();
		}
		if (dataLabel != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(dataLabel.getPrefix());
			if (dataLabel.getShowValue()) {
				DecimalFormat df = new DecimalFormat(
						series.getValueFormat());
				sb.append(df.format(value));
			}
			if (dataLabel.getShowPosition()) {
				// A separator is written only between parts that are actually shown.
				if (dataLabel.getShowValue()) {
					sb.append(dataLabel.getSeperator());
				}
				sb
						.append(new StringBuffer()
								.append(" ")
								.append(
										series.getYAxis().getLabels()
												.getLabelText(position)).toString());
			}
			if (dataLabel.getShowSeries()) {
				if (dataLabel.getShowPosition()
						|| dataLabel.getShowValue()) {
					sb.append(dataLabel.getSeperator());
				}
				sb.append(new StringBuffer().append(" ").append(
						series.getName()).toString());
			}
			sb.append(dataLabel.getSuffix());
			dataLabel.applyChartDefaults(
					series.getPlotArea().getChart());
			DataLabelLocation overriddenLocation = dataLabel
					.getLocation();
			// DEFAULT is drawn as MIDDLE. Location value 0 leaves the label at x + width, 1
			// centres it along the bar, and 2 moves it back to x.
			if (overriddenLocation == DataLabelLocation.DEFAULT) {
				overriddenLocation = DataLabelLocation.MIDDLE;
			}
			float labelTextX = x + width;
			float labelTextY = y + ((height) / 2);
			switch (overriddenLocation.getValue()) {
			case 0:
				break;
			case 1:
				labelTextX -= width / 2;
				break;
			case 2:
				labelTextX -= width;
				break;
			}
			boolean showContainer = false;
			if (height < 0) {
				showContainer = true;
			}
			dataLabel
					.drawLabelAt(
							writer,
							labelTextX,
							labelTextY,
							sb.toString(), true,
							true, showContainer, overriddenLocation);
		}
	}

	/**
	 * Gets the width
	 *
	 * @return Returns the width
	 */
	float getWidth() {
		return width;
	}

	/**
	 * @return Returns the index.
	 */
	int getIndex() {
		return index;
	}

	/**
	 * @return Returns the cumulativeValue.
	 */
	float getCumulativeValue() {
		return cumulativeValue;
	}

	/**
	 * Renders the bar
	 *
	 * @param writer
	 *            The writer to write to
	 * @param previousBarValue
	 *            The preceeding bar value
	 * @param seriesElementPosition
	 *            The position of the series element
	 * @param renderPositionIndex
	 *            The multiplier for the vertical distance of the bar
	 * @param numberOfSeriesElements
	 *            The number of series elements in this chart
	 * @param barIndex
	 *            The index of the bar
	 */
	void render(PageWriter writer,
			StackedBarValue previousBarValue, int seriesElementPosition,
			int renderPositionIndex, int numberOfSeriesElements,
			int barIndex) {
		// Order matters: computeWidth sets this bar's cumulativeValue, which the next bar in the
		// stack reads, and layoutBar must set height, x and y before drawBar divides height and
		// offsets x.
		computeWidth(previousBarValue, barIndex);

		layoutBar(seriesElementPosition, numberOfSeriesElements);
		drawBar(writer, previousBarValue,
				renderPositionIndex, numberOfSeriesElements,
				seriesElementPosition, barIndex);
	}

	/**
	 * Sets a reference to the Series Element
	 *
	 * @param stackedBarSeriesElement
	 *            The reference to the Series the data point belongs to
	 */
	void setSeries(StackedBarSeriesElement stackedBarSeriesElement) {
		this.series = stackedBarSeriesElement;
	}

	/**
	 * Gets the end x label
	 *
	 * @return Returns the EndX
	 */
	float getEndX() {

		return endX;
	}

	/**
	 * Gets the Color for the Bar Value
	 *
	 * @return Returns the Color for the Bar Value
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Gets the Data Label for the Bar Value
	 *
	 * @return Returns the Data Label for the Bar Value
	 */
	public BarColumnValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Gets the Value for the Bar Value
	 *
	 * @return Returns the Value for the Bar Value
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Sets the Color for the Bar Value, Overrides the SeriesElements' Color
	 *
	 * @param color
	 *            The Color for the Bar Value, Overrides the SeriesElements'
	 *            Color
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Sets the Data Label for the Bar Value, Overrides the SeriesElements' Data
	 * Label
	 *
	 * @param dataLabel
	 *            The Data Label for the Bar Value, Overrides the
	 *            SeriesElements' Data Label
	 */
	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
}
