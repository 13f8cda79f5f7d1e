/*
 * Lays out and draws numbered list items on a page, picking up from saved layout state when a list
 * runs over from an earlier page. drawContent takes the first item index off the ObjectStack and
 * walks the items from there. For each item it measures the required height against the space
 * left, writes the formatted number through drawBullet when the item starts here, draws the item
 * and subtracts its height. It stops at the first item that does not fit whole, drawing only the
 * part that fits. drawBullet sets the rendering mode, colors, font size and horizontal alignment
 * from the ListItem, then writes the bullet text, wrapped in a tag when the document is tagged.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.NumberingFormatter;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Provides the Content Object  that represents a List that contains paragraphs of type ListItem.
 *
 */
public class OrderedListItemList extends ListItemList{

  /**
   * Kept as OrderedSubList so the bullet prefix, suffix and numbering style can be read from it.
   */
  private OrderedSubList subList;
  /**
   * Set anew on each drawBullet call and used only within that call.
   */
  private float bulletFontSize;

  OrderedListItemList(OrderedSubList tempSubList) {
    super(tempSubList);
    this.subList = tempSubList;
  }

  @Override
  float drawContent(PageWriter writer, float x, float y, ObjectStack os, float availableHeight) {
    Integer tempOsFrontInt;
    ListItem tempListItem;
    int itemCount, osIntObj;
    ObjectStack pageClone;
    float tempRequiredHeight;
    String tempNextNum;
    // Every getNextNumber call advances this formatter, so it must be called once per item to keep
    // the numbers in step.
    NumberingFormatter bulletFormatter = new NumberingFormatter(this.subList.getBulletType());

    int tagCase = TaggablePageElement.getAlternateControlFlag();

    itemCount = 0;

    if (os != null) {
      // The front entry is the index of the first item to draw on this page; setStart makes the
      // numbering resume from that count instead of from the beginning.
      tempOsFrontInt = (Integer)os.pop();
      if (tempOsFrontInt != null) {
        itemCount = tempOsFrontInt.intValue();
        bulletFormatter.setStart(itemCount);
      }
      // Heights are measured against a copy, so os is left as it was for the later draw calls.
      pageClone = os.cloneMe();

      // When exactly one entry follows the front, it holds the resume point within the item; a
      // nonzero value means the item began on an earlier page and gets no bullet.
      if (os.length() - 2 == os.getFront()) {
        osIntObj = ((Integer)os.getNext()).intValue();
      }
      else {
        osIntObj = 0;
      }
    }
    else {
      pageClone = os;
      osIntObj = 0;
    }

    while (itemCount <= this.size() - 1) {
      tempListItem = this.getItem(itemCount);
      // osIntObj == 0 means the item starts here and gets its bullet
      checkState: {
        if (os != null) {
          // More than one entry left means nested state, so -1 suppresses the bullet for this
          // item.
          if (os.getFront() < os.length() - 2) {
            osIntObj = -1;
            if (tagCase != 0) {
              break checkState;
            }
          }
          if (os.length() - 1 == os.getFront()) {
            osIntObj = 0;
          }
        }
      }
      // For a single-line item that starts here but whose leading plus margins exceed the space
      // left, the tags are written with the overflow flag set.
      if (writer.getDocument().getTag() != null) {
        boolean overFlowLayout = false;
        if (tempListItem.getLineCount() == 1) {
          if (tempListItem.getLeading() + tempListItem.getListItemTopMargine() + tempListItem.getListItemBottomMargine() > availableHeight && osIntObj == 0) {
            overFlowLayout = true;
          }
        }
        createTags(writer, tempListItem, x, y, overFlowLayout);
      }

      tempRequiredHeight = tempListItem.getRequiredHeight(pageClone);
      // A full-height area whose item fits just one line still draws it, so an area at its full
      // height always takes at least that line.
      if ((tempRequiredHeight < availableHeight) || ((availableHeight == getMaxHeight()) && (tempListItem.getFittedLineCount() == 1))) {
        // The number is taken even when no bullet is drawn, keeping the count aligned; for
        // example, prefix "(" with number 3 and suffix ")" gives "(3)".
        tempNextNum = this.subList.getBulletPrefix() + new String(bulletFormatter.getNextNumber()) + this.subList.getBulletSuffix();
        if (osIntObj == 0 && (this.subList.getBulletType() != NumberingStyle.NONE)) {
          drawBullet(writer, x, y + tempListItem.getListItemTopMargine(), tempNextNum, tempListItem);
        }

        y = tempListItem.draw(writer, x, y, availableHeight, os);
        // Reduces the remaining space by what this item needed before the next item is measured.
        availableHeight = availableHeight - tempRequiredHeight;
        if (tagCase != 0) {
          ++itemCount;
          if (tagCase == 0) {
            return y;
          }
          continue;
        }
      }
      // Stops when a starting item's first line plus its top margin (plus its bottom margin for
      // one-line items) will not fit, or a continued item's next line will not fit, unless the
      // area is at its non-negative max height. For example, with space 10, leading 12 and top
      // margin 2, 14 > 10, so it stops.
      if (((tempListItem.getLineCount() > 1) && ((tempListItem.getLeading() + tempListItem.getListItemTopMargine()) > availableHeight) && (osIntObj == 0) && ((availableHeight != getMaxHeight()) || (getMaxHeight() < 0f)))
          || (((tempListItem.getLineCount() == 1) && (tempListItem.getLeading() + tempListItem.getListItemTopMargine() + tempListItem.getListItemBottomMargine() > availableHeight) && (osIntObj == 0))
              && ((availableHeight != getMaxHeight()) || (getMaxHeight() < 0f)))
          || ((osIntObj > 0) && (tempListItem.getLeading() > availableHeight) && ((availableHeight != getMaxHeight()) || (getMaxHeight() < 0f)))) {
        break;
      }
     
      // This item only partly fits, so it gets its bullet and is drawn with the max height, then
      // the loop ends.
      if (osIntObj == 0 && (this.subList.getBulletType() != NumberingStyle.NONE)) {
        tempNextNum = this.subList.getBulletPrefix() + new String(bulletFormatter.getNextNumber()) + this.subList.getBulletSuffix();
        drawBullet(writer, x, y + tempListItem.getListItemTopMargine(), tempNextNum, tempListItem);
      }
      tempListItem.setMaxHeight(getMaxHeight());
      y = tempListItem.draw(writer, x, y, availableHeight, os);  
      break;
    }
    return y;
  }

