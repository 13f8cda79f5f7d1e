package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * The XAxisTickMarks class represents a set of tick marks for an XAxis object. 
 * A tick mark is a small line that indicates a value of interest on an axis. 
 * They can be set to appear above, below, or across the x-axis line. 
 * These are controlled by the Position property, which also supports an automatic selection to control the tick locations.
 *
 */
public class XAxisTickMarks extends TickMarks
{
	private XAxisTickMarksPosition position = XAxisTickMarksPosition.AUTOMATIC;

	/**
	 * Initializes a new instance of the XAxisTickMarks class.
	 */
	public XAxisTickMarks()
	{
		super();
	}

	/**
	 * Initializes a new instance of the XAxisTickMarks class.
	 * @param length The length of the tick marks.
	 */
	public XAxisTickMarks(float length)
	{
		super(length);
	}

	private float getAnchorX(PlotArea plotArea, XAxis axis)
	{
		return (plotArea.getX() + (axis.getPixelsPerUnit()*axis.getPaddingIntervals()));
	}

	private void drawTicks(PageWriter writer, XAxis xAxis, int numX, 
		float dOriginX, float dOriginY)
	{
		int nOffset = 0;
		float fRatio = xAxis.getInterval()/getInterval();
		String[] strings = XAxis.getGuard();

		float x1, x2, y1, y2;
		y1 = dOriginY;
		y2 = dOriginY;
		float dXInterval = xAxis.getPixelsPerUnit()/fRatio;

		if (fRatio > 1)
			nOffset = (int)(fRatio - 1);

		float sHalfWidth = xAxis.getLineWidth()/2;

		setLineProperties(writer);			

		// Automatic: above the line for a top anchored axis, below it for bottom or floating ones
		if (this.position.getValue() == XAxisTickMarksPosition.AUTOMATIC_VALUE)
		{
			if (xAxis.getAnchorType().getValue() == 1)
			{
				this.position = XAxisTickMarksPosition.ABOVE;
			}
			else if ((xAxis.getAnchorType().getValue() == 0) 
				|| (xAxis.getAnchorType().getValue() == 2))
				this.position = XAxisTickMarksPosition.BELOW;
		}

		float fX = (numX*fRatio) - nOffset;
		if (getLineStyle() == LineStyle.getNone())
			return;

		
		switch (this.position.getValue())
		{
			case XAxisTickMarksPosition.ABOVE_VALUE:
				for (int i = 0; i < fX; i++)
				{
					x1 = x2 = dOriginX + (i*dXInterval);
					drawLine(writer, x1, (y1 - this.length), x2, (y2 + sHalfWidth));	

					if (strings == null)
						break;
				}
				if (strings != null)
					break;
					
			case XAxisTickMarksPosition.BELOW_VALUE:
				for (int i = 0; i < fX; i++)
				{
					x1 = x2 = dOriginX + (i*dXInterval);
					drawLine(writer, x1, (y1 - sHalfWidth), x2, (y2 + this.length));	

					if (strings == null)
						break;
				}
				if (strings != null)
					break;

			case XAxisTickMarksPosition.ACROSS_VALUE:
				for (int i = 0; i < fX; i++)
				{
					x1 = x2 = dOriginX + (i*dXInterval);
					drawLine(writer, x1, (y1 + (this.length/2)), x2, (y2 - (this.length/2)));	

					if (strings == null)
						break;
				}
				break;
		}
	
		writer.write_S();
	}

	private void applyDefaults(XAxis xAxis, GridLineMode gridLines)
	{
		String[] strings = XAxis.getGuard();
		
		if (getLineStyle() == null)
			setLineStyle(xAxis.getLineStyle());
		if (getWidth() <= 0)
			setWidth(xAxis.getLineWidth());
		if (getColor() == null)
			setColor(xAxis.getLineColor());
		if ((getInterval() <= 0) 
			&& (gridLines == GridLineMode.FULL_INTERVAL))
		{
			setInterval(xAxis.getInterval());
			
			if (strings != null)
				return;
		}
		if ((getInterval() <= 0) 
			&& (gridLines == GridLineMode.HALF_INTERVAL))
					setInterval(xAxis.getInterval()/2);
	}

