package com.dravomex.dynamicpdf.pageelements;

/**
 * The table, row, column or cell that a {@link CellPadding} belongs to.
 */
interface PaddingOwner {
}
