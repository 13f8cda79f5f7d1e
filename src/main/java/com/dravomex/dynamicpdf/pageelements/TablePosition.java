/*
 * Gives a drawn table part's x, y and table, as TableContext provides them.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The place at which a part of a {@link Table} is drawn.
 */
public interface TablePosition {
   float getX();

   float getY();

   Table getTable();
}
