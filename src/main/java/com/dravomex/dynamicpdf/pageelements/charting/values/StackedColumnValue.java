/*
 * Lays out and paints one segment of a stacked column chart by turning its data value into a pixel
 * rectangle. render runs computeHeight, then layoutSegment (which calls placeSegment), then
 * paintSegment, which may trim the rectangle through clipSegment or adjustForAxis before filling
 * it. Each segment reads the segment below it through getOffset, getBaseHeight, getHeight4 and
 * getY3, so a stack is rendered bottom to top with the previous segment passed in. drawBar and
 * drawDataLabel reuse the geometry that render leaves in the fields, so they only make sense after
 * render.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.text.DecimalFormat;

/**
 * Represents a value in a stacked column series.
 * <br/><br/>
 * StackedColumnValue represents the different values in a StackedColumnSeriesElement
 * series.
 *
 */
public class StackedColumnValue {

	private float x = 0.0f;
	private float y = 0.0f;
	private float height = 0.0f;
	private float width = 0.0f;
	/**
	 * Pixel height of this segment plus every segment below it. The next segment in the stack
	 * subtracts it from y to find where it starts.
	 */
	private float baseHeight = 0.0f;
	private Color fillColor;
	private StackedColumnSeriesElement series;
	private float value;
	private BarColumnValuePositionDataLabel dataLabel;
	private int index;
	/**
	 * Running data total at the top of this segment. It is set only on the clipping paths, and the
	 * next segment reads it as its bottom.
	 */
	private float offset;
	
	/**
	 * Creates a new instance of the StackedColumnValue class.
	 */
	StackedColumnValue(float value) {
		this.value = value;
	}	
	
	private void clipSegment(float adjYasNumber) {
		if (value >= 0) {
			if (y < series.getPlotArea().getY()) {
				float diff = series.getPlotArea().getY() - y;
				y += diff;
				height -= diff;
				if (height < 0) {
					height = 0;
				}
                // Compares truncated pixel positions. If clipping moved the top down to the
                // segment's original bottom edge, nothing is left to draw.
                if ((new Float(y)).intValue() == (new Float(adjYasNumber)).intValue()) {
                	height = 0;
                }
			}
		}
		// A negative segment extends downward, so it is trimmed where it passes the bottom edge of
		// the plot area.
		if (value < 0 && y > series.getPlotArea().getY() + series.getPlotArea().getHeight()) {
			float diff = y - (series.getPlotArea().getY() + series.getPlotArea().getHeight());
			y -= diff;
			height += diff;
			
	        if ((new Float(y)).intValue() == (new Float(adjYasNumber)).intValue()) {
	        	height = 0;
	        }
		}
	}
	
	
	private void placeSegment(int index, float newOffset) {
		// Here width is already the reduced bar width from layoutSegment, so index * width steps
		// across categories in bar widths.
		this.x = series.getPlotArea().getX() + this.width * index + newOffset + computeBarOffset();
		
		// Starts at the plot's bottom edge and moves to the zero line, or to the shifted baseline
		// when the axis starts above zero.
		this.y = series.getPlotArea().getY() + series.getPlotArea().getHeight();
		if (series.getYAxis().getMinimum() > 0) {
			if (!series.getPlotArea().getClipToPlotArea()) {
				this.y += (series.getYAxis().getPixelsPerUnit() * series.getYAxis().getMinimum()) / series.getYAxis().getInterval();
			} else {
				this.y -= series.getYAxis().getPixelsPerUnit() * series.getYAxis().getIntervalsBelowZero();
			}
		} else {
			this.y -= series.getYAxis().getPixelsPerUnit() * series.getYAxis().getIntervalsBelowZero();
		}
	}
		
	private void layoutSegment(int index, int seriesCount) {
		this.width = series.getXAxis().getPixelsPerUnit();	
		
		// Example: with 100 pixels per unit and 2 series, unit is 100 / 3.5 ≈ 28.57. The bar width
		// becomes 100 - 42.86 = 57.14, and index 0 gets an offset of 21.43.
		float unit = this.width / (seriesCount + 1.5f);	
		float newOffset = 0.0f;
		
		// Both branches give 0.75 * unit when index is 0.
		if (index == 0) {
			newOffset = unit * 0.75f;
		} else {
			newOffset = index * unit * 1.5f + unit * 0.75f;
		}
		
		this.width = this.width - unit * 1.5f;
		placeSegment(index, newOffset);
	}	
	
