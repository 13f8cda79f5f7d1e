/*
 * Holds a chart's rectangle, text defaults and drawing options, and owns one PlotAreaList and one
 * LegendList, both built with a reference back to this chart. draw is the single drawing pass: an
 * optional background fill, an optional series update when autoLayout is on, the plot areas, the
 * legends, and last an optional border. Titles read the font, size and color through the getters
 * each time they are measured. Legend.addLabel copies them when a label is added, so later changes
 * reach titles but not labels that already exist.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A chart page element: its plot areas (with their axes and series) and legends, drawn in the
 * rectangle x, y, width, height of the page area.
 */
public class Chart extends TaggablePageElement {

	private float x;
	private float y;
	private float width;
	private float height;
	private float angle;
	/**
	 * Helvetica at 10 points in black are the fallbacks that titles and legend labels take from
	 * the chart.
	 */
	private Font font = Font.getHelvetica();
	private float fontSize = 10.0f;
	private Color textColor = Grayscale.getBlack();
	/**
	 * A null color means the background fill or the border is skipped in draw.
	 */
	private Color backgroundColor;
	private Color borderColor;
	private float borderWidth = 1.0f;
	/**
	 * False by default; only when it is true does draw have the plot areas update their series
	 * first.
	 */
	private boolean autoLayout;
	private PlotAreaList plotAreas;
	private LegendList legends;

	public Chart(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Both lists are created once here and have no setters, so the getters always return these
		// same objects.
		this.plotAreas = new PlotAreaList(this);
		this.legends = new LegendList(this);
	}

	public Chart(float x, float y, float width, float height, Font font, float fontSize, Color textColor) {
		this(x, y, width, height);
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}

	/**
	 * Returns a fixed kind code, the same for every chart.
	 */
	public byte getKind() {
		return 68;
	}

	/**
	 * Returns the first plot area, creating one in the middle half of the chart when there is none.
	 */
	public PlotArea getPrimaryPlotArea() {
		return this.plotAreas.createDefaultPlotArea();
	}

	public void draw(PageWriter writer) {
		// The background is filled first, so the plot areas and legends paint over it.
		if (this.backgroundColor != null) {
			writer.setGraphicsMode();
			writer.setFillColor(this.backgroundColor);
			writer.write_re(this.x, this.y, this.width, this.height);
			writer.write_f();
		}
		// The series update runs before any plot area is drawn, so drawing uses the updated
		// series.
		if (this.autoLayout) {
			this.plotAreas.updateSeries();
		}
		// Legends come after the plot areas, so a legend that overlaps a plot area is drawn on top
		// of it.
		this.plotAreas.drawPlotAreas(writer);
		this.legends.draw(writer);
		// The border is stroked last, over everything, at borderWidth (1 point unless set).
		if (this.borderColor != null) {
			writer.setGraphicsMode();
			writer.setLineWidth(this.borderWidth);
			writer.setStrokeColor(this.borderColor);
			writer.write_re(this.x, this.y, this.width, this.height);
			writer.write_S();
		}
	}

	public PlotAreaList getPlotAreas() {
		return this.plotAreas;
	}

	public LegendList getLegends() {
		return this.legends;
	}

	public boolean getAutoLayout() {
		return this.autoLayout;
	}

	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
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

	public float getAngle() {
		return this.angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public Font getFont() {
		return this.font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public Color getTextColor() {
		return this.textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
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

	public float getBorderWidth() {
		return this.borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}
}
