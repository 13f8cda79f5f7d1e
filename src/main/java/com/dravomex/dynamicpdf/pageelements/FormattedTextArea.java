/*
 * Draws a block of marked-up text. A FormattedTextParser built over this element and the text's
 * characters turns the text into lines; drawRotated asks how many lines fit the height, shifts
 * them for the vertical alignment and hands each one to drawLine, which places the line chunk by
 * chunk. The text, width, style and font families are plain state read at draw time, so changes
 * take effect on the next draw or height query. In a tagged document the drawn lines are wrapped
 * in a paragraph structure element.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * An area of formatted text placed at an x and y coordinate of the page body: the text
 * carries its own markup (bold, italic, font, paragraphs, ...), which the parser turns
 * into lines of words inside the width; the lines that fit the height are drawn.
 */
public class FormattedTextArea extends RotatingPageElement implements IArea, ICoordinate {
   private String text;
   private float width;
   private FormattedTextAreaStyle style;
   private FontFamilyList fontFaces = new FontFamilyList();
   /**
    * Lines start at the top of the area until another alignment is set.
    */
   private VAlign vAlign = VAlign.TOP;

   /**
    * The font families, by name, that the font tags of the text may name.
    */
   public static class FontFamilyList {
      private HashMap families = new HashMap();

      /**
       * Families are keyed by name, so adding a second family with the same name replaces the
       * first; an unknown name makes getFontFamily return null.
       */
      public void add(FontFamily family) {
         families.put(family.getName(), family);
      }

      public FontFamily getFontFamily(String name) {
         return (FontFamily) families.get(name);
      }
   }

   public FormattedTextArea(String text, float x, float y, float width, float height, FontFamily fontFamily,
         float fontSize, boolean preserveWhiteSpace) {
      super(x, y, height);
      this.text = text;
      this.width = width;
      this.style = new FormattedTextAreaStyle(fontFamily, fontSize, preserveWhiteSpace);
   }

   public FormattedTextArea(String text, float x, float y, float width, float height,
         FormattedTextAreaStyle style) {
      super(x, y, height);
      this.text = text;
      this.width = width;
      this.style = style;
   }

   @Override
   public byte getElementType() {
      return 67;
   }

   public FormattedTextAreaStyle getStyle() {
      return style;
   }

