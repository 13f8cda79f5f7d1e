package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CidFontVariantA extends Font
{
   private static final String[] cidStrings;
   
   private String fontName;
   private static byte[] baseFontBytes;
   
   static
   {
      // Splits the packed table into its length-prefixed parts and decodes each one.
      String[] strings = new String[3];
      int count = 0;
      int length = "".length();
      int pos = -1;
      char partLength = '\u0006';
      while (length > 0)
      {
         int start = pos + 1;
         String decoded = decodeString(0xC4, decodeChars("".substring(start, start + partLength)));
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
      baseFontBytes = new byte[] {'H', 'e', 'i', 's', 'e', 'i', 'K', 'a', 'k', 'u', 'G', 'o', '-', 'W', '5'};
   }
   
   public CidFontVariantA()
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
               charArray[i] ^= 0x93;
               break;
            case 1:
               charArray[i] ^= 0x1F;
               break;
            case 2:
               charArray[i] ^= 0xD2;
               break;
            case 3:
               charArray[i] ^= 0x59;
               break;
            case 4:
               charArray[i] ^= 0x08;
               break;
            case 5:
               charArray[i] ^= 0x36;
               break;
            default:
               charArray[i] ^= 0xA2;
         }
      }
      return new String(charArray).intern();
   }
   
   private static char[] decodeChars(String text)
   {
      char[] charArray = text.toCharArray();
      if (charArray.length < 2) charArray[0] ^= 0xA2;
      return charArray;
   }
   
   @Override
   public short getAscender()
   {
      return 875;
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
      return -125;
   }

   @Override
   public int getGlyphWidth(char c)
   {
      return c > 255 ? 1000 : 500;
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
      writer.writeName(text_UniJIS_UCS2_H);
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
      writer.writeText("Japan1");
      writer.writeName(text_Supplement);
      writer.writeNumber(2);
      writer.writeDictionaryClose();
      writer.writeName(text_FontDescriptor);
      writer.writeReference(writer.getObjectNumber(1));
      writer.writeName((byte) 87); // W
      writer.writeArrayOpen();
      writer.writeNumber1();
      writer.writeNumber(95);
      writer.writeNumber(500);
      writer.writeNumber(231);
      writer.writeNumber(632);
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
      writer.writeNumber(-92);
      writer.writeNumber(-250);
      writer.writeNumber(1010);
      writer.writeNumber(922);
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
