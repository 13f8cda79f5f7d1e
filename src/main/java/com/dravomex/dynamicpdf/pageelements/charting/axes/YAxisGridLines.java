package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents the grid lines for a <code>YAxis</code> object.
 * 
 */
public class YAxisGridLines extends GridLines
{
	/**
	 * Creates a new instance of the <code>YAxisGridLines</code> class.
	 *
	 */
	public YAxisGridLines()
	{
	}

	/**
	 * Creates a new instance of the <code>YAxisGridLines</code> class.
	 * @param interval the interval for the grid lines
	 *
	 */
	public YAxisGridLines(float interval)
	{
		super(interval);
	}

	private void initFromAxis(YAxis axis, GridLineMode mode)
	{
		// Take any unset style, color and interval from the axis.
		if (lineStyle == null)
		{
			lineStyle = axis.getLineStyle();
		}

		if (color == null)
		{
			color = axis.getLineColor();
		}

		if (interval <= 0 && mode == GridLineMode.FULL_INTERVAL)
		{
			interval = axis.getInterval();
			return;
		}

		if (interval <= 0 && mode == GridLineMode.HALF_INTERVAL)
		{
			interval = axis.getInterval() / 2;
		}
	}

	/**
	 * Draws the grid lines associated with the Y axis.
	 * @param page the writer to draw the grid lines with
	 * @param area the plot area to draw the lines on
	 * @param axis the Y axis to draw the lines for
	 * @param columnCount the number of columns
	 * @param mode the grid line mode
	 */
	void drawLines(PageWriter page, PlotArea area, YAxis axis, int columnCount, GridLineMode mode)
	{
		int skipFirst;
		int skipLast;
		int baseTick;
		float dynamicInterval;

		initFromAxis(axis, mode);
		float scalar = (axis.getInterval() / this.interval);
		float lineInterval = axis.getPixelsPerUnit() / scalar;

		float baseValue = axis.getTickOffset() * axis.getPixelsPerUnit();
		float basePx = (area.getY() + area.getHeight()) - baseValue;

		skipFirst = 0;
		skipLast = 0;
		baseTick = 0;

		if (getLineStyle() != LineStyle.getNone())
		{
			setLineProperties(page);

			switch (mode.getValue())
			{
				case 0:
				{
					baseTick = (scalar > 1 ? ((int)(scalar - 1)) : 0);

					if (axis.getTickOffset() == 0f)
					{
						skipFirst = area.getXAxes().isBottomAxisAtOrigin() ? 1 : 0;

						skipLast = (area.getXAxes().isTopAxisAtOrigin() && axis.getMaximum() % axis.getInterval() == 0f) ? 1 : 0;
					}

					for (int i = (int)(skipFirst); i < columnCount * scalar - skipLast - baseTick; ++i)
					{
						if (i * lineInterval <= ((float)(columnCount - 1)) * axis.getPixelsPerUnit())
						{
							drawLine(page, area.getX(), basePx - (i * lineInterval), area.getX() + area.getWidth(), (basePx - (i * lineInterval)));
						}

					}
					// Finish the drawing operation.
					page.write_S();
					break;
				}
				case 1:
				{
					skipFirst = 0;
					skipLast = 0;

					baseTick = (scalar > 1 ? ((int)(scalar - 1)) : 0);

					if (axis.getMajorGridLines() != null)
					{
						dynamicInterval = axis.getMajorGridLines().getInterval();
						skipFirst = 1;
						skipLast = 1;
					}
					else
					{
						dynamicInterval = 0;

						if (axis.getTickOffset() == 0f)
						{
							skipFirst = area.getXAxes().isBottomAxisAtOrigin() ? 1 : 0;

							skipLast = area.getXAxes().isTopAxisAtOrigin() ? 1 : 0;
						}
					}

					for (int i = (int)(skipFirst); i < columnCount * scalar - skipLast - baseTick; ++i)
					{
						if (i * lineInterval <= ((float)(columnCount - 1)) * axis.getPixelsPerUnit())
						{
							// Skip lines that fall on the major grid lines.
							if ((dynamicInterval != 0 && ((getInterval() * i) % dynamicInterval != 0)))
							{
								drawLine(page, area.getX(), basePx - (i * lineInterval), area.getX() + area.getWidth(), basePx - (i * lineInterval));
							}

							if ((dynamicInterval == 0))
							{
								drawLine(page, area.getX(), basePx - (i * lineInterval), area.getX() + area.getWidth(), basePx - (i * lineInterval));
							}
						}
					}
					// Finish the drawing operation.
					page.write_S();
					break;
				}
			}
		}
	}
}
