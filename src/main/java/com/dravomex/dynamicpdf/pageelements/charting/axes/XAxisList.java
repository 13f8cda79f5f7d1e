package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

public class XAxisList {


    private static final String errorMessage = decode(31, toChars(""));

    private static char[] toChars(String s) {

        char[] buf = s.toCharArray();

        if (buf.length == 1) {
            buf[0] ^= 0x92;
        }

        return buf;

    }

    private static String decode(int t, char[] enc) {

        int cnt = enc.length;

        for (int i = 0; cnt > i; i++) {

            char c = enc[i];

            int i2;

            int tmp = i % 7;

            switch (tmp) {
                case 0:
                    i2 = 0xD7;
                    break;

                case 1:
                    i2 = 0x5D;
                    break;

                case 2:
                    i2 = 0x16;
                    break;

                case 3:
                    i2 = 0xC9;
                    break;

                case 4:
                    i2 = 0x1A;
                    break;

                case 5:
                    i2 = 0xC3;
                    break;

                default:
                    i2 = 0x92;
                    break;
            }

            enc[i] = (char) (i2 ^ t ^ (int) c);

        }

        return new String(enc).intern();
    }


    /**
     * The <code>NumericXAxis</code> object to use if the user requests 
     * a default numeric x-axis but none is added. 
     */
    private NumericXAxis defaultNumericAxis;


    /**
     * The <code>IndexedXAxis</code> object to use if the user requests 
     * a default indexed x-axis but none is added. 
     */
    private IndexedXAxis defaultIndexedAxis;


    /**
     * The <code>DateTimeXAxis</code> object to use if the user requests 
     * a default date-time x-axis but none is added. 
     */
    private DateTimeXAxis defaultDateTimeAxis;


    /**
     * The <code>PercentageXAxis</code> object to use if the user requests 
     * a default percentage x-axis but none is added. 
     */
    private PercentageXAxis defaultPercentageAxis;


    /**
     * This field contains all of the X-axis objects for this plotarea.
     */
    private ArrayList axes = new ArrayList();

    /**
     * This field contains a reference to the PlotArea object to which this XAxisList belongs.
     */
    private PlotArea plotArea;


    /**
     * Creates an X-axis list for the given plot area.
     * @param plotArea The PlotArea this list belongs to.
     */

    public XAxisList(PlotArea plotArea) {
        this.plotArea = plotArea;
    }


    /**
     * Throws if the axis is already used by another plot area of the chart.
     */
    private void validateAxis(XAxis axis) {

        String[] flags = XAxis.getGuard();

        PlotAreaList list = plotArea.getChart().getPlotAreas();
        boolean valid = false;

        for (int i = 0; i < list.size(); i++) {

            PlotArea pa = list.getPlotArea(i);

            if (!pa.equals(plotArea) && pa.getXAxes().getAxes().contains(axis)) {
                valid = true;
            }

            if (flags == null) {
                break;
            }


        }

        if (valid) {
            throw new GeneratorException(errorMessage);
        }

    }


    /**
     * Returns the first X-axis in this list.
     * @returns An XAxis object, or <code>null</code> if the list is empty.
     */

    public XAxis getFirstAxis() {

        XAxis axis = null;

        if (axes.size() > 0) {
            axis = (XAxis)axes.get(0);
        }

        return axis;

    }


    /**
     * This method writes the X-axes for this plot area.
     */
    public void writeAxes(PageWriter cpw) {

        String[] flags = XAxis.getGuard();

        for (int i = 0; i < axes.size(); i++) {

            XAxis axis = (XAxis)axes.get(i);
            axis.writeAxis(cpw);

            if (flags == null) {
                break;
            }

        }
    }


    /**
     * Adds an <code>XAxis</code> object to the <code>XAxisList</code>.
     * @param axis An XAxis object
     */
    public void add(XAxis axis) {

        // Make sure the axis is not used by another plot area.
        validateAxis(axis);

        if ((axes.contains(axis)) == false) {
            axes.add(axis);

            if (axis.getPlotArea() == null) {
                axis.setPlotArea(this.plotArea);
            }
        }
    }


    /**
     * Returns the list of axes of this XAxisList
     */
    ArrayList getAxes() {

        return this.axes;

    }


    public void writeGridlines(PageWriter cpw) {

        String[] flags = XAxis.getGuard();

        for (int i = 0; i < axes.size(); i++) {

            XAxis axis = (XAxis)axes.get(i);
            axis.writeGridlines(cpw);

            if (flags == null) {
                break;
            }

        }
    }


