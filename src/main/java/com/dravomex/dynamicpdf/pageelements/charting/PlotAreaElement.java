package com.dravomex.dynamicpdf.pageelements.charting;

public abstract class PlotAreaElement {

    private static int state;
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

    static {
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
