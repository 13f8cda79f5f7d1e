/*
 * Turns ASCII text bytes into PDF417 text-compaction codewords. categorize tags each byte with the
 * text sub-modes it belongs to (upper, lower, mixed, punctuation) and its value there. encodeAll
 * and encodeLimited walk the bytes while tracking a current mode, writing either the value alone
 * or switch values 25–29 followed by the value. They then fold each pair of values v1, v2 into one
 * codeword v1*30+v2. encode encodes a whole array, while encodeWithLimit and encodeFromSource stop
 * at a codeword limit, leave the index of the first unencoded byte in position and write it back
 * to the CodewordEncoder as its offset.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

/**
 * An instance holds a read cursor and, when built with a CodewordEncoder, the source it reads and
 * updates; encode never reads state, while encodeFromSource and encodeWithLimit call methods on
 * it.
 */
class Pdf417Compactor {
   /**
    * Mode flags sit above bit 16 so one int holds both the set of sub-modes a character belongs to
    * and its value in the low byte; categorize and the encoders use these same numbers as
    * literals.
    */
   private static final int UPPER_FLAG = 65536;
   private static final int LOWER_FLAG = 131072;
   private static final int MIXED_FLAG = 262144;
   private static final int PUNCT_FLAG = 524288;
   private static final int OTHER_FLAG = 1048576;
   /**
    * Written at an even slot before a raw byte value; being at least 30, the pairing step copies
    * it and the byte after it as separate codewords instead of combining them.
    */
   private static final int BYTE_SHIFT = 913;
   private static final int PAD_CODEWORD = 26;
   /**
    * The encoders size their work arrays as four times this, 7400 entries.
    */
   private static final int MAX_CODEWORDS = 1850;
   /**
    * Filled by the static initializer; index 2 is the text of the exception thrown for bytes
    * outside the accepted range.
    */
   private static final String[] messages;
   /**
    * A character's index in this string is its mixed-mode value, e.g. '0' is 0 and '&' is 10.
    */
   private static String mixedChars;
   /**
    * A character's index in this string is its punctuation-mode value, e.g. ';' is 0 and '!' is
    * 10.
    */
   private static String punctChars;
   /**
    * Cursor into the input shared by encodeLimited and its callers; after a limited encode it
    * marks the first byte not yet encoded.
    */
   private int position = 0;
   /**
    * Supplies input bytes, codeword limit and start offset, and receives the resume offset and
    * remaining count.
    */
   private CodewordEncoder state;

   /**
    * Leaves state null, so of the public entry points only encode, which never reads state, fits
    * this form.
    */
   Pdf417Compactor() {
   }

   Pdf417Compactor(CodewordEncoder state) {
      this.state = state;
   }

   /**
    * XORs each character in place with the seed and a key that cycles every seven positions, then
    * returns the interned string; the array passed in is overwritten.
    */
   private static String decrypt(int seed, char[] data) {
      int i = 0;

      for(int length = data.length; length > i; ++i) {
         char c = data[i];

         int index;
         switch(i % 7) {
         case 0:
            index = 79;
            break;
         case 1:
            index = 133;
            break;
         case 2:
            index = 31;
            break;
         case 3:
            index = 69;
            break;
         case 4:
            index = 108;
            break;
         case 5:
            index = 91;
            break;
         default:
            index = 82;
         }

         data[i] = (char)(c ^ seed ^ index);
      }

      return (new String(data)).intern();
   }

   /**
    * A one-character input has that character XORed with 82 before it is returned; longer inputs
    * come back unchanged.
    */
   private static char[] toCharArray(String input) {
      char[] result = input.toCharArray();
      if (result.length < 2) {
         result[0] = (char)(result[0] ^ 82);
      }

      return result;
   }

   /**
    * 25 is written only from mixed mode or right after a mixed latch, where it switches to
    * punctuation mode.
    */
   private int upperLatch() {
      return 25;
   }

