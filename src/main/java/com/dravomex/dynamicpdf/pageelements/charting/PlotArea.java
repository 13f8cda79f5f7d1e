/*
 * Lays out and paints one rectangular chart region. draw fills the optional background, then
 * refreshes the x and y axis lists and measures the largest spaces those axes claim. It then draws
 * titles sized by those measurements, then axes, series and finally axis labels. The measured
 * maxima live in fields that computeYAxisExtents, computeXAxisWidths and computeXAxisOffsets
 * rewrite on every draw, so their getters reflect only the latest pass. A chart must be attached
 * through setChart before draw, because draw reads the chart's auto layout setting.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;

/**
 * The PlotArea class represents the plot area on the chart.
 */
public class PlotArea {

    /**
     * Owning chart; it stays null from construction until setChart runs, and draw dereferences it.
     */
    private Chart chart;
    private Color backgroundColor;
    private float unusedLeftSpacing;
    private float unusedTopSpacing;
    private float maxXAxisWidth;
    private float maxXAxisOffset;
    private float maxXAxisExtent;
    /**
     * Holds the largest x-axis bottom titles space, written by computeXAxisWidths.
     */
    private float maxYAxisExtent;
    private float maxYAxisWidth;
    private float maxYAxisHeight;
    /**
     * Current y axis: the last one added, or the list default chosen by selectYAxis; resolveYAxis
     * falls back to the first axis in the list when this is null.
     */
    private YAxis yAxis;
    private XAxis xAxis;
    private boolean clipToPlotArea = true;
    private float x;
    private float y;
    private float width;
    private float height;
    private SeriesList series;
    private XAxisList xAxes;
    private YAxisList yAxes;
    private TitleList bottomTitles;
    private TitleList topTitles;

    /**
     * Titles depend on the extents computed earlier in draw: top titles get top titles space plus
     * top space, and bottom titles get bottom titles space plus bottom space.
     */
    private void drawTitles(PageWriter pageWriter) {
        if (this.topTitles != null) {
            this.topTitles.drawTopTitles(pageWriter, this,
                    DataLabelPosition2.AUTO, this.getHorizontalExtent());
        }

        if (this.bottomTitles != null) {
            this.bottomTitles.drawBottomTitles(pageWriter, this,
                    DataLabelPosition2.ABOVE, this.getVerticalExtent());
        }
    }

    /**
     * Prefers the current axis and otherwise takes the first in the list, so an area with no added
     * axis still resolves one if the list holds any.
     */
    public XAxis resolveXAxis() {
        return this.xAxis != null ? this.xAxis : this.xAxes.getFirstAxis();
    }

    /**
     * Also passes the chart to both title lists, which were built before any chart was known.
     */
    void setChart(Chart value) {
        this.chart = value;
        this.topTitles.setChart(value);
        this.bottomTitles.setChart(value);
    }

    PlotArea(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.series = new SeriesList(this);
        this.xAxes = new XAxisList(this);
        this.yAxes = new YAxisList(this);
        // getChart still returns the unset field here, so both title lists start without a chart
        // until setChart runs.
        this.bottomTitles = new TitleList(this.getChart());
        this.topTitles = new TitleList(this.getChart());
    }

    public void addXAxis(XAxis axis) {
        this.xAxis = axis;
        this.xAxes.add(axis);
    }

    public void addYAxis(YAxis axis) {
        this.yAxis = axis;
        this.yAxes.add(axis);
    }

    public YAxis resolveYAxis() {
        return this.yAxis != null ? this.yAxis : this.yAxes.getFirstAxis();
    }

    /**
     * Sum of the largest x-axis top titles space and the largest top space; for 12 and 8 this
     * returns 20.
     */
    float getHorizontalExtent() {
        return this.maxXAxisWidth + this.maxXAxisOffset;
    }

    float getVerticalExtent() {
        return this.maxYAxisExtent + this.maxXAxisExtent;
    }

    public void draw(PageWriter pageWriter) {
        // The background is filled first so that axes, series and labels paint over it.
        if (this.backgroundColor != null) {
            pageWriter.setGraphicsMode();
            pageWriter.setFillColor(this.backgroundColor);

            pageWriter.write_re(this.x, this.y, this.width, this.height);
            pageWriter.write_f();

        }

        // Without auto layout, the series are prepared here and the list defaults replace any
        // current axes; with auto layout this step is skipped.
        if (!this.chart.getAutoLayout()) {

            this.series.prepare();
            this.selectYAxis();
            this.selectXAxis();
        }


        // Axes are refreshed before measuring, since the space values come from them, and
        // measuring must precede drawTitles, which reads the results.
        this.yAxes.refresh();
        this.xAxes.refresh();
        this.computeYAxisExtents();
        this.computeXAxisWidths();
        this.computeXAxisOffsets();
        this.drawTitles(pageWriter);

        // Axis lines go under the series and labels go over them, so the two axis passes are split
        // around series drawing.
        this.yAxes.writeAxes(pageWriter);
        this.xAxes.writeAxes(pageWriter);

        this.series.draw(pageWriter);

        this.yAxes.writeLabels(pageWriter);
        this.xAxes.writeLabels(pageWriter);
    }

