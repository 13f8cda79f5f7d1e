package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * An abstract base class representing a set of data that occupies a graph area
 * of a column chart.
 */
public abstract class ColumnSeries extends LegendXYSeries
{
	private static final String defaultValueFormat = decode(72, toChars(""));

    private ColumnValueList valueList;

    private BarColumnValuePositionDataLabel dataLabel;

    private int barIndex;

    private Color borderColor;

    private float borderWidth = 1;

    private String valueFormat = defaultValueFormat;

    ColumnSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color,
            float borderWidth, Color borderColor, Legend legend)
    {
        super(name, xAxis, yAxis, color);
        super.setDrawBehindAxis(true);
        if (legend != null)
        {
        	super.setLegend(legend);
        }
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

	private static String decode(int key, char[] chars)
    {
    	int length = chars.length;
    	for(int i = 0; length > i; i = i + 1)
    	{
    		char c = chars[i];
    		char mask;
    		switch(i % 7)
    		{
    		case 0:
    			mask = 81;
    			break;
    		case 1:
    			mask = 25;
    			break;
    		case 2:
    			mask = 80;
    			break;
    		case 3:
    			mask = 79;
    			break;
    		case 4:
    			mask = 83;
    			break;
    		case 5:
    			mask = 194;
    			break;
    		default:
    			mask = 96;
    		}

    		chars[i] = (char)(key ^ c ^ mask);
    	}

    	return (new String(chars)).intern();
    }

    private static char[] toChars(String str)
    {
        char[] chArray = str.toCharArray();
        if (chArray.length == 1) {
            chArray[0] ^= 96;
        }
        return chArray;
    }

    /**
     * Provides access to the limited value positioning options for the column
     * series value data labels.
     * 
     * @return An object which contains the options for the placement of the
     *         value data labels.
     */
    public BarColumnValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    /**
     * Gets the color of the border surrounding every bar in the column series.
     * 
     * @return A Color object that represents the color of the column series bar
     *         border.
     * 
     */
    public Color getBorderColor()
    {
        return borderColor;
    }

    /**
     * Gets the width of the border surrounding every bar in the column series.
     * 
     * @return A float representing the width of the column series bar border.
     * 
     */
    public float getBorderWidth()
    {
        return borderWidth;
    }

    /**
     * Gets the format that determines whether or not value data labels will be
     * displayed and what type of data labels will be displayed.
     * 
     * @return A string which specifies the value data label format for
     *         a column series.
     * 
     */
    public String getValueFormat()
    {
        return valueFormat;
    }

    ColumnValueList getValueList()
    {
        return valueList;
    }

    void setValueList(ColumnValueList valueList)
    {
        this.valueList = valueList;
    }

    void setBarIndex(int barIndex)
    {
        this.barIndex = barIndex;
    }

    @Override
    public void draw(PageWriter writer)
    {
    	valueList.populateValues();
    	boolean timeSeries = (this instanceof DateTimeColumnSeries);
    	int barCount;
    	if(timeSeries)
    	{
    		barCount = getPlotArea().getSeries().getDateTimeColumnCount();
    	}
    	else
    	{
    		barCount = getPlotArea().getSeries().getColumnCount();
    	}
        valueList.draw(writer, barIndex, barCount);
    }

    @Override
    public void drawBorders(PageWriter writer)
    {
        valueList.draw(writer);
    }

    /**
     * Sets the options for the position of the value data labels for the column
     * series.
     * 
     * @param dataLabel
     *            An object that provides access to properties which determine
     *            the position of data labels.
     */
    public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }

    /**
     * Sets the color of the border surrounding every bar in the column series.
     * 
     * @param borderColor
     *            A Color object that represents the color of the bar border.
     * 
     */
    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    /**
     * Sets the width of the border surrounding every bar in the column series.
     * 
     * @param borderWidth A float that represents the width of the column bar border.
     * 
     */
    public void setBorderWidth(float borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    /**
     * Sets the format that determines whether or not value data labels will be
     * displayed and what type of data labels will be displayed.
     * 
     * @param valueFormat
     *            A string which specifies the value data label format
     *            for a column series.
     * 
     */
    public void setValueFormat(String valueFormat)
    {
        this.valueFormat = valueFormat;
    }

}
