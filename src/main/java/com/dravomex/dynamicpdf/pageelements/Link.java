/*
 * A clickable rectangle on the page. draw converts the element's top-left page coordinates into a
 * PDF rectangle and registers an Annotation, built with this element, on the page writer. When the
 * document is tagged, draw also attaches a Link structure element to that annotation.
 * drawAnnotation writes the Link subtype, then the action's own output when an action is set, then
 * a Border array of three zeros so no border is shown. Position, size and action are mutable
 * fields that are read only when drawing.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A rectangular area of the page body that performs an action when clicked: a link
 * annotation without a border.
 */
public class Link extends TaggablePageElement implements IAnnotation, IArea, ICoordinate {
   /**
    * Name bytes shared by every instance and written by drawAnnotation.
    */
   private static byte[] subtypeKey = { 'S', 'u', 'b', 't', 'y', 'p', 'e' };
   private static byte[] linkName = { 'L', 'i', 'n', 'k' };
   private static byte[] borderKey = { 'B', 'o', 'r', 'd', 'e', 'r' };
   private float x;
   private float y;
   private float width;
   private float height;
   private Action action;

   public Link(float x, float y, float width, float height, Action action) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.action = action;
   }

   @Override
   public byte getElementType() {
      return 53;
   }

   @Override
   public void draw(PageWriter writer) {
      super.draw(writer);
      // PDF y grows upward, so the converted y is the rectangle's upper edge and the lower edge is
      // top - height; for a converted top of 700 and a height of 20 the rectangle spans 680 to
      // 700.
      float top = writer.getDimensions().getPdfY(y);
      float left = writer.getDimensions().getPdfX(x);
      Annotation annotation = new Annotation(left, top - height, left + width, top, this);
      writer.getAnnotations().add(annotation);
      if (writer.getDocument().getTag() != null) {
         // The structure element is made only once and then kept, so drawing again reuses it with
         // the same tag order.
         if (getTag() == null) {
            setTag(new StructureElement(TagType.getLink(), true));
            ((StructureElement) getTag()).setOrder(getTagOrder());
         }
         annotation.setTag(getTag());
         // A tag set by the caller need not be a structure element; only a structure element gets
         // the annotation added to it.
         if (getTag().isStructureElement())
            ((StructureElement) getTag()).addAnnotation(writer, this, annotation);
      }
   }

   public void drawAnnotation(DocumentWriter writer) {
      writer.writeName(subtypeKey);
      writer.writeName(linkName);
      // With a null action nothing is written here, so the link carries no action entries.
      if (action != null) {
         action.draw(writer);
      }
      writer.writeName(borderKey);
      writer.writeArrayOpen();
      writer.writeNumber0();
      writer.writeNumber0();
      writer.writeNumber0();
      writer.writeArrayClose();
   }

   public Action getAction() {
      return action;
   }

   public void setAction(Action value) {
      this.action = value;
   }

   public float getX() {
      return x;
   }

   public float getY() {
      return y;
   }

   public float getWidth() {
      return width;
   }

   public float getHeight() {
      return height;
   }

   public void setX(float value) {
      this.x = value;
   }

   public void setY(float value) {
      this.y = value;
   }

   public void setWidth(float value) {
      this.width = value;
   }

   public void setHeight(float value) {
      this.height = value;
   }
}
