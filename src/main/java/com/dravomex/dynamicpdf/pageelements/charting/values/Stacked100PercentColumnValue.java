/*
 * Computes the geometry of one segment of a 100% stacked column chart and writes it to a page as a
 * filled rectangle, with an optional border and data label. renderColumn drives the layout:
 * computeHeight turns the value into a pixel height as a share of the column total, layoutWidth
 * and positionColumn place the column's slot and its baseline, and drawColumn stacks the segment
 * on the previous one, clips it and fills it. The fields x, y, width and height are mutated step
 * by step through this chain, so drawBorder and drawDataLabel give meaningful output only after
 * renderColumn has run. setSeries must be called first, because every step reads axes and the plot
 * area from the series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.text.DecimalFormat;

public class Stacked100PercentColumnValue {

    /**
     * Raw data value. Its sign selects the upward or downward branches in clampToPlotArea and
     * drawBorder.
     */
    private float value;

    /**
     * Left edge in page units. positionColumn sets it and drawColumn shifts it.
     */
    private float x = 0.0f;

    private BarColumnPercentageDataLabel dataLabel;

    /**
     * Starts at the baseline in positionColumn and ends as the segment's top edge after
     * drawColumn. Smaller y is higher on the page.
     */
    private float y = 0.0f;

    private Color color;

    private int index;

    /**
     * Pixel height of this segment. It is zeroed when clipping hides the segment, and a zero
     * height skips the fill in drawColumn.
     */
    private float height = 0.0f;

    /**
     * Running pixel total of this and earlier segments before clipping, read by the next segment
     * through getBaseHeight.
     */
    private float baseHeight;

    private Stacked100PercentColumnSeriesElement series;

    /**
     * This segment's height plus the previous segment's stacked height, so the next segment knows
     * how far up to start.
     */
    private float stackedHeight = 0.0f;

    private float width = 0.0f;

    /**
     * Fraction of the column total, for example 0.25 for a quarter, not a value scaled to 100.
     */
    private float percentage;

    Stacked100PercentColumnValue(float value) {
        this.value = value;
    }

    /**
     * Pulls a segment that crosses the plot area's top or bottom edge back inside. fix_height is
     * the segment's bottom y before its height was subtracted. For a positive value with plotY 50,
     * y 40 and height 30: diff is 10, so y becomes 50 and height becomes 20. If the clipped top
     * lands on the same whole pixel as the bottom, the segment collapses to zero height.
     */
    private void clampToPlotArea(float fix_height) {
        Resource[] resources = StackedLineValue.getResources();
        if (this.value >= 0.0f) {
            if (this.y >= series.getPlotArea().getY()) {
                return;
            }
            float diff = series.getPlotArea().getY()
                    - this.y;
            this.y += diff;
            this.height = this.height - diff;
            if (this.height < 0f) {
                this.height = 0f;
            }
            if (new Float(this.y).intValue() != new Float(fix_height)
                    .intValue()) {
                return;
            }
            this.height = 0f;
            if (resources != null) {
                return;
            }
        }
        // Negative values hang below the baseline, so here the lower edge is checked against plotY
        // + plotHeight and any overflow is moved back into y and height.
        if (this.value < 0.0f
                && this.y > series.getPlotArea().getY()
                        + series.getPlotArea().getHeight()) {
            float diff = this.y
                    - (series.getPlotArea().getY()
                            + series.getPlotArea().getHeight());
            this.y -= diff;
            this.height += diff;
            if (new Float(this.y).intValue() == new Float(fix_height).intValue()) {
                this.height = 0f;
            }
        }
    }

    /**
     * Sets x to the plot's left edge plus the slot offset, and sets y to the plot's bottom edge
     * raised by the rows reserved below zero and for padding.
     */
    private void positionColumn(int column_number, float offset) {
        this.x = series.getPlotArea().getX() + width
                * column_number + offset
                + computeOffset();
        Resource[] resources = StackedLineValue.getResources();
        this.y = series.getPlotArea().getY()
                + series.getPlotArea().getHeight();
        // When an unclipped axis starts above zero, the baseline moves down by minimum / interval
        // steps, so a minimum of 20 on a 10-unit interval at 30 px per interval adds 60.
        if (series.getYAxis().getMinimum() > 0.0f
                && !series.getPlotArea().getClipToPlotArea()) {
            this.y += series.getYAxis().getPixelsPerUnit()
                    * series.getYAxis().getMinimum()
                    / series.getYAxis().getInterval();
            if (resources != null) {
                return;
            }
        }
        this.y -= series.getYAxis().getPixelsPerUnit()
                * series.getYAxis().getIntervalsBelowZero()
                + series.getYAxis().getPixelsPerUnit()
                * series.getYAxis().getPaddingIntervals();
    }

    /**
     * Splits one x-axis unit into slots for length series plus 1.5 gaps. With 60 px per unit and
     * length 2, space is 60 / 3.5 ≈ 17.14. Column 1 then gets an offset of 25.71 + 12.86 = 38.57,
     * and the width becomes 60 − 25.71 = 34.29. Column 0's offset is 0.75 × space on both
     * branches.
     */
    private void layoutWidth(int column_number, int length) {
        Resource[] resources = StackedLineValue.getResources();
        float space;
        float offset;
        this.width = series.getXAxis().getPixelsPerUnit();
        space = width / (length + 1.5f);
        if (column_number == 0) {
            offset = space * 0.75f;
            if (resources == null) {
                offset = column_number * space * 1.5f
                        + space * 0.75f;
            }
        } else {
            offset = column_number * space * 1.5f
                    + space * 0.75f;
        }
        this.width -= space * 1.5f;
        positionColumn(column_number, offset);
    }

    /**
     * renderColumn passes its length in the column_number slot, column_set_number in the length
     * slot, and column_number in the column_set_number slot, so the width is divided and x is
     * shifted by those values.
     */
    private void drawColumn(PageWriter pageWriter,
            Stacked100PercentColumnValue previous_obj,
            int column_number,
            int length,
            int column_set_number,
            int i) {

        float prevY2 = 0;
        this.width = this.width / length;

        Resource[] resources = StackedLineValue.getResources();
        this.x += column_number * this.width;
        // Starting from the previous segment's cumulative height stacks this segment directly on
        // top of it. prevY2 then keeps this segment's bottom edge for clamping.
        if (previous_obj != null) {
            this.y -= previous_obj.getStackedHeight();
        }
        prevY2 = this.y;
        this.y -= this.height;

        this.stackedHeight = this.height;

        // An axis that lies entirely below zero with clipping on goes through adjustStack before
        // clamping. Other clipped axes only clamp.
        if (series.getYAxis().getMinimum() < 0.0f
                && series.getYAxis().getMaximum() < 0.0f
                && series.getPlotArea().getClipToPlotArea()) {
            adjustStack(previous_obj, i);
            if (resources == null) {
                clampToPlotArea(prevY2);
            }
        } else if (series.getPlotArea().getClipToPlotArea()) {
            clampToPlotArea(prevY2);
        }

        // A segment of zero height draws nothing, and the series colour is cached into color on
        // the first fill.
        if (this.height != 0f) {
            if (color == null)
                color = series.getColor();

            pageWriter.setFillColor(color);
            pageWriter.write_re(x, y, width,
                    height);
            pageWriter.write_f();
        }
        // The cumulative height is added only after drawing, so the next segment stacks on the
        // total including this one.
        if (previous_obj != null) {
            this.stackedHeight += previous_obj
                    .getStackedHeight();
        }
    }

    /**
     * Handles stacks on an all-negative clipped axis. baseline is the axis maximum converted to
     * pixels, and baseHeight accumulates the unclipped stack so each segment is trimmed only by
     * the part that passes that maximum. Heights above −0.1 are treated as empty, and a segment
     * whose predecessor already sits on the plot's bottom edge is flattened there.
     */
    private void adjustStack(
            Stacked100PercentColumnValue previous_obj, int i) {

        Resource[] resources = StackedLineValue.getResources();
        float baseline = series.getYAxis().getMaximum()
                * series.getYAxis().getPixelsPerUnit()
                / series.getYAxis().getInterval();
        if (i == 0) {
            baseHeight = height;
            if (height < baseline) {
                height -= baseline;
                if (resources == null) {
                    height = 0f;
                }
            } else
                height = 0f;
        }
        if (i > 0) {
            if (previous_obj != null) {
                float previous_baseHeight = previous_obj
                        .getBaseHeight();
                baseHeight = previous_obj
                        .getBaseHeight()
                        + height;
                boolean lowered = previous_obj.getHeight2() == 0f
                        && previous_baseHeight + height < baseline;
                if (lowered) {
                    height = height + previous_baseHeight
                            - baseline;
                }
                if ((!lowered || resources == null)
                        && previous_obj.getHeight2() == 0f
                        && previous_baseHeight + height > baseline) {
                    height = 0f;
                }
            }
            if (previous_obj == null || resources == null) {
                baseHeight = height;
                if (height < baseline) {
                    height -= baseline;
                    if (resources == null)
                        height = 0f;
                } else
                    height = 0f;
            }
        }
        if (height > -0.1f)
            height = 0f;
        if (previous_obj != null
                && new Float(previous_obj.getY2()).intValue() == new Float(
                        series.getPlotArea().getY()
                                + series.getPlotArea().getHeight())
                        .intValue()) {
            this.y = series.getPlotArea().getY()
                    + series.getPlotArea().getHeight();
            this.height = 0;
            if (resources != null) {
                return;
            }
        }
        // If the top has been pushed below the plot's bottom edge, it is pulled back and any
        // nonzero height grows by the same amount.
        if (this.y > series.getPlotArea().getY()
                + series.getPlotArea().getHeight()) {
            float diff = this.y
                    - (series.getPlotArea().getY()
                            + series.getPlotArea().getHeight());
            this.y -= diff;
            if (this.height != 0)
                this.height += diff;
        }
    }

    /**
     * Full column height in pixels is pixelsPerUnit × 100 / interval. With 20 px per 10-unit
     * interval that is 200 px, so a value of 25 out of a plot_range_val of 100 gives 50 px and a
     * percentage of 0.25. plot_range_val must be nonzero, otherwise the division yields infinity
     * or NaN.
     */
    private void computeHeight(
            Stacked100PercentColumnValue previous_obj, int i,
            float plot_range_val) {
        float baseline;

        Resource[] resources = StackedLineValue.getResources();
        if (series.getYAxis().getMinimum() > 0.0f
                && series.getPlotArea().getClipToPlotArea()) {
            baseline = series.getYAxis().getPixelsPerUnit()
                    * (series.getYAxis().getMinimum() / series.getYAxis().getInterval());
        } else {
            baseline = 0.0f;
        }
        height = series.getYAxis().getPixelsPerUnit() * 100f / series.getYAxis()
                .getInterval() * (this.value / plot_range_val);

        percentage = Math.abs(this.value) / plot_range_val;

        // With a clipped axis starting above zero, the part of the stack below the minimum is
        // hidden. The first segment loses baseline pixels, and results under 0.1 px become zero.
        if (series.getYAxis().getMinimum() > 0.0f
                && i == 0
                && series.getPlotArea().getClipToPlotArea()) {
            baseHeight = height;
            if (baseline > height) {
                this.height = 0.0f;
                if (resources != null) {
                    return;
                }
            }
            this.height = this.height - baseline;

            if (!(this.height < 0.1f)) {
                return;
            }
            this.height = 0.0f;
            if (resources != null) {
                return;
            }
        }
        // Later segments subtract only the part of the baseline not already covered by earlier
        // segments' baseHeight. Once the stack has passed the baseline, they keep their full
        // height.
        if (series.getYAxis().getMinimum() > 0.0f
                && i > 0
                && series.getPlotArea().getClipToPlotArea()) {

            float previous_baseHeight = 0.0f;
            if (previous_obj != null) {
                previous_baseHeight = previous_obj.getBaseHeight();
            }
            if (baseline >= previous_baseHeight) {
                baseHeight = this.height + previous_baseHeight;
                if (baseline - previous_baseHeight > height) {
                    height = 0.0f;
                    if (resources != null) {
                        return;
                    }
                }
                this.height = this.height
                        - (baseline - previous_baseHeight);
                if (!(this.height < 0.1f)) {
                    return;
                }
                this.height = 0.0f;
                if (resources != null) {
                    return;
                }
            }
            baseHeight = this.height + previous_baseHeight;
        }
    }

    /**
     * Moves the slot right by the padding intervals and back half a unit to center it on the tick,
     * so 1 padding interval at 60 px gives 30.
     */
    private float computeOffset() {
        return series.getXAxis().getPaddingIntervals()
                * series.getXAxis().getPixelsPerUnit() - series.getXAxis().getPixelsPerUnit()
                / 2.0f;
    }

    Stacked100PercentColumnSeriesElement getSeries() {
        return series;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /**
     * Insets the outline by half the border width so the stroke stays within the filled area. For
     * negative values the rectangle is offset upward and extended by the border width instead of
     * shrunk.
     */
    void drawBorder(PageWriter page_writer) {
        Resource[] resources = StackedLineValue.getResources();
        if (this.value >= 0.0f) {
            page_writer.write_re(x + series.getBorderWidth()
                    / 2.0f, y + series.getBorderWidth()
                    / 2.0f, width - series.getBorderWidth(), height
                    - series.getBorderWidth());
            if (resources != null) {
                page_writer.write_S();
                return;
            }
        }

        page_writer.write_re(x + series.getBorderWidth()
                / 2.0f, y - series.getBorderWidth()
                / 2.0f, width - series.getBorderWidth(), height
                + series.getBorderWidth());
        page_writer.write_S();
    }

    /**
     * Builds the label text in a fixed order: prefix, value, percentage, x-axis label, series
     * name, suffix. Each separator is added only when something is already in front of it. A label
     * set on this value takes precedence over the series label.
     */
    void drawDataLabel(PageWriter pageWriter, int i) {
        Resource[] resources = StackedLineValue.getResources();
        if (dataLabel == null) {
            if (series.getDataLabel() != null)
                dataLabel = series.getDataLabel();
        }

        if (dataLabel != null) {

            StringBuffer temp = new StringBuffer();
            float val_x = this.x;
            float val_y = this.y;

            temp.append(dataLabel.getPrefix());

            if (dataLabel.getShowValue())
                temp.append(new DecimalFormat(series.getValueFormat())
                        .format(this.value));

            if (dataLabel.getShowPercentage()) {
                if (dataLabel.getShowValue())
                    temp.append(dataLabel.getSeperator());

                // A DecimalFormat pattern containing '%' multiplies by 100 itself, so the raw
                // fraction is passed. Other patterns receive percentage × 100.
                if (series.getPercentageFormat().indexOf('%') != -1) {
                    temp.append(new DecimalFormat(series.getPercentageFormat())
                            .format(percentage));
                }
                if (series.getPercentageFormat().indexOf('%') == -1
                        || resources == null) {
                    temp.append(new DecimalFormat(series.getPercentageFormat())
                            .format(percentage * 100));
                }
            }

            if (dataLabel.getShowPosition()) {
                if (dataLabel.getShowValue() || dataLabel.getShowPercentage())
                    temp.append(dataLabel.getSeperator());

                temp
                        .append(new StringBuffer()
                                .append(" ")
                                .append(series.getXAxis().getLabels().getLabelText(
                                        i)).toString());
            }

            if (dataLabel.getShowSeries()) {
                if (dataLabel.getShowPosition() || dataLabel.getShowValue()
                        || dataLabel.getShowPercentage())
                    temp.append(dataLabel.getSeperator());

                temp.append(new StringBuffer().append(" ").append(
                        series.getName()).toString());
            }
            temp.append(dataLabel.getSuffix());

            dataLabel.applyChartDefaults(series.getPlotArea()
                    .getChart());

            DataLabelLocation location = dataLabel
                    .getLocation();

            // DEFAULT is resolved to MIDDLE before the switch. Location values 1 and 2 anchor the
            // label at the segment's vertical middle or at y + height. Any other location keeps
            // the top-center point set just above.
            if (location == DataLabelLocation.DEFAULT)
                location = DataLabelLocation.MIDDLE;

            val_x = x + width / 2;
            val_y = y;

            switch (location.getValue()) {
                case 1: {
                    val_x = x + width / 2;
                    val_y = y + height / 2;
                    if (resources != null) {
                        break;
                    }
                }
                case 2: {
                    val_x = x + width / 2;
                    val_y = y + height;
                    break;
                }
            }
            // A negative height is passed to drawLabelAt as a flag so the label can be placed for
            // a downward segment.
            boolean negative = false;
            if (height < 0f)
                negative = true;

            dataLabel.drawLabelAt(pageWriter, val_x, val_y,
                    temp.toString(), false, true, negative, location);

        }
    }

    /**
     * Order matters: the height must exist before the width and position are set, because
     * drawColumn subtracts height from the positioned y.
     */
    void renderColumn(PageWriter pageWriter,
            Stacked100PercentColumnValue previous_obj,
            int column_number, int length,
            int column_set_number, int i,
            float plot_range_val) {

        computeHeight(previous_obj, i,
                plot_range_val);
        layoutWidth(column_number, column_set_number);
        drawColumn(pageWriter, previous_obj, length,
                column_set_number, column_number, i);
    }

    void setSeries(
            Stacked100PercentColumnSeriesElement stacked_series) {
        this.series = stacked_series;
    }

    int getIndex() {
        return this.index;
    }

    /**
     * Returns the current, possibly clipped height. adjustStack reads this from the previous
     * segment to see whether it was flattened.
     */
    float getHeight2() {
        return this.height;
    }

    float getBaseHeight() {
        return this.baseHeight;
    }

    float getStackedHeight() {
        return this.stackedHeight;
    }

    /**
     * Top edge after drawColumn. adjustStack compares it with the plot's bottom edge.
     */
    float getY2() {
        return this.y;
    }

    public Color getColor() {
        return this.color;
    }

    public BarColumnPercentageDataLabel getDataLabel() {
        return this.dataLabel;
    }

    public float getValue() {
        return this.value;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setDataLabel(BarColumnPercentageDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }
}
