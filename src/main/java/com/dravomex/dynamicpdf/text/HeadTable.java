/*
 * Reads the font header: units per em, the glyph bounding box scaled to 1000 units per em, and the
 * location offset format. draw copies the raw table unchanged into the subset stream and records
 * its length in slot 0.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteSource;

public class HeadTable extends TrueTypeTable {
  
  private boolean longIndexOffsets = true;
  private short unitsPerEm;
  private short boundingBoxLeft;
  private short boundingBoxBottom;
  private short boundingBoxRight;
  private short boundingBoxTop;

  public HeadTable(ByteSource src, byte[] data, int fileOffset) {
    super(src, data, fileOffset);
    Resource[] resources;
    resources = GlyphStream.getResources();
    this.unitsPerEm = (short)readUnsignedShort(18);
    // Scales to 1000 units per em. Right and top add half a unit before the truncating cast, and
    // left and bottom subtract it, so values round away from zero. At 2048 per em, xMin -100 gives
    // (-100000 - 1024) / 2048 = -49.3, cast to -49, and xMax 2000 gives 977.06, cast to 977.
    this.boundingBoxLeft = (short)(
        ((float)readShort(36) * 1000.0F - 
            (float)(unitsPerEm / 2)) / 
            (float)unitsPerEm);
    this.boundingBoxBottom = (short)(
        ((float)readShort(38) * 1000.0F - 
            (float)(unitsPerEm / 2)) / 
            (float)unitsPerEm);
    this.boundingBoxRight = (short)(
        ((float)readShort(40) * 1000.0F + 
            (float)(unitsPerEm / 2)) / 
            (float)unitsPerEm);
    this.boundingBoxTop = (short)(((float)
        readShort(42) * 1000.0F + 
        (float)(unitsPerEm / 2)) / 
        (float)unitsPerEm);
    
    // A zero at byte 50 selects short location offsets; any other value keeps the long default.
    if (readUnsignedShort(50) == 0) longIndexOffsets = false;
    
    if (resources == null) Resource.setMode(Resource.getMode() + 1);
  }
  
  public void draw(GlyphStream stream) {
    stream.startTable();
    stream.setTableLength(0, super.getTableData().length);
    stream.write(super.getTableData());
  }

  public short getBoundingBoxBottom() { return boundingBoxBottom; }
  
  public short getBoundingBoxLeft() { return boundingBoxLeft; }
  
  public short getBoundingBoxRight() { return boundingBoxRight; }
  
  public short getBoundingBoxTop() { return boundingBoxTop; }
  
  public boolean getLongIndexOffsets() { return longIndexOffsets; }
  
  public short getUnitsPerEm() { return unitsPerEm; }

}