	/**
	 * Converts value to pixels as value * pixelsPerUnit / interval. When clipping and the axis
	 * minimum is above zero, it first removes the part of the value that lies below the minimum.
	 */
	private void computeHeight(StackedColumnValue oldValue, int seriesIndex) {
		this.height = value;
		if (series.getYAxis().getMinimum() > 0 && seriesIndex == 0 && series.getPlotArea().getClipToPlotArea()) {
			if (value > series.getYAxis().getMinimum()) {
				height -= series.getYAxis().getMinimum();
				height = (height * series.getYAxis().getPixelsPerUnit()) / series.getYAxis().getInterval();
			} else {
				height = 0;
			}
			// The first segment's top value becomes the bottom for the next segment.
			offset = value;
		} else if (series.getYAxis().getMinimum() > 0 && seriesIndex > 0 && series.getPlotArea().getClipToPlotArea()) {
			float bottom = 0.0f;
			if (oldValue != null) {
				bottom = oldValue.getOffset();
			}
			//if the axis minimum is still below these stacks
			if (series.getYAxis().getMinimum() >= bottom) { 
				//reduce the height by the minimum
				height -= series.getYAxis().getMinimum() - bottom;
				// Example: minimum 10, bottom 4 and value 9 leave 9 - (10 - 4) = 3 units to draw.
				// Value 5 would go negative and is drawn as zero height.
				if (height > 0) {
					height = (height * series.getYAxis().getPixelsPerUnit()) / series.getYAxis().getInterval();	
				} else {
					height = 0;
				}
			} else {
				height = (height * series.getYAxis().getPixelsPerUnit()) / series.getYAxis().getInterval();
			}
			offset = bottom + value;
		} else {
			height = (height * series.getYAxis().getPixelsPerUnit()) / series.getYAxis().getInterval();
		}
	}	
	
	private void paintSegment(PageWriter writer, StackedColumnValue oldValue, int seriesIndex, int seriesCount, int index, int seriesId) {
		// Splits the category slot among the series and shifts this series' column into its own
		// share.
		width = width / seriesCount;
		x += seriesIndex * width;			
		
		if (oldValue != null) {
			// Stacks on top of the previous segment by moving up by that segment's cumulative
			// height.
			y -= oldValue.getBaseHeight();
		}
		
		// Keeps the bottom edge before y moves to the top, so clipSegment can tell if clipping
		// removed the whole segment.
		float adjYasNumber = y;
		y -= height;
		// Stored before clipping, so the next segment stacks on the unclipped height.
		baseHeight = height;
		
		if (series.getYAxis().getMinimum() < 0 && series.getYAxis().getMaximum() < 0 && series.getPlotArea().getClipToPlotArea()) {
			adjustForAxis(oldValue, seriesId);
		} else if (series.getPlotArea().getClipToPlotArea()) {
			clipSegment(adjYasNumber);
		}
		
		// Zero-height segments, including fully clipped ones, draw nothing and do not set
		// fillColor.
		if (height != 0) {
			if (fillColor == null) {
				fillColor = series.getColor();
			}
			writer.setFillColor(fillColor);
			writer.write_re(x, y, width, height);
			writer.write_f();	
		}
		
		if (oldValue != null) {
			// Makes baseHeight cumulative for the segment above.
			baseHeight += oldValue.getBaseHeight();
		}
	}
	
	/**
	 * Used only when clipping is on and the whole y axis is below zero. It trims each segment
	 * against getMaximum and tracks the running total in offset.
	 */
	private void adjustForAxis(StackedColumnValue oldValue, int seriesId) { 
		if (seriesId == 0) {
			offset = value;
			if (value < series.getYAxis().getMaximum()) { //value is under the minimum
				height -= ((series.getYAxis().getMaximum()) * series.getYAxis().getPixelsPerUnit()) / series.getYAxis().getInterval();
			} else { //okay, but no height			
				height = 0;
			}
		} else if (seriesId > 0) {
			if (oldValue != null) {
				float bottom = oldValue.getOffset();
				offset = oldValue.getOffset() + value;
				//the prev is no height and the previous is less than the axis minimum
				if (oldValue.getHeight4() == 0 && value + bottom < series.getYAxis().getMaximum()) { //well, we are going to draw a few pix
					height = ((value + bottom) * series.getYAxis().getPixelsPerUnit()) / series.getYAxis().getInterval() - ((series.getYAxis().getMaximum()) * series.getYAxis().getPixelsPerUnit()) / series.getYAxis().getInterval();
				} else if (oldValue.getHeight4() == 0 && value + bottom > series.getYAxis().getMaximum()) {
					height = 0;
				}
			} else {
				offset = value;
				if (value < series.getYAxis().getMaximum()) { //value is under the minimum
					height -= ((series.getYAxis().getMaximum()) * series.getYAxis().getPixelsPerUnit()) / series.getYAxis().getInterval();	 //whack amount off height
				} else { //okay, but no height			
					height = 0;
				}
			}
		} 
		
		// If the previous segment ended on the plot's bottom edge, this one is pinned there with
		// no height.
		if (oldValue != null && (new Float(oldValue.getY3())).intValue() == (new Float(series.getPlotArea().getY() + series.getPlotArea().getHeight())).intValue()) {
			y = series.getPlotArea().getY() + series.getPlotArea().getHeight();
			height = 0;
		} else if (y > series.getPlotArea().getY() + series.getPlotArea().getHeight()) {
			float diff = y - (series.getPlotArea().getY() + series.getPlotArea().getHeight());
			y -= diff;
			if (height != 0) {
				height += diff;
			}
		}
	}
	
