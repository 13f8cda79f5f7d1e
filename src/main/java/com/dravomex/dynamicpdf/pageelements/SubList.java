/*
 * Base for the item collections of a list. It keeps the width, height, font, font size and
 * direction the items share, plus a layout height that starts as the height. Measuring, laying
 * out, reading the overflow position and drawing all go straight to the ListItemList that the
 * subclass returns from getListItems.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The items of a list (or of a list nested in a list item) with the look they share: font,
 * font size, width and the width of the bullet area in front of each item.
 */
abstract class SubList {
   private float width;
   private float height;
   private Font font;
   private float fontSize;
   private boolean rightToLeft;
   private float layoutHeight;
   private ListItem parentItem = null;
   private Tag tag = null;
   private int tagOrder = -1;

   SubList(float width, float height, Font font, float fontSize, boolean rightToLeft) {
      this.width = width;
      this.height = height;
      this.font = font;
      this.fontSize = fontSize;
      this.rightToLeft = rightToLeft;
      this.layoutHeight = height;
   }

   /** Returns the items of the list. */
   abstract ListItemList getListItems();

   Font getFont() {
      return font;
   }

   float getFontSize() {
      return fontSize;
   }

   boolean getRightToLeft() {
      return rightToLeft;
   }

   float getWidth() {
      return width;
   }

   float getHeight() {
      return height;
   }

   /** Returns the width of the bullet area in front of the items: twice the font size. */
   float getItemIndent() {
      return fontSize * 2F;
   }

   /** Returns the width of the text of an item. */
   float getItemWidth() {
      // Example: a width of 200 and a font size of 12 give an indent of 24 and an item width of
      // 176; a width under twice the font size gives a negative value.
      return width - getItemIndent();
   }

   /** Returns the list item that the list is nested in, or null for a top level list. */
   ListItem getParentItem() {
      return parentItem;
   }

   void setParentItem(ListItem value) {
      this.parentItem = value;
   }

   Tag getTag() {
      return tag;
   }

   void setTag(Tag value) {
      this.tag = value;
   }

   int getTagOrder() {
      return tagOrder;
   }

   /** Returns the height of the items from the given position on. */
   float calculateHeight(ObjectStack position) {
      // The position stack lets measuring start partway through the items rather than at the first
      // one.
      return getListItems().measureHeight(position);
   }

   void setLayoutHeight(float value) {
      this.layoutHeight = value;
   }

   float getLayoutHeight() {
      return layoutHeight;
   }

   /**
    * Lays the items out from the given position in the height and keeps the position of the
    * first item line that does not fit.
    */
   void computeOverflow(ObjectStack position, ObjectStack overflow, float height) {
      // The overflow stack is passed on for the item list to fill, and the height limits how far
      // the layout goes.
      getListItems().layout(position, overflow, height);
   }

   /** Returns the position where the overflow of the last layout starts. */
   ObjectStack getOverflowState() {
      return getListItems().getPosition();
   }

   /** Draws the items from the given position at x, y (top left) in the height. */
   float draw(PageWriter writer, float x, float y, ObjectStack position, float height) {
      return getListItems().drawContent(writer, x, y, position, height);
   }
}
