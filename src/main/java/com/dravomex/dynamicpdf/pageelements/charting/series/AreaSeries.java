package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

/**
 * An abstract base class representing a set of data within a graph area of an
 * area chart.
 */
public abstract class AreaSeries extends LegendXYSeries
{
	private static final String defaultValueFormat = decode(185, toChars(""));

    private AreaValueList valueList;

    private Marker marker;

    private String valueFormat = defaultValueFormat;

    private ValuePositionDataLabel dataLabel;

    AreaSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color,
            Marker marker, Legend legend)
    {
        super(name, xAxis, yAxis, color);
        super.setDrawBehindAxis(true);
        if (legend != null)
        {
        	super.setLegend(legend);
        }
        this.marker = marker;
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
    			mask = 37;
    			break;
    		case 1:
    			mask = 11;
    			break;
    		case 2:
    			mask = 74;
    			break;
    		case 3:
    			mask = 33;
    			break;
    		case 4:
    			mask = 60;
    			break;
    		case 5:
    			mask = 44;
    			break;
    		default:
    			mask = 178;
    		}

    		chars[i] = (char)(key ^ c ^ mask);
    	}

    	return (new String(chars)).intern();
    }

    private static char[] toChars(String str)
    {
        char[] chArray = str.toCharArray();
        if (chArray.length == 1) {
            chArray[0] ^= 178;
        }
        return chArray;
    }

    /**
     * Provides access to the limited value positioning options for the area
     * series value data labels.
     * 
     * @return An object which contains the options for the placement of the
     *         value data labels.
     */
    public ValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    /**
     * Gets the marker that will be drawn at each data point.
     * 
     * @return An object which contains the options for marker information.
     */
    public Marker getMarker()
    {
        return marker;
    }

    /**
     * Gets the format that determines whether or not value data labels will be
     * displayed and what type of data label will be displayed.
     * 
     * @return A string which specifies the value data label format for an area
     *         series.
     * 
     */
    public String getValueFormat()
    {
        return valueFormat;
    }

    public AreaValueList getValueList()
    {
        return valueList;
    }

    int getPointCount()
    {
    	return valueList.size();
    }
    
    void setValueList(AreaValueList valueList)
    {
        this.valueList = valueList;
    }

    @Override
    public void draw(PageWriter writer)
    {
        if (valueList.size() > 0)
        {
            valueList.populateValues();
            valueList.calculatePoints();
            valueList.draw(writer);
        }
    }

    @Override
    public void drawBorders(PageWriter writer) {
    	valueList.drawBorders(writer);
    }

    /**
     * Sets the options for the position of the value data labels for the area
     * series.
     * 
     * @param dataLabel
     *            An object that provides access to properties which determine
     *            the position of data labels.
     */
    public void setDataLabel(ValuePositionDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }

    /**
     * Sets the marker that will be drawn at each data point.
     * 
     * @param marker
     *            An object that provides access to properties which determine
     *            the misc. information about markers of an area series.
     */
    public void setMarker(Marker marker)
    {
        this.marker = marker;
    }

    /**
     * Sets the format that determines whether or not value data labels will be
     * displayed and what type of data labels will be displayed.
     * 
     * @param valueFormat
     *            A string representing the value data label format for an area
     *            series.
     * 
     */
    public void setValueFormat(String valueFormat)
    {
        this.valueFormat = valueFormat;
    }
}
