package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.InheritableBooleanRef;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import java.util.ArrayList;
import java.util.HashMap;

public class PdfPage
{
   private PdfDictionary dictionary;
   private int pageIndex;
   private PageDimensionsBuilder builder;
   private boolean isStreamValid = false;

   private String[] alterntateScripts = null;
   private String[] secondaryScripts = null;
   private ResourceDictionary resourceDictionary = null;
   private static final String[] stringTable;

   int xyz = 0;


   private ResourceDictionary findPageInStream(byte[] strem,
         PdfDictionary pageDict, ContentBuilder builder)
     throws Exception
   {
      ArrayList objs = new ArrayList();
      ResourceDictionary resDict = null;
      PdfDictionary fontDict = null;
      int[] flags = PdfDocument.getFlags();
      ArrayList vals = new ArrayList();

      int i = 0;
      while (i < strem.length)
      {
         if (strem[i] == 'D')
         {
            if (strem[i + 1] == 'o')
            {
               if (strem[i + 2] == ' ' || strem[i + 2] == '\n' ||
                  strem[i + 2] == '\r')
               {
                  Object[] o = vals.toArray();
                  byte[] s1 = new byte[o.length];

                  for (int j = 0; j < o.length; j++)
                  {
                     Byte b = (Byte)o[j];
                     s1[j] = b.byteValue();

                     if (flags != null)
                     {
                        break;
                     }
                  }

                  String s = "";

                  try
                  {
                     s = new String(s1, stringTable[28]);
                  }
                  catch (Exception e)
                  {
                     throw new MergerException(stringTable[18]);
                  }

                  s = s.trim();
                  s = s.substring(s.lastIndexOf(' ') + 1,
                     (s.lastIndexOf(' ') + 1) + s.length() -
                     (s.lastIndexOf(' ') + 1));
                  String[] z = s.split("\n");
                  s = z[z.length - 1];

                  objs.add(s);
                  vals = new ArrayList();

                  // the byte that starts the operator is not collected
                  if (flags == null)
                  {
                     i++;
                     continue;
                  }
               }
            }
         }

         vals.add(new Byte(strem[i]));

         i++;
         if (flags != null)
         {
            break;
         }
      }

      int j = 0;
      while (j < objs.size())
      {
         String s = (String)objs.get(j);
         s = s.substring(s.indexOf('/') + 1);
         PdfDictionary obj = null;

         ObjectEntry o = pageDict.getEntries();

         while (o != null)
         {
            if (o.getKey().getName().equals(s))
            {
               if (o.getValue().getType() == ObjectType.REFERENCEOBJECT)
               {
                  obj = (PdfDictionary)o.getValue().resolve(
                     getDocumentContext());

                  break;
               }
            }

            o = o.getNext();
         }

         if (obj != null)
         {
            byte[] content1 = null;

            if (obj instanceof PdfStream)
            {
               PdfStream parray = (PdfStream)obj;

               if (! ((PdfStream)obj).isEmptyStream())
               {
                  byte[] array = parray.getRawBytes();
                  content1 = array;
               }
            }

            ObjectEntry m = obj.getEntries();

            while (m != null)
            {
               if (m.getKey().getKeyId() == 308085382)
               {
                  resDict = new ResourceDictionary((PdfDictionary)m.getValue().
                     resolve(getDocumentContext()), this.getDocumentContext());

                  fontDict = resDict.getFonts();
                  break;
               }

               m = m.getNext();
            }

            if (fontDict != null)
            {
               applyResources(fontDict);
            }

            PdfStream p = (PdfStream)obj;
            if (! p.isEmptyStream())
            {
               if (p.hasFilter() || p.hasLength() || p.isIndirect() ||
                  p.isDecoded())
               {
                  processContent(content1, builder);
               }
            }
         }

         j++;
         if (flags != null)
         {
            return resDict;
         }
      }

      return resDict;
   }


