package com.dravomex.dynamicpdf.pageelements.charting;

import java.util.ArrayList;

/** Represents a list of  <see cref="LegendLabel"/> objects. */
public class LegendLabelList
{
	private ArrayList labels;

	//internal
	LegendLabelList()
	{
	}
	//internal end

	/** Returns the number of <see cref="LegendLabel"/> objects in the current <see cref="LegendLabelList"/> object. */
	public int size() { return (this.labels != null ? this.labels.size() : 0); }


	/** Adds a <see cref="LegendLabel"/> object to the current <see cref="LegendLabelList"/> object.
	    @param label A <see cref="LegendLabel"/> object. */
	public void add(LegendLabel label)
	{
		if (this.labels == null)
		{
			this.labels = new ArrayList();
		}
		this.labels.add(label);
	}

	/** Gets a <see cref="LegendLabel"/> object.
	    @param i Index of the <see cref="LegendLabel"/> object. */
	public LegendLabel getLegendLabel(int i)
	{
		return (this.size() > 0 && i < this.size() ? (LegendLabel)this.labels.get(i) : null);
	}
}
