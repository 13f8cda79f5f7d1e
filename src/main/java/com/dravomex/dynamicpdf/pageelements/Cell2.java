package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

/**
 * A taggable cell of a {@link Row2}: text or a page element, spanning one or more columns
 * and rows.
 */
public class Cell2 implements TaggableElement {
   private Row2 row;
   private PageElement element;
   private String text;
   private Font font;
   private float fontSize = Float.MIN_VALUE;
   private Color textColor;
   private Color backgroundColor;
   private int columnSpan = 1;
   private int rowSpan = 1;
   private int columnIndex = -1;
   private int rowIndex = -1;
   private float width;
   private boolean splittable = true;
   private Object formatting;
   private Object layoutInfo;

   Cell2(Row2 row) {
      this.row = row;
   }

   Cell2(Row2 row, PageElement element, int columnSpan, int rowSpan) {
      this.row = row;
      this.element = element;
      this.columnSpan = columnSpan <= 0 ? 1 : columnSpan;
      this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
   }

   Cell2(Row2 row, String text, Font font, float fontSize, Color textColor, Color backgroundColor,
         int columnSpan, int rowSpan) {
      this.row = row;
      this.text = text;
      this.font = font;
      this.fontSize = fontSize;
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
      this.columnSpan = columnSpan <= 0 ? 1 : columnSpan;
      this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
   }

   public Row2 getRow() {
      return row;
   }

   public PageElement getElement() {
      return element;
   }

   public String getText() {
      return text;
   }

   public Font getFont() {
      return font;
   }

   public float getFontSize() {
      return fontSize;
   }

   public Color getTextColor() {
      return textColor;
   }

   public Color getBackgroundColor() {
      return backgroundColor;
   }

   public int getColumnSpan() {
      return columnSpan;
   }

   public int getRowSpan() {
      return rowSpan;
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
