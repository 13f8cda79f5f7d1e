/*
 * Holds the series of one plot area in insertion order and drives them through a prepare pass and
 * a draw pass. add binds each series to the plot area and registers its axes there, and prepare
 * lets those axes widen to each series. draw numbers the bar, column and stacked series, then
 * paints them in layers. The counting and index queries report how many series of each kind share
 * the area and the position span plotted on an axis.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

import java.util.ArrayList;

/**
 * The series of a plot area.
 */
public class SeriesList {

	private PlotArea plotArea;
	/**
	 * List of XYSeries; its order is the drawing order within each layer and the order in which
	 * slot indexes are handed out.
	 */
	private ArrayList series = new ArrayList();

	public SeriesList(PlotArea plotArea) {
		this.plotArea = plotArea;
	}

	/**
	 * Adds a series to the plot area, and its axes to the plot area's axis lists.
	 */
	public void add(XYSeries xySeries) {
		xySeries.setPlotArea(this.plotArea);
		// Only non-null axes are registered with the plot area.
		if (xySeries.getXAxis() != null) {
			this.plotArea.addXAxis(xySeries.getXAxis());
		}
		if (xySeries.getYAxis() != null) {
			this.plotArea.addYAxis(xySeries.getYAxis());
		}
		this.series.add(xySeries);
	}

	public XYSeries getSeries(int index) {
		return (XYSeries) this.series.get(index);
	}

	public int size() {
		return this.series.size();
	}

	/** The number of series in the list. */
	public float getTotal() {
		// Returns the same count as size, widened to float.
		return this.series.size();
	}

	/**
	 * Lets the axes of each series take in its range of values and positions.
	 */
	public void prepare() {
		for (int i = 0; i < this.series.size(); i++) {
			XYSeries s = this.getSeries(i);
			// A series without an x or y axis is skipped for that axis alone.
			if (s.getXAxis() != null) {
				s.getXAxis().applySeries(s);
			}
			if (s.getYAxis() != null) {
				s.getYAxis().applySeries(s);
			}
		}
	}

	public void update() {
		// update runs the full prepare pass, so each call applies every series to its axes again.
		this.prepare();
	}

	/**
	 * Draws the series behind the axes first, then the others, then the borders and labels of all.
	 */
	public void draw(PageWriter writer) {
		// Each kind has its own counter; for example, the order bar, column, bar gives bar indexes
		// 0 and 1 and column index 0.
		int barIndex = 0;
		int columnIndex = 0;
		int stackIndex = 0;
		for (int i = 0; i < this.series.size(); i++) {
			XYSeries s = this.getSeries(i);
			// Indexes are reassigned on every draw, so they always follow the current list order.
			if (s instanceof BarSeries) {
				((BarSeries) s).setBarIndex(barIndex++);
			} else if (s instanceof ColumnSeries) {
				((ColumnSeries) s).setBarIndex(columnIndex++);
			} else if (s instanceof StackedSeries) {
				((StackedSeries) s).setStackIndex(stackIndex++);
			}
		}
		for (int i = 0; i < this.series.size(); i++) {
			// Series flagged to draw behind the axis go first, so the later layers paint over
			// them.
			if (this.getSeries(i).getDrawBehindAxis()) {
				this.getSeries(i).draw(writer);
			}
		}
		for (int i = 0; i < this.series.size(); i++) {
			if (!this.getSeries(i).getDrawBehindAxis()) {
				this.getSeries(i).draw(writer);
			}
		}
		// Borders and labels come after every series body, so no body covers another series'
		// borders or labels.
		for (int i = 0; i < this.series.size(); i++) {
			this.getSeries(i).drawBorders(writer);
		}
	}

	private int count(Class type, boolean dateTime) {
		int count = 0;
		for (int i = 0; i < this.series.size(); i++) {
			XYSeries s = this.getSeries(i);
			// Only DateTimeBarSeries and DateTimeColumnSeries count as date-time, so the
			// non-date-time count for stacked series includes all of them.
			if (type.isInstance(s) && (s instanceof DateTimeBarSeries || s instanceof DateTimeColumnSeries) == dateTime) {
				count++;
			}
		}
		return count;
	}

	public int getBarCount() {
		return this.count(BarSeries.class, false);
	}

	public int getDateTimeBarCount() {
		return this.count(BarSeries.class, true);
	}

	public int getColumnCount() {
		return this.count(ColumnSeries.class, false);
	}

	public int getDateTimeColumnCount() {
		return this.count(ColumnSeries.class, true);
	}

	public int getStackCount() {
		return this.count(StackedSeries.class, false);
	}

	/** The highest position of the series plotted against the axis. */
	public int getMaxIndex(Axis axis) {
		// Starting at 0 means the result is never below 0, and no matching series also gives 0;
		// the float maximum is truncated, for example 4.7 becomes 4.
		float max = 0;
		for (int i = 0; i < this.series.size(); i++) {
			XYSeries s = this.getSeries(i);
			if ((s.getXAxis() == axis || s.getYAxis() == axis) && s.getMaxPosition() > max) {
				max = s.getMaxPosition();
			}
		}
		return (int) max;
	}

	/** The lowest position of the series plotted against the axis. */
	public int getMinIndex(Axis axis) {
		// Float.MAX_VALUE marks that no series matched, which returns 0; otherwise the minimum is
		// truncated toward zero, so 2.9 gives 2 and -1.5 gives -1.
		float min = Float.MAX_VALUE;
		for (int i = 0; i < this.series.size(); i++) {
			XYSeries s = this.getSeries(i);
			if ((s.getXAxis() == axis || s.getYAxis() == axis) && s.getMinPosition() < min) {
				min = s.getMinPosition();
			}
		}
		return min == Float.MAX_VALUE ? 0 : (int) min;
	}
}
