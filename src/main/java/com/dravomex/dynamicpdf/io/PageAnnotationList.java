/*
 * Holds the annotations added to a page and writes a reference to them into the document through
 * the given DocumentWriter. Resources that are not form fields are written directly. Form fields
 * are written, and then registered with the writer, only when their own output setting or the
 * document's form settings keep them.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;

import java.util.ArrayList;

public class PageAnnotationList
{
  /**
   * Stays null until the first add, so a page with no annotations allocates no list;
   * getAnnotationCount reports 0 in that case.
   */
  private ArrayList annotations = null;
  
  PageAnnotationList() {}
  
  public int getAnnotationCount()
  {
    return annotations == null ? 0 : annotations.size();
  }
  
  public int getCount()
  {
    return getAnnotationCount();
  }
  
  public void drawReferences(DocumentWriter pDocumentWriter)
  {
    writeAnnotations(pDocumentWriter);
  }
  
  public void writeAnnotations(DocumentWriter pDocumentWriter)
  {
    String[] flags = DocumentWriter.getControlFlags();
    if ((annotations != null) && (annotations.size() > 0)) {
      // When getControlFlags returns null, each form field that is written is also registered, and
      // the continue statements move straight on to the next item.
      for (int pIntI = 0; pIntI < annotations.size(); pIntI++) {
        if ((annotations.get(pIntI) instanceof FormField)) {
          // A field's own RETAIN setting takes precedence over the document form settings.
          if (((Resource)annotations.get(pIntI)).getFieldOutput() == FormFieldOutput.RETAIN)
          {
            pDocumentWriter.writeReference((Resource)annotations.get(pIntI));
            ((FormField)annotations.get(pIntI)).registerField(pDocumentWriter);
            if (flags == null) {
              continue;
            }
          }
          if (((Resource)annotations.get(pIntI)).getFieldOutput() == FormFieldOutput.INHERIT) {
            // For an INHERIT signature field the document's signature-field setting decides:
            // RETAIN keeps it, INHERIT defers to the form output, which must then be RETAIN, and
            // any other value drops it.
            if ((annotations.get(pIntI) instanceof SignatureField))
            {
              if (pDocumentWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
              {
                pDocumentWriter.writeReference((Resource)annotations.get(pIntI));
                ((FormField)annotations.get(pIntI)).registerField(pDocumentWriter);
                if (flags == null) {
                  continue;
                }
              }
              if ((pDocumentWriter.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.INHERIT)
                  || (pDocumentWriter.getDocument().getFormSettings().getOutput() != FormOutput.RETAIN))
              {
                if (flags == null) {
                  continue;
                }
                break;
              }
              pDocumentWriter.writeReference((Resource)annotations.get(pIntI));
              ((FormField)annotations.get(pIntI)).registerField(pDocumentWriter);
              if (flags == null) {
                continue;
              }
            }
            // Other INHERIT fields are kept only when the document form output is RETAIN; a field
            // whose own setting is neither RETAIN nor INHERIT is not written.
            if (pDocumentWriter.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
            {
              pDocumentWriter.writeReference((Resource)annotations.get(pIntI));
              ((FormField)annotations.get(pIntI)).registerField(pDocumentWriter);
              if (flags != null) {
                pDocumentWriter.writeReference((Resource)annotations.get(pIntI));
              }
            }
          }
        }
        else
        {
          // Non-field annotations are written as references without being registered.
          pDocumentWriter.writeReference((Resource)annotations.get(pIntI));
        }
        if (flags != null) {
          break;
        }
      }
    }
  }
  
  /**
   * Duplicates are kept and written once per add; writeAnnotations later casts each element back
   * to Resource.
   */
  public void add(Resource pResource)
  {
    if (annotations == null) {
      annotations = new ArrayList();
    }
    annotations.add(pResource);
  }
}
