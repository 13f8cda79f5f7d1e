package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

public abstract class LineSeries extends LegendXYSeries
{
    private static float defaultWidth = 1F;

    private static LineStyle defaultLineStyle = LineStyle.getSolid();
    
    private static final String defaultValueFormat = decode(2, toChars(""));

    private LineValueList valueList;

    private float width;

    private LineStyle lineStyle;

    private LineCap lineCap = LineCap.BUTT;

    private LineJoin lineJoin = LineJoin.MITER;

    private Marker marker;

    private String valueFormat = defaultValueFormat;

    private ValuePositionDataLabel dataLabel;

    LineSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color,
            LineStyle lineStyle, float width, Marker marker, Legend legend)
    {
        super(name, xAxis, yAxis, color);
        super.setDrawBehindAxis(false);
        if (legend != null)
        {
        	super.setLegend(legend);
        }
        this.lineStyle = lineStyle;
        this.width = width;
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
    			mask = 226;
    			break;
    		case 1:
    			mask = 67;
    			break;
    		case 2:
    			mask = 242;
    			break;
    		case 3:
    			mask = 218;
    			break;
    		case 4:
    			mask = 67;
    			break;
    		case 5:
    			mask = 97;
    			break;
    		default:
    			mask = 232;
    		}

    		chars[i] = (char)(key ^ c ^ mask);
    	}

    	return (new String(chars)).intern();
    }

    private static char[] toChars(String str)
    {
        char[] chArray = str.toCharArray();
        if (chArray.length == 1) {
            chArray[0] ^= 232;
        }
        return chArray;
    }

    /**
     * Gets the default line width used by a line series. The default line width
     * is '1F' points.
     * 
     * @return A float value representing the default line width used by a line
     *         series.
     * 
     */
    static float getDefaultWidth()
    {
        return defaultWidth;
    }

    /**
     * Gets the default line style used by a line series. The default line style
     * is LineStyle.getSolid().
     * 
     * @return A LineStyle enumeration value representing the default line style
     *         used by a line series
     * 
     */
    static LineStyle getDefaultLineStyle()
    {
        return defaultLineStyle;
    }

    /**
     * Provides access to the limited value positioning options for the line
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
     * Gets the line cap style used by a line series.
     * 
     * @return A LineCap enumeration value that specifies the line cap style
     *         used by a line series.
     * 
     */
    public LineCap getLineCap()
    {
        return lineCap;
    }

    /**
     * Gets the line join style used by a line series.
     * 
     * @return A LineJoin enumeration value that specifies the line join style
     *         used by a line series.
     * 
     */
    public LineJoin getLineJoin()
    {
        return lineJoin;
    }

    /**
     * Gets the line style used.
     * 
     * @return A LineStyle enumeration value representing the line style used by
     *         a line series
     * 
     * @see LineStyle
     */
    public LineStyle getLineStyle()
    {
        return lineStyle;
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
     * displayed and what type of data labels will be displayed.
     * 
     * @return A string which specifies the value data label format for a line
     *         value position options.
     * 
     */
    public String getValueFormat()
    {
        return valueFormat;
    }

    /**
     * Gets the width of the line used by a line series.
     * 
     * @return A float representing the width of the line series line width.
     * 
     */
    public float getWidth()
    {
        return width;
    }

    int getPointCount()
    {
        return (valueList.size() == 0) ? 0 : valueList.size();
    }

    public LineValueList getValueList()
    {
        return this.valueList;
    }

    void setValueList(LineValueList valueList)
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
     * Sets the options for the position of the value data labels for the line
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
     * Sets the line cap style used by a line series.
     * 
     * @param lineCap
     *            A LineCap enumeration value that specifies the line cap style
     *            used by a line series.
     * 
     */
    public void setLineCap(LineCap lineCap)
    {
        this.lineCap = lineCap;
    }

    /**
     * Sets the line join style used by a line series.
     * 
     * @param lineJoin
     *            A LineJoin enumeration value that specifies the line join style
     *            used by a line series.
     * 
     */
    public void setLineJoin(LineJoin lineJoin)
    {
        this.lineJoin = lineJoin;
    }

    /**
     * Sets the line style used.
     * 
     * @param lineStyle
     *            A LineStyle enumeration value representing the line style to
     *            be used by a line series
     * 
     * @see LineStyle
     */
    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    /**
     * Sets the marker that will be drawn at each data point.
     * 
     * @param marker
     *            An object that provides access to properties which determine
     *            the misc. information about markers of an line series.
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
     *            A string which specifies the value data label format for a
     *            line which optional format pictures can be used to format the
     *            value.
     * 
     */
    public void setValueFormat(String valueFormat)
    {
        this.valueFormat = valueFormat;
    }

    /**
     * Sets the width of the line series line.
     * 
     * @param width
     *            A float that represents the width of the line.
     * 
     */
    public void setWidth(float width)
    {
        this.width = width;
    }
}
