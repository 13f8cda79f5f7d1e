/*
 * Keeps a list of legend labels, each bound to a plot area element, and draws them as one column
 * inside a box. The chart supplies the font, size and color when a label is added. The
 * package-private apply methods let the owning list set layout, placement and height.
 * getRequiredWidth and getRequiredHeight size the box from the labels and padding. draw places
 * every visible label from the top down, using x, y, width and height as they stand.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * A legend of a chart: a box listing a label with a color symbol for each series added to it.
 */
public class Legend {

	private Chart chart;
	/**
	 * Minus one marks position and size as unset; draw reads these fields exactly as they are.
	 */
	private float x = -1.0f;
	private float y = -1.0f;
	private float width = -1.0f;
	private float height = -1.0f;
	private Color backgroundColor;
	private Color borderColor;
	private float borderWidth = 1.0f;
	/**
	 * The same 5 points are used around the box edge, between symbol and text, and between rows.
	 */
	private float padding = 5.0f;
	private boolean visible = true;
	private LayOut layout;
	private LayOut labelsLayout;
	private LegendPlacement placement;
	private LegendLabelList labels = new LegendLabelList();

	Legend(Chart chart) {
		this.chart = chart;
	}

	Legend(float x, float y, float width, float height, Chart chart) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.chart = chart;
	}

	/**
	 * Adds a label for a series, in the chart's font, with a symbol as high as one text line.
	 */
	public void addLabel(PlotAreaElement element, String text) {
		LegendLabel label = new LegendLabel(text, this.chart.getFont(), this.chart.getFontSize(),
				this.chart.getTextColor(), TextAlign.LEFT);
		label.setPlotAreaElement(element);
		// The symbol column is as wide as the font size, so 10-point text gives a 10-point symbol
		// column.
		label.setSymbolWidth(this.chart.getFontSize());
		this.labels.add(label);
	}

	public int size() {
		return this.labels.size();
	}

	public LegendLabelList getLegendLabelList() {
		return this.labels;
	}

	void applyLayout(LayOut layout) {
		this.layout = layout;
	}

	void applyPlacement(LegendPlacement placement) {
		this.placement = placement;
	}

	void applyLabelsLayout(LayOut layout) {
		this.labelsLayout = layout;
	}

	void applyHeight(float height) {
		this.height = height;
	}

	float getRequiredWidth() {
		float max = 0.0f;
		for (int i = 0; i < this.labels.size(); i++) {
			LegendLabel label = this.labels.getLegendLabel(i);
			// A row is the symbol, one padding, then the text. Example: symbol 10, padding 5 and
			// text 60 give 75.
			float w = label.getSymbolWidth() + this.padding + label.getRequiredWidth();
			if (max < w) {
				max = w;
			}
		}
		// Padding on both sides is added to the widest row, so 75 becomes 85. With no labels the
		// result is 10.
		return max + 2 * this.padding;
	}

	float getRequiredHeight() {
		float total = 0.0f;
		for (int i = 0; i < this.labels.size(); i++) {
			// Each label adds its height plus one padding, and one more padding goes on top.
			// Example: two 12-point labels give 12+5+12+5+5 = 39. Hidden labels are counted too.
			total += this.labels.getLegendLabel(i).getRequiredHeight() + this.padding;
		}
		return total + this.padding;
	}

	/**
	 * Draws the background and border, then each label under the one before, its symbol filled with
	 * the color of its series.
	 */
	void draw(PageWriter writer) {
		if (!this.visible) {
			return;
		}
		// Graphics mode is set even when there is neither a background nor a border to draw.
		writer.setGraphicsMode();
		if (this.backgroundColor != null) {
			writer.setFillColor(this.backgroundColor);
			writer.write_re(this.x, this.y, this.width, this.height);
			writer.write_f();
		}
		if (this.borderColor != null) {
			writer.setLineWidth(this.borderWidth);
			writer.setStrokeColor(this.borderColor);
			writer.write_re(this.x, this.y, this.width, this.height);
			writer.write_S();
		}
		// The first row starts one padding below the top edge.
		float top = this.y + this.padding;
		for (int i = 0; i < this.labels.size(); i++) {
			LegendLabel label = this.labels.getLegendLabel(i);
			// Hidden labels are skipped here and take no vertical space.
			if (!label.getVisible()) {
				continue;
			}
			float lineHeight = label.getRequiredHeight();
			if (label.getPlotAreaElement() instanceof XYSeries) {
				float size = Math.min(label.getSymbolWidth(), lineHeight);
				writer.setGraphicsMode();
				writer.setFillColor(((XYSeries) label.getPlotAreaElement()).getColor());
				writer.write_re(this.x + this.padding, top + (lineHeight - size) / 2, size, size);
				writer.write_f();
			}
			// The text starts after the left padding, the symbol and another padding, and runs to
			// one padding short of the right edge. Example: x 100, width 120, padding 5, symbol 10
			// give textX 120 and text width 95.
			float textX = this.x + 2 * this.padding + label.getSymbolWidth();
			label.setWidth(this.x + this.width - this.padding - textX);
			label.setHeight(lineHeight);
			label.draw(writer, textX, top);
			// The next row starts one padding below this one.
			top += lineHeight + this.padding;
		}
	}

	public float getX() {
		return this.x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return this.y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return this.width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return this.height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public Color getBackgroundColor() {
		return this.backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getBorderColor() {
		return this.borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public boolean getVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public LegendPlacement getPlacement() {
		return this.placement;
	}

	public LayOut getLayout() {
		return this.layout;
	}

	public LayOut getLabelsLayout() {
		return this.labelsLayout;
	}
}