   public FontFamilyList getFontFaces() {
      return fontFaces;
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

   public VAlign getVAlign() {
      return vAlign;
   }

   public void setVAlign(VAlign value) {
      this.vAlign = value;
   }

   /** Returns the height that all the lines of the text need. */
   public float getRequiredHeight() {
      // A fresh parser is built on every call, so the height always follows the current text,
      // width and style; nothing is cached.
      return new FormattedTextParser(this, this, text.toCharArray(), 0).getRequiredHeight(0);
   }

   @Override
   protected void drawRotated(PageWriter writer) {
      char[] chars = text.toCharArray();
      FormattedTextParser parser = new FormattedTextParser(this, this, chars, 0);
      // Only the lines that fit getHeight() are counted; when none fit, nothing is written, not
      // even the structure tag.
      int count = parser.getLineCount(getHeight(), 0);
      if (count == 0) {
         return;
      }
      boolean tagged = writer.getDocument().getTag() != null;
      if (tagged) {
         writer.setTextMode();
         // The paragraph element is made on the first tagged draw and kept, so later draws reuse
         // the same tag and order.
         if (getTag() == null) {
            StructureElement paragraph = new StructureElement(TagType.getParagraph(), true);
            paragraph.setOrder(getTagOrder());
            setTag(paragraph);
         }
         getTag().beginTag(writer, this);
      }
      // The parser works out the vertical-alignment offset from the area height and the number of
      // lines drawn; every line's baseline is then measured from this top.
      float top = getY() + parser.getVAlignOffset(vAlign, getHeight(), 0, count);
      for (int i = 0; i < count; i++) {
         drawLine(writer, parser.getLine(i), chars, top);
      }
      if (tagged) {
         Tag.endTag(writer);
      }
   }

   private void drawLine(PageWriter writer, TextLine line, char[] chars, float top) {
      // Placement is computed before the line's width, y offset and spacings are read below.
      line.calculatePlacement();
      ParagraphStyle paragraph = line.getStyle().paragraph;
      float x = getX() + paragraph.leftIndent;
      // The paragraph's first-line indent applies only to a line that starts a new paragraph, on
      // top of the left indent.
      if (line.getNewParagraph()) {
         x += paragraph.indent;
      }
      // Example: a maximum width of 200 and a line width of 150 leave 50, so centring adds 25 to x
      // and right alignment adds 50; a null align counts as left and adds nothing.
      float remaining = line.getMaximumWidth() - line.getWidth();
      int align = paragraph.align == null ? TextAlign.VAR_LEFT : paragraph.align.getValue();
      if (align == TextAlign.VAR_CENTER) {
         x += remaining / 2;
      } else if (align == TextAlign.VAR_RIGHT) {
         x += remaining;
      }
      float baseline = top + line.getYOffset();
      float wordSpacing = line.getWordSpacing();
      float characterSpacing = line.getCharacterSpacing();
      writer.setTextMode();
      // Character spacing is set once per line and reset to zero at the end when it was non-zero,
      // so text drawn after this line is not spaced.
      writer.setCharacterSpacing(characterSpacing);
      writer.setTextRenderingMode(TextRenderingMode.FILL);
      for (Iterator words = line.getWords().iterator(); words.hasNext();) {
         Word word = (Word) words.next();
         for (Iterator chunks = word.getChunks().iterator(); chunks.hasNext();) {
            TextChunk chunk = (TextChunk) chunks.next();
            FormattedTextAreaStyle chunkStyle = chunk.getStyle();
            // The getCharStart value is used as the number of characters written from the chunk's
            // start index; a chunk with zero writes nothing but still moves x on by its widths.
            int length = chunk.getCharStart();
            if (length > 0) {
               Font font = chunkStyle.getFont();
               writer.setTextMode();
               writer.setFont(font, chunkStyle.font.size);
               // Without a chunk colour, the fill colour already set on the writer stays in force.
               if (chunkStyle.font.color != null) {
                  writer.setFillColor(chunkStyle.font.color);
               }
               // The text rise is subtracted from the baseline, raising the chunk in these
               // top-down coordinates.
               writer.write_Tm(x, baseline - chunkStyle.textRise);
               writer.write_Tj_(chars, chunk.getStartIndex(), length, false);
               if (chunkStyle.underline) {
                  // The underline is a stroked path in graphics mode, placed and sized from the
                  // font's underline metrics scaled to the chunk's font size, and exactly as long
                  // as the chunk's width.
                  float lineY = baseline - font.scaleUnderlinePosition(chunkStyle.font.size);
                  writer.setGraphicsMode();
                  if (chunkStyle.font.color != null) {
                     writer.setStrokeColor(chunkStyle.font.color);
                  }
                  writer.setLineWidth(font.scaleUnderlineThickness(chunkStyle.font.size));
                  writer.write_m_(x, lineY);
                  writer.write_l_(x + chunk.getWidth(), lineY);
                  writer.write_S();
               }
            }
            // Example: a chunk of width 20 with 4 characters at spacing 0.5 moves x by 22; if
            // untrimmed, an extra width of 3 with one extra character and word spacing 2 adds 5.5
            // more, for 27.5.
            x += chunk.getWidth() + length * characterSpacing;
            if (!chunk.isTrimmed()) {
               x += chunk.getExtraWidth() + chunk.getExtraChars() * (wordSpacing + characterSpacing);
            }
         }
      }
      if (characterSpacing != 0) {
         writer.setTextMode();
         writer.setCharacterSpacing(0F);
      }
   }
}
