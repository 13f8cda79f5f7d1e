package com.dravomex.dynamicpdf;

public class ResourceType extends Enums {
  public static final int
    VAR_PAGECONTENTS = 0,
    VAR_ANNOTATION = 0x20,
    VAR_DEFAULT = 0x40,
    VAR_XOBJECT = 0x60,
    VAR_FONT = 0x70;
  private static final String[] names;
  public static final ResourceType
    PAGECONTENTS,
    ANNOTATION,
    DEFAULT,
    XOBJECT,
    FONT;

  private ResourceType(int value) {
    super(value);
  }
  @Override
  public boolean equals(Object obj) {
    return (obj instanceof ResourceType && ((ResourceType)obj).getValue() == getValue());
  }
  @Override
  public String getName() {
    String name;

    switch (getValue()) {
      case VAR_PAGECONTENTS: name = names[4];
                             break;
      case VAR_ANNOTATION: name = names[2];
                           break;
      case VAR_DEFAULT: name = names[1];
                        break;
      case VAR_XOBJECT: name = names[3];
                        break;
      case VAR_FONT: name = names[0];
                     break;
      default: name = String.valueOf(getValue());
    }
    return name;
  }
  @Override
  public String toString() {
    return getName();
  }
  static {
    String[] decoded = new String[5];
    int count = 0;
    // names are stored as length-prefixed chunks of packed strings
    int length = "".length();
    char chunk = '\u0004';
    int pos = -1;
    while (length > 0) {
      int start = pos + 1;
      decoded[count++] = decode(65, toChars("".substring(start, start + chunk)));
      pos = start + chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    length = "".length();
    chunk = '\u0007';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(173, toChars("".substring(pos, pos + chunk)));
      pos += chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    names = decoded;
    PAGECONTENTS = new ResourceType(VAR_PAGECONTENTS);
    ANNOTATION = new ResourceType(VAR_ANNOTATION);
    DEFAULT = new ResourceType(VAR_DEFAULT);
    XOBJECT = new ResourceType(VAR_XOBJECT);
    FONT = new ResourceType(VAR_FONT);
  }
  private static String decode(int n, char[] cs) {
    for (int i = 0, l = cs.length; l > i; i++)
      cs[i] ^= n ^ (i % 7 == 0 ? '\326' : i % 7 == 1 ? '\352' : i %
        7 == 2 ? '\322' : i % 7 == 3 ? '&' : i % 7 == 4 ? '\224' :
        i % 7 == 5 ? '\313' : '\251');
    return (new String(cs)).intern();
  }
  private static char[] toChars(String s) {
    char[] cs;

    cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] ^= '\251';
    return cs;
  }
}
