/*
 * Records a figure as a start point and a list of segments, then writes it as PDF path operators.
 * lineTo and curveTo append point arrays whose length tells a line from a cubic curve. draw
 * replays them after a move to the start point and ends with a paint operator chosen from the
 * stroke, fill and close settings. getBounds measures the same points after shifting the figure to
 * another start point and converts them to PDF page coordinates.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * A path of straight lines and cubic curves in the page body, starting at an x and y
 * coordinate; it is stroked, and filled when it has a fill colour.
 */
public class Path extends TaggablePageElement implements ICoordinate {
   private float x;
   private float y;
   private Color lineColor;
   private Color fillColor;
   private float lineWidth;
   private LineStyle lineStyle;
   private boolean closed;
   // each segment: {x, y} for a line, {x1, y1, x2, y2, x3, y3} for a curve
   private ArrayList segments = new ArrayList();

   public Path(float x, float y) {
      this(x, y, Grayscale.getBlack(), null, 1.0F, LineStyle.getSolid(), false);
   }

   public Path(float x, float y, Color lineColor) {
      this(x, y, lineColor, null, 1.0F, LineStyle.getSolid(), false);
   }

   public Path(float x, float y, Color lineColor, Color fillColor) {
      this(x, y, lineColor, fillColor, 1.0F, LineStyle.getSolid(), false);
   }

   public Path(float x, float y, Color lineColor, Color fillColor, float lineWidth, LineStyle lineStyle,
         boolean closed) {
      this.x = x;
      this.y = y;
      this.lineColor = lineColor;
      this.fillColor = fillColor;
      this.lineWidth = lineWidth;
      this.lineStyle = lineStyle;
      this.closed = closed;
   }

   @Override
   public byte getElementType() {
      return 50;
   }

   /** Adds a straight line to the given point. */
   public void lineTo(float x, float y) {
      segments.add(new float[] { x, y });
   }

   /** Adds a cubic curve through two control points to the given point. */
   public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
      segments.add(new float[] { x1, y1, x2, y2, x3, y3 });
   }

   /**
    * Returns the bounds of the path's points, placed at the given start point, in PDF
    * coordinates: left, bottom, right, top.
    */
   public float[] getBounds(PageWriter writer, float x, float y) {
      // The bounds start at the start point, so a path with no segments gives a zero-sized box
      // there.
      float minX = x;
      float maxX = x;
      float minY = y;
      float maxY = y;
      for (int i = 0; i < segments.size(); i++) {
         float[] points = (float[]) segments.get(i);
         for (int j = 0; j < points.length; j += 2) {
            // Each point is shifted by the offset from the stored start to the requested one, and
            // curve control points count too, so around curves the box can exceed the drawn shape.
            // Example: start (10, 20), lineTo(30, 50), requested start (0, 0) gives the point (20,
            // 30), so x runs 0..20 and y runs 0..30.
            minX = Math.min(minX, points[j] + x - this.x);
            maxX = Math.max(maxX, points[j] + x - this.x);
            minY = Math.min(minY, points[j + 1] + y - this.y);
            maxY = Math.max(maxY, points[j + 1] + y - this.y);
         }
      }
      AreaDimensions dimensions = writer.getDimensions();
      // Body y grows downward from the top margin and PDF y grows upward from the page bottom, so
      // the largest y becomes the bottom edge: page height minus top margin minus maxY.
      return new float[] { dimensions.getLeftMargin() + minX,
            dimensions.getHeight() - dimensions.getTopMargin() - maxY,
            dimensions.getLeftMargin() + maxX,
            dimensions.getHeight() - dimensions.getTopMargin() - minY };
   }

   @Override
   public void draw(PageWriter writer) {
      super.draw(writer);
      // Stroking needs a positive width, a colour and a style other than none; with neither stroke
      // nor fill, nothing is written, not even the graphics mode switch.
      boolean stroke = lineWidth > 0.0F && lineColor != null && lineStyle != LineStyle.getNone();
      boolean fill = fillColor != null;
      if (!stroke && !fill) {
         return;
      }
      writer.setGraphicsMode();
      beginFigureContent(writer);
      if (stroke) {
         writer.setLineWidth(lineWidth);
         writer.setStrokeColor(lineColor);
         writer.setLineStyle(lineStyle);
      }
      if (fill) {
         writer.setFillColor(fillColor);
      }
      writer.write_m_(x, y);
      for (int i = 0; i < segments.size(); i++) {
         float[] p = (float[]) segments.get(i);
         // Only lineTo and curveTo add segments, so an array holds either a line end (2 values) or
         // a curve (6 values).
         if (p.length == 2) {
            writer.write_l_(p[0], p[1]);
         } else {
            writer.write_c(p[0], p[1], p[2], p[3], p[4], p[5]);
         }
      }
      // Fill alone uses f, which ignores closed because filling treats the shape as closed anyway;
      // fill with stroke uses b (close first) or B; stroke alone uses s (close back to the start)
      // or S.
      if (fill) {
         if (!stroke) {
            writer.write_f();
         } else if (closed) {
            writer.write_b_();
         } else {
            writer.write_B();
         }
      } else if (closed) {
         writer.write_s_();
      } else {
         writer.write_S();
      }
      endFigureContent(writer);
   }

   public float getX() {
      return x;
   }

   public float getY() {
      return y;
   }

   public void setX(float value) {
      this.x = value;
   }

   public void setY(float value) {
      this.y = value;
   }

   public Color getLineColor() {
      return lineColor;
   }

   public void setLineColor(Color value) {
      this.lineColor = value;
   }

   public Color getFillColor() {
      return fillColor;
   }

   public void setFillColor(Color value) {
      this.fillColor = value;
   }

   public float getLineWidth() {
      return lineWidth;
   }

   public void setLineWidth(float value) {
      this.lineWidth = value;
   }

   public LineStyle getLineStyle() {
      return lineStyle;
   }

   public void setLineStyle(LineStyle value) {
      this.lineStyle = value;
   }

   public boolean getClosePath() {
      return closed;
   }

   public void setClosePath(boolean value) {
      this.closed = value;
   }
}
