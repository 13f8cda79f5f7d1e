package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * PDF name to write to output stream
 */
class PdfName extends PdfValue
{
   private final AttributeObject attributeObject;
   
   String name = null;

   /**
    * Initialize a new instance of the PdfName class with the specified
    * owning object and name.
    *
    * @param owner the owning object (not null)
    * @param name the attribute name (not null)
    */
   PdfName(AttributeObject owner, String name)
   {
      super(owner);
      this.attributeObject = owner;
      this.name = name;
   }

   /**
    * Return the type of the value.
    * @return the type of the value
    */
   @Override
   byte getType()
   {
      return 51;
   }

   /**
    * Write the object value to the specified output stream.
    * @param out the output stream (not null)
    */
   @Override
   void write(DocumentWriter out)
   {
      out.writeName(name);
   }
   
   /**
    * Set the attribute name to the specified name.
    * @param cureStr the attribute name (not null)
    */
   void toCharArray(String cureStr)
   {
      this.name = (String)cureStr;
   }

   /**
    * Return the attribute name.
    * @return the attribute name.
    */
   String getName()
   {
      return name;
   }
}
