/*
 * Draws the vertical grid lines of an x axis on a PDF page. drawGridLines first fills any unset
 * style, color and interval from the axis through applyDefaults. It then works out how many grid
 * lines fall in each axis interval and the pixel gap between them. Mode value 0 draws evenly
 * spaced lines. Mode value 1 draws minor lines that leave gaps where the axis's major grid lines
 * fall. Any other mode value draws nothing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Specifies grid lines for an Xaxis.
 */
public class XAxisGridLines extends GridLines
{
  /** Initializes a new instance of the <code>XAxisGridLines</code> class. */
  public XAxisGridLines()
  {
    super();
  }

  /** Initializes a new instance of the <code>XAxisGridLines</code> class.
      @param interval the interval between grid lines. */
  public XAxisGridLines(float interval)
  {
    super(interval);
  }

  /**
   * Defaults are written into the fields themselves, so after the first draw the axis values stay
   * in place even if the axis changes later. The interval is filled only when it is zero or
   * negative and the mode is full or half interval. Half mode takes half the axis interval, so 10
   * becomes 5.
   */
  private void applyDefaults(XAxis xAxis, GridLineMode mode)
  {
    XAxis.getGuard();
    if (lineStyle == null)
    {
      lineStyle = xAxis.getLineStyle();
    }
    if (color == null)
    {
      color = xAxis.getLineColor();
    }
    if (interval <= 0 && mode == GridLineMode.FULL_INTERVAL)
    {
      interval = xAxis.getInterval();
    }
    if (interval <= 0 && mode == GridLineMode.HALF_INTERVAL)
    {
      interval = xAxis.getInterval() / 2;
    }
  }

  void drawGridLines(PageWriter pdfWriter, PlotArea plotArea, XAxis xAxis, int labelCount, GridLineMode gridLineMode)
  {
    String[] k = XAxis.getGuard();
    int startValue = 0;
    int endValue = 0;
    applyDefaults(xAxis, gridLineMode);
    // segmentSpacing is the number of grid lines per axis interval, and chunkSpacing is their
    // pixel gap. An axis interval of 10 with a grid interval of 5 gives 2 lines per interval, and
    // at 40 pixels per unit that gives 20 pixels between lines.
    float segmentSpacing = xAxis.getInterval() / interval;
    float chunkSpacing = xAxis.getPixelsPerUnit() / segmentSpacing;
    // Lines start after the axis's padding intervals, measured from the left edge of the plot
    // area.
    float xoffset = plotArea.getX() + (xAxis.getPixelsPerUnit() * xAxis.getPaddingIntervals());
    if(getLineStyle() != LineStyle.getNone())
    {
      setLineProperties(pdfWriter);
      // endDec removes the extra lines past the last label: with 2 lines per interval, one line is
      // dropped.
      int endDec = 0;
      switch(gridLineMode.getValue())
      {
        case 0:
          if (segmentSpacing > 1)
          {
            endDec = ((int)(segmentSpacing - 1));
          }
          // Without padding, the first or last line would sit on a left or right y axis, so
          // startValue or endValue skips it.
          if (xAxis.getPaddingIntervals() == 0)
          {
            if(plotArea.getYAxes().hasLeftAxis()) startValue = 1;
            if(plotArea.getYAxes().hasRightAxis()) endValue = 1;
          }
          int iterator = startValue;
          // With 5 labels, 2 lines per interval and no skipped ends, the bound is 5*2-0-1 = 9,
          // which gives lines at indexes 0 to 8.
          while (iterator < (labelCount * segmentSpacing) - endValue -
              endDec)
          {
            drawLine(pdfWriter, xoffset + (iterator *
                chunkSpacing),
                plotArea.getY() + plotArea.getHeight(),
                xoffset + (iterator * chunkSpacing),
                plotArea.getY());
            iterator += 1;
            if (k == null)
            {
              break;
            }
          }
          // A single stroke is written once all lines of the mode have been drawn.
          pdfWriter.write_S();
          if (k == null)
          {
            break;
          }
          return;
        case 1:
          break;
        default:
          return;
      }
      if (segmentSpacing > 1)
      {
        endDec = ((int)(segmentSpacing - 1));
      }
      float majorskip = 0;
      // When major grid lines exist, both end lines are skipped whatever the padding.
      if(xAxis.getMajorGridLines() != null)
      {
        majorskip = xAxis.getMajorGridLines().getInterval();
        startValue = 1;
        endValue = 1;
      }
      else
      {
        if (xAxis.getPaddingIntervals() == 0)
        {
          if(plotArea.getYAxes().hasLeftAxis()) startValue = 1;
          if(plotArea.getYAxes().hasRightAxis()) endValue = 1;
        }
      }
      int minorIterator = startValue;
      while (minorIterator <
          labelCount * segmentSpacing - endValue - endDec)
      {
        // Minor lines are left out where a major line falls.
        if (majorskip != 0 &&
            getInterval() * minorIterator % (majorskip) != 0)
        {
          // A line is drawn only when the product is not a multiple of the major interval. With
          // minor interval 2 and major interval 10, index 5 gives 10 % 10 = 0 and is skipped,
          // while index 4 gives 8 and is drawn.
          drawLine(pdfWriter,
              xoffset + (minorIterator * chunkSpacing),
              plotArea.getY() + plotArea.getHeight(),
              xoffset + (minorIterator * chunkSpacing),
              plotArea.getY());
        }
        // Without major grid lines, every index in range gets a line.
        if (majorskip == 0)
        {
          drawLine(pdfWriter,
              xoffset + (minorIterator * chunkSpacing),
              plotArea.getY() + plotArea.getHeight(),
              xoffset + (minorIterator * chunkSpacing),
              plotArea.getY());
        }
        minorIterator += 1;
        if (k == null)
        {
          break;
        }
      }
      pdfWriter.write_S();
    }
  }
}