	/*
	 * Compute the bar offset for the value
	 */
	private float computeBarOffset() {
		// Example: 1 padding interval at 100 pixels per unit gives 100 - 50 = 50.
		return series.getXAxis().getPaddingIntervals() * series.getXAxis().getPixelsPerUnit() - (series.getXAxis().getPixelsPerUnit() / 2.0f);
	}			
	
	/*
	 * Get the series this value belongs to.
	 */
	StackedColumnSeriesElement getSeries() {
		return series;
	}

	/*
	 * Set the cat value that this value is coming from.
	 */
	void setIndex(int index) {
		this.index = index;
	}
	
	void drawBar(PageWriter writer) {
		if (value >= 0) {
			// Insets the outline by half the border width so the stroke stays inside the filled
			// rectangle. For negative values height is negative, so adding the border width
			// shrinks it.
			writer.write_re(x + series.getBorderWidth() / 2, y + series.getBorderWidth() / 2, width  - series.getBorderWidth(), height  - series.getBorderWidth());
			writer.write_S();
		} else {
			writer.write_re(x + series.getBorderWidth() / 2, y - series.getBorderWidth() / 2, width  - series.getBorderWidth(), height  + series.getBorderWidth());
			writer.write_S();
		}
	}
	
	void drawDataLabel(PageWriter writer, int index) {
		// Caches the series label in this value's field on first use.
		if (dataLabel == null && series.getDataLabel() != null) {
			dataLabel = series.getDataLabel();
		}
		if (dataLabel != null) {
			StringBuffer builder = new StringBuffer();
			builder.append(dataLabel.getPrefix());			
			if (dataLabel.getShowValue()) {
				DecimalFormat decimalFormat = new DecimalFormat(series.getValueFormat());
				builder.append(decimalFormat.format(value));
			}
			if (dataLabel.getShowPosition()) {
				if (dataLabel.getShowValue()) {
					builder.append(dataLabel.getSeperator());
				}
				builder.append(" " + series.getXAxis().getLabels().getLabelText(index));
			}
			if (dataLabel.getShowSeries()) {
				if (dataLabel.getShowPosition() || dataLabel.getShowValue()) {
					builder.append(dataLabel.getSeperator());
				}
				builder.append(" " + series.getName());
			}			
			builder.append(dataLabel.getSuffix());
			
			dataLabel.applyChartDefaults(series.getPlotArea().getChart());
			DataLabelLocation newLocation = dataLabel.getLocation();
			// DEFAULT is drawn as MIDDLE.
			if (newLocation == DataLabelLocation.DEFAULT) {
				newLocation = DataLabelLocation.MIDDLE;
			}
			
			float centerX = x + width / 2;
			float centerY = y;
			// Location value 1 centers vertically, value 2 uses the edge at y + height, and any
			// other value keeps y.
			switch(newLocation.getValue()) {
				case 1:				
					centerX = x + width / 2;
					centerY = y + height / 2;
					break;
				case 2:				
					centerX = x + width / 2;
					centerY = y + height;
					break;
			}			
			
			// Only a negative height marks the label as outside.
			boolean isOutside = height < 0;
			dataLabel.drawLabelAt(writer, centerX, centerY, builder.toString(), false, true, isOutside, newLocation);
		}
	}	
	
	/*
	 * Lays out the bar segment and renders it to the writer.
	 */
	void render(PageWriter writer, StackedColumnValue oldStackedColumnValue, int index, int seriesIndex, int seriesCount, int seriesId) {
		// seriesId, not seriesIndex, picks the branch in computeHeight. seriesIndex only shifts
		// the column sideways in paintSegment.
		computeHeight(oldStackedColumnValue, seriesId);
		layoutSegment(index, seriesCount);
		paintSegment(writer, oldStackedColumnValue, seriesIndex, seriesCount, index, seriesId);
	}	
	
	 void setSeries(StackedColumnSeriesElement series) {
		this.series = series; 
	}
	
	 int getIndex() {
		return index;
	}	
	
	 /**
	  * Returns the height after clipping. adjustForAxis on the next segment tests it for zero.
	  */
	 float getHeight4() {
		return height;
	}
	
	 float getOffset() {
		return offset;
	}
	

	 float getBaseHeight() {
		return baseHeight;
	}
	
	 /**
	  * Returns this segment's top y after painting. The next segment compares it with the plot's
	  * bottom edge.
	  */
	 float getY3() {
		return y;
	}	
	
	public Color getColor() {
		return fillColor;
	}
	
	public BarColumnValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}
	
	public float getValue() {
		return value;
	}
	
	public void setColor(Color value) {
		fillColor = value;
	}
	
	public void setDataLabel(BarColumnValuePositionDataLabel value) {
		dataLabel = value;
	}
	
}
