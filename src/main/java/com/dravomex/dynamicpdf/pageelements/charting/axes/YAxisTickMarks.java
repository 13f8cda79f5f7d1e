/*
 * Draws the minor tick marks or tick lines of a y axis onto a page. drawAxisTicks first fills
 * unset style, width, color and interval from the axis through applyDefaults. It then picks an x
 * from the axis anchor (left edge, right edge or a floating point on the x axis) and a y near the
 * plot bottom, and hands off to drawTickLines in full-interval mode or drawTickMarks in
 * half-interval mode. Both draw routines step upward from that y and replace an AUTOMATIC position
 * with LEFT or RIGHT in the shared _position field, which getAnchorOffset later reads.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
* This class represents the tick marks for the YAxis instance.
* 
* @see YAxis
*/
public class YAxisTickMarks extends TickMarks {

	/**
	 * Starts as AUTOMATIC; the first draw overwrites it with a concrete side, so later draws and
	 * getAnchorOffset see LEFT or RIGHT instead.
	 */
	private YAxisTickMarksPosition _position = YAxisTickMarksPosition.AUTOMATIC;

	/**
	 * The constructor for this class
	 *
	 */
	public YAxisTickMarks() {
		super();
	}
	
	public YAxisTickMarks(final float length) {
		super(length);
	}
	
	/**
	 * Draws one short horizontal mark per tick step, moving up from y by pixelsPerUnit each step
	 * and leaving out spots a major tick mark occupies; a single write_S call follows all the
	 * lines.
	 */
	private void drawTickMarks(final PageWriter writer, final YAxis yaxis,
			final int ticks, final float x, final float y) {
		// Tick steps per axis interval, e.g. axis interval 10 and tick interval 5 give 2, so each
		// step covers half the axis pixels per unit.
		final float intervalCount = yaxis.getInterval() / getInterval();
		final float pixelsPerUnit = yaxis.getPixelsPerUnit()
				/ intervalCount;
		// Trims steps that would run past the last axis interval: with 2 steps per interval and
		// ticks 4, the bound becomes 2*4-1 = 7.
		final int finalInterval = intervalCount > 1 ? 
		(int) (intervalCount - 1) : 0;
		final float lineOffset = yaxis.getLineWidth() / 2F;
		final float majorInterval;
		final int beginAt;
		final int endAt;
		// With major marks present the first and last spots are left to them; with the numbers
		// above and a major interval of 10, i runs 1 to 5 and only 1, 3 and 5 (values 5, 15, 25)
		// are drawn.
		if (yaxis.getMajorTickMarks() != null) {
			majorInterval = yaxis.getMajorTickMarks().getInterval();
			beginAt = 1;
			endAt = 1;
		} else {
			majorInterval = 0;
			beginAt = 0;
			endAt = 0;
		}
		setLineProperties(writer);
		// anchor types: 0 left, 1 right, 2 floating
		if(_position.getValue()==YAxisTickMarksPosition.AUTOMATIC_VALUE){
			
			// Anchor 1 maps to RIGHT and anchors 0 and 2 to LEFT; any other anchor leaves
			// _position AUTOMATIC, which the switch below has no case for, so no lines are drawn.
			if(yaxis.getAnchorType().getValue() == 1)
				_position = YAxisTickMarksPosition.RIGHT;
			else if(yaxis.getAnchorType().getValue() == 0 || yaxis.getAnchorType().getValue() == 2)
				_position = YAxisTickMarksPosition.LEFT;
		
		}
		// positions that fall on a major tick mark are skipped
		switch (_position.getValue()) {
		case YAxisTickMarksPosition.RIGHT_VALUE:
				for (int i = beginAt; i < intervalCount * ticks - endAt
						- finalInterval; i++) {
					if (majorInterval == 0 || getInterval() * i
								% majorInterval != 0) {
						// Each mark starts lineOffset (half the axis line width) on the far side
						// of x and extends length pixels to the right.
						drawLine(writer, x - lineOffset, y - i * pixelsPerUnit,
							x + length, y - i * pixelsPerUnit);
					}
				}
			break;
			
		case YAxisTickMarksPosition.LEFT_VALUE:
				for (int i = beginAt; i < intervalCount * ticks - endAt
						- finalInterval; i++) {
					if (majorInterval == 0 || getInterval() * i
							% majorInterval != 0) {
						drawLine(writer, x + lineOffset, y - i * pixelsPerUnit,
								x - length, y - i * pixelsPerUnit);
					}
				}
			break;
			
		case YAxisTickMarksPosition.ACROSS_VALUE:
			for (int i = beginAt; i < intervalCount * ticks - endAt
					- finalInterval; i++) {
				if (majorInterval == 0 || getInterval() * i
							% majorInterval != 0) {
					// ACROSS centres the mark on x, length / 2 on each side.
					drawLine(writer, x + length / 2F, y - i * pixelsPerUnit,
						x - length / 2F, y - i * pixelsPerUnit);
				}
			}	
			break;
		}
		writer.write_S();
	}
	
