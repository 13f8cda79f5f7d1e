/*
 * Holds one list item's text and look and breaks the text into lines that fit the item's width. It
 * works with its SubList through a position stack: the next entry names the line to continue from,
 * and values past the last line select a nested list, whose own position follows.
 * getRequiredHeight measures the item, layout records where it stops fitting a height, and draw
 * writes the lines that fit and then the nested lists. The lines are computed once, on first use,
 * and kept.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * An item of an ordered or unordered list: its text, the look of its text and bullet, and
 * the structure tags of the item, its bullet and its body.
 */
public class ListItem extends TaggablePageElement {

   private String text;
   private Font font;
   private float fontSize;
   private Color textColor;
   private Color textOutlineColor = null;
   private float textOutlineWidth = 1.0F;
   private boolean rightToLeft = false;
   private float bulletSize = 0.0F;

   /**
    * The list, item, bullet and body tags are only stored here; draw uses just the body tag, to
    * enclose the item's text.
    */
   private Tag listTag = null;
   private Tag listItemTag = null;
   private Tag bulletTag = null;
   private Tag bodyTag = null;
   private boolean tagsCreated = false;
   /**
    * Both orders start at -1 and are not changed within this class.
    */
   private int bulletTagOrder = -1;
   private int bodyTagOrder = -1;

   private SubList parentList;
   private float leftIndent;
   private float rightIndent = 0F;
   private float width;
   private float topMargin = 0F;
   private float bottomMargin = 0F;
   private BulletAlign bulletAlign = BulletAlign.FIRST;
   /**
    * Stays -1 until setMaxHeight is called; draw forces one line only when it is given exactly
    * this height.
    */
   private float maxHeight = -1F;
   private SubLists subLists = new SubLists();
   /**
    * Set by layout to the stack it filled, which holds the point where the item stopped fitting.
    */
   private ObjectStack position = null;
   /**
    * Set by getRequiredHeight to the number of lines from the start position on, not to a count
    * checked against a height.
    */
   private int fittedLineCount = 0;
   // the lines of the text: start and length of each line in text
   private int[] lineStarts;
   private int[] lineLengths;
   /**
    * -1 means the text has not been broken yet; after breakLines the count is at least 1, since
    * even empty text yields one empty line.
    */
   private int lineCount = -1;

   /**
    * Creates an item of the given list: its text drawn in the list's font behind a bullet
    * area of the given width (the indent).
    */
   ListItem(float indent, float width, SubList parentList, String text) {
      this.leftIndent = indent;
      this.width = width;
      this.parentList = parentList;
      this.text = text == null ? "" : text;
      this.font = parentList.getFont();
      this.fontSize = parentList.getFontSize();
      this.rightToLeft = parentList.getRightToLeft();
      this.textColor = Grayscale.getBlack();
   }

   /** The lists nested in a list item, drawn under its text. */
   public class SubLists {
      private ArrayList list = new ArrayList();

      int size() {
         return list.size();
      }

      ArrayList getList() {
         return list;
      }

      /** Adds an ordered list numbered in the given style to the item and returns its items. */
      public ListItemList add(NumberingStyle style) {
         // A nested list gets the item's text width, the parent list's height, and the item's
         // font, size and direction.
         return add(new OrderedSubList(width, parentList.getHeight(), font, fontSize, style, rightToLeft));
      }

      /** Adds an unordered list with bullets of the given style to the item and returns its items. */
      public ListItemList add(UnorderedListStyle style) {
         return add(new UnorderedSubList(width, parentList.getHeight(), font, fontSize, style, rightToLeft));
      }

      private ListItemList add(SubList subList) {
         // The nested list is linked back to this item before it is stored, and the caller
         // receives its item list to fill.
         subList.setParentItem(ListItem.this);
         list.add(subList);
         return subList.getListItems();
      }

      // the height of the nested lists from the first on, the first from the position on
      float getHeight(int first, ObjectStack position) {
         float height = 0F;
         // A negative first, as when the position still points into the text, counts as 0; every
         // list is measured from the same position object.
         for (int i = Math.max(first, 0); i < list.size(); i++) {
            height += ((SubList) list.get(i)).calculateHeight(position);
         }
         return height;
      }
   }