   // Returns the mode flags of the character in the upper bits and its value in the low byte.
   private int categorize(byte[] data, int pos) throws GeneratorException {
      int result;
      // Past the end the result is 0, which has no flag set, so the encoders' look-ahead tests
      // fail near the end of input.
      if (pos >= data.length) {
         result = 0;
      } else {
         // The mask turns a signed byte into 0–255 before the range checks.
         char cur = (char)(data[pos] & 255);
         if (cur >= 'A' && cur <= 'Z') {
            // Upper letters map to 0–25, e.g. 'C' gives 65536 + 2.
            result = cur + 65536 - 65;
         } else if (cur >= 'a' && cur <= 'z') {
            result = cur + 131072 - 97;
         } else if (cur == ' ') {
            // Space is 26 in upper, lower and mixed modes, so it carries all three flags: 458778 =
            // 65536 + 131072 + 262144 + 26.
            result = 458778;
         } else {
            int mi = mixedChars.indexOf(cur);
            int pi = punctChars.indexOf(cur);
            if (mi < 0 && pi < 0) {
               // A byte found in neither table gets OTHER_FLAG with the raw byte value, which the
               // encoders send through a byte shift.
               result = cur + 1048576;
            } else if (mi == pi) {
               // A character at the same index in both tables, e.g. ',' at 13, gets both the mixed
               // and punctuation flags (786432 = 262144 + 524288).
               result = 786432 + mi;
            } else if (mi >= 0) {
               // A character in both tables at different indexes would be given the mixed flag
               // only.
               result = 262144 + mi;
            } else {
               result = 524288 + pi;
            }
         }
      }

      return result;
   }

   /**
    * 27 latches to lower from upper or mixed mode.
    */
   private int lowerLatch() {
      return 27;
   }

