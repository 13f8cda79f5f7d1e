package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A page element that is written to the PDF as an annotation.
 */
public interface IAnnotation {

   /**
    * Writes the entries of the annotation dictionary that belong to the element.
    *
    * @param writer the document writer.
    */
   void drawAnnotation(DocumentWriter writer);
}
