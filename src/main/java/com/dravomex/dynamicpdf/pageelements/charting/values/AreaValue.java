package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

/**
 * One point of an area series. It holds the data value, its index, and the pixel positions that
 * are set while the series is written.
 */
public class AreaValue {

	private float startX = 0f;

	float getStartX() {
		return startX;
	}

	void setStartX(final float value) {
		startX = value;
	}

	private float startY = 0f;

	float getStartY() {
		return startY;
	}

	void setStartY(final float value) {
		startY = value;
	}

	private float pointX = 0f;

	float getPointX() {
		return pointX;
	}

	void setPointX(final float value) {
		pointX = value;
	}

	private float pointY = 0f;

	float getPointY() {
		return pointY;
	}

	void setPointY(final float value) {
		pointY = value;
	}

	/**
	 * Specifies the y-axis point associated with this value.
	 */
	private float value;

	public float getValue() {
		return value;
	}

	/**
	 * Specifies this segment index relative to it's series.
	 */
	private int index;

	private float offsetY = 0f;

	float getOffsetY() {
		return offsetY;
	}

	void setOffsetY(final float value) {
		offsetY = value;
	}

	/**
	 * Specifies the associated value data label.
	 */
	private ValuePositionDataLabel dataLabel;

	private float offsetX = 0f;

	float getOffsetX() {
		return offsetX;
	}

	void setOffsetX(final float value) {
		offsetX = value;
	}

	private float anchorX = 0f;

	float getAnchorX() {
		return anchorX;
	}

	void setAnchorX(final float value) {
		anchorX = value;
	}

	private float anchorY = 0f;

	float getAnchorY() {
		return anchorY;
	}

	void setAnchorY(final float value) {
		anchorY = value;
	}

	/**
	 * Specifies the owner series.
	 */
	private AreaSeries series;

	AreaSeries getSeries() {
		return series;
	}

	void setSeries(final AreaSeries series) {
		this.series = series;
	}

	void setIndex(final int value) {
		index = value;
	}

	int getIndex() {
		return index;
	}

	void writeSegment(final PageWriter out, final int seriesIndex,
			final int seriesLength) {
		final PlotArea plotArea = series.getPlotArea();
		final XAxis xAxis = series.getXAxis();
		final YAxis yAxis = series.getYAxis();

		// Holds the x axis pixels per unit. Each index moves the point right by this amount.
		final float xAxisMinimum = xAxis.getPixelsPerUnit();
		// Whether these resources are null selects between the alternate path variants below.
		final Resource[] resources = StackedLineValue.getResources();
		final float pixelsPerUnit = yAxis.getPixelsPerUnit();

		// multiplier, get it in pixels
		float height = value * pixelsPerUnit / yAxis.getInterval();

		// where it should stop when it has reached the top
		final float topY = plotArea.getHeight() + plotArea.getY() - height;

		// point x and y will be at the index away from the initial location on
		// the x axis, and at the y where the values bottom is
		final float pointX = seriesIndex * xAxisMinimum
				+ (plotArea.getX() + xAxis.getTickOffset() * xAxisMinimum);
		// Shifts the point by the axis minimum in pixels. For example, minimum 10, pixelsPerUnit 5
		// and interval 10 move it down 5.
		final float pointY = topY + pixelsPerUnit
				* yAxis.getMinimum() / yAxis.getInterval();

		setPointX(pointX);
		setPointY(pointY);

		// The first value opens the path on the baseline at the first x, then lines up to its
		// point. With length 1, both this block and the closing block run.
		if (seriesIndex == 0) {
			// move to the starting point, the origin X offset by the interval
			// offset
			out.write_m_(plotArea.getX()
							+ xAxis.getTickOffset() * xAxisMinimum, topY
							+ height);

			// line to the next point
			out.write_l_(pointX, pointY);
			if (resources == null) {
				out.write_l_(pointX, pointY);
			}
		} else {
			// not the first point, just line to the next point
			out.write_l_(pointX, pointY);
		}
		// The last value drops to the baseline. pointX - seriesIndex * xAxisMinimum returns to the
		// first x, and the fill closes the area. Calls must run from 0 to seriesLength - 1 on the
		// same writer.
		if (seriesIndex == seriesLength - 1) {
			// last point, line to the bottom
			out.write_l_(pointX, topY + height);

			// close path
			out.write_l_(pointX - seriesIndex * xAxisMinimum, topY + height);
			out.write_f();
		}
	}

