/*
 * Places and draws one tick label of a Y axis beside a chart's plot area. draw2 takes the vertical
 * position from the tick value and centres the text on that tick. It then picks the horizontal
 * position by the axis label position, using one private helper per position. Each helper branches
 * on the axis anchor type and keeps the text clear of the tick mark and label offset. When the
 * position is AUTOMATIC, draw2 writes a concrete position back to the axis, so later labels of the
 * same axis reuse that choice.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents YAxis labels.
 * This element is not intended to be instantiated by user code.
 * 
 */
public class YAxisLabel extends AxisLabel
{
	YAxisLabel(String text)
	{
		super(text);
	}

	YAxisLabel(String text, Font font, float fontSize, Color textColor)
	{
		super(text, font, fontSize, textColor);
	}
	
	/**
	 * Left and floating anchors end the text at the tick's outer end, left of the plot's left
	 * edge; a right anchor starts it the same distance past the right edge.
	 */
	private float getLeftLabelX(PlotArea plotArea, YAxis axis)
	{
		float x = 0;

		switch (axis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_LEFT:
			case YAxisAnchorType.VAR_FLOATING:
			{
				x = (plotArea.getX() - (getTextWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset()));
				break;
			}
			case YAxisAnchorType.VAR_RIGHT:
			{
				x = (plotArea.getX() + plotArea.getWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
				break;
			}
		}

		return x;
	}
	
	/**
	 * Subtracting half the text height centres the text on the tick; e.g. plot Y 100, height 200,
	 * tick offset 0, 20 pixels per unit, tick 3, text height 10 gives 100+200-0-60-5 = 235.
	 */
	private float getLabelY(PlotArea plotArea, YAxis axis, float currentTick)
	{
		return (plotArea.getY() + plotArea.getHeight() - (axis.getTickOffset() * axis.getPixelsPerUnit()) - (axis.getPixelsPerUnit() * currentTick) - getTextHeight() / 2);
	}
	
	/**
	 * With a right anchor no tick sits on the left edge, so only the label offset separates text
	 * from the plot.
	 */
	private float getLeftOfPlotX(PlotArea plotArea, YAxis axis)
	{
		float x = 0;

		switch (axis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_LEFT:
			case YAxisAnchorType.VAR_FLOATING:
			{
				x = (plotArea.getX() - (getTextWidth() + axis.getLabelOffset() + axis.getTickLength(axis.getAnchorType())));
				break;
			}
			case YAxisAnchorType.VAR_RIGHT:
			{
				x = (plotArea.getX() - (getTextWidth() + axis.getLabelOffset()));
				break;
			}
		}

		return x;
	}
	
	/**
	 * Mirrors getLeftOfPlotX: only a left anchor omits the tick length.
	 */
	private float getRightOfPlotX(PlotArea plotArea, YAxis axis)
	{
		float x = 0;

		switch (axis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_RIGHT:
			case YAxisAnchorType.VAR_FLOATING:
			{
				x = (plotArea.getX() + plotArea.getWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
				break;
			}
			case YAxisAnchorType.VAR_LEFT:
			{
				x = (plotArea.getX() + plotArea.getWidth() + axis.getLabelOffset());
				break;
			}
		}

		return x;
	}
	
	/**
	 * A floating axis converts its offset from X axis units to pixels; e.g. offset 50, 40 pixels
	 * per unit, interval 10 gives 200, plus the X axis's below-zero and padding intervals. Left
	 * and right anchors add the offset directly as pixels.
	 */
	private float getFloatingLeftX( PlotArea plotArea, YAxis axis)
	{
		float x = 0;

		switch (axis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_FLOATING:
			{
				x = plotArea.getX() + (axis.getOffset() * (plotArea.getXAxis().getPixelsPerUnit() / plotArea.getXAxis().getInterval())) + (plotArea.getXAxis().getIntervalsBelowZero() * plotArea.getXAxis().getPixelsPerUnit()) + (plotArea.getXAxis().getPaddingIntervals() * plotArea.getXAxis().getPixelsPerUnit()) - (getTextWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
				break;
			}
			case YAxisAnchorType.VAR_LEFT:
			{
				x = plotArea.getX() + axis.getOffset() - (getTextWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
				break;
			}
			case YAxisAnchorType.VAR_RIGHT:
			{
				x = plotArea.getX() + plotArea.getWidth() + axis.getOffset() - (getTextWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
				break;
			}
		}

		return x;
	}
	
	/**
	 * Same positions as getFloatingLeftX, but the text starts after the tick, so its width is not
	 * subtracted.
	 */
	private float getFloatingRightX( PlotArea plotArea, YAxis axis)
	{
		float x = 0;

		switch (axis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_FLOATING:
			{
				x = plotArea.getX() + (axis.getOffset() * (plotArea.getXAxis().getPixelsPerUnit() / plotArea.getXAxis().getInterval())) + (plotArea.getXAxis().getIntervalsBelowZero() * plotArea.getXAxis().getPixelsPerUnit()) + (plotArea.getXAxis().getPaddingIntervals() * plotArea.getXAxis().getPixelsPerUnit()) + (axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
				break;
			}
			case YAxisAnchorType.VAR_LEFT:
			{
				x = plotArea.getX() + axis.getOffset() + (axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
				break;
			}
			case YAxisAnchorType.VAR_RIGHT:
			{
				x = (plotArea.getX() + plotArea.getWidth() + axis.getOffset() + (axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset()));
				break;
			}
		}

		return x;
	}
	
	void draw2(PageWriter page, PlotArea plotArea, YAxis axis, float currentTick)
	{
		float x;
		float y;

		getTextLines();
		y = getLabelY(plotArea, axis, currentTick);

		// Anchors are compared by reference with the shared constants; an anchor matching neither
		// branch leaves AUTOMATIC, handled by getLeftLabelX below.
		if (axis.getLabelPosition().getValue() == YAxisLabelPosition.VAR_AUTOMATIC)
		{
			if (axis.getAnchorType() == YAxisAnchorType.FLOATING || axis.getAnchorType() == YAxisAnchorType.LEFT)
			{
				axis.setLabelPosition(YAxisLabelPosition.LEFT_OF_YAXIS);
			}
			else if (axis.getAnchorType() == YAxisAnchorType.RIGHT)
			{
				axis.setLabelPosition(YAxisLabelPosition.RIGHT_OF_YAXIS);
			}
		}

		switch (axis.getLabelPosition().getValue())
		{
			case YAxisLabelPosition.VAR_LEFT_OF_PLOTAREA:
			{
				x = getLeftOfPlotX(plotArea, axis);
				break;
			}
			case YAxisLabelPosition.VAR_RIGHT_OF_PLOTAREA:
			{
				x = getRightOfPlotX(plotArea, axis);
				break;
			}
			case YAxisLabelPosition.VAR_LEFT_OF_YAXIS:
			{
				x = getFloatingLeftX(plotArea, axis);
				break;
			}
			case YAxisLabelPosition.VAR_RIGHT_OF_YAXIS:
			{
				x = getFloatingRightX(plotArea, axis);
				break;
			}
			case YAxisLabelPosition.VAR_AUTOMATIC:
			{
				x = getLeftLabelX(plotArea, axis);
				break;
			}
			// An unrecognised position value puts the text at the page's left edge.
			default:
			{
				x = 0;
				break;
			}
		}

		// The text is laid out in a box of the label's own width and height and centred within it,
		// starting at x.
		getFont().getTextLines(getText().toCharArray(), getTextWidth(), getTextHeight(), getFontSize())
				.draw(page, x, y, TextAlign.CENTER, getTextColor(), null, 0, false, false, false);
	}
}
