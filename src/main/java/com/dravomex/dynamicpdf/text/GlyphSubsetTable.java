/*
 * Holds a font's glyph data table and writes either the whole table or only the glyphs a
 * ContentStream has flagged. The constructor turns an offsets array into GlyphEntry objects,
 * sharing one entry among glyph ids that start at the same offset. It also records composite glyph
 * ids so that markComponents can later flag their components. writeTo copies each flagged glyph's
 * bytes once, reuses the earlier position for a repeated entry, and records where each glyph
 * landed in the stream's glyph index array.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

import java.util.Hashtable;

/** @exclude */
class GlyphSubsetTable extends FontTable {
  private int[] glyphOffsets;
  private GlyphEntry[] glyphs;
  private char[] glyphCodes;
  /**
   * Number of valid ids at the start of usedCodes, which are the composite glyph ids.
   */
  private int usedCount = 0;
  private char[] usedCodes;

  GlyphSubsetTable(int[] glyphOffsets, char[] glyphCodes, ByteSource input, byte[] tlddir, int offset) {
    super(input, tlddir, offset);
    this.glyphOffsets = glyphOffsets;
    this.glyphCodes = glyphCodes;
    glyphs = new GlyphEntry[glyphOffsets.length];
    usedCodes = new char[glyphOffsets.length / 2];
    // Keyed by start offset, so glyph ids with equal offsets get the same GlyphEntry.
    Hashtable offsetLookup = new Hashtable(glyphOffsets.length);
    GlyphEntry[] entries = new GlyphEntry[glyphOffsets.length];
    int i = 0;
    // Stops at the first offset that does not lie inside the table data; ids after that keep null
    // entries.
    for (int c = 0; c < glyphOffsets.length && glyphOffsets[c] < super.getTableData().length; c++) {
      if (offsetLookup.containsKey(new Integer(glyphOffsets[c]))) {
        glyphs[c] = (GlyphEntry)offsetLookup.get(new Integer(glyphOffsets[c]));
      }
      else {
        glyphs[c] = new GlyphEntry(this, (char)c, glyphOffsets[c]);
        offsetLookup.put(new Integer(glyphOffsets[c]), glyphs[c]);
        // entries holds each distinct entry once, in the order it was first met.
        entries[i++] = glyphs[c];
      }

      if (glyphs[c].isComposite()) {
        markUsed((char)c);
      }
    }

    // Each distinct entry ends where the next distinct entry begins; for example, starts 0, 40 and
    // 100 give ends 40, 100 and then the table length.
    for (int c = 0; c < i - 1; c++) {
      entries[c].setEndOffset( entries[c + 1].getOffset());
    }
    // At least one glyph offset must lie inside the table data, since i has to be positive here.
    entries[i-1].setEndOffset( super.getTableData().length );
  }

  private void markUsed(char glyphId) {
    // Doubles the array when it is full; for example, 4 slots grow to 8 when a fifth id arrives.
    if (usedCount >= usedCodes.length) {
      char[] temp = new char[usedCodes.length * 2];
      System.arraycopy(usedCodes, 0, temp, 0, usedCodes.length);
      usedCodes = temp;
    }
    usedCodes[usedCount] = glyphId;
    usedCount++;
  }

  void writeTo(ContentStream stream, boolean doGlyphs) {
    if (doGlyphs) {
      // Glyph 0 is always flagged.
      stream.getGlyphFlags()[0] = true; // write notdef

      stream.alignPosition();
      int length = 0;
      int startLocation = stream.getLength();
      Hashtable glyphLookup = new Hashtable();

      for (int i = 0; i < stream.getGlyphFlags().length; i++) {
        // Two equal consecutive offsets mark an empty glyph, which gets no bytes, so glyphOffsets
        // must be at least one entry longer than the flag array.
        if (stream.getGlyphFlags()[i] && glyphOffsets[i] != glyphOffsets[i + 1]) {
          GlyphEntry entry = glyphs[i];
          // An entry shared by several ids is written once, and later ids get the same relative
          // position.
          if (glyphLookup.containsKey(entry)) {
            stream.getGlyphIndexes()[i] = (Integer)glyphLookup.get(entry);
          }
          else {
            // Positions are measured from startLocation, the aligned start of this table in the
            // stream.
            length = stream.getLength() - startLocation;
            stream.getGlyphIndexes()[i] = length;
            glyphLookup.put(entry, new Integer(length));
            stream.appendRange(super.getTableData(), entry.getOffset(), entry.getLength());
          }
        }
      }

      // Records the total bytes written; a negative last index slot is given this total.
      stream.setSavedOffset(stream.getLength() - startLocation);
      if (stream.getGlyphIndexes()[stream.getGlyphIndexes().length - 1] < 0) {
        stream.getGlyphIndexes()[stream.getGlyphIndexes().length - 1] = stream.getSavedOffset();
      }

      // Entry 7 gets this table's start and written length.
      stream.setEntry(7, startLocation, stream.getSavedOffset());
      return;
    }

    // Without subsetting, the whole table is appended unchanged.
    stream.alignPosition();
    stream.addEntry(7, super.getTableData().length);
    stream.append(super.getTableData());
  }

  /**
   * Only composite glyphs that are themselves flagged pass their flags on to their components.
   */
  void markComponents(boolean[] glyphFlags) {
    for (int i = 0; i < usedCount; i++) {
      if (glyphFlags[usedCodes[i]]) {
        glyphs[usedCodes[i]].markComponents(glyphFlags);
      }
    }
  }

  GlyphEntry[] getGlyphs() {
    return glyphs;
  }
}
