package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;

import java.util.ArrayList;

/**
 * Base for an axis's labels. The labels list stays null until the first add, and size() reports 0
 * in that case.
 */
public abstract class AxisLabelList
{
	private ArrayList labels;
	private float width;
	private float maxLabelWidth;
	private float maxLabelHeight;
	private float fontSize;
	private Font font;
	private boolean autoLabels = true;
	private Color textColor;
	private boolean wrapText = true;
	private boolean visible = true;
	private Axis axis;

	AxisLabelList()
	{
	}

	Axis getAxis()
	{
		return this.axis;
	}

	/**
	 * Get an <i>AxisLabel</i> object contained in a <i>AxisLabelList</i>.
	 * @param index - An integer value containing the location of
	 * an <i>AxisLabel</i> object in an <i>AxisLabelList</i>.
	 * @return An <i>AxisLabel</i> object.
	 */
	public AxisLabel getLabel(int index)
	{
		// A negative index is not caught here and reaches ArrayList.get, which throws. An index at
		// or past the end returns null.
		if (index < this.size())
		{
			return (AxisLabel)this.labels.get(index);
		}
		return null;
	}

	public void setAxis(Axis axis)
	{
		this.axis = axis;
	}

    /**
     * Creates the backing list lazily on the first label.
     */
    void addLabel(AxisLabel label)
    {
    	String[] guard = XAxis.getGuard();
        if (this.labels != null)
        {
        	this.labels.add(label);
        	if (guard != null)
        	{
        		return;
        	}
        }
        this.labels = new ArrayList();
        this.labels.add(label);
    }

    /**
     * Set labels for an <i>AxisLabelList</i> supplied through an <i>ArrayList</i> object.
     * @param labels - An <i>ArrayList</i> of <i>AxisLabel</i> objects.
     */
    public void setLabels(ArrayList labels)
    {
    	// Keeps the caller's list itself, so later changes the caller makes to it show up here.
    	this.labels = labels;
    }

	/**
	 * Returns Float.MIN_VALUE, the smallest positive float, as a "no value" marker for label types
	 * not listed here. Date labels give their index, not their date.
	 */
	float getNumericValue(AxisLabel label)
	{
		String[] guard = XAxis.getGuard();
		float numericValue = Float.MIN_VALUE;
		if (label instanceof IndexedXAxisLabel)
		{
			numericValue = ((IndexedXAxisLabel)label).getValue();
			if (guard != null)
			{
				return numericValue;
			}
		}
		if (label instanceof IndexedYAxisLabel)
		{
			numericValue = ((IndexedYAxisLabel)label).getValue();
			if (guard != null)
			{
				return numericValue;
			}
		}
		if (label instanceof DateTimeXAxisLabel)
		{
			numericValue = ((DateTimeXAxisLabel)label).getIndex();
			if (guard != null)
			{
				return numericValue;
			}
		}
		if (label instanceof DateTimeYAxisLabel)
		{
			numericValue = ((DateTimeYAxisLabel)label).getIndex();
			if (guard != null)
			{
				return numericValue;
			}
		}
		if (label instanceof NumericXAxisLabel)
		{
			numericValue = ((NumericXAxisLabel)label).getValue();
			if (guard != null)
			{
				return numericValue;
			}
		}
		if (label instanceof NumericYAxisLabel)
		{
			numericValue = ((NumericYAxisLabel)label).getValue();
			if (guard != null)
			{
				return numericValue;
			}
		}
		if (label instanceof PercentageXAxisLabel)
		{
			numericValue = ((PercentageXAxisLabel)label).getValue();
			if (guard != null)
			{
				return numericValue;
			}
		}
		if (label instanceof PercentageYAxisLabel)
		{
			numericValue = ((PercentageYAxisLabel)label).getValue();
		}
		return numericValue;
	}

	/**
	 * Looks up the label whose position on the axis truncates to the given slot index. Returns an
	 * empty string when none matches.
	 */
	public String getLabelText(int index)
	{
        String[] guard = XAxis.getGuard();

        for (int i = 0; i < this.size(); i++)
        {
            AxisLabel axisLabel = (AxisLabel)this.labels.get(i);
            float numericValue = this.getLabelPosition(axisLabel);

            // Labels outside the axis range carry the MIN_VALUE marker, and this check skips them.
            if ((numericValue != Float.MIN_VALUE) && (index == ((int)numericValue)))
            {
                return axisLabel.getText().trim();
            }
            if (guard == null)
            {
                break;
            }
        }
        return "";
	}

