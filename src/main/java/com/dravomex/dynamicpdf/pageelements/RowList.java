/*
 * Keeps the rows of a table in insertion order and, on each add, marks the layout's grid, row
 * indexes, row spans and height as stale. setTable and setLayout must be called before add,
 * because add reads the table's column count and writes to the layout.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The rows of a {@link Table}.
 */
public class RowList {
   private ArrayList rows = new ArrayList();
   private TableLayout layout;
   private Table table;

   RowList() {
   }

   void setLayout(TableLayout layout) {
      this.layout = layout;
   }

   void setTable(Table table) {
      this.table = table;
   }

   /**
    * Adds a row whose height follows its cells.
    *
    * @return the row.
    */
   public Row add() {
      return add(Float.MIN_VALUE);
   }

   /**
    * Adds a row of at least the given height.
    *
    * @param height the height of the row.
    * @return the row.
    */
   public Row add(float height) {
      Row row = new Row(table, height, table.getColumns().size());
      rows.add(row);
      layout.gridStale = true;
      layout.rowIndexesStale = true;
      layout.rowSpansStale = true;
      layout.heightStale = true;
      return row;
   }

   public Row getRow(int index) {
      return (Row) rows.get(index);
   }

   public int size() {
      return rows.size();
   }
}
