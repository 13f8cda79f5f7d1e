/*
 * Draws one band of a 100% stacked bar chart: the value's share of grandTotal becomes a horizontal
 * width in page units, and the band is placed after the bands already drawn in the same stack.
 * render runs computePercentWidth, then layoutBar (which calls setPosition), then drawSegment.
 * Each step reads and overwrites the shared barX, barY, barWidth and barHeight fields, so their
 * order is fixed. The previous band passes its stackEnd, cumulativeWidth and barWidth to the next,
 * so bands are rendered in stack order. drawBorder and drawDataLabel reuse the geometry left by
 * render, and setSeries must come first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.text.DecimalFormat;

public class Stacked100PercentBarValue
{
    /**
     * The raw data value. Its sign picks the clipping and border branches, and it is divided by
     * grandTotal to get the width.
     */
    private float value;
    private int index;
    /**
     * Null until setColor is called; drawSegment then stores the series colour here the first time
     * it fills a non-zero band.
     */
    private Color color;
    private Stacked100PercentBarSeriesElement series;
    /**
     * Null means the series label is used; drawDataLabel copies that label in here on first use.
     */
    private BarColumnPercentageDataLabel dataLabel;
    /**
     * Band geometry in page units, recomputed on every render; barWidth is negative for negative
     * values.
     */
    private float barX = 0;
    private float barY = 0;
    private float barWidth = 0;
    private float barHeight = 0;
    /**
     * End of the stack so far, measured from axis zero before clipping, so the next band can tell
     * how much of it is still hidden. It is only written on the clipping paths.
     */
    private float stackEnd;
    /**
     * Sum of the visible widths of this band and every earlier band in the stack, used by the next
     * band as its start offset.
     */
    private float cumulativeWidth = 0;
    /**
     * Share of grandTotal as a fraction (0.25 for a quarter), not multiplied by 100.
     */
    private float percentage;

    Stacked100PercentBarValue(float value)
    {
        this.value = value;
    }

    /**
     * Trims a band that crosses the plot's far edge (right for positive values, left for negative)
     * so it ends on that edge. The argument is the width used by earlier bands. The trimmed band
     * is kept only if it moves the truncated integer part of that running width. For example,
     * cumulativeWidth 100.3 plus a trimmed 0.5 gives 100.8; both truncate to 100, so the width
     * becomes 0. A trimmed 0.8 gives 101.1, and the band stays.
     */
    private void clipRight(float cumulativeWidth)
    {
        if (value >= 0.0f)
        {
            if (barX + barWidth > series.getPlotArea().getX() + series.getPlotArea().getWidth())
            {
                barWidth = barWidth - (barX + barWidth - (series.getPlotArea().getX() + series.getPlotArea().getWidth()));
                Float barWidth1 = new Float(barWidth + cumulativeWidth);
                Float cumulativeWidth1 = new Float(cumulativeWidth);
                if (barWidth1.intValue() != cumulativeWidth1.intValue())
                {
                    return;
                }
                else
                    barWidth = 0f;
            }
        }
        if (value < 0.0f)
        {
            if (barX + barWidth < series.getPlotArea().getX())
            {
                // This simplifies to plot X minus barX, so the negative band now ends exactly on
                // the plot's left edge.
                barWidth = series.getPlotArea().getX() - (barX + barWidth) + barWidth;
                Float barWidth1 = new Float(barWidth + cumulativeWidth);
                Float cumulativeWidth1 = new Float(cumulativeWidth);
                if (barWidth1.intValue() != cumulativeWidth1.intValue())
                {
                    return;
                }
                else
                    barWidth = 0f;
            }
        }
    }

    /**
     * Resets barX to the axis zero position and barY to this band's row. barHeight must already
     * hold the reduced height from layoutBar.
     */
    private void setPosition(int rowIndex, float offset)
    {
        barX = series.getPlotArea().getX();
        // With a positive series.getXAxis().getMinimum() and no clipping, the bar starts left of the plot area by
        // that amount scaled to page units, so the bar may extend past the plot edge.
        if (series.getXAxis().getMinimum() > 0f && !series.getPlotArea().getClipToPlotArea())
        {
            barX = barX - (series.getXAxis().getMinimum() * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval());
        }
        else
        {
            // Places axis zero getIntervalsBelowZero intervals right of the plot's left edge,
            // leaving room for negative bands.
            barX = barX + series.getXAxis().getPixelsPerUnit() * series.getXAxis().getIntervalsBelowZero();
        }
        // Because offset includes 1.5 slices per row index, barHeight * rowIndex + offset equals
        // one full row height per rowIndex plus 0.75 of a slice (see layoutBar).
        barY = series.getPlotArea().getY() + series.getPlotArea().getHeight() -
                (barHeight * rowIndex + offset + computeOffset());
    }

    /**
     * Splits one category row, getPixelsPerUnit high, into stackedValueCount + 1.5 slices: one
     * slice per stacked row, with 0.75 slice of margin on each side. For example, a row height of
     * 50 and one stacked row give slices of 20, an offset of 15 and a barHeight of 20. drawSegment
     * later divides that by the count to get one slice.
     */
    private void layoutBar(int rowIndex, int stackedValueCount)
    {
        barHeight = series.getYAxis().getPixelsPerUnit();
        float barAndMarginHeight = barHeight / (stackedValueCount + 1.5f);
        float offset = 0;
        // The rowIndex 0 branch gives the same result as the general formula with rowIndex set to
        // 0.
        if (rowIndex == 0)
        {
            offset = (barAndMarginHeight * 0.75f);
        }
        else
        {
            offset = (1.5f * barAndMarginHeight * rowIndex) + barAndMarginHeight * 0.75f;
        }
        // This equals stackedValueCount slices: 50 - 1.5 * 20 = 20 in the example above.
        barHeight = barHeight - (1.5f * barAndMarginHeight);
        setPosition(rowIndex, offset);
    }

    /**
     * Reduces barHeight to one slice, moves the band to the end of the earlier bands, clips it and
     * fills it. cumulativeWidth is updated even when the band is clipped to nothing and skipped,
     * so later bands still start in the right place.
     */
    private void drawSegment(PageWriter pageWriter, Stacked100PercentBarValue previousBarValue, int stackRowRenderCount
            , int stackedValueCount, int rowIndex, int stackIndex)
    {
        barHeight = barHeight / stackedValueCount;
        if (previousBarValue != null)
        {
            // The negative-axis trim applies only when the whole axis lies below zero and clipping
            // is on. It runs before barX is shifted by the earlier bands.
            if (series.getXAxis().getMinimum() < 0f && series.getXAxis().getMaximum() < 0f && series.getPlotArea().getClipToPlotArea())
            {
                clipNegative(previousBarValue, stackIndex);
            }
            // setPosition reset barX to axis zero, so adding the previous cumulative width gives
            // this band's start.
            barX += previousBarValue.getCumulativeWidth();
            if (series.getPlotArea().getClipToPlotArea())
            {
                clipRight(previousBarValue.getCumulativeWidth());
            }
        }
        else
        {
            if (series.getXAxis().getMinimum() < 0f && series.getXAxis().getMaximum() < 0f && series.getPlotArea().getClipToPlotArea())
            {
                clipNegative(previousBarValue, stackIndex);
            }
            if (series.getPlotArea().getClipToPlotArea())
            {
                clipRight(0);
            }
        }

        cumulativeWidth = barWidth;
        // Moves down one slice, plus one slice for each stack row already rendered, so the stack
        // rows in a category sit next to each other.
        barY -= (barHeight + stackRowRenderCount * barHeight);
        if (barWidth != 0)
        {
            if (color == null)
            {
                // The fallback is stored, so getColor returns the series colour after this first
                // draw.
                color = series.getColor();
            }
            pageWriter.setFillColor(color);
            pageWriter.write_re(barX, barY, barWidth, barHeight);
            pageWriter.write_f();
        }
        if (previousBarValue != null)
        {
            cumulativeWidth += previousBarValue.getCumulativeWidth();
        }
    }

    private void computeWidth(Stacked100PercentBarValue previousBarValue, int stackIndex)
    {
        barWidth = value;

        if (series.getXAxis().getMinimum() > 0 && stackIndex == 0 && series.getPlotArea().getClipToPlotArea())
        {
            if (value > series.getXAxis().getMinimum())
            {
                barWidth = barWidth - series.getXAxis().getMinimum();
                barWidth = barWidth * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval();
            }
            else
            {
                barWidth = 0;
            }
            stackEnd = value;
        }
        else if (series.getXAxis().getMinimum() > 0 && stackIndex > 0 && series.getPlotArea().getClipToPlotArea())
        {
            float previousBarEndPosition = 0;
            if (previousBarValue != null)
            {
                previousBarEndPosition = previousBarValue.getStackEnd();
            }
            if (series.getXAxis().getMinimum() >= previousBarEndPosition)
            {
                barWidth = barWidth - (series.getXAxis().getMinimum() - previousBarEndPosition);
                if (barWidth > 0)
                {
                    barWidth = barWidth * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval();
                }
                else
                {
                    barWidth = 0;
                }
            }
            else
            {
                barWidth = barWidth * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval();
            }
            stackEnd = previousBarEndPosition + value;
        }
        else
        {
            barWidth = barWidth * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval();
        }
    }

    /**
     * Sets barWidth to the value's share of grandTotal in page units, and percentage to the
     * absolute share. With clipping on and a positive axis minimum, it also trims any part that
     * falls in the hidden stretch and records stackEnd. Otherwise stackEnd keeps whatever it held
     * before.
     */
    private void computePercentWidth(Stacked100PercentBarValue previousBarValue, int stackIndex, float grandTotal)
    {
        float maxX = 0;
        if (series.getXAxis().getMinimum() > 0 && series.getPlotArea().getClipToPlotArea())
        {
            // With clipping on and series.getXAxis().getMinimum() above zero, this is the width of the part of the
            // axis hidden before the plot area. Segments are trimmed by whatever part of them
            // falls inside it.
            maxX = series.getXAxis().getPixelsPerUnit() * (series.getXAxis().getMinimum() / series.getXAxis().getInterval());
        }
        // The scaling by 100 maps the share onto a 0..100 axis. For example, a value of 25 in a
        // grand total of 200 gives 12.5 axis units, then scaled by series.getXAxis().getPixelsPerUnit() /
        // series.getXAxis().getInterval(). A grandTotal of zero makes this and percentage non-finite.
        barWidth = series.getXAxis().getPixelsPerUnit() * 100 / series.getXAxis().getInterval() * (value / grandTotal);
        // Taking the absolute value gives a negative value a positive share when grandTotal is
        // positive.
        percentage = Math.abs(value) / grandTotal;

        if (series.getXAxis().getMinimum() > 0 && stackIndex == 0 && series.getPlotArea().getClipToPlotArea())
        {
            // stackEnd keeps the untrimmed width, so the next band measures from the true end of
            // this one.
            stackEnd = barWidth;

            if (maxX > barWidth)
            {
                barWidth = 0;
            }
            else
            {
                barWidth = barWidth - maxX;
                // Remainders under 0.1 page units are dropped rather than drawn as slivers.
                if (barWidth < 0.1f)
                {
                    barWidth = 0;
                }
            }
        }
        else if (series.getXAxis().getMinimum() > 0 && stackIndex > 0 && series.getPlotArea().getClipToPlotArea())
        {
            float previousBarEndPosition = 0;
            if (previousBarValue != null)
            {
                previousBarEndPosition = previousBarValue.getStackEnd();
            }
            // The previous band ended inside the hidden stretch, so only the hidden part left
            // after it is removed. For example, maxX 30, a previous end of 20 and a width of 25
            // leave 25 - 10 = 15 drawn, with stackEnd 45.
            if (maxX >= previousBarEndPosition)
            {
                stackEnd = previousBarEndPosition + barWidth;
                if ((maxX - previousBarEndPosition) > barWidth)
                {
                    barWidth = 0;
                }
                else
                {
                    barWidth = barWidth - (maxX - previousBarEndPosition);
                    if (barWidth < 0.1f)
                    {
                        barWidth = 0;
                    }
                }
            }
            else
            {
                // The previous band already passed the hidden stretch, so this band is drawn
                // whole.
                stackEnd = previousBarEndPosition + barWidth;
            }
        }
    }

    /**
     * For an axis that covers only negative values, cumulativeWidth1 is the negative width between
     * zero and the axis maximum, and bands are cut to the part beyond it. For example, with
     * cumulativeWidth1 at -40, a first band of -100 becomes -60 and stackEnd becomes -100.
     */
    private void clipNegative(Stacked100PercentBarValue previousBarValue, int stackIndex)
    {
        // The start is shifted by series.getXAxis().getMaximum() in page units. Widths here are negative, so the
        // comparisons below treat "less than" as "extends further left".
        barX = barX + (series.getXAxis().getMaximum() * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval());
        float cumulativeWidth1 = (series.getXAxis().getMaximum() * series.getXAxis().getPixelsPerUnit() / series.getXAxis().getInterval());
        if (stackIndex == 0)
        {
            stackEnd = barWidth;

            if (barWidth < cumulativeWidth1)
            {
                barWidth = barWidth - cumulativeWidth1;
            }
            else
            {
                barWidth = 0;
            }
        }
        else if (stackIndex > 0)
        {
            if (previousBarValue != null)
            {

                float previousBarEndPosition = previousBarValue.getStackEnd();
                stackEnd = previousBarValue.getStackEnd() + barWidth;
                // Only a band that follows a fully hidden one is trimmed. For example, a previous
                // end of -30 and a width of -25 reach -55, past -40, so -15 remains. A band after
                // a visible one is left as is.
                if (previousBarValue.getBarWidth() == 0 && (barWidth + previousBarEndPosition < cumulativeWidth1))
                {
                    barWidth = barWidth + previousBarEndPosition - cumulativeWidth1;
                }
                else if (previousBarValue.getBarWidth() == 0 && (previousBarEndPosition + barWidth > cumulativeWidth1))
                {
                    barWidth = 0;
                }
            }
            else
            {

                // With no previous band, this matches the first-band case.
                stackEnd = barWidth;

                if (barWidth < cumulativeWidth1)
                {
                    barWidth = barWidth - cumulativeWidth1;
                }
                else
                {
                    barWidth = 0;
                }
            }
        }
        // Any width above -0.1, including any positive width, is treated as empty.
        if (barWidth > -0.1f)
        {
            barWidth = 0;
        }
    }

    private float computeOffset()
    {
        // This centres on category index series.getYAxis().getPaddingIntervals() by going to its far edge and stepping back
        // half a row height.
        return ((series.getYAxis().getPaddingIntervals() * series.getYAxis().getPixelsPerUnit()) -
                (series.getYAxis().getPixelsPerUnit() / 2));
    }

    Stacked100PercentBarSeriesElement getSeries()
    {
        return series;
    }

    void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Strokes the outline inset by half the border width on each side, so the stroke lies inside
     * the fill. Widths are negative for negative values, so that branch moves x left and adds the
     * border width. For example, barX 100, width -40 and border 2 give x 99 and width -38,
     * spanning 99 down to 61. It uses the geometry from the last render.
     */
    void drawBorder(PageWriter pageWriter)
    {
        if (value >= 0.0f)
        {
            pageWriter.write_re(barX + (series.getBorderWidth() / 2), barY + (series.getBorderWidth() / 2),
                    barWidth - series.getBorderWidth(), barHeight - series.getBorderWidth());

        }
        else
        {
            pageWriter.write_re(barX - (series.getBorderWidth() / 2), barY + series.getBorderWidth() / 2,
                    barWidth + series.getBorderWidth(), barHeight - series.getBorderWidth());
        }
        pageWriter.write_S();
    }

    /**
     * Builds the text from the enabled parts in the order value, percentage, position and series
     * name, between the prefix and suffix. A separator goes before a part only when an earlier
     * part was shown. The series label is used when none is set, and is then kept in dataLabel.
     */
    void drawDataLabel(PageWriter pageWriter, int rowIndex)
    {
        BarColumnPercentageDataLabel tmpDataLabel = dataLabel;
        if (tmpDataLabel == null && series.getDataLabel() != null)
        {
            dataLabel = tmpDataLabel = series.getDataLabel();
        }
        if (tmpDataLabel != null)
        {
            StringBuffer dataLabelText = new StringBuffer();
            dataLabelText.append(tmpDataLabel.getPrefix());
            if (tmpDataLabel.getShowValue())
            {
                dataLabelText.append(new DecimalFormat(series.getValueFormat()).format(value));

            }
            if (tmpDataLabel.getShowPercentage())
            {
                if (tmpDataLabel.getShowValue())
                {
                    dataLabelText.append(tmpDataLabel.getSeperator());
                }
                // A pattern containing '%' lets DecimalFormat multiply the fraction by 100 itself;
                // otherwise the scaling is done here, so 0.25 shows as 25 either way.
                if (series.getPercentageFormat().indexOf('%') != -1)
                {
                    dataLabelText.append(new DecimalFormat(series.getPercentageFormat()).format(percentage));
                }
                else
                    dataLabelText.append(new DecimalFormat(series.getPercentageFormat()).format((percentage * 100)));
            }
            if (tmpDataLabel.getShowPosition())
            {
                if (tmpDataLabel.getShowValue() || tmpDataLabel.getShowPercentage())
                {
                    dataLabelText.append(tmpDataLabel.getSeperator());
                }
                dataLabelText.append(new StringBuffer().append(" ").
                        append(series.getYAxis().getLabels().getLabelText(rowIndex)).toString());
            }
            if (tmpDataLabel.getShowSeries())
            {
                if (tmpDataLabel.getShowPosition() || tmpDataLabel.getShowValue() || tmpDataLabel.getShowPercentage())
                {
                    dataLabelText.append(tmpDataLabel.getSeperator());
                }
                dataLabelText.append(new StringBuffer().append(" ").append(series.getName()).toString());
            }
            dataLabelText.append(tmpDataLabel.getSuffix());
            tmpDataLabel.applyChartDefaults(series.getPlotArea().getChart());
            DataLabelLocation tmpDataLabelLocation = tmpDataLabel.getLocation();
            if (tmpDataLabelLocation == DataLabelLocation.DEFAULT)
                tmpDataLabelLocation = DataLabelLocation.MIDDLE;

            // x starts at the band's end. Location value 1 moves it to the middle of the band and
            // value 2 moves it to barX; any other value keeps the end. pointY is the band's
            // vertical centre.
            float x = barX + barWidth;
            float y = barY;
            float pointY = (barHeight / 2) + y;
            switch (tmpDataLabelLocation.getValue())
            {
            case 1:
                x = x - (barWidth / 2);
                break;
            case 2:
                x = x - barWidth;
                break;
            }
            boolean reversedPlacement = (this.barHeight < 0.0f);
            tmpDataLabel.drawLabelAt(pageWriter, x, pointY,
                    dataLabelText.toString(), true, true,
                    reversedPlacement, tmpDataLabelLocation);

        }
    }

    /**
     * previousBarValue must be the band just before this one in the same stack and already
     * rendered, or null for the first band. grandTotal is the sum this band's share is taken from.
     */
    void render(PageWriter pageWriter, Stacked100PercentBarValue previousBarValue
            , int rowIndex, int stackRowRenderCount, int stackedValueCount, int stackIndex, float grandTotal)
    {
        computePercentWidth(previousBarValue, stackIndex, grandTotal);
        layoutBar(rowIndex, stackedValueCount);
        drawSegment(pageWriter, previousBarValue, stackRowRenderCount, stackedValueCount, rowIndex, stackIndex);
    }

    void setSeries(Stacked100PercentBarSeriesElement series)
    {
        this.series = series;
    }

    float getBarWidth()
    {
        return barWidth;
    }

    int getIndex()
    {
        return this.index;
    }

    float getStackEnd()
    {
        return stackEnd;
    }

    float getCumulativeWidth()
    {
        return cumulativeWidth;
    }

    /**
     * Get the color of this band.
     *
     * @return this Color
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * Get the data label associated with this band.
     *
     * @return BarColumnPercentageDataLabel
     */
    public BarColumnPercentageDataLabel getDataLabel()
    {
        // Null until setDataLabel is called or drawDataLabel copies in the series label.
        return dataLabel;
    }

    /**
     * Get the value for this band.
     *
     * @return Value of this band
     */
    public float getValue()
    {
        return value;
    }

    /**
     * If provided, this color will be applied to the band.<br/> By default the
     * color defined in the series is used.
     *
     * @param value Color
     */
    public void setColor(Color value)
    {
        color = value;
    }

    /**
     * The data label associated with the band.<br/> By default the value is
     * specified in the series data label.
     *
     * @param value BarColumnPercentageDataLabel
     */
    public void setDataLabel(BarColumnPercentageDataLabel value)
    {
        dataLabel = value;
    }
}
