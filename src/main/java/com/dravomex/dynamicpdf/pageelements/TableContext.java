/*
 * Records one drawn part of a Table: where it sits on the page and which rows and columns it
 * covers. The package constructor sets every value once and nothing changes them afterwards. The
 * x, y and table are public through TablePosition, while the row and column bounds can be read
 * only inside the package.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The part of a {@link Table} drawn on a page: the table, the place of the part and the
 * rows and columns it shows.
 */
public class TableContext implements TablePosition {
   private Table table;
   private float x;
   private float y;
   private int firstRow;
   private int lastRow;
   private int firstColumn;
   private int lastColumn;

   TableContext(Table table, float x, float y, int firstRow, int lastRow, int firstColumn, int lastColumn) {
      this.table = table;
      this.x = x;
      this.y = y;
      this.firstRow = firstRow;
      this.lastRow = lastRow;
      this.firstColumn = firstColumn;
      this.lastColumn = lastColumn;
   }

   public float getX() {
      return x;
   }

   public float getY() {
      return y;
   }

   public Table getTable() {
      return table;
   }

   int getFirstRow() {
      return firstRow;
   }

   int getLastRow() {
      return lastRow;
   }

   int getFirstColumn() {
      return firstColumn;
   }

   int getLastColumn() {
      return lastColumn;
   }
}
