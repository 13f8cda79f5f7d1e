/*
 * Checks ICC colour profile bytes, records how many colour components the profile declares, and
 * keeps a Deflate-compressed copy to write as a PDF stream object. Each constructor gets a byte
 * array (from an open stream, a file path or directly) and passes it to loadProfile, which fills
 * componentCount and compressedData. draw writes both fields, so it depends on a constructor
 * having finished. Read and validation failures become GeneratorException messages taken from
 * decodedStrings.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.FileInputStream;
import java.util.zip.Deflater;

/**
 * Represents an International Color Consortium (ICC) profile object.
 */
public class IccProfile extends Resource
{  
   /**
    * Written as /N; loadProfile sets it to 3, 4 or 1 from the field at offset 16.
    */
   private int componentCount;
   /**
    * Deflate output of the whole profile; its length becomes the stream's /Length in draw.
    */
   private byte[] compressedData;
   
   /**
    * Creates a new IccProfile object.
    * 
    * @param stream A FileInputStream with byte array of ICC resource data
    */
   public IccProfile(FileInputStream stream) 
   {
      byte[] iccBytes = null;
      try
      {
         // The buffer size comes from stream.available(), and a single read call fills it.
         iccBytes = new byte[stream.available()];
         stream.read(iccBytes, 0, iccBytes.length);
      }
      catch(Exception e)
      {
         // Any failure while reading, checked or unchecked, is wrapped with the first message.
         throw new GeneratorException(decodedStrings[0]+e);
      }
      loadProfile(iccBytes);
   }
   
   /**
    * Creates a new IccProfile object.
    * 
    * @param file A string representing an ICC resource file on the operating 
    *           system
    */
   public IccProfile(String file) 
   {
      byte[] iccBytes;
      try
      {
         // The stream is opened from the path and closed here after the single read.
         FileInputStream stream = new FileInputStream(file);
         iccBytes = new byte[stream.available()];
         stream.read(iccBytes, 0, iccBytes.length);
         stream.close();
      }
      catch(Exception e)
      {
         throw new GeneratorException(decodedStrings[0]+e);
      }      
      loadProfile(iccBytes);
   }
   
   /**
    * Creates a new IccProfile object.
    * 
    * @param data A byte array of ICC resource data
    */
   public IccProfile(byte[] data) 
   {
      loadProfile(data);
   }
   
   /**
    * Joins the four bytes at position to position+3, most significant first; for example, bytes 00
    * 00 01 02 at position 0 give 0x0102, which is 258. The caller must keep position+3 inside the
    * array.
    */
   private int readInt32(byte[] data, int position)
   {
      // Reads a big-endian 32-bit value.
      return 
         (data[position++] << 24) | 
         (data[position++] << 16) | 
         (data[position++] << 8) | 
         data[position];
   }
	
   private void loadProfile(byte[] data) 
   {
      int flag = Enums.getSecondaryFlag();
      // The 200-byte minimum also keeps the reads at offsets 12, 16 and 36 inside the array. Data
      // that is shorter, or that lacks the fixed value at offset 36, is rejected.
      if(data.length < 200 || readInt32(data, 36) != 0x61637370)
      {
         throw new GeneratorException(decodedStrings[2]);
      }
      // The four-byte field at offset 12 must equal one of the four accepted values.
      int colorSpace = readInt32(data, 12);
      
      
      switch(colorSpace)
      {
         case 0x6D6E7472:
         case 0x70727472:
         case 0x73636E72:
         case 0x73706163:
            // Accepted only while the flag is clear; otherwise falls through.
            if(flag == 0) { break; }
         default:
            throw new GeneratorException(decodedStrings[1]);
      }

      // The field at offset 16 selects the component count; any value not listed throws.
      switch(readInt32(data, 16))
      {
         case 0x52474220:
            componentCount = 3;
            break;
         case 0x434d594b:
            componentCount = 4;
            break;
         case 0x4C616220:
            componentCount = 3;
            break;
         case 0x47524159:
            componentCount = 1;
            break;
         default:
            throw new GeneratorException(decodedStrings[3]);
      }
      // The whole profile, header included, is compressed at the default level; finish() marks the
      // input complete, so one deflate call writes the end of the stream.
      Deflater deflater = new Deflater();
      deflater.setInput(data, 0, data.length);
      deflater.finish();
      
      // Upper bound for the compressed size.
      byte[] tempBytes = new byte[(int)(data.length * 1.002F + 12)]; 
      int compressedDataTotal = deflater.deflate(tempBytes);
      // Trims the buffer to the bytes actually produced; for example, a 1000-byte profile gets a
      // 1014-byte buffer (1000 * 1.002 + 12).
      compressedData = new byte[compressedDataTotal];
      System.arraycopy(tempBytes, 0, compressedData, 0, compressedDataTotal);
   }

   /**
    * Draws the IccProfile object to the DocumentWriter object.
    * 
    * @param pdfWriter The DocumentWriter to which to draw the object
    * @internal
    */
   @Override
   public void draw(DocumentWriter pdfWriter)
   {
      // Emits one object: a dictionary with /N, /Length and /Filter /FlateDecode, then the
      // compressed bytes.
      pdfWriter.writeBeginObject();
      pdfWriter.writeDictionaryOpen();
      pdfWriter.writeName((byte)'N');
      pdfWriter.writeNumber(componentCount);
      pdfWriter.writeName(text_Length);
      pdfWriter.writeLength(compressedData.length);
      pdfWriter.writeName(text_Filter);
      pdfWriter.writeName(text_FlateDecode);
      pdfWriter.writeDictionaryClose();
      pdfWriter.writeStream(compressedData, compressedData.length);
      pdfWriter.writeEndObject();
   }
   
   /**
    * Message slots used above: 0 for a read failure, 1 for an unaccepted offset-12 field, 2 for
    * size or signature, 3 for an unknown component field.
    */
   private static final String[] decodedStrings;
   static {
      int count = "".length();
      String[] decStr = new String[4];
      int i = 0;

      for (int index = -1, j = 20; count > 0;)
      {
         decStr[i++] = decodeString(252, toXorChars("".substring(index+1,index + 1 + j)));
         index += j + 1;

         if (index >= count) { break; }

         j = "".charAt(index);
      }

      count = "".length();

      for (int index = -1, j = 51; count > 0;)
      {
         decStr[i++] = decodeString(32, toXorChars("".substring(index+1,index + 1 + j)));
         index += j + 1;

         if (index >= count) { break; }

         j = "".charAt(index);
      }
      decodedStrings = decStr;
   }

   /**
    * XORs each char with one of seven keys, chosen by index mod 7, then with seed, and interns the
    * resulting string.
    */
   private static String decodeString(int seed, char[] chars){
      for(int index=0, tot=chars.length; tot>index; index++){
         char c = chars[index];
         switch(index%7){
            case 0:c^=110;break;
            case 1:c^=29;break;
            case 2:c^=41;break;
            case 3:c^=174;break;
            case 4:c^=24;break;
            case 5:c^=48;break;
            default:c^=84;
         }
         c^=seed;
         chars[index]=(char)c;
      }
      return (new String(chars)).intern();
   }

   /**
    * Only a one-char string gets its first char XORed with 84 before decoding.
    */
   private static char[] toXorChars(String str){
      char[] chars = str.toCharArray();
      if(chars.length<2){ @SuppressWarnings("cast")
      char toXor=(char)84;chars[0]^=toXor; }
      return chars;
   }
}
