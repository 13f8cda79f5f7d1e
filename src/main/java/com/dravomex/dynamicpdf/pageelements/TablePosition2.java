/*
 * Gives the same three reads as TablePosition, implemented by Table2Context for tables of Row2
 * rows.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The place at which a part of a table of {@link Row2} rows is drawn.
 */
public interface TablePosition2 {
   float getX();

   float getY();

   Table getTable();
}
