/*
 * Keeps one table row: its cells, the height set for it and a cached height worked out from the
 * cells. fillGrid places the row's cells into a grid shared by the table's rows and records each
 * cell's grid position. getActualRowHeight reads those positions, so the grid must be filled
 * first.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A row of a {@link Table}, holding its cells.
 */
public class Row {
   private Table table;
   private CellList cells;
   private float height;
   /**
    * Float.MIN_VALUE marks the cache as empty.
    */
   private float actualHeight = Float.MIN_VALUE;
   private int span = 1;
   private int index = -1;

   Row(Table table, float height, int columnCount) {
      this.table = table;
      this.height = height;
      // A table with no columns still gives the cell list a count of 1.
      this.cells = new CellList(this, columnCount > 0 ? columnCount : 1, 1);
   }

   public Table getTable() {
      return table;
   }

   public CellList getCellList() {
      return cells;
   }

   /** Returns the cells of the row. */
   public CellList getCells() {
      return cells;
   }

   /** Returns the height set for the row (Float.MIN_VALUE when it follows its cells). */
   public float getHeight() {
      return height;
   }

   public void setHeight(float value) {
      this.height = value;
      // This flag makes the table's next update recompute heights.
      table.heightsChanged = true;
   }

   int getSpan() {
      return span;
   }

   void setSpan(int value) {
      this.span = value;
   }

   int getIndex() {
      return index;
   }

   void setIndex(int value) {
      this.index = value;
   }

   /** Forgets the height worked out from the cells. */
   void reset() {
      actualHeight = Float.MIN_VALUE;
   }

   /**
    * Places the cells of the row in the grid (columns by rows) at the first free columns
    * of the given row; a cell covers the columns and rows it spans. Cells for which no
    * column is left are not placed.
    */
   void fillGrid(int rowIndex, Cell[][] grid) {
      int columnCount = grid.length;
      int column = 0;
      for (int i = 0; i < cells.size(); i++) {
         Cell cell = cells.getCell(i);
         // Skips columns that are already taken, for example by a cell from an earlier row that
         // spans down into this one: with three columns and such a cell in column 0, this row's
         // first cell starts in column 1.
         while (column < columnCount && grid[column][rowIndex] != null) {
            column++;
         }
         if (column >= columnCount) {
            cell.setGridPosition(-1, -1);
            continue;
         }
         cell.setGridPosition(column, rowIndex);
         // Spans are cut at the grid's right and bottom edges, and the next cell starts right
         // after this cell's last column.
         int lastColumn = Math.min(columnCount, column + cell.getColumnSpan());
         int lastRow = Math.min(grid[column].length, rowIndex + cell.getRowSpan());
         for (int c = column; c < lastColumn; c++) {
            for (int r = rowIndex; r < lastRow; r++) {
               grid[c][r] = cell;
            }
         }
         column = lastColumn;
      }
   }

   /**
    * Returns the height of the row: the height set for it, or more when a cell that
    * starts in it and spans one row needs more.
    */
   public float getActualRowHeight() {
      if (actualHeight == Float.MIN_VALUE) {
         float result = height == Float.MIN_VALUE ? 0 : height;
         for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.getCell(i);
            // Cells left out of the grid and cells spanning several rows do not raise the height;
            // for example, a set height of 20 with single-row cells needing 15 and 32 gives 32.
            if (cell.getGridColumn() != -1 && cell.getRowSpan() == 1) {
               float required = cell.getRequiredHeight();
               if (required > result) {
                  result = required;
               }
            }
         }
         actualHeight = result;
      }
      return actualHeight;
   }
}
