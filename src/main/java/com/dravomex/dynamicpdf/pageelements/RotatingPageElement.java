/*
 * Base for page elements that keep an x, y, height and rotation angle and let subclasses draw
 * themselves in unrotated page body coordinates. draw runs the inherited drawing first. Only for a
 * nonzero angle does it switch the writer's dimensions to a rotation about x, y around the call to
 * drawRotated.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class for page elements placed at an x and y coordinate that can be rotated about
 * that point.
 */
public abstract class RotatingPageElement extends TaggablePageElement {

   private float x;
   private float y;
   private float height;
   private float angle = 0.0F;

   protected RotatingPageElement(float x, float y, float height) {
      this.x = x;
      this.y = y;
      this.height = height;
   }

   /**
    * Draws the content of the element, in the coordinates of the page body.
    *
    * @param writer the page writer.
    */
   protected abstract void drawRotated(PageWriter writer);

   /**
    * Draws the element, rotated by its angle about its x and y coordinate.
    *
    * @param writer the page writer.
    */
   public void draw(PageWriter writer) {
      super.draw(writer);
      if (angle != 0.0F) {
         // resetDimensions must follow drawRotated, or every element drawn later on the page would
         // be rotated too; an angle of 0 skips both calls.
         writer.setDimensionsSimpleRotate(x, y, angle);
         drawRotated(writer);
         writer.resetDimensions();
      } else {
         drawRotated(writer);
      }
   }

   public float getX() {
      return x;
   }

   public float getY() {
      return y;
   }

   public float getHeight() {
      return height;
   }

   /**
    * Returns the angle of rotation in degrees.
    *
    * @return the angle.
    */
   public float getAngle() {
      return angle;
   }

   public void setX(float value) {
      this.x = value;
   }

   public void setY(float value) {
      this.y = value;
   }

   public void setHeight(float value) {
      this.height = value;
   }

   /**
    * Sets the angle of rotation in degrees.
    *
    * @param value the angle.
    */
   public void setAngle(float value) {
      this.angle = value;
   }
}
