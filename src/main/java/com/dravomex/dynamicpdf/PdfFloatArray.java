package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * PDF float array
 */
class PdfFloatArray extends PdfValue
{
   private final AttributeObject attributeObject;

   float[] values = null;

   /**
    * Initialize a new instance with the specified owner
    * and values.
    * @param owner the owning object (not null)
    * @param values the array values (not null)
    */
   PdfFloatArray(AttributeObject owner, float[] values)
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
      return 53;
   }

   /**
    * Write the array to the specified output stream.
    * @param out the output stream (not null)
    */
   @Override
   void write(DocumentWriter out)
   {
      out.writeArrayOpen();
      int b = Enums.getBreakFlag();
      for (int i = 0; i < values.length; i++)
      {
         out.writeNumber((float)values[i]);
         if(b != 0) break;
      }
      out.writeArrayClose();
   }
   
   /**
    * Set the array values.
    * @param values the array values (not null)
    */
   void setValues(float[] values)
   {
      this.values = values;
   }

   /**
    * Return the array values.
    * @return the array values.
    */
   float[] getValues()
   {
      return values;
   }
}
