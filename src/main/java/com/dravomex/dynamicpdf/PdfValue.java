package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Generic representation of PDF value types
 */
abstract class PdfValue
{
   private static final String errorMessage = decryptString(127, 
      toCharArray(""));

   
   private final AttributeObject owner;

   /**
    * Initialize a new instance for the specified owner.
    * @param owner the object owner (not null)
    */
   PdfValue(AttributeObject owner)
   {
      this.owner = owner;
   }

   /**
    * Return the type of the value as a constant value.
    * @return the type of the value as a constant value
    * @throws GeneratorException if method is not implemented by subclass.
    */
   byte getType()
   {
      throw new GeneratorException(errorMessage);
   }

   /**
    * Write the object value to the specified output stream.
    * @param out the output stream (not null)
    * @throws GeneratorException if method is not implemented by subclass.
    */
   void write(DocumentWriter out)
   {
      throw new GeneratorException(errorMessage);
   }

   private static String decryptString(int key, char[] c)
   {
      int i = 0;
      int length = c.length;
      while (length > i)
      {
         int x = 105;
         switch (i % 7)
         {
            default: break;
            case 0:
               x=19;
               break;
            case 1:
               x=67;
               break;
            case 2:
               x=152;
               break;
            case 3:
               x=90;
               break;
            case 4:
               x=93;
               break;
            case 5:
               x=51;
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
      if (c.length == 1)
         c[0] ^= 0x69;
      return c;
   }
}
