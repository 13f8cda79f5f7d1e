package com.dravomex.dynamicpdf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date utility methods.
 */
public class DateUtil
{
   private static final String[] formats;
   private static SimpleDateFormat formatter;
   
   static
   {
      int i = 0;
      formats = new String[2];
      int length = "".length();
      char b = 26;
      int currentPosition = -1;
      while (length > 0)
      {
         formats[i++] = decryptString(62, 
            toCharArray("".substring(currentPosition + 1, currentPosition + 1 + b)));
 
         currentPosition += 1 + b;
         if (currentPosition >= length)
            break;
 
         b = "".charAt(currentPosition);
      }
      formatter = new SimpleDateFormat();
   }
   
   private static String decryptString(int key, char[] c)
   {
      int i = 0;
      int length = c.length;
      while (length > i)
      {
         int x = 84;
         switch (i % 7)
         {
            default: break;
            case 0:
               x=204;
               break;
            case 1:
               x=27;
               break;
            case 2:
               x=31;
               break;
            case 3:
               x=209;
               break;
            case 4:
               x=142;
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
   
   private static char[] toCharArray(String s)
   {
      char[] c = s.toCharArray();
      if (c.length < 2)
         c[0] ^= 0x54;
      return c;
   }
   
   public static synchronized String utcDate(String format)
   {
      //returns the current date formatted with the given pattern
      formatter.applyPattern(format);
      //set the stored time zone
      TimeZone tz = TimeZone.getTimeZone(formats[1]);
      formatter.setTimeZone(tz);
      return formatter.format(new Date());
   }

   public static synchronized String utcDate(String format, Date date)
   {
      //returns the date formatted with the given pattern
      formatter.applyPattern(format);
      //set the stored time zone
      TimeZone tz = TimeZone.getTimeZone(formats[1]);
      formatter.setTimeZone(tz);
      return formatter.format(date);
   }

   /**
    * Format the date with the stored pattern and insert a colon
    * before the last two characters.
    */
   public static synchronized String w3cDate(Date date)
   {
      formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ssZ"); // W3C date, the offset's colon put in below
      StringBuffer buff = new StringBuffer(
         formatter.format(date));

      return buff.insert(buff.length() - 2, ':').toString();
   }

   /**
    * The date in PDF's date form, D:YYYYMMDDHHmmSSOHH'mm'.
    */
   public static String pdfDate(Date date)
   {
      StringBuffer buff = new StringBuffer("D:");
      buff.append(new SimpleDateFormat("yyyyMMddHHmmssZ''").format(date));
      return buff.insert(buff.length() - 3, '\'').toString();
   }
}
