/*
 * Holds the labels of an x axis together with one shared rotation angle and its cosine and sine.
 * setAngle keeps the trig values in step with the angle. measureLabels, drawLabels and the offset
 * finders pass those values to each label, so every label in the list is measured and drawn at the
 * same rotation. Labels whose position comes back as Float.MIN_VALUE are skipped when measuring
 * and drawing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * A collection of XAxisLabel objects.
 *
 */
public class XAxisLabelList extends AxisLabelList
{
  private int angle = 0;
  /**
   * Field initializers run in order, so this reads angle 0, and the initial cosine is 1 and the
   * sine 0.
   */
  double radians = -this.angle * (Math.PI/180);
  private float cosine = (float) Math.cos(this.radians);
  private float singleSine = (float) Math.sin(this.radians);
  private float singleNegativeSine = -1 * this.singleSine;
  private float cosineAll = this.cosine;

  XAxisLabelList()
  {
    super();
  }

  /**
   * Returns the widest rotated width among placed labels, or 0 for an empty list. Each label gets
   * the default width and has its height measured before its skewed width is read.
   */
  float measureLabels(float textWidth)
  {
    float len1 = 0;
    int i = 0;
    String[] k = XAxis.getGuard();
    while (i < this.size())
    {
      AxisLabel label = this.getLabel(i);
      float plotValue = this.getLabelPosition(label);
      if (plotValue != Float.MIN_VALUE)
      {
        label.setDefaultWidth(textWidth);
        label.measureTextHeight(this.getWrapText());
        if (len1 < label.getSkewedWidth(this.cosine,
            this.singleSine))
        {
          len1 =
              (float) label.getSkewedWidth(this.cosine,
                                           this.singleSine);
        }
      }
      i += 1;
      if(k == null) break;
    }
    return len1;
  }

  /**
   * The raw angle is passed on, and drawLabel folds it into the 0 to 360 range itself.
   */
  void drawLabels(PageWriter pdfWriter, PlotArea plotArea, XAxis xAxis)
  {
	  int i = 0;
	  String[] k = XAxis.getGuard();
	  while (i < this.size())
	  {
		  XAxisLabel label = (XAxisLabel)this.getLabel(i);
		  float plotValue = this.getLabelPosition(label);
		  if (plotValue != Float.MIN_VALUE)
		  {
			  label.drawLabel(pdfWriter, plotArea, xAxis, plotValue,
					  angle, cosine, singleSine, this.getWrapText());
		  }
		  i += 1;
		  if(k == null) break;
	  }
  }

  @Override
  float getFirstLabelOffset()
  {
    // Works only when the axis has no padding intervals. The offset comes from the first label
    // whose numeric value exactly equals the axis minimum, and stays 0 when no label matches.
    float someOffset = 0;
    String[] k = XAxis.getGuard();
    if (this.getAxis() != null && this.getLabels() != null
        && !this.getLabels().isEmpty() &&
            this.getAxis().getPaddingIntervals() == 0)
    {
      int i = 0;
      while (i < this.size())
      {
        AxisLabel label = this.getLabel(i);
        if (this.getNumericValue(label) == this.getAxis().getMinimum())
        {
          someOffset = label.getAnchorOffsetX(this.angle, this.cosine, this.singleSine);
          if (k != null) break;
        }
        i += 1;
        if(k == null) break;
      }
    }
    return someOffset;
  }

  /**
   * Computes the same value as getFirstLabelOffset, by the same search.
   */
  float findSecondLabelOffset()
  {
    float someOffset = 0;
    String[] k = XAxis.getGuard();
    if (this.getAxis() != null && this.getLabels() != null &&
        (this.getLabels().size() != 0) &&
            this.getAxis().getPaddingIntervals() == 0)
    {
      int i = 0;
      while (i < this.size())
      {
        AxisLabel label = this.getLabel(i);
        if (this.getNumericValue(label) == this.getAxis().getMinimum())
        {
          someOffset = label.getAnchorOffsetX(this.angle,
              this.cosine, this.singleSine);
          if (k != null) break;
        }
        i += 1;
        if (k == null) break;
      }
    }
    return someOffset;
  }

  /**
   * Works like getFirstLabelOffset, but matches the label whose plot value equals the axis maximum
   * and returns its Y anchor offset.
   */
  float findThirdLabelOffset()
  {
    float someOffset = 0;
    String[] k = XAxis.getGuard();
    if (this.getAxis() != null && this.getLabels() != null
        && !this.getLabels().isEmpty() &&
            this.getAxis().getPaddingIntervals() == 0)
    {
      int i = 0;
      while (i < this.size())
      {
        AxisLabel label = this.getLabel(i);
        if (this.getPlotValue(label) == this.getAxis().getMaximum())
        {
          someOffset = label.getAnchorOffsetY(this.angle, this.cosine, this.singleSine);
          if (k != null) break;
        }
        i += 1;
        if (k == null) break;
      }
    }
    return someOffset;
  }

  public int getAngle()
  {
    return this.angle;
  }

  /**
   * The angle is stored as given, but cosine and sine come from the angle folded into 0 to 360 and
   * negated before conversion. For example, 450 folds to 90, giving cosine about 0 and sine -1.
   * The other two trig fields are updated along with them.
   */
  public void setAngle(int angle)
  {
    this.angle = angle;
    int tempAngle = this.angle;
    while (tempAngle < -360 || tempAngle > 360)
    {
      int dif = tempAngle / 360;
      tempAngle %= (360 * dif);
    }
    if (tempAngle < 0)
    {
      tempAngle = 360 + tempAngle;
    }
    double radiants = -tempAngle * (Math.PI/180);
    this.cosine = (float) Math.cos(radiants);
    this.singleSine = (float) Math.sin(radiants);
    this.singleNegativeSine = -1 * this.singleSine;
    this.cosineAll = this.cosine;
  }
}