    public void writeLabels(PageWriter cpw) {

        String[] flags = XAxis.getGuard();

        for (int i = 0; i < axes.size(); i++) {

            XAxis axis = (XAxis)axes.get(i);
            axis.writeLabels(cpw);

            if (flags == null) {
                break;
            }

        }

    }


    /**
     * This method determines whether the bottom axis of this XAxisList is located at the origin
     * 
     */

    boolean isBottomAxisAtOrigin() {

        String[] flags = XAxis.getGuard();
        boolean bottomAxisAtOrigin = false;

        for (int i = 0; i < axes.size(); i++) {

            XAxis axis = (XAxis)axes.get(i);

            if (axis.isVisible()) {

                if (axis.getAnchorType() == XAxisAnchorType.BOTTOM && axis.getOffset() <= (axis.getLineWidth() / 2.0F)) {
                    bottomAxisAtOrigin = true;
                }

            }

            if (flags == null) {
                break;
            }

        }

        return bottomAxisAtOrigin;


    }

    boolean isTopAxisAtOrigin() {

        String[] flags = XAxis.getGuard();
        boolean topAxisAtOrigin = false;

        for (int i = 0; i < axes.size(); i++) {

            XAxis axis = (XAxis)axes.get(i);

            if (axis.isVisible()) {

                if (axis.getAnchorType() == XAxisAnchorType.TOP && Math.abs(axis.getOffset()) <= (axis.getLineWidth() / 2.0F)) {
                    topAxisAtOrigin = true;
                }

            }

            if (flags == null) {
                break;
            }

        }

        return topAxisAtOrigin;


    }


    public void refresh() {

        String[] flags = XAxis.getGuard();

        for (int i = 0; i < axes.size(); i++) {

            XAxis axis = (XAxis)axes.get(i);
            axis.initialize();
            axis.update();

            if (flags == null) {
                break;
            }

        }
    }


    public float getMaxLabelHeight() {

        String[] flags = XAxis.getGuard();
        float result = 0;

        for (int i = 0; i < axes.size(); i++) {

            XAxis axis = (XAxis)axes.get(i);
            XAxisLabelList labels = ((XAxisLabelList)axis.getLabelList());
            float labelSize = labels.findSecondLabelOffset();

            if (result < labelSize) {
                result = labelSize;
            }

            if (flags == null) {
                break;
            }

        }

        return result;

    }


    public float getMaxLabelWidth() {

        String[] flags = XAxis.getGuard();
        float result = 0;

        for (int i = 0; i < axes.size(); i++) {

            XAxis axis = (XAxis)axes.get(i);
            XAxisLabelList labels = ((XAxisLabelList)axis.getLabelList());
            float labelSize = labels.findThirdLabelOffset();

            if (result < labelSize) {
                result = labelSize;
            }

            if (flags == null) {
                break;
            }

        }

        return result;

    }


    /**
     * Returns a <code>DateTimeXAxis</code> object.
     * @return A DateTimeXAxis object.
     */

    public DateTimeXAxis getDefaultDateTimeAxis() {

        if (defaultDateTimeAxis == null) {
            defaultDateTimeAxis = findOrAddDateTimeAxis();
        }

        return defaultDateTimeAxis;

    }


    /**
     * Returns a <code>IndexedXAxis</code> object.
     * @return A IndexedXAxis object.
     */

    public IndexedXAxis getDefaultIndexedAxis() {

        if (defaultIndexedAxis == null) {
            defaultIndexedAxis = findOrAddIndexedAxis();
        }

        return defaultIndexedAxis;

    }


    /**
     * Returns a <code>NumericXAxis</code> object which is the default x-axis for this chart.
     * @return A NumericXAxis object.
     */

    public NumericXAxis getDefaultNumericAxis() {

        if (defaultNumericAxis == null) {
            defaultNumericAxis = findOrAddNumericAxis();
        }

        return defaultNumericAxis;

    }


    /**
     * Returns a <code>PercentageXAxis</code> object.
     * @return A PercentageXAxis object.
     */

    public PercentageXAxis getDefaultPercentageAxis() {

        if (defaultPercentageAxis == null) {
            defaultPercentageAxis = findOrAddPercentageAxis();
        }

        return defaultPercentageAxis;

    }


    /**
     * Returns an XAxis from this XAxisList at the specified Index
     * 
     * @param index The Index of the XAxis that you want returned
     * 
     */

    public XAxis getXAxis(int index) {

        return (XAxis)axes.get(index);

    }


