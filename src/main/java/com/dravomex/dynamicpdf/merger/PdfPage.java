package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

public class PdfPage {
   private static final String[] stringTable;

   // decodes the packed string table
   static {
      int offset = -1;
      String[] decoded = new String[30];
      int tableIndex = 0;
      int packedLength = "".length();
      char chunkLength = '\u0002';
      int position = -1;
      int nextIndex;
      while (true) {
         int start = position + 1;
         String value = decryptString(82, decodeChars("".substring(start, start + chunkLength)));
         nextIndex = tableIndex + 1;
         decoded[tableIndex] = value;
         position = chunkLength + start;
         if (position >= packedLength) {
            break;
         }
         chunkLength = "".charAt(position);
         tableIndex = nextIndex;
      }
      int secondPackedLength = "".length();
      char secondChunkLength = '\f';
      while (true) {
         offset++;
         String value = decryptString(85, decodeChars("".substring(offset, offset + secondChunkLength)));
         int followingIndex = nextIndex + 1;
         decoded[nextIndex] = value;
         offset += secondChunkLength;
         if (offset >= secondPackedLength) {
            break;
         }
         secondChunkLength = "".charAt(offset);
         nextIndex = followingIndex;
      }
      stringTable = decoded;
   }

   private PdfDictionary cursor;
   private PageContext context;
   private PdfObject contentRef;
   private ResourceDictionary contentStream;
   private PageDimensionsBuilder contentStream2;
   private PdfAnnotationList fontInfo;

   private int lastIndex = -1;

   private int operandCount = 0;
   private int pageIndex;
   private boolean finished = false;
   private boolean parsed = false;

   private OperatorState contentParser = null;

   int count = 0;
   private int lastIndex2 = -1;
   private boolean flag = false;
   private BeadList fontState = null;
   private String[] excludedNames = null;
   private String[] alternateTextLines = null;
   private ResourceDictionary cachedResources = null;

   public PdfPage(PdfDictionary dictionary, int index, PageContext pageContext) {
      this.cursor = dictionary;
      this.pageIndex = index;
      this.context = pageContext;
   }

   private float parseFontSize(String text, StringBuffer name) throws Exception {
      float fontSize = 0.0F;
      int[] flags = PdfDocument.getFlags();
      String operand = text.trim();
      if (operand.matches(stringTable[25])) {
         operand = operand.substring(0, operand.indexOf(stringTable[25]) + 2).trim();

         // move to the last name operand (starting with '/')
         for (int slash = operand.indexOf('/'); slash > -1; slash = operand.indexOf('/', 1)) {
            operand = operand.substring(slash);
            if (flags != null) {
               break;
            }
         }

         operand = operand.trim().replaceAll(stringTable[9], " ");
         int firstSpace = operand.indexOf(' ');

         try {
            if (name.length() > 0) {
               name.delete(0, name.length());
            }
         } catch (GeneratorException e) {
            throw wrapException(e);
         }

         name.append(operand.substring(1, firstSpace - 1));
         int secondSpace = operand.indexOf(' ', firstSpace + 1);
         fontSize = Float.parseFloat(operand.substring(firstSpace + 1, secondSpace - (firstSpace + 1)));
      }

      return fontSize;
   }

   private int countTextOperators(String content, int endIndex) throws Exception {
      int operatorCount = 0;
      String text = content.substring(0, endIndex + 1);
      int[] flags = PdfDocument.getFlags();
      int position = 0;

      while (position + 2 < text.length()) {
         try {
            // a space followed by a text operator (Td, Tf, Tj, Tc, Tw, Tm, TJ, TD) or by "' "
            if (text.charAt(position) == ' ') {
               char next = text.charAt(position + 1);
               char third = text.charAt(position + 2);
               if (next == 'T' && (third == 'd' || third == 'f' || third == 'j' || third == 'c'
                     || third == 'w' || third == 'm' || third == 'J' || third == 'D')
                     || next == '\'' && third == ' ') {
                  operatorCount++;
                  position += 3;
                  if (flags == null) {
                     continue;
                  }
               }
            }

            // a text operator right after the current character
            if (text.charAt(position + 1) == 'T') {
               char third = text.charAt(position + 2);
               if (third == 'd' || third == 'f' || third == 'j' || third == 'm'
                     || third == 'J' || third == 'D' || third == 'c' || third == 'w') {
                  operatorCount++;
                  position += 3;
                  if (flags == null) {
                     continue;
                  }
               }
            }
         } catch (GeneratorException e) {
            throw wrapException(e);
         }

         position++;
         if (flags != null) {
            break;
         }
      }

      return operatorCount;
   }
}
