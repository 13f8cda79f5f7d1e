/*
 * Works out the scale and layout of a chart's vertical axis and draws it through a PageWriter.
 * computeTickScale turns minimum, maximum, interval, padding intervals and the plot height into
 * pixelsPerUnit, tickCount and intervalsBelowZero; the draw methods later pass tickCount to the
 * tick-mark and gridline objects. For a floating anchor, the axis x position comes from the plot
 * area's x-axis scale: intervals below zero plus padding intervals, times its pixels per unit,
 * plus the offset converted from data units. getLeftSpace, getRightSpace and the two title-space
 * methods set the shared tickAreaWidth and titleOffset as side effects, and some of them call each
 * other, so their results depend on call order.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;

/** Represents the y-axis of a chart. */
public abstract class YAxis extends Axis {

	private YAxisAnchorType anchorType = YAxisAnchorType.LEFT;
	private YAxisLabelPosition labelPosition = YAxisLabelPosition.AUTOMATIC;
	private YAxisTitlePosition titlePosition = YAxisTitlePosition.AUTOMATIC;
	/**
	 * Height in points of one interval, not one data unit; stays 0 until computeTickScale runs
	 * with maximum >= minimum.
	 */
	private float pixelsPerUnit = 0F;
	/**
	 * Number of major tick positions, set by computeTickScale and passed to every tick-mark and
	 * gridline draw call.
	 */
	private int tickCount;
	/**
	 * Set only when the minimum is negative; computeTickScale never resets it, so a later
	 * non-negative range keeps the old value.
	 */
	private float intervalsBelowZero;
	/**
	 * Width that tick marks take beside the axis on the side where labels go. It is rewritten by
	 * updateTickSpacing and updateLabelOffset, and shortened by the axis offset.
	 */
	private float tickAreaWidth;

	private YAxisTickMarks majorTickMarks;
	private YAxisGridLines majorGridLines;
	private YAxisTickMarks minorTickMarks;
	private YAxisGridLines minorGridLines;
	private TitleList titles;
	/**
	 * Distance from the axis to where titles start. It is written only as a side effect of the
	 * space methods and read by the title drawing code through getTitleOffset.
	 */
	private float titleOffset;
	
	/**
	 * Leaves titles null, so drawLabels skips titles and both title-space methods return 0.
	 */
	YAxis() {}
	
	/**
	 * The offset is handed to Axis. The title list starts empty, so the title-space methods sum
	 * nothing until titles are added.
	 */
	YAxis(float offset) {
		super(offset);
		titles = new TitleList(null);
	}
	
	/**
	 * True when the floating axis position, measured from the plot's left edge as in getAxisWidth,
	 * truncates to the same integer as the plot width, meaning the axis sits on the right edge.
	 * Example: x-axis 50 points per interval, 2 intervals below zero, no padding or offset gives
	 * 100; a width of 100.7 also truncates to 100, so true.
	 */
	private boolean widthFitsPlotArea() {
		return new Float(getPlotArea().getWidth()).intValue() == new Float(getPlotArea().getXAxis().getIntervalsBelowZero() * getPlotArea().getXAxis().getPixelsPerUnit() + getPlotArea().getXAxis().getPixelsPerUnit() * getPlotArea().getXAxis().getPaddingIntervals() + getOffset() * getPlotArea().getXAxis().getPixelsPerUnit() / getPlotArea().getXAxis().getInterval()).intValue();
	}
	
	/**
	 * Adds the plot X to both sides, so this is true only while the axis distance does not carry X
	 * past its next whole number, meaning the axis is on the left edge. Example: X 50.2 with
	 * distance 0.5 gives 50 == 50, true; with distance 1 it gives 51, false.
	 */
	private boolean xMatchesPlotArea() {
		return new Float(getPlotArea().getX()).intValue() == new Float(getPlotArea().getX() + getPlotArea().getXAxis().getIntervalsBelowZero() * getPlotArea().getXAxis().getPixelsPerUnit() + getPlotArea().getXAxis().getPixelsPerUnit() * getPlotArea().getXAxis().getPaddingIntervals() + getOffset() * getPlotArea().getXAxis().getPixelsPerUnit() / getPlotArea().getXAxis().getInterval()).intValue();
	}
	
	/**
	 * The offset is in x-axis data units, so it is scaled by points per interval divided by the
	 * interval. Example: 40 points per interval, interval 10, offset 25 gives 100 points.
	 */
	private float getAxisWidth() {
		return getPlotArea().getXAxis().getIntervalsBelowZero() * getPlotArea().getXAxis().getPixelsPerUnit() + getPlotArea().getXAxis().getPixelsPerUnit() * getPlotArea().getXAxis().getPaddingIntervals() + getOffset() * getPlotArea().getXAxis().getPixelsPerUnit() / getPlotArea().getXAxis().getInterval();
	}
	