	void writeStackedSegment(final PageWriter out, final int seriesIndex,
			final int seriesLength, final AreaValue nextValue) {
		final PlotArea plotArea = series.getPlotArea();
		final Resource[] resources = StackedLineValue.getResources();
		
		float height = 0;
		float nextHeight = 0;
		
		// x where the line crosses the upper bound of the plot area
		float topX = 0;
		final XAxis xAxis = series.getXAxis();
		final YAxis axis = series.getYAxis();

		final float yAxisMinimum = axis.getMinimum();
		final float xAxisMinimum = xAxis.getPixelsPerUnit();
		final float pixelsPerUnit = axis.getPixelsPerUnit();
		final float yAxisMaximum = axis.getMaximum();

		// Offsets from the first x of this point and the next, one axis step apart.
		final float startX = seriesIndex * xAxisMinimum;
		final float endX = (seriesIndex + 1) * xAxisMinimum;

		// var to keep track of where its gonna be moved to
		float moveToX = 0;

		// With a positive minimum, heights are measured from the minimum. When resources are null,
		// they are measured from zero instead.
		if (yAxisMinimum > 0) {
			// set this height
			height = (value - yAxisMinimum) * pixelsPerUnit
					/ axis.getInterval();

			// next height is a multiplier of the value of this value, next
			// y value is where this value is high up
			nextHeight = (nextValue.getValue() - yAxisMinimum)
					* pixelsPerUnit / axis.getInterval();

			if (resources == null) {
				height = value * pixelsPerUnit / axis.getInterval();
				nextHeight = nextValue.getValue() * pixelsPerUnit
						/ axis.getInterval();
			}
		} else {
			// get the height of this bar, multiplied by how high this value is
			// supposed to be
			height = value * pixelsPerUnit / axis.getInterval();

			// next height is a multiplier of the value of this value, next
			// y value is where this value is high up
			nextHeight = nextValue.getValue() * pixelsPerUnit
					/ axis.getInterval();
		}

		// where it should stop when it has reached the top
		float topY = plotArea.getHeight() + plotArea.getY() - height
				- axis.getIntervalsBelowZero() * pixelsPerUnit;

		// var to keep track of where its gonna be moved to
		moveToX = plotArea.getX() + xAxis.getTickOffset()
				* xAxisMinimum + startX;

		// next point y, this depends on the next value
		final float nextY = plotArea.getHeight() + plotArea.getY()
				- nextHeight - axis.getIntervalsBelowZero() * pixelsPerUnit;

		// next point x, one step further along the x axis
		final float nextXMin = plotArea.getX()
				+ xAxis.getTickOffset() * xAxisMinimum + endX;

		// set this pixel location in the next point, for use when drawing that
		// segment
		nextValue.setPointX(nextXMin);
		// Stores the pixel position of the next value for later use. This call also stores its own
		// position just below.
		nextValue.setPointY(nextY);

		setPointX(moveToX);
		setPointY(topY);

		// compute the intercepted points of the line that interects with the 0
		// line and the max line

		final float bottom = plotArea.getHeight() + plotArea.getY();
		final float top = plotArea.getY();
		float lastBottomX = 0;

		// intercepted point for the lower line
		lastBottomX = interpolateX(moveToX, topY, nextXMin, nextY, lastBottomX,
				bottom);

		// Stays 0 when both values lie below the minimum or both lie above the maximum, so no edge
		// is drawn for this step. The checks below run in sequence, so when more than one matches,
		// the later one wins.
		int drawPoint = 0;

		// which ever goes over the first point
		// others will be linked to the next value or next point

		if (value < yAxisMinimum && nextValue.getValue() >= yAxisMinimum
				&& nextValue.getValue() <= yAxisMaximum) {
			// this value is below the minimum but the next point is within
			// bounds
			drawPoint = 1;
		}

		if (value >= yAxisMinimum && value <= yAxisMaximum
				&& nextValue.getValue() >= yAxisMinimum
				&& nextValue.getValue() <= yAxisMaximum) {
			// top and next point are both within bounds
			drawPoint = 2;
		}

		if (value >= yAxisMinimum && value <= yAxisMaximum
				&& nextValue.getValue() < yAxisMinimum) {
			// this value is within bounds but the next point is below the
			// minimum
			drawPoint = 3;
		}

		if (value < yAxisMinimum && nextValue.getValue() > yAxisMaximum) {
			// the case where this value is less than the minimum but the next
			// value is over max
			drawPoint = 4;

			// continue the line at max bounds
			topX = interpolateX(moveToX, topY, nextXMin, nextY, 0, top);
		}

		if (value > yAxisMaximum && nextValue.getValue() < yAxisMinimum) {
			// this value is over max but the next value is below the minimum
			drawPoint = 7;

			// continue the line at max bounds
			topX = interpolateX(moveToX, topY, nextXMin, nextY, topX, top);
		}

		if (value >= yAxisMinimum && value <= yAxisMaximum
				&& nextValue.getValue() > yAxisMaximum) {
			// continue the line to max bounds
			topX = interpolateX(moveToX, topY, nextXMin, nextY, topX, top);

			drawPoint = 5;
		}

		if (value > yAxisMaximum && nextValue.getValue() >= yAxisMinimum
				&& nextValue.getValue() <= yAxisMaximum) {
			// this upper point is over but the next point is below or same as
			// this
			topX = interpolateX(moveToX, topY, nextXMin, nextY, topX, top);

			drawPoint = 6;
		}

		if (seriesIndex == 0) {
			// first point
			// this X and Y
			// initial move to , might have to simulate the background rect

			if (value > yAxisMaximum) {
				// move to 0, 0 and line up to 0,MAX and then to point
				out.write_m_(plotArea.getX(), plotArea.getY()
								+ plotArea.getHeight());

				// write to max position
				out.write_l_(plotArea.getX(), plotArea.getY());

				// now write to the point
				if (resources == null) {
					out.write_m_(plotArea.getX()
									+ xAxis.getTickOffset()
									* xAxisMinimum, topY + height);
				}
			} else {
				// write m, to the point
				out.write_m_(plotArea.getX()
								+ xAxis.getTickOffset()
								* xAxisMinimum, topY + height);
			}
		}

		if (drawPoint == 1) {
			if (nextValue.getValue() == yAxisMinimum) {
				// next value lies on the lower bound
				out.write_l_(lastBottomX, bottom);
			}
			// When resources are null, this also runs for a next value that sits on the minimum,
			// after the line above.
			if (nextValue.getValue() != yAxisMinimum || resources == null) {
				// passing just below the lower bound, then line to next point
				out.write_l_(plotArea.getX(), bottom);
				out.write_l_(lastBottomX, bottom);
				out.write_l_(nextXMin, nextY);
			}
		}

		if (drawPoint == 2) {
			// line to next point
			out.write_l_(moveToX, topY);
			out.write_l_(nextXMin, nextY);
		}

		if (drawPoint == 3) {
			// out of lower bounds
			out.write_l_(moveToX, topY);
			out.write_l_(lastBottomX, bottom);
		}

		if (drawPoint == 4) {
			// from below the lower bound up to the upper bound
			out.write_l_(lastBottomX, bottom);
			out.write_l_(topX, top);
		}

		if (drawPoint == 7) {
			// from the upper bound down to the lower bound
			out.write_l_(topX, top);
			out.write_l_(lastBottomX, bottom);
		}

		if (drawPoint == 5) {
			// within bounds but the next point is over the upper bound
			out.write_l_(moveToX, topY);
			out.write_l_(topX, top);
		}

		if (drawPoint == 6) {
			// point was over it
			if (nextValue.getValue() == yAxisMaximum) {
				// connect to upper point
				out.write_l_(topX, top);
				if (resources == null) {
					out.write_l_(topX, top);
					out.write_l_(nextXMin, nextY);
				}
			} else {
				// connect to the upper point and then to the next point
				out.write_l_(topX, top);
				out.write_l_(nextXMin, nextY);
			}
		}

		// Each call draws the edge toward nextValue, so the last value never gets its own call.
		// The path is therefore closed here, one index early. Calls must run in order from 0 to
		// seriesLength - 2 with a non-null nextValue.
		if (seriesIndex == seriesLength - 2) {
			// will draw to the next point and then close to 0 and 0
			// but if this bar is max in value
			// remake the back rect area
			if (nextValue.getValue() > yAxisMaximum) {
				// close the back area where back area was initilly opened
				out.write_l_(nextXMin, plotArea.getY());
				out.write_l_(nextXMin, plotArea.getY()
								+ plotArea.getHeight());
				out.write_l_(nextXMin - (seriesIndex + 1)
						* xAxisMinimum, nextY + nextHeight);
				out.write_f();
				if (resources != null) {
					// done
					return;
				}
			}

			// close the point
			out.write_l_(nextXMin, nextY + nextHeight);
			// nextXMin - (seriesIndex + 1) * xAxisMinimum equals the x of the first point, so the
			// fill runs back along the baseline to where the path started.
			out.write_l_(nextXMin - (seriesIndex + 1)
					* xAxisMinimum, nextY + nextHeight);
			out.write_f();
		}
	}

