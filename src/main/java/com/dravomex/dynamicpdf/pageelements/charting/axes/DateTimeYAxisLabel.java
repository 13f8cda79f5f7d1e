package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

import java.util.Calendar;

/**
 * Represents a label for a y-axis with date and time values.
 */

public class DateTimeYAxisLabel extends YAxisLabel
{

	/**
	 * Date labels are placed by index, not by date; getLabelPosition reads the index.
	 */
	private Calendar value;
	/**
	 * Defaults to 0 until setIndex is called, so a label whose index was never set sits at the
	 * first slot.
	 */
	private int index;

    /**
     * Creates a new date time label.
     * @param text - A String value that represents the label text.
     * @param value - A Calendar value that represents the value on the y-axis.
     */
	public DateTimeYAxisLabel(String text, Calendar value)
	{
		super(text);
		this.value = value;
	}

    /**
     * Creates a new date time label.
     * @param text - A String value that represents the label text.
     * @param value - A Calendar value that represents the value on the y-axis.
     * @param font - A <i>Font</i> object to use for the label text display.
     * @param fontSize - A float value that represents the font size used for the label text display.
     * @param color - A <i>Color</i> object to use for the label text display.
     */
	public DateTimeYAxisLabel(String text, Calendar value, Font font,
			float fontSize, Color color)
	{
		super(text, font, fontSize, color);
		this.value = value;
	}

    /**
     * Set the index value for a <i>DateTimeYAxisLabel</i>.
     * @param index - An integer value representing the index of a label on a y-axis.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Get the index value of a <i>DateTimeYAxisLabel</i>.
     * @return An integer value representing the index of a label on a y-axis.
     */
    public int getIndex()
    {
        return this.index;
    }

    /**
     * Get the Y value of a <i>DateTimeYAxisLabel</i>.
     * @return A Calendar value representing the Y value of a label on a y-axis.
     */
	public Calendar getValue()
	{
		return this.value;
	}

    /**
     * Set the Y value of a <i>DateTimeYAxisLabel</i>.
     * @param value - A Calendar value representing the Y value of a label on a y-axis.
     */
	public void setValue(Calendar value)
	{
		this.value = value;
	}
}
