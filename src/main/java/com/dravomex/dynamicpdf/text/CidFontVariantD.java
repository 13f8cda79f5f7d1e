package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CidFontVariantD extends Font
{
   private static final String[] cidStrings;
   
   private String fontName;
   private static byte[] baseFontBytes;
   private static byte[] encodingBytes;
   
   static
   {
      // Splits the packed table into its length-prefixed parts and decodes each one.
      String[] strings = new String[3];
      int count = 0;
      int length = "".length();
      int pos = -1;
      char partLength = '\u000b';
      while (length > 0)
      {
         int start = pos + 1;
         String decoded = decodeString(0xD9, decodeChars("".substring(start, start + partLength)));
         int next = count + 1;
         strings[count] = decoded;
         pos = partLength + start;
         if (pos >= length)
         {
            break;
         }
         partLength = "".charAt(pos);
         count = next;
      }
      cidStrings = strings;
      baseFontBytes = new byte[] {'M', 'S', 'u', 'n', 'g', '-', 'L', 'i', 'g', 'h', 't'};
      encodingBytes = new byte[] {'U', 'n', 'i', 'C', 'N', 'S', '-', 'U', 'C', 'S', '2', '-', 'H'};
   }
   
   public CidFontVariantD()
   {
      super(Encoder.getUnicode());
      fontName = new String(baseFontBytes);
   }
   
   private static String decodeString(int seed, char[] charArray)
   {
      for (int i = 0, l = charArray.length; l > i; ++i)
      {
         charArray[i] ^= seed;
         switch(i % 7)
         {
            case 0:
               charArray[i] ^= 0xFB;
               break;
            case 1:
               charArray[i] ^= 0x1D;
               break;
            case 2:
               charArray[i] ^= 0x36;
               break;
            case 3:
               charArray[i] ^= 0xA3;
               break;
            case 4:
               charArray[i] ^= 0xAC;
               break;
            case 5:
               charArray[i] ^= 0x67;
               break;
            default:
               charArray[i] ^= 0x44;
         }
      }
      return new String(charArray).intern();
   }
   
   private static char[] decodeChars(String text)
   {
      char[] charArray = text.toCharArray();
      if (charArray.length < 2) charArray[0] ^= 0x44;
      return charArray;
   }
   
   @Override
   public short getAscender()
   {
      return 880;
   }

   @Override
   public short getBoundingBoxLeft()
   {
      return getAscender();
   }
   
   @Override
   public short getBoundingBoxBottom()
   {
      return getDescender();
   }
   
   @Override
   public short getBoundingBoxRight()
   {
      return 102;
   }
   
   @Override
   public short getBoundingBoxTop()
   {
      return 250;
   }
   
   @Override
   public short getDescender()
   {
      return -120;
   }

   @Override
   public int getGlyphWidth(char c)
   {
      return (c <= 255 && c >= 32) ? 500 : 1000;
   }

   @Override
   public LineBreaker getLineBreaker()
   {
      return LineBreaker.getUniversal();
   }

   @Override
   public String getName()
   {
      return fontName;
   }

   @Override
   public void draw(DocumentWriter writer)
   {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(text_Type);
      writer.writeName(text_Font);
      writer.writeName(text_SubType);
      writer.writeName(text_Type0);
      writer.writeName(text_BaseFont);
      writer.writeName(baseFontBytes);
      writer.writeName(text_Encoding);
      writer.writeName(encodingBytes);
      writer.writeName(text_DescendantFonts);
      writer.writeArrayOpen();
      writer.writeReference(writer.getObjectNumber(1));
      writer.writeArrayClose();
      writer.writeDictionaryClose();
      writer.writeEndObject();
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(text_Type);
      writer.writeName(text_Font);
      writer.writeName(text_SubType);
      writer.writeName(text_CIDFontType2);
      writer.writeName(text_BaseFont);
      writer.writeName(baseFontBytes);
      writer.writeName(text_CIDSystemInfo);
      writer.writeDictionaryOpen();
      writer.writeName(text_Registry);
      writer.writeText("Adobe");
      writer.writeName(text_Ordering);
      writer.writeText("CNS1");
      writer.writeName(text_Supplement);
      writer.writeNumber0();
      writer.writeDictionaryClose();
      writer.writeName(text_FontDescriptor);
      writer.writeReference(writer.getObjectNumber(1));
      writer.writeName((byte) 87); // W
      writer.writeArrayOpen();
      writer.writeNumber1();
      writer.writeNumber(95);
      writer.writeNumber(500);
      writer.writeNumber(13648);
      writer.writeNumber(13742);
      writer.writeNumber(500);
      writer.writeArrayClose();
      writer.writeName(text_DW);
      writer.writeNumber(1000);
      writer.writeDictionaryClose();
      writer.writeEndObject();
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(text_Type);
      writer.writeName(text_FontDescriptor);
      writer.writeName(text_FontBBox);
      writer.writeArrayOpen();
      writer.writeNumber(-160);
      writer.writeNumber(-249);
      writer.writeNumber(1015);
      writer.writeNumber(888);
      writer.writeArrayClose();
      writer.writeDictionaryClose();
      writer.writeEndObject();
   }

   @Override
   public short getUnderlinePosition()
   {
      return 0;
   }

   @Override
   public short getUnderlineThickness()
   {
      return 0;
   }

   @Override
   public int getRequiredPdfObjects()
   {
      return 3;
   }
}
