package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * Represents a list of labels on an x-axis using date and time values.
 */

public class DateTimeXAxisLabelList extends XAxisLabelList
{
	DateTimeXAxisLabelList()
	{
	}

    /**
     * Adds a label to a <i>DateTimeXAxisLabelList</i>.
     * @param label - A <i>DateTimeXAxisLabel</i> object.
     */
	public void add(DateTimeXAxisLabel label)
	{
		super.addLabel(label);
	}

	/**
	 * Finds the label for a date and marks it hidden, so the caller draws it and the list does not
	 * draw it again. Returns null when nothing matches. The key must be non-null, and so must each
	 * stored value.
	 */
	public DateTimeXAxisLabel getAxisLabel(Calendar key)
	{
		String[] guard = XAxis.getGuard();
		for (int i = 0; i < this.size(); i++)
		{
			if (this.getLabel(i) instanceof DateTimeXAxisLabel)
			{
				DateTimeXAxisLabel dtLabel = (DateTimeXAxisLabel)this.getLabel(i);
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
