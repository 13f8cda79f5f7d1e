package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * PDF string array
 */
class PdfStringArray extends PdfValue
{
   private final AttributeObject attributeObject;
  
   String[] values = null;;

   /**
    * Initialize a new instance with the specified owner
    * and values.
    * @param owner the owning object (not null)
    * @param values the array values (not null)
    */
   PdfStringArray(AttributeObject owner, String[] values)
   {
      super(owner);
      this.attributeObject = owner;
      this.values = values;
   }
   
   /**
    * Return the type of the value.
    * @return the type of the value
    */
   @Override
   byte getType()
   {
      return 54;
   }

   /**
    * Write the object value to the specified output stream.
    * @param out the output stream (not null)
    */
   @Override
   void write(DocumentWriter out)
   {
      out.writeArrayOpen();
      int b = Enums.getBreakFlag();
      for (int i = 0; i < values.length; i++)
      {
         out.writeText((String)values[i]);
         if(b != 0) break;
      }
      out.writeArrayClose();
   }

   /**
    * Set the array values.
    * @param cureStr the array values (not null)
    */
   void setValues(String[] cureStr)
   {
      values = cureStr;
   }
   
   /**
    * Return the array values.
    * @return the array values
    */
   String[] getValues()
   {
      return values;
   }

}
