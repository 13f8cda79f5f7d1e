/*
 * Holds one Row's cells in a plain array with count filled slots, growing it when full. Each add
 * builds a Cell, stores it at index count and sets the table's cellsChanged, heightsChanged,
 * widthsChanged and spansChanged fields directly. It clears no cell grid.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;
import java.util.Iterator;

public class CellList
{
  private Cell[] cells;
  private Row row;
  private int count = 0;
  private int span;

  private final int defaultColumnSpan = 1;
  private final int defaultRowSpan = 1;

  CellList(Row row, int size, int span)
  {
    this.row = row;
    this.span = span;
    // The array starts at the requested size, so with size 0 the first add goes straight to
    // growth.
    cells = new Cell[size];
  }

  protected void onCapacityChanged(long value)
  {
  }

  public Cell add(PageElement element)
  {
    return add(element, defaultColumnSpan, defaultRowSpan);
  }

  public Cell add(PageElement element, int columnSpan)
  {
    return add(element, columnSpan, defaultRowSpan);
  }

  public Cell add(PageElement element, int columnSpan, int rowSpan)
  {
		int flag = TaggablePageElement.getPrimaryFlag();
		
		if (columnSpan <= 0)
		{
			columnSpan = defaultColumnSpan;
		}
		
		Cell[] newCellArray;

		// make room for the new cell when the array is full
		resize:
		if (count == cells.length)
		{
			// When the table has more columns than slots, the array grows to the column count and,
			// with the primary flag nonzero, stops there; otherwise it doubles. System.arraycopy
			// keeps cells at their indices. Example: 2 slots and 5 columns, so the third add grows
			// to 5 and the sixth doubles to 10.
			if (row.getTable().columns.size() > cells.length)
			{
				newCellArray = new Cell[row.getTable().columns.size()];

				System.arraycopy(this.cells, 0, newCellArray, 0, this.cells.length);
				this.cells = newCellArray;
				
				if (flag != 0) break resize;
			}

			newCellArray = new Cell[this.cells.length * 2];
				
			System.arraycopy(this.cells, 0, newCellArray, 0, this.cells.length);
			this.cells = newCellArray;
		}
		
		Cell c = new Cell(row, element, columnSpan, rowSpan);
		cells[count] = c;
		count++;
	
		row.getTable().cellsChanged = true;
		row.getTable().heightsChanged = true;
		row.getTable().widthsChanged = true;
		row.getTable().spansChanged = true;
		return c;
  }

  /**
   * When no font size is given, the text overloads pass Float.NaN, where Cell2List passes
   * Float.MIN_VALUE.
   */
  public Cell add(String text)
  {
    return add(text, null, Float.NaN, null, null, defaultColumnSpan, defaultRowSpan);
  }

  public Cell add(String text, int columnSpan)
  {
    return add(text, null, Float.NaN, null, null, columnSpan, defaultRowSpan);
  }

  public Cell add(String text, int columnSpan, int rowSpan)
  {
    return add(text, null, Float.NaN, null, null, columnSpan, rowSpan);
  }

  public Cell add(String text, Font font, float fontSize)
  {
    return add(text, font, fontSize, null, null, defaultColumnSpan, defaultRowSpan);
  }

  public Cell add(String text, Font font, float fontSize, int columnSpan)
  {
    return add(text, font, fontSize, null, null, columnSpan, defaultRowSpan);
  }

  public Cell add(String text, Font font, float fontSize, int columnSpan, int rowSpan)
  {
    return add(text, font, fontSize, null, null, columnSpan, rowSpan);
  }

	public Cell add(String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan)
	{
		return add(text, font, fontSize, textColor, backgroundColor, columnSpan, defaultRowSpan);
	}

	/**
	 * Same growth and table flagging as the element overload; a column span of zero or less
	 * becomes 1.
	 */
	public Cell add(String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan, int rowSpan)
	{

    int flag = TaggablePageElement.getPrimaryFlag();
    int temp = columnSpan;
		if(columnSpan <= 0){temp = defaultColumnSpan;}

		Cell[] newCellArray;

		// make room for the new cell when the array is full
		resize:
		if (count == cells.length)
		{
			if (row.getTable().columns.size() > cells.length)
			{
				newCellArray = new Cell[row.getTable().columns.size()];

				System.arraycopy(this.cells, 0, newCellArray, 0, this.cells.length);
				this.cells = newCellArray;
				
				if (flag != 0) break resize;
			}

			newCellArray = new Cell[this.cells.length * 2];
			
			System.arraycopy(this.cells, 0, newCellArray, 0, this.cells.length);
			this.cells = newCellArray;
		}
		
		Cell c = new Cell(row, text, font, fontSize, textColor, backgroundColor, temp, rowSpan);
		cells[count] = c;
		count++;
	
		row.getTable().cellsChanged = true;
		row.getTable().heightsChanged = true;
		row.getTable().widthsChanged = true;
		row.getTable().spansChanged = true;
		return c;
	}

  /**
   * Reads the array directly, so indexes from count up to the array length return null rather than
   * failing.
   */
  public Cell getCell(int index)
  {
    return cells[index];
  }

  public int getCount()
  {
    return count;
  }

  /**
   * With the primary flag nonzero, the filled cells are copied into a new list, so later adds do
   * not change what the iterator returns.
   */
  public Iterator getIterator()
  {
    ArrayList cellList = new ArrayList();
		int flag = TaggablePageElement.getPrimaryFlag();
		int i = 0;
		
		while (i <= this.count - 1)
		{
			cellList.add(cells[i]);
			i++;
			if (flag == 0) break;
		}

    return cellList.iterator();
  }

  public int size()
  {
    return count;
  }

}