    /**
     * This method returns the default X-Axis for a Plot Area
     * 
     */
    public XAxis getDefaultAxis() {

        XAxis defaultAxis = null;

        if (defaultNumericAxis != null) {
            defaultAxis = defaultNumericAxis;
        } else if (defaultIndexedAxis != null) {
            defaultAxis = defaultIndexedAxis;
        } else if (defaultDateTimeAxis != null) {
            defaultAxis = defaultDateTimeAxis;
        } else if (defaultPercentageAxis != null) {
            defaultAxis = defaultPercentageAxis;
        } else if (axes.size() != 0) {
            defaultAxis = (XAxis)axes.get(0);
        }

        return defaultAxis;

    }


    /**
     * Returns the default numeric axis, else the first numeric axis in the list, else a newly added one.
     */
    public NumericXAxis findOrAddNumericAxis() {

        String[] flags = XAxis.getGuard();

        NumericXAxis numericAxis = null;

        if (defaultNumericAxis != null) {
            numericAxis = defaultNumericAxis;
        } else {

            XAxis temp = null;

            for (int i = 0; i < axes.size(); i++) {

                temp = (XAxis)axes.get(i);

                if (temp instanceof NumericXAxis) {
                    numericAxis = (NumericXAxis)temp;
                    break;
                }

                if (flags == null) {
                    break;
                }

            }

            if (!(temp instanceof NumericXAxis)) {
                numericAxis = new NumericXAxis();
                add(numericAxis);
            }

        }

        return numericAxis;

    }


    /**
     * Returns the default indexed axis, else the first indexed axis in the list, else a newly added one.
     */
    public IndexedXAxis findOrAddIndexedAxis() {

        String[] flags = XAxis.getGuard();

        IndexedXAxis indexedAxis = null;

        if (defaultIndexedAxis != null) {
            indexedAxis = defaultIndexedAxis;
        } else {

            XAxis temp = null;

            for (int i = 0; i < axes.size(); i++) {

                temp = (XAxis)axes.get(i);

                if (temp instanceof IndexedXAxis) {
                    indexedAxis = (IndexedXAxis)temp;
                    break;
                }

                if (flags == null) {
                    break;
                }

            }

            if (!(temp instanceof IndexedXAxis)) {
                indexedAxis = new IndexedXAxis();
                add(indexedAxis);
            }

        }

        return indexedAxis;


    }


    /**
     * Returns the default percentage axis, else the first percentage axis in the list, else a newly added one.
     */
    public PercentageXAxis findOrAddPercentageAxis() {

        String[] flags = XAxis.getGuard();

        PercentageXAxis percentageAxis = null;

        if (defaultPercentageAxis != null) {
            percentageAxis = defaultPercentageAxis;
        } else {

            XAxis temp = null;

            for (int i = 0; i < axes.size(); i++) {

                temp = (XAxis)axes.get(i);

                if (temp instanceof PercentageXAxis) {
                    percentageAxis = (PercentageXAxis)temp;
                    break;
                }

                if (flags == null) {
                    break;
                }

            }

            if (!(temp instanceof PercentageXAxis)) {
                percentageAxis = new PercentageXAxis();
                add(percentageAxis);
            }

        }

        return percentageAxis;


    }


    /**
     * Returns the default date-time axis, else the first date-time axis in the list, else a newly added one.
     */
    public DateTimeXAxis findOrAddDateTimeAxis() {

        String[] flags = XAxis.getGuard();

        DateTimeXAxis dateTimeAxis = null;

        if (defaultDateTimeAxis != null) {
            dateTimeAxis = defaultDateTimeAxis;
        } else {

            XAxis temp = null;

            for (int i = 0; i < axes.size(); i++) {

                temp = (XAxis)axes.get(i);

                if (temp instanceof DateTimeXAxis) {
                    dateTimeAxis = (DateTimeXAxis)temp;
                    break;
                }

                if (flags == null) {
                    break;
                }

            }

            if (!(temp instanceof DateTimeXAxis)) {
                dateTimeAxis = new DateTimeXAxis();
                add(dateTimeAxis);
            }

        }

        return dateTimeAxis;


    }


    public void setDefaultDateTimeAxis(DateTimeXAxis dateTimeAxis) {

        this.defaultDateTimeAxis = dateTimeAxis;
        add(defaultDateTimeAxis);

    }


    public void setDefaultIndexedAxis(IndexedXAxis indexedAxis) {

        this.defaultIndexedAxis = indexedAxis;
        add(defaultIndexedAxis);

    }


    public void setDefaultNumericAxis(NumericXAxis numericAxis) {

        this.defaultNumericAxis = numericAxis;
        add(defaultNumericAxis);

    }


    public void setDefaultPercentageAxis(PercentageXAxis percentageAxis) {

        this.defaultPercentageAxis = percentageAxis;
        add(defaultPercentageAxis);

    }


    public int size() {

        return axes.size();

    }
}
