/*
 * Encodes Shift JIS text as a QR kanji-mode segment. encodeKanji joins each lead byte above 128
 * with its follower into a 16-bit code through bytesToBits and bitsToValue. toKanjiValues rebases
 * each code, splits it into high and low bytes through expandToBits16 and packBytes, and
 * compresses it to 13 bits. The values are laid out after an optional FNC1 indicator, mode
 * indicator 8 and a version-sized count, and the inherited appendBits and toCodewords turn the
 * value and bit-length arrays into codewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Resource;

class KanjiModeEncoder extends QrSegmentEncoder {
   KanjiModeEncoder(int version, QrCodeFnc1 fnc1) {
      super(version, fnc1);
   }

   /**
    * Expands each byte into 8 bits, most significant first, reading the byte as unsigned.
    */
   private short[] bytesToBits(byte[] bytes) {
      Resource[] resources = BarCode.getResources();
      short[] bits = new short[bytes.length * 8];
      int byteIndex = 0;
      int bitIndex = 0;

      while (byteIndex < bytes.length) {
         short value = (short)(bytes[byteIndex] & 0xFF);
         short[] byteBits = new short[8];
         int bitPosition = 8;

         // Bits fill from the right, so a byte of 5 becomes 00000101 and a zero byte stays all
         // zeros.
         while (value > 0) {
            short bit = (short)(value % 2);
            --bitPosition;
            byteBits[bitPosition] = bit;
            value /= 2;
            if (resources == null) {
               break;
            }
         }

         int copyIndex = 0;
         while (copyIndex < 8) {
            bits[bitIndex] = byteBits[copyIndex];
            ++bitIndex;
            ++copyIndex;
            if (resources == null) {
               break;
            }
         }

         ++byteIndex;
         if (resources == null) {
            return bits;
         }
      }

      return bits;
   }

   /**
    * Maps each 16-bit Shift JIS code to its 13-bit kanji value. Codes from 33088 to 40956 (0x8140
    * to 0x9FFC) lose 0x8140, codes from 57408 to 60351 (0xE040 to 0xEBBF) lose 49472 (0xC140), and
    * any other code passes through. Example: 0x935F minus 0x8140 is 0x121F, whose high byte 18 and
    * low byte 31 give 18 * 192 + 31 = 3487.
    */
   private int[] toKanjiValues(int[] input) {
      int packedIndex = 0;
      int[] shifted = new int[input.length];
      Resource[] resources = BarCode.getResources();
      int inputIndex = 0;

      while (inputIndex < input.length) {
         shift: {
            if (input[inputIndex] >= 33088 && input[inputIndex] <= 40956) {
               shifted[inputIndex] = input[inputIndex] - 33088;
               if (resources != null) {
                  break shift;
               }
            }

            if (input[inputIndex] >= 57408 && input[inputIndex] <= 60351) {
               shifted[inputIndex] = input[inputIndex] - 49472;
               if (resources == null) {
                  shifted[inputIndex] = input[inputIndex];
               }
            } else {
               shifted[inputIndex] = input[inputIndex];
            }
         }

         ++inputIndex;
         if (resources == null) {
            break;
         }
      }

      // Expanding to 16 bits and then packing into bytes yields two entries per code, high byte
      // first, so the loop below reads them in pairs.
      int[] packed = this.packBytes(this.expandToBits16(shifted));
      int[] result = new int[input.length];
      int resultIndex = 0;
      int highPart = 0;

      // combine each pair of bytes as high * 0xC0 + low
      while (packedIndex < packed.length) {
         if (packedIndex % 2 == 0) {
            highPart = packed[packedIndex] * 192;
            if (resources == null) {
               result[resultIndex] = packed[packedIndex] + highPart;
               ++resultIndex;
            }
         } else {
            result[resultIndex] = packed[packedIndex] + highPart;
            ++resultIndex;
         }

         ++packedIndex;
         if (resources == null) {
            break;
         }
      }

      return result;
   }

   /**
    * Reads the bit array eight bits at a time, most significant first, into one value per group;
    * bits past the last full group are dropped. Example: 00010010 becomes 18.
    */
   private int[] packBytes(short[] expandedBits) {
      int[] values = new int[expandedBits.length / 8];
      int valueIndex = 0;
      int bitIndex = 0;
      Resource[] resources = BarCode.getResources();
      int count = 0;

      while (count < expandedBits.length / 8) {
         int power = 7;
         int current = bitIndex;

         while (true) {
            if (power < 0) {
               bitIndex = current;
               break;
            }

            double value = values[valueIndex];
            bitIndex = current + 1;
            values[valueIndex] = (int)(value + expandedBits[current] * Math.pow(2.0, power));
            --power;
            if (resources == null) {
               break;
            }

            current = bitIndex;
         }

         ++valueIndex;
         ++count;
         if (resources == null) {
            return values;
         }
      }

      return values;
   }

   /**
    * Uses the same scheme as bytesToBits but with 16 bits per value; the cast to short keeps the
    * low 16 bits of each value.
    */
   private short[] expandToBits16(int[] values) {
      Resource[] resources = BarCode.getResources();
      short[] bits = new short[values.length * 16];
      int valueIndex = 0;
      int bitIndex = 0;

      while (valueIndex < values.length) {
         short value = (short)values[valueIndex];
         short[] valueBits = new short[16];
         int bitPosition = 16;

         while (value > 0) {
            short bit = (short)(value % 2);
            --bitPosition;
            valueBits[bitPosition] = bit;
            value /= 2;
            if (resources == null) {
               break;
            }
         }

         int copyIndex = 0;
         while (copyIndex < 16) {
            bits[bitIndex] = valueBits[copyIndex];
            ++bitIndex;
            ++copyIndex;
            if (resources == null) {
               break;
            }
         }

         ++valueIndex;
         if (resources == null) {
            return bits;
         }
      }

      return bits;
   }

   /**
    * Weights each bit of a 16-bit group from 2^15 down to 1 and adds it to one running value, so
    * two groups would be summed rather than joined. encodeKanji passes exactly 16 bits from a byte
    * pair, and fewer than 16 bits give 0.
    */
   int bitsToValue(short[] bits) {
      int value = 0;
      Resource[] resources = BarCode.getResources();
      int bitIndex = 0;
      int count = 0;

      while (count < bits.length / 16) {
         int power = 15;
         int current = bitIndex;

         while (true) {
            if (power < 0) {
               bitIndex = current;
               break;
            }

            bitIndex = current + 1;
            value = (int)(value + bits[current] * Math.pow(2.0, power));
            --power;
            if (resources == null) {
               break;
            }

            current = bitIndex;
         }

         ++count;
         if (resources == null) {
            return value;
         }
      }

      return value;
   }

   /**
    * kanjiCharCount sizes the code array and becomes the character count. It must be at least the
    * number of codes the loop below produces: one per lead byte with its follower, plus one per
    * other byte.
    */
   short[] encodeKanji(byte[] bytes, int version, int kanjiCharCount) {
      int[] codes = new int[kanjiCharCount];
      Resource[] resources = BarCode.getResources();
      int codeIndex = 0;
      int byteIndex = 0;

      while (byteIndex < bytes.length) {
         byte[] pair = new byte[2];
         // A lead byte compares above 128 when read as unsigned; otherwise each byte becomes its
         // own code.
         if ((bytes[byteIndex] & 0xFF) > 128) {
            pair[0] = bytes[byteIndex];
            ++byteIndex;
            // Input must not end on a lead byte, since its follower is read at the next index.
            pair[1] = bytes[byteIndex];
            // The pair is read as one big-endian 16-bit code, so bytes 0x93 and 0x5F give 0x935F.
            codes[codeIndex] = this.bitsToValue(this.bytesToBits(pair));
            ++codeIndex;
            if (resources == null) {
               codes[codeIndex] = bytes[byteIndex];
               ++codeIndex;
            }
         } else {
            codes[codeIndex] = bytes[byteIndex];
            ++codeIndex;
         }

         ++byteIndex;
         if (resources == null) {
            break;
         }
      }

      int[] kanjiValues = this.toKanjiValues(codes);
      int position = 0;
      int length = kanjiValues.length;
      int countBits;
      countBitsSet: {
         // Count width follows the version: 8 bits up to 8, 10 bits from 9 to 25 and 12 bits
         // above, on the same version numbering as the byte encoder.
         if (version <= 8) {
            countBits = 8;
            if (resources != null) {
               break countBitsSet;
            }
         }

         if (version >= 9 && version <= 25) {
            countBits = 10;
            if (resources == null) {
               countBits = 12;
            }
         } else {
            countBits = 12;
         }
      }

      int size = length + 2;
      byte[] bitLengths;
      int[] values;
      // GS1 writes indicator 5 in slot 0 and skips the industry check; industry writes 9 at slot
      // 0; otherwise the arrays are only allocated and position stays 0.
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
      values[position] = 8;
      bitLengths[position] = 4;
      ++position;
      values[position] = length;
      bitLengths[position] = (byte)countBits;
      int output = position + 1;
      int valueIndex = 0;

      while (valueIndex < length) {
         values[output] = kanjiValues[valueIndex];
         // The largest value, from 0xEBBF, is 42 * 192 + 127 = 8191, which just fits in 13 bits.
         bitLengths[output] = 13;
         ++output;
         ++valueIndex;
         if (resources == null) {
            break;
         }
      }

      return super.toCodewords(super.appendBits(values, bitLengths));
   }
}
