/*
 * Holds the state shared by chart axes: line color, style and width, visibility, label and tick
 * offsets, a numeric and a date range, the tick interval and the label list. Subclasses supply
 * applySeries and updateLayout. widenRange grows the numeric range, and roundRangeToIntervals
 * picks an interval with computeInterval and snaps both ends to multiples of it. initLabels draws
 * unset label styling from the chart of the plot area, so setPlotArea and the label list must be
 * in place before it runs; mergeLabels calls it before folding another list into this axis.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class Axis {
   private float labelOffset;
   private PlotArea plotArea;
   /**
    * Only stored and returned; this class applies no format itself.
    */
   protected String labelListFormat;
   protected AxisLabelList labels;
   private Color lineColor;
   private LineStyle lineStyle;
   private float lineWidth;
   private float tickOffset;
   private boolean visible;
   /**
    * Tick spacing, 0 until set or computed; isDuplicateLabel also uses it as the closeness
    * tolerance for date and indexed labels.
    */
   protected float interval;
   protected float offset;
   /**
    * The constructors start minimum at Float.MAX_VALUE and maximum at its negative, so the first
    * widenRange call sets both ends, and a maximum below the minimum means nothing widened the
    * range.
    */
   protected float minimum;
   protected float maximum;
   /**
    * Null until set; this class only stores them.
    */
   protected Calendar maximumDate;
   protected Calendar minimumDate;
   /**
    * Set by setInterval so that roundRangeToIntervals keeps the given interval instead of
    * computing one.
    */
   protected boolean changeInterval;

   public Axis() {
      this.lineColor = Grayscale.getBlack();
      this.lineStyle = LineStyle.getSolid();
      this.lineWidth = 1.0F;
      this.tickOffset = 0.0F;
      this.visible = true;
      this.interval = 0.0F;
      this.offset = 0.0F;
      this.minimum = Float.MAX_VALUE;
      this.maximum = -3.4028235E38F;
      this.maximumDate = null;
      this.minimumDate = null;
      this.changeInterval = false;
   }

   public Axis(float offset) {
      this.lineColor = Grayscale.getBlack();
      this.lineStyle = LineStyle.getSolid();
      this.lineWidth = 1.0F;
      this.tickOffset = 0.0F;
      this.visible = true;
      this.interval = 0.0F;
      this.offset = 0.0F;
      this.minimum = Float.MAX_VALUE;
      this.maximum = -3.4028235E38F;
      this.maximumDate = null;
      this.minimumDate = null;
      this.changeInterval = false;
      // Applied after the defaults, so it overrides the 0 set just above.
      this.offset = offset;
   }

   /**
    * Tells whether two labels of the same concrete type match; labels of different types never
    * match. Numeric and percentage labels match on equal values, and indexed labels when their
    * values differ by less than interval. Date labels match when their values are equal and either
    * their indexes are equal or the first index minus the next is below interval. Example: indexed
    * values 3 and 4 with interval 2 match, since 1 < 2.
    */
   private boolean isDuplicateLabel(AxisLabel first, AxisLabel next) {
      // When the flag is 0 each matching branch returns at once; otherwise the checks run on, with
      // the same result, because only one pair of types can match.
      int flag = PlotAreaElement.getBranchFlag();
      boolean duplicate = false;
      if (first instanceof NumericYAxisLabel && next instanceof NumericYAxisLabel) {
         if (((NumericYAxisLabel)first).getValue() != ((NumericYAxisLabel)next).getValue()) {
            return duplicate;
         }

         if (flag == 0) {
            return true;
         }

         duplicate = true;
      }

      if (first instanceof NumericXAxisLabel && next instanceof NumericXAxisLabel) {
         if (((NumericXAxisLabel)first).getValue() != ((NumericXAxisLabel)next).getValue()) {
            return duplicate;
         }

         if (flag == 0) {
            return true;
         }

         duplicate = true;
      }

      if (first instanceof DateTimeXAxisLabel && next instanceof DateTimeXAxisLabel) {
         int nextIndex = ((DateTimeXAxisLabel)next).getIndex();
         int firstIndex = ((DateTimeXAxisLabel)first).getIndex();
         dateX: {
            if (firstIndex == nextIndex && ((DateTimeXAxisLabel)next).getValue().equals(((DateTimeXAxisLabel)first).getValue())) {
               if (flag == 0) {
                  duplicate = true;
                  break dateX;
               }

               duplicate = true;
            }

            if (firstIndex - nextIndex < this.interval && ((DateTimeXAxisLabel)next).getValue().equals(((DateTimeXAxisLabel)first).getValue())) {
               duplicate = true;
            }
         }

         if (flag == 0) {
            return duplicate;
         }
      }

      if (first instanceof DateTimeYAxisLabel && next instanceof DateTimeYAxisLabel) {
         int nextIndex = ((DateTimeYAxisLabel)next).getIndex();
         int firstIndex = ((DateTimeYAxisLabel)first).getIndex();
         dateY: {
            if (firstIndex == nextIndex && ((DateTimeYAxisLabel)next).getValue().equals(((DateTimeYAxisLabel)first).getValue())) {
               if (flag == 0) {
                  duplicate = true;
                  break dateY;
               }

               duplicate = true;
            }

            if (firstIndex - nextIndex < this.interval && ((DateTimeYAxisLabel)next).getValue().equals(((DateTimeYAxisLabel)first).getValue())) {
               duplicate = true;
            }
         }

         if (flag == 0) {
            return duplicate;
         }
      }

      if (first instanceof PercentageXAxisLabel && next instanceof PercentageXAxisLabel) {
         if (((PercentageXAxisLabel)first).getValue() != ((PercentageXAxisLabel)next).getValue()) {
            return duplicate;
         }

         if (flag == 0) {
            return true;
         }

         duplicate = true;
      }

      if (first instanceof PercentageYAxisLabel && next instanceof PercentageYAxisLabel) {
         if (((PercentageYAxisLabel)first).getValue() != ((PercentageYAxisLabel)next).getValue()) {
            return duplicate;
         }

         if (flag == 0) {
            return true;
         }

         duplicate = true;
      }

      if (first instanceof IndexedXAxisLabel && next instanceof IndexedXAxisLabel) {
         int firstValue = ((IndexedXAxisLabel)first).getValue();
         int nextValue = ((IndexedXAxisLabel)next).getValue();
         indexedX: {
            if (firstValue == nextValue) {
               if (flag == 0) {
                  duplicate = true;
                  break indexedX;
               }

               duplicate = true;
            }

            if (Math.abs(firstValue - nextValue) < this.interval) {
               duplicate = true;
            }
         }

         if (flag == 0) {
            return duplicate;
         }
      }

      if (first instanceof IndexedYAxisLabel && next instanceof IndexedYAxisLabel) {
         int firstValue = ((IndexedYAxisLabel)first).getValue();
         int nextValue = ((IndexedYAxisLabel)next).getValue();
         if (firstValue == nextValue) {
            if (flag == 0) {
               return true;
            }

            duplicate = true;
         }

         if (Math.abs(firstValue - nextValue) < this.interval) {
            return true;
         }
      }

      return duplicate;
   }

   /**
    * Prepares an incoming list to replace this axis's labels. It attaches the list to this axis,
    * fills its unset color, font and size from the current labels, and always takes their maximum
    * label width and height. It then gives the list's labels its font, size and color and marks
    * them visible. The current labels must be set.
    */
   private void applyLabelStyle(AxisLabelList axisLabels) {
      int flag = PlotAreaElement.getLoopFlag();
      axisLabels.setAxis(this);
      if (axisLabels.getTextColor() == null) {
         axisLabels.setTextColor(this.labels.getTextColor());
      }

      if (axisLabels.getFont() == null) {
         axisLabels.setFont(this.labels.getFont());
      }

      if (axisLabels.getFontSize() <= 0.0F) {
         axisLabels.setFontSize(this.labels.getFontSize());
      }

      axisLabels.setMaxLabelWidth(this.labels.getMaxLabelWidth());
      axisLabels.setMaxLabelHeight(this.labels.getMaxLabelHeight());

      for(int i = 0; i < axisLabels.size(); ++i) {
         AxisLabel label = axisLabels.getLabel(i);
         label.setFont(axisLabels.getFont());
         label.setFontSize(axisLabels.getFontSize());
         label.setTextColor(axisLabels.getTextColor());
         label.setVisible(true);
         if (flag == 0) {
            break;
         }
      }
   }

   public AxisLabelList getLabels() {
      return this.labels;
   }

   public void setTickOffset(float to) {
      this.tickOffset = to;
   }

   public void setPlotArea(PlotArea plotArea) {
      this.plotArea = plotArea;
   }

   /**
    * Folds mergeLabels into this axis and makes it the axis's list. For an invisible label of this
    * axis, the first duplicate found in mergeLabels takes its text, font, size, color and
    * visibility. An invisible label with no duplicate is appended to mergeLabels unless it is
    * already there, while visible labels are dropped. The merged list then takes the current
    * angle, width and wrap setting.
    */
   public void mergeLabels(AxisLabelList mergeLabels) {
      int index = 0;
      int flag = PlotAreaElement.getLoopFlag();
      // Runs first so that the current labels hold full styling, and only invisible ones, before
      // they are compared and copied.
      this.initLabels();
      this.applyLabelStyle(mergeLabels);
      ArrayList missing = new ArrayList();
      int i = 0;
      boolean duplicate = false;

      outer:
      while (i < this.labels.size()) {
         AxisLabel label = this.labels.getLabel(i);
         int j = 0;

         while (true) {
            match: {
               if (j < mergeLabels.size()) {
                  AxisLabel other = mergeLabels.getLabel(j);
                  duplicate = this.isDuplicateLabel(label, other);
                  if (!label.isVisible() && duplicate) {
                     other.setText(label.getText());
                     other.setFont(label.getFont());
                     other.setFontSize(label.getFontSize());
                     other.setTextColor(label.getTextColor());
                     other.setVisible(label.isVisible());
                     if (flag != 0) {
                        break match;
                     }
                  }

                  ++j;
                  if (flag != 0) {
                     continue;
                  }
               }
            }

            // After a break that follows a copy, duplicate is true, so a copied label is never
            // queued as missing.
            if (!label.isVisible() && !duplicate) {
               missing.add(label);
            }

            ++i;
            if (flag == 0) {
               break;
            }

            continue outer;
         }

         break;
      }

      // Appending after the scan keeps the merge list's size fixed while it is being compared.
      while (index < missing.size()) {
         AxisLabel label = (AxisLabel)missing.get(index);
         if (!mergeLabels.getLabels().contains(label)) {
            mergeLabels.getLabels().add(label);
         }

         ++index;
         if (flag == 0) {
            break;
         }
      }

      // The cast assumes the current labels are also an x list whenever the incoming one is.
      if (mergeLabels instanceof XAxisLabelList) {
         ((XAxisLabelList)mergeLabels).setAngle(((XAxisLabelList)this.labels).getAngle());
      }

      mergeLabels.setWidth(this.labels.getWidth());
      mergeLabels.setWrapText(this.labels.getWrapText());
      this.labels = mergeLabels;
   }

   public abstract void applySeries(XYSeries series);

   public void setMinimumDate(Calendar minimumDate) {
      this.minimumDate = minimumDate;
   }

   public float getTickOffset() {
      return this.tickOffset;
   }

   /**
    * Intervals of room left before the first and after the last tick: the tick offset.
    */
   public float getPaddingIntervals() {
      return this.tickOffset;
   }

   public void setInterval(float interval) {
      this.interval = interval;
      this.changeInterval = true;
   }

   public void setMaximumDate(Calendar maximumDate) {
      this.maximumDate = maximumDate;
   }

   public float getInterval() {
      return this.interval;
   }

   public void setMinimum(float minimum) {
      this.minimum = minimum;
   }

   public abstract void updateLayout();

   public void setMaximum(float maximum) {
      this.maximum = maximum;
   }

   public PlotArea getPlotArea() {
      return this.plotArea;
   }

   /**
    * Picks the step that divides the range nearest to ten parts, among 10^(d-1), 5 * 10^(d-2) and
    * 2 * 10^(d-2), where d is the digit count of the rounded range. Example: range 100 has d = 3,
    * so steps 100, 50 and 20 give 1, 2 and 5 parts, and 20 wins. Range 0.25 is scaled to 25,
    * giving steps 10, 5 and 2 with 2 nearest, which is then divided back to 0.02.
    */
   public void computeInterval(float range) {
      int digits = 0;
      int flag = PlotAreaElement.getBranchFlag();
      float scaled;
      // ranges between 0 and 1 are scaled up by their decimal places first
      if (range > 0.0F && range < 1.0F) {
         scaled = (int)Math.pow(10.0, String.valueOf(range).substring(String.valueOf(range).indexOf(46) + 1).length()) * range;
      } else {
         scaled = range;
      }

      // A range of zero or below leaves d at 0, so the candidates become 0.1, 0.05 and 0.02.
      if (scaled > 0.0F) {
         digits = String.valueOf(Math.round(scaled)).length();
      }

      float tenStep = (float)Math.pow(10.0, digits - 1);
      float fiveStep = 5.0F * (float)Math.pow(10.0, digits - 2);
      digits -= 2;
      float twoStep = (float)Math.pow(10.0, digits) * 2.0F;
      float tenDiff = Math.abs(scaled / tenStep - 10.0F);
      float fiveDiff = Math.abs(scaled / fiveStep - 10.0F);
      float twoDiff = Math.abs(scaled / twoStep - 10.0F);
      float min = Math.min(Math.min(tenDiff, fiveDiff), twoDiff);
      choose: {
         if (min == tenDiff) {
            this.interval = tenStep;
            if (flag == 0) {
               break choose;
            }
         }

         if (min == fiveDiff) {
            this.interval = fiveStep;
            if (flag == 0) {
               break choose;
            }
         }

         if (min == twoDiff) {
            this.interval = twoStep;
         }
      }

      // Undoes the scaling so that the interval is back in the units of the range.
      if (range > 0.0F && range < 1.0F) {
         this.interval /= (float)Math.pow(10.0, String.valueOf(range).substring(String.valueOf(range).indexOf(46) + 1).length());
      }
   }

   public float getMinimum() {
      return this.minimum;
   }

   public float getMaximum() {
      return this.maximum;
   }

   public String getLabelFormat() {
      return this.labelListFormat;
   }

   public float getLabelOffset() {
      return this.labelOffset;
   }

   public Color getLineColor() {
      return this.lineColor;
   }

   public LineStyle getLineStyle() {
      return this.lineStyle;
   }

   public float getLineWidth() {
      return this.lineWidth;
   }

   public float getOffset() {
      return this.offset;
   }

   public Calendar getMinimumDate() {
      return this.minimumDate;
   }

   public Calendar getMaximumDate() {
      return this.maximumDate;
   }

   public boolean isVisible() {
      return this.visible;
   }

   /**
    * Gives a zero tick offset half an interval of padding, as read by getPaddingIntervals; a
    * non-zero offset is kept.
    */
   public void ensureTickOffset() {
      if (this.tickOffset == 0.0F) {
         this.tickOffset = 0.5F;
      }

   }

   /**
    * Fills the list's unset color, font and size from the chart of the plot area, so setPlotArea
    * must have been called. The list is then cut to its invisible labels, each given the list's
    * font, size or color where its own is unset. When no invisible labels are found, the list
    * keeps all its labels as they were.
    */
   public void initLabels() {
      int flag = PlotAreaElement.getLoopFlag();
      this.labels.setAxis(this);
      if (this.labels.getTextColor() == null) {
         this.labels.setTextColor(this.plotArea.getChart().getTextColor());
      }

      if (this.labels.getFont() == null) {
         this.labels.setFont(this.plotArea.getChart().getFont());
      }

      if (this.labels.getFontSize() <= 0.0F) {
         this.labels.setFontSize(this.plotArea.getChart().getFontSize());
      }

      ArrayList kept = new ArrayList();

      for(int i = 0; i < this.labels.size(); ++i) {
         AxisLabel label = this.labels.getLabel(i);
         if (!label.isVisible()) {
            if (label.getFont() == null) {
               label.setFont(this.labels.getFont());
            }

            if (label.getFontSize() <= 0.0F) {
               label.setFontSize(this.labels.getFontSize());
            }

            if (label.getTextColor() == null) {
               label.setTextColor(this.labels.getTextColor());
            }

            kept.add(label);
         }

         if (flag == 0) {
            break;
         }
      }

      if (!kept.isEmpty()) {
         this.labels.setLabels(kept);
      }
   }

   public void setLabelFormat(String format) {
      this.labelListFormat = format;
   }

   public void setLabelOffset(float offset) {
      this.labelOffset = offset;
   }

   public void setLineColor(Color lineColor) {
      this.lineColor = lineColor;
   }

   public void setLineStyle(LineStyle lineStyle) {
      this.lineStyle = lineStyle;
   }

   public void setLineWidth(float lineWidth) {
      this.lineWidth = lineWidth;
   }

   public void setOffset(float offset) {
      this.offset = offset;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   /**
    * Widens the range of the axis to cover the values from minValue to maxValue.
    */
   protected void widenRange(float minValue, float maxValue) {
      // Starting from the inverted defaults, a call with 3 and 8 sets both ends; a later call with
      // 5 and 12 only raises the maximum to 12.
      if (this.minimum > minValue) {
         this.minimum = minValue;
      }
      if (this.maximum < maxValue) {
         this.maximum = maxValue;
      }
   }

   /**
    * Rounds the range of a numeric axis out to whole intervals, taking in zero; an axis that no
    * series widened runs from 0 to 10. The interval is worked out from the range unless it was set.
    */
   protected void roundRangeToIntervals() {
      if (this.maximum < this.minimum) {
         this.minimum = 0.0F;
         this.maximum = 10.0F;
      }
      if (this.minimum > 0.0F) {
         this.minimum = 0.0F;
      }
      if (this.maximum < 0.0F) {
         this.maximum = 0.0F;
      }
      if (!this.changeInterval) {
         this.computeInterval(this.maximum - this.minimum);
      }
      // Keeps the divisions below from using a zero or negative interval, such as one passed to
      // setInterval.
      if (this.interval <= 0.0F) {
         this.interval = 1.0F;
      }
      // Example: a range of -3 to 47 gives interval 5 from its span of 50, so the ends become
      // floor(-0.6) * 5 = -5 and ceil(9.4) * 5 = 50.
      this.minimum = (float) Math.floor(this.minimum / this.interval) * this.interval;
      this.maximum = (float) Math.ceil(this.maximum / this.interval) * this.interval;
   }
}
