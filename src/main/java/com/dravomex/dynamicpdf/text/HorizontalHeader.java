/*
 * Reads the ascender, descender, line gap and number of horizontal metrics from a font table. The
 * first three are scaled to thousandths of an em using the head table's unitsPerEm, and the table
 * is written unchanged as entry 1.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/** @exclude */
class HorizontalHeader extends FontTable {
  private short ascender;
  private short descender;
  private short lineGap;
  private int numberOfHMetrics;
  

  HorizontalHeader(short unitsPerEm, ByteSource input, byte[] tableDirectory, int offset) {
    super(input, tableDirectory, offset);
    // For example, with 1000 units, 800 gives (800000+500)/1000 = 800.5, truncated to 800; the
    // descender and line gap subtract the half unit instead of adding it.
    ascender = (short)(((readShort(4) * 1000.0f + unitsPerEm / 2) / unitsPerEm));
    descender = (short)(((readShort(6) * 1000.0f - unitsPerEm / 2) / unitsPerEm));
    lineGap = (short)(((readShort(8) * 1000.0f - unitsPerEm / 2) / unitsPerEm));
    numberOfHMetrics = super.readUInt16(34);
  }

  void writeTo(ContentStream stream) {
    stream.alignPosition();
    stream.addEntry(1, super.getTableData().length);
    stream.append(super.getTableData());
  }

  short getAscender() {
    return ascender;
  }

  short getDescender() {
    return descender;
  }

  short getLineGap() {
    return lineGap;
  }

  int getNumberOfHMetrics() {
    return numberOfHMetrics;
  }
}