   /**
    * Returns the text of the item.
    *
    * @return the text.
    */
   public String getText() {
      return text;
   }

   public Font getFont() {
      return font;
   }

   public float getFontSize() {
      return fontSize;
   }

   public Color getTextColor() {
      return textColor;
   }

   public Color getTextOutlineColor() {
      return textOutlineColor;
   }

   public float getTextOutlineWidth() {
      return textOutlineWidth;
   }

   public boolean getRightToLeft() {
      return rightToLeft;
   }

   /**
    * Returns the font size of the bullet; zero uses the font size of the item.
    *
    * @return the bullet size.
    */
   public float getBulletSize() {
      return bulletSize;
   }

   /** Returns the tag of the list the item belongs to. */
   public Tag getListTag() {
      return listTag;
   }

   public void setListTag(Tag value) {
      this.listTag = value;
   }

   /** Returns the tag of the item itself (LI). */
   public Tag getListItemTag() {
      return listItemTag;
   }

   public void setListItemTag(Tag value) {
      this.listItemTag = value;
   }

   /** Returns the tag of the bullet (Lbl). */
   public Tag getBulletTag() {
      return bulletTag;
   }

   public void setBulletTag(Tag value) {
      this.bulletTag = value;
   }

   /** Returns the tag of the body (LBody). */
   public Tag getBodyTag() {
      return bodyTag;
   }

   public void setBodyTag(Tag value) {
      this.bodyTag = value;
   }

   public int getBulletTagOrder() {
      return bulletTagOrder;
   }

   public int getBodyTagOrder() {
      return bodyTagOrder;
   }

   /** Returns whether the structure tags of the item have been made. */
   public boolean isTagsCreated() {
      return tagsCreated;
   }

   public void setTagsCreated(boolean value) {
      this.tagsCreated = value;
   }

   /** Returns the lists nested in the item. */
   public SubLists getSubLists() {
      return subLists;
   }

   /** Returns the list the item belongs to. */
   Object getParentList() {
      return parentList;
   }

   /** Returns the width of the bullet area in front of the text. */
   public float getBulletAreaWidth() {
      return leftIndent;
   }

   public BulletAlign getBulletAlign() {
      return bulletAlign;
   }

   public float getLeftIndent() {
      return leftIndent;
   }

   public float getRightIndent() {
      return rightIndent;
   }

   /** Returns the width of the text of the item. */
   public float getWidth() {
      return width;
   }

   /** Returns the distance between the baselines of two lines of the item. */
   public float getLeading() {
      return font.getDefaultLeading(fontSize);
   }

   float getListItemTopMargine() {
      return topMargin;
   }

   float getListItemBottomMargine() {
      return bottomMargin;
   }

   void setMaxHeight(float value) {
      this.maxHeight = value;
   }

   /** Returns the number of lines of the item's text. */
   public int getLineCount() {
      // The text is broken into lines on the first call; later calls return the stored count.
      breakLines();
      return lineCount;
   }

   /** Returns the number of lines counted by the last height measurement. */
   int getFittedLineCount() {
      return fittedLineCount;
   }

   /**
    * Returns the same count as getFittedLineCount.
    */
   int getPageItemCount() {
      return fittedLineCount;
   }

   ObjectStack getPosition() {
      return position;
   }

   // the line the item continues from: the next entry of the position, or the first line; past
   // the last line, lineCount + i is the nested list i, followed by the position in that list
   private static int startLine(ObjectStack position) {
      if (position != null) {
         Object line = position.pop();
         if (line != null) {
            return ((Integer) line).intValue();
         }
      }
      return 0;
   }

   // number of lines from start that fit the height
   private int fittingLines(int start, float height) {
      float leading = getLeading();
      // The glyph height from descender to ascender, which the last counted line needs, while
      // every line before it takes a full leading.
      float body = font.getAscender(fontSize) - font.getDescender(fontSize);
      int fitting = 0;
      // Example: top margin 0, leading 12, body 10 and height 30 count two lines, since 0 + 10 and
      // 12 + 10 fit but 24 + 10 does not. The 0.001 absorbs float rounding, and the count never
      // runs past the last line.
      while (start + fitting < lineCount && topMargin + fitting * leading + body <= height + 0.001F) {
         fitting++;
      }
      return fitting;
   }

