/*
 * Lays out and draws the horizontal axis of a plot area. Subclasses set the range and labels in
 * updateLayout, reached through initialize. update then turns that range into points per interval
 * and a tick count, so it must follow the layout. writeAxis draws the grid lines, the axis line
 * and the tick marks. writeLabels draws labels and titles on the anchor's side. getBottomSpace,
 * getTopSpace and the title-space methods tell the plot area how much room to reserve, and
 * writeLabels uses the same figures, so the titles line up with that room.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;

/** Represents the x-axis of a chart. */
public abstract class XAxis extends Axis {

	private static final String[] guard = new String[0];

	private XAxisAnchorType anchorType = XAxisAnchorType.BOTTOM;
	private XAxisLabelPosition labelPosition = XAxisLabelPosition.AUTOMATIC;
	private XAxisTitlePosition titlePosition = XAxisTitlePosition.AUTOMATIC;
	/**
	 * Set only by update: the width of one interval in points, the number of major positions, and
	 * the intervals below zero. The last keeps its old value when the minimum is not negative.
	 */
	private float pixelsPerUnit;
	private int tickCount;
	private float intervalsBelowZero;
	private XAxisTickMarks majorTickMarks;
	private XAxisTickMarks minorTickMarks;
	private XAxisGridLines majorGridLines;
	private XAxisGridLines minorGridLines;
	private TitleList titles;

	XAxis() {
		this(0.0F);
	}

	XAxis(float offset) {
		super(offset);
		// The title list has no chart, so its own draw methods measure with none. Chart defaults
		// reach the titles through getTitlesHeight, which measures against the plot area's chart.
		this.titles = new TitleList(null);
	}

	/** Flow guard read by the axis classes; never null. */
	static String[] getGuard() {
		return guard;
	}

	public AxisLabelList getLabelList() {
		return this.labels;
	}

	/**
	 * Generates the labels for the current range of the axis.
	 */
	void initialize() {
		this.updateLayout();
	}

	/**
	 * Works out the width of one interval from the plot area width, as YAxis does for the height.
	 */
	void update() {
		if (this.maximum > this.minimum) {
			// Divides the plot width by the intervals in the range plus padding intervals on both
			// sides. Example: width 300, range 0 to 100, interval 20 and one padding interval give
			// 300 / 7 ≈ 42.86 points.
			this.pixelsPerUnit = this.getPlotArea().getWidth()
					/ ((this.maximum - this.minimum) / this.interval + this.getPaddingIntervals() * 2);
			// Truncates, so a range that is not a whole number of intervals drops the partial one.
			// Example: 0 to 90 by 20 gives 4 + 1 = 5 ticks.
			this.tickCount = (int) ((this.maximum - this.minimum) / this.interval) + 1;
			if (this.minimum < 0F) {
				// Example: minimum -40 with interval 20 gives 2 intervals below zero.
				this.intervalsBelowZero = Math.abs(this.minimum) / this.interval;
			}
		} else if (this.maximum == this.minimum) {
			// A zero-length range gets one tick and the whole width. An inverted range leaves the
			// previous values in place.
			this.pixelsPerUnit = this.getPlotArea().getWidth();
			this.tickCount = 1;
		}
	}

	/** Y position of the axis line. */
	private float getLineY() {
		PlotArea plotArea = this.getPlotArea();
		// Page y grows downward. A top axis sits offset above the plot top, and the default sits
		// offset above the plot bottom. A floating axis crosses at the y value given by its
		// offset: example, bottom 400, y-axis 20 points per interval of 10, one padding interval,
		// two below zero, offset 5 give 400 - 10 - 40 - 20 = 330.
		switch (this.anchorType.getValue()) {
			case XAxisAnchorType.VAR_TOP:
				return plotArea.getY() - this.getOffset();
			case XAxisAnchorType.VAR_FLOATING:
				YAxis yAxis = plotArea.resolveYAxis();
				return plotArea.getY() + plotArea.getHeight()
						- this.getOffset() * (yAxis.getPixelsPerUnit() / yAxis.getInterval())
						- yAxis.getIntervalsBelowZero() * yAxis.getPixelsPerUnit()
						- yAxis.getPaddingIntervals() * yAxis.getPixelsPerUnit();
			default:
				return plotArea.getY() + plotArea.getHeight() - this.getOffset();
		}
	}

