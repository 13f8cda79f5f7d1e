/*
 * Holds a table's default styling and computes the span groups, the cell grid and the running
 * heights and widths used to decide how many rows or columns fit in an area. Cached results are
 * guarded by stale flags, and each query rebuilds what it needs first: spans before group sizes,
 * and the cell grid before column spans read it. findRowAtHeight and findColumnAtWidth step over
 * whole span groups from a start index and return the index of a group's last row or column. The
 * rows and columns before startRow and startColumn are summed into totalHeight and totalWidth and
 * used as a starting offset.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.lang.reflect.Array;

/** <summary>
/// Holds the layout details of a table and computes the spans, widths and
/// heights used to fit it on a page.
/// </summary>
*/
class TableLayout {

    TextAlign textAlign;
    Color backgroundColor;
    Font font;
    float fontSize;
    float cellSpacing;
    Color textColor;
    VAlign verticalAlign;
    int startColumn;
    int endColumn;
    private float totalWidth;
    /**
     * First row index of the counted range; endRow is then set by updateTotalHeight to the first
     * group start at or after it.
     */
    int startRow;
    int endRow;
    /**
     * Summed height of the row groups that lie before startRow, cached until heightStale is set
     * again.
     */
    private float totalHeight;
    float borderWidth;
    Color borderColor;
    ColumnList columns;
    RowList rows;
    /**
     * Indexed [column][row]; a slot can hold a cell whose own grid position differs, so span code
     * only counts a cell at its own position.
     */
    Cell[][] cellGrid;
    /**
     * Cleared by findRowAtHeight; nothing in this class sets it back to true.
     */
    boolean rowSearchPending;
    boolean columnSearchPending;
    boolean rowIndexesStale;
    boolean gridStale;
    boolean columnSpansStale;
    boolean rowSpansStale;
    boolean heightStale;
    boolean widthStale;
    boolean borderVisible;
    boolean fillVisible;

    TableLayout() {
        this.columns = new ColumnList();
        this.rows = new RowList();
        this.cellGrid = null;
        this.textAlign = TextAlign.LEFT;
        this.backgroundColor = null;
        this.font = Font.getHelvetica();
        this.fontSize = 12;
        this.cellSpacing = 2;
        this.textColor = Grayscale.getBlack();
        this.verticalAlign = VAlign.TOP;
        this.startColumn = 0;
        this.endColumn = 0;
        this.totalWidth = 0;
        this.startRow = 0;
        this.endRow = 0;
        this.totalHeight = 0;
        this.borderWidth = 1;
        this.borderColor = Grayscale.getBlack();
        // Every stale flag starts true so that the first query builds the grid, spans and totals.
        this.rowSearchPending = true;
        this.columnSearchPending = true;
        this.rowIndexesStale = true;
        this.gridStale = true;
        this.columnSpansStale = true;
        this.rowSpansStale = true;
        this.heightStale = true;
        this.widthStale = true;
        this.borderVisible = true;
        this.fillVisible = true;
        // Both lists are given this layout so they can refer back to it.
        this.rows.setLayout(this);
        this.columns.setLayout(this);
    }

    float getTotalHeight() {
        if (this.heightStale) {
            if (this.columnSpansStale) {
                updateColumnSpans();
            }
            updateTotalHeight();
        }
        return this.totalHeight;
    }

    /**
     * A row's span is the number of rows left in its group from that row, so calling this on a row
     * inside a group sums only the remaining rows.
     */
    float getRowGroupHeight(int rowIndex) {
        if (this.rowSpansStale) {
            updateRowSpans();
        }
        float rowGroupHeight = 0;
        int rowSpan = this.rows.getRow(rowIndex).getSpan();
        for (int looper = rowIndex; looper < rowIndex + rowSpan; looper++) {
            rowGroupHeight += this.rows.getRow(looper).getActualRowHeight();
        }
        return rowGroupHeight;
    }