	/**
	 * Returns the longer of the visible major and minor tick lengths on the given side; 0 when
	 * neither exists or neither is visible.
	 */
	private float getMaxTickLength(YAxisAnchorType anchor) {
		float maxSize = 0F;
		if (majorTickMarks != null) {
			if (majorTickMarks.getVisible()) {
				maxSize = majorTickMarks.getAnchorOffset(anchor);
			}
		}
		if (minorTickMarks != null) {
			if (minorTickMarks.getVisible() && maxSize < minorTickMarks.getAnchorOffset(anchor)) {
				maxSize = minorTickMarks.getAnchorOffset(anchor);
			}
		}
		return maxSize;
	}
	
	/**
	 * Returns how far something of width edgeVal, reaching left from the floating axis, sticks out
	 * past the plot's left edge. Example: axis 30 points in with 4-point ticks gives 0; a 40-point
	 * edge gives 10.
	 */
	private float getOverhang(float edgeVal) {
		float insideAxisWidth = getPlotArea().getXAxis().getIntervalsBelowZero() * getPlotArea().getXAxis().getPixelsPerUnit() + getPlotArea().getXAxis().getPixelsPerUnit() * getPlotArea().getXAxis().getPaddingIntervals() + getOffset() * getPlotArea().getXAxis().getPixelsPerUnit() / getPlotArea().getXAxis().getInterval();
		float overLapping = 0F;
		if (edgeVal > insideAxisWidth) {
			overLapping = edgeVal - insideAxisWidth;
		}
		return overLapping;
	}
	