	public ArrayList getLabels()
	{
		return this.labels;
	}

	/**
	 * A positive list-wide maximum width overrides the measured widths. The labels are first given
	 * the list maximums so that measuring happens only when those are unset.
	 */
	float computeMaxLabelWidth(int offset)
	{
		String[] guard = XAxis.getGuard();
		float maxLabelWidth = 0.0f;
		for (int i = 0; i < this.size(); i++)
		{
			AxisLabel label = (AxisLabel)this.labels.get(i);
			label.setTextWidth(this.maxLabelWidth);
			label.setTextHeight(this.maxLabelHeight);
			// Measures only when a maximum is missing, and skips labels that lie off the axis.
			if (!(this.maxLabelWidth > 0 && this.maxLabelHeight > 0))
			{
				if (this.getLabelPosition(label) != Float.MIN_VALUE)
				{
					if (maxLabelWidth < label.measureTextWidth())
					{
						maxLabelWidth = label.measureTextWidth();
					}
				}
			}
			if (guard == null)
			{
				break;
			}
		}
		if (this.maxLabelWidth > 0)
		{
			return this.maxLabelWidth;
		}
		return maxLabelWidth;
	}

	/**
	 * Same mapping as getNumericValue; getLastLabelOffset uses this one, getFirstLabelOffset the
	 * other.
	 */
	float getPlotValue(AxisLabel label)
	{
		String[] guard = XAxis.getGuard();
		float plotValue = Float.MIN_VALUE;
		if (label instanceof IndexedXAxisLabel)
		{
			plotValue = ((IndexedXAxisLabel)label).getValue();
			if (guard != null)
			{
				return plotValue;
			}
		}
		if (label instanceof IndexedYAxisLabel)
		{
			plotValue = ((IndexedYAxisLabel) label).getValue();
			if (guard != null)
			{
				return plotValue;
			}
		}
		if (label instanceof DateTimeXAxisLabel)
		{
			plotValue = ((DateTimeXAxisLabel)label).getIndex();
			if (guard != null)
			{
				return plotValue;
			}
		}
		if (label instanceof DateTimeYAxisLabel)
		{
			plotValue = ((DateTimeYAxisLabel) label).getIndex();
			if (guard != null)
			{
				return plotValue;
			}
		}
		if (label instanceof NumericXAxisLabel)
		{
			plotValue = ((NumericXAxisLabel)label).getValue();
			if (guard != null)
			{
				return plotValue;
			}
		}
		if (label instanceof NumericYAxisLabel)
		{
			plotValue = ((NumericYAxisLabel)label).getValue();
			if (guard != null)
			{
				return plotValue;
			}
		}
		if (label instanceof PercentageXAxisLabel)
		{
			plotValue = ((PercentageXAxisLabel)label).getValue();
			if (guard != null)
			{
				return plotValue;
			}
		}
		if (label instanceof PercentageYAxisLabel)
		{
			plotValue = ((PercentageYAxisLabel)label).getValue();
		}
		return plotValue;
	}

	/**
	 * Needs an axis whenever labels exist. When ticks are not offset and a label sits exactly on
	 * the axis minimum, half its height is returned, because that label overhangs the plot edge.
	 */
	float getFirstLabelOffset()
	{
		String[] guard = XAxis.getGuard();
		float firstLabelOffset = 0.0f;
		if (!(this.size() == 0))
		{
			if (this.axis.getTickOffset() == 0)
			{
				for (int i = 0; i < this.size(); i++)
				{
					AxisLabel label = (AxisLabel)this.labels.get(i);

					if (this.getNumericValue(label) == this.axis.getMinimum())
					{
						firstLabelOffset = label.getHalfTextHeight();
						if (guard != null)
						{
							return firstLabelOffset;
						}
					}
					if (guard == null)
					{
						return firstLabelOffset;
					}
				}
			}
		}
		return firstLabelOffset;
	}

	/**
	 * Mirror of getFirstLabelOffset for the maximum, scanning from the end of the list.
	 */
	float getLastLabelOffset()
	{
		String[] guard = XAxis.getGuard();
		float lastLabelOffset = 0.0f;
		if (!(this.size() == 0))
		{
			if (this.axis.getTickOffset() == 0)
			{
				for (int i = this.size() - 1; i >= 0; i--)
				{
					AxisLabel label = (AxisLabel)this.labels.get(i);

					if (this.getPlotValue(label) == this.axis.getMaximum())
					{
						lastLabelOffset = label.getHalfTextHeight();
						if (guard != null)
						{
							return lastLabelOffset;
						}
					}
					if (guard == null)
					{
						return lastLabelOffset;
					}
				}
			}
		}

		return lastLabelOffset;
	}

