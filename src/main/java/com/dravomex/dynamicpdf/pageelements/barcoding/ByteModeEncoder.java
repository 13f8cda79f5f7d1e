/*
 * Builds a QR byte-mode segment as parallel value and bit-length arrays: an optional FNC1
 * indicator, mode indicator 4, a character count, then one 8-bit field per input byte. The
 * inherited appendBits joins the fields into a bit stream and toCodewords cuts that stream into
 * codewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;

class ByteModeEncoder extends QrSegmentEncoder {

   ByteModeEncoder (int version, QrCodeFnc1 fnc1) {
      super(version, fnc1);
   }

   short[] encodeByteMode(byte[] data, int version) {
      int index = 0;
      // state flag consulted by the branch and loop guards below
      Resource[] resources = BarCode.getResources();
      int length = data.length;
      // Character count field is 8 bits for version values below 9 (VERSION1 is 0, so versions 1
      // to 9) and 16 bits otherwise.
      int countBits = version < 9 && resources != null ? 8 : 16;
      // Two slots cover the mode indicator and the count, with one more per byte, and each FNC1
      // indicator adds one; 3 bytes under GS1 give 3 + 2 + 1 = 6 slots.
      int size = length + 2;
      byte[] bitLengths;
      int position;
      int[] values;
      // GS1 writes indicator 5 in slot 0 and skips the industry check; industry writes 9 at slot
      // 0; with no FNC1 the arrays are only allocated.
      header: {
         if (fnc1 == QrCodeFnc1.GS1) {
            ++size;
            values = new int[size];
            bitLengths = new byte[size];
            values[0] = 5;
            bitLengths[0] = 4;
            position = 1;
            if (resources != null) {
               break header;
            }
         } else {
            position = 0;
         }

         if (fnc1 == QrCodeFnc1.INDUSTRY) {
            ++size;
            values = new int[size];
            bitLengths = new byte[size];
            values[position] = 9;
            bitLengths[position] = 4;
            ++position;
            if (resources == null) {
               values = new int[size];
               bitLengths = new byte[size];
            }
         } else {
            values = new int[size];
            bitLengths = new byte[size];
         }
      }

      // mode indicator and character count
      values[position] = 4;
      bitLengths[position] = 4;
      ++position;
      values[position] = length;
      bitLengths[position] = (byte)countBits;
      int dataStart = position + 1;

      while (index < length) {
         values[index + dataStart] = data[index];
         bitLengths[index + dataStart] = 8;
         ++index;
         if (resources == null) {
            break;
         }
      }

      return super.toCodewords(super.appendBits(values, bitLengths));
   }
}