    /**
     * The grid and row indexes must be current before spans and heights are read, so they are
     * rebuilt first when stale.
     */
    int findRowAtHeight(int firstRowOnPage, float rowHeight) {
        if (this.gridStale) {
            buildCellGrid();
        }
        if (this.rowIndexesStale) {
            normalizeRowIndexes();
        }
        this.rowSearchPending = false;
        if (this.heightStale) {
            if (this.columnSpansStale) {
                updateColumnSpans();
            }
            updateTotalHeight();
        }
        // Accumulation starts from the height of the rows before startRow, not from zero.
        float totalHeightOnPage = this.totalHeight + 0.0F;
        int row;
        // A first page starting at row 0 begins its walk at startRow instead.
        if (this.startRow > 0 && firstRowOnPage == 0) {
            row = this.startRow;
            while (row < this.rows.size()) {
                totalHeightOnPage += getRowGroupHeight(row);
                // The 0.001 tolerance absorbs float rounding; for example with a limit of 100 and
                // single-row groups of 40, 50 and 30 from row 0, the sums are 40, 90, then 120,
                // which exceeds 100.001, so row 1 is returned.
                if (totalHeightOnPage > rowHeight + 0.001F) {
                    // A first group taller than the limit is still returned whole so the caller
                    // always advances by at least one group.
                    if (row == this.startRow) {
                        return (row + this.rows.getRow(row).getSpan()) - 1;
                    }
                    // The current row is a group start, so row - 1 is the last row of the previous
                    // group that did fit.
                    return row - 1;
                } else if (totalHeightOnPage == rowHeight) {
                    return (row + this.rows.getRow(row).getSpan()) - 1;
                } else {
                    row += this.rows.getRow(row).getSpan();
                }
            }
            // All remaining groups fit; row then equals rows.size() and the last index is
            // returned, or -1 when there are no rows and the walk started at 0.
            return row - 1;
        }
        row = firstRowOnPage;
        while (row < this.rows.size()) {
            totalHeightOnPage += getRowGroupHeight(row);
            if (totalHeightOnPage > rowHeight + 0.001F) {
                if (row == firstRowOnPage) {
                    return (row + this.rows.getRow(row).getSpan()) - 1;
                }
                return row - 1;
            } else if (totalHeightOnPage == rowHeight) {
                return (row + this.rows.getRow(row).getSpan()) - 1;
            } else {
                row += this.rows.getRow(row).getSpan();
            }
        }
        return row - 1;
    }

    float getTotalWidth() {
        if (this.widthStale) {
            if (this.rowSpansStale) {
                updateRowSpans();
            }
            updateTotalWidth();
        }
        return this.totalWidth;
    }

    float getColumnGroupWidth(int columnIndex) {
        if (this.columnSpansStale) {
            updateColumnSpans();
        }
        float columnGroupWidth = 0;
        int colSpan = this.columns.getColumn(columnIndex).getSpan();
        for (int looper = columnIndex; looper < columnIndex + colSpan; looper++) {
            columnGroupWidth += this.columns.getColumn(looper).getWidth();
        }
        return columnGroupWidth;
    }

    /**
     * Same walk as findRowAtHeight applied to columns, their span groups and widths.
     */
    int findColumnAtWidth(int firstColumnOnPage, float columnWidth) {
        if (this.gridStale) {
            buildCellGrid();
        }
        if (this.rowIndexesStale) {
            normalizeRowIndexes();
        }
        this.columnSearchPending = false;
        if (this.widthStale) {
            if (this.rowSpansStale) {
                updateRowSpans();
            }
            updateTotalWidth();
        }
        float totalWidthOnPage = this.totalWidth + 0.0F;
        int column;
        if (this.startColumn > 0 && firstColumnOnPage == 0) {
            column = this.startColumn;
            while (column < this.columns.size()) {
                totalWidthOnPage += getColumnGroupWidth(column);
                if (totalWidthOnPage > columnWidth + 0.001F) {
                    if (column == this.startColumn) {
                        return column + (this.columns.getColumn(column).getSpan() - 1);
                    }
                    return column - 1;
                } else if (totalWidthOnPage == columnWidth) {
                    return (column + this.columns.getColumn(column).getSpan()) - 1;
                } else {
                    column += this.columns.getColumn(column).getSpan();
                }
            }
            return column - 1;
        }
        column = firstColumnOnPage;
        while (column < this.columns.size()) {
            totalWidthOnPage += getColumnGroupWidth(column);
            if (totalWidthOnPage > columnWidth + 0.001F) {
                if (column == firstColumnOnPage) {
                    return (column + this.columns.getColumn(column).getSpan()) - 1;
                }
                return column - 1;
            } else if (totalWidthOnPage == columnWidth) {
                return (column + this.columns.getColumn(column).getSpan()) - 1;
            } else {
                column += this.columns.getColumn(column).getSpan();
            }
        }
        return column - 1;
    }

    void updateTotalHeight() {
        float height = 0;
        int looper = 0;
        while (looper < this.startRow && looper < this.rows.size()) {
            height += getRowGroupHeight(looper);
            // Steps a whole group at a time, so if startRow falls inside a group the entire group
            // is counted: with row 0 spanning 2 and startRow 1, both rows are summed and endRow
            // becomes 2.
            looper += (this.rows.getRow(looper).getSpan() - 1) + 1;
        }
        this.totalHeight = height;
        this.endRow = looper;
        this.heightStale = false;
    }

    void updateTotalWidth() {
        float width = 0;
        int looper = 0;
        while (looper < this.startColumn && looper < this.columns.size()) {
            width += getColumnGroupWidth(looper);
            looper += (this.columns.getColumn(looper).getSpan() - 1) + 1;
        }
        this.totalWidth = width;
        this.endColumn = looper;
        this.widthStale = false;
    }

