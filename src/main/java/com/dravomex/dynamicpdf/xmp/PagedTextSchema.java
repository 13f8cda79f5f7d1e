/*
 * Writes the XMP Paged Text description for a document. It opens an xmpTPg description on the
 * writer, has the writer's largest page size draw itself between MaxPageSize tags, writes the
 * total page count as NPages, and closes the description. Both values are read from the writer
 * when draw runs, so the output reflects whatever the writer holds at that moment.
 */
package com.dravomex.dynamicpdf.xmp;

/**
 * A class representing the XMP Paged Text Schema.
 */
public class PagedTextSchema
  extends XmpSchema
{

  private static final String[] labels;
  /**
   * Turns the given chars into a string in place: each char is XORed with the key and with a mask
   * picked by its position modulo 7. The result is interned.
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
        mask = 123;
        break;
      case 1:
        mask = 67;
        break;
      case 2:
        mask = 224;
        break;
      case 3:
        mask = 169;
        break;
      case 4:
        mask = 97;
        break;
      case 5:
        mask = 229;
        break;
      default:
        mask = 175;
        break;
      }
      chars[j] = ((char)(mask ^ key ^ c));
    }
    return new String(chars).intern();
  }
  
  /**
   * Changes only a one-char string, XORing it with the same mask that decode uses for positions 6
   * modulo 7. A longer string passes through as its plain char array.
   */
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
    {
      char c = chars[0];
      c = (char)(0xaf ^ c);
      chars[0] = c;
    }
    return chars;
  }
  
  /**
   * Fills labels by cutting a source string into runs. The first run has a fixed length, and each
   * later run's length is read from the char just before it. Every run is passed through
   * decodeChars and then decode with this block's key.
   */
  static
  {
    int i = "".length();
    int j = -1;
    int k = 0;
    String[] strings = new String[6];
    int m = 6;
    int n = -1;
    while (i > 0)
    {
      j += 1;
      String part = "".substring(j, j + m);
      char[] chars = decodeChars(part);
      String decoded = decode(151, chars);
      strings[k] = decoded;
      j += m;
      k += 1;
      if (j >= i) {
        break;
      }
      m = "".charAt(j);
    }
    i = "".length();
    m = 17;
    while (i > 0)
    {
      n += 1;
      String part = "".substring(n, n + m);
      char[] chars = decodeChars(part);
      String decoded = decode(103, chars);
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
   * Draws the Paged Text schema to the given writer.
   */
  @Override
  protected void draw(XmpWriter xmpWriter)
  {
    // The prefix given here must match the xmpTPg tags written below, so changing one means
    // changing all of them.
    xmpWriter.beginDescription("http://ns.adobe.com/xap/1.0/t/pg/", "xmpTPg", " ");
    
    xmpWriter.draw("<xmpTPg:MaxPageSize>");
    
    // The page size writes its own XML into the writer, so the order of the opening tag, this call
    // and the closing tag matters.
    xmpWriter.getLargestPageSize().draw(xmpWriter);
    
    xmpWriter.draw("</xmpTPg:MaxPageSize>");
    
    // The int page count is appended in decimal, so 12 pages gives
    // <xmpTPg:NPages>12</xmpTPg:NPages>.
    String text = String.valueOf("<xmpTPg:NPages>") + xmpWriter.getTotalPages() + "</xmpTPg:NPages>";
    xmpWriter.draw(text);
    
    xmpWriter.endDescription();
  }
  
}
