/*
 * Holds a table and a fixed row height given at construction, which it returns unchanged as the
 * actual row height.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A row of taggable {@link Cell2} cells of a table.
 */
public class Row2 {
   private Table table;
   private float actualRowHeight;

   Row2(Table table, float height) {
      this.table = table;
      this.actualRowHeight = height;
   }

   public Table getTable() {
      return table;
   }

   /** Returns the height of the row as laid out. */
   public float getActualRowHeight() {
      return actualRowHeight;
   }
}