    /**
     * Groups consecutive rows linked by row-spanning cells, storing on each row the number of rows
     * left in its group.
     */
    void updateRowSpans() {
        int rowIndex = 0;
        while (rowIndex < this.rows.size()) {
            Row row = this.rows.getRow(rowIndex);
            int lastRowInSpan = rowIndex;
            row.setSpan(1);
            // lastRowInSpan can grow inside this loop, so cells in rows pulled into the group can
            // extend it further; for example a row 0 cell spanning 2 and a row 1 cell spanning 3
            // give a group of 4 rows.
            for (int looper = rowIndex; looper <= lastRowInSpan; looper++) {
                for (int cellCount = 0; cellCount < this.rows.getRow(looper).getCellList().size(); cellCount++) {
                    Cell cell = this.rows.getRow(looper).getCellList().getCell(cellCount);
                    if (cell != null && cell.getGridColumn() != -1) {
                        int rowSpan = cell.getRowSpan();
                        // A span is trimmed until it ends on the last row: with 3 rows, a cell at
                        // row 1 spanning 3 is cut to 2.
                        if ((looper - 1) + rowSpan > this.rows.size() - 1) {
                            do {
                                rowSpan--;
                                if ((looper - 1) + rowSpan <= this.rows.size() - 1) {
                                    break;
                                }
                            } while (true);
                        }
                        if ((looper - rowIndex) + rowSpan > row.getSpan()) {
                            row.setSpan((looper - rowIndex) + rowSpan);
                            if ((rowIndex + row.getSpan()) - 1 > lastRowInSpan) {
                                lastRowInSpan = (rowIndex + row.getSpan()) - 1;
                            }
                        }
                    }
                }
            }
            // Rows inside the group get counting-down spans, for example 3, 2 and 1 for rows 1 to
            // 3 of a four-row group starting at row 0.
            if (lastRowInSpan > rowIndex) {
                int rowsInSpan = row.getSpan() - 1;
                for (int looper2 = rowIndex + 1; looper2 <= lastRowInSpan; looper2++) {
                    this.rows.getRow(looper2).setSpan(rowsInSpan);
                    rowsInSpan--;
                }
            }
            // The next group starts right after this one, so each row is visited as a group start
            // at most once.
            rowIndex = lastRowInSpan + 1;
        }
        this.rowSpansStale = false;
    }

    /**
     * Mirrors updateRowSpans for columns but reads cellGrid, so buildCellGrid must have run first.
     */
    void updateColumnSpans() {
        int columnIndex = 0;
        while (columnIndex <= this.columns.size() - 1) {
            Column column = this.columns.getColumn(columnIndex);
            int lastColumnInSpan = columnIndex;
            column.setSpan(1);
            for (int looper = columnIndex; looper <= lastColumnInSpan; looper++) {
                for (int rowCount = 0; rowCount < this.rows.size(); rowCount++) {
                    Cell cell = this.cellGrid[looper][rowCount];
                    // The grid position check makes a cell that fills several slots count once, at
                    // its own column and row.
                    if (cell != null && cell.getGridColumn() != -1 && cell.getGridColumn() == looper && cell.getGridRow() == rowCount) {
                        int columnSpan = cell.getColumnSpan();
                        if ((looper - 1) + columnSpan > this.columns.size() - 1) {
                            do {
                                columnSpan--;
                                if ((looper - 1) + columnSpan <= this.columns.size() - 1) {
                                    break;
                                }
                            } while (true);
                        }
                        if ((looper - columnIndex) + columnSpan > column.getSpan()) {
                            column.setSpan((looper - columnIndex) + columnSpan);
                            if ((columnIndex + column.getSpan()) - 1 > lastColumnInSpan) {
                                lastColumnInSpan = (columnIndex + column.getSpan()) - 1;
                            }
                        }
                    }
                }
            }
            if (lastColumnInSpan > columnIndex) {
                int columnsInSpan = column.getSpan() - 1;
                for (int looper2 = columnIndex + 1; looper2 <= lastColumnInSpan; looper2++) {
                    this.columns.getColumn(looper2).setSpan(columnsInSpan);
                    columnsInSpan--;
                }
            }
            columnIndex = lastColumnInSpan + 1;
        }
        this.columnSpansStale = false;
    }

    void buildCellGrid() {
        // Allocates a fresh columns by rows array on every call, so cells from an earlier build
        // are dropped before each row fills its slots.
        this.cellGrid = (Cell[][]) Array.newInstance(Cell.class, new int[]{this.columns.size(), this.rows.size()});
        int rowIndex = 0;
        int looper = 0;
        while (looper < this.rows.size()) {
            this.rows.getRow(looper).fillGrid(rowIndex, this.cellGrid);
            rowIndex++;
            looper++;
        }
        this.gridStale = false;
    }

    void normalizeRowIndexes() {
        // All rows are reset before any index is set, so the numbering 0 to size - 1 is applied to
        // rows in a cleared state.
        for (int looper = 0; looper < this.rows.size(); looper++) {
            this.rows.getRow(looper).reset();
        }
        int newIndex = 0;
        int looper2 = 0;
        while (looper2 < this.rows.size()) {
            this.rows.getRow(looper2).setIndex(newIndex);
            newIndex++;
            looper2++;
        }
        this.rowIndexesStale = false;
    }
}