	/**
	 * Converts a label's value to a step count from the axis minimum, in units of the interval.
	 * Example: minimum 0, interval 5, value 15 gives 3. Indexed and date labels truncate to whole
	 * steps, while numeric and percentage labels keep fractions. An interval of zero divides by
	 * zero.
	 */
	float getLabelPosition(AxisLabel label)
	{

		String[] guard = XAxis.getGuard();
		float numericValue = Float.MIN_VALUE;
		float value2;
		if (label instanceof IndexedYAxisLabel)
		{
			value2 = ((IndexedYAxisLabel)label).getValue();
			if (value2 >= this.axis.getMinimum() && value2 <= this.axis.getMaximum())
			{
				numericValue = (int)((value2 - this.axis.getMinimum())/this.axis.getInterval());
				if (guard != null)
				{
					return numericValue;
				}
			}
		}
		if (label instanceof DateTimeYAxisLabel)
		{
			value2 = ((DateTimeYAxisLabel)label).getIndex();
			if (value2 >= this.axis.getMinimum() && value2 <= this.axis.getMaximum())
			{
				numericValue = (int)((value2 - this.axis.getMinimum())/this.axis.getInterval());
				if (guard != null)
				{
					return numericValue;
				}
			}
		}
		if (label instanceof NumericYAxisLabel)
		{
			value2 = ((NumericYAxisLabel)label).getValue();
			// The extra Float.compare term also accepts a value equal to the maximum, including
			// NaN or signed-zero cases that == treats differently.
			if ((value2 >= this.axis.getMinimum() && value2 <= this.axis.getMaximum()) || Float.compare(value2, this.axis.getMaximum()) == 0)
			{
				numericValue = (value2 - this.axis.getMinimum()) / this.axis.getInterval();
				if (guard != null)
				{
					return numericValue;
				}
			}
		}
		if (label instanceof PercentageYAxisLabel)
		{
			value2 = ((PercentageYAxisLabel)label).getValue();
			if (value2 >= this.axis.getMinimum() && value2 <= axis.getMaximum())
			{
				numericValue = (value2 - this.axis.getMinimum())/this.axis.getInterval();
			}
		}
		if (label instanceof IndexedXAxisLabel)
		{
			value2 = ((IndexedXAxisLabel)label).getValue();
			// Only this branch checks for a missing axis; the other branches dereference it
			// directly.
			if (axis != null && (value2 >= this.axis.getMinimum() && value2 <= this.axis.getMaximum()))
			{
				numericValue = (int)((value2 - this.axis.getMinimum())/this.axis.getInterval());
				if (guard != null)
				{
					return numericValue;
				}
			}
		}
		if (label instanceof DateTimeXAxisLabel)
		{
			value2 = ((DateTimeXAxisLabel)label).getIndex();
			if (value2 >= this.axis.getMinimum() && value2 <= this.axis.getMaximum())
			{
				numericValue = (int)((value2 - this.axis.getMinimum())/this.axis.getInterval());
				if (guard != null)
				{
					return numericValue;
				}
			}
		}
		if (label instanceof NumericXAxisLabel)
		{
			value2 = ((NumericXAxisLabel)label).getValue();
			if ((value2 >= this.axis.getMinimum() && value2 <= this.axis.getMaximum()) || (Float.compare(value2, this.axis.getMaximum()) == 0))
			{
				numericValue = (value2 - this.axis.getMinimum())/this.axis.getInterval();
				if (guard != null)
				{
					return numericValue;
				}
			}
		}
		if(label instanceof PercentageXAxisLabel)
		{
			value2 = ((PercentageXAxisLabel)label).getValue();
			if (value2 >= this.axis.getMinimum() && value2 <= axis.getMaximum())
			{
				numericValue = (value2 - this.axis.getMinimum())/this.axis.getInterval();
			}
		}
		return numericValue;
	}

	/**
	 * Get whether an <i>AxisLabelList</i> object can auto-add its labels.
	 * @return A Boolean value. If true, the <i>AxisLabelList</i> can
	 * auto-add its labels.
	 */
	public boolean getAutoLabels()
	{
		return this.autoLabels;
	}

