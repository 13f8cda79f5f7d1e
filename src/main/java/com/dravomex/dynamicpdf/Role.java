package com.dravomex.dynamicpdf;

public class Role extends Enums {
  public static final int
    VAR_CB = 1,
    VAR_PB = 2,
    VAR_RB = 0,
    VAR_TV = 3;
  private static final String[] names;
  public static final Role
    RB,
    CB,
    PB,
    TV;

  private Role(int value) {
    super(value);
  }
  @Override
  public boolean equals(Object obj) {
    return (obj instanceof Role && ((Role)obj).getValue() == getValue());
  }
  @Override
  public String getName() {
    String name;

    switch (getValue()) {
      case VAR_CB: name = names[1];
                   break;
      case VAR_PB: name = names[0];
                   break;
      case VAR_RB: name = names[3];
                   break;
      case VAR_TV: name = names[2];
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
    char chunk = '\u0002';
    int pos = -1;
    while (length > 0) {
      int start = pos + 1;
      decoded[count++] = decode(16, toChars("".substring(start, start + chunk)));
      pos = start + chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    length = "".length();
    chunk = '\u0002';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(238, toChars("".substring(pos, pos + chunk)));
      pos += chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    names = decoded;
    RB = new Role(VAR_RB);
    CB = new Role(VAR_CB);
    PB = new Role(VAR_PB);
    TV = new Role(VAR_TV);
  }
  private static String decode(int n, char[] cs) {
    for (int i = 0, l = cs.length; l > i; i++)
      cs[i] ^= n ^ (i % 7 == 0 ? '\335' : i % 7 == 1 ? '\241' : i %
        7 == 2 ? '\246' : i % 7 == 3 ? '\333' : i % 7 == 4 ? '\373' :
        i % 7 == 5 ? 'R' : '\033');
    return (new String(cs)).intern();
  }
  private static char[] toChars(String s) {
    char[] cs;

    cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] ^= '\033';
    return cs;
  }
}
