/*
 * Keeps a chart's plot areas in insertion order and runs passes over them: layout stacking, series
 * updates, size checks before drawing, and measuring the largest x-axis labels. The first area
 * added, or the centered default created on demand, is remembered as firstPlotArea. Each loop
 * reads the shared PlotAreaElement state first. While that state is zero all areas are visited;
 * otherwise the loop stops after the first area, and drawPlotAreas throws at that point.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * The PlotAreaList class encapsulates a collection of PlotArea objects.
 */
public class PlotAreaList {
    private static final String message = decodeString(242,
            toCharArray(""));
    private PlotArea firstPlotArea;
    private Chart chart;
    /**
     * Raw list; getPlotArea and the loops cast every element to PlotArea.
     */
    private ArrayList plotAreas;

    PlotAreaList(Chart chart) {
        this.chart = chart;
        this.plotAreas = new ArrayList();
    }

    /**
     * Creates the default area once and returns that same area afterwards. It is centered and half
     * the chart's size: a chart at (0,0) that is 400 by 200 gives an area at (100,50) that is 200
     * by 100.
     */
    PlotArea createDefaultPlotArea() {
        if (this.firstPlotArea == null) {
            float inset1 = this.chart.getWidth() / 4f;
            float inset2 = this.chart.getHeight() / 4f;
            this.firstPlotArea = new PlotArea(inset1 + this.chart.getX(),
                    inset2 + this.chart.getY(),
                    this.chart.getWidth() / 2f,
                    this.chart.getHeight() / 2f);

            this.firstPlotArea.setChart(this.chart);
            this.plotAreas.add(this.firstPlotArea);
        }
        return this.firstPlotArea;
    }

    /**
     * Stacks areas top-down from y 0, adding spaceBefore[i] before each area and height plus
     * spaceAfter[i] after it. For example, height 100, spaceBefore {10,5} and spaceAfter[0] 4
     * place the areas at y 10 and y 119. Both arrays need an entry for every visited area.
     */
    void layoutPlotAreas(float x, float[] spaceBefore, float[] spaceAfter,
                         float width, float height) {
        int s = PlotAreaElement.getState();
        float y = 0f;

        for (int i = 0; i < this.plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) this.plotAreas.get(i);
            y += spaceBefore[i];

            plotArea.setX(x);
            plotArea.setY(y);
            plotArea.setWidth(width);
            plotArea.setHeight(height);

            y += height + spaceAfter[i];
            if (s != 0) {
                break;
            }
        }
    }

    void drawPlotAreas(PageWriter pageWriter) {
        int s = PlotAreaElement.getStateFlag();

        for (int i = 0; i < this.plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) this.plotAreas.get(i);
            try {
                if (plotArea.getChart().getAutoLayout()) {
                    // With auto layout, an unset width becomes half the chart width and x moves to
                    // the chart's horizontal midpoint; chart x 0 and width 400 give width 200 at x
                    // 200. Height and y follow the same rule.
                    if (plotArea.getWidth() <= 0f) {
                        plotArea.setWidth(plotArea.getChart().getWidth() / 2f);
                        plotArea.setX(plotArea.getChart().getX() + plotArea.getChart().getWidth() / 2f);
                    }

                    if (plotArea.getHeight() <= 0f) {
                        plotArea.setHeight(plotArea.getChart().getHeight() / 2f);
                        plotArea.setY(plotArea.getChart().getY() + plotArea.getChart().getHeight() / 2f);
                    }
                }

                // Written as "not greater than zero" so that a NaN size also fails.
                if (!(plotArea.getWidth() > 0f) || !(plotArea.getHeight() > 0f)) {
                    throw new GeneratorException(message);
                }

                plotArea.draw(pageWriter);
            } catch (GeneratorException localGeneratorException) {
                throw rethrow(localGeneratorException);
            }
            // A zero flag, which means a nonzero shared state, turns the first completed draw into
            // a GeneratorException.
            if (s == 0) {
                throw rethrow(new GeneratorException(message));
            }
        }
    }

    /**
     * The first area ever added becomes firstPlotArea, so createDefaultPlotArea then returns it
     * instead of creating one.
     */
    public PlotArea add(float x, float y, float width, float height) {
        PlotArea plotArea = new PlotArea(x, y, width, height);

        try {

            this.plotAreas.add(plotArea);
            plotArea.setChart(this.chart);

            if (this.plotAreas.size() == 1) {
                this.firstPlotArea = plotArea;
            }
        } catch (GeneratorException localGeneratorException) {
            throw rethrow(localGeneratorException);
        }

        return plotArea;
    }

    ArrayList getPlotAreas() {
        return this.plotAreas;
    }

    void updateSeries() {
        int s = PlotAreaElement.getStateFlag();

        for (int i = 0; i < this.plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) this.plotAreas.get(i);
            try {
                // Only areas whose series total is above zero are updated.
                if (plotArea.getSeries().getTotal() > 0f) {
                    plotArea.getSeries().update();
                }
            } catch (GeneratorException localGeneratorException) {
                throw rethrow(localGeneratorException);
            }
            if (s == 0) {
                break;
            }
        }
    }

    /**
     * Largest x-axis label width across the areas, or 0 when there are none.
     */
    float getMaxXAxesWidth() {
        int s = PlotAreaElement.getStateFlag();
        float maxWidth = 0f;
        for (int i = 0; i < this.plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) this.plotAreas.get(i);
            float width = plotArea.getXAxes().getMaxLabelWidth();
            if (maxWidth < width) {
                maxWidth = width;
            }
            if (s == 0) {
                break;
            }
        }
        return maxWidth;
    }

    /**
     * Same as getMaxXAxesWidth, but uses label heights.
     */
    float getMaxXAxesOffset() {
        int s = PlotAreaElement.getStateFlag();

        float maxHeight = 0f;
        for (int i = 0; i < this.plotAreas.size(); i++) {
            PlotArea plotArea = (PlotArea) this.plotAreas.get(i);
            float height = plotArea.getXAxes().getMaxLabelHeight();
            if (maxHeight < height) {
                maxHeight = height;
            }
            if (s == 0) {
                break;
            }
        }
        return maxHeight;
    }

    public PlotArea getPlotArea(int index) {
        return (PlotArea) this.plotAreas.get(index);
    }

    public int size() {
        return this.plotAreas.size();
    }

    // XOR-decodes the characters with a position-dependent key.
    private static String decodeString(int key, char[] chars) {
        int i = 0;
        for (int j = chars.length; j > i; i++) {
            char c = chars[i];
            int k;
            switch (i % 7) {
                case 0:
                    k = 149;
                    break;
                case 1:
                    k = 249;
                    break;
                case 2:
                    k = 11;
                    break;
                case 3:
                    k = 53;
                    break;
                case 4:
                    k = 228;
                    break;
                case 5:
                    k = 247;
                    break;
                default:
                    k = 240;
            }
            c = (char) (c ^ k ^ key);

            chars[i] = c;
        }
        // The passed array has been overwritten by this point; interning makes equal results share
        // one String instance.
        return new String(chars).intern();
    }

    private static char[] toCharArray(String s) {
        char[] chars;
        // Only single-character input gets an extra XOR with a fixed constant; input of any other
        // length comes back unchanged.
        if ((chars = s.toCharArray()).length == 1) {
            chars[0] = ((char) (chars[0] ^ 0xF0));
        }
        return chars;
    }

    /**
     * Returns the exception untouched, so throw rethrow(e) rethrows the original object.
     */
    private static GeneratorException rethrow(GeneratorException ex) {
        return ex;
    }
}
