/*
 * Places and draws one x-axis label, which may be rotated. drawLabel builds the label's text lines
 * and picks a base point from the axis's anchor type and label position, using the private Y
 * helpers and getAnchorX. It nudges that point by rules that depend on the rotation angle, then
 * draws the text under a rotation set on the page writer. The owning label list supplies the
 * cosine and sine, computed from the negated angle, and the axis and plot area supply all offsets
 * and scales.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a label for a <code>XAxis</code>.
 */
public class XAxisLabel extends AxisLabel
{
  XAxisLabel(String text)
  {
    super(text);
  }

  XAxisLabel(String text, Font font, float fontSize, Color textColor)
  {
    super(text, font, fontSize, textColor);
  }

  /**
   * Bottom and floating anchors put y past the lower edge of the plot area plus the anchor and
   * label offsets. The top anchor puts y above plotArea.getY() by the text height and the same
   * offsets. Positions above the area subtract text height from getY(), so y grows downward in
   * this layout.
   */
  private float getAnchorY(PlotArea plotArea, XAxis xAxis)
  {
    String[] k = XAxis.getGuard();
    float y = 0;
    switch(xAxis.getAnchorType().getValue())
    {
      case XAxisAnchorType.VAR_BOTTOM:
      case XAxisAnchorType.VAR_FLOATING:
        y = plotArea.getY() + plotArea.getHeight() +
            xAxis.getAnchorOffset(xAxis.getAnchorType()) +
            xAxis.getLabelOffset();
        if (k != null) break;
      case XAxisAnchorType.VAR_TOP:
        y = plotArea.getY() - (float) this.getTextHeight() -
            xAxis.getAnchorOffset(xAxis.getAnchorType()) -
            xAxis.getLabelOffset();
        break;
    }
    return y;
  }

  /**
   * offset is the label's position in axis units. For example, padding 1, 30 pixels per unit and
   * offset 2 give plot x + 30 + 60 = plot x + 90.
   */
  private float getAnchorX(PlotArea plotArea, XAxis xAxis, float offset, float textWidth)
  {
    float f = plotArea.getX() + (xAxis.getPaddingIntervals() * xAxis.getPixelsPerUnit()) + (xAxis.getPixelsPerUnit() * offset);

    return f;
  }

  /**
   * For a top anchor the label still goes below the plot area, but the anchor offset is left out
   * and only the label offset is added.
   */
  private float getBottomY(PlotArea plotArea, XAxis xAxis)
  {
    String[] k = XAxis.getGuard();
    float y = 0;
    switch (xAxis.getAnchorType().getValue())
    {
      case XAxisAnchorType.VAR_BOTTOM:
      case XAxisAnchorType.VAR_FLOATING:
        y = plotArea.getY() + plotArea.getHeight() +
            xAxis.getAnchorOffset(xAxis.getAnchorType()) +
            xAxis.getLabelOffset();
        if (k != null) break;
      case XAxisAnchorType.VAR_TOP:
        y = plotArea.getY() + plotArea.getHeight() +
            xAxis.getLabelOffset();
        break;
    }
    return y;
  }

  /**
   * Mirrors getBottomY. Top and floating anchors step up past the text height plus both offsets,
   * while the bottom anchor subtracts only the text height and the label offset.
   */
  private float getTopY(PlotArea plotArea, XAxis xAxis)
  {
    String[] k = XAxis.getGuard();
    float y = 0;
    switch (xAxis.getAnchorType().getValue())
    {
      case XAxisAnchorType.VAR_TOP:
      case XAxisAnchorType.VAR_FLOATING:
        y = plotArea.getY() - (float)this.getTextHeight() -
            xAxis.getAnchorOffset(xAxis.getAnchorType()) -
            xAxis.getLabelOffset();
        if (k != null) break;
      case XAxisAnchorType.VAR_BOTTOM:
        y = plotArea.getY() - (float)this.getTextHeight() -
            xAxis.getLabelOffset();
        break;
    }
    return y;
  }

