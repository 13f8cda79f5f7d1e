/*
 * Lays out and fills one horizontal bar, sizing its length along the X axis from the value and its
 * vertical slot and thickness from the Y axis. draw runs computeWidth, then layoutBar with
 * placeBar, splits the slot among rows, optionally clips, and fills. drawBorder, drawLabel and
 * getWidth2 read the x, y, width and height that draw leaves behind, and every method needs the
 * series set first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;


public class BarValue {
	private Color color;
	private BarSeries series;
	private BarColumnValuePositionDataLabel dataLabel;
	private int index;
	private float x = 0;
	private float y = 0;
	private float width = 0;
	private float height = 0;
	private float value;
	
	
	
	BarValue(float value) {
		this.value = value;
	}
	
	/**
	 * A positive bar loses whatever runs past the plot's right edge, and a negative bar gets width
	 * plotX - x so its left end sits on the plot edge. If the trimmed width truncates to the same
	 * integer as xoffset (for 0, anything between -1 and 1 pixel), the bar is dropped by zeroing
	 * its width.
	 */
	private void clipWidth(float xoffset) {
		
		if (value >= 0) {
			if (x + width > (series.getPlotArea().getX() + series.getPlotArea().getWidth())) {
				float temp = ((x + this.width) - (series.getPlotArea().getX() + series.getPlotArea().getWidth()));
				this.width -= temp;
				Float f1 = new Float(this.width + xoffset);
				Float f2 = new Float(xoffset);
				if (f1.intValue() == f2.intValue()) {
					this.width = 0;
					return;
				}
			}
		}		
		else {
			if (x + width < series.getPlotArea().getX()) {
				this.width = (series.getPlotArea().getX() - (this.x + width)) + width;
				
				Float f1 = new Float(this.width + xoffset);
				Float f2 = new Float(xoffset);
				if (f1.intValue() == f2.intValue()) {
					this.width = 0;
				}
			}
		}
			
	}
	
	private void placeBar(int position, float xoff) {
		x = series.getPlotArea().getX();
        
        // adjust for negative values if pos moved
        if ((series.getXAxis().getMinimum() > 0) && (!series.getPlotArea().getClipToPlotArea())) {
        	// With a positive minimum and no clipping, zero lies left of the plot area, so x moves
        	// left by the minimum in pixels; otherwise it moves right past the intervals below
        	// zero.
        	x -= series.getXAxis().getPixelsPerUnit() * series.getXAxis().getMinimum() / series.getXAxis().getInterval();
         
        } else {
        	x += series.getXAxis().getPixelsPerUnit() * series.getXAxis().getIntervalsBelowZero();
        }
		
		y = series.getPlotArea().getY() + series.getPlotArea().getHeight() - (((this.height * position + xoff) + computeYOffset()));
	}
	
	private void layoutBar(int position, int seriesCount) {
        height = series.getYAxis().getPixelsPerUnit();
        // The slot is cut into seriesCount + 1.5 parts, e.g. 30 px per unit and 2 gives about
        // 8.57; position 1 then gives xoff about 19.29 and height about 30 - 12.86 = 17.14.
        float width = height / (seriesCount + 1.5f);

        float xoff;
        if (position == 0) { 
        	xoff = (width * 0.75f);
        } else { 
        	xoff = (width * 1.5f * position) + (width * 0.75f);
        }
        
        height -= (width * 1.5f);
        placeBar(position, xoff);
    }
	
	private void computeWidth() {
		width = value;
		if ((series.getXAxis().getMinimum() > 0) && (series.getPlotArea().getClipToPlotArea())) {
			if (value > series.getXAxis().getMinimum()) {
				width -= series.getXAxis().getMinimum();
			}
			else {
				width = 0;
			}    	
		}		
		// Example: value 50, interval 10 and 20 px per unit give 100 px; a clipped minimum of 20
		// gives 60 px.
		width = width * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval();    
    }
	
	private float computeYOffset() {
		return (series.getYAxis().getPaddingIntervals() * (series.getYAxis().getPixelsPerUnit())) - ((series.getYAxis().getPixelsPerUnit()) / 2);
	}
	
	private void clipNegative() {
		if (value < series.getXAxis().getMaximum()) {
			// With an all-negative axis, bars are measured from the maximum: maximum -10 at 2 px
			// per unit turns width -100 into -80 and moves x 20 px left.
			width -= series.getXAxis().getMaximum() * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval();
			x += series.getXAxis().getMaximum() * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval();
		}
		else {
			width = 0;
		}
	}
	
	BarSeries getSeries() {
		return series;
	}
	
	void setIndex(int i) {
		index = i;
	}
	
	
	void drawBorder(PageWriter pagewriter) {
		// Inset by half the border width so the stroke stays inside the fill; negative bars mirror
		// the x shift.
		if (value >= 0)
			pagewriter.write_re(x + series.getBorderWidth() /2, y + series.getBorderWidth() /2, width - series.getBorderWidth(), height - series.getBorderWidth());
		else {
			pagewriter.write_re(x - series.getBorderWidth() /2, y + series.getBorderWidth() /2, width + series.getBorderWidth(), height - series.getBorderWidth());
		}
	}
	
	void drawLabel(PageWriter pagewriter, int position) {
		if (dataLabel == null && series.getDataLabel() != null) {
			dataLabel = series.getDataLabel();
		}
		if (dataLabel != null) {
			dataLabel.applyChartDefaults(series.getPlotArea().getChart());
			
			// The anchor starts at the bar's far end; location 1 moves it to the middle, 2 to the
			// start.
			float x1 = x + width;
			float y1 = y;
			float z = y1 + (height / 2);
			switch (dataLabel.getLocation().getValue()) {
			case 1:
				x1 -= width/2;
				break;
			case 2:
				x1 -= width;
				break;
			}
			boolean flag1 = false;
			if (height < 0)
				flag1 = true;
			
			dataLabel.drawLabelAt(pagewriter, x1, z,
					dataLabel.getText(value, series.getValueFormat(), series.getYAxis().getLabels().getLabelText(position), series.getName()), true, false, flag1, dataLabel.getLocation());
		}
	}
	
	
	
	void draw(PageWriter pagewriter, int position, int row, int all) {
		computeWidth();
		layoutBar(position, all);
		// Example: height 18 over 3 rows gives 6, and row 1 moves y down by 12.
		height = height / all;
		y = y - (height + (height * row));
	
		if (series.getXAxis().getMinimum() < 0 && series.getXAxis().getMaximum() < 0) {
			if (series.getPlotArea().getClipToPlotArea()) {
				clipNegative();
			}
		}
		if (series.getPlotArea().getClipToPlotArea())
			clipWidth(0);
		
		if (width != 0) {
			if (color == null)
				color = series.getColor();
			pagewriter.setFillColor(color);
			pagewriter.write_re(x, y, width, height);
			pagewriter.write_f();
		}	
	}
	
	
	
	void setSeries(BarSeries series) {
		this.series = series;
	}

	
	float getWidth2() {
		return width;
	}
	
	int getIndex() {
		return index;
	}
	
	/**
	 * @return Returns the color.
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * @return Returns the dataLabel.
	 */
	public BarColumnValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}
	
	/**
	 * @return Returns the value.
	 */
	public float getValue() {
		return value;
	}
	
	/**
	 * @param color The color to set.
	 */
	public void setColor(Color color) {
		this.color = color;
	}
	
	/**
	 * @param dataLabel The dataLabel to set.
	 */
	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	
	
	
	
}