	/**
	 * Interpolates a value for linear equation y=mx + b where m is the slope.
	 * 
	 * @param x1
	 *            The x coordinate of the first point.
	 * @param y1
	 *            The y coordinate of the first point.
	 * @param x2
	 *            The x coordinate of the second point.
	 * @param y2
	 *            The y coordinate of the second point.
	 * @param b
	 *            Unused.
	 * @param y
	 *            The y value to interpolate.
	 * @return Returns the interpolated x value.
	 */
	private float interpolateX(final float x1, final float y1,
			final float x2, final float y2, final float b, final float y) {
		// Solves the line through (x1, y1) and (x2, y2) for x at the given y; b is never read. For
		// example, (0, 100) to (10, 50) at y = 80 gives m = -5 and x = 4. Float division means
		// equal y1 and y2 yield an infinite or NaN result rather than an exception.
		final float m = (y2 - y1) / ((x2 - x1) / 1);
		return (y - y1) / m + x1;
	}

	/**
	 * Constructor for the AreaValue class.
	 * @param val
	 *            The domain value of the area value.
	 * @param valuePositionDataLabel
	 *            The value data label position.
	 */
	AreaValue(final float val,
			final ValuePositionDataLabel valuePositionDataLabel) {
		dataLabel = valuePositionDataLabel;
		value = val;
	}

	/**
	 * Constructor for the AreaValue class.
	 * @param val
	 *            The domain value of the area value.
	 */
	AreaValue(final float val) {
		value = val;
	}

	/**
	 * @return Returns the dataLabel.
	 */
	public ValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * @param dataLabel
	 *            The dataLabel to set.
	 */
	public void setDataLabel(final ValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}
}