  /**
   * For floating anchors, xAxis.getOffset() is treated as a value on the resolved y axis. It is
   * turned into pixels by multiplying by pixels per unit over interval, then lifted by the y
   * axis's below-zero and padding intervals. An offset of 20 with y interval 10 and 30 pixels per
   * unit gives 60 pixels above the bottom, before those shifts and the added anchor and label
   * offsets.
   */
  private float getMiddleRotatedY(PlotArea plotArea, XAxis xAxis)
  {
    String[] k = XAxis.getGuard();
    float y = 0;
    switch(xAxis.getAnchorType().getValue())
    {
      case XAxisAnchorType.VAR_BOTTOM:
        y = plotArea.getY() + plotArea.getHeight() +
            xAxis.getAnchorOffset(xAxis.getAnchorType()) +
            xAxis.getLabelOffset() - xAxis.getOffset();
        if (k != null) break;
      case XAxisAnchorType.VAR_TOP:
        y = plotArea.getY() + xAxis.getAnchorOffset(
            xAxis.getAnchorType()) + xAxis.getLabelOffset() -
            xAxis.getOffset();
        if (k != null) break;
      case XAxisAnchorType.VAR_FLOATING:
        y = plotArea.getY() + (float) plotArea.getHeight() -
            (xAxis.getOffset() * (plotArea.resolveYAxis().getPixelsPerUnit()/plotArea.resolveYAxis().getInterval())) -
            (plotArea.resolveYAxis().getIntervalsBelowZero()*plotArea.resolveYAxis().getPixelsPerUnit()) -
            (plotArea.resolveYAxis().getPaddingIntervals() * plotArea.resolveYAxis().getPixelsPerUnit()) +
            xAxis.getAnchorOffset(xAxis.getAnchorType()) +
            xAxis.getLabelOffset();
        break;
    }
    return y;
  }

  /**
   * Uses the same floating-value conversion as getMiddleRotatedY, but subtracts the anchor offset,
   * the label offset and the text height, which places the label above the computed line.
   */
  private float getLowerRotatedY(PlotArea plotArea, XAxis xAxis)
  {
    String[] k = XAxis.getGuard();
    float y = 0;
    switch(xAxis.getAnchorType().getValue())
    {
      case XAxisAnchorType.VAR_BOTTOM:
        y = plotArea.getY() + plotArea.getHeight() - (float) this.getTextHeight() -
            xAxis.getAnchorOffset(xAxis.getAnchorType()) -
            xAxis.getLabelOffset() - xAxis.getOffset();
        if (k != null) break;
      case XAxisAnchorType.VAR_TOP:
        y = plotArea.getY() - (float) this.getTextHeight() -
            xAxis.getAnchorOffset(xAxis.getAnchorType()) -
            xAxis.getLabelOffset() - xAxis.getOffset();
        if (k != null) break;
      case XAxisAnchorType.VAR_FLOATING:
        y = plotArea.getY() + (float) plotArea.getHeight() -
            (xAxis.getOffset() *
            (plotArea.resolveYAxis().getPixelsPerUnit()/plotArea.resolveYAxis().getInterval())) -
            (plotArea.resolveYAxis().getIntervalsBelowZero() * plotArea.resolveYAxis().getPixelsPerUnit()) -
            (plotArea.resolveYAxis().getPaddingIntervals() * plotArea.resolveYAxis().getPixelsPerUnit()) -
            xAxis.getAnchorOffset(xAxis.getAnchorType()) -
            xAxis.getLabelOffset() - (float) this.getTextHeight();
        break;
    }
    return y;
  }

