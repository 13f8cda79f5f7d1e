/*
 * Holds a legend and a plot area per instance, plus two static ints shared by every instance.
 * getStateFlag turns the shared state into 14 when it is zero and 0 otherwise, and the charting
 * loops read these values to decide whether to stop after their first item.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

public abstract class PlotAreaElement {

    private static int state;
    private static int flowState;
    private Legend legend;
    private PlotArea plotArea;

    public static int getState() {
        return state;
    }

    public static void setState(int s) {
        PlotAreaElement.state = s;
    }

    public static int getStateFlag() {
        return PlotAreaElement.getState() == 0 ? 14 : 0;
    }

    public static int getBranchFlag() {
        return PlotAreaElement.getState();
    }

    public static int getLoopFlag() {
        return PlotAreaElement.getStateFlag();
    }

    public static int getFlowState() {
        return flowState;
    }

    public static void setFlowState(int s) {
        PlotAreaElement.flowState = s;
    }

    static {
        // Class initialisation sets the state to 108 only if it is already nonzero at that point.
        if (PlotAreaElement.getStateFlag() == 0) {
            PlotAreaElement.setState(108);
        }
    }

    public Legend getLegend() {
        return legend;
    }

    public PlotArea getPlotArea() {
        return plotArea;
    }

    public void setLegend(Legend value) {
        this.legend = value;
    }

    public void setPlotArea(PlotArea value) {
        this.plotArea = value;
    }
}
