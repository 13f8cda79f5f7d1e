package com.dravomex.dynamicpdf;

public class RubyAlign extends Enums {
  public static final int
    VAR_CENTER = 1,
    VAR_DISTRIBUTE = 4,
    VAR_END = 2,
    VAR_JUSTIFY = 3,
    VAR_START = 0;
  private static final String[] names;
  public static final RubyAlign
    START,
    CENTER,
    END,
    JUSTIFY,
    DISTRIBUTE;

  private RubyAlign(int value) {
    super(value);
  }
  @Override
  public boolean equals(Object obj) {
    return (obj instanceof RubyAlign && ((RubyAlign)obj).getValue() == getValue());
  }
  @Override
  public String getName() {
    String name;

    switch (getValue()) {
      case VAR_CENTER: name = names[1];
                       break;
      case VAR_DISTRIBUTE: name = names[0];
                           break;
      case VAR_END: name = names[3];
                    break;
      case VAR_JUSTIFY: name = names[2];
                        break;
      case VAR_START: name = names[4];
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
    char chunk = '\n';
    int pos = -1;
    while (length > 0) {
      int start = pos + 1;
      decoded[count++] = decode(187, toChars("".substring(start, start + chunk)));
      pos = start + chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    length = "".length();
    chunk = '\u0003';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(221, toChars("".substring(pos, pos + chunk)));
      pos += chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    names = decoded;
    START = new RubyAlign(VAR_START);
    CENTER = new RubyAlign(VAR_CENTER);
    END = new RubyAlign(VAR_END);
    JUSTIFY = new RubyAlign(VAR_JUSTIFY);
    DISTRIBUTE = new RubyAlign(VAR_DISTRIBUTE);
  }
  private static String decode(int n, char[] cs) {
    for (int i = 0, l = cs.length; l > i; i++)
      cs[i] ^= n ^ (i % 7 == 0 ? '\347' : i % 7 == 1 ? '.' : i %
        7 == 2 ? '\035' : i % 7 == 3 ? '\365' : i % 7 == 4 ? '+' :
        i % 7 == 5 ? '\f' : '\205');
    return (new String(cs)).intern();
  }
  private static char[] toChars(String s) {
    char[] cs;

    cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] ^= '\205';
    return cs;
  }
}
