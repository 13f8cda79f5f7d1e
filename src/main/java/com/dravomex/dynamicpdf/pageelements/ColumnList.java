/*
 * Keeps a table's columns in the order they were added and flags the shared TableLayout as stale
 * whenever a column is added or resized. setLayout must run before add or any column's setWidth,
 * since both read layout.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a {@link Table}.
 */
public class ColumnList {
   private ArrayList columns = new ArrayList();
   private TableLayout layout;

   ColumnList() {
   }

   void setLayout(TableLayout layout) {
      this.layout = layout;
   }

   /**
    * Adds a column of the given width.
    *
    * @param width the width of the column.
    * @return the column.
    */
   public Column add(float width) {
      Column column = new Column(this, width);
      columns.add(column);
      changed();
      // Adding a column also changes the shape of the cell grid, so the grid is flagged on top of
      // what changed() flags.
      layout.gridStale = true;
      return column;
   }

   void changed() {
      layout.widthStale = true;
      layout.heightStale = true;
      layout.columnSpansStale = true;
   }

   public Column getColumn(int index) {
      return (Column) columns.get(index);
   }

   public int size() {
      return columns.size();
   }
}
