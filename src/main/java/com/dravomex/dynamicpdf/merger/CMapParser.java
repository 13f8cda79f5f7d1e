/*
 * Builds character-code lookup tables from CMap text and uses them to turn the codes inside
 * PdfString values into Java text. The constructor stores the encoding name and calls loadCMap.
 * Unless the name is Identity-H or Identity-V, loadCMap reads CMap text from a bundled resource or
 * an embedded PdfStream and parses it: range sections go into codespaceRanges and notdefRanges,
 * and mapping blocks go into codeMap. In every case it then calls loadResourceSections, which
 * fills cidValues from a second resource. toUnicode is the decoding entry: for non-Identity
 * encodings it splits the string into codes by testing collected bytes against codespaceRanges,
 * maps each code through codeMap, and maps those results through cidValues in mapCodesToText,
 * while for the Identity encodings it reads fixed-width codes straight as cidValues indexes. The
 * tables are filled during construction and only read by the decoding methods afterwards.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Parses CMap data and maps character codes of PDF strings to characters.
 */
class CMapParser {
  /**
   * Marker strings, resource-path parts, charset names and exception messages, looked up by fixed
   * index throughout the class; the static initializer assigns the array before any instance
   * exists.
   */
  private static final String[] strings;
  /**
   * Class whose getResourceAsStream locates the bundled CMap files; it is loaded from the name in
   * strings[3] on first need and then shared by every instance.
   */
  static Class resourceClass;
  /**
   * Raw trimmed lines gathered by parseNotdefSection, each expected to start "<lo> <hi>" with
   * single spaces; it stays null when no such section exists, and then parseCodes and
   * parseCodeList skip the matchCodespace fallback.
   */
  private ArrayList notdefRanges;
  /**
   * Raw trimmed "<lo> <hi>" lines gathered by parseCodespaceSection(String,int,int); lines from a
   * parent CMap and from the current one accumulate in the same list, and matchesRange scans them
   * in order, returning on the first fit.
   */
  private ArrayList codespaceRanges;
  /**
   * Lines collected by loadResourceSections from the first strings[7]…strings[14] section of the
   * second resource; the shown code only appends to it.
   */
  private ArrayList cmapSources;
  /**
   * Encoding name given to the constructor; besides naming the bundled resource, the exact values
   * Identity-H and Identity-V switch both loading and decoding to the fixed-width Identity path.
   */
  private String resourceName = null;
  private long[] bfCharCodes;
  /**
   * Table of 65536 character values indexed by code, allocated by whichever of
   * parseCidRangeSection or parseCidRangeBlock runs first; a zero entry counts as unmapped in
   * getCidValue, and later lines overwrite earlier entries.
   */
  private long[] cidValues;
  /**
   * Maps Long codes to Integer values; it is filled by parseCodespaceSection(int,int,String) and
   * parseBfCharBlock, where a later line for the same code replaces the earlier value, and it is
   * read by parseCodes and parseCodeList.
   */
  private Hashtable codeMap;

  /**
   * The first argument is the encoding name and must be non-null, since loadCMap and toUnicode
   * call equals on it. The second goes to loadResourceSections as the base of its resource name. A
   * null stream makes loadCMap read the bundled resource instead of stream data. resourceName and
   * codeMap are set before loadCMap because its parsers read and fill them.
   */
  CMapParser(String paramString1, String paramString2, PdfStream paramPdfStream) throws Throwable {
    this.cidValues = null;
    this.resourceName = paramString1;
    this.codeMap = new Hashtable();
    loadCMap(paramString2, paramPdfStream);
  }

  /**
   * Returns the shortest code length in bytes over all codespace ranges, judged by the upper
   * bound's hex digits and capped at 4. For example, ranges "<00> <80>" and "<8140> <9FFC>" give
   * 2/2 = 1 and 4/2 = 2, so the result is 1. parseCodeList uses it when no notdef range matches.
   */
  private int minCodeLength() {
    int[] is0 = PdfDocument.getFlags();
    int i = 4;
    int j = this.codespaceRanges.size();
    for (int i1 = 0; i1 < j; i1++) {
      String[] bounds = this.codespaceRanges.get(i1).toString().split(" ");
      stripAngleBrackets(bounds[0]);
      String s2 = stripAngleBrackets(bounds[1]);
      // Two hex digits make one byte, so halving the digit count gives the byte length.
      if (s2.length() / 2 < i) {
        i = s2.length() / 2;
      }
      if (is0 != null)
        break;
    }
    return i;
  }

