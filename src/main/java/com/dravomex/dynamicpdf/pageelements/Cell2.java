/*
 * Adds to the shared cell content what the layout of a Row2 fills in: grid indices, the computed
 * width, a splittable flag, and two opaque objects for formatting and layout results. None of
 * these is computed here. Package code sets them through the setters, and until then the indices
 * stay -1 and the width 0.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

/**
 * A taggable cell of a {@link Row2}: text or a page element, spanning one or more columns
 * and rows.
 */
public class Cell2 extends CellContent implements TaggableElement {
   private Row2 row;
   private int columnIndex = -1;
   private int rowIndex = -1;
   private float width;
   private boolean splittable = true;
   private Object formatting;
   private Object layoutInfo;

   Cell2(Row2 row) {
      // Makes an empty cell with no text or element, spans of 1 and Float.MIN_VALUE as its font
      // size, as the element constructor also uses.
      super(Float.MIN_VALUE);
      this.row = row;
   }

   Cell2(Row2 row, PageElement element, int columnSpan, int rowSpan) {
      super(element, Float.MIN_VALUE, columnSpan, rowSpan);
      this.row = row;
   }

   Cell2(Row2 row, String text, Font font, float fontSize, Color textColor, Color backgroundColor,
         int columnSpan, int rowSpan) {
      super(text, font, fontSize, textColor, backgroundColor, columnSpan, rowSpan);
      this.row = row;
   }

   public Row2 getRow() {
      return row;
   }

   int getColumnIndex() {
      return columnIndex;
   }

   void setColumnIndex(int value) {
      this.columnIndex = value;
   }

   int getRowIndex() {
      return rowIndex;
   }

   void setRowIndex(int value) {
      this.rowIndex = value;
   }

   /** Returns the width of the cell as laid out. */
   float getWidth() {
      return width;
   }

   void setCalculatedWidth(float value) {
      this.width = value;
   }

   public boolean getSplittable() {
      return splittable;
   }

   public void setSplittable(boolean value) {
      this.splittable = value;
   }

   Object getFormatting() {
      return formatting;
   }

   void setFormatting(Object value) {
      this.formatting = value;
   }

   Object getLayoutInfo() {
      return layoutInfo;
   }

   void setLayoutInfo(Object value) {
      this.layoutInfo = value;
   }
}
