/*
 * Records a fixed rectangle and the page elements placed into it, in the order they were added.
 * Only the height can change after construction, and the elements are only held and returned by
 * index; nothing is drawn here.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;

/**
 * An area of a given position and size into which page elements are laid out.
 */
public class ContentArea {

   private float x;
   private float y;
   private float width;
   private float height;
   private ArrayList elements = new ArrayList();

   public ContentArea(float x, float y, float width, float height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   /**
    * Adds a page element to the area.
    *
    * @param element the page element.
    */
   public void add(PageElement element) {
      elements.add(element);
   }

   /**
    * Returns the page element at the given index.
    *
    * @param index the index.
    * @return the page element.
    */
   public PageElement getPageElement(int index) {
      // Valid indexes run from 0 to size() - 1; any other index makes the ArrayList throw
      // IndexOutOfBoundsException.
      return (PageElement) elements.get(index);
   }

   /**
    * Returns the number of page elements in the area.
    *
    * @return the number of elements.
    */
   public int size() {
      return elements.size();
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

   /**
    * The only dimension that can be changed once the area exists.
    */
   public void setHeight(float value) {
      this.height = value;
   }
}
