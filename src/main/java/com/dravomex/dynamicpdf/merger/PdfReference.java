/*
 * Represents an indirect reference token "N G R" in a PDF buffer. The constructor takes the object
 * number from the leading digits and scans forward to 'R' (82) without reading the generation
 * number. end is set past the whitespace after 'R'. Every lookup goes through the owning
 * document's object table. resolve caches the IndirectObject on its first hit, while writeTo, draw
 * and getIndirectObject2 look it up again on each call.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfReference extends PdfObject
{
  private int objectNumber = 0;

  private PdfDocument document = null;
  private IndirectObject cached = null;
  private int start;
  private int end;
  
  public PdfReference(PdfDocument doc, byte[] data, int offsetStart)
  {
    super(data);
    int[] flags = PdfObject.getCheckFlags();
    document = doc;

    start = offsetStart;
    while (isNumber(offsetStart))
    {
      // Digits build the number in base 10; for example, "12 0 R" gives 12.
      objectNumber = (objectNumber * 10 + toUnsigned(getData()[offsetStart]) - 48);

      offsetStart++;
      if (flags == null) break;
    }

    while (getData()[offsetStart] != 82)
    {
      offsetStart++;
      if (flags == null) {
        break;
      }
    }
    // The +1 steps past the 'R' itself.
    end = skipWhiteSpace(offsetStart + 1);
  }

  private int toUnsigned(byte b)
  {
    return b < 0 ? b + 256 : b;
  }

  @Override
  public int getStart()
  {
    return start;
  }

  @Override
  public PdfObject resolve(ObjectResolver resolver)
  {
    if (cached == null)
    {
      // A miss returns null and leaves cached null, so a later call tries the lookup again.
      cached = document.getObjectTable().getIndirectObject(objectNumber);
      if (cached == null) {
        return null;
      }
    }
    // The cached holder is only the IndirectObject; getObject is called again with the given
    // resolver on every call.
    return cached.getObject(resolver);
  }

  public void writeTo(DocumentWriter out)
  {
    int[] flags = PdfObject.getCheckFlags();
    IndirectObject objectRef = document.getObjectTable().getIndirectObject(objectNumber);
    if (objectRef == null) {
      // A number missing from the table is written as the PDF null object.
      out.writeNull();
      if (flags != null) {
        return;
      }
    }
    objectRef.write(out);
  }

  @Override
  public int getEnd()
  {
    return end;
  }

  @Override
  public ObjectType getType()
  {
    return ObjectType.REFERENCEOBJECT;
  }

  @Override
  public void draw(DocumentWriter out)
  {
    int[] flags = PdfObject.getCheckFlags();
    IndirectObject objectRef = document.getObjectTable().getIndirectObject(objectNumber);
    if (objectRef == null) {
      out.writeNull();
      if (flags != null) {
        return;
      }
    }
    objectRef.drawReference(out);
  }

  public IndirectObject getIndirectObject2()
  {
    return document.getObjectTable().getIndirectObject(objectNumber);
  }

  public PdfDocument getDocument()
  {
    return document;
  }

  public int getObjectNumber()
  {
    return objectNumber;
  }
}
