package com.dravomex.dynamicpdf;

public class RubyPosition extends Enums {
  public static final int
    VAR_AFTER = 1,
    VAR_BEFORE = 0,
    VAR_INLINE = 3,
    VAR_WARICHU = 2;
  private static final String[] names;
  public static final RubyPosition
    BEFORE,
    AFTER,
    WARICHU,
    INLINE;

  private RubyPosition(int value) {
    super(value);
  }
  @Override
  public boolean equals(Object obj) {
    return (obj instanceof RubyPosition && ((RubyPosition)obj).getValue() == getValue());
  }
  @Override
  public String getName() {
    String name;

    switch (getValue()) {
      case VAR_AFTER: name = names[2];
                      break;
      case VAR_BEFORE: name = names[0];
                       break;
      case VAR_INLINE: name = names[3];
                       break;
      case VAR_WARICHU: name = names[1];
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
    String[] decoded = new String[4];
    int count = 0;
    // names are stored as length-prefixed chunks of packed strings
    int length = "".length();
    char chunk = '\u0006';
    int pos = -1;
    while (length > 0) {
      int start = pos + 1;
      decoded[count++] = decode(77, toChars("".substring(start, start + chunk)));
      pos = start + chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    length = "".length();
    chunk = '\u0005';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(179, toChars("".substring(pos, pos + chunk)));
      pos += chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    names = decoded;
    BEFORE = new RubyPosition(VAR_BEFORE);
    AFTER = new RubyPosition(VAR_AFTER);
    WARICHU = new RubyPosition(VAR_WARICHU);
    INLINE = new RubyPosition(VAR_INLINE);
  }
  private static String decode(int n, char[] cs) {
    for (int i = 0, l = cs.length; l > i; i++)
      cs[i] ^= n ^ (i % 7 == 0 ? '\005' : i % 7 == 1 ? '\300' : i %
        7 == 2 ? '\321' : i % 7 == 3 ? '-' : i % 7 == 4 ? '\307' :
        i % 7 == 5 ? '\030' : 'F');
    return (new String(cs)).intern();
  }
  private static char[] toChars(String s) {
    char[] cs;

    cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] ^= 'F';
    return cs;
  }
}
