/*
 * Reads the horizontal header: ascent, descent and line gap, scaled to 1000 units per em with the
 * unitsPerEm taken from the head table, plus the count of full metric records. draw copies the raw
 * table into the stream and records its length in slot 1.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

public class HheaTable extends TrueTypeTable {
  
  private short ascent;
  private short descent;
  private short lineGap;
  private int numberOfHMetrics;
 
  public HheaTable(short unitsPerEm, ByteSource src, byte[] data, 
      int fileOffset) {
    
    super(src, data, fileOffset);
    // Half a unit is added before the truncating cast; at 2048 per em an ascent of 1802 gives
    // (1802000 + 1024) / 2048 = 880.4, cast to 880.
    this.ascent = (short)((
        ((float)readShort(4) * (float)1000) + 
        (float)(unitsPerEm / 2)) / 
         
        (float)unitsPerEm);
    
    // Half a unit is subtracted here instead, so a negative descent rounds away from zero.
    this.descent = (short)((
        ((float)readShort(6) * (float)1000) - 
        (float)(unitsPerEm / 2)) / 
         
        (float)unitsPerEm);
    
    this.lineGap = (short)((
        ((float)readShort(8) * (float)1000) - 
        (float)(unitsPerEm / 2)) / 
        
        (float)unitsPerEm);
    
    // This is the count that HmtxTable takes as its numberOfHMetrics argument.
    this.numberOfHMetrics = readUnsignedShort(34);
  }
  
  public void draw(GlyphStream stream) {
    stream.startTable();
    stream.setTableLength(1, super.getTableData().length);
    stream.write(super.getTableData());
  }
  
  public short getAscent() { return ascent; }
  
  public short getDescent() { return descent; }
  
  public short getLineGap() { return lineGap; }
  
  public int getNumberOfHMetrics() { return numberOfHMetrics; }

}