	/**
	 * Get the font used for an <i>AxisLabelList</i> object.
	 * @return A <i>Font</i> object.
	 */
	public Font getFont()
	{
		return this.font;
	}

	/**
	 * Get the font size for an <i>AxisLabelList</i> object.
	 * @return A float value.
	 */
	public float getFontSize()
	{
		return this.fontSize;
	}

	/**
	 * Get the maximum label height for an <i>AxisLabelList</i> object.
	 * @return A float value.
	 */
	public float getMaxLabelHeight()
	{
		return this.maxLabelHeight;
	}

	/**
	 * Get the maximum label width for an <i>AxisLabelList</i> object.
	 * @return A float value.
	 */
	public float getMaxLabelWidth()
	{
		return this.maxLabelWidth;
	}

	/**
	 * Get the text color for labels in the <i>AxisLabelList</i>.
	 * @return A <i>Color</i> object.
	 */
	public Color getTextColor()
	{
		return this.textColor;
	}

	/**
	 * Get the width for labels in the <i>AxisLabelList</i>.
	 * @return A float value.
	 */
	public float getWidth()
	{
		return this.width;
	}

	/**
	 * Get whether the <i>AxisLabelList</i> wraps text.
	 * @return A Boolean value. If true, the labels wrap
	 * text.
	 */
	public boolean getWrapText()
	{
		return this.wrapText;
	}

	/**
	 * Get whether the <i>AxisLabelList</i> is visible.
	 * @return A boolean value.
	 */
	public boolean isVisible()
	{
		return this.visible;
	}

	/**
	 * Set whether an <i>AxisLabelList</i> object can auto-add labels.
	 * @param autoLabels - A Boolean value. If <b>true</b>, the
	 * <i>AxisLabelList</i> can auto-add its labels. If
	 * <b>false</b>, the <i>AxisLabelList</i> can not auto-add its
	 * labels.
	 */
	public void setAutoLabels(boolean autoLabels)
	{
		this.autoLabels = autoLabels;
	}

	/**
	 * Set the font used by an <i>AxisLabelList</i>.
	 * @param font - A <i>Font</i> object.
	 */
	public void setFont(Font font)
	{
		this.font = font;
	}

	/**
	 * Set the font size used by an <i>AxisLabelList</i>.
	 * @param fontSize - A float value.
	 */
	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	/**
	 * Set the maximum label height for an <i>AxisLabelList</i>.
	 * @param maxLabelHeight - A float value.
	 */
	public void setMaxLabelHeight(float maxLabelHeight)
	{
		this.maxLabelHeight = maxLabelHeight;
	}

	/**
	* Set the maximum label width for an <i>AxisLabelList</i>.
	* @param maxLabelWidth - A float value.
	*/
	public void setMaxLabelWidth(float maxLabelWidth)
	{
	this.maxLabelWidth = maxLabelWidth;
	}

	/**
	 * Set the text color for labels in an <i>AxisLabelList</i>.
	 * @param textColor - A <i>Color</i> object.
	 */
	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	/**
	 * Set whether an <i>AxisLabelList</i> is visible.
	 * @param visible - A Boolean value. If <b>true</b>, the
	 * <i>AxisLabelList</i> is visible.
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * Set the width of an <i>AxisLabelList</i> and the text width of each of its labels.
	 * @param width - A float value.
	 */
	public void setWidth(float width)
	{
        String[] guard = XAxis.getGuard();
        this.width = width;
        if (this.size() > 0)
        {
            for (int i = 0; i < this.size(); i++)
            {
                ((AxisLabel)this.labels.get(i)).setTextWidth(width);
                if (guard == null)
                {
                    break;
                }
            }
        }
	}

	/**
	 * Set whether the labels in an <i>AxisLabelList</i> wrap text.
	 * @param wrapText - A Boolean value. If <b>true</b>, the labels
	 * wrap text.
	 */
	public void setWrapText(boolean wrapText)
	{
		this.wrapText = wrapText;
	}

	/**
	 * Get the number of <i>AxisLabel</i>s in an <i>AxisLabelList</i>.
	 * @return An integer value.
	 */
	public int size()
	{
		// Null-safe, so an empty list and a never-filled list both count as 0.
		return (this.labels != null) ? this.labels.size() : 0;
	}
}