   /** Returns the height of the item's lines and nested lists from the position on. */
   float getRequiredHeight(ObjectStack position) {
      breakLines();
      int start = startLine(position);
      // Example: 3 lines, start 1, leading 12 and zero margins give 24 plus the nested lists from
      // index 0; start 5 gives no lines and only the lists from index 2 on. Both margins are
      // counted even when no line remains.
      int lines = Math.max(lineCount - start, 0);
      fittedLineCount = lines;
      return topMargin + lines * getLeading() + bottomMargin + subLists.getHeight(start - lineCount, position);
   }

   /**
    * Lays the item out from the position in the remaining height and pushes the first line
    * that does not fit onto the new position; when all lines fit, the first nested list that
    * does not, and the position in it.
    */
   void layout(ObjectStack position, ObjectStack newPosition, float remainingHeight) {
      breakLines();
      int start = startLine(position);
      // The fitting lines are counted first; nested lists are tried only when the rest of the text
      // fits, each one subtracted from the remaining height until one is taller than what is left.
      int next = start + fittingLines(start, remainingHeight);
      if (next >= lineCount) {
         remainingHeight -= topMargin + Math.max(lineCount - start, 0) * getLeading() + bottomMargin;
         // Only the first list tried continues from the position, because position is cleared
         // after each list and later lists are measured from their start. Each height is measured
         // on a clone so the position itself is not consumed.
         for (next = Math.max(start, lineCount); next < lineCount + subLists.size(); next++, position = null) {
            float height = ((SubList) subLists.getList().get(next - lineCount)).calculateHeight(position == null ? null : position.cloneMe());
            if (height > remainingHeight) {
               break;
            }
            remainingHeight -= height;
         }
      }
      // Example: 4 lines that all fit a height of 100 at leading 12 leave 52. With two nested
      // lists, the first at 30 fits and leaves 22; the second at 40 does not, so 5 is pushed and
      // that list records its own overflow in the 22 left. A value of lineCount plus the number of
      // lists means everything fitted.
      newPosition.push(new Integer(next));
      if (next >= lineCount && next < lineCount + subLists.size()) {
         ((SubList) subLists.getList().get(next - lineCount)).computeOverflow(position, newPosition, remainingHeight);
      }
      this.position = newPosition;
   }

   /**
    * Draws the lines of the item that fit the height, from the position on, with the top of
    * the item at y; returns the y below the drawn lines.
    */
   float draw(PageWriter writer, float x, float y, float height, ObjectStack position) {
      breakLines();
      int start = startLine(position);
      int lines = fittingLines(start, height);
      // When the given height equals maxHeight, one line is drawn even though none fits.
      if (lines == 0 && height == maxHeight && start < lineCount) {
         lines = 1;
      }
      if (lines == 0) {
         // With no line drawn, y is returned unchanged while text remains; when the position
         // already lies past the text, the nested lists are drawn instead.
         return start >= lineCount ? drawSubLists(writer, x, y, height, start, position) : y;
      }
      boolean tagged = writer.getDocument().getTag() != null;
      if (tagged && getBodyTag() != null) {
         writer.setTextMode();
         getBodyTag().writeBegin(writer, this, x, y);
      }
      float leading = getLeading();
      float top = y + topMargin;
      writer.setTextMode();
      // An outline colour with positive width strokes the glyphs, also filling them when there is
      // a text colour. Without an outline, a text colour fills the glyphs, and with neither the
      // text is written invisible.
      if (textOutlineColor != null && textOutlineWidth > 0F) {
         writer.setStrokeColor(textOutlineColor);
         writer.setLineWidth(textOutlineWidth);
         if (textColor != null) {
            writer.setFillColor(textColor);
            writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
         } else {
            writer.setTextRenderingMode(TextRenderingMode.STROKE);
         }
      } else if (textColor != null) {
         writer.setFillColor(textColor);
         writer.setTextRenderingMode(TextRenderingMode.FILL);
      } else {
         writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
      }
      writer.setFont(font, fontSize);
      char[] chars = text.toCharArray();
      // The baseline offset from the font and leading places line i at top + baseLine + i *
      // leading.
      float baseLine = font.getBaseLine(fontSize, leading);
      for (int i = 0; i < lines; i++) {
         int line = start + i;
         float lineX = x + leftIndent;
         // Right-to-left lines end at x + width and start at that point minus their measured
         // width; left-to-right lines start after the bullet area, at x + leftIndent.
         if (rightToLeft) {
            lineX = x + width - font.getTextWidth(text.substring(lineStarts[line], lineStarts[line] + lineLengths[line]), fontSize);
         }
         writer.write_Tm(lineX, top + baseLine + i * leading);
         writer.write_Tj_(chars, lineStarts[line], lineLengths[line], rightToLeft);
      }
      if (tagged && getBodyTag() != null) {
         Tag.writeEnd(writer);
      }
      // The bottom margin is added only once the last line of the text has been drawn; only then
      // do the nested lists follow, in the height left below the text.
      float bottom = top + lines * leading + (start + lines >= lineCount ? bottomMargin : 0F);
      return start + lines >= lineCount ? drawSubLists(writer, x, bottom, height - (bottom - y), start, position) : bottom;
   }

