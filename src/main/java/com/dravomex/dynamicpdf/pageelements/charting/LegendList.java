package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class LegendList
{
	private Chart chart;
	private ArrayList legends;
	private LegendPlacement placement;
	private LayOut layout;
	private LayOut labelsLayout;
	private boolean visible;


	LegendList(Chart chart)
	{
		this.visible = false;
		this.placement = LegendPlacement.RIGHT_CENTER;
		this.layout = LayOut.VERTICAL;
		this.labelsLayout = LayOut.VERTICAL;
		this.chart = chart;
		this.legends = new ArrayList();
	}

	void draw(PageWriter writer)
	{
		int stateFlag = PlotAreaElement.getStateFlag();
		Legend currentLegend;
		for (int i = 0; i < this.legends.size(); i++)
		{
			currentLegend = (Legend)this.legends.get(i);
			if (currentLegend.size() > 0)
			{
				if ((currentLegend.getX() == -1.0f || currentLegend.getY() == -1.0f) || (currentLegend.getWidth() == -1.0f || currentLegend.getHeight() == -1.0f))
				{
					this.layoutLegend(currentLegend);
				}

				if (currentLegend.getBackgroundColor() == null)
				{
					currentLegend.setBackgroundColor(this.chart.getBackgroundColor());
				}

				if (currentLegend.getBorderColor() == null)
				{
					currentLegend.setBorderColor(this.chart.getBorderColor());
				}

				currentLegend.draw(writer);
			}
			if (stateFlag == 0)
			{
				break;
			}
		}
	}

	void setVisible(boolean value)
	{
		this.visible = value;
	}

	void layoutLegend(Legend legend)
	{
		if (legend.getX() == -1.0f)
		{
			legend.setX(this.chart.getX());
		}

		if (legend.getY() == -1.0f)
		{
			legend.setY(this.chart.getY());
		}

		if (legend.getWidth() == -1.0f)
		{
			legend.setWidth(legend.getRequiredWidth());
		}

		if (legend.getHeight() == -1.0f)
		{
			legend.applyHeight(legend.getRequiredHeight());
		}
	}

	boolean isVisible()
	{
		return this.visible;
	}

	/** Creates a new legend in the <see cref="Chart"/>.
	    @return A <see cref="Legend"/> object. */
	public Legend add()
	{
		return this.addLegend(new Legend(this.chart));
	}

	/** Creates a new legend in the <see cref="Chart"/>.
	    @param x The X coordinate of the  Legend.
	    @param y The Y coordinate of the  Legend.
	    @param width The width of the Legend.
	    @param height The height of the Legend.
	    @return A <see cref="Legend"/> object. */
	public Legend add(float x, float y, float width, float height)
	{
		return this.addLegend(new Legend(x, y, width, height, this.chart));
	}

	/** Returns the number of legends in the list. */
	public int size()
	{
		return (this.legends != null ? this.legends.size() : 0);
	}

	/** <p>Gets the number of visible legends in the chart.</p>
	    @return The number of visible legends in the chart. */
	int countVisible()
	{
		int stateFlag = PlotAreaElement.getStateFlag();
		int i = 0;
		Legend currentLegend;
		for (int legendIx = 0; legendIx < this.legends.size(); legendIx++)
		{
			currentLegend = (Legend) this.legends.get(legendIx);
			if (currentLegend.getVisible() && currentLegend.size() > 0)
			{
				i++;
			}
			if (stateFlag == 0)
			{
				break;
			}
		}
		return i;
	}

	Legend addLegend(Legend legend)
	{
		legend.applyLayout(this.layout);
		int stateFlag = PlotAreaElement.getStateFlag();
		legend.applyPlacement(this.placement);
		legend.applyLabelsLayout(this.labelsLayout);
		if(legends != null)
		{
			legends.add(legend);
			if (stateFlag != 0)
			{
				return legend;
			}
		}
		// With the state flag cleared the list is replaced by one holding only this legend.
		this.legends = new ArrayList();
		legends.add(legend);
		return legend;
	}

	float getTotalHeight()
	{
		int flowState = PlotAreaElement.getFlowState();
		float totalHeight = 0.0f;
		Legend currentLegend;
		for (int legendIx = 0; legendIx < this.legends.size(); legendIx++)
		{
			currentLegend = (Legend)this.legends.get(legendIx);
			if (currentLegend.getVisible() && currentLegend.size() > 0)
			{
				totalHeight += currentLegend.getRequiredHeight();
			}
			if (flowState != 0)
			{
				break;
			}
		}
		return totalHeight;
	}

	/** Gets the layout of the labels in each legend.
	    @return The layout of the labels in each legend. */
	public LayOut getLabelsLayout() { return this.labelsLayout; }

	/** Gets the layout of the legends in the <see cref="Chart"/>.
	    @return The layout of the legends in the Chart. */
	public LayOut getLayout() { return this.layout; }
	public void setLayout(LayOut value) { this.layout = value; }


	/** Gets a <see cref="Legend"/> object.
	    @param i Index of the <see cref="Legend"/> object. */
	public Legend getLegend(int i)
	{
		return (i < this.legends.size() ? (Legend) this.legends.get(i) : null);
	}


	/** Gets the placement of the legends in the <see cref="Chart"/>.
	    @return The placement of the legends in the Chart. */
	public LegendPlacement getPlacement() { return this.placement; }
	public void setPlacement(LegendPlacement value) { this.placement = value; }

	/** Sets the layout of the labels in each legend.
	    @param value Layout of the labels in each legend. */
	public void setLabelsLayout(LayOut value)
	{
		int stateFlag = PlotAreaElement.getStateFlag();
		if (this.legends != null)
		{
			for (int legendIx = 0; legendIx < this.legends.size(); legendIx++)
			{
				Legend currentLegend = (Legend)this.legends.get(legendIx);
				currentLegend.applyLabelsLayout(value);
				if (stateFlag == 0)
				{
					break;
				}
			}
		}
		this.labelsLayout = value;
	}
}