	/**
	 * Picks tickAreaWidth just before labels are drawn. The choice follows the label position and
	 * anchor combination, so labels sit beyond the ticks on their own side.
	 */
	private void updateLabelOffset() {
		if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS && anchorType == YAxisAnchorType.RIGHT) {
			tickAreaWidth = getMaxTickLength(YAxisAnchorType.LEFT);
			return;
		}
		if (labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS && (anchorType == YAxisAnchorType.LEFT || anchorType == YAxisAnchorType.FLOATING)) {
			tickAreaWidth = getMaxTickLength(YAxisAnchorType.RIGHT);
			return;
		}
		if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS && anchorType == YAxisAnchorType.FLOATING) {
			tickAreaWidth = getMaxTickLength(YAxisAnchorType.LEFT);
			return;
		}
		// With labels to the right of the plot, a floating axis counts its ticks only when it sits
		// on the plot's right edge.
		if (labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA && anchorType == YAxisAnchorType.FLOATING) {
			if (widthFitsPlotArea()) {
				updateTickSpacing();
			} else {
				tickAreaWidth = 0F;
			}
			return;
		}
		// For a floating axis, the full left tick length counts only at the plot's left edge.
		// Elsewhere only the part that overhangs the edge counts, or 0 if none does.
		if (labelPosition == YAxisLabelPosition.AUTOMATIC || labelPosition == YAxisLabelPosition.LEFT_OF_PLOTAREA) {
			if (anchorType == YAxisAnchorType.FLOATING) {
				if (xMatchesPlotArea()) {
					tickAreaWidth = getMaxTickLength(YAxisAnchorType.LEFT);
					return;
				}
				if (getOverhang(getMaxTickLength(YAxisAnchorType.LEFT)) > 0F) {
					tickAreaWidth = getOverhang(getMaxTickLength(YAxisAnchorType.LEFT));
					return;
				}
				tickAreaWidth = 0F;
				return;
			}
			// A right-anchored axis with these label positions keeps the tickAreaWidth left by
			// earlier calls.
			if (anchorType != YAxisAnchorType.LEFT) return;
		}
		// All other combinations measure the ticks on the anchor's own side.
		updateTickSpacing();
	}

	/**
	 * Measures ticks on the anchor side and keeps the larger of the major and minor offsets, then
	 * shortens the result by the axis offset where that applies.
	 */
	private void updateTickSpacing() {
		if (majorTickMarks != null) {
			if (majorTickMarks.getVisible()) {
				// A non-positive length is replaced by the default 4 (major) or 2 (minor) on the
				// tick object itself, so this method changes caller-supplied tick marks.
				if (majorTickMarks.getLength() <= 0) {
					majorTickMarks.setLength(4F);
				}
				tickAreaWidth = majorTickMarks.getAnchorOffset(anchorType);
			}
		}
		if (minorTickMarks != null) {
			if (minorTickMarks.getVisible()) {
				if (minorTickMarks.getLength() <= 0) {
					minorTickMarks.setLength(2F);
				}
				if (tickAreaWidth < minorTickMarks.getAnchorOffset(anchorType)) {
					tickAreaWidth = minorTickMarks.getAnchorOffset(anchorType);
				}
			}
		}
		// Only a left or right anchor, with labels not set beside the axis itself, has its tick
		// width reduced by the offset.
		if (tickAreaWidth != 0F) {
			if (anchorType != YAxisAnchorType.FLOATING) {
				if (labelPosition != YAxisLabelPosition.LEFT_OF_YAXIS && labelPosition != YAxisLabelPosition.RIGHT_OF_YAXIS)
					adjustForOffset();
			}
		}
	}
	
	/**
	 * An offset moves the axis into the plot, so less tick width sticks out. Example: width 4 with
	 * offset 3 leaves 1; offset -5 leaves 0; offset 0 leaves it unchanged.
	 */
	private void adjustForOffset() {
		if (Math.abs(getOffset()) >= tickAreaWidth && Math.abs(getOffset()) > 0F) {
			tickAreaWidth = 0F;
			return;
		}
		if (Math.abs(getOffset()) < tickAreaWidth && Math.abs(getOffset()) > 0F) {
			tickAreaWidth = tickAreaWidth - Math.abs(getOffset());
		}
	}
	
	/**
	 * Major tick marks win whenever they exist, even if hidden; minor ones count only without
	 * major ones; 0 when neither exists.
	 */
	float getTickLength(YAxisAnchorType flag) {
		if (majorTickMarks != null) {
			return majorTickMarks.getAnchorOffset(flag);
		} else if (minorTickMarks != null) {
			return minorTickMarks.getAnchorOffset(flag);
		} else {
			return 0F;
		}
	}
	
	/**
	 * computeTickScale must run first, because tickCount decides how many lines are drawn. Minor
	 * lines use the half-interval mode.
	 */
	void drawGridLines(PageWriter pw) {
		if (majorGridLines != null) {
			if (majorGridLines.getVisible()) {
				majorGridLines.drawLines(pw, getPlotArea(), this, tickCount, GridLineMode.FULL_INTERVAL);
			}
		}
		if (minorGridLines != null) {
			if (minorGridLines.getVisible()) {
				minorGridLines.drawLines(pw, getPlotArea(), this, tickCount, GridLineMode.HALF_INTERVAL);
			}
		}
	}
	
	/**
	 * Line settings and the stroke happen only when the axis is visible and its style is not none.
	 * Visible tick marks are drawn even when the axis line is hidden.
	 */
	void drawAxis(PageWriter pw) {
		if (isVisible()) {
			pw.setGraphicsMode();
			pw.setLineWidth(getLineWidth());
			pw.setStrokeColor(getLineColor());
			pw.setLineStyle(getLineStyle());
			pw.setLineCap(LineCap.BUTT);
			if (getLineStyle() != LineStyle.getNone()) {
				if (anchorType == YAxisAnchorType.LEFT) {
					// A left anchor places the line at plot X plus the raw offset, spanning the
					// full plot height.
					pw.write_m_(getPlotArea().getX() + getOffset(), getPlotArea().getY() + getPlotArea().getHeight());
					pw.write_l_(getPlotArea().getX() + getOffset(), getPlotArea().getY());
				}
				if (anchorType == YAxisAnchorType.RIGHT) {
					// A right anchor measures the offset from the plot's right edge.
					pw.write_m_(getPlotArea().getX() + getPlotArea().getWidth() + getOffset(), getPlotArea().getY() + getPlotArea().getHeight());
					pw.write_l_(getPlotArea().getX() + getPlotArea().getWidth() + getOffset(), getPlotArea().getY());
				}
				if (anchorType == YAxisAnchorType.FLOATING) {
					// Same x distance as getAxisWidth, with the offset term grouped differently,
					// added to plot X.
					pw.write_m_(getPlotArea().getX() + getPlotArea().getXAxis().getIntervalsBelowZero() * getPlotArea().getXAxis().getPixelsPerUnit() + getOffset() * (getPlotArea().getXAxis().getPixelsPerUnit() / getPlotArea().getXAxis().getInterval()) + getPlotArea().getXAxis().getPixelsPerUnit() * getPlotArea().getXAxis().getPaddingIntervals(), getPlotArea().getY() + getPlotArea().getHeight());
					pw.write_l_(getPlotArea().getX() + getPlotArea().getXAxis().getIntervalsBelowZero() * getPlotArea().getXAxis().getPixelsPerUnit() + getOffset() * (getPlotArea().getXAxis().getPixelsPerUnit() / getPlotArea().getXAxis().getInterval()) + getPlotArea().getXAxis().getPixelsPerUnit() * getPlotArea().getXAxis().getPaddingIntervals(), getPlotArea().getY());
				}
				pw.write_S();
			}
		}
		if (majorTickMarks != null) {
			if (majorTickMarks.getVisible()) {
				majorTickMarks.drawAxisTicks(pw, getPlotArea(), this, tickCount, GridLineMode.FULL_INTERVAL);
			}
		}
		if (minorTickMarks != null) {
			if (minorTickMarks.getVisible()) {
				minorTickMarks.drawAxisTicks(pw, getPlotArea(), this, tickCount, GridLineMode.HALF_INTERVAL);
			}
		}
	}
	
	/**
	 * updateLabelOffset runs first so tickAreaWidth matches the current label position. The cast
	 * needs labels to be a YAxisLabelList.
	 */
	void drawLabels(PageWriter pw) {
		if (labels.isVisible()) {
			updateLabelOffset();
			((YAxisLabelList)labels).draw(pw, getPlotArea(), this);
		}
		// Titles are drawn even when labels are hidden.
		if (titles != null)
			titles.draw(pw, getPlotArea(), this);
	}

	/** Gets the method for determining where to place the axis line. */
	public YAxisAnchorType getAnchorType() {
		return anchorType;
	}

	/** Gets where the y-axis labels are positioned. */
	public YAxisLabelPosition getLabelPosition() {
		return labelPosition;
	}
	
	/** Gets the {@link YAxisGridLines YAxisGridLines} object that represents the the 
	 * properties of the y-axis major gridlines. */
	public YAxisGridLines getMajorGridLines() {
		return majorGridLines;
	}

	/** Gets the {@link YAxisTickMarks YAxisTickMarks} object that represents the the 
	 * properties of the y-axis major tick marks. */
	public YAxisTickMarks getMajorTickMarks() {
		return majorTickMarks;
	}

	/** Gets the {@link YAxisGridLines YAxisGridLines} object that represents the the 
	 * properties of the y-axis minor gridlines. */
	public YAxisGridLines getMinorGridLines() {
		return minorGridLines;
	}
	
	/** Gets the {@link YAxisTickMarks YAxisTickMarks} object that represents the the 
	 * properties of the y-axis minor tick marks. */
	public YAxisTickMarks getMinorTickMarks() {
		return minorTickMarks;
	}
	
	/** Gets how the axis title is positioned relative to the y-axis. */
	public YAxisTitlePosition getTitlePosition() {
		return titlePosition;
	}

	/** Gets the {@link TitleList TitleList} object used to display titles 
	 * associated with the y-axis. */
	public TitleList getTitles() {
		return titles;
	}
	
	/** Gets the height of one interval of the data range that is represented by
	 * the y-axis. */
	public float getPixelsPerUnit() {
		return pixelsPerUnit;
	}
	
	/** Gets number of intervals between the first tick mark and zero if the value 
	 * range includes negative number. */
	public float getIntervalsBelowZero() {
		return intervalsBelowZero;
	}
	
	/**
	 * Returns the last width chosen by updateTickSpacing, updateLabelOffset or adjustForOffset.
	 */
	float getTickAreaWidth() {
		return tickAreaWidth;
	}
	
	/**
	 * Example: min -20, max 80, interval 20, padding 0.5, height 300. That gives 5 + 1 = 6
	 * intervals, so 50 points each, tickCount 6 and 1 interval below zero. When maximum is below
	 * minimum, nothing changes.
	 */
	void computeTickScale() {
		if (maximum > minimum) {
			pixelsPerUnit = getPlotArea().getHeight() / ((maximum - minimum) / interval + getPaddingIntervals() * 2);
			// The int cast drops a partial interval. Example: range 90, interval 20 gives 4.5, so
			// tickCount is 5.
			tickCount = (int)((maximum - minimum) / interval) + 1;
			if (minimum < 0F) {
				intervalsBelowZero = Math.abs(minimum) / interval;
			}
		} else if (maximum == minimum) {
			// A zero-width range uses the whole plot height for its single tick.
			pixelsPerUnit = getPlotArea().getHeight();
			tickCount = 1;
		}
	}

	/** Gets the number of major increment on the y-axis. */
	public int getTickCount() {
		return tickCount;
	}
	
	/** Guarantees the existence of a {@link YAxisTickMarks YAxisTickMarks}
	 * object which represents the major tick marks of the y-axis. */
	public void ensureMajorTickMarks() {
		// An existing object is left untouched. A new one copies the axis visibility at the moment
		// of creation.
		if (majorTickMarks == null) {
			majorTickMarks = new YAxisTickMarks();
			majorTickMarks.setLength(4F);
			majorTickMarks.setVisible(isVisible());
		}
	}
	
	/** Guarantees the existence of a {@link YAxisTickMarks YAxisTickMarks}
	 * object which represents the minor tick marks of the y-axis. */
	public void ensureMinorTickMarks() {
		if (minorTickMarks == null) {
			minorTickMarks = new YAxisTickMarks();
			minorTickMarks.setLength(2F);
			minorTickMarks.setVisible(isVisible());
		}
	}

	/** Sets the method for determining where to place the axis line.
	 * @param value The {@link YAxisAnchorType YAxisAnchorType} value to set.
	 */
	public void setAnchorType(YAxisAnchorType value) {
		anchorType = value;
	}

	/** Sets where the y-axis labels are positioned.
	 * @param value The {@link YAxisLabelPosition YAxisLabelPosition} enumerator to set.
	 */
	public void setLabelPosition(YAxisLabelPosition value) {
		labelPosition = value;
	}

	/** Sets the {@link YAxisGridLines YAxisGridLines} object 
	 * that represents the the properties of the y-axis major gridlines.
	 * @param majorGridLines The {@link YAxisGridLines YAxisGridLines} to set.
	 */
	public void setMajorGridLines(YAxisGridLines majorGridLines) {
		this.majorGridLines = majorGridLines;
	}

	/** Sets the {@link YAxisTickMarks YAxisTickMarks} object
	 * that represents the the properties of the y-axis major tick marks.
	 * @param majorTickMarks The {@link YAxisTickMarks YAxisTickMarks} to set.
	 */
	public void setMajorTickMarks(YAxisTickMarks majorTickMarks) {
		// Null is accepted and removes the major ticks; a non-positive length on a new object
		// becomes 4.
		this.majorTickMarks = majorTickMarks;
		if (this.majorTickMarks != null) {
			if (this.majorTickMarks.getLength() <= 0) {
				this.majorTickMarks.setLength(4F);
			}
		}
	}

	/** Sets the {@link YAxisGridLines YAxisGridLines} object that represents
	 * the the properties of the y-axis minor gridlines.
	 * @param minorGridLines The {@link YAxisGridLines YAxisGridLines} to set.
	 */
	public void setMinorGridLines(YAxisGridLines minorGridLines) {
		this.minorGridLines = minorGridLines;
	}

	/** Sets the {@link YAxisTickMarks YAxisTickMarks} object
	 * that represents the the properties of the y-axis minor tick marks.
	 * @param minorTickMarks The {@link YAxisTickMarks YAxisTickMarks} to set.
	 */
	public void setMinorTickMarks(YAxisTickMarks minorTickMarks) {
		// Null is accepted; a non-positive length becomes 2.
		this.minorTickMarks = minorTickMarks;
		if (this.minorTickMarks != null) {
			if (this.minorTickMarks.getLength() <= 0) {
				this.minorTickMarks.setLength(2F);
			}
		}
	}

	/** Sets how the the axis title is positioned relative to the y-axis. 
	 * @param value How the axis title is positioned relative to the y-axis.
	 */
	public void setTitlePosition(YAxisTitlePosition value) {
		titlePosition = value;
	}
	

	/** Gets space width between the chart's left-most edge outerborder and the
	 * axis's left-most edge. */
	public float getLeftSpace() {
		// Label width is the widest label plus the label offset, and only when labels are visible.
		// updateTickSpacing refreshes tickAreaWidth before the switch reads it.
		float labelWidth = 0;
		if (labels.isVisible())
			labelWidth = labels.computeMaxLabelWidth(0) + getLabelOffset();
		updateTickSpacing();
		// anchor type values: 0 = left, 1 = right, 2 = floating
		switch (labelPosition.getValue()) {
			// In this label position, labels take left room for every anchor. A right anchor adds
			// no ticks, and a floating anchor adds its full or overhanging left ticks.
			case 0:
				switch (anchorType.getValue()) {
					case 0:
						return tickAreaWidth + labelWidth;
					case 1:
						return labelWidth;
					case 2:
						if (xMatchesPlotArea()) {
							return getMaxTickLength(YAxisAnchorType.LEFT) + labelWidth;
						}
						return getOverhang(getMaxTickLength(YAxisAnchorType.LEFT)) + labelWidth;
					default:
						return 0F;
				}
			// Labels never count on the left here; only left ticks do.
			case 1:
				switch (anchorType.getValue()) {
					case 0:
						return tickAreaWidth;
					case 2:
						if (xMatchesPlotArea()) {
							return getMaxTickLength(YAxisAnchorType.LEFT);
						}
						return getOverhang(getMaxTickLength(YAxisAnchorType.LEFT));
					default:
						return 0F;
				}
			// A left anchor here sets titleOffset past the left ticks and labels. The offset then
			// eats into ticks plus labels. Example: 4 + 30 with offset 10 leaves 24; offset 40
			// leaves 0.
			case 2:
				switch (anchorType.getValue()) {
					case 0:
						titleOffset = getMaxTickLength(YAxisAnchorType.LEFT) + labelWidth;
						if (Math.abs(getOffset()) == 0F) {
							return labelWidth + tickAreaWidth;
						}
						if (Math.abs(getOffset()) <= (tickAreaWidth + labelWidth)) {
							return (tickAreaWidth + labelWidth - Math.abs(getOffset()));
						}
						return 0F;
					case 1:
						// For a right anchor, titles left of the axis start after labels and left
						// ticks, but no left room is reserved.
						if (titlePosition == YAxisTitlePosition.LEFT_OF_YAXIS) {
							titleOffset = labelWidth + getMaxTickLength(YAxisAnchorType.LEFT);
						}
						return 0F;
					case 2:
						titleOffset = getMaxTickLength(YAxisAnchorType.LEFT) + labelWidth;
						if (xMatchesPlotArea()) {
							return labelWidth + getMaxTickLength(YAxisAnchorType.LEFT);
						}
						// Overhang of ticks plus labels past the left edge. Example: axis 20
						// points in, 4-point ticks and 30-point labels give 14.
						return getOverhang(getMaxTickLength(YAxisAnchorType.LEFT) + labelWidth);
					default:
						return 0F;
				}
			// Labels are on the right, so only the ticks count here, reduced by the offset.
			// titleOffset is set when titles sit right of the axis.
			case 3:
				switch (anchorType.getValue()) {
					case 0:
						if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
							titleOffset = getMaxTickLength(YAxisAnchorType.RIGHT) + labelWidth;
						}
						if (Math.abs(getOffset()) == 0F) {
							return tickAreaWidth;
						}
						if (Math.abs(getOffset()) <= tickAreaWidth) {
							return (tickAreaWidth - Math.abs(getOffset()));
						}
						return 0F;
					case 2:
						if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
							titleOffset = getMaxTickLength(YAxisAnchorType.RIGHT) + labelWidth;
						}
						if (xMatchesPlotArea()) {
							return getMaxTickLength(YAxisAnchorType.LEFT);
						}
						return getOverhang(getMaxTickLength(YAxisAnchorType.LEFT));
					default:
						return 0F;
				}
			// Labels always take left room for left and floating anchors, plus whatever ticks
			// stick out.
			case 4:
				switch (anchorType.getValue()) {
					case 0:
						return tickAreaWidth + labelWidth;
					case 2:
						if (xMatchesPlotArea()) {
							return getMaxTickLength(YAxisAnchorType.LEFT) + labelWidth;
						} else {
							if (getOverhang(getMaxTickLength(YAxisAnchorType.LEFT)) > 0F) {
								return getOverhang(getMaxTickLength(YAxisAnchorType.LEFT)) + labelWidth;
							} else {
								return labelWidth;
							}
						}
					default:
						return 0F;
				}
			default:
				return 0F;
		}
	}
	
	/** Indicates the total width of all axis title strings on the left of y-axis. */
	public float getLeftTitlesSpace() {
		// Measures every title against the chart and sums the space each needs. The sum is then
		// returned directly, or used in an offset-aware calculation, depending on the title
		// position value.
		float tw = 0F;
		float leftSpace = 0F;
		float totalTitlesWidth = 0F;
		if (titles != null) {
			for (int i = 0; i < titles.size(); i++) {
				Title title = titles.getTitle(i);
				title.measure(getPlotArea().getChart());
				tw += title.getRequiredSpace();
			}
			totalTitlesWidth = tw;
			switch (titlePosition.getValue()) {
				case 0:
					return totalTitlesWidth;
				case 2:
					// This value falls through to the anchor switch below; the others return at
					// once.
					break;
				case 3:
					switch (anchorType.getValue()) {
						case 0:
						case 2:
							if (labelPosition != YAxisLabelPosition.RIGHT_OF_YAXIS) {
								// Titles go right of the axis, so titleOffset clears the right
								// ticks unless labels sit there.
								titleOffset = getMaxTickLength(YAxisAnchorType.RIGHT);
							}
							return 0F;
						default:
							return 0F;
					}
				case 4:
					switch (anchorType.getValue()) {
						case 0:
						case 2:
							return totalTitlesWidth;
						default:
							return 0F;
					}
				default:
					return 0F;
			}
			// The anchor values follow the same 0/1/2 mapping as in getLeftSpace.
			switch (anchorType.getValue()) {
				case 0:
					if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS) {
						if (getOffset() == 0)
							return totalTitlesWidth;
						if (getOffset() > 0) {
							// The getLeftSpace calls here also rewrite tickAreaWidth and, for some
							// label positions, titleOffset.
							if (getLeftSpace() > 0F)
								return totalTitlesWidth;
							// Counts only the part of the titles that the offset fails to pull
							// inside. Example: titleOffset 30, titles 20, offset 40 gives 10.
							if (getOffset() >= titleOffset && getOffset() <= titleOffset + totalTitlesWidth)
								return (titleOffset + totalTitlesWidth) - getOffset();
						}
						return 0F;
					}
					leftSpace = getLeftSpace();
					// With no offset, titles start just beyond the tick and label room on the
					// left.
					if (getOffset() == 0) {
						titleOffset = leftSpace;
						return totalTitlesWidth;
					}
					if (getOffset() > 0) {
						titleOffset = getMaxTickLength(YAxisAnchorType.LEFT);
						// Example: 4-point ticks, 20 points of titles, offset 10 gives 14; with 6
						// points of left space, 8 more are needed.
						if (getOffset() <= titleOffset + totalTitlesWidth) {
							if ((titleOffset + totalTitlesWidth) - getOffset() > leftSpace)
								return (titleOffset + totalTitlesWidth) - getOffset() - leftSpace;
						}
					}
					return 0F;
				case 1:
					// A right anchor reserves nothing on the left; it only places titles past the
					// left ticks.
					if (labelPosition == YAxisLabelPosition.AUTOMATIC || labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA) {
						titleOffset = getMaxTickLength(YAxisAnchorType.LEFT);
					}
					return 0F;
				case 2:
					if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS) {
						if (xMatchesPlotArea())
							return totalTitlesWidth;
						if (getOffset() > 0) {
							if (getLeftSpace() > 0F)
								return totalTitlesWidth;
							// The same check as the left anchor, with the floating axis distance
							// in place of the offset.
							if (getAxisWidth() >= titleOffset && getAxisWidth() <= titleOffset + totalTitlesWidth)
								return (titleOffset + totalTitlesWidth) - getAxisWidth();
						}
						return 0F;
					}
					leftSpace = getLeftSpace();
					if (xMatchesPlotArea()) {
						titleOffset = leftSpace;
						return totalTitlesWidth;
					}
					// Example: axis 10 points in, 4-point ticks and 20 points of titles overhang
					// by 14; with 6 points of left space, 8 are added.
					if (getOverhang(getMaxTickLength(YAxisAnchorType.LEFT) + totalTitlesWidth) > leftSpace) {
						tw = getOverhang(getMaxTickLength(YAxisAnchorType.LEFT) + totalTitlesWidth) - leftSpace;
						titleOffset = getMaxTickLength(YAxisAnchorType.LEFT);
						return tw;
					}
					// Otherwise the titles fit, so only titleOffset is placed past the left ticks.
					if (getOverhang(getMaxTickLength(YAxisAnchorType.LEFT) + totalTitlesWidth) < leftSpace || getOverhang(totalTitlesWidth + getMaxTickLength(YAxisAnchorType.LEFT)) == 0F) {
						titleOffset = getMaxTickLength(YAxisAnchorType.LEFT);
					}
					return 0F;
				default:
					return 0F;
			}
		}
		// Reached only when titles is null, giving 0.
		return tw;
	}

	/** Gets space between the chart right-most edge and the axis's right most edge. */
	public float getRightSpace() {
		float labelWidth = 0;
		if (labels.isVisible())
			labelWidth = labels.computeMaxLabelWidth(0) + getLabelOffset();
		// For a right anchor, tick marks still on automatic are switched to right-side placement
		// before measuring. This permanently changes those tick objects.
		if (anchorType.getValue() == 1) {
			if (majorTickMarks != null) {
				if (majorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC) {
					majorTickMarks.setPosition(YAxisTickMarksPosition.RIGHT);
				}
			}
			if (minorTickMarks != null) {
				if (minorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC) {
					minorTickMarks.setPosition(YAxisTickMarksPosition.RIGHT);
				}
			}
		}
		updateTickSpacing();
		// anchor type values: 0 = left, 1 = right, 2 = floating
		switch (labelPosition.getValue()) {
			case 0:
				switch (anchorType.getValue()) {
					case 1:
						return tickAreaWidth;
					case 2:
						// A floating axis needs right room for ticks only when it sits on the
						// plot's right edge.
						if (widthFitsPlotArea())
							return tickAreaWidth;
						return 0F;
					default:
						return 0F;
				}
			case 1:
				switch (anchorType.getValue()) {
					case 0:
						return labelWidth;
					case 1:
						// Labels and ticks both sit right of a right-anchored axis.
						return tickAreaWidth + labelWidth;
					case 2:
						if (widthFitsPlotArea())
							return tickAreaWidth + labelWidth;
						return labelWidth;
					default:
						return 0F;
				}
			case 2:
				switch (anchorType.getValue()) {
					case 1:
						if (Math.abs(getOffset()) == 0F) {
							return tickAreaWidth;
						}
						// Example: 4-point ticks with offset 3 leave 1; offset 5 leaves 0.
						if (Math.abs(getOffset()) <= tickAreaWidth) {
							return (tickAreaWidth - Math.abs(getOffset()));
						}
						return 0F;
					case 2:
						if (widthFitsPlotArea())
							return tickAreaWidth;
						return 0F;
					default:
						return 0F;
				}
			case 3:
				switch (anchorType.getValue()) {
					case 1:
						if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
							titleOffset = getMaxTickLength(YAxisAnchorType.RIGHT) + labelWidth;
						}
						if (Math.abs(getOffset()) == 0F) {
							return tickAreaWidth + labelWidth;
						}
						// Example: 4-point ticks plus 30-point labels with offset 10 leave 24.
						if (Math.abs(getOffset()) <= tickAreaWidth + labelWidth) {
							return (tickAreaWidth + labelWidth - Math.abs(getOffset()));
						}
						return 0F;
					case 2:
						if (widthFitsPlotArea())
							return tickAreaWidth + labelWidth;
						return 0F;
					default:
						return 0F;
				}
			case 4:
				switch (anchorType.getValue()) {
					case 1:
						// Labels and ticks both count for a right anchor; a floating axis counts
						// only ticks, and only at the right edge.
						return tickAreaWidth + labelWidth;
					case 2:
						if (widthFitsPlotArea())
							return tickAreaWidth;
						return 0F;
					default:
						return 0F;
				}
			default:
				return 0F;
		}
	}
	
	/** Gets the total width of y-axis title on the right. */
	public float getRightTitlesSpace() {
		float totalTitlesWidth = 0F;
		float tw = 0F;
		float rightSpace = 0F;
		if (titles != null) {
			for (int i = 0; i < titles.size(); i++) {
				// Sums required space without calling measure here, unlike getLeftTitlesSpace.
				tw += titles.getTitle(i).getRequiredSpace();
			}
			totalTitlesWidth = tw;
			switch (titlePosition.getValue()) {
				case 1:
					return totalTitlesWidth;
				case 2:
					switch (anchorType.getValue()) {
						case 1:
							if (labelPosition != YAxisLabelPosition.LEFT_OF_YAXIS) {
								// Titles go left of a right-anchored axis, so titleOffset clears
								// the left ticks unless labels sit there; no right room is
								// reserved.
								titleOffset = getMaxTickLength(YAxisAnchorType.LEFT);
							}
							return 0F;
						default:
							return 0F;
					}
				case 3:
					// This value falls through to the anchor switch; only a right anchor can need
					// extra right room.
					break;
				case 4:
					switch (anchorType.getValue()) {
						case 1:
							return totalTitlesWidth;
						default:
							return 0F;
					}
				default:
					return 0F;
			}
			switch (anchorType.getValue()) {
				case 1:
					if (labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS) {
						if (getOffset() == 0) {
							return totalTitlesWidth;
						}
						if (Math.abs(getOffset()) > 0F) {
							// getRightSpace also rewrites tickAreaWidth and can set titleOffset.
							if (getRightSpace() > 0F)
								return totalTitlesWidth;
							// Only the part of the titles that the offset does not pull inside
							// counts. Example: titleOffset 30, titles 20, offset 40 gives 10.
							if ((Math.abs(getOffset()) >= titleOffset) && (Math.abs(getOffset()) <= titleOffset + totalTitlesWidth)) {
								return (titleOffset + totalTitlesWidth) - Math.abs(getOffset());
							}
						}
						return 0F;
					}
					rightSpace = getRightSpace();
					// With no offset, titles start right after the right tick and label room.
					if (getOffset() == 0) {
						titleOffset = rightSpace;
						return totalTitlesWidth;
					}
					if (Math.abs(getOffset()) > 0F) {
						titleOffset = getMaxTickLength(YAxisAnchorType.RIGHT);
						// Example: 4-point ticks, 20 points of titles, offset 10 give 14; beyond 6
						// points of right space that is 8.
						if (Math.abs(getOffset()) <= titleOffset + totalTitlesWidth) {
							if ((titleOffset + totalTitlesWidth) - Math.abs(getOffset()) > rightSpace) {
								return (titleOffset + totalTitlesWidth) - Math.abs(getOffset()) - rightSpace;
							}
						}
					}
					return 0F;
				default:
					return 0F;
			}
		}
		// Reached only when titles is null, giving 0.
		return totalTitlesWidth;
	}

	/** Gets the current x position in terms of y-axis from which the title is placed. */
	public float getTitleOffset() {
		// Returns whatever the most recent space method wrote; it stays 0 until one of them sets
		// it.
		return titleOffset;
	}
	
}