   private PdfString buildTextState(float space, FloatRef fontSize,
                                   StringBuffer sbText, float[] offset,
                                   InheritableBooleanRef inheritable,
                                   BooleanRef breakBefore,
                                   BooleanRef breakAfter)
      throws Exception
   {
      PdfString s = null;

      if (sbText == null &&  fontSize.value == 0 && offset[0] == Float.MIN_VALUE &&
         space == Float.MIN_VALUE)
      {
         return s;
      }

      s = new PdfString();

      if (offset[0] != Float.MIN_VALUE)
      {
         s.setOffsetX(offset[0]);
      }

      if (offset[1] != Float.MIN_VALUE)
      {
         s.setOffsetY(offset[1]);
      }

      s.setSpacing(space);
      s.setText(sbText.toString());
      s.setFontSize(fontSize.value);
      s.setInheritable(inheritable.value);
      s.setBreakBefore(breakBefore.value);
      s.setBreakAfter(breakAfter.value);

      return s;
   }


   private ContentBuilder appendTextElements(PdfString s, String line,
                                 ContentBuilder builder, byte[] input,
                                 boolean multiByte, String encoding,
                                 FloatRef fontSize, float[] offset,
                                 StringBuffer sbText,StringBuffer sbLine,
                                 float space, BooleanRef breakBefore,
                                 BooleanRef breakAfter,
                                 InheritableBooleanRef inheritableValue)
      throws Exception
   {
      BooleanRef flag = new BooleanRef(multiByte);
      HashMap map = extractOperands(line, input, flag, encoding);
      int[] flags = PdfDocument.getFlags();
      multiByte = flag.value;

      for (int j = 0; j < map.size(); j++)
      {
         if (map.get(new Integer(j)) != null)
         {
            String l;

            if (s == null)
            {
               s = new PdfString();
               s.setData((byte[])map.get(new Integer(j)));

               if (offset[0] != Float.MIN_VALUE)
               {
                  s.setOffsetX(offset[0]);
                  s.setOffsetY(offset[1]);
               }
               else
               {
                  if (inheritableValue.value == InheritableBoolean.INHERIT)
                  {
                     inheritableValue.value = InheritableBoolean.INHERIT;
                  }
               }

               s.setText(sbText.toString());
               s.setFontSize(fontSize.value);
               s.setSpacing(space);
               s.setInheritable(inheritableValue.value);
               s.setMultiByte(multiByte);

               if (multiByte)
               {
                  l = encoding;
               }
               else
               {
                  try
                  {
                     l = new String((byte[])map.get(new Integer(j)),
                        stringTable[28]);
                  }
                  catch (Exception e)
                  {
                     throw new MergerException(stringTable[18]);
                  }
               }

               s.setLine(l);
               s.setBreakBefore(breakBefore.value);
               s.setBreakAfter(breakAfter.value);

               if (sbLine.length() > 0)
               {
                    sbLine.delete(0, sbLine.length());
               }

               sbLine.append(s.getText());
            }
            else
            {
               l = encoding;

               s.setData((byte[])map.get(new Integer(j)));

               if (offset[0] != Float.MIN_VALUE)
               {
                  s.setOffsetX(offset[0]);
                  s.setOffsetY(offset[1]);
               }
               else
               {
                  if (s.getSpacing() == Float.MIN_VALUE &&
                     inheritableValue.value == InheritableBoolean.INHERIT)
                  {
                     inheritableValue.value = InheritableBoolean.FALSE;
                  }
               }

               if (sbText.length() > 0)
               {
                  s.setText(sbText.toString());
               }
               else
               {
                  if (sbText.length() > 0)
                  {
                     sbText.delete(0, sbText.length());
                  }

                  sbText.append(s.getText());
               }

               if (fontSize.value != 0)
               {
                  s.setFontSize(fontSize.value);
               }
               else
               {
                  fontSize = new FloatRef(s.getSize());
               }

               if (space != Float.MIN_VALUE)
               {
                  s.setSpacing(space);
               }

               if (inheritableValue.value != InheritableBoolean.INHERIT)
               {
                  s.setInheritable(inheritableValue.value);
               }

               s.setMultiByte(multiByte);

               if (!multiByte)
               {
                  try
                  {
                     l = new String((byte[])map.get(new Integer(j)),
                        stringTable[28]);
                  }
                  catch (Exception e)
                  {
                     throw new MergerException(stringTable[18]);
                  }
               }

               s.setLine(l);

               if (!s.isBreakBefore())
               {
                  s.setBreakBefore(breakBefore.value);
               }

               if (!s.isBreakAfter())
               {
                  s.setBreakAfter(breakAfter.value);
               }

               if (sbLine.length() > 0)
               {
                    sbLine.delete(0, sbLine.length());
               }

               sbLine.append(s.getText());
            }

            builder.getParts().add(s);

            s = null;
            space = Float.MIN_VALUE;
            breakBefore.value = true;
            offset[0] = Float.MIN_VALUE;
            offset[1] = Float.MIN_VALUE;
            inheritableValue.value = InheritableBoolean.INHERIT;
            breakAfter.value = false;
            encoding = l;
         }

         if (flags != null)
         {
            break;
         }
      }

      return builder;
   }