  /**
   * Returns the cidValues entry for the code, or Long.MIN_VALUE as a "no value" sentinel in three
   * cases: the table was never allocated, the code is outside 0..65535, or the entry is zero.
   * Every caller compares against that sentinel, so a code mapped to 0 reads as unmapped.
   */
  private long getCidValue(int paramInt) throws Exception {
    long l;
    try {
      if ((this.cidValues == null) || (paramInt < 0) || (paramInt >= this.cidValues.length) || (this.cidValues[paramInt] == 0L))
        l = -9223372036854775808L;
      else
        l = this.cidValues[paramInt];
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    return l;
  }

  /**
   * Rewrites the array in place, XORing each character with the given value and with one of seven
   * constants picked by position modulo 7, and returns the interned result; the static initializer
   * feeds it the output of toCharArrayXor.
   */
  private static String xorDecode(int paramInt, char[] paramArray) {
    int i = paramArray.length;
    for (int j = 0; i > j; j++) {
      int k;
      switch (j % 7) {
        case 0:
          k = 103;
          break;
        case 1:
          k = 25;
          break;
        case 2:
          k = 208;
          break;
        case 3:
          k = 155;
          break;
        case 4:
          k = 104;
          break;
        case 5:
          k = 232;
          break;
        default:
          k = 178;
      }
      paramArray[j] = (char) (paramInt ^ k ^ paramArray[j]);
    }
    return new String(paramArray).intern();
  }

  /**
   * Decodes an Identity string stored as hex: the bytes are read as ASCII hex digits four at a
   * time, so the group "0041" becomes index 65 into cidValues. A mapped value is appended as a
   * char and an unmapped one as a space, which keeps one output char per code. A byte count that
   * is not a multiple of four makes bytesToString read past the array and throw.
   */
  private String toUnicodeFromHex(PdfString paramPdfString) throws Exception {
    StringBuffer localStringBuffer = new StringBuffer();
    int[] is1 = PdfDocument.getFlags();
    byte[] arrayOfByte = new byte[paramPdfString.getBytes().length * 2];
    arrayOfByte = paramPdfString.getBytes();
    // Four hex digits per step, i.e. one two-byte code.
    for (int i = 0; i < arrayOfByte.length; i += 4) {
      int j = Integer.valueOf(bytesToString(arrayOfByte, i, 4), 16).intValue();
      try {
        if (getCidValue(j) != -9223372036854775808L) {
          localStringBuffer.append((char) (int) getCidValue(j));
          if (is1 == null)
            continue;
        }
        localStringBuffer.append(' ');
      } catch (GeneratorException e1) {
        throw unwrapException(e1);
      }
      if (is1 != null)
        break;
    }
    return localStringBuffer.toString();
  }

  /**
   * Maps each codeMap result through cidValues and appends the char. Unlike the Identity decoders,
   * it drops unmapped values instead of writing a space, so the output can be shorter than the
   * code count. Entries must be non-null Integers, because intValue is called on each.
   */
  private String mapCodesToText(ArrayList paramArrayList) throws Exception {
    StringBuffer localStringBuffer = new StringBuffer();
    int[] is1 = PdfDocument.getFlags();
    for (int i = 0; i < paramArrayList.size(); i++) {
      try {
        if (getCidValue(((Integer) paramArrayList.get(i)).intValue()) != -9223372036854775808L)
          localStringBuffer.append((char) (int) getCidValue(((Integer) paramArrayList.get(i)).intValue()));
      } catch (GeneratorException e1) {
        throw unwrapException(e1);
      }
      if (is1 != null)
        break;
    }
    return localStringBuffer.toString();
  }

  /**
   * Copies count bytes starting at offset into chars one to one; bytes above 0x7F are
   * sign-extended, so 0x80 becomes U+FF80. The only caller hands the result to Integer.valueOf
   * with radix 16.
   */
  private String bytesToString(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
    int[] is1 = PdfDocument.getFlags();
    char[] arrayOfChar = new char[paramInt2];
    int i = 0;
    for (int j = paramInt1; j < paramInt1 + paramInt2; j++) {
      arrayOfChar[i] = (char) paramArrayOfByte[j];
      i++;
      if (is1 != null)
        break;
    }
    return new String(arrayOfChar);
  }

  /**
   * Splits raw string bytes into codes greedily. Each byte is written as lowercase hex without
   * padding and collected. After every byte, matchesRange asks whether the i collected bytes fit a
   * codespace range of that length; on a fit the pieces are joined and looked up in codeMap. Bytes
   * 0x81 0x40 join to "8140", but a byte below 0x10 gives a single digit, so 0x01 0x05 joins to
   * "15". i counts the bytes in the current candidate and restarts at 1 after each code.
   */
  private ArrayList parseCodes(byte[] paramArrayOfByte) throws Exception {
    ArrayList localArrayList = new ArrayList();
    int[] is1 = PdfDocument.getFlags();
    ArrayList localArrayList1 = new ArrayList();
    StringBuffer localStringBuffer = new StringBuffer();
    int i = 1;
    for (int j = 0; j < paramArrayOfByte.length; j++) {
      int k = BaseDecoder.toUnsigned(paramArrayOfByte[j]);
      localArrayList1.add(Integer.toHexString(k));
      if (matchesRange(localArrayList1, i)) {
        String s2 = "";
        for (int m = 0; m < localArrayList1.size(); m++) {
          s2 = s2 + localArrayList1.get(m);
          if (is1 != null)
            break;
        }
        try {
          boolean mapped = false;
          // A code found in codeMap contributes its mapped value; a code missing from codeMap adds
          // nothing to the result.
          if (this.codeMap.get(Long.valueOf(s2, 16)) != null) {
            localArrayList.add(this.codeMap.get(Long.valueOf(s2, 16)));
            mapped = is1 == null;
          }
          if (!mapped)
            for (int m = 0; m < localArrayList1.size(); m++) {
              if (this.codeMap.get(Long.valueOf(s2, 16)) != null)
                localArrayList.add(this.codeMap.get(Long.valueOf((String) localArrayList1.get(m), 16)));
              if (is1 != null)
                break;
            }
        } catch (GeneratorException e2) {
          throw unwrapException(e2);
        }
        localArrayList1 = new ArrayList();
        i = 1;
        if (is1 != null)
          i++;
      } else {
        i++;
      }
      // Four bytes were collected without a codespace fit: i drops back to 4, and the notdef
      // ranges decide how many of those bytes form the code.
      if (i == 5) {
        i--;
        // -1 means there are no notdef ranges; otherwise matchCodespace reports the matched length
        // of 1 to 4 bytes, or 0.
        int i2 = -1;
        if (this.notdefRanges != null) {
          IntHolder localIntHolder2 = new IntHolder(i);
          matchCodespace(localArrayList1, localIntHolder2);
          i2 = localIntHolder2.value;
          if (is1 != null)
            i2 = -1;
        }
        String s2 = "";
        // Cases 2, 3 and 4 join the first two, three or all four collected bytes. A length of 1, 0
        // or -1 joins nothing and leaves s2 as the literal, so the reference check below adds no
        // entry.
        switch (i2) {
          case 2:
            for (int i4 = 0; i4 < localArrayList1.size() - 2; i4++) {
              s2 = s2 + localArrayList1.get(i4);
              if (is1 != null)
                break;
            }
            if (is1 == null)
              break;
          case 3:
            for (int i3 = 0; i3 < localArrayList1.size() - 1; i3++) {
              s2 = s2 + localArrayList1.get(i3);
              if (is1 != null)
                break;
            }
            if (is1 == null)
              break;
          case 4:
            for (int i3 = 0; i3 < localArrayList1.size(); i3++) {
              s2 = s2 + localArrayList1.get(i3);
              if (is1 != null)
                break;
            }
            break;
          default:
            break;
        }
        try {
          // This is a reference test, not equals: it is false only while s2 is still the literal
          // assigned above, i.e. when nothing was joined.
          if (s2 != "")
            localArrayList.add(this.codeMap.get(Long.valueOf(s2, 16)));
        } catch (GeneratorException e3) {
          throw unwrapException(e3);
        }
        localArrayList1 = new ArrayList();
        // j moves forward by the matched length, or by one for 0, before the loop's own increment.
        // With -1 it steps back one, so the fourth byte is read again as the start of a new code
        // and the first three are dropped.
        if (i2 != 0)
          j -= 0 - i2;
        else
          j++;
        i = 1;
      }
      if (is1 != null)
        break;
    }
    return localArrayList;
  }

  /**
   * Reads "<code> value" lines from a block into codeMap; the code is the first token without its
   * first and last characters, parsed by hexToLong. A hex value of up to four digits is parsed
   * directly. A longer one is cut into four-digit groups, each converted to decimal, and the
   * decimal texts are concatenated: "00410042" gives "65" + "66" = 6566. A hex value of five to
   * seven digits makes substring(4, 8) throw.
   */
  private void parseCodespaceSection(int paramInt1, int paramInt2, String paramString) throws Exception {
    // The end expression reduces to end - 1, so the text starts 12 characters past the start
    // marker and drops the character directly before the end marker.
    String s2 = paramString.substring(paramInt1 + 12, paramInt1 + 12 + paramInt2 - (paramInt1 + 12) - 1).trim();
    int[] is1 = PdfDocument.getFlags();
    String[] arrayOfString = s2.split("\n");
    try {
      if (this.bfCharCodes == null)
        this.bfCharCodes = new long[65536];
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    for (int i = 0; i < arrayOfString.length; i++) {
      arrayOfString[i] = arrayOfString[i].trim();
      String[] parts = arrayOfString[i].split(" ");
      // Lines with fewer than two space-separated tokens, such as blank lines, add nothing.
      if (parts.length >= 2) {
        long l1 = hexToLong(parts[0].substring(1, parts[0].length() - 2 + 1));
        int j = 0;
        boolean handled = false;
        if (parts[1].startsWith("")) {
          String s3 = stripAngleBrackets(parts[1]);
          if (s3.length() < 5)
            j = Integer.parseInt(s3, 16);
          if ((s3.length() >= 5) || (is1 != null)) {
            // Each group is read as hex and written in decimal; the joined decimal text is parsed
            // as an int below, so three groups of "FFFF" give "655356553565535", which exceeds int
            // range and throws NumberFormatException.
            String s4 = Integer.valueOf(s3.substring(0, 4), 16).toString();
            s4 = s4 + Integer.valueOf(s3.substring(4, 8), 16).intValue();
            try {
              if ((s3.length() > 8) && (s3.length() < 13))
                s4 = s4 + Integer.valueOf(s3.substring(8, 12), 16).intValue();
            } catch (GeneratorException e12) {
              throw unwrapException(e12);
            }
            j = Integer.valueOf(s4).intValue();
          }
          handled = is1 == null;
        }
        if (!handled && ((parts[1].startsWith("")) || (parts[1].startsWith("")))) {
          HexNumberParser localHexNumberParser = new HexNumberParser();
          if (parts[1].startsWith("")) {
            j = localHexNumberParser.parse(parts[1].substring(1, parts[1].lastIndexOf("") - 1));
            if (is1 != null)
              j = localHexNumberParser.parse(parts[1].substring(1));
          } else {
            j = localHexNumberParser.parse(parts[1].substring(1));
          }
          if (j == -1)
            j = 0;
          handled = is1 == null;
        }
        if (!handled)
          j = Integer.parseInt(parts[1]);
        Long localLong = new Long(l1);
        Integer localInteger = new Integer(j);
        this.codeMap.put(localLong, localInteger);
        localLong.longValue();
        localInteger.intValue();
      }
      if (is1 != null)
        break;
    }
  }

  /**
   * Parses one CMap text in a fixed order: the first strings[7]…strings[14] section into
   * codespaceRanges, the first strings[20]…strings[19] section into notdefRanges, then every
   * strings[4]…strings[15] block through parseBfCharBlock and every strings[0]…strings[21] block
   * through parseCodespaceSection(int,int,String). Both kinds of block write codeMap, so for a
   * code present in both, the later pass wins.
   */
  private void parseCMapSections(String paramString) throws Exception {
    int i3 = paramString.indexOf(strings[7]);
    int i2 = paramString.indexOf(strings[14]);
    if ((i3 != -1) && (i2 != -1))
      try {
        parseCodespaceSection(paramString, i3, i2);
      } catch (GeneratorException e1) {
        throw unwrapException(e1);
      }
    i3 = paramString.indexOf(strings[20]);
    i2 = paramString.indexOf(strings[19]);
    if ((i3 != -1) && (i2 != -1))
      try {
        parseNotdefSection(paramString, i3, i2);
      } catch (GeneratorException e2) {
        throw unwrapException(e2);
      }
    int m = -1;
    int i = -1;
    do {
      // The k-th start marker is paired with the k-th end marker by searching each from just past
      // its previous hit. The loop ends when no further start marker exists, and a start without a
      // matching end is skipped.
      i = paramString.indexOf(strings[4], i + 1);
      m = paramString.indexOf(strings[15], m + 1);
      if ((i != -1) && (m != -1))
        try {
          parseBfCharBlock(i, m, paramString);
        } catch (GeneratorException e3) {
          throw unwrapException(e3);
        }
    } while (i != -1);
    m = -1;
    i = -1;
    do {
      i = paramString.indexOf(strings[0], i + 1);
      m = paramString.indexOf(strings[21], m + 1);
      if ((i != -1) && (m != -1))
        try {
          parseCodespaceSection(i, m, paramString);
        } catch (GeneratorException e4) {
          throw unwrapException(e4);
        }
    } while (i != -1);
  }

  /**
   * Appends every trimmed line between the markers to codespaceRanges, creating the list on first
   * use. It is called once per parsed CMap text, so parent and child ranges collect in one list.
   */
  private void parseCodespaceSection(String paramString, int paramInt1, int paramInt2) throws Exception {
    int[] is1 = PdfDocument.getFlags();
    try {
      if (this.codespaceRanges == null)
        this.codespaceRanges = new ArrayList();
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    // Same bounds arithmetic as the other section parsers: the text starts 19 characters past the
    // start marker and excludes the character just before the end marker.
    String s2 = paramString.substring(paramInt1 + 19, paramInt1 + 19 + paramInt2 - (paramInt1 + 19) - 1).trim();
    String[] arrayOfString = s2.split("\n");
    for (int i = 0; i < arrayOfString.length; i++) {
      this.codespaceRanges.add(arrayOfString[i].trim());
      if (is1 != null)
        break;
    }
  }

  /**
   * For non-Identity encodings, gets the CMap text and parses it. With no stream, the resource
   * strings[5] + resourceName is decoded with charset strings[17]; otherwise the stream bytes are
   * decoded with charset strings[12]. If the text contains strings[11], a resource named from the
   * first line ending with it is read and parsed first, so the current text, parsed afterwards,
   * overrides its codeMap entries and adds to its range lists. loadResourceSections runs for every
   * encoding, Identity included.
   */
  private void loadCMap(String paramString, PdfStream paramPdfStream) throws Throwable {
    String s1 = null;
    int[] is1 = PdfDocument.getFlags();
    boolean predefined;
    try {
      predefined = (this.resourceName.equals("Identity-H")) || (this.resourceName.equals("Identity-V"));
    } catch (Exception e1) {
      throw unwrapException(e1);
    }
    if (!predefined) {
      String s2 = strings[5] + this.resourceName;
      if (resourceClass == null)
        resourceClass = loadClassByName(strings[3]);
      // getResourceAsStream gives null for a missing resource. The InputStreamReader then fails,
      // and close in finally fails too, so the exception built from strings[22] is the one that
      // propagates, replacing the one from strings[8].
      InputStream localInputStream = resourceClass.getResourceAsStream(s2);
      String s3;
      if (paramPdfStream == null) {
        StringWriter localStringWriter2 = new StringWriter();
        char[] arrayOfChar = new char[1024];
        try {
          BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, strings[17]));
          int k;
          // Reads 1024-char chunks until read returns -1.
          do {
            k = localBufferedReader.read(arrayOfChar);
            if (k == -1)
              break;
            localStringWriter2.write(arrayOfChar, 0, k);
          } while (is1 == null);
        } catch (Exception localException2) {
          throw new GeneratorException(strings[8]);
        } finally {
          try {
            localInputStream.close();
          } catch (Exception localException3) {
            throw new GeneratorException(strings[22]);
          }
        }
        s3 = localStringWriter2.toString();
      } else {
        byte[] arrayOfByte = paramPdfStream.getStreamData();
        try {
          s3 = new String(arrayOfByte, strings[12]);
        } catch (Exception e4) {
          throw new MergerException(strings[24]);
        }
      }
      if (s3.indexOf(strings[11]) != -1) {
        String[] lines = s3.split("\n");
        String s4 = null;
        try {
          for (int i = 0; i < lines.length; i++)
            if (lines[i].endsWith(strings[11])) {
              // Takes the line's text from its second character, stopping before the character
              // that precedes the first space. If no line ends with the marker, s4 stays null and
              // the lookup below uses the path with "null" appended.
              s4 = lines[i].substring(1, lines[i].indexOf(" ") - 1).trim();
              break;
            }
        } catch (Exception e3) {
          throw unwrapException(e3);
        }
        String s5 = strings[5] + s4;
        if (resourceClass == null)
          resourceClass = loadClassByName(strings[3]);
        InputStream localInputStream2 = resourceClass.getResourceAsStream(s5);
        // A parent resource that cannot be found is skipped, and only the current text is parsed.
        if (localInputStream2 != null) {
          StringWriter localStringWriter4 = new StringWriter();
          char[] arrayOfChar = new char[1024];
          try {
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream2, strings[17]));
            int j;
            do {
              j = localBufferedReader.read(arrayOfChar);
              if (j == -1)
                break;
              localStringWriter4.write(arrayOfChar, 0, j);
            } while (is1 == null);
          } catch (Exception localException4) {
            throw new GeneratorException(strings[8]);
          } finally {
            try {
              localInputStream2.close();
            } catch (Exception localException5) {
              throw new GeneratorException(strings[22]);
            }
          }
          s1 = localStringWriter4.toString();
          parseCMapSections(s1);
        }
      }
      parseCMapSections(s3);
    }
    loadResourceSections(paramString);
  }

  /**
   * Checks whether the first n collected bytes, held as hex strings, fit any codespace range whose
   * upper bound has 2n hex digits. For one, two or three bytes, each byte is compared with the
   * byte at the same position of both bounds. With range "<8140> <9FFC>" and bytes 88, A0, the
   * checks 0x81 ≤ 0x88 ≤ 0x9F and 0x40 ≤ 0xA0 ≤ 0xFC both hold, so it returns true. Ranges of
   * other lengths are passed over, and false comes back when none fits.
   */
  private boolean matchesRange(ArrayList paramArrayList, int paramInt) throws Exception {
    int[] is1 = PdfDocument.getFlags();
    for (int k = 0; k < this.codespaceRanges.size(); k++) {
      String[] arrayOfString = this.codespaceRanges.get(k).toString().split(" ");
      String[] bounds;
      // Splitting on single spaces leaves empty tokens where spaces repeat; these are dropped so
      // bounds holds the non-empty tokens, which requires the line to have exactly two of them.
      if (arrayOfString.length > 2) {
        bounds = new String[2];
        int i = 0;
        for (int i3 = 0; i3 < arrayOfString.length; i3++) {
          try {
            if (!arrayOfString[i3].equals(""))
              bounds[(i++)] = arrayOfString[i3];
          } catch (GeneratorException e2) {
            throw unwrapException(e2);
          }
          if (is1 != null)
            break;
        }
      } else {
        bounds = arrayOfString;
      }
      String s3 = stripAngleBrackets(bounds[0]);
      String s4 = stripAngleBrackets(bounds[1]);
      int j;
      switch (paramInt) {
        case 1:
          try {
            // An upper bound of two hex digits marks a one-byte range.
            if (s4.length() == 2) {
              j = Integer.valueOf((String) paramArrayList.get(0), 16);
              try {
                if ((j >= Integer.valueOf(s3, 16).intValue()) && (j <= Integer.valueOf(s4, 16).intValue()))
                  return true;
              } catch (GeneratorException e3) {
                throw unwrapException(e3);
              }
            }
          } catch (GeneratorException e4) {
            throw unwrapException(e4);
          }
          break;
        case 2:
          try {
            if (s4.length() == 4) {
              String s5 = s3.substring(0, 2);
              String s6 = s3.substring(2, 4);
              String s7 = s4.substring(0, 2);
              String s8 = s4.substring(2, 4);
              int n = Integer.valueOf((String) paramArrayList.get(0), 16);
              int i1 = Integer.valueOf((String) paramArrayList.get(1), 16);
              try {
                if ((n >= Integer.valueOf(s5, 16).intValue()) && (n <= Integer.valueOf(s7, 16).intValue()) && (i1 >= Integer.valueOf(s6, 16).intValue()) && (i1 <= Integer.valueOf(s8, 16).intValue()))
                  return true;
              } catch (GeneratorException e5) {
                throw unwrapException(e5);
              }
            }
          } catch (GeneratorException e6) {
            throw unwrapException(e6);
          }
          break;
        case 3:
          try {
            if (s4.length() == 6) {
              String s9 = s3.substring(0, 2);
              String s10 = s3.substring(2, 4);
              String s11 = s3.substring(4, 6);
              String s12 = s4.substring(0, 2);
              String s13 = s4.substring(2, 4);
              String s14 = s4.substring(4, 6);
              int i2 = Integer.valueOf((String) paramArrayList.get(0), 16);
              int i3 = Integer.valueOf((String) paramArrayList.get(1), 16);
              int i4 = Integer.valueOf((String) paramArrayList.get(2), 16);
              try {
                if ((i2 >= Integer.valueOf(s9, 16).intValue()) && (i2 <= Integer.valueOf(s12, 16).intValue()) && (i3 >= Integer.valueOf(s10, 16).intValue()) && (i3 <= Integer.valueOf(s13, 16).intValue()) && (i4 >= Integer.valueOf(s11, 16).intValue()) && (i4 <= Integer.valueOf(s14, 16).intValue()))
                  return true;
              } catch (GeneratorException e7) {
                throw unwrapException(e7);
              }
            }
          } catch (GeneratorException e8) {
            throw unwrapException(e8);
          }
          break;
        case 4:
          try {
            if (s4.length() == 8) {
              String s15 = s3.substring(0, 2);
              String s16 = s3.substring(2, 4);
              String s17 = s3.substring(4, 6);
              String s18 = s3.substring(6, 8);
              String s19 = s4.substring(0, 2);
              String s20 = s4.substring(2, 4);
              String s21 = s4.substring(4, 6);
              String s22 = s4.substring(6, 8);
              int i5 = Integer.valueOf((String) paramArrayList.get(0), 16);
              int i6 = Integer.valueOf((String) paramArrayList.get(1), 16);
              int i7 = Integer.valueOf((String) paramArrayList.get(2), 16);
              try {
                if ((i5 >= Integer.valueOf(s15, 16).intValue()) && (i5 <= Integer.valueOf(s19, 16).intValue()) && (i6 >= Integer.valueOf(s16, 16).intValue()) && (i6 <= Integer.valueOf(s20, 16).intValue()) && (i7 >= Integer.valueOf(s17, 16).intValue()) && (i7 <= Integer.valueOf(s21, 16).intValue()) && (i7 >= Integer.valueOf(s18, 16).intValue()) && (i7 <= Integer.valueOf(s22, 16).intValue()))
                  return true;
              } catch (GeneratorException e9) {
                throw unwrapException(e9);
              }
            }
          } catch (GeneratorException e10) {
            throw unwrapException(e10);
          }
          break;
        default:
          break;
      }
      if (is1 != null)
        break;
    }
    return false;
  }

  /**
   * Looks for a notdef range that contains the leading collected bytes. The range length comes
   * from the lower bound's hex digits (2, 4, 6 or 8 for one to four bytes); on a hit, that byte
   * count goes into the holder and true is returned. With no hit the holder gets 0. Callers read
   * only the holder, whose initial value is overwritten on every normal return.
   */
  private boolean matchCodespace(ArrayList paramArrayList, IntHolder paramIntHolder) throws Exception {
    int[] is1 = PdfDocument.getFlags();
    for (int i = 0; i < this.notdefRanges.size(); i++) {
      // Each line must start "<lo> <hi>" with a single space between the bounds, since only the
      // first two split tokens are read.
      String[] arrayOfString = this.notdefRanges.get(i).toString().split(" ");
      String s2 = stripAngleBrackets(arrayOfString[0]);
      String s3 = stripAngleBrackets(arrayOfString[1]);
      int m;
      switch (s2.length()) {
        case 2:
          m = Integer.valueOf((String) paramArrayList.get(0), 16);
          try {
            if ((m >= Integer.valueOf(s2, 16).intValue()) && (m <= Integer.valueOf(s3, 16).intValue())) {
              paramIntHolder.value = 1;
              return true;
            }
          } catch (GeneratorException e2) {
            throw unwrapException(e2);
          }
          break;
        case 4:
          String s4 = s2.substring(0, 2);
          String s5 = s2.substring(2, 4);
          String s6 = s3.substring(0, 2);
          String s7 = s3.substring(2, 4);
          // Both callers pass four collected bytes, so reading up to index 2 stays in bounds.
          int j = Integer.valueOf((String) paramArrayList.get(0), 16);
          int k = Integer.valueOf((String) paramArrayList.get(1), 16);
          try {
            if ((j >= Integer.valueOf(s4, 16).intValue()) && (j <= Integer.valueOf(s6, 16).intValue()) && (k >= Integer.valueOf(s5, 16).intValue()) && (k <= Integer.valueOf(s7, 16).intValue())) {
              paramIntHolder.value = 2;
              return true;
            }
          } catch (GeneratorException e3) {
            throw unwrapException(e3);
          }
          break;
        case 6:
          String s8 = s2.substring(0, 2);
          String s9 = s2.substring(2, 4);
          String s10 = s2.substring(4, 6);
          String s11 = s3.substring(0, 2);
          String s12 = s3.substring(2, 4);
          String s13 = s3.substring(4, 6);
          m = Integer.valueOf((String) paramArrayList.get(0), 16);
          int n = Integer.valueOf((String) paramArrayList.get(1), 16);
          int i1 = Integer.valueOf((String) paramArrayList.get(2), 16);
          try {
            if ((m >= Integer.valueOf(s8, 16).intValue()) && (m <= Integer.valueOf(s11, 16).intValue()) && (n >= Integer.valueOf(s9, 16).intValue()) && (n <= Integer.valueOf(s12, 16).intValue()) && (i1 >= Integer.valueOf(s10, 16).intValue()) && (i1 <= Integer.valueOf(s13, 16).intValue())) {
              paramIntHolder.value = 3;
              return true;
            }
          } catch (GeneratorException e4) {
            throw unwrapException(e4);
          }
          break;
        case 8:
          String s14 = s2.substring(0, 2);
          String s15 = s2.substring(2, 4);
          String s16 = s2.substring(4, 6);
          String s17 = s2.substring(6, 8);
          String s18 = s3.substring(0, 2);
          String s19 = s3.substring(2, 4);
          String s20 = s3.substring(4, 6);
          String s21 = s3.substring(6, 8);
          int i2 = Integer.valueOf((String) paramArrayList.get(0), 16);
          int i3 = Integer.valueOf((String) paramArrayList.get(1), 16);
          int i4 = Integer.valueOf((String) paramArrayList.get(2), 16);
          try {
            if ((i2 > Integer.valueOf(s14, 16).intValue()) && (i2 < Integer.valueOf(s18, 16).intValue()) && (i3 > Integer.valueOf(s15, 16).intValue()) && (i3 < Integer.valueOf(s19, 16).intValue()) && (i4 > Integer.valueOf(s16, 16).intValue()) && (i4 < Integer.valueOf(s20, 16).intValue()) && (i4 > Integer.valueOf(s17, 16).intValue()) && (i4 < Integer.valueOf(s21, 16).intValue())) {
              paramIntHolder.value = 4;
              return true;
            }
          } catch (GeneratorException e5) {
            throw unwrapException(e5);
          }
          break;
        default:
          break;
      }
      if (is1 != null)
        break;
    }
    paramIntHolder.value = 0;
    return false;
  }

  /**
   * Allocates twice the given size and copies the whole source, so the size must be at least half
   * the source length or arraycopy throws.
   */
  private String[] growArray(String[] paramArrayOfString, int paramInt) {
    String[] arrayOfString = new String[paramInt * 2];
    System.arraycopy(paramArrayOfString, 0, arrayOfString, 0, paramArrayOfString.length);
    return arrayOfString;
  }

  /**
   * Returns its argument unchanged, so each catch site rethrows the very exception it caught.
   */
  private static Exception unwrapException(Exception paramException) {
    return paramException;
  }

  /**
   * Decodes a raw Identity string at two bytes per code. Each byte is written with
   * Integer.toHexString, unpadded, and the two texts are joined and read as hex, so 0x00 0x41
   * gives "0" + "41" = 65. Mapped values are appended as chars and unmapped ones as spaces. A byte
   * of 0x80 or more becomes eight hex digits such as "ffffff80", and the joined text then
   * overflows int, so Integer.valueOf throws. An odd byte count fails on the missing second byte.
   */
  private String toUnicodeFromBytes(PdfString paramPdfString) throws Exception {
    StringBuffer localStringBuffer = new StringBuffer();
    int[] is1 = PdfDocument.getFlags();
    byte[] arrayOfByte = paramPdfString.getBytes();
    for (int i = 0; i < arrayOfByte.length; i += 2) {
      String s2 = Integer.toHexString(arrayOfByte[i]);
      s2 = s2 + Integer.toHexString(arrayOfByte[(i + 1)]);
      try {
        if (getCidValue(Integer.valueOf(s2, 16).intValue()) != -9223372036854775808L) {
          localStringBuffer.append((char) (int) getCidValue(Integer.valueOf(s2, 16).intValue()));
          if (is1 == null)
            continue;
        }
        localStringBuffer.append(' ');
      } catch (GeneratorException e1) {
        throw unwrapException(e1);
      }
      if (is1 != null)
        break;
    }
    return localStringBuffer.toString();
  }

  /**
   * Reads range lines "<lo> <hi> value" from a block into codeMap. Lines are split on \n, or on \r
   * when that yields a single line, and each occurrence of strings[9] becomes a space. Each line
   * is then cut into three parts at its first two spaces: "<0020> <0022> 32" gives "<0020>",
   * "<0022>" and "32", and lo and hi are read as hex.
   */
  private void parseBfCharBlock(int paramInt1, int paramInt2, String paramString) throws Exception {
    int[] is1 = PdfDocument.getFlags();
    try {
      if (this.bfCharCodes == null)
        this.bfCharCodes = new long[65536];
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    String s2 = paramString.substring(paramInt1 + 13, paramInt1 + 13 + paramInt2 - (paramInt1 + 13) - 1).trim().trim();
    String[] lines = s2.split("\n");
    if ((lines == null) || (lines.length == 1))
      lines = s2.split("\r");
    HexNumberParser localHexNumberParser = null;
    for (int j = 0; j < lines.length; j++) {
      while (lines[j].indexOf(strings[9]) != -1) {
        lines[j] = lines[j].replaceAll(strings[9], " ");
        if (is1 != null)
          break;
      }
      String[] parts;
      if (lines[j].matches(" ")) {
        parts = lines[j].split(" ");
      } else {
        parts = new String[3];
        String s3 = lines[j].trim();
        String s4 = s3.substring(0, 1);
        int k = 32;
        if (s4.equals(""))
          k = 41;
        if (((k == 32) || (is1 != null)) && s4.equals(""))
          k = 62;
        // parts[1] runs from after the first space through the second space and is trimmed below;
        // parts[2] is everything after the second space.
        parts[0] = s3.substring(0, s3.indexOf(k) + 1);
        int i = s3.indexOf(k) + 1;
        parts[1] = s3.substring(i, s3.indexOf(k, i) + i + 1 - i);
        parts[2] = s3.substring(s3.indexOf(k, s3.indexOf(k) + 1) + 1);
      }
      if (parts.length > 1) {
        for (int m = 0; m < parts.length; m++) {
          parts[m] = parts[m].trim();
          if (is1 != null)
            break;
        }
        String s5 = stripAngleBrackets(parts[0]);
        String s6 = stripAngleBrackets(parts[1]);
        // The bounds are parsed as hex with no range check; a range whose lo exceeds hi writes
        // nothing.
        long l1 = Long.parseLong(s5, 16);
        long l2 = Long.parseLong(s6, 16);
        parts[2] = parts[2].trim();
        int i1 = 0;
        boolean handled = false;
        if (parts[2].startsWith("")) {
          String[] items = parseArrayItem(parts[2]);
          for (long l3 = l1; l3 <= l2; l3 += 1L) {
            boolean parsed = false;
            if (items[(int) l3].length() > 10) {
              i1 = Integer.valueOf(Integer.toString(j) + Integer.valueOf(items[(int) l3].substring(5, 4), 16).toString() + Integer.valueOf(items[(int) l3].substring(9, 4), 16).toString()).intValue();
              parsed = is1 == null;
            }
            if (!parsed) {
              if (items[(int) l3].length() > 6) {
                i1 = Integer.parseInt(Integer.valueOf(items[(int) l3].substring(1, 4), 16).toString() + Integer.valueOf(items[(int) l3].substring(5, 4), 16).toString());
                if (is1 != null)
                  i1 = Integer.valueOf(items[(int) l3].substring(1, 4), 16).intValue();
              } else {
                i1 = Integer.valueOf(items[(int) l3].substring(1, 4), 16).intValue();
              }
            }
            Long localLong2 = new Long(l3);
            Integer localInteger2 = new Integer(i1);
            this.codeMap.put(localLong2, localInteger2);
            localLong2.longValue();
            localInteger2.intValue();
            if (is1 != null)
              break;
          }
          handled = is1 == null;
        }
        // Hex value: the codes lo..hi receive consecutive values starting at it, so "<0041>" for
        // codes 0x20..0x22 stores 0x41, 0x42 and 0x43.
        if (!handled && parts[2].startsWith("")) {
          i1 = Integer.parseInt(stripAngleBrackets(parts[2]), 16);
          for (long l4 = l1; l4 <= l2; l4 += 1L) {
            Long localLong3 = new Long(l4);
            Integer localInteger3 = new Integer(i1);
            this.codeMap.put(localLong3, localInteger3);
            localLong3.longValue();
            i1 = localInteger3.intValue() + 1;
            if (is1 != null)
              break;
          }
          handled = is1 == null;
        }
        if (!handled && ((parts[2].startsWith("")) || (parts[2].startsWith("")))) {
          if (localHexNumberParser == null)
            localHexNumberParser = new HexNumberParser();
          if (parts[2].startsWith("")) {
            i1 = localHexNumberParser.parse(parts[2].substring(1));
          } else {
            i1 = localHexNumberParser.parse(parts[2].substring(1, parts[2].lastIndexOf("") - 1));
          }
          if (i1 == -1)
            i1 = 0;
          for (long l5 = l1; l5 <= l2; l5 += 1L) {
            Long localLong4 = new Long(l5);
            Integer localInteger4 = new Integer(i1);
            this.codeMap.put(localLong4, localInteger4);
            localLong4.longValue();
            i1 = localInteger4.intValue();
            if (is1 != null)
              break;
          }
          handled = is1 == null;
        }
        // Decimal value: the same consecutive assignment, so "32" for codes 0x20..0x22 stores 32,
        // 33 and 34.
        if (!handled) {
          i1 = Integer.parseInt(parts[2]);
          while (l1 <= l2) {
            Long localLong5 = new Long(l1);
            if (this.codeMap.containsKey(localLong5)) {
              this.codeMap.remove(localLong5);
              localLong5.longValue();
            }
            Integer localInteger5 = new Integer(i1);
            this.codeMap.put(localLong5, localInteger5);
            localLong5.longValue();
            i1 = localInteger5.intValue() + 1;
            l1 += 1L;
            if (is1 != null)
              break;
          }
        }
      }
      if (is1 != null)
        break;
    }
  }

  /**
   * Reads a second resource, named strings[18] + the given name + strings[6], unless the name ends
   * with strings[26]. A missing resource here leaves the text empty instead of throwing, so
   * nothing is added. The first strings[7]…strings[14] section's lines go to cmapSources. Every
   * strings[16]…strings[23] block goes to parseCidRangeBlock and every strings[2]…strings[10]
   * block to parseCidRangeSection; both write cidValues, so the later pass wins for a shared code.
   */
  private void loadResourceSections(String paramString) throws Throwable {
    int[] is1 = PdfDocument.getFlags();
    StringBuffer localStringBuffer = new StringBuffer().append(paramString);
    String s1 = localStringBuffer.append(strings[6]).toString();
    if (!paramString.endsWith(strings[26])) {
      String s2 = strings[18] + s1;
      if (resourceClass == null)
        resourceClass = loadClassByName(strings[3]);
      InputStream localInputStream = resourceClass.getResourceAsStream(s2);
      StringWriter localStringWriter = new StringWriter();
      if (localInputStream != null) {
        char[] arrayOfChar = new char[1024];
        try {
          BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, strings[17]));
          int k;
          do {
            k = localBufferedReader.read(arrayOfChar);
            if (k == -1)
              break;
            localStringWriter.write(arrayOfChar, 0, k);
          } while (is1 == null);
        } catch (Exception localException2) {
          throw new GeneratorException(strings[8]);
        } finally {
          try {
            localInputStream.close();
          } catch (Exception localException3) {
            throw new GeneratorException(strings[22]);
          }
        }
      }
      String s3 = localStringWriter.toString();
      int i5 = s3.indexOf(strings[7]);
      int i4 = s3.indexOf(strings[14]);
      if ((i5 != -1) && (i4 != -1)) {
        try {
          if (this.cmapSources == null)
            this.cmapSources = new ArrayList();
        } catch (Exception e4) {
          throw unwrapException(e4);
        }
        int i = i5 + 19;
        i5 += 19;
        // i and i5 both equal the start plus 19, so this is substring(start + 19, end - 1).
        String[] sources = s3.substring(i, i4 - i5 - 1 + i).trim().split("\n");
        for (int m = 0; m < sources.length; m++) {
          this.cmapSources.add(sources[m]);
          if (is1 != null)
            break;
        }
      }
      int n = -1;
      int i1 = -1;
      do {
        // Start and end markers are paired by order of appearance, as in parseCMapSections.
        i1 = s3.indexOf(strings[16], i1 + 1);
        n = s3.indexOf(strings[23], n + 1);
        if ((i1 != -1) && (n != -1))
          try {
            parseCidRangeBlock(i1, n, s3);
          } catch (Exception e5) {
            throw unwrapException(e5);
          }
      } while (i1 != -1);
      int i2 = -1;
      int i3 = -1;
      do {
        i3 = s3.indexOf(strings[2], i3 + 1);
        i2 = s3.indexOf(strings[10], i2 + 1);
        if ((i3 != -1) && (i2 != -1))
          try {
            parseCidRangeSection(i3, i2, s3);
          } catch (Exception e6) {
            throw unwrapException(e6);
          }
      } while (i3 != -1);
    }
  }

  /**
   * Appends every trimmed line between the markers to notdefRanges, creating the list on first
   * use. The text starts 16 characters past the start marker and excludes the character just
   * before the end marker.
   */
  private void parseNotdefSection(String paramString, int paramInt1, int paramInt2) throws Exception {
    int[] is1 = PdfDocument.getFlags();
    try {
      if (this.notdefRanges == null)
        this.notdefRanges = new ArrayList();
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    String s2 = paramString.substring(paramInt1 + 16, paramInt1 + 16 + paramInt2 - (paramInt1 + 16) - 1).trim();
    String[] arrayOfString = s2.split("\n");
    for (int i = 0; i < arrayOfString.length; i++) {
      this.notdefRanges.add(arrayOfString[i].trim());
      if (is1 != null)
        break;
    }
  }

  /**
   * Hex-text counterpart of parseCodes: it takes two hex digits per byte, so the text must have
   * even length or charAt(k + 1) throws. Unlike parseCodes, it adds every matched code even when
   * codeMap lacks it, which puts null into the list.
   */
  private ArrayList parseCodeList(String paramString) throws Exception {
    ArrayList localArrayList = new ArrayList();
    int[] is1 = PdfDocument.getFlags();
    ArrayList localArrayList1 = new ArrayList();
    int i = 1;
    int k = 0;
    while (k < paramString.length()) {
      // Digits are kept as given, so "8140" is collected as "81" and "40" and matches codespace
      // bounds byte by byte.
      char[] arrayOfChar = { paramString.charAt(k), paramString.charAt(k + 1) };
      String s2 = new String(arrayOfChar);
      String s4 = new String(s2);
      localArrayList1.add(s4);
      s4.toString();
      if (matchesRange(localArrayList1, i)) {
        String s3 = "";
        for (int m = 0; m < localArrayList1.size(); m++) {
          s3 = s3 + localArrayList1.get(m);
          if (is1 != null)
            break;
        }
        try {
          if (s3 != "")
            localArrayList.add(this.codeMap.get(Long.valueOf(s3, 16)));
        } catch (GeneratorException e2) {
          throw unwrapException(e2);
        }
        localArrayList1 = new ArrayList();
        i = 1;
        if (is1 != null)
          i++;
      } else {
        i++;
      }
      if (i == 5) {
        int i1 = i - 1;
        int j = -1;
        if (this.notdefRanges != null) {
          IntHolder localIntHolder3 = new IntHolder(i1);
          matchCodespace(localArrayList1, localIntHolder3);
          j = localIntHolder3.value;
          if (is1 != null)
            j = -1;
        }
        // When no notdef range matches, the shortest codespace length from minCodeLength decides
        // how many bytes form the code.
        if (j == 0)
          j = minCodeLength();
        String s3 = "";
        // Same joining as in parseCodes: 2, 3 or 4 join that many leading bytes, and any other
        // length joins nothing and adds nothing.
        switch (j) {
          case 2:
            for (int i3 = 0; i3 < localArrayList1.size() - 2; i3++) {
              s3 = s3 + localArrayList1.get(i3);
              if (is1 != null)
                break;
            }
            if (is1 == null)
              break;
          case 3:
            for (int i2 = 0; i2 < localArrayList1.size() - 1; i2++) {
              s3 = s3 + localArrayList1.get(i2);
              if (is1 != null)
                break;
            }
            if (is1 == null)
              break;
          case 4:
            for (int i2 = 0; i2 < localArrayList1.size(); i2++) {
              s3 = s3 + localArrayList1.get(i2);
              if (is1 != null)
                break;
            }
            break;
          default:
            break;
        }
        try {
          if (s3 != "")
            localArrayList.add(this.codeMap.get(Long.valueOf(s3, 16)));
        } catch (GeneratorException e3) {
          throw unwrapException(e3);
        }
        localArrayList1 = new ArrayList();
        // Rewinds k so scanning resumes right after the consumed bytes. With i = 5 and a length of
        // 2, k sits on the fourth byte and moves back (5 - 1 - 2) * 2 = 4 characters to the second
        // byte; the increment below then lands on the third byte.
        if (j != 0)
          k -= (i - 1 - j) * 2;
        else
          k -= (i - 1 - 1) * 2;
        i = 1;
      }
      k += 2;
      if (is1 != null)
        break;
    }
    return localArrayList;
  }

  /**
   * Reads single-code lines "<code> value" into cidValues, creating the table on first use. The
   * code is the first token minus its first and last characters, read as hex, and codes outside
   * 0..65535 are ignored. The value follows the same rule as
   * parseCodespaceSection(int,int,String): up to four hex digits are read directly, while longer
   * values are read as four-digit groups, each turned to decimal and concatenated.
   */
  private void parseCidRangeSection(int paramInt1, int paramInt2, String paramString) throws Exception {
    paramInt1 += 11;
    int[] is1 = PdfDocument.getFlags();
    // The start moves 11 characters past the marker, and the end expression reduces to end - 1.
    String[] arrayOfString = paramString.substring(paramInt1, paramInt2 - paramInt1 - 1 + paramInt1).trim().split("\n");
    try {
      if (this.cidValues == null)
        this.cidValues = new long[65536];
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    for (int i = 0; i < arrayOfString.length; i++) {
      arrayOfString[i] = arrayOfString[i].trim();
      String[] tokens = arrayOfString[i].split(" ");
      String[] parts = new String[tokens.length];
      int j = 0;
      // Empty tokens from repeated spaces are dropped, packing the real tokens at the front of
      // parts; parts keeps the full token count, with null slots after them.
      for (int i2 = 0; i2 < tokens.length; i2++) {
        try {
          if (!tokens[i2].equals(""))
            parts[(j++)] = tokens[i2];
        } catch (GeneratorException e2) {
          throw unwrapException(e2);
        }
        if (is1 != null)
          break;
      }
      growArray(parts, j);
      if (parts.length >= 2) {
        int k = parts[0].length() - 2;
        int i1 = Integer.valueOf(parts[0].substring(1, k + 1), 16).intValue();
        long l1 = 0L;
        boolean handled = false;
        if (parts[1].startsWith("")) {
          String s2 = stripAngleBrackets(parts[1]);
          if (s2.length() < 5)
            l1 = Integer.parseInt(s2, 16);
          if ((s2.length() >= 5) || (is1 != null)) {
            String s3 = Integer.valueOf(s2.substring(0, 4), 16).toString();
            s3 = s3 + Integer.valueOf(s2.substring(4, 8), 16).toString();
            try {
              if ((s2.length() > 8) && (s2.length() < 13))
                s3 = s3 + Integer.valueOf(s2.substring(8, 12), 16).toString();
            } catch (GeneratorException e8) {
              throw unwrapException(e8);
            }
            l1 = Long.parseLong(s3);
          }
          handled = is1 == null;
        }
        if (!handled && ((parts[1].startsWith("")) || (parts[1].startsWith("")))) {
          HexNumberParser localHexNumberParser2 = new HexNumberParser();
          if (parts[1].startsWith("")) {
            l1 = localHexNumberParser2.parse(parts[1].substring(1, parts[1].lastIndexOf("") - 1));
            if (is1 != null)
              l1 = localHexNumberParser2.parse(parts[1].substring(1));
          } else {
            l1 = localHexNumberParser2.parse(parts[1].substring(1));
          }
          handled = is1 == null;
        }
        if (!handled)
          l1 = Integer.parseInt(parts[1]);
        if ((i1 >= 0) && (i1 < this.cidValues.length))
          this.cidValues[i1] = l1;
      }
      if (is1 != null)
        break;
    }
  }

  /**
   * Reads range lines "<lo> <hi> value" from a block into cidValues, creating the table on first
   * use. Lines are split on \n, or on \r when that yields one line, and then on spaces. lo and hi
   * are read as hex; hi is capped at 65535 so the last index stays inside the table, and lo is
   * raised to 0 if negative.
   */
  private void parseCidRangeBlock(int paramInt1, int paramInt2, String paramString) throws Exception {
    int[] is1 = PdfDocument.getFlags();
    try {
      if (this.cidValues == null)
        this.cidValues = new long[65536];
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    String s2 = paramString.substring(paramInt1 + 12, paramInt1 + 12 + paramInt2 - (paramInt1 + 12) - 1).trim();
    String[] arrayOfString = s2.split("\n");
    if ((arrayOfString == null) || (arrayOfString.length == 1))
      arrayOfString = s2.split("\r");
    HexNumberParser localHexNumberParser = null;
    for (int j = 0; j < arrayOfString.length; j++) {
      int m;
      String[] parts;
      if (arrayOfString[j].indexOf(" ") >= 0) {
        parts = arrayOfString[j].split(" ");
      } else {
        parts = new String[3];
        String s3 = arrayOfString[j].trim();
        String s4 = s3.substring(0, 1);
        m = 32;
        if (s4.equals(""))
          m = 41;
        if (((m == 32) || (is1 != null)) && s4.equals(""))
          m = 62;
        parts[0] = s3.substring(0, s3.indexOf(m) + 1);
        int k = s3.indexOf(m) + 1;
        parts[1] = s3.substring(k, s3.indexOf(m, k) + 1 - k);
        parts[2] = s3.substring(s3.indexOf(m, s3.indexOf(m) + 1) + 1);
      }
      if (parts.length > 1) {
        for (int i1 = 0; i1 < parts.length; i1++) {
          parts[i1] = parts[i1].trim();
          if (is1 != null)
            break;
        }
        String s5 = stripAngleBrackets(parts[0]);
        String s6 = stripAngleBrackets(parts[1]);
        int n = Integer.valueOf(s5, 16).intValue();
        int i2 = Integer.valueOf(s6, 16).intValue();
        if (n < 0)
          n = 0;
        if (i2 >= this.cidValues.length)
          i2 = this.cidValues.length - 1;
        long l1 = 0L;
        parts[2] = parts[2].trim();
        boolean handled = false;
        if (parts[2].startsWith("")) {
          String[] items = parseArrayItem(parts[2]);
          for (long l2 = n; l2 <= i2; l2 += 1L) {
            boolean parsed = false;
            if (items[(int) l2].length() > 10) {
              l1 = Integer.valueOf(Integer.valueOf(items[(int) l2].substring(1, 4), 16).toString() + Integer.valueOf(items[(int) l2].substring(5, 4), 16).toString() + Integer.valueOf(items[(int) l2].substring(9, 4), 16).toString()).intValue();
              parsed = is1 == null;
            }
            if (!parsed) {
              if (items[(int) l2].length() > 6) {
                l1 = Long.valueOf(Integer.valueOf(items[(int) l2].substring(1, 4), 16).toString() + Integer.valueOf(items[(int) l2].substring(5, 4), 16).toString()).longValue();
                if (is1 != null)
                  l1 = Long.parseLong(items[(int) l2].substring(1, 4), 16);
              } else {
                l1 = Long.parseLong(items[(int) l2].substring(1, 4), 16);
              }
            }
            this.cidValues[(int) l2] = l1;
            if (is1 != null)
              break;
          }
          handled = is1 == null;
        }
        // Hex value: indexes lo..hi get consecutive values, so "<0041>" over 0x20..0x22 gives
        // 0x41, 0x42 and 0x43.
        if (!handled && parts[2].startsWith("")) {
          long l3 = Long.parseLong(stripAngleBrackets(parts[2]).toString(), 16);
          for (int i3 = n; i3 <= i2; i3++) {
            this.cidValues[i3] = l3;
            l3 += 1L;
            if (is1 != null)
              break;
          }
          handled = is1 == null;
        }
        if (!handled && ((parts[2].startsWith("")) || (parts[2].startsWith("")))) {
          if (localHexNumberParser == null)
            localHexNumberParser = new HexNumberParser();
          if (parts[2].startsWith("")) {
            l1 = localHexNumberParser.parse(parts[2].substring(1));
          } else {
            l1 = localHexNumberParser.parse(parts[2].substring(1, parts[2].lastIndexOf("") - 1));
          }
          for (int i4 = n; i4 <= i2; i4++) {
            this.cidValues[i4] = l1;
            if (is1 != null)
              break;
          }
          handled = is1 == null;
        }
        // Decimal value: the same consecutive fill, so "32" over 0x20..0x22 gives 32, 33 and 34.
        if (!handled) {
          l1 = Integer.parseInt(parts[2]);
          while (n <= i2) {
            this.cidValues[n] = l1;
            l1 += 1L;
            n++;
            if (is1 != null)
              break;
          }
        }
      }
      if (is1 != null)
        break;
    }
  }

  /**
   * Builds the value digit by digit, multiplying by 16 and adding the position of each uppercased
   * character in strings[1]. A character absent from strings[1] adds -1, and very long input
   * overflows long and wraps silently.
   */
  private long hexToLong(String paramString) {
    String s2 = strings[1];
    String s3 = paramString.toUpperCase();
    int[] is1 = PdfDocument.getFlags();
    long l1 = 0L;
    for (int i = 0; i < s3.length(); i++) {
      l1 = l1 * 16L + s2.indexOf(s3.charAt(i));
      if (is1 != null)
        break;
    }
    return l1;
  }

  /**
   * Returns a one-element array holding the trimmed text between the first '[' and the first ']'.
   * The content is not split, so "[<0041> <0042>]" yields {"<0041> <0042>"}. Text without a ']'
   * makes substring throw.
   */
  String[] parseArrayItem(String paramString) {
    String[] arrayOfString = new String[1];
    paramString = paramString.substring(paramString.indexOf(91) + 1, paramString.indexOf(93)).trim();
    arrayOfString[0] = paramString;
    return arrayOfString;
  }

  /**
   * Returns the string's characters; when the string has length one, its single character is XORed
   * with 178, and longer strings come back unchanged.
   */
  private static char[] toCharArrayXor(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
      arrayOfChar[0] ^= 178;
    return arrayOfChar;
  }

  /**
   * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError with the
   * original as cause.
   */
  static Class loadClassByName(String paramString) throws Throwable {
    try {
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError().initCause(localClassNotFoundException);
    }
  }

  /**
   * Main decoding entry. Non-Identity encodings split the codes with parseCodes for raw strings or
   * parseCodeList for hex strings, then map them through mapCodesToText. Identity-H and Identity-V
   * read two-byte codes directly as cidValues indexes via toUnicodeFromBytes or toUnicodeFromHex,
   * which write a space for each unmapped code.
   */
  String toUnicode(PdfString paramPdfString) throws Exception {
    boolean predefined;
    try {
      predefined = (this.resourceName.equals("Identity-H")) || (this.resourceName.equals("Identity-V"));
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    if (!predefined)
      return !paramPdfString.isHex() ? mapCodesToText(parseCodes(paramPdfString.getBytes())) : mapCodesToText(parseCodeList(paramPdfString.getHexString()));
    try {
      if (!paramPdfString.isHex())
        return toUnicodeFromBytes(paramPdfString);
    } catch (GeneratorException e2) {
      throw unwrapException(e2);
    }
    return toUnicodeFromHex(paramPdfString);
  }

  /**
   * Reads hex text as a cidValues index and returns its char, or a space when the index is
   * unmapped; "0041" looks up index 65. The cast keeps only the low 16 bits, so stored values
   * above 65535 wrap.
   */
  char lookupChar(String paramString) throws Exception {
    int i = Integer.parseInt(paramString, 16);
    try {
      if (getCidValue(i) != -9223372036854775808L)
        return (char) (int) getCidValue(i);
    } catch (GeneratorException e1) {
      throw unwrapException(e1);
    }
    return ' ';
  }

  /**
   * Returns the text between the first '<' and the first '>', so "<00FF>" gives "00FF". Without
   * '<' the result starts at index 0, and without '>' substring throws.
   */
  String stripAngleBrackets(String paramString) {
    return paramString.substring(paramString.indexOf(60) + 1, paramString.indexOf(62));
  }

  // Builds the encoded string table in two passes with different keys.
  static {
    int pos2 = -1;
    // Holds 27 entries, matching strings[26], the highest index the class uses.
    String[] decoded = new String[27];
    int index = 0;
    int length = "".length();
    char chunk = '\f';
    int pos = -1;
    int next = index;
    // Each segment starts one past the previous end, and its length is the character stored at
    // that end; the first length is fixed at 12.
    while (length > 0) {
      int start = pos + 1;
      String s = xorDecode(132, toCharArrayXor("".substring(start, start + chunk)));
      next = index + 1;
      decoded[index] = s;
      pos = chunk + start;
      if (pos >= length)
        break;
      chunk = "".charAt(pos);
      index = next;
    }
    int length2 = "".length();
    char chunk2 = '\n';
    // The second pass continues filling at the index where the first stopped, with its own
    // starting length and key.
    while (length2 > 0) {
      pos2++;
      String s = xorDecode(83, toCharArrayXor("".substring(pos2, pos2 + chunk2)));
      int following = next + 1;
      decoded[next] = s;
      pos2 += chunk2;
      if (pos2 >= length2)
        break;
      chunk2 = "".charAt(pos2);
      next = following;
    }
    strings = decoded;
  }
}
