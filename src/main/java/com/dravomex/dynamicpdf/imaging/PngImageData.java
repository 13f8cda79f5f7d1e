/*
 * Turns a PNG byte stream into the parts a PDF image XObject needs, then writes them as PDF
 * objects. Each constructor gets the whole file as bytes and passes it to parse, which checks the
 * IHDR header, reads the PLTE, pHYs and tRNS chunks, and joins the IDAT data. Depending on colour
 * type and bit depth, parse keeps that data as it is or converts and recompresses it, and it may
 * build a colour-key range or a soft mask. These steps set the fields that draw later reads, and
 * requiredPdfObjects tells the caller how many objects draw will write, so getObjectNumber(1) and
 * getObjectNumber(2) match the palette and mask objects written after the image.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.ByteArrayOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PixelConverter;
import com.dravomex.dynamicpdf.io.SoftMaskBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Deflater;

public class PngImageData extends ImageData {
   private int width;
   private int height;
   private int bitDepth;
   /**
    * The main image stream: either the joined IDAT bytes as stored in the file, or converted
    * samples recompressed by compressImage.
    */
   private byte[] pixelData;
   /**
    * Number of PDF objects draw writes: 1 for the image alone, 2 when a palette stream or an alpha
    * soft mask follows, and 3 when an indexed image needs both a palette and a soft mask.
    */
   private int requiredPdfObjects = 1;
   private int colorType = 0;
   /**
    * Despite its name, this holds the PLTE bytes (three per entry), which are written as the
    * lookup stream of the Indexed colour space.
    */
   private byte[] transparencyData = null;
   private byte[] softMask = null;
   /**
    * The values written into the /Mask array as min/max pairs: one pair per channel for a grey or
    * RGB colour key, or the first and last palette index of one transparent run.
    */
   private int[] runs = null;
   /**
    * Default scale used when there is no pHYs chunk; readPhysicalDimensions replaces both values.
    */
   private float scaleX = 0.24F;
   private float scaleY = 0.24F;
   /**
    * Set only by the file-name constructor, so getData returns null for images built from a
    * ByteArrayInput.
    */
   private byte[] rawBytes;
   private static byte[] smaskKey;
   private static byte[] predictorKey;
   private static byte[] columnsKey;
   private static byte[] colorsKey;
   private static final String[] strings;

   static {
      int secondPosition = -1;
      String[] decoded = new String[6];
      int count = 0;
      int firstLength = "".length();
      char segmentLength = '-';
      int position = -1;
      int nextCount = count;
      // each segment of the packed table is preceded by its length
      while (firstLength > 0) {
         int start = position + 1;
         String value = decodeString(185, decodeChars("".substring(start, start + segmentLength)));
         nextCount = count + 1;
         decoded[count] = value;
         position = segmentLength + start;
         if (position >= firstLength) {
            break;
         }
         segmentLength = "".charAt(position);
         count = nextCount;
      }

      int secondLength = "".length();
      char secondSegmentLength = ':';
      while (secondLength > 0) {
         secondPosition++;
         String value = decodeString(46, decodeChars("".substring(secondPosition, secondPosition + secondSegmentLength)));
         int following = nextCount + 1;
         decoded[nextCount] = value;
         secondPosition += secondSegmentLength;
         if (secondPosition >= secondLength) {
            break;
         }
         secondSegmentLength = "".charAt(secondPosition);
         nextCount = following;
      }

      strings = decoded;
      // PDF names written as raw ASCII bytes, used with the name keys that ImageData supplies.
      smaskKey = new byte[]{'S', 'M', 'a', 's', 'k'};
      predictorKey = new byte[]{'P', 'r', 'e', 'd', 'i', 'c', 't', 'o', 'r'};
      columnsKey = new byte[]{'C', 'o', 'l', 'u', 'm', 'n', 's'};
      colorsKey = new byte[]{'C', 'o', 'l', 'o', 'r', 's'};
   }

   /**
    * Copies input.length() bytes and parses them; rawBytes is not set on this path.
    */
   PngImageData(ByteArrayInput input) {
      byte[] data = new byte[input.length()];
      input.read(data, 0, data.length);
      this.parse(data);
   }

   /**
    * Reads the whole file into rawBytes, sized by the file length, before parsing.
    * FileNotFoundException is rethrown unchanged; any other IOException is wrapped in a
    * GeneratorException whose message is strings[5] followed by the exception.
    */
   public PngImageData(String fileName) throws FileNotFoundException {
      try {
         File file = new File(fileName);
         FileInputStream stream = new FileInputStream(file);
         this.rawBytes = new byte[(int)file.length()];
         stream.read(this.rawBytes, 0, this.rawBytes.length);
         stream.close();
         this.parse(this.rawBytes);
      } catch (FileNotFoundException e) {
         throw e;
      } catch (IOException e) {
         throw new GeneratorException(strings[5] + e);
      }
   }

   /**
    * Widens a signed byte to 0..255, e.g. (byte)0x89, which is -119, becomes 137.
    */
   private static int toUnsigned(byte value) {
      return value < 0 ? value + 256 : value;
   }

   /**
    * Reads the IHDR fields in file order: width and height as 4-byte ints, then bit depth, colour
    * type, compression, filter and interlace as single bytes. It rejects non-positive sizes, bit
    * depths other than 1, 2, 4, 8 or 16, and any non-zero method, so interlaced images throw.
    * Colour type is not checked here; an unknown type writes no colour space in draw.
    */
   private void readHeader(ChunkReader reader) {
      this.width = reader.readInt();
      this.height = reader.readInt();
      this.bitDepth = toUnsigned(reader.readByte());
      this.colorType = toUnsigned(reader.readByte());
      int compressionMethod = toUnsigned(reader.readByte());
      int filterMethod = toUnsigned(reader.readByte());
      int interlaceMethod = toUnsigned(reader.readByte());
      if (this.width <= 0 || this.height <= 0) {
         throw new ImageParsingException(strings[3]);
      }
      if (this.bitDepth != 1 && this.bitDepth != 2 && this.bitDepth != 4 && this.bitDepth != 8 && this.bitDepth != 16) {
         throw new ImageParsingException(strings[3]);
      }
      if (compressionMethod != 0) {
         throw new ImageParsingException(strings[2]);
      } else if (filterMethod != 0) {
         throw new ImageParsingException(strings[0]);
      } else if (interlaceMethod != 0) {
         throw new ImageParsingException(strings[4]);
      }
   }

   private void parse(byte[] data) {
      ChunkReader reader = new ChunkReader(data);
      boolean flag = ImageData.isShortCircuit();
      // the first chunk must be "IHDR"
      if (reader.seekFirstIfd() == 1229472850) {
         this.readHeader(reader);
         if (!flag) {
            byte[] transparency = null;

            int chunkType;
            // Scans the chunks before the first IDAT; PLTE, pHYs and tRNS are read, and any other
            // chunk type is skipped.
            do {
               chunkType = reader.seekNextEntry();
               // "IDAT"
               if (chunkType == 1229209940) {
                  break;
               }

               switch (chunkType) {
               case 1347179589: // "PLTE"
                  this.readPalette(reader);
                  if (!flag) {
                     continue;
                  }
                  // falls through
               case 1883789683: // "pHYs"
                  this.readPhysicalDimensions(reader);
                  if (!flag) {
                     continue;
                  }
                  // falls through
               case 1951551059: // "tRNS"
                  transparency = this.readTransparency(reader);
                  break;
               default:
                  continue;
               }
            } while (!flag);

            // Moves forward to the first IDAT if the scan above stopped elsewhere.
            while (chunkType != 1229209940) {
               chunkType = reader.seekNextEntry();
               if (flag) {
                  break;
               }
            }

            // The output buffer is sized from the bytes left in the file, which bounds the total
            // IDAT data.
            int capacity = data.length - reader.getPosition() - 16;
            ByteArrayOutput imageData = new ByteArrayOutput(capacity);

            // join the data of consecutive "IDAT" chunks
            while (chunkType == 1229209940) {
               // Copies only each chunk's data bytes, so the result is one continuous zlib stream
               // across all IDAT chunks.
               imageData.write(data, reader.getPosition(), reader.getDataLength());
               chunkType = reader.seekNextEntry();
               if (flag) {
                  break;
               }
            }

            if (imageData == null) {
               throw new ImageParsingException(strings[3]);
            }

            PixelConverter converter;
            // Colour types 6 (RGB with alpha) and 4 (grey with alpha) are split into colour
            // samples and a separate alpha plane. bitDepth / 8 passes 1 for 8-bit and 2 for 16-bit
            // samples. Both parts are recompressed, and the mask becomes the second object.
            if (this.colorType == 6 || this.colorType == 4) {
               converter = new PixelConverter(imageData.getBuffer(), this.width, this.height, this.colorType == 4, this.bitDepth / 8);
               this.pixelData = converter.getData();
               this.softMask = converter.getSoftMask();
               this.compressImage();
               this.compressSoftMask();
               this.requiredPdfObjects = 2;
               if (!flag) {
                  return;
               }
            }

            // 16-bit grey or RGB samples are converted and recompressed, which is why draw writes
            // no predictor parameters for 16-bit images. Transparency is applied after the
            // conversion, because applyTransparency may read pixelData.
            if (this.bitDepth == 16) {
               converter = new PixelConverter();
               this.pixelData = converter.convertSixteenBit(imageData.getBuffer(), this.width, this.height);
               this.compressImage();
               if (transparency != null) {
                  this.applyTransparency(transparency);
               }

               if (!flag) {
                  return;
               }
            }

            // Other images keep the IDAT zlib stream unchanged; PDF FlateDecode with Predictor 15
            // can read PNG-filtered rows directly.
            this.pixelData = new byte[imageData.getLength()];
            System.arraycopy(imageData.getBuffer(), 0, this.pixelData, 0, this.pixelData.length);
            if (transparency != null) {
               this.applyTransparency(transparency);
            }
            return;
         }
      }

      // Reached when the first chunk is not IHDR.
      throw new ImageParsingException(strings[3]);
   }

   /**
    * Each char is XORed with key and with a mask chosen by index modulo 7. The array is changed in
    * place, and the result is interned.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char current = chars[index];
         int mask;
         switch (index % 7) {
         case 0:
            mask = 58;
            break;
         case 1:
            mask = 106;
            break;
         case 2:
            mask = 99;
            break;
         case 3:
            mask = 71;
            break;
         case 4:
            mask = 185;
            break;
         case 5:
            mask = 247;
            break;
         default:
            mask = 164;
            break;
         }
         chars[index] = (char)(mask ^ key ^ current);
      }
      return new String(chars).intern();
   }

   private void readPalette(ChunkReader reader) {
      // a truecolour image's palette is only a suggestion and is not written
      if (this.colorType != 3) {
         return;
      }
      // The palette must be a separate object, so requiredPdfObjects rises to 2 and draw refers to
      // it as object 1.
      this.transparencyData = reader.readEntryBytes();
      this.requiredPdfObjects = 2;
   }

   /**
    * Turns tRNS data into either a /Mask colour key (runs) or a soft mask, depending on colour
    * type. Grey and RGB take exact 16-bit sample values; indexed images take one alpha byte per
    * palette entry.
    */
   private void applyTransparency(byte[] transparency) {
      int index = 0;
      boolean flag = ImageData.isNotShortCircuit();
      switch (this.colorType) {
      case 0:
         // grayscale: a single 16-bit sample value
         if (transparency.length < 2) {
            throw new ImageParsingException(strings[3]);
         }
         this.runs = new int[2];
         // The key is a single value, so min and max are equal; bytes 0x01 0x00 give runs [256,
         // 256].
         this.runs[0] = toUnsigned(transparency[0]) << 8 | toUnsigned(transparency[1]);
         this.runs[1] = this.runs[0];
         if (flag) {
            return;
         }
         // falls through
      case 2:
         // truecolour: one 16-bit sample value per channel
         if (transparency.length < 6) {
            throw new ImageParsingException(strings[3]);
         }
         // Each channel gets its own min/max pair holding the same value, giving six numbers in R,
         // G, B order.
         this.runs = new int[6];
         this.runs[0] = toUnsigned(transparency[0]) << 8 | toUnsigned(transparency[1]);
         this.runs[1] = this.runs[0];
         this.runs[2] = toUnsigned(transparency[2]) << 8 | toUnsigned(transparency[3]);
         this.runs[3] = this.runs[2];
         this.runs[4] = toUnsigned(transparency[4]) << 8 | toUnsigned(transparency[5]);
         this.runs[5] = this.runs[4];
         if (flag) {
            return;
         }
         // falls through
      case 3:
         break;
      default:
         return;
      }

      // indexed colour: one alpha value per palette entry
      byte previous = -1;
      // Counts separate runs of fully transparent entries; previous starts at -1, so an entry 0 at
      // index 0 starts a run.
      int changeCount = 0;
      boolean partialAlpha = false;
      int position = 0;
      while (position < transparency.length) {
         if (transparency[position] != 0 && toUnsigned(transparency[position]) != 255) {
            partialAlpha = true;
            if (flag) {
               break;
            }
         }

         // count the runs of transparent entries
         if (transparency[position] == 0 && previous != 0) {
            changeCount++;
         }
         previous = transparency[position];

         position++;
         if (!flag) {
            break;
         }
      }

      // a colour key mask takes one range of indices only
      if (partialAlpha || changeCount > 1) {
         // Alpha values other than 0 and 255, or more than one transparent run, e.g. [0, 255, 0],
         // cannot be shown with one index range. SoftMaskBuilder builds the mask from the pixel
         // indices and the alpha table instead. The mask is written after the palette, making
         // three objects.
         SoftMaskBuilder builder = new SoftMaskBuilder(this.width, this.height, this.bitDepth);
         builder.setImageData(this.pixelData);
         builder.setTransparency(transparency);
         this.softMask = builder.getSoftMask();
         this.compressSoftMask();
         this.requiredPdfObjects = 3;
         return;
      }

      // the first and last index of the transparent run
      this.runs = changeCount == 0 ? null : new int[2];
      int count = 0;
      while (index < transparency.length) {
         if (transparency[index] == 0) {
            // When the loop visits every entry, the first zero sets both slots, and later zeros
            // only move runs[1]. For example, alpha [255, 0, 0, 255] gives runs [1, 2].
            this.runs[count] = index;
            this.runs[1] = index;
            count = 1;
         }

         index++;
         if (!flag) {
            break;
         }
      }
   }

   private static char[] decodeChars(String value) {
      // A one-char value has its only char XORed with 0xa4 before decodeString; longer values are
      // returned unchanged.
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0xa4;
      }

      return chars;
   }

   private void readPhysicalDimensions(ChunkReader reader) {
      int pixelsPerUnitX = reader.readInt();
      boolean flag = ImageData.isNotShortCircuit();
      // Reads the two 4-byte pixels-per-unit values and then the unit byte, in chunk order.
      int pixelsPerUnitY = reader.readInt();
      // unit 1 is the metre; 2834.6458 is 72 points per inch expressed per metre
      if (toUnsigned(reader.readByte()) == 1) {
         // For example, 3780 pixels per metre gives 2834.6458 / 3780, about 0.75 points per pixel.
         float scale = 2834.6458F / pixelsPerUnitX;
         this.scaleX = scale;
         this.scaleY = 2834.6458F / pixelsPerUnitY;
         if (flag) {
            return;
         }
      }

      // When the unit is not metres, only the ratio counts: dividing by (x + y) / 0.48 makes
      // scaleX + scaleY equal 0.48. For example, x = 1 and y = 2 give a total of 6.25, so scaleX
      // is 0.16 and scaleY is 0.32; equal values give 0.24 each.
      float total = (pixelsPerUnitX + pixelsPerUnitY) / 0.48F;
      this.scaleX = pixelsPerUnitX / total;
      this.scaleY = pixelsPerUnitY / total;
   }

   private byte[] readTransparency(ChunkReader reader) {
      return reader.readEntryBytes();
   }

   public static boolean isValid(String value) {
      // An exact, case-sensitive match against strings[1].
      return value.equals(strings[1]);
   }

   public static boolean isValid(byte[] data) {
      // the eight-byte PNG file signature
      if (data == null || data.length < 8) {
         return false;
      }

      // The expected bytes, in order, are 137, 'P', 'N', 'G', CR, LF, 26 and LF.
      if (toUnsigned(data[0]) != 137) {
         return false;
      }

      if (toUnsigned(data[1]) != 80) {
         return false;
      }

      if (toUnsigned(data[2]) != 78) {
         return false;
      }

      if (toUnsigned(data[3]) != 71) {
         return false;
      }

      if (toUnsigned(data[4]) != 13) {
         return false;
      }

      if (toUnsigned(data[5]) != 10) {
         return false;
      }

      if (toUnsigned(data[6]) != 26) {
         return false;
      }

      if (toUnsigned(data[7]) != 10) {
         return false;
      }

      return true;
   }

   private void compressImage() {
      // Uses the Deflater default level. The buffer is sized to the input length times 1.002 plus
      // 12, so 1000 bytes give 1014. After a single deflate call, the output is trimmed to the
      // bytes produced.
      Deflater deflater = new Deflater();
      deflater.setInput(this.pixelData, 0, this.pixelData.length);
      deflater.finish();
      byte[] buffer = new byte[(int)(this.pixelData.length * 1.002F + 12.0F)];
      int length = deflater.deflate(buffer);
      this.pixelData = new byte[length];
      System.arraycopy(buffer, 0, this.pixelData, 0, length);
   }

   private void compressSoftMask() {
      // The same one-pass compression as compressImage, applied to the alpha plane.
      Deflater deflater = new Deflater();
      deflater.setInput(this.softMask, 0, this.softMask.length);
      deflater.finish();
      byte[] buffer = new byte[(int)(this.softMask.length * 1.002F + 12.0F)];
      int length = deflater.deflate(buffer);
      this.softMask = new byte[length];
      System.arraycopy(buffer, 0, this.softMask, 0, length);
   }

   @Override
   public void draw(DocumentWriter writer) {
      // Writes the image dictionary and stream first, then the palette stream and then the
      // soft-mask image. That order matches getObjectNumber(1) and getObjectNumber(2), so it must
      // agree with requiredPdfObjects.
      writer.writeBeginObject();
      boolean flag = ImageData.isNotShortCircuit();
      writer.writeDictionaryOpen();
      writer.writeName(text_Type);
      writer.writeName(text_XObject);
      writer.writeName(text_SubType);
      writer.writeName(text_Image);
      if (super.getInterpolate()) {
         writer.writeName(interpolateKey);
         writer.writeBoolean(true);
      }

      writer.writeName(widthKey);
      writer.writeNumber(this.width);
      writer.writeName(heightKey);
      writer.writeNumber(this.height);
      writer.writeName(bitsPerComponentKey);
      writer.writeNumber(this.bitDepth);

      switch (this.colorType) {
      case 0:
         writer.writeName(colorSpaceKey);
         writer.writeName(deviceGrayName);
         // 16-bit data has been re-encoded without the PNG predictor
         if (this.bitDepth == 16) {
            break;
         }
         // For 8-bit grey, Predictor 15 (PNG row filters) and Columns are enough; lower bit depths
         // also need BitsPerComponent inside DecodeParms.
         if (this.bitDepth == 8) {
            writer.writeName(decodeParmsKey);
            writer.writeArrayOpen();
            writer.writeDictionaryOpen();
            writer.writeName(predictorKey);
            writer.writeNumber(15);
            writer.writeName(columnsKey);
            writer.writeNumber(this.width);
            writer.writeDictionaryClose();
            writer.writeArrayClose();
            if (flag) {
               break;
            }
         }

         writer.writeName(decodeParmsKey);
         writer.writeArrayOpen();
         writer.writeDictionaryOpen();
         writer.writeName(predictorKey);
         writer.writeNumber(15);
         writer.writeName(columnsKey);
         writer.writeNumber(this.width);
         writer.writeName(bitsPerComponentKey);
         writer.writeNumber(this.bitDepth);
         writer.writeDictionaryClose();
         writer.writeArrayClose();
         if (flag) {
            break;
         }
         // falls through
      case 2:
         writer.writeName(colorSpaceKey);
         writer.writeName(deviceRgbName);
         // 16-bit data has been re-encoded without the PNG predictor
         if (this.bitDepth == 16) {
            break;
         }

         // RGB rows carry three components per pixel, so Colors 3 is added to the predictor
         // parameters.
         writer.writeName(decodeParmsKey);
         writer.writeArrayOpen();
         writer.writeDictionaryOpen();
         writer.writeName(predictorKey);
         writer.writeNumber(15);
         writer.writeName(columnsKey);
         writer.writeNumber(this.width);
         writer.writeName(colorsKey);
         writer.writeNumber(3);
         writer.writeDictionaryClose();
         writer.writeArrayClose();
         if (flag) {
            break;
         }
         // falls through
      case 3:
         writer.writeName(colorSpaceKey);
         writer.writeArrayOpen();
         writer.writeName(indexedName);
         writer.writeName(deviceRgbName);
         // The high index is the number of palette entries minus one, e.g. a 768-byte palette
         // gives 255.
         writer.writeNumber(this.transparencyData.length / 3 - 1);
         // The palette stream follows directly as object 1.
         writer.writeReference(writer.getObjectNumber(1));
         writer.writeArrayClose();
         if (this.bitDepth == 8) {
            writer.writeName(decodeParmsKey);
            writer.writeArrayOpen();
            writer.writeDictionaryOpen();
            writer.writeName(predictorKey);
            writer.writeNumber(15);
            writer.writeName(columnsKey);
            writer.writeNumber(this.width);
            writer.writeDictionaryClose();
            writer.writeArrayClose();
            // The soft mask from applyTransparency comes after the palette, so it is object 2.
            if (this.softMask == null) {
               break;
            }

            writer.writeName(smaskKey);
            writer.writeReference(writer.getObjectNumber(2));
            if (flag) {
               break;
            }
         }

         writer.writeName(decodeParmsKey);
         writer.writeArrayOpen();
         writer.writeDictionaryOpen();
         writer.writeName(predictorKey);
         writer.writeNumber(15);
         writer.writeName(columnsKey);
         writer.writeNumber(this.width);
         writer.writeName(bitsPerComponentKey);
         writer.writeNumber(this.bitDepth);
         writer.writeDictionaryClose();
         writer.writeArrayClose();
         if (this.softMask == null) {
            break;
         }

         writer.writeName(smaskKey);
         writer.writeReference(writer.getObjectNumber(2));
         if (flag) {
            break;
         }
         // falls through
      case 4:
         // Alpha images have no palette, so their soft mask is object 1.
         writer.writeName(colorSpaceKey);
         writer.writeName(deviceGrayName);
         writer.writeName(smaskKey);
         writer.writeReference(writer.getObjectNumber(1));
         if (flag) {
            break;
         }
         // falls through
      case 6:
         writer.writeName(colorSpaceKey);
         writer.writeName(deviceRgbName);
         writer.writeName(smaskKey);
         writer.writeReference(writer.getObjectNumber(1));
         break;
      default:
         break;
      }

      // Written as a flat array of min/max pairs: two numbers for grey or indexed images, six for
      // RGB.
      if (this.runs != null) {
         writer.writeName(maskKey);
         writer.writeArrayOpen();

         for (int index = 0; index < this.runs.length; ++index) {
            writer.writeNumber(this.runs[index]);
            if (!flag) {
               break;
            }
         }

         writer.writeArrayClose();
      }

      writer.writeName(text_Filter);
      writer.writeArrayOpen();
      writer.writeName(text_FlateDecode);
      writer.writeArrayClose();
      writer.writeName(text_Length);
      // The length written here is the stored size of the compressed stream, not the number of
      // pixels.
      writer.writeLength(this.pixelData.length);
      writer.writeDictionaryClose();
      writer.writeStream(this.pixelData, this.pixelData.length);
      writer.writeEndObject();
      if (this.transparencyData != null) {
         // The palette is written without a filter, as raw RGB triples.
         writer.writeBeginObject();
         writer.writeDictionaryOpen();
         writer.writeName(text_Length);
         writer.writeLength(this.transparencyData.length);
         writer.writeDictionaryClose();
         writer.writeStream(this.transparencyData, this.transparencyData.length);
         writer.writeEndObject();
      }

      // The mask is always written as an 8-bit DeviceGray image with the same width and height and
      // the same Interpolate setting as the image.
      if (this.softMask != null) {
         writer.writeBeginObject();
         writer.writeDictionaryOpen();
         writer.writeName(text_Type);
         writer.writeName(text_XObject);
         writer.writeName(text_SubType);
         writer.writeName(text_Image);
         if (super.getInterpolate()) {
            writer.writeName(interpolateKey);
            writer.writeBoolean(true);
         }

         writer.writeName(widthKey);
         writer.writeNumber(this.width);
         writer.writeName(heightKey);
         writer.writeNumber(this.height);
         writer.writeName(bitsPerComponentKey);
         writer.writeNumber(8);
         writer.writeName(colorSpaceKey);
         writer.writeName(deviceGrayName);
         writer.writeName(text_Filter);
         writer.writeArrayOpen();
         writer.writeName(text_FlateDecode);
         writer.writeArrayClose();
         writer.writeName(text_Length);
         writer.writeLength(this.softMask.length);
         writer.writeDictionaryClose();
         writer.writeStream(this.softMask, this.softMask.length);
         writer.writeEndObject();
      }

   }

   @Override
   public int getHeight() {
      return this.height;
   }

   @Override
   public int getRequiredPdfObjects() {
      return this.requiredPdfObjects;
   }

   @Override
   public float getScaleX() {
      return this.scaleX;
   }

   @Override
   public float getScaleY() {
      return this.scaleY;
   }

   @Override
   public int getWidth() {
      return this.width;
   }

   /**
    * Returns the file bytes read by the file-name constructor, or null for stream input.
    */
   @Override
   public byte[] getData() {
      return this.rawBytes;
   }
}
