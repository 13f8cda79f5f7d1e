/*
 * Parses a GIF, from a file or an in-memory buffer, into a single PDF indexed-colour image.
 * readHeader walks the GIF block structure to find the colour table, an optional transparent
 * index, the image size and the LZW data of the first image descriptor. compressPixels LZW-decodes
 * that data to one byte per pixel, restores row order for interlaced images and re-compresses the
 * result with Deflate. draw later writes two PDF objects: the image dictionary with its pixel
 * stream, then the colour table stream.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.ByteSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileByteSource;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.Deflater;

public class GifImageData extends ImageData {
   private int width;
   private int height;
   /**
    * Deflate-compressed palette indices, one byte per pixel, in top-to-bottom row order once
    * deinterlaced.
    */
   private byte[] compressedPixels;
   /**
    * RGB palette, three bytes per entry, copied straight from the GIF's local table if present,
    * otherwise its global table.
    */
   private byte[] colorTable;
   /**
    * Palette index to hide, or -1 when the graphic control extension gives none.
    */
   private int transparentIndex;
   private static final String[] lookupStrings;
   
   /**
    * Used by ImageData.getImage(byte[]), which has already checked the signature and rewound the
    * input to offset 0.
    */
   GifImageData(ByteArrayInput input) {
      this.transparentIndex = -1;
      this.readHeader(input);
   }
   
   public GifImageData(String fileName) throws FileNotFoundException {
      boolean shortCircuit = ImageData.isShortCircuit();
      this.transparentIndex = -1;

      try {
         FileInputStream stream = new FileInputStream(fileName);
         FileByteSource source = new FileByteSource(stream);
         byte[] header = new byte[16];
         // Only the first 16 bytes are read to test the signature; readHeader then seeks to
         // absolute offsets itself.
         source.read(header, 0, 16);
         if (isValid(header)) {
            source.seek(0);
            this.readHeader(source);
            source.close();
            if (!shortCircuit) {
               return;
            }
         }

         source.close();
         // Reached when the signature does not match; the source is closed before throwing.
         throw new ImageParsingException(lookupStrings[0]);
      } catch (FileNotFoundException e) {
         throw e;
      }
   }

   private void readHeader(ByteSource source) {
      boolean shortCircuit = ImageData.isShortCircuit();
      int colorTableSize = 0;
      int colorTableOffset = 0;
      // Offset 10 is the packed-fields byte of the logical screen descriptor, after the 6-byte
      // signature and the two 2-byte screen dimensions.
      source.seek(10);
      int flags = source.read();
      // global color table present
      if ((flags & 128) == 128) {
         // After reading the flags the pointer is at 11; the table starts 2 bytes later, past the
         // background colour index and the pixel aspect ratio.
         colorTableOffset = source.getFilePointer() + 2;
         colorTableSize = this.tableSize(flags & 7);
      }

      // Skips the global table at 3 bytes per entry plus those two descriptor bytes; with no
      // global table only the 2 bytes are skipped, leaving the pointer at 13.
      source.skip(colorTableSize * 3 + 2);

      // advance to the first image descriptor (',') or extension ('!')
      int blockType = source.read();
      while(blockType != 44 && blockType != 33) {
         if (source.getFilePointer() >= source.length()) {
            break;
         }

         blockType = source.read();
         if (shortCircuit) {
            break;
         }
      }

      // Each extension is a label followed by sub-blocks, each prefixed by its size and ended by a
      // zero-size block.
      while(blockType == 33) {
         int extensionLabel = source.read();

         extensionDone: {
            int blockSize;
            skipSubBlocks: {
               blockSize = source.read();
               // graphic control extension
               if (extensionLabel == 249 && blockSize == 4) {
                  // Bit 0 of the packed fields says a transparent index is present; the 2 bytes
                  // skipped next are the delay time.
                  int packedFields = source.read();
                  source.skip(2);
                  if ((packedFields & 1) == 1) {
                     // The transparent index is followed by the 1-byte block terminator, which is
                     // skipped.
                     this.transparentIndex = source.read();
                     source.skip(1);
                     if (!shortCircuit) {
                        break extensionDone;
                     }
                  }

                  // With no transparency, skips the unused index byte and the terminator.
                  source.skip(2);
                  if (shortCircuit) {
                     break skipSubBlocks;
                  }
                  break extensionDone;
               }
            }

            // Any other extension is passed over sub-block by sub-block until its zero-size
            // terminator.
            while(blockSize != 0) {
               source.skip(blockSize);
               blockSize = source.read();
               if (shortCircuit) {
                  break;
               }
            }
         }

         blockType = source.read();

         while(blockType != 44 && blockType != 33) {
            if (source.getFilePointer() >= source.length()) {
               break;
            }

            blockType = source.read();
            if (shortCircuit) {
               break;
            }
         }

         if (shortCircuit) {
            break;
         }
      }

      // Moves to the image descriptor if the last block read was not one.
      while(blockType != 44 && source.getFilePointer() < source.length()) {
         blockType = source.read();
         if (shortCircuit) {
            break;
         }
      }

      // Skips the image's left and top positions; width and height are 16-bit little-endian, so
      // bytes 0x20 0x03 give 0x0320 = 800.
      source.skip(4);
      this.width = source.read();
      this.width |= source.read() << 8;
      this.height = source.read();
      this.height |= source.read() << 8;
      // The product must fit in an int because compressPixels allocates one byte per pixel.
      if (this.width < 0 || this.height < 0 || (long)this.width * (long)this.height > Integer.MAX_VALUE) {
         throw new ImageParsingException(lookupStrings[0]);
      }

      boolean interlaced = false;
      int imageFlags = source.read();
      if ((imageFlags & 64) == 64) {
         interlaced = true;
      }

      // local color table present
      if ((imageFlags & 128) == 128) {
         // A local table replaces the global one: its offset and size overwrite the values found
         // earlier.
         colorTableOffset = source.getFilePointer();
         colorTableSize = this.tableSize(imageFlags & 7);
         source.skip(colorTableSize * 3);
      }

      // All bytes from here up to one byte short of the end are handed to the LZW decoder.
      int length = source.length();
      int position = source.getFilePointer();
      if (position < 0 || length - position - 1 < 0) {
         throw new ImageParsingException(lookupStrings[0]);
      }

      byte[] imageData = new byte[length - position - 1];
      source.read(imageData, 0, imageData.length);
      this.compressPixels(imageData, interlaced);
      // Done last because readColorTable seeks back to the start of the source.
      this.readColorTable(source, colorTableOffset, colorTableSize);
   }

   /**
    * Rejects a table running past the end of the source, then rewinds to 0 and skips forward to
    * the absolute offset, because skip moves from the current position.
    */
   private void readColorTable(ByteSource source, int offset, int size) {
      if (offset < 0 || size < 0 || (long)offset + (long)size * 3L > (long)source.length()) {
         throw new ImageParsingException(lookupStrings[0]);
      }

      this.colorTable = new byte[size * 3];
      if (source.getFilePointer() != 0) {
         source.seek(0);
      }

      source.skip(offset);
      source.read(this.colorTable, 0, this.colorTable.length);
   }

   /**
    * The decoded buffer always holds width * height bytes, so the Deflate input size follows from
    * the header alone.
    */
   private void compressPixels(byte[] imageData, boolean interlaced) {
      LzwDecoder decoder = new LzwDecoder(imageData);
      byte[] pixels = new byte[this.width * this.height];
      decoder.decode(pixels, 0);
      if (interlaced) {
         pixels = this.deinterlace(pixels);
      }

      Deflater deflater = new Deflater();
      deflater.setInput(pixels, 0, pixels.length);
      deflater.finish();
      // Room for slightly more than the input, e.g. 10000 pixels get a 10032-byte buffer, since
      // Deflate output can exceed its input.
      byte[] buffer = new byte[(int)((float)pixels.length * 1.002F + 12.0F)];
      int compressedLength = deflater.deflate(buffer);
      this.compressedPixels = new byte[compressedLength];
      // Keeps only the bytes produced so the stored stream length is exact.
      System.arraycopy(buffer, 0, this.compressedPixels, 0, compressedLength);
   }

   // rows are stored in four passes: every 8th from 0, every 8th from 4, every 4th from 2, every 2nd from 1
   private byte[] deinterlace(byte[] pixels) {
      // sourceRow counts rows in stored order across all four passes; for height 10 the passes
      // fill rows 0 and 8, then 4, then 2 and 6, then 1, 3, 5, 7 and 9.
      int sourceRow = 0;
      byte[] result = new byte[pixels.length];
      boolean shortCircuit = isShortCircuit();

      for(int row = 0; row < this.height; row += 8) {
         System.arraycopy(pixels, sourceRow++ * this.width, result, row * this.width, this.width);
         if (shortCircuit) {
            break;
         }
      }

      for(int row = 4; row < this.height; row += 8) {
         System.arraycopy(pixels, sourceRow++ * this.width, result, row * this.width, this.width);
         if (shortCircuit) {
            break;
         }
      }

      for(int row = 2; row < this.height; row += 4) {
         System.arraycopy(pixels, sourceRow++ * this.width, result, row * this.width, this.width);
         if (shortCircuit) {
            break;
         }
      }

      for(int row = 1; row < this.height; row += 2) {
         System.arraycopy(pixels, sourceRow++ * this.width, result, row * this.width, this.width);
         if (shortCircuit) {
            break;
         }
      }

      return result;
   }

   private static String decodeString2(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char c = chars[index];
         int mask;
         switch (index % 7) {
            case 0:
               mask = 38;
               break;
            case 1:
               mask = 50;
               break;
            case 2:
               mask = 230;
               break;
            case 3:
               mask = 129;
               break;
            case 4:
               mask = 121;
               break;
            case 5:
               mask = 142;
               break;
            default:
               mask = 216;
               break;
         }

         chars[index] = (char)(mask ^ key ^ c);
      }

      return new String(chars).intern();
   }

   /**
    * Returns 2 to the power bits + 1, the GIF colour table entry count: bits 0 gives 2 entries,
    * bits 7 gives 256.
    */
   private int tableSize(int bits) {
      int size = 2;
      boolean shortCircuit = isShortCircuit();

      for(int index = 0; index < bits; ++index) {
         size *= 2;
         if (shortCircuit) {
            break;
         }
      }

      return size;
   }

   private static Exception asException2(Exception e) {
      return e;
   }

   /**
    * Compares the lowercased extension that ImageData.getImage extracts with a stored name.
    */
   public static boolean isValid(String extension) {
      return extension.equals(lookupStrings[1]);
   }

   /**
    * Accepts the GIF87a and GIF89a signatures; the array must hold at least six bytes.
    */
   public static boolean isValid(byte[] header) {
      if (header[0] != 71) {
         return false;
      } else if (header[1] != 73) {
         return false;
      } else if (header[2] != 70) {
         return false;
      } else if (header[3] != 56) {
         return false;
      } else if (header[4] != 55 && header[4] != 57) {
         return false;
      } else {
         return header[5] == 97;
      }
   }

   @Override
   public void draw(DocumentWriter writer) {
      boolean notShortCircuit = ImageData.isNotShortCircuit();
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(ImageData.text_Type);
      writer.writeName(ImageData.text_XObject);
      writer.writeName(ImageData.text_SubType);
      writer.writeName(ImageData.text_Image);
      if (super.getInterpolate()) {
         writer.writeName(ImageData.interpolateKey);
         writer.writeBoolean(true);
      }

      writer.writeName(ImageData.widthKey);
      writer.writeNumber(this.width);
      writer.writeName(ImageData.heightKey);
      writer.writeNumber(this.height);
      writer.writeName(ImageData.bitsPerComponentKey);
      writer.writeNumber(8);
      // A colour-key mask of [i i] hides exactly the pixels whose index equals the transparent
      // one.
      if (this.transparentIndex >= 0) {
         writer.writeName(ImageData.maskKey);
         writer.writeArrayOpen();
         writer.writeNumber(this.transparentIndex);
         writer.writeNumber(this.transparentIndex);
         writer.writeArrayClose();
      }

      writer.writeName(ImageData.colorSpaceKey);
      writer.writeArrayOpen();
      writer.writeName(ImageData.indexedName);
      writer.writeName(ImageData.deviceRgbName);
      // Indexed wants the highest valid index, so a 256-entry table of 768 bytes gives 255.
      writer.writeNumber(this.colorTable.length / 3 - 1);
      writer.writeReference(writer.getObjectNumber(1));
      writer.writeArrayClose();
      // FlateDecode matches the Deflater output built by compressPixels.
      writer.writeName(ImageData.text_Filter);
      writer.writeArrayOpen();
      writer.writeName(ImageData.text_FlateDecode);
      writer.writeArrayClose();
      writer.writeName(ImageData.text_Length);
      writer.writeLength(this.compressedPixels.length);
      writer.writeDictionaryClose();
      writer.writeStream(this.compressedPixels, this.compressedPixels.length);
      writer.writeEndObject();
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(ImageData.text_Length);
      writer.writeLength(this.colorTable.length);
      writer.writeDictionaryClose();
      writer.writeStream(this.colorTable, this.colorTable.length);
      writer.writeEndObject();
      if (!notShortCircuit) {
         Resource.setMode(Resource.getMode() + 1);
      }

   }

   @Override
   public int getHeight() {
      return this.height;
   }

   @Override
   public int getRequiredPdfObjects() {
      return 2;
   }

   @Override
   public float getScaleX() {
      // 0.24 points per pixel, which ImageData turns into 72 / 0.24 = 300 dpi.
      return 0.24F;
   }

   @Override
   public float getScaleY() {
      return 0.24F;
   }

   @Override
   public int getWidth() {
      return this.width;
   }

   @Override
   public byte[] getData() {
      // Returns the deflated palette indices, not the original GIF bytes.
      return this.compressedPixels;
   }

   // each encoded part is preceded by its length
   static {
      String[] strings = new String[2];
      int index = 0;
      int encodedLength = "".length();
      int end = -1;
      char partLength = 17;

      while(encodedLength > 0) {
         int start = end + 1;
         end = partLength + start;
         String decoded = decodeString2(58, toCharArray2("".substring(start, end)));
         strings[index++] = decoded;
         if (end >= encodedLength) {
            break;
         }

         partLength = "".charAt(end);
      }

      lookupStrings = strings;
   }

   private static char[] toCharArray2(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 216;
      }

      return chars;
   }
}