	/**
	 * Draws a line at every tick step from the bottom, including i = 0, with no skipping for major
	 * marks; nothing is drawn or stroked when the style is the LineStyle.getNone() instance, found
	 * by reference comparison.
	 */
	private void drawTickLines(final PageWriter writer, final YAxis yaxis,
			final int ticks, final float x, final float y) {
		final float intervalCount = yaxis.getInterval() / getInterval();
		final float pixelsPerUnit = yaxis.getPixelsPerUnit()
			/ intervalCount;
		final int finalInterval = intervalCount > 1 ? 
				(int) (intervalCount - 1) : 0;
		final float lineOffset = yaxis.getLineWidth() / 2F;
		setLineProperties(writer);
		// anchor types: 0 left, 1 right, 2 floating
		if(_position.getValue()==YAxisTickMarksPosition.AUTOMATIC_VALUE){
			
			if(yaxis.getAnchorType().getValue() == 1)
				_position = YAxisTickMarksPosition.RIGHT;
			else if(yaxis.getAnchorType().getValue() == 0 || yaxis.getAnchorType().getValue() == 2)
				_position = YAxisTickMarksPosition.LEFT;
		
		}
		if (getLineStyle() != LineStyle.getNone()) {
			switch(_position.getValue()){
			
			case YAxisTickMarksPosition.LEFT_VALUE:
				// With 2 steps per interval and ticks 4, i runs 0 to 6.
				for (int i = 0; i < ticks * intervalCount - finalInterval; i++) {
					drawLine(writer,
							x + lineOffset, y - i * pixelsPerUnit,
							x - length, y - i * pixelsPerUnit);
				}
				break;
			case YAxisTickMarksPosition.RIGHT_VALUE:
					for (int i = 0; i < ticks * intervalCount - finalInterval; i++) {
						drawLine(writer,
								x - lineOffset, y - i * pixelsPerUnit,
								x + length, y - i * pixelsPerUnit);
					}
				break;
			case YAxisTickMarksPosition.ACROSS_VALUE:
					for (int i = 0; i < ticks * intervalCount - finalInterval; i++) {
						drawLine(writer,
								x - length / 2F, y - i * pixelsPerUnit, 
								x + length / 2F, y - i * pixelsPerUnit);
					}
				break;
			}
			writer.write_S();
		}
	}

	/**
	 * Fills only properties left unset (null style or color, width or interval not above zero)
	 * from the axis, so values set by the caller are kept.
	 */
	private void applyDefaults(final YAxis yaxis, final GridLineMode lineMode) {
		if (getLineStyle() == null)
		{
			setLineStyle(yaxis.getLineStyle());
		}

		if (getWidth() <= 0F) {
			setWidth(yaxis.getLineWidth());
		}

		if ((getColor() == null)) {
			setColor(yaxis.getLineColor());
		}

		// Reference comparison works because GridLineMode has a private constructor and only its
		// two constants exist; half mode turns an axis interval of 10 into 5.
		if (getInterval() <= 0F && lineMode == GridLineMode.FULL_INTERVAL) {
			setInterval(yaxis.getInterval());
		} else if (getInterval() <= 0F && lineMode == GridLineMode.HALF_INTERVAL) {
			setInterval(yaxis.getInterval() / 2F);
		}
	}
	/**
	 * Returns the horizontal reach of the marks for the given anchor: the full length for LEFT on
	 * a left axis or RIGHT on a right or floating axis, half for ACROSS, and 0 otherwise,
	 * including while _position is still AUTOMATIC.
	 */
	float getAnchorOffset(final YAxisAnchorType type) {
		float xVal = 0;
		
		if(type ==  YAxisAnchorType.LEFT)
		{
			switch(_position.getValue())
			{
			case YAxisTickMarksPosition.LEFT_VALUE:
				xVal = length;
				break;
			case YAxisTickMarksPosition.ACROSS_VALUE:
				xVal = length / 2F;
				break;
			case YAxisTickMarksPosition.RIGHT_VALUE:
				xVal = 0;
				break;
			}
		}
			
		
		if(type ==  YAxisAnchorType.RIGHT || type ==  YAxisAnchorType.FLOATING)
		{
			switch(_position.getValue())
			{
			case YAxisTickMarksPosition.LEFT_VALUE:
				xVal = 0;
				break;
			case YAxisTickMarksPosition.ACROSS_VALUE:
				xVal = length / 2F;
				break;
			case YAxisTickMarksPosition.RIGHT_VALUE:
				xVal = length;
				break;
			}
		}
	
		return xVal;
	}
	
