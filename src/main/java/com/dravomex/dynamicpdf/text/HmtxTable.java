/*
 * Converts each glyph's advance width to 1000 units per em, indexed by glyph id; getGlyphWidths
 * and getAdvances return the same array. Glyphs at or beyond numberOfHMetrics take the last stored
 * advance, and draw copies the raw table into slot 2.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;

public class HmtxTable extends TrueTypeTable {
  
  private short[] glyphWidths;
  private short unitsPerEm;
  private short lastAdvanceWidth;
  private int numberOfHMetrics;
 
  public HmtxTable(int numGlyphs, short unitsPerEm, int numberOfHMetrics, 
      ByteSource src, byte[] data, int fileOffset) {
    
    super(src, data, fileOffset);
    this.unitsPerEm = unitsPerEm;
    this.numberOfHMetrics = numberOfHMetrics;
    Resource[] resources;
    resources = GlyphStream.getResources();
    // Must be set before the loop, since computeWidth returns it for every index at or past
    // numberOfHMetrics. Here the index numberOfHMetrics - 1 lies below that bound, so the value is
    // read from the data.
    this.lastAdvanceWidth = 
      computeWidth(numberOfHMetrics - 1);
    glyphWidths = new short[numGlyphs];
    
    for (int index = 0; index < numGlyphs; index++) {
      glyphWidths[index] = computeWidth(index);
      if (resources == null) break;
    } 
  }
  
  /**
   * Each metric record is 4 bytes with the advance first, hence index * 4. Integer division
   * rounds: 1229 units at 2048 per em give (1229000 + 1024) / 2048 = 600.
   */
  private short computeWidth(int index) {
    return (index >= numberOfHMetrics) ? 
        lastAdvanceWidth : 
        (short)(
            (readUnsignedShort(index * 4) * 1000 + 
                unitsPerEm / 2) / 
                unitsPerEm);
  }
  
  public void draw(GlyphStream stream) {
    stream.startTable();
    stream.setTableLength(2, super.getTableData().length);
    stream.write(super.getTableData());
  }
  
  public short[] getGlyphWidths() { return glyphWidths; }

  /**
   * Gets the advance width of each glyph (indexed by glyph id), in 1/1000 em.
   */
  public short[] getAdvances() { return glyphWidths; }

}