	void writeAxis(PageWriter writer) {
		// Grid lines go first, so the axis line and tick marks paint over them.
		this.writeGridlines(writer);
		if (this.isVisible()) {
			writer.setGraphicsMode();
			writer.setLineWidth(this.getLineWidth());
			writer.setStrokeColor(this.getLineColor());
			writer.setLineStyle(this.getLineStyle());
			writer.setLineCap(LineCap.BUTT);
			// With the none style the stroke settings are still applied, but no line is drawn.
			if (this.getLineStyle() != LineStyle.getNone()) {
				float y = this.getLineY();
				writer.write_m_(this.getPlotArea().getX(), y);
				writer.write_l_(this.getPlotArea().getX() + this.getPlotArea().getWidth(), y);
				writer.write_S();
			}
		}
		if (this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
			// Major marks use full intervals and minor marks half intervals, both with the same
			// tick count.
			this.majorTickMarks.drawTickMarks(writer, this.getPlotArea(), this, this.tickCount, GridLineMode.FULL_INTERVAL);
		}
		if (this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
			this.minorTickMarks.drawTickMarks(writer, this.getPlotArea(), this, this.tickCount, GridLineMode.HALF_INTERVAL);
		}
	}

	void writeGridlines(PageWriter writer) {
		if (this.majorGridLines != null && this.majorGridLines.getVisible()) {
			this.majorGridLines.drawGridLines(writer, this.getPlotArea(), this, this.tickCount, GridLineMode.FULL_INTERVAL);
		}
		if (this.minorGridLines != null && this.minorGridLines.getVisible()) {
			this.minorGridLines.drawGridLines(writer, this.getPlotArea(), this, this.tickCount, GridLineMode.HALF_INTERVAL);
		}
	}

	void writeLabels(PageWriter writer) {
		if (this.labels.isVisible()) {
			((XAxisLabelList) this.labels).drawLabels(writer, this.getPlotArea(), this);
		}
		// Titles go on the anchor side, pushed past the same space that was reserved for ticks and
		// labels.
		if (this.anchorType == XAxisAnchorType.TOP) {
			this.titles.drawTopTitles(writer, this.getPlotArea(), null, this.getTopSpace());
		} else {
			this.titles.drawBottomTitles(writer, this.getPlotArea(), null, this.getBottomSpace());
		}
	}

	/**
	 * Length by which the tick marks reach out from the axis line on the side of the labels.
	 */
	float getAnchorOffset(XAxisAnchorType anchor) {
		float extent = 0.0F;
		// The longer reach of the visible major and minor marks wins. An AUTOMATIC position is
		// resolved and stored on the marks here, so later calls see ABOVE or BELOW.
		XAxisTickMarks[] marks = { this.majorTickMarks, this.minorTickMarks };
		for (int i = 0; i < marks.length; i++) {
			if (marks[i] != null && marks[i].getVisible()) {
				if (marks[i].getPosition() == XAxisTickMarksPosition.AUTOMATIC) {
					marks[i].setPosition(anchor == XAxisAnchorType.TOP ? XAxisTickMarksPosition.ABOVE : XAxisTickMarksPosition.BELOW);
				}
				if (extent < marks[i].getOffsetForAnchor(anchor)) {
					extent = marks[i].getOffsetForAnchor(anchor);
				}
			}
		}
		return extent;
	}

	private float getLabelsHeight() {
		if (!this.labels.isVisible()) {
			return 0.0F;
		}
		// Labels wrap at their own width when one is set, otherwise at one interval's width. So
		// update must run first for this height to be right.
		float width = this.labels.getWidth() > 0 ? this.labels.getWidth() : this.pixelsPerUnit;
		return ((XAxisLabelList) this.labels).measureLabels(width) + this.getLabelOffset();
	}

