/*
 * Draws a text label whose page numbering tokens are filled in again on every page it is drawn on.
 * drawRotated, reached through RotatingPageElement's rotation handling, asks the writer for the
 * current page, its section and the page count, and derives the page number and page total within
 * the section. getText hands the stored text to a fresh PageNumberingFormat, which does the
 * replacement. The font then breaks the result into lines that fit the width and height, and they
 * are drawn at x, y with the alignment and colour.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A label whose text carries page numbering tokens, replaced on each page where it is
 * drawn: %%CP%% the page number, %%TP%% the number of pages, %%SP%% and %%ST%% the page
 * number and pages of the page's section (the whole document when it has none), %%PR%% the
 * section's prefix; all but %%PR%% with an optional numbering style in parentheses, e.g. %%CP(i)%%.
 */
public class PageNumberingLabel extends RotatingPageElement implements IArea, ICoordinate {
   private String text;
   private float width;
   private Font font;
   private float fontSize;
   private TextAlign align;
   private Color textColor;

   public PageNumberingLabel(String text, float x, float y, float width, float height) {
      this(text, x, y, width, height, Font.getHelvetica(), 12, TextAlign.LEFT, Grayscale.getBlack());
   }

   public PageNumberingLabel(String text, float x, float y, float width, float height, Font font,
         float fontSize) {
      this(text, x, y, width, height, font, fontSize, TextAlign.LEFT, Grayscale.getBlack());
   }

   public PageNumberingLabel(String text, float x, float y, float width, float height, Font font,
         float fontSize, TextAlign align) {
      this(text, x, y, width, height, font, fontSize, align, Grayscale.getBlack());
   }

   public PageNumberingLabel(String text, float x, float y, float width, float height, Font font,
         float fontSize, TextAlign align, Color textColor) {
      super(x, y, height);
      this.text = text;
      this.width = width;
      this.font = font;
      this.fontSize = fontSize;
      this.align = align;
      this.textColor = textColor;
   }

   @Override
   public byte getElementType() {
      return 66;
   }

   /** Returns the text with the tokens replaced for the given page. */
   String getText(Section section, int pageNumber, int pageCount, int sectionPage, int sectionPages) {
      // A new format is built on every call, so text changed through setText is used from the next
      // drawing on.
      PageNumberingFormat format = new PageNumberingFormat(this, text.toCharArray());
      IntHolder length = new IntHolder(0);
      char[] chars = format.format(section, length, pageNumber, pageCount, sectionPage, sectionPages);
      // format reports the real length through the holder; only that many characters of the
      // returned array are text.
      return new String(chars, 0, length.value);
   }

   @Override
   protected void drawRotated(PageWriter writer) {
      // Writer page numbers start at 1, while the section lookup takes an index from 0, hence the
      // minus one.
      Section section = writer.getDocument().getSections().getPageSection(writer.getPageNumber() - 1);
      int first = section == null ? 0 : section.getPageIndex();
      // Without a section, or when the section's total is negative, the count runs from the
      // section's first page to the end of the document: 10 pages and a section starting at index
      // 4 give 10 - 4 = 6.
      int total = section == null || section.getTotalPages() < 0 ? writer.getPageCount() - first : section.getTotalPages();
      // The page within the section is the page number minus the section's first index: page 5 in
      // a section starting at index 4 is section page 1.
      String value = getText(section, writer.getPageNumber(), writer.getPageCount(), writer.getPageNumber() - first, total);
      TextLineList lines = font.getTextLines(value.toCharArray(), width, getHeight(), fontSize);
      lines.draw(writer, getX(), getY(), align, textColor, null, 1F, false, false, false);
   }

   public String getText() {
      return text;
   }

   public void setText(String value) {
      this.text = value;
   }

   public float getWidth() {
      return width;
   }

   public void setWidth(float value) {
      this.width = value;
   }

   public Font getFont() {
      return font;
   }

   public void setFont(Font value) {
      this.font = value;
   }

   public float getFontSize() {
      return fontSize;
   }

   public void setFontSize(float value) {
      this.fontSize = value;
   }

   public TextAlign getAlign() {
      return align;
   }

   public void setAlign(TextAlign value) {
      this.align = value;
   }

   public Color getTextColor() {
      return textColor;
   }

   public void setTextColor(Color value) {
      this.textColor = value;
   }
}
