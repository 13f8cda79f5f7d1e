package com.dravomex.dynamicpdf.pageelements;

/**
 * A taggable cell of a {@link Row2}.
 */
public class Cell2 implements TaggableElement {
   private Row2 row;

   Cell2(Row2 row) {
      this.row = row;
   }

   public Row2 getRow() {
      return row;
   }
}