	private float getTitlesHeight() {
		float total = 0.0F;
		for (int i = 0; i < this.titles.size(); i++) {
			// Measuring here also fills in the chart's font, size and color for titles that lack
			// them.
			this.titles.getTitle(i).measure(this.getPlotArea().getChart());
			total += this.titles.getTitle(i).getRequiredSpace();
		}
		return total;
	}

	/** Space the axis needs below the plot area: ticks and labels of a bottom axis. */
	public float getBottomSpace() {
		// A top-anchored axis needs nothing below; bottom and floating anchors take their space
		// here.
		if (this.anchorType == XAxisAnchorType.TOP) {
			return 0.0F;
		}
		return this.getAnchorOffset(this.anchorType) + this.getLabelsHeight();
	}

	/** Space the axis needs above the plot area: ticks and labels of a top axis. */
	public float getTopSpace() {
		if (this.anchorType != XAxisAnchorType.TOP) {
			return 0.0F;
		}
		return this.getAnchorOffset(this.anchorType) + this.getLabelsHeight();
	}

	public float getBottomTitlesSpace() {
		return this.anchorType == XAxisAnchorType.TOP ? 0.0F : this.getTitlesHeight();
	}

	public float getTopTitlesSpace() {
		return this.anchorType == XAxisAnchorType.TOP ? this.getTitlesHeight() : 0.0F;
	}

	/**
	 * Creates 4-point major marks only when none exist, visible when the axis is. Marks set
	 * through the setter are kept as they are.
	 */
	public void ensureMajorTickMarks() {
		if (this.majorTickMarks == null) {
			this.majorTickMarks = new XAxisTickMarks();
			this.majorTickMarks.setLength(4F);
			this.majorTickMarks.setVisible(this.isVisible());
		}
	}

	/**
	 * Creates 2-point minor marks only when none exist; the subclass constructors create only
	 * major marks.
	 */
	public void ensureMinorTickMarks() {
		if (this.minorTickMarks == null) {
			this.minorTickMarks = new XAxisTickMarks();
			this.minorTickMarks.setLength(2F);
			this.minorTickMarks.setVisible(this.isVisible());
		}
	}

	public float getPixelsPerUnit() {
		return this.pixelsPerUnit;
	}

	public float getIntervalsBelowZero() {
		return this.intervalsBelowZero;
	}

	public int getTickCount() {
		return this.tickCount;
	}

	public XAxisAnchorType getAnchorType() {
		return this.anchorType;
	}

	public void setAnchorType(XAxisAnchorType anchorType) {
		this.anchorType = anchorType;
	}

	public XAxisLabelPosition getLabelPosition() {
		return this.labelPosition;
	}

	public void setLabelPosition(XAxisLabelPosition labelPosition) {
		this.labelPosition = labelPosition;
	}

	public XAxisTitlePosition getTitlePosition() {
		return this.titlePosition;
	}

	public void setTitlePosition(XAxisTitlePosition titlePosition) {
		this.titlePosition = titlePosition;
	}

	public XAxisTickMarks getMajorTickMarks() {
		return this.majorTickMarks;
	}

	public void setMajorTickMarks(XAxisTickMarks majorTickMarks) {
		this.majorTickMarks = majorTickMarks;
	}

	public XAxisTickMarks getMinorTickMarks() {
		return this.minorTickMarks;
	}

	public void setMinorTickMarks(XAxisTickMarks minorTickMarks) {
		this.minorTickMarks = minorTickMarks;
	}

	public XAxisGridLines getMajorGridLines() {
		return this.majorGridLines;
	}

	public void setMajorGridLines(XAxisGridLines majorGridLines) {
		this.majorGridLines = majorGridLines;
	}

	public XAxisGridLines getMinorGridLines() {
		return this.minorGridLines;
	}

	public void setMinorGridLines(XAxisGridLines minorGridLines) {
		this.minorGridLines = minorGridLines;
	}

	public TitleList getTitles() {
		return this.titles;
	}
}
