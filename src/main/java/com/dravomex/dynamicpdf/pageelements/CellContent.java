/*
 * Stores the values shared by Cell and Cell2 in package-private fields that subclasses read and
 * write directly; the getters here return them as stored, with no fallback. Each constructor sets
 * text or an element at most, and leaves the other null.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

/**
 * The content of a table cell: text or a page element, with the text's font, size and colours,
 * spanning one or more columns and rows.
 */
abstract class CellContent {
   PageElement element;
   String text;
   Font font;
   float fontSize;
   Color textColor;
   Color backgroundColor;
   int columnSpan = 1;
   int rowSpan = 1;

   CellContent(float fontSize) {
      this.fontSize = fontSize;
   }

   CellContent(PageElement element, float fontSize, int columnSpan, int rowSpan) {
      this.element = element;
      this.fontSize = fontSize;
      // Spans below 1 become 1, so 0 or -2 columns give a one-column cell while 3 stays 3.
      this.columnSpan = columnSpan <= 0 ? 1 : columnSpan;
      this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
   }

   CellContent(String text, Font font, float fontSize, Color textColor, Color backgroundColor,
         int columnSpan, int rowSpan) {
      this.text = text;
      this.font = font;
      this.fontSize = fontSize;
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
      this.columnSpan = columnSpan <= 0 ? 1 : columnSpan;
      this.rowSpan = rowSpan <= 0 ? 1 : rowSpan;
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
}