   /**
    * Encodes from start to the end of data, tracking the current sub-mode in result, which starts
    * as upper.
    */
   private int[] encodeAll(byte[] data, int start) throws GeneratorException {
      int[] rawResult = new int[1850 * 4];
      int result = 65536;
      int resultPos = 0;
      int codeCount = 0;
      // Each continue and break below depends on whether this array is null: non-null lets the
      // walk go on byte after byte, while null ends the loop after the first byte.
      Resource[] resources = BarCode.getResources();

      for(int pos = start; pos < data.length; ++pos) {
         int cur = this.categorize(data, pos);
         // The character exists in the current mode, so only its value is written.
         if ((cur & result) != 0) {
            ++resultPos;
            rawResult[resultPos - 1] = cur & 255;
            if (resources != null) {
               continue;
            }
         }

         // Before a byte shift, an odd count of values gets one 29 so that 913 starts a new pair;
         // in punctuation mode that 29 returns to upper, hence the mode reset.
         if ((1048576 & cur) != 0) {
            if ((resultPos & 1) != 0) {
               int diff;
               ++resultPos;
               if ((result & 524288) != 0) {
                  diff = this.punctShift();
               } else {
                  diff = this.punctLatch();
               }

               rawResult[resultPos - 1] = diff;
               if ((result & 524288) != 0) {
                  result = 65536;
               }
            }

            ++resultPos;
            rawResult[resultPos - 1] = 913;
            ++resultPos;
            rawResult[resultPos - 1] = cur & 255;
            codeCount += 2;
            if (resources != null) {
               continue;
            }
         }

         int n1;
         int n2;
         // The same numbers 25–29 mean different switches in each PDF417 text sub-mode, so the
         // sequence written depends on the mode being left.
         switch(result) {
         case 65536:
            // From upper, 27 latches to lower and 28 latches to mixed, and the new mode is kept.
            if ((cur & 131072) != 0) {
               ++resultPos;
               rawResult[resultPos - 1] = this.lowerLatch();
               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               result = 131072;
               if (resources != null) {
                  break;
               }
            }

            if ((cur & 262144) != 0) {
               ++resultPos;
               rawResult[resultPos - 1] = this.mixedLatch();
               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               result = 262144;
               if (resources != null) {
                  break;
               }
            }

            // n1 and n2 are the next two characters, or 0 past the end, so latching to punctuation
            // needs three punctuation characters in a row; otherwise a single 29 shifts for one
            // character and the mode stays upper.
            n1 = this.categorize(data, pos + 1);
            n2 = this.categorize(data, pos + 2);
            if ((n1 & n2 & 524288) != 0) {
               ++resultPos;
               rawResult[resultPos - 1] = this.mixedLatch();
               ++resultPos;
               rawResult[resultPos - 1] = this.upperLatch();
               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               result = 524288;
               if (resources != null) {
                  break;
               }
            }

            ++resultPos;
            rawResult[resultPos - 1] = this.punctLatch();
            ++resultPos;
            rawResult[resultPos - 1] = cur & 255;
            if (resources != null) {
               break;
            }
         case 131072:
            // From lower, an upper character followed by two more goes 28 then 28, through mixed
            // into upper as a latch; a lone one gets 27, which in lower shifts a single character.
            if ((cur & 65536) != 0) {
               n1 = this.categorize(data, pos + 1);
               n2 = this.categorize(data, pos + 2);
               if ((n1 & n2 & 65536) != 0) {
                  ++resultPos;
                  rawResult[resultPos - 1] = this.mixedLatch();
                  ++resultPos;
                  rawResult[resultPos - 1] = this.mixedShift();
                  result = 65536;
                  if (resources == null) {
                     ++resultPos;
                     rawResult[resultPos - 1] = this.lowerShift();
                  }
               } else {
                  ++resultPos;
                  rawResult[resultPos - 1] = this.lowerShift();
               }

               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               if (resources != null) {
                  break;
               }
            }

            // From lower, 28 latches to mixed; a run of three punctuation characters goes 28 then
            // 25 into punctuation, and anything else is a single 29 shift.
            if ((cur & 262144) != 0) {
               ++resultPos;
               rawResult[resultPos - 1] = this.mixedLatch();
               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               result = 262144;
               if (resources != null) {
                  break;
               }
            }

            n1 = this.categorize(data, pos + 1);
            n2 = this.categorize(data, pos + 2);
            if ((n1 & n2 & 524288) != 0) {
               ++resultPos;
               rawResult[resultPos - 1] = this.mixedLatch();
               ++resultPos;
               rawResult[resultPos - 1] = this.upperLatch();
               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               result = 524288;
               if (resources != null) {
                  break;
               }
            }

            ++resultPos;
            rawResult[resultPos - 1] = this.punctLatch();
            ++resultPos;
            rawResult[resultPos - 1] = cur & 255;
            if (resources != null) {
               break;
            }
         case 262144:
            // From mixed, 27 latches to lower, 28 latches to upper, 25 latches punctuation for a
            // run of three, and 29 shifts one punctuation character.
            if ((cur & 131072) != 0) {
               ++resultPos;
               rawResult[resultPos - 1] = this.lowerLatch();
               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               result = 131072;
               if (resources != null) {
                  break;
               }
            }

            if ((cur & 65536) != 0) {
               ++resultPos;
               rawResult[resultPos - 1] = this.mixedShift();
               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               result = 65536;
               if (resources != null) {
                  break;
               }
            }

            n1 = this.categorize(data, pos + 1);
            n2 = this.categorize(data, pos + 2);
            if ((n1 & n2 & 524288) != 0) {
               ++resultPos;
               rawResult[resultPos - 1] = this.upperLatch();
               ++resultPos;
               rawResult[resultPos - 1] = cur & 255;
               result = 524288;
               if (resources != null) {
                  break;
               }
            }

            ++resultPos;
            rawResult[resultPos - 1] = this.punctLatch();
            ++resultPos;
            rawResult[resultPos - 1] = cur & 255;
            if (resources != null) {
               break;
            }
         case 524288:
            // Leave punctuation mode and handle the character again in upper mode
            ++resultPos;
            // In punctuation mode 29 is the latch back to upper; the decrement cancels the loop's
            // increment.
            rawResult[resultPos - 1] = this.punctShift();
            --pos;
            result = 65536;
         }

         if (resources == null) {
            break;
         }
      }

      // An odd count is padded with 29 so every value has a partner, e.g. [7, 27, 8] becomes [7,
      // 27, 8, 29].
      if ((resultPos & 1) != 0) {
         ++resultPos;
         rawResult[resultPos - 1] = this.punctLatch();
      }

      // Pairs of text values are combined into one codeword; values from 30 up are copied with their follower
      int[] intermediate = new int[resultPos / 2];
      int i = 0;
      int outPos = 0;

      while(i < resultPos) {
         int value = rawResult[i++];
         if (value >= 30) {
            intermediate[outPos++] = value;
            intermediate[outPos++] = rawResult[i++];
            if (resources != null) {
               continue;
            }
         }

         // Example: "Hi" gives values 7, 27, 8, 29 and codewords 7*30+27 = 237 and 8*30+29 = 269.
         intermediate[outPos] = rawResult[i] + value * 30;
         if (resources == null) {
            break;
         }

         ++outPos;
         ++i;
      }

      return intermediate;
   }

