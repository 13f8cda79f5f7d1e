package com.dravomex.dynamicpdf;

public class Scope extends Enums {
  public static final int
    VAR_BOTH = 2,
    VAR_COLUMN = 1,
    VAR_ROW = 0;
  private static final String[] names;
  public static final Scope
    ROW,
    COLUMN,
    BOTH;

  private Scope(int value) {
    super(value);
  }
  @Override
  public boolean equals(Object obj) {
    return (obj instanceof Scope && ((Scope)obj).getValue() == getValue());
  }
  @Override
  public String getName() {
    String name;

    switch (getValue()) {
      case VAR_BOTH: name = names[0];
                     break;
      case VAR_COLUMN: name = names[1];
                       break;
      case VAR_ROW: name = names[2];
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
    String[] decoded = new String[3];
    int count = 0;
    // names are stored as length-prefixed chunks of a packed string
    int length = "".length();
    char chunk = '\u0004';
    int pos = -1;
    while (length > 0) {
      int start = pos + 1;
      decoded[count++] = decode(103, toChars("".substring(start, start + chunk)));
      pos = start + chunk;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
    }
    names = decoded;
    ROW = new Scope(VAR_ROW);
    COLUMN = new Scope(VAR_COLUMN);
    BOTH = new Scope(VAR_BOTH);
  }
  private static String decode(int n, char[] cs) {
    for (int i = 0, l = cs.length; l > i; i++)
      cs[i] ^= n ^ (i % 7 == 0 ? '\024' : i % 7 == 1 ? '*' : i %
        7 == 2 ? '\223' : i % 7 == 3 ? 'q' : i % 7 == 4 ? '\331' :
        i % 7 == 5 ? '\252' : '\375');
    return (new String(cs)).intern();
  }
  private static char[] toChars(String s) {
    char[] cs;

    cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] ^= '\375';
    return cs;
  }
}
