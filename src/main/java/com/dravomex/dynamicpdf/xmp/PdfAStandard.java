package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

/**
 * An enumeration of standards that can be used when creating a PDF/A 
 * document.
 */
public final class PdfAStandard extends Enums
{
  private static final String[] names;
  
  /**
   * An enumerated value representing the 1a PDF/A standard.
   */
  public static final int VAR_PDF_A_1a_2005 = 0;
  /**
   * An enumerated value representing the 1b PDF/A standard.
   */
  public static final int VAR_PDF_A_1b_2005 = 1;
  /**
   * An enumerated value representing the PDFA2A standard.
   */
  public static final int VAR_PDFA2A = 2;
  /**
   * An enumerated value representing the PDFA2B standard.
   */
  public static final int VAR_PDFA2B = 3;
  /**
   * An enumerated value representing the PDFA2U standard.
   */
  public static final int VAR_PDFA2U = 4;
  /**
   * An enumerated value representing the PDFA3A standard.
   */
  public static final int VAR_PDFA3A = 5;
  /**
   * An enumerated value representing the PDFA3B standard.
   */
  public static final int VAR_PDFA3B = 6;
  /**
   * An enumerated value representing the PDFA3U standard.
   */
  public static final int VAR_PDFA3U = 7;
  /**
   * Represents the 1a PDF/A standard.
   */
  public static final PdfAStandard PDF_A_1a_2005;
  /**
   * Represents the 1b PDF/A standard.
   */
  public static final PdfAStandard PDF_A_1b_2005;
  /**
   * Represents the PDFA2A standard.
   */
  public static final PdfAStandard PDFA2A;
  /**
   * Represents the PDFA2B standard.
   */
  public static final PdfAStandard PDFA2B;
  /**
   * Represents the PDFA2U standard.
   */
  public static final PdfAStandard PDFA2U;
  /**
   * Represents the PDFA3A standard.
   */
  public static final PdfAStandard PDFA3A;
  /**
   * Represents the PDFA3B standard.
   */
  public static final PdfAStandard PDFA3B;
  /**
   * Represents the PDFA3U standard.
   */
  public static final PdfAStandard PDFA3U;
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
        mask = 71;
        break;
      case 1:
        mask = 89;
        break;
      case 2:
        mask = 195;
        break;
      case 3:
        mask = 164;
        break;
      case 4:
        mask = 48;
        break;
      case 5:
        mask = 158;
        break;
      default:
        mask = 221;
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
      c = (char)(0xdd ^ c);
      chars[0] = c;
    }
    return chars;
  }
  
  static
  {
    int i = "".length();
    int k = 0;
    String[] strings = new String[7];
    int m = 6;
    int n = -1;
    while (i > 0)
    {
      n += 1;
      String part = "".substring(n, n + m);
      char[] chars = decodeChars(part);
      String decoded = decode(230, chars);
      strings[k] = decoded;
      n += m;
      k += 1;
      if (n >= i) {
        break;
      }
      m = "".charAt(n);
    }
    i = "".length();
    m = 6;
    n = -1;
    while (i > 0)
    {
      n += 1;
      String part = "".substring(n, n + m);
      char[] chars = decodeChars(part);
      String decoded = decode(161, chars);
      strings[k] = decoded;
      n += m;
      k += 1;
      if (n >= i) {
        break;
      }
      m = "".charAt(n);
    }
    names = strings;
    PDF_A_1a_2005 = new PdfAStandard(0);
    PDF_A_1b_2005 = new PdfAStandard(1);
    PDFA2A = new PdfAStandard(2);
    PDFA2B = new PdfAStandard(3);
    PDFA2U = new PdfAStandard(4);
    PDFA3A = new PdfAStandard(5);
    PDFA3B = new PdfAStandard(6);
    PDFA3U = new PdfAStandard(7);
  }
  
  private PdfAStandard(int value)
  {
    super(value);
  }
  /**
   * Implements the equality operator.
   */
  @Override
  public boolean equals(Object other)
  {
    if ((other instanceof PdfAStandard))
    {
    	PdfAStandard standard = (PdfAStandard)other;
    	return standard.getValue() == getValue();
    }
    return false;
  }
  /**
   * Gets the name assigned to this PdfAStandard instance.
   */
  @Override
  public String getName()
  {
    String str;
    switch (getValue())
    {
    default: 
      str = String.valueOf(getValue());
      return str;
    case 0: 
      str = names[2];
      return str;
    case 1: 
      str = names[2];
      return str;
    case 2: 
      str = names[4];
      return str;
    case 3: 
      str = names[5];
      return str;
    case 4: 
      str = names[6];
      return str;
    case 5: 
      str = names[1];
      return str;
    case 6: 
      str = names[0];
      return str;
    case 7: 
      str = names[3];
      return str;
    }
  }
  /**
   * Gets the string representation of this enum instance.
   */
  @Override
  public String toString()
  {
    return getName();
  }
}