  void drawBullet(PageWriter writer, float x, float y, String bulletText, ListItem paragraph) {
    float startTm, tempWidth;

    // f is true only when the control flag is 0, and those branches override the mode, size or
    // position chosen just before.
    boolean f = false;

    if (TaggablePageElement.getAlternateControlFlag() == 0)
      f = true;

    Color tempOutlineColor = paragraph.getTextOutlineColor();
    float tempThickness = paragraph.getTextOutlineWidth();
    Color tempFillColor = paragraph.getTextColor();

    writer.setTextMode();

    if (writer.getDocument().getTag() != null) {
      writer.setTextMode();
      // The tag count is raised before the bullet tag opens; Tag.writeEnd below closes it.
      writer.getDocumentWriter().setTagCount(writer.getDocumentWriter().getTagCount() + 1);
      paragraph.getBulletTag().writeBegin(writer, paragraph, x, y);
    }

    // An outline needs both a color and a positive width; it strokes and fills when there is a
    // fill color and only strokes when there is none.
    if ((tempOutlineColor != null) && (tempThickness > 0f)) {
      if (tempFillColor != null) {
        writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
        writer.setStrokeColor(tempOutlineColor);
        writer.setFillColor(tempFillColor);

        if (f) {
          writer.setTextRenderingMode(TextRenderingMode.STROKE);
          writer.setStrokeColor(tempOutlineColor);
        }
      }
      else {
        writer.setTextRenderingMode(TextRenderingMode.STROKE);
        writer.setStrokeColor(tempOutlineColor);

      }
      writer.setLineWidth(tempThickness);

      if (f) {
        if (tempFillColor != null) {
          writer.setTextRenderingMode(TextRenderingMode.FILL);
          writer.setFillColor(tempFillColor);
          writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
        else {
          writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);

        }
      }
    }
    else {
      if (tempFillColor != null) {
        writer.setTextRenderingMode(TextRenderingMode.FILL);
        writer.setFillColor(tempFillColor);
        if (f) {
          writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
      }
      else {
        writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
      }
    }

    // A bullet size of 0 falls back to the item's font size.
    if (paragraph.getBulletSize() == 0f) {
      bulletFontSize = paragraph.getFontSize();
      if (f) {
        bulletFontSize = paragraph.getBulletSize();
      }
    }
    else {
      bulletFontSize = paragraph.getBulletSize();
    }

    writer.setFont(paragraph.getFont(), bulletFontSize);

    // Value 2 right-aligns the text in the bullet area and 1 centers it, e.g. area 20 and text
    // width 8 give x+12 or x+6; any other value keeps the left edge.
    switch (paragraph.getBulletAlign().getValue()) {
      case 2:
        if (!paragraph.getRightToLeft()) {
          x = x + paragraph.getBulletAreaWidth() - paragraph.getFont().getTextWidth(bulletText, bulletFontSize);
          if (!f)
            break;
        }
        x = x - paragraph.getBulletAreaWidth() + paragraph.getFont().getTextWidth(bulletText, bulletFontSize);
        if (!f)
          break;
        // continues with the centering below
      case 1:
        if (!paragraph.getRightToLeft()) {
          x = x + paragraph.getBulletAreaWidth() / 2f - paragraph.getFont().getTextWidth(bulletText, bulletFontSize) / 2f;
          if (f)
            x = x - paragraph.getBulletAreaWidth() / 2f + paragraph.getFont().getTextWidth(bulletText, bulletFontSize) / 2f;
        }
        else {
          x = x - paragraph.getBulletAreaWidth() / 2f + paragraph.getFont().getTextWidth(bulletText, bulletFontSize) / 2f;
        }
        break;
      default:
       
        break;
    }
    // The baseline uses the item's font size and leading, not the bullet size, so the bullet sits
    // on the first line's baseline.
    startTm = y + paragraph.getFont().getBaseLine(paragraph.getFontSize(), paragraph.getLeading());

    // Right to left: x plus both indents plus width, minus the text width, makes the bullet end at
    // the item's right edge.
    if (paragraph.getRightToLeft()) {
      tempWidth = x + paragraph.getLeftIndent() + paragraph.getRightIndent() + paragraph.getWidth();
      writer.write_Tm(tempWidth - paragraph.getFont().getTextWidth(bulletText, bulletFontSize), startTm);

      if (f) {
        writer.write_Tm(tempWidth, startTm);
      }
    }
    else {
      writer.write_Tm(x, startTm);

    }

    writer.write_Tj_(bulletText.toCharArray(), 0, bulletText.length(), paragraph.getRightToLeft());

    if (writer.getDocument().getTag() != null) {
      Tag.writeEnd(writer);
    }
  }
}
