/*
 * Reads units per em, the bounding box and the loca format flag from a font table at construction.
 * It writes the table unchanged as entry 0 of a ContentStream.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/** @exclude */
public class HeadTable2 extends FontTable {
  private short unitsPerEm;
  private short xMin;
  private short yMin;
  private short xMax;
  private short yMax;
  private boolean longLocaFormat = true;


  HeadTable2(ByteSource input, byte[] tableDirectory, int offset) {
    super(input, tableDirectory, offset);
    unitsPerEm = (short)super.readUInt16( 12 + 6 );
    // Scales font units to thousandths of an em, moving minimums down and maximums up by half a
    // unit; for example, with 2048 units, -200 gives (-200000-1024)/2048 = -98.16, stored as -98.
    xMin = (short)(((readShort(22 + 14) * 1000.0f - unitsPerEm / 2) / unitsPerEm));
    yMin = (short)(((readShort(22 + 16) * 1000.0f - unitsPerEm / 2) / unitsPerEm));
    xMax = (short)(((readShort(22 + 18) * 1000.0f + unitsPerEm / 2) / unitsPerEm));
    yMax = (short)(((readShort(22 + 20) * 1000.0f + unitsPerEm / 2) / unitsPerEm));

    // A zero at offset 50 selects the short format; any other value keeps the long one.
    if (super.readUInt16( 12 + 38 ) == 0) {
      longLocaFormat = false;
    }
  }

  void writeTo(ContentStream stream) {
    stream.alignPosition();
    stream.addEntry(0, super.getTableData().length);
    stream.append(super.getTableData());
  }

  short getUnitsPerEm() {
    return unitsPerEm;
  }

  public short getXMin() {
    return xMin;
  }

  public short getYMin() {
    return yMin;
  }

  public short getXMax() {
    return xMax;
  }

  public short getYMax() {
    return yMax;
  }


  boolean isLongLocaFormat() {
    return longLocaFormat;
  }

}
