/*
 * Holds a table cell's alignment and grid position, resolves unset styles through its row's table,
 * and measures and draws its content. setGridPosition must run before getWidth or
 * getRequiredHeight for text, since the column width is read from the grid column. Cell spacing
 * acts as padding on every side: it is added twice to heights and subtracted twice from the width
 * that text wraps to.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A cell of a {@link Row}: text or a page element, spanning one or more columns and
 * rows. Unset font, size, colours and alignment are taken from the table.
 */
public class Cell extends CellContent {
   /**
    * The owning row, through which every inherited value and the cell spacing are read from the
    * table.
    */
   private Row row;
   /**
    * INHERIT in either alignment means the table's alignment is used.
    */
   private CellAlign align = CellAlign.INHERIT;
   private CellVAlign vAlign = CellVAlign.INHERIT;
   /**
    * Stays -1 until setGridPosition places the cell in the grid.
    */
   private int gridColumn = -1;
   private int gridRow = -1;

   Cell(Row row, PageElement element, int columnSpan, int rowSpan) {
      // NaN marks the font size as unset, so getFontSize falls back to the table.
      super(element, Float.NaN, columnSpan, rowSpan);
      this.row = row;
   }

   Cell(Row row, String text, Font font, float fontSize, Color textColor, Color backgroundColor,
         int columnSpan, int rowSpan) {
      super(text, font, fontSize, textColor, backgroundColor, columnSpan, rowSpan);
      this.row = row;
   }

   int getGridColumn() {
      return gridColumn;
   }

   int getGridRow() {
      return gridRow;
   }

   void setGridPosition(int column, int row) {
      this.gridColumn = column;
      this.gridRow = row;
   }

   /**
    * A null font, text colour or background, like a NaN size, is looked up on the table at each
    * call, so later table changes still reach unset cells.
    */
   public Font getFont() {
      return font != null ? font : row.getTable().getFont();
   }

   public float getFontSize() {
      return Float.isNaN(fontSize) ? row.getTable().getFontSize() : fontSize;
   }

   public Color getTextColor() {
      return textColor != null ? textColor : row.getTable().getTextColor();
   }

   public Color getBackgroundColor() {
      return backgroundColor != null ? backgroundColor : row.getTable().getBackgroundColor();
   }

   public CellAlign getAlign() {
      return !align.equals(CellAlign.INHERIT) ? align : row.getTable().getAlign();
   }

   public CellVAlign getVAlign() {
      return !vAlign.equals(CellVAlign.INHERIT) ? vAlign : row.getTable().getVAlign();
   }

   public void setBackgroundColor(Color value) {
      this.backgroundColor = value;
   }

   public void setTextColor(Color value) {
      this.textColor = value;
   }

   public void setAlign(CellAlign value) {
      this.align = value;
   }

   public void setVAlign(CellVAlign value) {
      this.vAlign = value;
   }

   /** Returns the width of the columns that the cell covers. */
   float getWidth() {
      return row.getTable().getColumnsWidth(gridColumn, columnSpan);
   }

   private TextLineList getTextLines(float width) {
      float padding = row.getTable().getCellSpacing();
      // The wrapping width excludes padding on both sides: a width of 100 with spacing 4 wraps
      // text to 92.
      return getFont().getTextLines(text.toCharArray(), width - 2 * padding, getFontSize());
   }

   /** Returns the height that the content of the cell needs, padding included. */
   float getRequiredHeight() {
      float padding = row.getTable().getCellSpacing();
      if (element != null) {
         float height = 0;
         // An element's height counts only for an IArea, plus its y offset for an ICoordinate: at
         // y 10 with height 30 and spacing 2 it needs 44. Other elements need only the padding.
         if (element instanceof IArea) {
            height = ((IArea) element).getHeight();
            if (element instanceof ICoordinate) {
               height += ((ICoordinate) element).getY();
            }
         }
         return height + 2 * padding;
      }
      // A cell with neither text nor element still needs its padding.
      if (text == null) {
         return 2 * padding;
      }
      TextLineList lines = getTextLines(getWidth());
      // The height covers all wrapped lines: 24 of text with spacing 2 needs 28.
      return lines.getTextHeight(lines.size()) + 2 * padding;
   }

   /** Draws the background and the content of the cell in the given area. */
   void draw(PageWriter writer, float x, float y, float width, float height) {
      Color background = getBackgroundColor();
      // A null background, on both the cell and the table, draws no fill.
      if (background != null) {
         writer.setGraphicsMode();
         writer.setFillColor(background);
         writer.write_re(x, y, width, height);
         writer.write_f();
      }
      float padding = row.getTable().getCellSpacing();
      if (element != null) {
         // The element draws within the padded area; the saved dimensions are restored so later
         // drawing is placed against the previous area again.
         AreaDimensions saved = writer.getDimensions();
         writer.setDimensionsShift(x + padding, y + padding, width - 2 * padding, height - 2 * padding);
         element.draw(writer);
         writer.setDimensions(saved);
      } else if (text != null) {
         TextLineList lines = getTextLines(width);
         float textHeight = lines.getTextHeight(lines.size());
         float top = y + padding;
         CellVAlign vertical = getVAlign();
         // Top is the default, and y grows downward here: with height 50, text 20 and spacing 2,
         // TOP starts at y+2, CENTER at y+15 (padding ignored) and BOTTOM at y+28.
         if (vertical.equals(CellVAlign.CENTER)) {
            top = y + (height - textHeight) / 2;
         } else if (vertical.equals(CellVAlign.BOTTOM)) {
            top = y + height - padding - textHeight;
         }
         // CellAlign's LEFT to FULLJUSTIFY (1 to 5) as the text alignment they draw with
         TextAlign[] textAligns = {TextAlign.LEFT, TextAlign.LEFT, TextAlign.CENTER, TextAlign.RIGHT, TextAlign.JUSTIFY, TextAlign.FULL_JUSTIFY};
         lines.draw(writer, x + padding, top, textAligns[getAlign().getValue()], getTextColor(), null, 1F, false, false, false);
      }
   }
}
