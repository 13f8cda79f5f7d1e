/*
 * Holds the interval, style, width, color and visibility shared by an axis's grid lines and tick
 * marks. It also offers helpers that set up the writer's stroke and add one line segment.
 * Subclasses call setLineProperties before they draw their lines with drawLine.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class for the lines an axis draws across or along it (grid lines, tick marks): interval
 * and line properties.
 */
public abstract class AxisLines {

	/**
	 * The protected fields start unset: interval and width are 0, and line style and color are
	 * null until assigned. Only visible has a default, which is true.
	 */
	protected float interval;
	protected LineStyle lineStyle;
	protected float width;
	protected Color color;
	private boolean visible = true;

	protected AxisLines() {
	}

	/**
	 * Sets the stroke width, color and line style of the writer for the lines.
	 */
	protected void setLineProperties(PageWriter writer) {
		writer.setGraphicsMode();
		writer.setLineWidth(this.width);
		writer.setStrokeColor(this.color);
		writer.setLineStyle(this.lineStyle);
	}

	protected void drawLine(PageWriter writer, float x1, float y1, float x2, float y2) {
		// Only adds a segment from the first point to the second and issues no stroke, so the
		// caller has to finish the path.
		writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
	}

	public float getInterval() {
		return this.interval;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	public LineStyle getLineStyle() {
		return this.lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public float getWidth() {
		return this.width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public Color getColor() {
		return this.color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean getVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
