/*
 * Stores titles in the order they are added and draws them stacked outward from a plot area:
 * upward above it, downward below it, or leftward beside a y-axis. Each draw method measures every
 * title first, so titles get defaults from the chart at drawing time. The stored chart may be
 * null, as XAxis creates its list that way; titles then keep only their own settings.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

/**
 * A list of titles above or below a plot area, or beside a y-axis.
 */
public class TitleList {

	private Chart chart;
	/**
	 * A raw list that holds only Title objects; getTitle casts them back.
	 */
	private ArrayList titles = new ArrayList();

	public TitleList(Chart chart) {
		this.chart = chart;
	}

	void setChart(Chart chart) {
		this.chart = chart;
	}

	public Title add(String text) {
		Title title = new Title(text);
		this.titles.add(title);
		return title;
	}

	public void add(Title title) {
		this.titles.add(title);
	}

	public Title getTitle(int index) {
		return (Title) this.titles.get(index);
	}

	public int size() {
		return this.titles.size();
	}

	/**
	 * Draws the titles upward from the top of the plot area, leaving room for the axis space above it.
	 */
	public void drawTopTitles(PageWriter writer, PlotArea plotArea, DataLabelPosition2 position, float extent) {
		// Starts above the axis space. Each title moves up by its own height before drawing,
		// because draw takes the top edge. Example: plot top 100, extent 20 and two 12-point
		// titles are drawn at 68 and then 56.
		float y = plotArea.getY() - extent;
		for (int i = 0; i < this.titles.size(); i++) {
			Title title = this.getTitle(i);
			title.measure(this.chart);
			y -= title.getRequiredSpace();
			title.draw(writer, plotArea.getX(), y, plotArea.getWidth());
		}
	}

	/**
	 * Draws the titles downward from the bottom of the plot area, below the axis space there.
	 */
	public void drawBottomTitles(PageWriter writer, PlotArea plotArea, DataLabelPosition2 position, float extent) {
		// Starts below the axis space and draws before moving down, so the first title sits
		// nearest the axis.
		float y = plotArea.getY() + plotArea.getHeight() + extent;
		for (int i = 0; i < this.titles.size(); i++) {
			Title title = this.getTitle(i);
			title.measure(this.chart);
			title.draw(writer, plotArea.getX(), y, plotArea.getWidth());
			y += title.getRequiredSpace();
		}
	}

	/**
	 * Draws the titles of a y-axis turned a quarter, left of the axis beyond its ticks and labels.
	 */
	public void draw(PageWriter writer, PlotArea plotArea, YAxis axis) {
		// Starts at the axis position minus its title offset; each title then moves left by its
		// own height.
		float x = plotArea.getX() + axis.getOffset() - axis.getTitleOffset();
		for (int i = 0; i < this.titles.size(); i++) {
			Title title = this.getTitle(i);
			// Defaults come from the plot area's chart here, not from the stored chart.
			title.measure(plotArea.getChart());
			x -= title.getRequiredSpace();
			// Rotates by -90 degrees at x and the plot area's bottom, so the band is as wide as
			// the plot area is high. resetDimensions undoes the rotation before the next title.
			writer.setDimensionsSimpleRotate(x, plotArea.getY() + plotArea.getHeight(), -90.0F);
			title.draw(writer, x, plotArea.getY() + plotArea.getHeight(), plotArea.getHeight());
			writer.resetDimensions();
		}
	}
}
