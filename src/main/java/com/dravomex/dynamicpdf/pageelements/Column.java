/*
 * Holds one table column's width and span; changing the width goes through the owning column list,
 * which marks the table layout's widths, heights and spans for recalculation.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a {@link Table}: its width, and the number of columns that the cells
 * starting in it join it with (the span).
 */
public class Column {
   private ColumnList columns;
   private float width;
   /**
    * A span of 1 means the column stands alone.
    */
   private int span = 1;

   Column(ColumnList columns, float width) {
      this.columns = columns;
      this.width = width;
   }

   public float getWidth() {
      return width;
   }

   public void setWidth(float value) {
      this.width = value;
      columns.changed();
   }

   int getSpan() {
      return span;
   }

   void setSpan(int value) {
      this.span = value;
   }
}
