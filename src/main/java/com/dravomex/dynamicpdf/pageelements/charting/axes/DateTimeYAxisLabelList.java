package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * Represents a list of labels on a y-axis using date and time values.
 */

public class DateTimeYAxisLabelList extends YAxisLabelList
{
	DateTimeYAxisLabelList()
	{
	}

    /**
     * Adds a label to a <i>DateTimeYAxisLabelList</i>.
     * @param label - A <i>DateTimeYAxisLabel</i> object.
     */
	public void add(DateTimeYAxisLabel label)
	{
		super.addLabel(label);
	}

	/**
	 * Finds the label for a date and marks it hidden, so the caller draws it and the list does not
	 * draw it again. Returns null when nothing matches. The key must be non-null, and so must each
	 * stored value.
	 */
	public DateTimeYAxisLabel getAxisLabel(Calendar key)
	{
		String[] guard = XAxis.getGuard();
		for (int i = 0; i < this.size(); i++)
		{
			if (this.getLabel(i) instanceof DateTimeYAxisLabel)
			{
				DateTimeYAxisLabel dtLabel = (DateTimeYAxisLabel)this.getLabel(i);
				if (dtLabel.getValue().equals(key))
				{
					dtLabel.setVisible(false);
					return dtLabel;
				}
				else
				{
					// values less than one second apart count as a match
					if (Math.abs(dtLabel.getValue().getTimeInMillis() - key.getTimeInMillis()) < 1000)
					{
						dtLabel.setVisible(false);
						return dtLabel;
					}
				}
			}
			if (guard == null)
			{

				return null;
			}
		}
		return null;
	}
}
