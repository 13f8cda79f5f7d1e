/*
 * Base of the list elements. It holds the position, the size, the SubList that owns the items, and
 * an optional layout state that marks where drawing starts. draw, computeOverflowState and
 * getRequiredHeight all pass that state to the sub list and then reset it, because reading the
 * state moves through it; the reset lets the next call read it from the beginning. The sub list
 * must be set before any of them runs.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the list page elements: a list placed at x, y (top left of the page area) with
 * a width and a height; items that do not fit the height go to the overflow list.
 */
public abstract class List extends TaggablePageElement {
   private float x;
   private float y;
   private float width;
   private float height;
   private SubList subList;
   /**
    * Null means drawing starts at the first item and its first line.
    */
   private ObjectStack layoutState = null;

   List(float x, float y, float width, float height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   void setSubList(SubList value) {
      this.subList = value;
   }

   /** Sets the position (item and line) the list starts drawing from. */
   void setLayoutState(ObjectStack value) {
      this.layoutState = value;
   }

   /** Returns the items of the list. */
   public ListItemList getItems() {
      return subList.getListItems();
   }

   public float getX() {
      return x;
   }

   public void setX(float value) {
      this.x = value;
   }

   public float getY() {
      return y;
   }

   public void setY(float value) {
      this.y = value;
   }

   public float getWidth() {
      return width;
   }

   public float getHeight() {
      return height;
   }

   public void setHeight(float value) {
      this.height = value;
   }

   /**
    * Draws the items that fit the height, from the list's starting position on.
    */
   @Override
   public void draw(PageWriter writer) {
      super.draw(writer);
      // In a tagged document the list gets one List structure element, reused across draws. Every
      // item without a list tag receives it; items that already have one keep theirs.
      if (writer.getDocument().getTag() != null) {
         if (getTag() == null) {
            StructureElement list = new StructureElement(TagType.getList(), writer.getPage().getIncludeDefaultAttributes());
            list.setOrder(getTagOrder());
            setTag(list);
         }
         subList.setTag(getTag());
         ListItemList items = subList.getListItems();
         for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).getListTag() == null) {
               items.getItem(i).setListTag(getTag());
            }
         }
      }
      // The state is reset before drawing so the sub list reads it from its first entry, and again
      // afterwards so later calls find it the same way.
      if (layoutState != null) {
         layoutState.reset();
      }
      subList.draw(writer, x, y, layoutState, height);
      if (layoutState != null) {
         layoutState.reset();
      }
   }

   /**
    * Works out where the items stop fitting the height: the state the overflow list starts
    * from, or null when all of them fit.
    */
   ObjectStack computeOverflowState() {
      // Overflow is only worked out when there is at least one item and the first item has a line;
      // otherwise the result is null.
      if ((subList.getListItems().size() > 0) && (subList.getListItems().getItem(0).getLineCount() >= 1)) {
         subList.setLayoutHeight(height);
         // The sub list fills a fresh stack with the position where the items stop fitting,
         // starting from this list's own state.
         subList.computeOverflow(layoutState, new ObjectStack(), height);
         ObjectStack overflowState = subList.getOverflowState();
         if (layoutState != null) {
            layoutState.reset();
         }
         overflowState.reset();
         // An empty overflow stack means nothing was pushed, which is read as all items fitting.
         if (overflowState.length() >= 1) {
            return overflowState;
         }
      }
      return null;
   }

   /**
    * Returns the height needed to layout the content.
    * @return float The height needed to layout the content.
    */
   public float getRequiredHeight() {
      // A small margin is added, so a measured 120 becomes 120.001 and a list given this height is
      // not short by float rounding.
      float rs = (subList.calculateHeight(layoutState) + .001f);
      if (layoutState != null) {
         layoutState.reset();
      }
      return rs;
   }
}