   /**
    * 27 in lower mode shifts one upper character.
    */
   private int lowerShift() {
      return 27;
   }

   /**
    * Same mode walk as encodeAll, but it starts at this.position and stops once stop*2 values are
    * written; each call starts again in upper mode.
    */
   private int[] encodeLimited(byte[] data, int stop) throws GeneratorException {
      int[] intermediate = new int[7400];
      int intermediatePos = 0;
      int codeCount = 0;
      // As in encodeAll, a null array ends the walk after the first byte, and a non-null one lets
      // it continue.
      Resource[] resources = BarCode.getResources();
      // Two text values per codeword, e.g. stop 2 allows 4 values.
      int maxPos = stop * 2;
      int result = 65536;

      while(this.position < data.length && intermediatePos < maxPos) {
         int cur = this.categorize(data, this.position);
         // The cursor advances only after the value is written, so a byte left out by the limit is
         // read again by the next call.
         if ((cur & result) != 0) {
            ++intermediatePos;
            intermediate[intermediatePos - 1] = cur & 255;
            if (intermediatePos > maxPos) {
               break;
            }

            ++this.position;
            if (resources != null) {
               continue;
            }
         }

         // Byte-shift path, padded to an even count as in encodeAll.
         if ((1048576 & cur) != 0) {
            if ((intermediatePos & 1) != 0) {
               int diff;
               ++intermediatePos;
               if ((result & 524288) != 0) {
                  diff = this.punctShift();
               } else {
                  diff = this.punctLatch();
               }

               intermediate[intermediatePos - 1] = diff;
               if ((result & 524288) != 0) {
                  result = 65536;
               }
            }

            ++intermediatePos;
            intermediate[intermediatePos - 1] = 913;
            ++intermediatePos;
            intermediate[intermediatePos - 1] = cur & 255;
            codeCount += 2;
            if (resources != null) {
               continue;
            }
         }

         int n1;
         int n2;
         switch(result) {
         case 65536:
            if ((cur & 131072) != 0) {
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.lowerLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               result = 131072;
               if (resources != null) {
                  break;
               }
            }

            if ((cur & 262144) != 0) {
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.mixedLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               result = 262144;
               if (resources != null) {
                  break;
               }
            }

            n1 = this.categorize(data, this.position + 1);
            n2 = this.categorize(data, this.position + 2);
            if ((n1 & n2 & 524288) != 0) {
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.mixedLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.upperLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               result = 524288;
               if (resources != null) {
                  break;
               }
            }

            ++intermediatePos;
            intermediate[intermediatePos - 1] = this.punctLatch();
            ++intermediatePos;
            intermediate[intermediatePos - 1] = cur & 255;
            if (resources != null) {
               break;
            }
         case 131072:
            if ((cur & 65536) != 0) {
               n1 = this.categorize(data, this.position + 1);
               n2 = this.categorize(data, this.position + 2);
               if ((n1 & n2 & 65536) != 0) {
                  ++intermediatePos;
                  intermediate[intermediatePos - 1] = this.mixedLatch();
                  ++intermediatePos;
                  intermediate[intermediatePos - 1] = this.mixedShift();
                  result = 65536;
                  if (resources == null) {
                     ++intermediatePos;
                     intermediate[intermediatePos - 1] = this.lowerShift();
                  }
               } else {
                  ++intermediatePos;
                  intermediate[intermediatePos - 1] = this.lowerShift();
               }

               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               if (resources != null) {
                  break;
               }
            }

            if ((cur & 262144) != 0) {
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.mixedLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               result = 262144;
               if (resources != null) {
                  break;
               }
            }

            n1 = this.categorize(data, this.position + 1);
            n2 = this.categorize(data, this.position + 2);
            if ((n1 & n2 & 524288) != 0) {
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.mixedLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.upperLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               result = 524288;
               if (resources != null) {
                  break;
               }
            }

            ++intermediatePos;
            intermediate[intermediatePos - 1] = this.punctLatch();
            ++intermediatePos;
            intermediate[intermediatePos - 1] = cur & 255;
            if (resources != null) {
               break;
            }
         case 262144:
            if ((cur & 131072) != 0) {
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.lowerLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               result = 131072;
               if (resources != null) {
                  break;
               }
            }

            if ((cur & 65536) != 0) {
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.mixedShift();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               result = 65536;
               if (resources != null) {
                  break;
               }
            }

            n1 = this.categorize(data, this.position + 1);
            n2 = this.categorize(data, this.position + 2);
            if ((n1 & n2 & 524288) != 0) {
               ++intermediatePos;
               intermediate[intermediatePos - 1] = this.upperLatch();
               ++intermediatePos;
               intermediate[intermediatePos - 1] = cur & 255;
               result = 524288;
               if (resources != null) {
                  break;
               }
            }

            ++intermediatePos;
            intermediate[intermediatePos - 1] = this.punctLatch();
            ++intermediatePos;
            intermediate[intermediatePos - 1] = cur & 255;
            if (resources != null) {
               break;
            }
         case 524288:
            // Leave punctuation mode and handle the character again in upper mode
            ++intermediatePos;
            intermediate[intermediatePos - 1] = this.punctShift();
            // The cursor steps back only when the shift fit, so with the increment below the same
            // byte is tried again in upper mode.
            if (intermediatePos <= maxPos) {
               --this.position;
            }

            result = 65536;
         }

         // The cursor passes a byte only when its entries fit under maxPos; if a switch sequence
         // runs past the limit, the byte stays for the next call.
         if (intermediatePos <= maxPos) {
            ++this.position;
            if (resources == null) {
               break;
            }
         }
      }

      if ((intermediatePos & 1) != 0) {
         ++intermediatePos;
         intermediate[intermediatePos - 1] = this.punctLatch();
      }

      int[] codewords;
      // When the limit is reached the output is cut to exactly stop codewords, dropping values
      // past maxPos; e.g. stop 2 on "ABCDE" writes 0, 1, 2, 3, returns [1, 63] and leaves position
      // at 4, on 'E'.
      if (intermediatePos < maxPos) {
         codewords = new int[intermediatePos / 2];
      } else {
         intermediatePos = maxPos;
         codewords = new int[stop];
      }

      // Pairs of text values are combined into one codeword; values from 30 up are copied with their follower
      int i = 0;
      int resultPos = 0;

      while(i < intermediatePos) {
         int value = intermediate[i++];
         if (value >= 30) {
            codewords[resultPos++] = value;
            codewords[resultPos++] = intermediate[i++];
            if (resources != null) {
               continue;
            }
         }

         codewords[resultPos] = intermediate[i] + value * 30;
         if (resources == null) {
            break;
         }

         ++resultPos;
         ++i;
      }

      return codewords;
   }

