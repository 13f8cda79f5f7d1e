package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

/**
 * An abstract base class representing a set of data within a graph area of a bar chart.
 */
public abstract class BarSeries extends LegendXYSeries {
	private static final String defaultValueFormat = decode(110, toChars(""));

    private BarValueList valueList;

    private BarColumnValuePositionDataLabel dataLabel;

    private int barIndex;

    private Color borderColor;

    private float borderWidth = 1;

    private String valueFormat = defaultValueFormat;

    BarSeries(String name, NumericXAxis xAxis, YAxis yAxis, 
            Color color, float borderWidth, Color borderColor, Legend legend) {
        super(name, xAxis, yAxis, color);
        super.setDrawBehindAxis(true);
        if (legend != null) {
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
    			mask = 4;
    			break;
    		case 1:
    			mask = 212;
    			break;
    		case 2:
    			mask = 80;
    			break;
    		case 3:
    			mask = 44;
    			break;
    		case 4:
    			mask = 110;
    			break;
    		case 5:
    			mask = 77;
    			break;
    		default:
    			mask = 24;
    		}

    		chars[i] = (char)(key^c^mask);
    	}

    	return (new String(chars)).intern();
    }

    private static char[] toChars(String str)
    {
        char[] chArray = str.toCharArray();
        if (chArray.length == 1) {
            chArray[0] ^= 24;
        }
        return chArray;
    }

    /**
     * Provides access to the limited value positioning options for the bar
     * series value data labels.
     * 
     * @return An object which contains the options for the placement of the
     *         value data labels.
     */
    public BarColumnValuePositionDataLabel getDataLabel() {
        return dataLabel;
    }

    /**
     * Gets the color of the border surrounding every bar in the bar series.
     * 
     * @return A Color object that represents the color of the bar series bar
     *         border.
     * 
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Gets the width of the border surrounding every bar in the bar series.
     * 
     * @return A float representing the width of the bar series bar border.
     * 
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Gets the format that determines whether or not value data labels will be
     * displayed and what type of data labels will be displayed.
     * 
     * @return A string which specifies the value data label format for
     *         a bar series.
     * 
     */
    public String getValueFormat() {
        return valueFormat;
    }

    BarValueList getValueList() {
        return valueList;
    }

    void setValueList(BarValueList valueList) {
        this.valueList = valueList;
    }

    void setBarIndex(int barIndex) {
        this.barIndex = barIndex;
    }

    @Override
    public void draw(PageWriter writer) {
    	valueList.populateValues();
    	boolean timeSeries = (this instanceof DateTimeBarSeries);
    	int barCount;
    	if(timeSeries)
    	{
    		barCount = getPlotArea().getSeries().getDateTimeBarCount();
    	}
    	else
    	{
    		barCount = getPlotArea().getSeries().getBarCount();
    	}
        valueList.draw(writer, barIndex, barCount);
    }

    @Override
    public void drawBorders(PageWriter writer) {
    	valueList.draw(writer);
    }

    /**
     * Sets the options for the position of the value data labels for the bar
     * series.
     * 
     * @param dataLabel
     *            An object that provides access to properties which determine
     *            the position of data labels.
     */
    public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }

    /**
     * Sets the color of the border surrounding every bar in the bar series.
     * 
     * @param borderColor
     *            A Color object that represents the color of the bar border.
     * 
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets the width of the border surrounding every bar in the bar series.
     * 
     * @param borderWidth A float that represents the width of the bar border.
     * 
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Sets the format that determines whether or not value data labels will be
     * displayed and what type of data labels will be displayed.
     * 
     * @param valueFormat
     *            A string which specifies the value data label format
     *            for a bar series.
     * 
     */
    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

}