    float getMaxXAxisOffset() {
        return this.maxXAxisOffset;
    }

    float getMaxXAxisExtent() {
        return this.maxXAxisExtent;
    }

    float getMaxXAxisWidth() {
        return this.maxXAxisWidth;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public TitleList getBottomTitles() {
        return bottomTitles;
    }

    public Chart getChart() {
        return chart;
    }

    public boolean getClipToPlotArea() {
        return clipToPlotArea;
    }

    public float getHeight() {
        return height;
    }

    public SeriesList getSeries() {
        return series;
    }

    public TitleList getTopTitles() {
        return topTitles;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public XAxisList getXAxes() {
        return xAxes;
    }

    public float getY() {
        return y;
    }

    public YAxisList getYAxes() {
        return yAxes;
    }

    float getMaxYAxisExtent() {
        return this.maxYAxisExtent;
    }

    float getMaxYAxisWidth() {
        return this.maxYAxisWidth;
    }

    float getMaxYAxisHeight() {
        return this.maxYAxisHeight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /**
     * Replaces the current x axis, including one set by addXAxis, with the list default.
     */
    void selectXAxis() {
        this.xAxis = this.xAxes.getDefaultAxis();
    }

    void selectYAxis() {
        this.yAxis = this.yAxes.getDefaultAxis();
    }

    /**
     * Resets both maxima, then takes over the y axes the largest left space plus left titles space
     * and the largest right space plus right titles space. For example, axes with 10+5 and 8+9 on
     * the left give 17. Every axis is visited only while the shared PlotAreaElement state is zero;
     * a nonzero state ends the loop after the first axis.
     */
    void computeYAxisExtents() {
        this.maxYAxisWidth = 0f;
        this.maxYAxisHeight = 0f;

        int s = PlotAreaElement.getState();
        for (int i = 0; i < this.yAxes.size(); i++) {
            YAxis yAxis = this.yAxes.getYAxis(i);

            float width = yAxis.getLeftSpace() + yAxis.getLeftTitlesSpace();
            if (this.maxYAxisWidth < width) {
                this.maxYAxisWidth = width;
            }

            float height = yAxis.getRightSpace() + yAxis.getRightTitlesSpace();
            if (this.maxYAxisHeight < height) {
                this.maxYAxisHeight = height;
            }
            if (s != 0) {
                break;
            }
        }
    }

    /**
     * Resets, then records the largest top titles space in maxXAxisWidth and the largest bottom
     * titles space in maxYAxisExtent; with no x axes both stay 0. getStateFlag is 0 when the
     * shared state is nonzero, which stops the loop after the first axis.
     */
    void computeXAxisWidths() {
        this.maxXAxisWidth = 0f;
        int s = PlotAreaElement.getStateFlag();
        this.maxYAxisExtent = 0f;
        for (int i = 0; i < this.xAxes.size(); i++) {
            XAxis xAxis = this.xAxes.getXAxis(i);

            float width = xAxis.getTopTitlesSpace();
            if (this.maxXAxisWidth < width) {
                this.maxXAxisWidth = width;
            }

            float yAxisExtent = xAxis.getBottomTitlesSpace();
            if (this.maxYAxisExtent < yAxisExtent) {
                this.maxYAxisExtent = yAxisExtent;
            }
            if (s == 0) {
                break;
            }
        }
    }

    /**
     * Same pattern as computeXAxisWidths, but uses each axis's top and bottom space to set
     * maxXAxisOffset and maxXAxisExtent.
     */
    void computeXAxisOffsets() {
        this.maxXAxisOffset = 0f;
        int s = PlotAreaElement.getStateFlag();
        this.maxXAxisExtent = 0f;
        for (int i = 0; i < this.xAxes.size(); i++) {
            XAxis xAxis = this.xAxes.getXAxis(i);
            float offset = xAxis.getTopSpace();
            if (maxXAxisOffset < offset) {
                this.maxXAxisOffset = offset;
            }

            float xAxisExtent = xAxis.getBottomSpace();
            if (this.maxXAxisExtent < xAxisExtent) {
                this.maxXAxisExtent = xAxisExtent;
            }
            if (s == 0) {
                break;
            }
        }
    }

    public void setBackgroundColor(Color value) {
        this.backgroundColor = value;
    }

    public void setClipToPlotArea(boolean value) {
        this.clipToPlotArea = value;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public void setX(float value) {
        this.x = value;
    }

    public void setY(float value) {
        this.y = value;
    }
}
