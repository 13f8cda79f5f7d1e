/*
 * Indexes glyph outlines inside a font's glyph data by their start offsets, then copies only the
 * used ones into a subset stream. The constructor maps each offset to a CompositeGlyph, reusing
 * one object for ids that share an offset, and records which entries are compound. It also gives
 * each distinct glyph the start offset of the next distinct glyph, and the last one the table
 * length. setCompositeGlyphUsage spreads the usage flags through compound glyphs. draw writes the
 * glyph bytes, fills the stream's location array and registers the result as table entry 7.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;

import java.util.Hashtable;

public class GlyphLocationTable extends TrueTypeTable {
  
  private char[] glyphIds;
  private int[] glyphOffsets;
  private CompositeGlyph[] glyphEntries;
  /**
   * Ids of compound glyphs appended by addComposite; only the first compositeCount slots hold
   * valid entries.
   */
  private char[] compositeIndices;
  private int compositeCount = 0;
  private boolean[] glyphUsed;

  public GlyphLocationTable(int[] offsets, char[] glyphIds, ByteSource src, 
      byte[] data, int fileOffset) {
    
    super(src, data, fileOffset);
    glyphOffsets = offsets;
    Resource[] resources;
    resources = GlyphStream.getResources();
    this.glyphIds = glyphIds;
    glyphEntries = new CompositeGlyph[offsets.length];
    compositeIndices = new char[offsets.length / 2];
    glyphUsed = new boolean[offsets.length];
    
    Hashtable glyphOffsetMap = new Hashtable(offsets.length);
    CompositeGlyph[] uniqueGlyphs = new CompositeGlyph[offsets.length];
    int glyphCount = 0;
    // An offset at or past the end of the table data ends the scan, which leaves later
    // glyphEntries null.
    for (int index = 0; index < offsets.length; index++) {
      if (offsets[index] >= getTableData().length) break;
      boolean shared = false;
      if (glyphOffsetMap.containsKey(new Integer(offsets[index]))) {
        glyphEntries[index] = (CompositeGlyph)glyphOffsetMap.get(
            new Integer(offsets[index]));
        shared = resources != null;
      } 
      
      if (!shared) {
        CompositeGlyph glyph = new CompositeGlyph(this, (char)index, 
            offsets[index]);
        glyphEntries[index] = glyph;
        glyphOffsetMap.put(new Integer(offsets[index]), glyph);
        uniqueGlyphs[glyphCount++] = glyph;
      }
      
      if (glyphEntries[index].isCompound()) addComposite((char)index);
      
      if (resources == null) {
        break;
      }
    } 
    
    // Example: with GlyphStream.getResources() non-null, offsets {0, 0, 20, 52} over 52 bytes give
    // distinct glyphs at 0 and 20, because index 3 ends the scan. The first glyph gets 20 here,
    // and the second gets 52 below.
    for (int index = 0; index < glyphCount - 1; index++) {
      uniqueGlyphs[index].setRelativeOffset(uniqueGlyphs[(index + 1)].
          getGlyphOffset());
      if (resources == null) {
        break;
      }
    } 
    
    // At least one glyph must have been recorded; if the first offset already lies past the data,
    // glyphCount is 0 and this index is -1.
    uniqueGlyphs[glyphCount-1].setRelativeOffset(getTableData().length);
  }
  
  /**
   * Grows to twice the old length plus one, so a zero-length array, which arises when there is a
   * single offset, becomes 1 instead of staying empty.
   */
  private void addComposite(char index) {
    if (compositeCount >= compositeIndices.length) {
      char[] newIndices = 
        new char[compositeIndices.length * 2 + 1];
      System.arraycopy(compositeIndices, 0, newIndices, 0, 
          compositeIndices.length);
      compositeIndices = newIndices;
    } 
    
    compositeIndices[compositeCount++] = index;
  }
  
  CompositeGlyph[] getGlyphEntries() { return glyphEntries; }
  
  public void draw(GlyphStream stream) {
    // Glyph 0 is always flagged as used before copying.
    stream.getUsedGlyphs()[0] = true;
    Resource[] resources;
    resources = GlyphStream.getResources();
    stream.startTable();
    int startOffset = stream.getPosition();
    
    Hashtable offsetMap = new Hashtable();
    // glyphOffsets needs one more entry than the usage array because index + 1 is read. A glyph
    // whose offset equals the next one has no outline bytes and is not copied.
    for (int index = 0; index < stream.getUsedGlyphs().length; index++) {
      if (stream.getUsedGlyphs()[index] && 
          glyphOffsets[index] != 
          glyphOffsets[index + 1]) {
        CompositeGlyph glyph = glyphEntries[index];
        // Ids that share one CompositeGlyph reuse the location of its first copy instead of
        // writing the bytes again.
        if (offsetMap.containsKey(glyph)) {
          stream.getGlyphLocations()[index] = 
            ((Integer)offsetMap.get(glyph)).intValue();
          if (resources != null)
            continue; 
        } 
        
        // Locations are measured from the start of this table in the stream.
        int offset = stream.getPosition() - 
          startOffset;
        stream.getGlyphLocations()[index] = offset;
        offsetMap.put(glyph, new Integer(offset));
        stream.write(super.getTableData(), 
            glyph.getGlyphOffset(), 
            glyph.getRelativeOffset());
      } 
      if (resources == null) {
        break;
      }
    } 
    
    stream.setGlyphDataLength(stream.getPosition() - startOffset);
    // A negative final location is replaced by the total copied length, which then marks the end
    // of the last glyph.
    if (stream.getGlyphLocations()[(stream.getGlyphLocations().length - 1)] < 0) 
      stream.getGlyphLocations()[(stream.getGlyphLocations().length - 
                  1)] = stream.getGlyphDataLength();
    
    stream.setTableEntry(7, startOffset, stream.getGlyphDataLength());
  }

  /**
   * For each recorded compound glyph whose own index is flagged in glyphIds, passes that same
   * array to its markUsed.
   */
  public void setCompositeGlyphUsage(boolean[] glyphIds) {
    Resource[] resources;
    resources = GlyphStream.getResources();
    int index = 0;
    
    while (index < compositeCount) {
      if (glyphIds[glyphEntries[compositeIndices[index]].
                    getGlyphIndex()])
        glyphEntries[compositeIndices[index]].markUsed(glyphIds);
      index++;
      if (resources == null) break;
    } 
  }
  
}