  void drawLabel(PageWriter pdfWriter, PlotArea plotArea, XAxis xAxis,
                 float offset, int angle, float cosine,
                 float singleSine, boolean wrapText)
  {
    this.getTextLines();
    Font font = this.getFont();
    float fontSize = this.getFontSize();
    String[] k = XAxis.getGuard();
    float negSingleSine = -1 * singleSine;
    float negSingleCosine = -1 * cosine;
    // Folds large angles into range: 750 gives dif 2 and 750 % 720 = 30. A negative result is then
    // made positive, so -90 becomes 270 and -360 becomes 0.
    while (angle < -360 || angle > 360)
    {
      int dif = angle / 360;
      angle %= (360 * dif);
    }
    if (angle < 0)
    {
      angle = 360 + angle;
    }
    TextLineList textLines = font.getTextLines(this.getText().toCharArray(),
                                  this.getTextWidth(), this.getTextHeight(),fontSize);
    // A single line whose box is wider than the real text is narrowed to the text width, so later
    // centering uses the text rather than the box.
    if(textLines.getWidth() > font.getTextWidth(this.getText().toCharArray(), fontSize) &&
        textLines.size() == 1)
    {
      textLines.setWidth(font.getTextWidth(this.getText().toCharArray(),
                                           fontSize));
      textLines.setHeight(textLines.getRequiredHeight(0));
      if (k == null)
      { Resource.setMode(Resource.getDefaultOffset() + 1);
        textLines.setHeight(textLines.getRequiredHeight(0)); }
    }
    else
    {
      textLines.setHeight(textLines.getRequiredHeight(0));
    }
    // Without wrapping, the height is cut to one line of text.
    if (!wrapText)
    {
      textLines.setHeight(textLines.getTextHeight(1));
    }
    float x = getAnchorX(plotArea, xAxis, offset, font.getTextWidth(this.getText().toCharArray(), fontSize));
    float y = 0;
    // Position value 4 is resolved from the anchor type and written back onto the axis, so the
    // axis keeps the resolved position for later labels and draws. Values 0 to 3 then select
    // getBottomY, getTopY, getMiddleRotatedY and getLowerRotatedY.
    if (xAxis.getLabelPosition().getValue() == 4)
    {
      if (xAxis.getAnchorType() == XAxisAnchorType.FLOATING ||
          xAxis.getAnchorType() == XAxisAnchorType.BOTTOM)
      {
        xAxis.setLabelPosition(XAxisLabelPosition.BELOW_XAXIS);
      }
      if (xAxis.getAnchorType() == XAxisAnchorType.TOP) xAxis.setLabelPosition(XAxisLabelPosition.ABOVE_XAXIS);
    }
    switch(xAxis.getLabelPosition().getValue())
    {
      case 0:
        y = getBottomY(plotArea, xAxis);
        if (k != null) break;
      case 1:
        y = getTopY(plotArea, xAxis);
        if (k != null) break;
      case 2:
        y = getMiddleRotatedY(plotArea, xAxis);
        if (k != null) break;
      case 3:
        y = getLowerRotatedY(plotArea, xAxis);
        if (k != null) break;
      case 4:
        y = getAnchorY(plotArea, xAxis);
        break;
    }
    // For positions 0 and 2, the base point is shifted per angle. At 0 or 360 degrees, a label 40
    // wide moves 20 to the left so it centers on its tick.
    if (xAxis.getLabelPosition().getValue() == 0 ||
        xAxis.getLabelPosition().getValue() == 2)
    {
      if (angle == 90)
      {
        x = x +
            (((float) textLines.getTextHeight() /
              (float) 2));
      }
      // At 180 degrees the point moves half the width in x and the full height in y to place the
      // flipped text around its tick.
      if (angle == 180)
      {
        x = x +
            ((float) textLines.getWidth() / (float)
             2);
        y = y + (float) textLines.getHeight();
      }
      if (angle == 270)
      {
        x = x -
            (((float) textLines.getTextHeight() /
              (float) 2));
        y = y + (float) textLines.getWidth();
      }
      if (angle == 360 || angle == 0)
      {
        x = x - ((float) textLines.getWidth() /
                 ((float) 2));
      }
      // Between the right angles, the corrections scale the font's descender, negated before use,
      // by factors of the angle's cosine and sine.
      if (angle < 90 && angle > 0)
      {
        x = x + ((float) (1 - cosine) *
                 ((float) font.getDescender(fontSize) * -1));
      }
      if (angle > 90 && angle < 180)
      {
        y = y +
            ((float) (negSingleCosine *
                      (float) textLines.getHeight()));
        x = x +
            (float) (textLines.getHeight() * negSingleSine) -
             ((float) ((1 - negSingleCosine) *
                       ((float) font.getDescender(fontSize) * -1)));
        y = y -
            ((float) (1 - negSingleSine) *
             ((float) font.getDescender(fontSize) * -1));
      }
      if (angle > 180 && angle < 270)
      {
        y = y +
            (float) (negSingleCosine *
                     (textLines.getHeight() * 1.1));
        x = x +
            (float) (negSingleCosine *
                     (float) textLines.getWidth());
        y = y +
            (float) (singleSine *
                     (float) textLines.getWidth());
        x = x -
            (float) (font.getAscender(fontSize) * singleSine * 1.5);
      }
      if (angle > 270 && angle < 360)
      {
        y = y +
            (float) (singleSine *
                     (float) textLines.getWidth());
        x = x -
            ((float) textLines.getWidth() * cosine);
        x = x - (1 - cosine);
        y = y -
            (float) ((1 - singleSine) *
                     (-1 * (float) font.getDescender(fontSize) *
                      1.5));
      }
    }
    // Positions 1 and 3 first add the full text height to y. At 0 degrees that height is taken
    // back with 1.5 more, so a label at y 100 with height 12 ends at 100 + 12 - 13.5 = 98.5.
    if (xAxis.getLabelPosition().getValue() == 1 ||
        xAxis.getLabelPosition().getValue() == 3)
    {
      y = y + (float) textLines.getHeight();
      if (angle == 90)
      {
        x = x +
            (((float) textLines.getHeight() /
              (float) 2));
        y = y -
            (float) ((float) textLines.getWidth() + 1);
      }
      if (angle == 180)
      {
        x = x +
            ((float) textLines.getWidth() / (float)
             2);
      }
      if (angle == 270)
      {
        x = x -
            (((float) textLines.getHeight() /
              (float) 2));
        y = y - 1;
      }
      if (angle == 360 || angle == 0)
      {
        x = x - ((float) textLines.getWidth() /
                 ((float) 2));
        y = y - ((float) (textLines.getHeight() + 1.5));
      }
      if (angle < 90 && angle > 0)
      {
        x = x - (float) (textLines.getWidth() * cosine);
        y = y - (float) (-1 * singleSine *
                         (float) textLines.getWidth());
        x = x +
            (float) (-1 * singleSine *
                     (float) textLines.getHeight());
        y = y -
            (float) (cosine *
                     (textLines.getHeight() * 1.2));
      }
      if (angle > 90 && angle < 180)
      {
        y = y -
            (float) (((float) textLines.getWidth() + 1) *
                     negSingleSine);
        x = x -
            ((float) textLines.getWidth() * cosine) +
            ((float) ((1 + cosine) *
                      (-1 * (float) font.getDescender(fontSize)) * 1.6));
        y = y +
            ((float) (1 + singleSine) *
             (-1 * (float) font.getDescender(fontSize)));
      }
      if (angle > 180 && angle < 270)
      {
        x = x -
            ((float) (1 + cosine) * (-1 *
                                     (float) font.getDescender(fontSize))) / 2;
        y = y -
            ((float) (1 + cosine) * (-1 *
                                     (float) font.getDescender(fontSize))) / 2;
      }
      if (angle > 270 && angle < 360)
      {
        y = y - ((float) (textLines.getHeight() * cosine) +
                 (((float) (-1 * (float) font.getDescender(fontSize) * singleSine)) / 2));
        x = x -
            ((float) (textLines.getHeight() * singleSine) -
             (float) (((float) font.getDescender(fontSize) * -1) *
                      singleSine));
      }
    }
    // The rotation matrix is (cos, sin, -sin, cos) about the final point. Because the list builds
    // sine from the negated angle, 90 degrees gives cos 0 and sin -1. The text is drawn
    // left-aligned at that point, and resetDimensions is called right after draw to end the
    // rotated placement.
    pdfWriter.setDimensionsSimpleRotate(x, y, cosine,
                                        singleSine, negSingleSine, cosine);
    textLines.draw(pdfWriter, x, y,
                           TextAlign.LEFT,
                           this.getTextColor(), null, 0, false, false, false);
    pdfWriter.resetDimensions();
  }
}
