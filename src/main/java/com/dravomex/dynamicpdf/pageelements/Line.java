/*
 * Strokes a straight segment between two points in the page writer's graphics mode. Its width,
 * colour and line style default to 1, black and solid through the shorter constructors. All seven
 * values are plain fields read at draw time, so a setter takes effect on the next draw.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A straight line drawn between two points of the page body.
 */
public class Line extends TaggablePageElement {

   private float x1;
   private float y1;
   private float x2;
   private float y2;
   private float width;
   private Color color;
   private LineStyle style;

   public Line(float x1, float y1, float x2, float y2) {
      this(x1, y1, x2, y2, 1.0F, Grayscale.getBlack(), LineStyle.getSolid());
   }

   public Line(float x1, float y1, float x2, float y2, float width) {
      this(x1, y1, x2, y2, width, Grayscale.getBlack(), LineStyle.getSolid());
   }

   public Line(float x1, float y1, float x2, float y2, float width, Color color) {
      this(x1, y1, x2, y2, width, color, LineStyle.getSolid());
   }

   public Line(float x1, float y1, float x2, float y2, float width, Color color, LineStyle style) {
      this.x1 = x1;
      this.y1 = y1;
      this.x2 = x2;
      this.y2 = y2;
      this.width = width;
      this.color = color;
      this.style = style;
   }

   @Override
   public byte getElementType() {
      return 54;
   }

   /**
    * Draws the line.
    *
    * @param writer the page writer.
    */
   @Override
   public void draw(PageWriter writer) {
      // The base draw runs before the checks below, so it happens even when the line itself is
      // skipped.
      super.draw(writer);
      // A zero or negative width, a null colour or the none style leaves nothing to stroke, so no
      // path is written.
      if (width <= 0.0F || color == null || style == LineStyle.getNone()) {
         return;
      }
      writer.setGraphicsMode();
      // The begin and end figure content calls enclose the colour, width, style and path operators
      // and must stay paired.
      beginFigureContent(writer);
      writer.setStrokeColor(color);
      writer.setLineWidth(width);
      writer.setLineStyle(style);
      // The path moves to the first point, draws to the second and is stroked; both points go to
      // the writer as given, with no conversion here.
      writer.write_m_(x1, y1);
      writer.write_l_(x2, y2);
      writer.write_S();
      endFigureContent(writer);
   }

   public float getX1() {
      return x1;
   }

   public float getY1() {
      return y1;
   }

   public float getX2() {
      return x2;
   }

   public float getY2() {
      return y2;
   }

   public float getWidth() {
      return width;
   }

   public Color getColor() {
      return color;
   }

   public LineStyle getStyle() {
      return style;
   }

   public void setX1(float value) {
      this.x1 = value;
   }

   public void setY1(float value) {
      this.y1 = value;
   }

   public void setX2(float value) {
      this.x2 = value;
   }

   public void setY2(float value) {
      this.y2 = value;
   }

   public void setWidth(float value) {
      this.width = value;
   }

   public void setColor(Color value) {
      this.color = value;
   }

   public void setStyle(LineStyle value) {
      this.style = value;
   }
}