   /**
    * 28 latches to mixed from upper or lower mode.
    */
   private int mixedLatch() {
      return 28;
   }

   /**
    * Also 28; written after a mixed latch, where 28 latches to upper, and from mixed mode for an
    * upper character.
    */
   private int mixedShift() {
      return 28;
   }

   /**
    * 29 shifts one punctuation character from upper, lower or mixed mode, and it is the pad value
    * for an odd count.
    */
   private int punctLatch() {
      return 29;
   }

   /**
    * 29 in punctuation mode, where it returns to upper.
    */
   private int punctShift() {
      return 29;
   }

   /**
    * Reads the input, codeword limit and start offset from state and encodes up to the limit from
    * that offset. It stores the new offset so a later call continues after the last encoded byte.
    */
   int[] encodeFromSource() throws GeneratorException {
      byte[] rawInput = this.state.getData();
      Resource[] resources = BarCode.getResources();
      int maxcodes = this.state.getLimit();
      int start = this.state.getOffset();

      for(int i = start; i < rawInput.length; ++i) {
         // Accepted bytes are printable ASCII 32–126, tab, LF and CR; any other byte throws a
         // GeneratorException with messages[2].
         if (rawInput[i] >= 32 && rawInput[i] <= 126 || rawInput[i] == 9 || rawInput[i] == 10 || rawInput[i] == 13) {
            if (resources == null) {
               break;
            }
         } else {
            throw new GeneratorException(messages[2]);
         }
      }

      this.position = start;
      int[] result = this.encodeLimited(rawInput, maxcodes);
      this.state.setOffset(this.position);
      return result;
   }

