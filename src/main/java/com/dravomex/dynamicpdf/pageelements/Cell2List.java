/*
 * Stores one Row2's cells in an ArrayList used as a slot array: count is the number of filled
 * slots and the list's own size is the capacity, padded with null slots. Each add builds a Cell2,
 * writes it at index count, marks the table's cells, heights, widths and spans as changed and
 * clears its cell grid. copyCell clones a template cell into the next slot without touching the
 * table.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class Cell2List
{
  /**
   * The constructor sets only the initial capacity, so size() is 0 until the first growth fills
   * the list with null slots; the capacity check in every add relies on this.
   */
  private ArrayList cells;
  private Row2 row;
  /**
   * Number of filled slots, and so the index where the next cell is written.
   */
  private int count = 0;
  private int span;

  private static final int DEFAULT_COLUMN_SPAN = 1;
  private static final int DEFAULT_ROW_SPAN = 1;

  public Cell2List(Row2 row, int size, int span)
  {
    this.row = row;
    this.span = span;
    cells = new ArrayList(size);
  }

  /**
   * With empty set, the copy keeps only the spans and, for text cells, the background color.
   * Otherwise it repeats the template's element, or its text, font, size and colors. Indices,
   * width (as calculated width), splittability, formatting and layout info are copied in every
   * case.
   */
  Cell2 copyCell(Cell2 cellTemplate, boolean empty)
  {
    int i = 0;
    int flag = TaggablePageElement.getSecondaryFlag();
    // make room for the new cell when the list is full
    resize:
    {
      // When the secondary flag is zero, every cell is copied. If the table has more columns than
      // slots, the list grows to the column count; otherwise it doubles. Example with 3 columns:
      // on the first call, count 0 equals size 0 and 3 > 0, so 3 null slots are made and the cell
      // goes in slot 0. The fourth call finds 3 slots and 3 columns and doubles to 6.
      if (count == cells.size())
      {
        if (row.getTable().getColumns().size() > cells.size())
        {
          Cell2[] grownArray = new Cell2[row.getTable().getColumns().size()];

          int j = 0;
          while (j < this.cells.size())
          {
            grownArray[j] = (Cell2) this.cells.get(j);
            j++;
            if (flag != 0) break;
          }
          this.cells = new ArrayList(Arrays.asList(grownArray));
          if (flag == 0) break resize;
        }

        Cell2[] array = new Cell2[this.cells.size() * 2];
        while (i < this.cells.size())
        {
          array[i] = (Cell2) this.cells.get(i);
          i++;
          if (flag != 0) break;
        }

        this.cells = new ArrayList(Arrays.asList(array));
      }
    }

    Cell2 c;
    create:
    {
      if (empty)
      {
        if (cellTemplate.getElement() != null)
        {
          c = new Cell2(row, null, cellTemplate.getColumnSpan(), cellTemplate.getRowSpan());
          if (flag == 0) break create;
        }
        c = new Cell2(row, null, null, Float.MIN_VALUE, null, cellTemplate.getBackgroundColor(), cellTemplate.getColumnSpan(), cellTemplate.getRowSpan());
        if (flag == 0) break create;
      }

      if (cellTemplate.getElement() == null)
      {
        c = new Cell2(row, cellTemplate.getText(), cellTemplate.getFont(), cellTemplate.getFontSize(), cellTemplate.getTextColor(), cellTemplate.getBackgroundColor(), cellTemplate.getColumnSpan(), cellTemplate.getRowSpan());
        if (flag == 0) break create;
      }
      c = new Cell2(row, cellTemplate.getElement(), cellTemplate.getColumnSpan(), cellTemplate.getRowSpan());
    }
    c.setColumnIndex(cellTemplate.getColumnIndex());
    c.setRowIndex(cellTemplate.getRowIndex());
    c.setCalculatedWidth(cellTemplate.getWidth());

    c.setSplittable(cellTemplate.getSplittable());
    c.setFormatting(cellTemplate.getFormatting());
    c.setLayoutInfo(cellTemplate.getLayoutInfo());

    cells.set(count, c);
    count++;

    return c;
  }


  public Cell2 add(PageElement element)
  {
    return add(element, DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN);
  }

  public Cell2 add(PageElement element, int columnSpan)
  {
    return add(element, columnSpan, DEFAULT_ROW_SPAN);
  }

  /**
   * A column span of zero or less falls back to 1, while the row span passes through unchanged.
   * Here the growth loops copy every cell when the primary flag is nonzero, the inverse of the
   * secondary-flag checks elsewhere in this class.
   */
  public Cell2 add(PageElement element, int columnSpan, int rowSpan)
  {
    int i = 0;
    int flag = TaggablePageElement.getPrimaryFlag();
    if(columnSpan <= 0) {columnSpan=DEFAULT_COLUMN_SPAN;}

    // make room for the new cell when the list is full
    resize:
    {
      if(count == cells.size())
      {
        Cell2[] newArray; 
        if(row.getTable().getColumns().size() > cells.size())
        {
          newArray = new Cell2[row.getTable().getColumns().size()];

          int j = 0;
          while (j < this.cells.size())
          {
            newArray[j] = (Cell2) this.cells.get(j);
            j++;
            if (flag == 0) break;
          }
          this.cells = new ArrayList(Arrays.asList(newArray));
          if (flag != 0) break resize;
        }
        int newSize = this.cells.size() * 2;
        newArray = new Cell2[newSize];

        while (i < this.cells.size())
        {
          newArray[i] = (Cell2) this.cells.get(i);
          i++;
          if (flag == 0) break;
        }
        this.cells = new ArrayList(Arrays.asList(newArray));
      }
    }

    Cell2 c = new Cell2(row, element, columnSpan, rowSpan);
    cells.set(count, c);
    count++;

    // These flags and the cleared grid mark the table's cached layout data as stale.
    row.getTable().setCellsChanged(true);
    row.getTable().setHeightsChanged(true);
    row.getTable().setWidthsChanged(true);
    row.getTable().setSpansChanged(true);
    row.getTable().setCellGrid((TaggableElement[][])null);

    return c;
  }

  /**
   * The text overloads pass null for the font and colors and Float.MIN_VALUE, the unset marker,
   * for the font size.
   */
  public Cell2 add(String text)
  {
    return add(text, null, Float.MIN_VALUE, null, null, DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN);
  }

  public Cell2 add(String text, int columnSpan)
  {
    return add(text, null, Float.MIN_VALUE, null, null, columnSpan, DEFAULT_ROW_SPAN);
  }

  public Cell2 add(String text, int columnSpan, int rowSpan)
  {
    return add(text, null, Float.MIN_VALUE, null, null, columnSpan, rowSpan);
  }

  public Cell2 add(String text, Font font, float fontSize)
  {
    return add(text, font, fontSize, null, null, DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN);
  }

  public Cell2 add(String text, Font font, float fontSize, int columnSpan)
  {
    return add(text, font, fontSize, null, null, columnSpan, DEFAULT_ROW_SPAN);
  }

  public Cell2 add(String text, Font font, float fontSize, int columnSpan, int rowSpan)
  {
    return add(text, font, fontSize, null, null, columnSpan, rowSpan);
  }

  public Cell2 add(String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan)
  {
    return add(text, font, fontSize, textColor, backgroundColor, columnSpan, DEFAULT_ROW_SPAN);
  }

  public Cell2 add(String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan, int rowSpan)
  {
    int flag = TaggablePageElement.getSecondaryFlag();
    int temp = columnSpan;
    if(columnSpan <= 0)
    {
      temp = DEFAULT_COLUMN_SPAN;
    }

    // make room for the new cell when the list is full
    resize:
    {
      if(count == cells.size())
      {
        Cell2[] newArray; 
        if(row.getTable().getColumns().size() > cells.size())
        {
          newArray = new Cell2[row.getTable().getColumns().size()];

          int i = 0;
          while (i < this.cells.size())
          {
            newArray[i] = (Cell2) this.cells.get(i);
            i++;
            if (flag != 0) break;
          }
          this.cells = new ArrayList(Arrays.asList(newArray));
          if (flag == 0) break resize;
        }
        int newSize = this.cells.size() * 2;
        newArray = new Cell2[newSize];

        int i = 0;
        while (i < this.cells.size())
        {
          newArray[i] = (Cell2) this.cells.get(i);
          i++;
          if (flag != 0) break;
        }
        this.cells = new ArrayList(Arrays.asList(newArray));
      }
    }

    Cell2 c = new Cell2(row, text, font, fontSize, textColor, backgroundColor, temp, rowSpan);
    cells.set(count, c);
    count++;

    row.getTable().setCellsChanged(true);
    row.getTable().setHeightsChanged(true);
    row.getTable().setWidthsChanged(true);
    row.getTable().setSpansChanged(true);
    row.getTable().setCellGrid((TaggableElement[][])null);

    return c;
  }

  public Cell2 getCell2(int index)
  {
    return (Cell2) cells.get(index);
  }

  /**
   * Returns an iterator over a copy, so later adds do not change it. The copy spans the whole
   * backing list, not just count, so entries past size() are null.
   */
  public Iterator getIterator()
  {
    Cell2[] c = new Cell2[cells.size()];
    int flag = TaggablePageElement.getSecondaryFlag();

    int i = 0;
    while (i < this.cells.size())
    {
      c[i] = (Cell2) this.cells.get(i);
      i++;
      if (flag != 0) break;
    }

    ArrayList aList = new ArrayList(Arrays.asList(c));
    Iterator iterator = aList.iterator();
    return iterator;
  }

  /**
   * Filled slots only, which can be fewer than the backing list's length.
   */
  public int size() 
  {
    return count;
  }			
}