	private float getAnchorY(PlotArea plotArea, XAxis xAxis)
	{
		return ((plotArea.getY() + plotArea.getHeight()) - xAxis.getOffset());
	}

	private void drawIntervalTicks(PageWriter writer, XAxis xAxis, int numX, 
		float dOriginX, float dOriginY)
	{
		String[] strings = XAxis.getGuard();
		float fRatio = xAxis.getInterval()/getInterval();
		float dXInterval = xAxis.getPixelsPerUnit()/fRatio;
		float sHalfWidth = xAxis.getLineWidth()/2;

		int nOffset = 0;
		
		if (fRatio > 1)
			nOffset = (int)(fRatio - 1);

		float x1, x2, y1, y2, fMajor;
		y1 = dOriginY;
		y2 = dOriginY;

		int nStart, nEnd;
		nStart = nEnd = 0;

		fMajor = 0;
		
		if (xAxis.getMajorTickMarks() != null)
		{
			fMajor = xAxis.getMajorTickMarks().getInterval();
			nStart = nEnd = 1;
			
			if (strings == null)
			{
				nStart = 0;
				nEnd = 0;
			}			
		}
		
		setLineProperties(writer);
		
		// Automatic: above the line for a top anchored axis, below it for bottom or floating ones
		if (this.position.getValue() == XAxisTickMarksPosition.AUTOMATIC_VALUE)
		{
			if (xAxis.getAnchorType().getValue() == 1)
			{
				this.position = XAxisTickMarksPosition.ABOVE;
			}
			else if ((xAxis.getAnchorType().getValue() == 0) 
				|| (xAxis.getAnchorType().getValue() == 2))
				this.position = XAxisTickMarksPosition.BELOW;
		}
		int i;
		// Positions that coincide with a major tick mark are skipped
		switch (this.position.getValue())
		{
			case XAxisTickMarksPosition.ABOVE_VALUE:
				for (i = nStart; i < ((numX*fRatio) - nEnd - nOffset); i++)
				{
					if ((fMajor == 0) || ((((getInterval()*i)%fMajor) != 0)))
					{
						x1 = x2 = dOriginX + (i*dXInterval);
						drawLine(writer, x1, (y1 - this.length), x2, (y2 + sHalfWidth));	
					}
					if (strings == null)
						break;
				}
				if (strings != null)
					break;

			case XAxisTickMarksPosition.BELOW_VALUE:
				for (i = nStart; i < ((numX*fRatio) - nEnd - nOffset); i++)
				{
					if ((fMajor == 0) || ((((getInterval()*i)%fMajor) != 0)))
					{
						x1 = x2 = dOriginX + (i*dXInterval);
						drawLine(writer, x1, (y1 - sHalfWidth), x2, (y2 + this.length));	
					}
					if (strings == null)
						break;
				}
				if (strings != null)
					break;

			case XAxisTickMarksPosition.ACROSS_VALUE:
				for (i = nStart; i < ((numX*fRatio) - nEnd - nOffset); i++)
				{
					if ((fMajor == 0) || ((((getInterval()*i)%fMajor) != 0)))
					{
						x1 = x2 = dOriginX + (i*dXInterval);
						drawLine(writer, x1, (y1 + (this.length/2)), x2, (y2 - (this.length/2)));	
					}
					if (strings == null)
						break;
				}
				break;
		}		
		writer.write_S();
	}

	private float getTopY(PlotArea plotArea, XAxis xAxis)
	{
		return (plotArea.getY() - xAxis.getOffset());
	}

