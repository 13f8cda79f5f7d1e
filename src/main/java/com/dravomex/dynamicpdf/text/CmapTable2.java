/*
 * Parses the header of a font's character-map table: the version at byte 0 and the subtable count
 * at byte 2. It then builds one GlyphData per subtable, giving each this table, the glyph count
 * and one shared offset holder.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;

public class CmapTable2 extends TrueTypeTable {
  
  private int version;
  private int subtableCount;
  GlyphData[] subtables;
 
  public CmapTable2(ByteSource src, byte[] data, int fileOffset, int numGlyphs) {
    
    super(src, data, fileOffset);
    this.version = readUnsignedShort(0);
    Resource[] resources;
    resources = GlyphStream.getResources();
    this.subtableCount = readUnsignedShort(2);
    if (subtableCount > 0) {
      subtables = 
        new GlyphData[subtableCount];
      // Starts at byte 4, just past the two 16-bit header fields; the same holder object is passed
      // to every GlyphData constructor.
      IntHolder tableOffset = 
        new IntHolder(4);
      for (int index = 0; index < subtableCount; index++) {
        subtables[index] = new GlyphData(this, 
            numGlyphs, tableOffset);
        if (resources == null) break;
      } 
    } 
  }
  
  /**
   * Returns null when the table declares no subtables, because the array is allocated only for a
   * positive count.
   */
  public GlyphData[] getSubtables() { return subtables; }
  
}
