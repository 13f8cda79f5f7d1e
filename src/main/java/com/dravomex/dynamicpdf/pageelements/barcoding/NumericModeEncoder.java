/*
 * Builds a QR numeric-mode segment from ASCII digits. The segment holds an optional FNC1
 * indicator, mode indicator 1 and a character count whose width grows with the version, followed
 * by the digits packed three to a field. The inherited appendBits and toCodewords then turn the
 * parallel value and bit-length arrays into codewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;

class NumericModeEncoder extends QrSegmentEncoder {
   NumericModeEncoder(int version, QrCodeFnc1 fnc1) {
      super(version, fnc1);
   }

   short[] encodeNumeric(byte[] data, int version) {
      int index = 0;
      Resource[] resources = BarCode.getResources();
      int length = data.length;
      int countBits;
      // Count width is 10 bits up to version 8, 12 bits from 9 to 25 and 14 bits above.
      if (version <= 8 && resources != null) {
         countBits = 10;
      } else if (version >= 9 && version <= 25) {
         countBits = 12;
         if (resources == null) {
            countBits = 14;
         }
      } else {
         countBits = 14;
      }

      int size;
      // Mode and count take two slots, each full group of three digits takes one, and a leftover
      // group takes one more; 7 digits give 7 / 3 + 3 = 5 slots, while 6 digits give 6 / 3 + 2 =
      // 4.
      if (length % 3 == 0) {
         size = length / 3 + 2;
         if (resources == null) {
            size = length / 3 + 3;
         }
      } else {
         size = length / 3 + 3;
      }

      byte[] bitLengths;
      int position;
      int[] values;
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
      values[position] = 1;
      bitLengths[position] = 4;
      ++position;
      values[position] = length;
      bitLengths[position] = (byte)countBits;
      int output = position + 1;

      // digits are packed in groups of three: 4, 7 and 10 bits
      while (index < length) {
         // Each input byte must be an ASCII digit, since 48 is subtracted. Tracing 1, 2, 3: index
         // 0 stores 1 in 4 bits, index 1 makes 12 in 7 bits, and index 2 makes 123 in 10 bits and
         // moves to the next field unless it was the last digit. A trailing group of one or two
         // digits therefore keeps 4 or 7 bits.
         digit: {
            if (index % 3 == 0) {
               values[output] = data[index] - 48;
               bitLengths[output] = 4;
               if (resources != null) {
                  break digit;
               }
            }

            values[output] = values[output] * 10 + (data[index] - 48);
            if (index % 3 == 1) {
               bitLengths[output] = 7;
               if (resources != null) {
                  break digit;
               }
            }

            bitLengths[output] = 10;
            if (index < length - 1) {
               ++output;
            }
         }

         ++index;
         if (resources == null) {
            break;
         }
      }

      return super.toCodewords(super.appendBits(values, bitLengths));
   }
}
