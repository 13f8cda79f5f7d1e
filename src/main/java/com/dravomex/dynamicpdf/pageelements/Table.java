/*
 * Lays out and draws a grid table of fixed-width columns and rows whose height follows their
 * cells, where cells may span several columns and rows. The structure lives in a TableLayout that
 * shares the column and row lists. Setters raise change flags, and update turns these into the
 * layout's stale flags and rebuilds the grid, row indexes and spans before any measuring.
 * drawRotated finds the rows and columns that fit, computes their edges and paints cells first and
 * borders second, adding structure tags when the document is tagged.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.SubType;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A table placed at an x and y coordinate of the page body: columns of given widths, rows
 * of cells. Each row is as high as its highest cell; the rows and columns that fit the
 * table's height and width are drawn, each cell with its background, padding (the cell
 * spacing) and border.
 */
public class Table extends RotatingPageElement implements IArea, ICoordinate {
   private TableLayout layout = new TableLayout();
   /**
    * These are the same lists the layout holds, so a change made through either side is seen by
    * both.
    */
   ColumnList columns;
   RowList rows;
   /**
    * All change flags start true, so the first update builds the whole layout.
    */
   boolean cellsChanged = true;
   boolean heightsChanged = true;
   boolean widthsChanged = true;
   boolean spansChanged = true;
   private float width;
   private CellAlign align = CellAlign.LEFT;
   private CellVAlign vAlign = CellVAlign.TOP;

   public Table(float x, float y, float width, float height) {
      super(x, y, height);
      this.width = width;
      this.columns = layout.columns;
      this.rows = layout.rows;
      this.rows.setTable(this);
   }

   public Table(float x, float y, float width, float height, Font font, float fontSize) {
      this(x, y, width, height);
      layout.font = font;
      layout.fontSize = fontSize;
   }

   @Override
   public byte getElementType() {
      return 48;
   }

   void setCellsChanged(boolean value) {
      cellsChanged = value;
   }

   void setHeightsChanged(boolean value) {
      heightsChanged = value;
   }

   void setWidthsChanged(boolean value) {
      widthsChanged = value;
   }

   void setSpansChanged(boolean value) {
      spansChanged = value;
   }

   /** Drops the cell grid (null), so that it is built again before the next layout. */
   void setCellGrid(TaggableElement[][] grid) {
      if (grid == null) {
         layout.gridStale = true;
      }
   }

   public ColumnList getColumns() {
      return columns;
   }

   public RowList getRows() {
      return rows;
   }

   public float getWidth() {
      return width;
   }

   public void setWidth(float value) {
      this.width = value;
   }

   public Font getFont() {
      return layout.font;
   }

   public void setFont(Font value) {
      layout.font = value;
      // Font, font size and cell spacing change the height cells need, so they mark heights;
      // colours and border width leave the layout alone.
      heightsChanged = true;
   }

   public float getFontSize() {
      return layout.fontSize;
   }

   public void setFontSize(float value) {
      layout.fontSize = value;
      heightsChanged = true;
   }

   public Color getTextColor() {
      return layout.textColor;
   }

   public void setTextColor(Color value) {
      layout.textColor = value;
   }

   public Color getBackgroundColor() {
      return layout.backgroundColor;
   }

   public void setBackgroundColor(Color value) {
      layout.backgroundColor = value;
   }

   public Color getBorderColor() {
      return layout.borderColor;
   }

   public void setBorderColor(Color value) {
      layout.borderColor = value;
   }

   public float getBorderWidth() {
      return layout.borderWidth;
   }

   public void setBorderWidth(float value) {
      layout.borderWidth = value;
   }

   /** Returns the space between a cell's border and its content. */
   public float getCellSpacing() {
      return layout.cellSpacing;
   }

   public void setCellSpacing(float value) {
      layout.cellSpacing = value;
      heightsChanged = true;
   }

   public CellAlign getAlign() {
      return align;
   }

   public void setAlign(CellAlign value) {
      this.align = value;
   }

   public CellVAlign getVAlign() {
      return vAlign;
   }

   public void setVAlign(CellVAlign value) {
      this.vAlign = value;
   }

   /** Brings the grid, spans and row heights up to date after changes. */
   private void update() {
      if (cellsChanged) {
         layout.gridStale = true;
         layout.rowIndexesStale = true;
         cellsChanged = false;
      }
      if (spansChanged) {
         layout.rowSpansStale = true;
         layout.columnSpansStale = true;
         spansChanged = false;
      }
      if (widthsChanged) {
         layout.widthStale = true;
         widthsChanged = false;
      }
      // A rebuilt grid can change which cells count toward a row's height, so a stale grid also
      // forces the heights to be redone.
      if (heightsChanged || layout.gridStale) {
         layout.heightStale = true;
         heightsChanged = false;
      }
      // The grid is rebuilt first, then the row indexes, column spans and row spans are brought up
      // to date, in that order.
      if (layout.gridStale) {
         layout.buildCellGrid();
      }
      if (layout.rowIndexesStale || layout.heightStale) {
         layout.normalizeRowIndexes();
      }
      if (layout.columnSpansStale) {
         layout.updateColumnSpans();
      }
      if (layout.rowSpansStale) {
         layout.updateRowSpans();
      }
   }

   /** Returns the width of the given number of columns from the given one. */
   float getColumnsWidth(int column, int span) {
      float result = 0;
      // Only existing columns from a non-negative start count: with widths 50, 80 and 60,
      // getColumnsWidth(1, 5) gives 80 + 60 = 140, and a negative start gives 0 because the loop
      // stops at once.
      for (int i = column; i >= 0 && i < column + span && i < columns.size(); i++) {
         result += columns.getColumn(i).getWidth();
      }
      return result;
   }