   private ContentBuilder appendElements(String line,
                                 ContentBuilder builder, byte[] input,
                                 BooleanRef multiByte, String encoding,
                                 FloatRef fontSize, float[] offset,
                                 StringBuffer sbText,
                                 float space, BooleanRef breakBefore,
                                 BooleanRef breakAfter,
                                 InheritableBooleanRef inheritableValue)
      throws Exception
   {
      HashMap map = extractOperands(line, input, multiByte, encoding);
      int[] flags = PdfDocument.getFlags();

      for (int j = 0; j < map.size(); j++)
      {
         if (map.get(new Integer(j)) != null)
         {
            PdfString s = new PdfString();
            s.setData((byte[])map.get(new Integer(j)));

            if (offset[0] != Float.MIN_VALUE)
            {
               s.setOffsetX(offset[0]);
               s.setOffsetY(offset[1]);
            }
            else
            {
               if (j > 0 && inheritableValue.value == InheritableBoolean.INHERIT)
               {
                  inheritableValue.value = InheritableBoolean.FALSE;
               }
            }

            s.setText(sbText.toString());
            s.setFontSize(fontSize.value);
            s.setSpacing(space);
            s.setInheritable(inheritableValue.value);
            s.setMultiByte(multiByte.value);

            if (!multiByte.value)
            {
               try
               {
                  encoding = new String((byte[])map.get(new Integer(j)),
                     stringTable[28]);
               }
               catch (Exception e)
               {
                  throw new MergerException(stringTable[18]);
               }
            }

            s.setLine(encoding);

            s.setBreakBefore(breakBefore.value);
            s.setBreakAfter(breakAfter.value);
            builder.getParts().add(s);

            space = Float.MIN_VALUE;
            offset[0] = Float.MIN_VALUE;
            offset[1] = Float.MIN_VALUE;
            breakBefore.value = true;
            inheritableValue.value = InheritableBoolean.INHERIT;
            breakAfter.value = false;
         }

         if (flags != null)
         {
            break;
         }
      }

      return builder;
   }


   /**
    * XORs each char with the given key and a repeating seven-value pattern.
    * @param i key mixed into every char.
    * @param c chars to be decoded; changed in place.
    *
    * @return the decoded, interned string
    */
   private static String decryptString(int i, char[] c)
   {
      int l = c.length;

      for (int j = 0; l > j; j++)
      {
         char ch = c[j];

         int a;

         switch (j % 7)
         {
         case 0:
            a = 0x0000000d;
            break;
         case 1:
            a = 0x000000d0;
            break;
         case 2:
            a = 0x0000005d;
            break;
         case 3:
            a = 0x00000014;
            break;
         case 4:
            a = 0x000000b4;
            break;
         case 5:
            a = 0x0000007a;
            break;
         default:
            a = 0x0000004b;
            break;
         }

         c[j] = (char)(a ^ i ^ ch);
      }

      return new String(c).intern();
   }


   /**
    * Returns the last two characters of a PDF text operator line, or an
    * empty string if the line ends with <code>)'</code>.
    *
    * @param line  A <code>String</code> representing a PDF text operator.
    *
    * @return A <code>String</code> holding the last two characters.
    */
   private String lastTwoChars(String line)
      throws Exception
   {
      String s = "";

      if (line.length() > 1)
      {
         s = line.substring(line.length() - 2);

         try
         {
            if (line.charAt(line.length() - 1) == '\'' &&
               line.charAt(line.length() - 2) == ')')
            {
               s = "";
            }
         }
         catch (GeneratorException e)
         {
            throw wrapException(e);
         }
      }

      return s;
   }
}
