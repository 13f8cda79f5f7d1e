package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * PDF Integer array
 */
class PdfIntArray extends PdfValue
{
   private final AttributeObject attributeObject;
   int[] values = null;
   
   /**
    * Initialize a new instance with the specified owner
    * and value.
    * @param owner the owning object (not null)
    * @param values the array values (not null)
    */
   PdfIntArray(AttributeObject owner, int[] values)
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
      return 52;
   }

   /**
    * Write the object value to the specified output stream.
    * @param out the output stream (not null)
    */
   @Override
   void write(DocumentWriter out)
   {
      out.writeArrayOpen();
      int b = Enums.getContinueFlag();
      for (int i = 0; i < values.length; i++)
      {
         out.writeNumber((int)values[i]);
         if(b == 0) break;
      }
      out.writeArrayClose();
   }
   
   /**
    * Set the array values.
    * @param values the array values (not null)
    */
   void setValues(int[] values)
   {
      this.values = values;
   }

   /**
    * Return the array values.
    * @return the array values
    */
   int[] getValues()
   {
      return values;
   }
}