   /**
    * Checks bytes from index 0 with the same accepted range, then encodes the whole array with no
    * limit and never touches state.
    */
   int[] encode(byte[] data) throws GeneratorException {
      Resource[] resources = BarCode.getResources();
      int length = 0;

      while(length < data.length) {
         if (data[length] >= 32 && data[length] <= 126 || data[length] == 9 || data[length] == 10 || data[length] == 13) {
            ++length;
            if (resources != null) {
               continue;
            }
         } else {
            throw new GeneratorException(messages[2]);
         }
         break;
      }

      this.position = 0;
      return this.encodeAll(data, this.position);
   }

   /**
    * Encodes from index 0 up to limit codewords. It then stores in state the unused count and the
    * resume offset; e.g. limit 10 with 4 codewords returned sets the counter to 6.
    */
   int[] encodeWithLimit(byte[] data, int limit) throws GeneratorException {
      Resource[] resources = BarCode.getResources();
      int i = 0;

      while(i < data.length) {
         if (data[i] >= 32 && data[i] <= 126 || data[i] == 9 || data[i] == 10 || data[i] == 13) {
            ++i;
            if (resources != null) {
               continue;
            }
         } else {
            throw new GeneratorException(messages[2]);
         }
         break;
      }

      this.position = 0;
      int[] result = this.encodeLimited(data, limit);
      int countdown = limit;
      if (result != null) {
         countdown = limit - result.length;
      }

      this.state.setCounter(countdown);
      this.state.setOffset(this.position);
      return result;
   }

   // Decodes the stored strings: the punctuation and mixed character sets and the error message
   static {
      String[] values = new String[3];
      String value = "";
      int total = value.length();
      int counter = -1;
      // The first segment is 29 characters long; after each segment, the character at counter
      // gives the next segment's length.
      char length = 29;
      int index = 0;

      while (total > 0) {
         int begin = counter + 1;
         // Each segment is decoded with seed 200 and stored at the next index of values.
         String decrypted = decrypt(200, toCharArray(value.substring(begin, begin + length)));
         values[index++] = decrypted;
         counter = begin + length;
         if (counter >= total) {
            break;
         }

         length = value.charAt(counter);
      }

      messages = values;
      // The two tables are plain literals, and the order of their characters fixes each
      // character's mode value in categorize.
      mixedChars = "0123456789&\r\t,:#-.$/+%*=^";
      punctChars = ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'";
   }
}