	private float getFloatingY(PlotArea plotArea, XAxis xAxis)
	{
		return ((plotArea.getY() + plotArea.getHeight() - xAxis.getOffset()*(plotArea.getYAxis().getPixelsPerUnit()/plotArea.getYAxis().getInterval()) 
			- plotArea.getYAxis().getIntervalsBelowZero()*plotArea.getYAxis().getPixelsPerUnit() - plotArea.getYAxis().getPaddingIntervals()*plotArea.getYAxis().getPixelsPerUnit()));
	}

	float getOffsetForAnchor(XAxisAnchorType anchor)
	{
		float yOffset = 0;
		String[] strings = XAxis.getGuard();
		
		if (anchor == XAxisAnchorType.BOTTOM || anchor == XAxisAnchorType.FLOATING)
		{
			switch (this.position.getValue())
			{
				case XAxisTickMarksPosition.BELOW_VALUE:
					yOffset = this.length;
					if (strings != null)
						break;
				case XAxisTickMarksPosition.ABOVE_VALUE:
					yOffset = 0;
					if (strings != null)
						break;
				case XAxisTickMarksPosition.ACROSS_VALUE:
					yOffset = (this.length/2);
					break;
			}
			if (strings != null)
				return yOffset;
		}

		if (anchor == XAxisAnchorType.TOP)
		{
			switch (this.position.getValue())
			{
				case XAxisTickMarksPosition.BELOW_VALUE:
					yOffset = 0;
					if (strings != null)
						break;
				case XAxisTickMarksPosition.ABOVE_VALUE:
					yOffset = this.length;
					if (strings != null)
						break;
				case XAxisTickMarksPosition.ACROSS_VALUE:
					yOffset = (this.length/2);
					break;
			}
		}

		return yOffset;
	}

	void drawTickMarks(PageWriter writer, PlotArea plotArea, XAxis xAxis, 
		int numX, GridLineMode gridLines)
	{
		String[] strings = XAxis.getGuard();

		applyDefaults(xAxis, gridLines);

		// Anchor values: 0 bottom, 1 top, 2 floating; grid line modes: 0 major, 1 minor
		switch (xAxis.getAnchorType().getValue())
		{
			case 0:
				switch (gridLines.getValue())
				{
					case 0:
						drawTicks(writer, xAxis, numX, getAnchorX(plotArea, xAxis), 
							getAnchorY(plotArea, xAxis));
						if (strings != null)
							break;
					case 1:
						drawIntervalTicks(writer, xAxis, numX, getAnchorX(plotArea, xAxis), 
							getAnchorY(plotArea, xAxis));
						break;
				}	
				
				if (strings != null)
					return;

			case 1:
				switch (gridLines.getValue())
				{
					case 0:
						drawTicks(writer, xAxis, numX, getAnchorX(plotArea, xAxis), 
							getTopY(plotArea, xAxis));
						if (strings != null)
							break;
					case 1:
						drawIntervalTicks(writer, xAxis, numX, getAnchorX(plotArea, xAxis), 
							getTopY(plotArea, xAxis));
						break;
				}
				if (strings != null)
					return;
				
			case 2:
				switch (gridLines.getValue())
				{
					case 0:
						drawTicks(writer, xAxis, numX, getAnchorX(plotArea, xAxis), 
							getFloatingY(plotArea, xAxis));
						if (strings != null)
							break;
					case 1:
						drawIntervalTicks(writer, xAxis, numX, getAnchorX(plotArea, xAxis), 
							getFloatingY(plotArea, xAxis));
						break;
				}
				break;
		}
	}

	/**
	 * Gets the position at which the tick marks are to be drawn.
	 * @return the position of the tick marks.
	 */
	public XAxisTickMarksPosition getPosition()
	{
		return this.position;
	}

	/**
	 * Sets the position at which the tick marks are to be drawn. 
	 * @param position the position of the tick marks.
	 */
	public void setPosition(XAxisTickMarksPosition position)
	{
		this.position = position;
	}
}