   // draws the nested lists under the text, past the bullet area, from the position on as far as they fit the height
   private float drawSubLists(PageWriter writer, float x, float y, float height, int start, ObjectStack position) {
      for (int i = Math.max(start - lineCount, 0); i < subLists.size(); i++) {
         SubList subList = (SubList) subLists.getList().get(i);
         // The height is measured on a clone so the position can still be read by the draw call.
         float needed = subList.calculateHeight(position == null ? null : position.cloneMe());
         y = subList.draw(writer, x + leftIndent, y, position, height);
         // A list taller than the remaining height is still drawn, as far as it fits, and then
         // ends the loop; each list is drawn at x + leftIndent with the same position.
         if (needed > height) {
            break;
         }
         height -= needed;
      }
      return y;
   }

   // breaks the text in lines that fit the width, at spaces and line feeds
   private void breakLines() {
      // Lines are broken only once; this class has no setters for the text, font or width that
      // could make them out of date.
      if (lineCount >= 0) {
         return;
      }
      // The arrays start with room for 4 lines and double in addLine.
      lineStarts = new int[4];
      lineLengths = new int[4];
      lineCount = 0;
      int length = text.length();
      int start = 0;
      while (start <= length) {
         int end = start;
         int lastBreak = -1;
         while (end < length && text.charAt(end) != '\n') {
            if (text.charAt(end) == ' ') {
               lastBreak = end;
            }
            // A line grows while text[start..end] fits the width; the end > start test keeps at
            // least one character on every line, even a character wider than the width.
            if (font.getTextWidth(text.substring(start, end + 1), fontSize) > width && end > start) {
               break;
            }
            end++;
         }
         int lineEnd = end;
         int next = end;
         // Example: "aa bb" with room for four characters stops at the second b. The last space is
         // at index 2, so the line is "aa" and the next line starts at index 3 with "bb". Without
         // a space, the line breaks inside the word, before the first character that overflowed.
         if (end < length && text.charAt(end) != '\n') {
            // the line is full: break after the last space, or inside the word when there is none
            if (lastBreak >= start) {
               lineEnd = lastBreak;
               next = lastBreak + 1;
            }
         } else {
            // A line feed or the end of the text ends the line, and the line feed itself is
            // skipped.
            next = end + 1;
         }
         addLine(start, lineEnd - start);
         start = next;
         // Text that ends in a line feed gets no empty line after it, since start reaches the
         // length here.
         if (start >= length) {
            break;
         }
      }
   }

   private void addLine(int start, int length) {
      // Both arrays grow together to twice the count, keeping the lines already found.
      if (lineCount == lineStarts.length) {
         int[] starts = new int[lineCount * 2];
         int[] lengths = new int[lineCount * 2];
         System.arraycopy(lineStarts, 0, starts, 0, lineCount);
         System.arraycopy(lineLengths, 0, lengths, 0, lineCount);
         lineStarts = starts;
         lineLengths = lengths;
      }
      lineStarts[lineCount] = start;
      lineLengths[lineCount] = length;
      lineCount++;
   }
}
