/*
 * Holds the table and the x and y at which one part of a table of Row2 rows is drawn. All three
 * are fixed at construction and read back through TablePosition2.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The part of a table of {@link Row2} rows drawn on a page, and its place.
 */
public class Table2Context implements TablePosition2 {
   private Table table;
   private float x;
   private float y;

   Table2Context(Table table, float x, float y) {
      this.table = table;
      this.x = x;
      this.y = y;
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
}
