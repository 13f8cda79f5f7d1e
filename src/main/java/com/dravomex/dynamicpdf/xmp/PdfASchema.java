/*
 * Records which PDF/A part and conformance level a document claims, and writes them as a pdfaid
 * XMP description. The standard is set at construction. draw maps it to a part number (1, 2 or 3)
 * and a conformance letter (A, B or U), each written as its own element inside one description.
 * isPdfA reports true for every instance.
 */
package com.dravomex.dynamicpdf.xmp;

/**
 * A class specifying the standard to be used when creating a PDF/A document.
 */
public class PdfASchema extends XmpSchema {

  private static final String[] labels;
  
  /**
   * Works like the other decode routines, with this class's own mask table: each char is XORed
   * with the key and a position-based mask, and the result is interned.
   */
  private static String decode(int key, char[] chars)
  {
    int i = chars.length;
    for (int j = 0; i > j; j++)
    {
      char c = chars[j];
      int mask;
      switch (j % 7)
      {
      case 0:
        mask = 19;
        break;
      case 1:
        mask = 182;
        break;
      case 2:
        mask = 170;
        break;
      case 3:
        mask = 135;
        break;
      case 4:
        mask = 213;
        break;
      case 5:
        mask = 220;
        break;
      default:
        mask = 154;
        break;
      }
      chars[j] = ((char)(mask ^ key ^ c));
    }
    return new String(chars).intern();
  }
  
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
    {
      char c = chars[0];
      c = (char)(0x9a ^ c);
      chars[0] = c;
    }
    return chars;
  }
  
  /**
   * Builds labels from two runs of source text, each decoded with its own key. The index k carries
   * over from the first loop into the second, so the second loop's strings follow the first loop's
   * strings in the array.
   */
  static
  {
    int i = "".length();
    int j = -1;
    int k = 0;
    String[] strings = new String[8];
    int m = 31;
    int n = -1;
    while (i > 0)
    {
      j += 1;
      String part = "".substring(j, j + m);
      char[] chars = decodeChars(part);
      String decoded = decode(120, chars);
      strings[k] = decoded;
      j += m;
      k += 1;
      if (j >= i) {
        break;
      }
      m = "".charAt(j);
    }
    i = "".length();
    m = 31;
    while (i > 0)
    {
      n += 1;
      String part = "".substring(n, n + m);
      char[] chars = decodeChars(part);
      String decoded = decode(75, chars);
      strings[k] = decoded;
      n += m;
      k += 1;
      if (n >= i) {
        break;
      }
      m = "".charAt(n);
    }
    labels = strings;
  }
  
  /**
   * The default in the initializer is always replaced by the constructor, which stores its
   * argument unchecked. A null standard matches no test in draw and reaches its final else branch.
   */
  private PdfAStandard standard = PdfAStandard.PDF_A_1b_2005;
  /**
   * Initializes a new instance of the PdfASchema class.
   * @param standard The standard to be used when creating a PDF/A document.
   */
  public PdfASchema(PdfAStandard standard)
  {
    this.standard = standard;
  }
  /**
   * Gets a Boolean value indicating whether this schema is used with the 
   * PDF/A standard.
   */
  @Override
  public boolean isPdfA()
  {
    // Fixed true; no state of the schema affects it.
    return true;
  }
  /**
   * Gets the standard to be used when creating a PDF/A document.
   */
  public PdfAStandard getStandard()
  {
    return standard;
  }
  /**
   * Draws the PDF/A schema to the given writer.
   */
  @Override
  protected void draw(XmpWriter xmpWriter)
  {
    // a non-zero flag ends the checks after the first matching standard
    int flag = XmpDataType.getFlag();
    // This description is closed by endDescription at the bottom, whichever path leaves the
    // labelled block.
    xmpWriter.beginDescription("http://www.aiim.org/pdfa/ns/id/", "pdfaid", " ");
    String str;
    // With a non-zero flag, a matched standard jumps straight to endDescription. For example,
    // PDFA2B fails the first three tests, writes part 2 and conformance B, then breaks out.
    end:
    {
      // Standards are compared by reference. This works because PdfAStandard has a private
      // constructor and its only instances are its eight static constants.
      if (standard == PdfAStandard.PDF_A_1a_2005)
      {
        str = "<pdfaid:part>1</pdfaid:part>";
        xmpWriter.draw(str);
        str = "<pdfaid:conformance>A</pdfaid:conformance>";
        xmpWriter.draw(str);
        if (flag != 0) {
          break end;
        }
      }
      if (standard == PdfAStandard.PDF_A_1b_2005)
      {
        str = "<pdfaid:part>1</pdfaid:part>";
        xmpWriter.draw(str);
        str = "<pdfaid:conformance>B</pdfaid:conformance>";
        xmpWriter.draw(str);
        if (flag != 0) {
          break end;
        }
      }
      if (standard == PdfAStandard.PDFA2A)
      {
        str = "<pdfaid:part>2</pdfaid:part>";
        xmpWriter.draw(str);
        str = "<pdfaid:conformance>A</pdfaid:conformance>";
        xmpWriter.draw(str);
        if (flag != 0) {
          break end;
        }
      }
      if (standard == PdfAStandard.PDFA2B)
      {
        str = "<pdfaid:part>2</pdfaid:part>";
        xmpWriter.draw(str);
        str = "<pdfaid:conformance>B</pdfaid:conformance>";
        xmpWriter.draw(str);
        if (flag != 0) {
          break end;
        }
      }
      if (standard == PdfAStandard.PDFA2U)
      {
        str = "<pdfaid:part>2</pdfaid:part>";
        xmpWriter.draw(str);
        str = "<pdfaid:conformance>U</pdfaid:conformance>";
        xmpWriter.draw(str);
        if (flag != 0) {
          break end;
        }
      }
      if (standard == PdfAStandard.PDFA3A)
      {
        str = "<pdfaid:part>3</pdfaid:part>";
        xmpWriter.draw(str);
        str = "<pdfaid:conformance>A</pdfaid:conformance>";
        xmpWriter.draw(str);
        if (flag != 0) {
          break end;
        }
      }
      // PDFA3B is the last explicit test. Its else branch takes every standard that gets this far
      // unmatched, which with a non-zero flag means PDFA3U or a null standard.
      if (standard == PdfAStandard.PDFA3B)
      {
        str = "<pdfaid:part>3</pdfaid:part>";
        xmpWriter.draw(str);
        str = "<pdfaid:conformance>B</pdfaid:conformance>";
        xmpWriter.draw(str);
        if (flag == 0)
        {
          str = "<pdfaid:part>3</pdfaid:part>";
          xmpWriter.draw(str);
          str = "<pdfaid:conformance>U</pdfaid:conformance>";
          xmpWriter.draw(str);
        }
      }
      else
      {
        // Part 3 with conformance U, the pair that PDFA3U produces.
        str = "<pdfaid:part>3</pdfaid:part>";
        xmpWriter.draw(str);
        str = "<pdfaid:conformance>U</pdfaid:conformance>";
        xmpWriter.draw(str);
      }
    }
    // Closes the pdfaid description after whichever part and conformance pairs were written.
    xmpWriter.endDescription();
  }
}
