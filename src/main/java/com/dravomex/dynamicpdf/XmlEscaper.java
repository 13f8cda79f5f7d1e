/*
 * Escapes text for XML: <, >, " and & become their named entities, and characters above 0x7E
 * become decimal character references, while other characters are copied as they are. The work is
 * one pass that appends to a StringBuffer.
 */
package com.dravomex.dynamicpdf;

/**
 * Utility for escaping XML special characters
 **/
public class XmlEscaper
{
   
   private static final String[] entities;
   
   static
   {
      entities = new String[5];
      int index = 0;
      int length = "".length();
      int i = 2;
      int m = -1;
      // Reads length-prefixed segments: each one is decoded and stored, the character after it
      // gives the next segment's length, and the loop stops once the cursor passes the end.
      while (length > 0)
      {
         entities[index++] = decryptString(13, 
            toCharArray("".substring(m + 1, m + 1 + i)));
         m += 1 + i;
         if (m >= length)
            break;
         i = "".charAt(m);
      }
   
      i = 6;
      length = "".length();
      m = -1;
      while (length > 0)
      {
         entities[index++] = decryptString(229, toCharArray(
         "".substring(m += 1, m += i)));
         if (m >= length)
            break;
         i = "".charAt(m);
      }
   }
   
   /**
    * XORs each character in place with the key and a constant picked by its position modulo 7 (142
    * for position 6), and returns the interned string.
    */
   private static String decryptString(int key, char[] c)
   {
      int i = 0;
      int length = c.length;
      while (length > i)
      {
         int x = 142;
         switch (i % 7)
         {
            default: break;
            case 0:
               x=79;
               break;
            case 1:
               x=2;
               break;
            case 2:
               x=38;
               break;
            case 3:
               x=118;
               break;
            case 4:
               x=243;
               break;
            case 5:
               x=142;
               break;
         }
         c[i] = (char)(x ^ key ^ c[i]);
         i++;
      }
      return new String(c).intern();
   }
   
   public static String escapeXml(String xml)
   {
      StringBuffer results = new StringBuffer();

      int[] booThrow = IntHolder.getShared();

      for (int i = 0; i < xml.length(); i++)
      {
         char c = xml.charAt(i);
         switch (c)
         {
            case '<':
            {
               results.append("&lt;");
               if(booThrow != null) break;
            }
            case '>':
            {
               results.append("&gt;");
               if(booThrow != null) break;
            }
            case '"':
            {
               results.append("&quot;");
               if(booThrow != null) break;
            }
            case '&':
            {
               results.append("&amp;");
               if(booThrow != null) break;
            }
            default:
            {
               // 0x7E ('~') is the last printable ASCII character, so DEL and non-ASCII text
               // become numeric references; for example, 'é' (233) is written as "&#233;".
               if (c > 0x7e)
               {
                  results.append("&#").append((int)c).append(";");
                  if(booThrow == null)
                     results.append(c);
               }
               else
               {
                  results.append(c);
               }
            }
         }
         if (booThrow == null)
            break;
      }
      return results.toString();
   }

	/**
	 * A string shorter than two characters has its first character XORed with 0x8E before
	 * decryption.
	 */
	private static char[] toCharArray(String s)
	{
	   char[] c = s.toCharArray();
	   if (c.length < 2)
	      c[0] ^= 0x8E;
	   return c;
	}
}
