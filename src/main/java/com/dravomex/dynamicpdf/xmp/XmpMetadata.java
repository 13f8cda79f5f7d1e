/*
 * Holds the schemas that make up a document's XMP metadata packet and writes them as one PDF
 * resource. Dublin Core, basic and PDF info schemas are created by the constructor and drawn after
 * any schemas added through addSchema, between the XmpWriter header and trailer. Custom properties
 * follow unless a PDF/A schema was added. The buffered XMP text is then handed to the document
 * writer.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.CustomPropertyList;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class XmpMetadata extends Resource 
{
  private ArrayList schemas;
  private DublinCoreSchema dublinCore;
  private BasicSchema basicSchema;
  private PdfInfoSchema pdfSchema;
  private CustomPropertyList customProperties;
  /**
   * Set once any added schema reports isPdfA and never cleared; while set, draw leaves out the
   * custom properties.
   */
  private boolean hasPdfA = false;
  private PdfAStandard pdfAStandard = null;
  
  public XmpMetadata()
  {
    initSchemas();
  }
  
  private void initSchemas()
  {
    dublinCore = new DublinCoreSchema();
    basicSchema = new BasicSchema();
    pdfSchema = new PdfInfoSchema();
  }
  
  public void setCustomProperties(CustomPropertyList customProperties)
  {
    this.customProperties = customProperties;
  }
  
  /**
   * A schema whose isPdfA is true must be a PdfASchema because it is cast; the last such schema
   * added sets the standard returned by getPdfAStandard.
   */
  public void addSchema(XmpSchema schema)
  {
    if (schemas == null)
    {
      schemas = new ArrayList();
    }
    schemas.add(schema);
    if (schema.isPdfA()) 
    {
      PdfASchema pdf = (PdfASchema)schema;
      this.hasPdfA = true;
      pdfAStandard = pdf.getStandard();
    }
    
  }
  
  @Override
  public void draw(DocumentWriter writer)
  {
    // All output goes into the XmpWriter first and is passed to the document writer only at the
    // end, after the trailer.
    XmpWriter xmpWriter = new XmpWriter(writer);
    int flags = XmpDataType.getFlagCode();
    xmpWriter.writeHeader();
    if (schemas != null)
    {
      for (int i = 0; i < schemas.size(); i++)
      {
        XmpSchema schema = (XmpSchema)schemas.get(i);
        schema.draw(xmpWriter);
        if (flags == 0)
          break;
      }
    }
    dublinCore.draw(xmpWriter);  
    basicSchema.draw(xmpWriter);
    pdfSchema.draw(xmpWriter);
    if (customProperties != null && !this.hasPdfA)
    {
      this.customProperties.writeProperties(xmpWriter);
    }
    xmpWriter.writeTrailer();
    xmpWriter.draw(writer);
  }
  
  public BasicSchema getBasicSchema()
  {
    return basicSchema;
  }
  
  public DublinCoreSchema getDublinCore()
  {
    return dublinCore;
  }
  
  @Override
  public int getRequiredPdfObjects()
  {
    // The whole packet occupies a single PDF object.
    return 1;
  }
  
  /**
   * Returns the live list, or null when addSchema was never called.
   */
  public ArrayList getSchemas()
  {
    return schemas;
  }

  public PdfAStandard getPdfAStandard()
  {
    return pdfAStandard;
  }
  
  
}