   private int getLastVisibleRow() {
      update();
      return layout.findRowAtHeight(0, getHeight());
   }

   private int getLastVisibleColumn() {
      update();
      return layout.findColumnAtWidth(0, width);
   }

   /** Returns the width of the columns that fit the table's width. */
   public float getVisibleWidth() {
      return getColumnsWidth(0, getLastVisibleColumn() + 1);
   }

   /** Returns the height of the rows that fit the table's height. */
   public float getVisibleHeight() {
      // When no row fits, lastRow is negative and the sum stays 0.
      int lastRow = getLastVisibleRow();
      float result = 0;
      for (int i = 0; i <= lastRow; i++) {
         result += rows.getRow(i).getActualRowHeight();
      }
      return result;
   }

   @Override
   protected void drawRotated(PageWriter writer) {
      int lastRow = getLastVisibleRow();
      int lastColumn = getLastVisibleColumn();
      // A table with no row or no column that fits draws nothing, not even tags.
      if (lastRow < 0 || lastColumn < 0) {
         return;
      }
      boolean tagged = writer.getDocument().getTag() != null;
      if (tagged) {
         // The table's structure element is made on the first tagged drawing and kept for later
         // drawings.
         if (getTag() == null) {
            StructureElement table = new StructureElement(TagType.getTable(), true);
            table.setOrder(getTagOrder());
            setTag(table);
         }
         // A tag that is not a structure element wraps the whole table in one marked content
         // sequence, which is closed at the end of this method.
         if (!getTag().isStructureElement()) {
            getTag().beginMarkedContent(writer, this);
         }
      }
      // a structured table tags a TR per row and a TD per cell; its borders are artifacts
      boolean structured = tagged && getTag().isStructureElement();
      TableContext context = new TableContext(this, getX(), getY(), 0, lastRow, 0, lastColumn);
      // The edges are running sums with one more entry than there are visible columns, so
      // columnX[c + 1] is a column's right edge: x 10 with widths 50 and 80 gives 10, 60, 140.
      float[] columnX = new float[lastColumn + 2];
      columnX[0] = context.getX();
      for (int i = 0; i <= lastColumn; i++) {
         columnX[i + 1] = columnX[i] + columns.getColumn(i).getWidth();
      }
      float[] rowY = new float[lastRow + 2];
      rowY[0] = context.getY();
      for (int i = 0; i <= lastRow; i++) {
         rowY[i + 1] = rowY[i] + rows.getRow(i).getActualRowHeight();
      }
      boolean border = layout.borderVisible && layout.borderWidth > 0 && layout.borderColor != null;
      // Pass 0 draws every cell and pass 1 every border, so no later cell background can paint
      // over a border already drawn.
      for (int pass = 0; pass < 2; pass++) {
         if (pass == 1) {
            // Borders must be visible, wider than 0 and coloured, or the second pass is skipped;
            // line width and colour are set once for all borders.
            if (!border) {
               break;
            }
            writer.setGraphicsMode();
            writer.setLineWidth(layout.borderWidth);
            writer.setStrokeColor(layout.borderColor);
         }
         for (int r = 0; r <= lastRow; r++) {
            CellList cells = rows.getRow(r).getCellList();
            StructureElement tableRow = null;
            // In a structured table, pass 0 opens a table row element under the table's tag, and
            // pass 1 writes the row's borders as a layout artifact.
            if (structured && pass == 0) {
               tableRow = new StructureElement(TagType.getTableRow(), true);
               tableRow.setParent((StructureElement) getTag());
            } else if (structured) {
               Artifact artifact = new Artifact(ArtifactType.LAYOUT, SubType.NONE);
               artifact.setBoundingBox();
               artifact.writeTableElement(writer, null, rows.getRow(r), null,
                     new TableContext(this, context.getX(), rowY[r], r, r, 0, lastColumn));
            }
            for (int i = 0; i < cells.size(); i++) {
               Cell cell = cells.getCell(i);
               int c = cell.getGridColumn();
               // Cells that fillGrid could not place (column -1) or that start past the last
               // visible column are skipped.
               if (c < 0 || c > lastColumn) {
                  continue;
               }
               // Spans are cut at the visible edge: a cell in column 1 spanning 3 columns, with
               // last visible column 2, ends at column 2 and is columnX[3] - columnX[1] wide.
               int endColumn = Math.min(lastColumn, c + cell.getColumnSpan() - 1);
               int endRow = Math.min(lastRow, r + cell.getRowSpan() - 1);
               float x = columnX[c];
               float y = rowY[r];
               float w = columnX[endColumn + 1] - x;
               float h = rowY[endRow + 1] - y;
               if (pass == 0) {
                  // Each cell is drawn inside its own table data cell marked content, a child of
                  // the row element.
                  if (tableRow != null) {
                     StructureElement tableCell = new StructureElement(TagType.getTableDataCell(), true);
                     tableCell.setParent(tableRow);
                     writer.setGraphicsMode();
                     tableCell.beginMarkedContent(writer, this);
                  }
                  cell.draw(writer, x, y, w, h);
                  if (tableRow != null) {
                     writer.setGraphicsMode();
                     Tag.endMarkedContent(writer);
                  }
               } else {
                  writer.write_re(x, y, w, h);
                  writer.write_S();
               }
            }
            // Ends the marked content after each structured row's borders.
            if (structured && pass == 1) {
               Tag.endMarkedContent(writer);
            }
         }
      }
      // Closes the marked content begun for a tag that is not a structure element.
      if (tagged && !structured) {
         Tag.endMarkedContent(writer);
      }
   }
}
