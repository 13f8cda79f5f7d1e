/*
 * Draws a rectangle, before any rotation, at the element's x and y with the stored width and the
 * inherited height. RotatingPageElement applies the rotation and then calls drawRotated.
 * drawRotated sets only the stroke or fill state it needs, then writes one re operator followed by
 * a paint operator.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A rectangle placed at an x and y coordinate of the page body, with a border and an
 * optional fill.
 */
public class Rectangle extends RotatingPageElement implements IArea, ICoordinate {

   private float width;
   private Color borderColor;
   private Color fillColor;
   private float borderWidth;
   private LineStyle borderStyle;

   public Rectangle(float x, float y, float width, float height) {
      this(x, y, width, height, Grayscale.getBlack(), null, 1.0F, LineStyle.getSolid());
   }

   public Rectangle(float x, float y, float width, float height, Color borderColor) {
      this(x, y, width, height, borderColor, null, 1.0F, LineStyle.getSolid());
   }

   public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor) {
      this(x, y, width, height, borderColor, fillColor, 1.0F, LineStyle.getSolid());
   }

   public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor,
         float borderWidth) {
      this(x, y, width, height, borderColor, fillColor, borderWidth, LineStyle.getSolid());
   }

   public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor,
         float borderWidth, LineStyle borderStyle) {
      super(x, y, height);
      this.width = width;
      this.borderColor = borderColor;
      this.fillColor = fillColor;
      // A zero or negative width is stored as 0, which turns the border off because drawing
      // strokes only widths above 0.
      this.borderWidth = borderWidth <= 0.0F ? 0.0F : borderWidth;
      this.borderStyle = borderStyle;
   }

   @Override
   public byte getElementType() {
      return 49;
   }

   /**
    * Draws the rectangle.
    *
    * @param writer the page writer.
    */
   @Override
   protected void drawRotated(PageWriter writer) {
      // A border needs a positive width, a colour and a style other than none; with no border and
      // no fill the method writes nothing at all.
      boolean stroke = borderWidth > 0.0F && borderColor != null && borderStyle != LineStyle.getNone();
      boolean fill = fillColor != null;
      if (!stroke && !fill) {
         return;
      }
      writer.setGraphicsMode();
      beginFigureContent(writer);
      if (stroke) {
         writer.setLineWidth(borderWidth);
         writer.setStrokeColor(borderColor);
         writer.setLineStyle(borderStyle);
      }
      if (fill) {
         writer.setFillColor(fillColor);
      }
      // The re operator adds a closed rectangle subpath, so no separate close is needed before
      // painting.
      writer.write_re(getX(), getY(), width, getHeight());
      // B fills and then strokes, so the border lies over the fill; f only fills and S only
      // strokes.
      if (fill) {
         if (stroke) {
            writer.write_B();
         } else {
            writer.write_f();
         }
      } else {
         writer.write_S();
      }
      endFigureContent(writer);
   }

   public float getWidth() {
      return width;
   }

   public Color getBorderColor() {
      return borderColor;
   }

   public Color getFillColor() {
      return fillColor;
   }

   public float getBorderWidth() {
      return borderWidth;
   }

   public LineStyle getBorderStyle() {
      return borderStyle;
   }

   public void setWidth(float value) {
      this.width = value;
   }

   public void setBorderColor(Color value) {
      this.borderColor = value;
   }

   public void setFillColor(Color value) {
      this.fillColor = value;
   }

   /**
    * The value is stored as given here; a width of 0 or less still draws no border, since
    * drawRotated checks for a width above 0.
    */
   public void setBorderWidth(float value) {
      this.borderWidth = value;
   }

   public void setBorderStyle(LineStyle value) {
      this.borderStyle = value;
   }
}
