/*
 * Base for stacked series. It owns an ordered list of elements, gives each one its axes and a
 * back-link, and widens its position and value range whenever an element or value is added. draw
 * goes bottom element first, giving each the one before it, the stack slot set by SeriesList.draw,
 * the plot area's stack count and the per-position totals. drawBorders then draws every element's
 * labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

/**
 * A series whose elements are stacked on one another; its positions span those of its elements.
 */
public abstract class StackedSeries extends XYSeries {

	/**
	 * Elements in stacking order; index 0 is the bottom.
	 */
	private ArrayList elements = new ArrayList();
	/**
	 * Assigned by SeriesList.draw before each draw; 0 until then.
	 */
	private int stackIndex;

	StackedSeries(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(name, xAxis, yAxis, color);
	}

	/** Adds an element on top of the others, on the axes of this series. */
	void addElement(StackedSeriesElement element) {
		// Axes are copied when the element is added, so changing this series' axes later leaves
		// existing elements on the old ones.
		element.setXAxis(this.getXAxis());
		element.setYAxis(this.getYAxis());
		// Back-link from the element to its owning series.
		element.stackedSeries = this;
		this.elements.add(element);
		this.applyStacks();
	}

	StackedSeriesElement getElement(int index) {
		return (StackedSeriesElement) this.elements.get(index);
	}

	void setStackIndex(int stackIndex) {
		this.stackIndex = stackIndex;
	}

	/**
	 * Widens the range to the stacks: the positions to those of every element, the values to each
	 * running sum of the elements at a position.
	 */
	void applyStacks() {
		// Positions are widened first because the loop below runs up to getMaxPosition.
		this.calculateMinPosition();
		this.calculateMaxPosition();
		// Example: elements with values 2, 3 and 5, 1 give running sums 2 then 7 at position 0,
		// and 3 then 4 at position 1; every running sum widens the range, so a negative value can
		// lower the minimum.
		for (int position = 0; position <= this.getMaxPosition(); position++) {
			float sum = 0;
			for (int i = 0; i < this.elements.size(); i++) {
				// At positions past its end, a shorter element adds nothing.
				if (position < this.getElement(i).size()) {
					sum += this.getElement(i).getValue(position);
					this.applyStackValue(sum);
				}
			}
		}
	}

	/** Widens the value range to a running sum of a stack. */
	void applyStackValue(float sum) {
		this.applyMinValue(sum);
		this.applyMaxValue(sum);
	}

	/** The sum of the sizes of the elements' values at each position. */
	float[] getTotals() {
		// Length is the truncated maximum position plus one, never negative; for example, a
		// maximum position of 2 gives 3 slots.
		float[] totals = new float[Math.max(0, (int) this.getMaxPosition() + 1)];
		for (int i = 0; i < this.elements.size(); i++) {
			for (int position = 0; position < this.getElement(i).size(); position++) {
				// Absolute values are summed, so 3 and -1 at one position total 4.
				totals[position] += Math.abs(this.getElement(i).getValue(position));
			}
		}
		return totals;
	}

	/** Draws each element's segments on those of the element before it, with their borders. */
	public void draw(PageWriter writer) {
		// Graphics mode is set once, before all elements are drawn.
		writer.setGraphicsMode();
		float[] totals = this.getTotals();
		for (int i = 0; i < this.elements.size(); i++) {
			// Elements get the plot area at draw time, since addElement does not set it.
			this.getElement(i).setPlotArea(this.getPlotArea());
			// The stack count is read from the plot area's series list on every draw.
			this.getElement(i).draw(writer, i == 0 ? null : this.getElement(i - 1), this.stackIndex, this.getPlotArea().getSeries().getStackCount(), i, totals);
		}
	}

	/** Draws the data labels of the elements. */
	public void drawBorders(PageWriter writer) {
		for (int i = 0; i < this.elements.size(); i++) {
			this.getElement(i).drawBorders(writer);
		}
	}

	/** Widens the minimum position to cover every element. */
	public void calculateMinPosition() {
		for (int i = 0; i < this.elements.size(); i++) {
			if (this.getElement(i).size() > 0) {
				// Any non-empty element sets the minimum position to 0, since element values
				// always start at position 0; empty elements do not widen it.
				this.applyMinPosition(0);
			}
		}
	}

	/** Widens the maximum position to cover every element. */
	public void calculateMaxPosition() {
		for (int i = 0; i < this.elements.size(); i++) {
			// An element of size n reaches position n - 1, so an empty element applies -1.
			this.applyMaxPosition(this.getElement(i).size() - 1);
		}
	}
}
