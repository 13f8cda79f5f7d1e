/*
 * Collects the chunks of one word and measures them for line layout. Widths are sums over the
 * chunks. Leading, ascender, descender and line gap are the largest values over the word's own
 * style and every chunk's style.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

import java.util.Iterator;

/**
 * A word of a {@link FormattedTextArea}: chunks of text that may differ in style and are
 * kept together on a line. Its metrics are the largest of its chunks.
 */
class Word {
   private FormattedTextArea textArea;
   private FormattedTextAreaStyle style;
   private ChunkList chunks;

   Word(FormattedTextArea textArea, FormattedTextAreaStyle style) {
      this.textArea = textArea;
      this.style = style;
      // Each word gets its own ChunkList, so chunks added to it are not shared with other words.
      this.chunks = new ChunkList(textArea, null);
   }

   FormattedTextAreaStyle getStyle() {
      return style;
   }

   void setStyle(FormattedTextAreaStyle value) {
      this.style = value;
   }

   void addChunk(TextChunk chunk) {
      chunks.addChunk(chunk);
   }

   ChunkList getChunks() {
      return chunks;
   }

   int getChunkCount() {
      return chunks.chunkCount();
   }

   /** Returns the width of the characters of the word, without the trailing spaces. */
   float getWidth() {
      // A word with no chunks has width 0.
      float width = 0;
      for (Iterator i = chunks.iterator(); i.hasNext();) {
         width += ((TextChunk) i.next()).getWidth();
      }
      return width;
   }

   /** Returns the width of the spaces that follow the chunks of the word. */
   float getExtraWidth() {
      float width = 0;
      for (Iterator i = chunks.iterator(); i.hasNext();) {
         width += ((TextChunk) i.next()).getExtraWidth();
      }
      return width;
   }

   float getLeading() {
      // Starting from the word's style means a word with no chunks still has that style's leading,
      // and a chunk can only raise it.
      float result = style.line.leading;
      for (Iterator i = chunks.iterator(); i.hasNext();) {
         result = Math.max(result, ((TextChunk) i.next()).getStyle().line.leading);
      }
      return result;
   }

   float getAscender() {
      float result = ascender(style);
      for (Iterator i = chunks.iterator(); i.hasNext();) {
         result = Math.max(result, ascender(((TextChunk) i.next()).getStyle()));
      }
      return result;
   }

   float getDescender() {
      float result = descender(style);
      for (Iterator i = chunks.iterator(); i.hasNext();) {
         result = Math.max(result, descender(((TextChunk) i.next()).getStyle()));
      }
      return result;
   }

   float getLineGap() {
      float result = lineGap(style);
      for (Iterator i = chunks.iterator(); i.hasNext();) {
         result = Math.max(result, lineGap(((TextChunk) i.next()).getStyle()));
      }
      return result;
   }

   private static float ascender(FormattedTextAreaStyle style) {
      // A positive text rise lifts the text and so adds to the ascender, while a negative rise
      // adds nothing here. For example, an ascender of 9 with a rise of 3 gives 12.
      return style.getFont().getAscender(style.font.size) + Math.max(0, style.textRise);
   }

   // the descender below the baseline, as a positive length
   private static float descender(FormattedTextAreaStyle style) {
      Font font = style.getFont();
      // The font descender is negated into a positive length, and a negative text rise lowers the
      // text and adds to it. For example, a descender of -3 with a rise of -2 gives 3 + 2 = 5,
      // while a rise of 2 leaves it at 3.
      return -font.getDescender(style.font.size) + Math.max(0, -style.textRise);
   }

   private static float lineGap(FormattedTextAreaStyle style) {
      return style.getFont().getLineGap(style.font.size);
   }
}