	private float getLeftX(final PlotArea plotarea, final YAxis yaxis) {
		return plotarea.getX() + yaxis.getOffset();
	}

	private float getRightX(final PlotArea plotarea, final YAxis yaxis) {
		return plotarea.getX() + plotarea.getWidth() + yaxis.getOffset();
	}
	
	/**
	 * Converts the axis offset from x-axis units to pixels, then shifts past the intervals below
	 * zero and the x-axis tick offset; e.g. offset 20, x interval 10 and 30 pixels per unit give
	 * 60, and 2 intervals below zero add another 60.
	 */
	private float getFloatingX(final PlotArea plotarea, final YAxis yaxis) {
		return (plotarea.getX() + yaxis.getOffset() * (plotarea.getXAxis()
				.getPixelsPerUnit() / plotarea.getXAxis().getInterval())
				+ plotarea.getXAxis().getIntervalsBelowZero() * plotarea.getXAxis()
				.getPixelsPerUnit()
				+ plotarea.getXAxis().getTickOffset() * plotarea.getXAxis()
						.getPixelsPerUnit());
	}

	
	/**
	 * Raises the start above the plot bottom by the y-axis tick offset in pixels, e.g. tick offset
	 * 0.5 at 40 pixels per unit gives 20.
	 */
	private float getBottomY(final PlotArea plotarea, final YAxis yaxis) {
		return plotarea.getY() + plotarea.getHeight() - yaxis.getPixelsPerUnit()
		* yaxis.getTickOffset();
	}
	
				
	/**
	 * applyDefaults runs first so an unset interval is filled before the draw routines divide the
	 * axis interval by it; an anchor other than 0, 1 or 2 draws nothing.
	 */
	void drawAxisTicks(final PageWriter writer, final PlotArea plotarea,
			final YAxis axis, final int ticks, final GridLineMode lineMode) {
		applyDefaults(axis, lineMode);
		switch (axis.getAnchorType().getValue()) {
		case 0: // left
			switch (lineMode.getValue()) {
			case GridLineMode.FULL_INTERVAL_VALUE:
				drawTickLines(writer, axis, ticks, getLeftX(plotarea, axis),
						getBottomY(plotarea, axis));
				break;
			case GridLineMode.HALF_INTERVAL_VALUE:
				drawTickMarks(writer, axis, ticks, getLeftX(plotarea, axis),
						getBottomY(plotarea, axis));
				break;
			}
			break;
		case 1: // right
			switch (lineMode.getValue()) {
			case GridLineMode.FULL_INTERVAL_VALUE:
				drawTickLines(writer, axis, ticks, getRightX(plotarea, axis),
						getBottomY(plotarea, axis));
				break;
			case GridLineMode.HALF_INTERVAL_VALUE:
				drawTickMarks(writer, axis, ticks, getRightX(plotarea, axis),
						getBottomY(plotarea, axis));
				break;
			}
			break;
		case 2: // floating
			switch (lineMode.getValue()) {
			case GridLineMode.FULL_INTERVAL_VALUE:
				drawTickLines(writer, axis, ticks, getFloatingX(plotarea, axis),
						getBottomY(plotarea, axis));
				break;
			case GridLineMode.HALF_INTERVAL_VALUE:
				drawTickMarks(writer, axis, ticks, getFloatingX(plotarea, axis),
						getBottomY(plotarea, axis));
				break;
			}
			break;
		}
	}
	
	/**
	 * Gets the position
	 * 
	 * @return Gets the position.
	 */	
	public YAxisTickMarksPosition getPosition() {
		return _position;
	}
	
	/**
	 * Sets the position of YAxisTickMarks
	 * @param position The YAxisTickMarksPosition for YAxisTicks to be set on <code>YAxis</code>
	 */
	public void setPosition(final YAxisTickMarksPosition position) {
		// Setting AUTOMATIC again makes the next draw resolve the side from the axis anchor anew.
		_position = position;
	}
}
