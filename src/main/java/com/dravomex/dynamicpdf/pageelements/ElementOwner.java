/*
 * Lets a border's owner receive a new cell grid and be told that its widths or heights changed.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The table, row, column or cell that a {@link Border} belongs to; changes of the border
 * mark its layout for renewal.
 */
interface ElementOwner {
   void setCellGrid(TaggableElement[][] grid);

   void setWidthsChanged(boolean value);

   void setHeightsChanged(boolean value);
}
