/*
 * Maps the bytes of a text string to characters through one of three lookup tables, each a
 * Hashtable from entries of a shared static string array to Integer character codes. The static
 * initializer fills that 248-slot array once per class load. It cuts length-prefixed segments out
 * of two packed strings and unscrambles each one through toByteArray and then toWord. The
 * constructor picks a table by comparing the encoding name with three array entries. decodeBytes
 * then reads that instance's table byte by byte, appending the code of each byte it finds and
 * dropping the rest. Each table loader builds a fresh Hashtable, so whichever loader runs last
 * decides the table.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

/**
 * Package-private, so only code in the merger package can create or use it. Apart from the static
 * array, the only state is glyphCodes, and within this class it is written only while the
 * constructor runs.
 */
class GlyphEncoding
{
  /**
   * The loaders and the constructor read these slots by fixed index, 0 to 247, so the order in
   * which the initializer stores segments fixes what every index means. Being static and final,
   * the array is shared by all instances and assigned exactly once.
   */
  private static final String[] strings;
  /**
   * Keyed by String entries of strings and valued with Integer codes. Each loader points this
   * field at a new Hashtable rather than clearing the old one, so no entries carry over from one
   * loader to the next. Hashtable rejects null keys and values with NullPointerException.
   */
  private Hashtable glyphCodes;

  /**
   * Chooses the table in three tiers. An exact equals match against strings[23] selects
   * loadSymbolTable, and a prefix match against strings[215] or strings[182] selects
   * loadExtraTable. Anything else falls to loadDingbatTable. A null encodingName throws
   * NullPointerException at the first equals call, before any table exists. For example, a name
   * that starts with strings[182] but does not equal strings[23] skips the first branch and gets
   * the extra table.
   */
  GlyphEncoding(String encodingName)
  {
    // Read once here, and its null test after each loader decides whether the constructor stops
    // there. When it is null, a matched branch returns at once. When it is non-null, control goes
    // on to the next test and finally to loadDingbatTable, whose fresh Hashtable replaces whatever
    // an earlier branch built.
    int[] checks = PdfDocument.getFlags();
    // Exact, case-sensitive comparison, unlike the startsWith tests that follow, so a name with
    // extra trailing characters does not select the symbol table here.
    if (encodingName.equals(GlyphEncoding.strings[23])) {
      loadSymbolTable(); if (checks == null) return;
    }if ((encodingName.startsWith(GlyphEncoding.strings[215])) || (encodingName.startsWith(GlyphEncoding.strings[182]))) {
      // Reached by any name that begins with either prefix. Because startsWith treats its argument
      // as a prefix, a name equal to one of the two entries also lands here.
      loadExtraTable(); if (checks == null) return;
    }
    // Default for names that match none of the tests. It is also the last step whenever getFlags
    // returned non-null, in which case it overwrites any table built above.
    loadDingbatTable();
  }

  // XORs each char with a position-dependent mask and the given key.
  private static String toWord(int key, char[] chars)
  {
    // The mask depends only on cntr % 7, so it repeats every seven chars: positions 0 to 6 use
    // 141, 189, 217, 207, 47, 171 and 103, and position 7 starts over with 141. Every mask and
    // both keys the initializer passes (58 and 175) are below 256, so only the low eight bits of
    // each char ever change.
    for (int cntr = 0; cntr < chars.length; cntr++) {
      int mask;
      switch (cntr % 7) {
      case 0:
        mask = 141;
        break;
      case 1:
        mask = 189;
        break;
      case 2:
        mask = 217;
        break;
      case 3:
        mask = 207;
        break;
      case 4:
        mask = 47;
        break;
      case 5:
        mask = 171;
        break;
      default:
        mask = 103;
        break;
      }
      // Writes back into the caller's array. Since XOR undoes itself, running the same key over
      // the output restores the input. Worked number: at position 0 with key 58 the combined mask
      // is 141 ^ 58 = 183, and at position 1 it is 189 ^ 58 = 135.
      chars[cntr] = (char)(mask ^ key ^ chars[cntr]);
    }
    // intern returns the pooled instance, so two segments that unscramble to equal text yield the
    // identical String object. Hashtable lookups compare keys with equals, so they do not rely on
    // that identity.
    return new String(chars).intern();
  }

  /**
   * Returns a new char array copied from text by toCharArray, so toWord's in-place writes never
   * reach the source string. Only a one-char segment gets the extra XOR below; longer segments
   * pass through unchanged.
   */
  private static char[] toByteArray(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      // 0x67 is 103, so a lone char is XORed with 103, then with toWord's position-0 mask 141 and
      // the key. 103 ^ 141 = 234, so the total applied with key 58 is 234 ^ 58 = 208, and with key
      // 175 it is 234 ^ 175 = 69.
      chars[0] ^= 0x67;
    }
    return chars;
  }

  /**
   * Walks theBytes from index 0 upward and builds the result in a StringBuffer. It appends one
   * char for each byte whose key is in glyphCodes and skips the others without notice, so the
   * output can be shorter than the input. An empty array gives an empty string, and a null array
   * throws NullPointerException at the length read. The table is built by every path through the
   * constructor that completes.
   */
  String decodeBytes(byte[] theBytes)
  {
    StringBuffer theBuffer = new StringBuffer();
    // Fetched on every call, not cached. A non-null result ends the loop right after the first
    // byte is handled.
    int[] checks = PdfDocument.getFlags();
    int cntr = 0;
    // cntr grows by one each pass, so the bytes are examined in input order and each at most once.
    while (cntr < theBytes.length) {
      // Java bytes are signed, so new Integer(theBytes[cntr]) sign-extends: 0x41 becomes 65, but
      // 0xC1 becomes -63, never 193. A matched byte costs two lookups, containsKey and then get.
      if (glyphCodes.containsKey(new Integer(theBytes[cntr]))) {
        // Integer.parseInt turns the stored value into an int and throws NumberFormatException on
        // non-numeric text. The cast to char keeps the low 16 bits, so a code of 65 appends 'A',
        // while 72048 would wrap to 72048 - 65536 = 6512.
        theBuffer.append((char)Integer.parseInt((String)glyphCodes.get(new Integer(theBytes[cntr]))));
      }
      // The increment comes before the flag test, so when checks is non-null exactly one byte has
      // been considered before the break.
      cntr++; if (checks != null) break; 
    }
    return theBuffer.toString();
  }

  /**
   * Most values form the run 9985 to 10174 (0x2701 to 0x27BE) in rising order. Some slots of that
   * run hold codes from elsewhere, such as 9742, 9733, 9679, the group 63703 to 63716 and 9312 to
   * 9321. Hashtable.put replaces the value of a key already present, so where a key repeats, only
   * its last put counts.
   */
  private void loadExtraTable()
  {
    glyphCodes = new Hashtable();
    // The nine puts in this method that use the literal "" as key all write one and the same key,
    // so once the method ends that key holds 10016, from the last of them.
    glyphCodes.put("", new Integer(9985));
    glyphCodes.put("", new Integer(9986));
    glyphCodes.put(GlyphEncoding.strings[229], new Integer(9987));
    glyphCodes.put("", new Integer(9988));
    glyphCodes.put("", new Integer(9742));
    glyphCodes.put("", new Integer(9990));
    glyphCodes.put(GlyphEncoding.strings[162], new Integer(9991));
    glyphCodes.put(GlyphEncoding.strings[18], new Integer(9992));
    glyphCodes.put(GlyphEncoding.strings[19], new Integer(9993));
    // 9755 and the 9758 on the next line take the places that 9994 and 9995 would hold, and the
    // run then goes on at 9996.
    glyphCodes.put(GlyphEncoding.strings[89], new Integer(9755));
    glyphCodes.put(GlyphEncoding.strings[22], new Integer(9758));
    glyphCodes.put(GlyphEncoding.strings[66], new Integer(9996));
    glyphCodes.put(GlyphEncoding.strings[220], new Integer(9997));
    glyphCodes.put(GlyphEncoding.strings[70], new Integer(9998));
    glyphCodes.put(GlyphEncoding.strings[95], new Integer(9999));
    glyphCodes.put(GlyphEncoding.strings[5], new Integer(10000));
    glyphCodes.put(GlyphEncoding.strings[65], new Integer(10001));
    glyphCodes.put(GlyphEncoding.strings[90], new Integer(10002));
    glyphCodes.put(GlyphEncoding.strings[30], new Integer(10003));
    glyphCodes.put(GlyphEncoding.strings[46], new Integer(10004));
    glyphCodes.put(GlyphEncoding.strings[209], new Integer(10005));
    glyphCodes.put(GlyphEncoding.strings[138], new Integer(10006));
    glyphCodes.put(GlyphEncoding.strings[165], new Integer(10007));
    glyphCodes.put(GlyphEncoding.strings[170], new Integer(10008));
    glyphCodes.put(GlyphEncoding.strings[85], new Integer(10009));
    glyphCodes.put(GlyphEncoding.strings[239], new Integer(10010));
    glyphCodes.put(GlyphEncoding.strings[112], new Integer(10011));
    glyphCodes.put(GlyphEncoding.strings[107], new Integer(10012));
    glyphCodes.put("", new Integer(10013));
    glyphCodes.put("", new Integer(10014));
    glyphCodes.put("", new Integer(10015));
    glyphCodes.put("", new Integer(10016));
    glyphCodes.put(GlyphEncoding.strings[92], new Integer(10017));
    glyphCodes.put(GlyphEncoding.strings[73], new Integer(10018));
    glyphCodes.put(GlyphEncoding.strings[218], new Integer(10019));
    glyphCodes.put(GlyphEncoding.strings[10], new Integer(10020));
    glyphCodes.put(GlyphEncoding.strings[129], new Integer(10021));
    glyphCodes.put(GlyphEncoding.strings[37], new Integer(10022));
    glyphCodes.put(GlyphEncoding.strings[130], new Integer(10023));
    // 9733 stands where 10024 would fall, between 10023 and 10025.
    glyphCodes.put(GlyphEncoding.strings[226], new Integer(9733));
    glyphCodes.put(GlyphEncoding.strings[174], new Integer(10025));
    glyphCodes.put(GlyphEncoding.strings[32], new Integer(10026));
    glyphCodes.put(GlyphEncoding.strings[197], new Integer(10027));
    glyphCodes.put(GlyphEncoding.strings[131], new Integer(10028));
    glyphCodes.put(GlyphEncoding.strings[231], new Integer(10029));
    glyphCodes.put(GlyphEncoding.strings[125], new Integer(10030));
    glyphCodes.put(GlyphEncoding.strings[56], new Integer(10031));
    glyphCodes.put(GlyphEncoding.strings[207], new Integer(10032));
    glyphCodes.put(GlyphEncoding.strings[245], new Integer(10033));
    glyphCodes.put(GlyphEncoding.strings[216], new Integer(10034));
    glyphCodes.put(GlyphEncoding.strings[238], new Integer(10035));
    glyphCodes.put(GlyphEncoding.strings[177], new Integer(10036));
    glyphCodes.put(GlyphEncoding.strings[154], new Integer(10037));
    glyphCodes.put(GlyphEncoding.strings[38], new Integer(10038));
    glyphCodes.put(GlyphEncoding.strings[44], new Integer(10039));
    glyphCodes.put(GlyphEncoding.strings[27], new Integer(10040));
    glyphCodes.put(GlyphEncoding.strings[189], new Integer(10041));
    glyphCodes.put(GlyphEncoding.strings[103], new Integer(10042));
    glyphCodes.put(GlyphEncoding.strings[128], new Integer(10043));
    glyphCodes.put(GlyphEncoding.strings[106], new Integer(10044));
    glyphCodes.put(GlyphEncoding.strings[158], new Integer(10045));
    glyphCodes.put(GlyphEncoding.strings[118], new Integer(10046));
    glyphCodes.put(GlyphEncoding.strings[124], new Integer(10047));
    glyphCodes.put(GlyphEncoding.strings[84], new Integer(10048));
    glyphCodes.put(GlyphEncoding.strings[9], new Integer(10049));
    glyphCodes.put(GlyphEncoding.strings[211], new Integer(10050));
    glyphCodes.put(GlyphEncoding.strings[102], new Integer(10051));
    glyphCodes.put(GlyphEncoding.strings[247], new Integer(10052));
    glyphCodes.put(GlyphEncoding.strings[205], new Integer(10053));
    glyphCodes.put(GlyphEncoding.strings[234], new Integer(10054));
    glyphCodes.put(GlyphEncoding.strings[17], new Integer(10055));
    glyphCodes.put(GlyphEncoding.strings[14], new Integer(10056));
    glyphCodes.put(GlyphEncoding.strings[41], new Integer(10057));
    glyphCodes.put(GlyphEncoding.strings[98], new Integer(10058));
    glyphCodes.put(GlyphEncoding.strings[172], new Integer(10059));
    // 9679, the 9632 two lines down, and the 9650, 9660, 9670 and 9687 below sit where 10060,
    // 10062, 10067, 10068, 10069 and 10071 would be.
    glyphCodes.put(GlyphEncoding.strings[200], new Integer(9679));
    glyphCodes.put(GlyphEncoding.strings[67], new Integer(10061));
    glyphCodes.put(GlyphEncoding.strings[54], new Integer(9632));
    glyphCodes.put(GlyphEncoding.strings[61], new Integer(10063));
    glyphCodes.put(GlyphEncoding.strings[83], new Integer(10064));
    glyphCodes.put(GlyphEncoding.strings[75], new Integer(10065));
    glyphCodes.put(GlyphEncoding.strings[186], new Integer(10066));
    glyphCodes.put(GlyphEncoding.strings[119], new Integer(9650));
    glyphCodes.put(GlyphEncoding.strings[185], new Integer(9660));
    glyphCodes.put(GlyphEncoding.strings[213], new Integer(9670));
    glyphCodes.put(GlyphEncoding.strings[93], new Integer(10070));
    glyphCodes.put(GlyphEncoding.strings[184], new Integer(9687));
    glyphCodes.put(GlyphEncoding.strings[181], new Integer(10072));
    glyphCodes.put(GlyphEncoding.strings[233], new Integer(10073));
    glyphCodes.put(GlyphEncoding.strings[0], new Integer(10074));
    glyphCodes.put(GlyphEncoding.strings[224], new Integer(10075));
    glyphCodes.put(GlyphEncoding.strings[6], new Integer(10076));
    glyphCodes.put(GlyphEncoding.strings[77], new Integer(10077));
    glyphCodes.put(GlyphEncoding.strings[29], new Integer(10078));
    // Fourteen consecutive values, 63703 to 63716 (0xF8D7 to 0xF8E4), fill the gap between 10078
    // and 10081. The dingbat loader has no values in this range.
    glyphCodes.put(GlyphEncoding.strings[143], new Integer(63703));
    glyphCodes.put(GlyphEncoding.strings[136], new Integer(63704));
    glyphCodes.put(GlyphEncoding.strings[120], new Integer(63705));
    glyphCodes.put(GlyphEncoding.strings[116], new Integer(63706));
    glyphCodes.put(GlyphEncoding.strings[51], new Integer(63707));
    glyphCodes.put(GlyphEncoding.strings[42], new Integer(63708));
    glyphCodes.put(GlyphEncoding.strings[24], new Integer(63709));
    glyphCodes.put(GlyphEncoding.strings[223], new Integer(63710));
    glyphCodes.put(GlyphEncoding.strings[212], new Integer(63711));
    glyphCodes.put(GlyphEncoding.strings[227], new Integer(63712));
    glyphCodes.put(GlyphEncoding.strings[195], new Integer(63713));
    glyphCodes.put(GlyphEncoding.strings[167], new Integer(63714));
    glyphCodes.put(GlyphEncoding.strings[100], new Integer(63715));
    glyphCodes.put(GlyphEncoding.strings[88], new Integer(63716));
    glyphCodes.put(GlyphEncoding.strings[147], new Integer(10081));
    glyphCodes.put(GlyphEncoding.strings[144], new Integer(10082));
    glyphCodes.put(GlyphEncoding.strings[15], new Integer(10083));
    glyphCodes.put(GlyphEncoding.strings[127], new Integer(10084));
    glyphCodes.put(GlyphEncoding.strings[80], new Integer(10085));
    glyphCodes.put(GlyphEncoding.strings[117], new Integer(10086));
    glyphCodes.put(GlyphEncoding.strings[142], new Integer(10087));
    // Four values out of numeric order: 9827, 9830, 9829 and 9824. In the dingbat loader,
    // strings[240] and strings[96] map instead to 10064 and 10063.
    glyphCodes.put(GlyphEncoding.strings[240], new Integer(9827));
    glyphCodes.put(GlyphEncoding.strings[96], new Integer(9830));
    glyphCodes.put(GlyphEncoding.strings[202], new Integer(9829));
    glyphCodes.put(GlyphEncoding.strings[25], new Integer(9824));
    // Together with the four puts above, these ten values, 9312 to 9321 (0x2460 to 0x2469), fill
    // the fourteen positions 10088 to 10101 that the run skips. The run resumes at 10102 on the
    // line after them.
    glyphCodes.put(GlyphEncoding.strings[201], new Integer(9312));
    glyphCodes.put(GlyphEncoding.strings[33], new Integer(9313));
    glyphCodes.put(GlyphEncoding.strings[152], new Integer(9314));
    glyphCodes.put(GlyphEncoding.strings[64], new Integer(9315));
    glyphCodes.put(GlyphEncoding.strings[156], new Integer(9316));
    glyphCodes.put(GlyphEncoding.strings[59], new Integer(9317));
    glyphCodes.put(GlyphEncoding.strings[122], new Integer(9318));
    glyphCodes.put(GlyphEncoding.strings[79], new Integer(9319));
    glyphCodes.put(GlyphEncoding.strings[26], new Integer(9320));
    glyphCodes.put(GlyphEncoding.strings[76], new Integer(9321));
    glyphCodes.put(GlyphEncoding.strings[111], new Integer(10102));
    glyphCodes.put(GlyphEncoding.strings[199], new Integer(10103));
    glyphCodes.put(GlyphEncoding.strings[191], new Integer(10104));
    glyphCodes.put(GlyphEncoding.strings[97], new Integer(10105));
    glyphCodes.put(GlyphEncoding.strings[4], new Integer(10106));
    glyphCodes.put(GlyphEncoding.strings[121], new Integer(10107));
    glyphCodes.put(GlyphEncoding.strings[230], new Integer(10108));
    glyphCodes.put(GlyphEncoding.strings[159], new Integer(10109));
    glyphCodes.put(GlyphEncoding.strings[91], new Integer(10110));
    glyphCodes.put(GlyphEncoding.strings[105], new Integer(10111));
    glyphCodes.put(GlyphEncoding.strings[145], new Integer(10112));
    glyphCodes.put(GlyphEncoding.strings[146], new Integer(10113));
    glyphCodes.put(GlyphEncoding.strings[222], new Integer(10114));
    glyphCodes.put(GlyphEncoding.strings[86], new Integer(10115));
    glyphCodes.put(GlyphEncoding.strings[49], new Integer(10116));
    glyphCodes.put(GlyphEncoding.strings[173], new Integer(10117));
    glyphCodes.put(GlyphEncoding.strings[148], new Integer(10118));
    glyphCodes.put(GlyphEncoding.strings[140], new Integer(10119));
    glyphCodes.put(GlyphEncoding.strings[161], new Integer(10120));
    glyphCodes.put(GlyphEncoding.strings[45], new Integer(10121));
    glyphCodes.put(GlyphEncoding.strings[171], new Integer(10122));
    glyphCodes.put(GlyphEncoding.strings[21], new Integer(10123));
    glyphCodes.put(GlyphEncoding.strings[69], new Integer(10124));
    glyphCodes.put(GlyphEncoding.strings[244], new Integer(10125));
    glyphCodes.put(GlyphEncoding.strings[60], new Integer(10126));
    glyphCodes.put(GlyphEncoding.strings[180], new Integer(10127));
    glyphCodes.put(GlyphEncoding.strings[210], new Integer(10128));
    glyphCodes.put(GlyphEncoding.strings[62], new Integer(10129));
    glyphCodes.put(GlyphEncoding.strings[193], new Integer(10130));
    glyphCodes.put(GlyphEncoding.strings[53], new Integer(10131));
    glyphCodes.put(GlyphEncoding.strings[40], new Integer(10132));
    // 8594, 8596 and 8597 take the positions of 10133, 10134 and 10135, and 10136 follows.
    glyphCodes.put(GlyphEncoding.strings[94], new Integer(8594));
    glyphCodes.put(GlyphEncoding.strings[178], new Integer(8596));
    glyphCodes.put(GlyphEncoding.strings[150], new Integer(8597));
    glyphCodes.put(GlyphEncoding.strings[31], new Integer(10136));
    glyphCodes.put(GlyphEncoding.strings[235], new Integer(10137));
    glyphCodes.put(GlyphEncoding.strings[232], new Integer(10138));
    glyphCodes.put(GlyphEncoding.strings[204], new Integer(10139));
    glyphCodes.put(GlyphEncoding.strings[20], new Integer(10140));
    glyphCodes.put(GlyphEncoding.strings[169], new Integer(10141));
    glyphCodes.put(GlyphEncoding.strings[34], new Integer(10142));
    glyphCodes.put(GlyphEncoding.strings[175], new Integer(10143));
    glyphCodes.put(GlyphEncoding.strings[126], new Integer(10144));
    // One key maps differently in each loader. strings[72] gives 10145 here, 9312 in
    // loadDingbatTable and 8592 in loadSymbolTable, so the constructor's choice changes what
    // decodeBytes returns for the same key.
    glyphCodes.put(GlyphEncoding.strings[72], new Integer(10145));
    glyphCodes.put(GlyphEncoding.strings[35], new Integer(10146));
    glyphCodes.put(GlyphEncoding.strings[3], new Integer(10147));
    glyphCodes.put(GlyphEncoding.strings[71], new Integer(10148));
    glyphCodes.put(GlyphEncoding.strings[192], new Integer(10149));
    glyphCodes.put(GlyphEncoding.strings[81], new Integer(10150));
    glyphCodes.put(GlyphEncoding.strings[163], new Integer(10151));
    glyphCodes.put(GlyphEncoding.strings[187], new Integer(10152));
    glyphCodes.put(GlyphEncoding.strings[183], new Integer(10153));
    glyphCodes.put(GlyphEncoding.strings[206], new Integer(10154));
    glyphCodes.put(GlyphEncoding.strings[101], new Integer(10155));
    glyphCodes.put(GlyphEncoding.strings[164], new Integer(10156));
    glyphCodes.put(GlyphEncoding.strings[110], new Integer(10157));
    glyphCodes.put(GlyphEncoding.strings[16], new Integer(10158));
    glyphCodes.put(GlyphEncoding.strings[68], new Integer(10159));
    // 10160 is absent, so the run goes from the 10159 on the line above straight to 10161.
    glyphCodes.put(GlyphEncoding.strings[246], new Integer(10161));
    glyphCodes.put(GlyphEncoding.strings[153], new Integer(10162));
    glyphCodes.put(GlyphEncoding.strings[132], new Integer(10163));
    glyphCodes.put(GlyphEncoding.strings[168], new Integer(10164));
    glyphCodes.put(GlyphEncoding.strings[225], new Integer(10165));
    glyphCodes.put(GlyphEncoding.strings[190], new Integer(10166));
    glyphCodes.put(GlyphEncoding.strings[7], new Integer(10167));
    glyphCodes.put(GlyphEncoding.strings[188], new Integer(10168));
    glyphCodes.put(GlyphEncoding.strings[113], new Integer(10169));
    glyphCodes.put(GlyphEncoding.strings[160], new Integer(10170));
    glyphCodes.put(GlyphEncoding.strings[134], new Integer(10171));
    glyphCodes.put(GlyphEncoding.strings[58], new Integer(10172));
    glyphCodes.put(GlyphEncoding.strings[196], new Integer(10173));
    // Last put. The run ends at 10174 here, though the largest value in the table is 63716 from
    // the group above.
    glyphCodes.put(GlyphEncoding.strings[155], new Integer(10174));
  }

  /**
   * Read top to bottom, the values rise strictly from 9312 to 10174, so no value appears on more
   * than one put. Gaps such as 9989, 10024, 10060 and 10088 to 10101 are left out rather than
   * filled with other codes as in loadExtraTable.
   */
  private void loadDingbatTable()
  {
    glyphCodes = new Hashtable();
    // Ten consecutive values, 9312 to 9321, open the table.
    glyphCodes.put(GlyphEncoding.strings[72], new Integer(9312));
    glyphCodes.put(GlyphEncoding.strings[35], new Integer(9313));
    glyphCodes.put(GlyphEncoding.strings[71], new Integer(9314));
    glyphCodes.put(GlyphEncoding.strings[192], new Integer(9315));
    glyphCodes.put(GlyphEncoding.strings[81], new Integer(9316));
    glyphCodes.put(GlyphEncoding.strings[163], new Integer(9317));
    glyphCodes.put(GlyphEncoding.strings[187], new Integer(9318));
    glyphCodes.put(GlyphEncoding.strings[183], new Integer(9319));
    glyphCodes.put(GlyphEncoding.strings[101], new Integer(9320));
    glyphCodes.put(GlyphEncoding.strings[110], new Integer(9321));
    // Six values from 9632 to 9687 follow. After them come 9733, 9742, 9755, 9758 and four values
    // from 9824 to 9830, all ascending, before the run from 9985 begins.
    glyphCodes.put(GlyphEncoding.strings[202], new Integer(9632));
    glyphCodes.put(GlyphEncoding.strings[243], new Integer(9650));
    glyphCodes.put(GlyphEncoding.strings[141], new Integer(9660));
    glyphCodes.put(GlyphEncoding.strings[19], new Integer(9670));
    glyphCodes.put(GlyphEncoding.strings[142], new Integer(9679));
    glyphCodes.put(GlyphEncoding.strings[162], new Integer(9687));
    glyphCodes.put(GlyphEncoding.strings[67], new Integer(9733));
    glyphCodes.put(GlyphEncoding.strings[32], new Integer(9742));
    glyphCodes.put(GlyphEncoding.strings[56], new Integer(9755));
    glyphCodes.put(GlyphEncoding.strings[207], new Integer(9758));
    glyphCodes.put(GlyphEncoding.strings[126], new Integer(9824));
    glyphCodes.put(GlyphEncoding.strings[169], new Integer(9827));
    glyphCodes.put(GlyphEncoding.strings[175], new Integer(9829));
    glyphCodes.put(GlyphEncoding.strings[34], new Integer(9830));
    // The run from 9985 starts here. 9989 is left out between 9988 and 9990, and 9994 and 9995 are
    // left out between 9993 and 9996.
    glyphCodes.put(GlyphEncoding.strings[37], new Integer(9985));
    glyphCodes.put(GlyphEncoding.strings[130], new Integer(9986));
    glyphCodes.put(GlyphEncoding.strings[226], new Integer(9987));
    glyphCodes.put(GlyphEncoding.strings[174], new Integer(9988));
    glyphCodes.put(GlyphEncoding.strings[197], new Integer(9990));
    glyphCodes.put(GlyphEncoding.strings[131], new Integer(9991));
    glyphCodes.put(GlyphEncoding.strings[231], new Integer(9992));
    glyphCodes.put(GlyphEncoding.strings[125], new Integer(9993));
    glyphCodes.put(GlyphEncoding.strings[245], new Integer(9996));
    glyphCodes.put(GlyphEncoding.strings[216], new Integer(9997));
    glyphCodes.put(GlyphEncoding.strings[238], new Integer(9998));
    glyphCodes.put(GlyphEncoding.strings[177], new Integer(9999));
    glyphCodes.put(GlyphEncoding.strings[154], new Integer(10000));
    glyphCodes.put(GlyphEncoding.strings[38], new Integer(10001));
    glyphCodes.put(GlyphEncoding.strings[44], new Integer(10002));
    glyphCodes.put(GlyphEncoding.strings[27], new Integer(10003));
    glyphCodes.put(GlyphEncoding.strings[189], new Integer(10004));
    glyphCodes.put(GlyphEncoding.strings[103], new Integer(10005));
    glyphCodes.put(GlyphEncoding.strings[128], new Integer(10006));
    glyphCodes.put(GlyphEncoding.strings[106], new Integer(10007));
    glyphCodes.put(GlyphEncoding.strings[158], new Integer(10008));
    glyphCodes.put(GlyphEncoding.strings[118], new Integer(10009));
    glyphCodes.put(GlyphEncoding.strings[124], new Integer(10010));
    glyphCodes.put(GlyphEncoding.strings[84], new Integer(10011));
    glyphCodes.put(GlyphEncoding.strings[9], new Integer(10012));
    glyphCodes.put(GlyphEncoding.strings[211], new Integer(10013));
    glyphCodes.put(GlyphEncoding.strings[102], new Integer(10014));
    glyphCodes.put(GlyphEncoding.strings[247], new Integer(10015));
    glyphCodes.put(GlyphEncoding.strings[205], new Integer(10016));
    glyphCodes.put(GlyphEncoding.strings[234], new Integer(10017));
    glyphCodes.put(GlyphEncoding.strings[17], new Integer(10018));
    glyphCodes.put(GlyphEncoding.strings[14], new Integer(10019));
    glyphCodes.put(GlyphEncoding.strings[41], new Integer(10020));
    glyphCodes.put(GlyphEncoding.strings[98], new Integer(10021));
    glyphCodes.put(GlyphEncoding.strings[172], new Integer(10022));
    glyphCodes.put(GlyphEncoding.strings[200], new Integer(10023));
    glyphCodes.put(GlyphEncoding.strings[54], new Integer(10025));
    glyphCodes.put(GlyphEncoding.strings[61], new Integer(10026));
    glyphCodes.put(GlyphEncoding.strings[75], new Integer(10027));
    glyphCodes.put(GlyphEncoding.strings[119], new Integer(10028));
    glyphCodes.put(GlyphEncoding.strings[185], new Integer(10029));
    glyphCodes.put(GlyphEncoding.strings[213], new Integer(10030));
    glyphCodes.put(GlyphEncoding.strings[93], new Integer(10031));
    glyphCodes.put(GlyphEncoding.strings[198], new Integer(10032));
    glyphCodes.put(GlyphEncoding.strings[184], new Integer(10033));
    glyphCodes.put(GlyphEncoding.strings[181], new Integer(10034));
    glyphCodes.put(GlyphEncoding.strings[233], new Integer(10035));
    glyphCodes.put(GlyphEncoding.strings[0], new Integer(10036));
    glyphCodes.put(GlyphEncoding.strings[223], new Integer(10037));
    glyphCodes.put(GlyphEncoding.strings[227], new Integer(10038));
    glyphCodes.put(GlyphEncoding.strings[195], new Integer(10039));
    glyphCodes.put(GlyphEncoding.strings[167], new Integer(10040));
    glyphCodes.put(GlyphEncoding.strings[143], new Integer(10041));
    glyphCodes.put(GlyphEncoding.strings[136], new Integer(10042));
    glyphCodes.put(GlyphEncoding.strings[51], new Integer(10043));
    glyphCodes.put(GlyphEncoding.strings[42], new Integer(10044));
    glyphCodes.put(GlyphEncoding.strings[120], new Integer(10045));
    glyphCodes.put(GlyphEncoding.strings[116], new Integer(10046));
    glyphCodes.put(GlyphEncoding.strings[100], new Integer(10047));
    glyphCodes.put(GlyphEncoding.strings[88], new Integer(10048));
    glyphCodes.put(GlyphEncoding.strings[224], new Integer(10049));
    glyphCodes.put(GlyphEncoding.strings[6], new Integer(10050));
    glyphCodes.put(GlyphEncoding.strings[77], new Integer(10051));
    glyphCodes.put(GlyphEncoding.strings[29], new Integer(10052));
    glyphCodes.put(GlyphEncoding.strings[147], new Integer(10053));
    glyphCodes.put(GlyphEncoding.strings[144], new Integer(10054));
    glyphCodes.put(GlyphEncoding.strings[15], new Integer(10055));
    glyphCodes.put(GlyphEncoding.strings[127], new Integer(10056));
    glyphCodes.put(GlyphEncoding.strings[5], new Integer(10057));
    glyphCodes.put(GlyphEncoding.strings[80], new Integer(10058));
    glyphCodes.put(GlyphEncoding.strings[117], new Integer(10059));
    // 10060 and 10062 are skipped around this value, and so are 10067 to 10069 and 10071 a few
    // lines down.
    glyphCodes.put(GlyphEncoding.strings[25], new Integer(10061));
    glyphCodes.put(GlyphEncoding.strings[96], new Integer(10063));
    glyphCodes.put(GlyphEncoding.strings[240], new Integer(10064));
    glyphCodes.put(GlyphEncoding.strings[2], new Integer(10065));
    glyphCodes.put(GlyphEncoding.strings[11], new Integer(10066));
    glyphCodes.put(GlyphEncoding.strings[18], new Integer(10070));
    glyphCodes.put(GlyphEncoding.strings[201], new Integer(10072));
    glyphCodes.put(GlyphEncoding.strings[33], new Integer(10073));
    glyphCodes.put(GlyphEncoding.strings[152], new Integer(10074));
    glyphCodes.put(GlyphEncoding.strings[64], new Integer(10075));
    glyphCodes.put(GlyphEncoding.strings[156], new Integer(10076));
    glyphCodes.put(GlyphEncoding.strings[59], new Integer(10077));
    glyphCodes.put(GlyphEncoding.strings[122], new Integer(10078));
    glyphCodes.put(GlyphEncoding.strings[94], new Integer(10081));
    glyphCodes.put(GlyphEncoding.strings[3], new Integer(10082));
    glyphCodes.put(GlyphEncoding.strings[178], new Integer(10083));
    glyphCodes.put(GlyphEncoding.strings[150], new Integer(10084));
    glyphCodes.put(GlyphEncoding.strings[235], new Integer(10085));
    glyphCodes.put(GlyphEncoding.strings[204], new Integer(10086));
    glyphCodes.put(GlyphEncoding.strings[20], new Integer(10087));
    // Jumps from 10087 straight to 10102, so the fourteen codes in between have no key in this
    // table.
    glyphCodes.put(GlyphEncoding.strings[68], new Integer(10102));
    glyphCodes.put(GlyphEncoding.strings[153], new Integer(10103));
    glyphCodes.put(GlyphEncoding.strings[132], new Integer(10104));
    glyphCodes.put(GlyphEncoding.strings[225], new Integer(10105));
    glyphCodes.put(GlyphEncoding.strings[188], new Integer(10106));
    glyphCodes.put(GlyphEncoding.strings[160], new Integer(10107));
    glyphCodes.put(GlyphEncoding.strings[134], new Integer(10108));
    glyphCodes.put(GlyphEncoding.strings[58], new Integer(10109));
    glyphCodes.put(GlyphEncoding.strings[196], new Integer(10110));
    glyphCodes.put(GlyphEncoding.strings[155], new Integer(10111));
    glyphCodes.put(GlyphEncoding.strings[232], new Integer(10112));
    glyphCodes.put(GlyphEncoding.strings[206], new Integer(10113));
    glyphCodes.put(GlyphEncoding.strings[190], new Integer(10114));
    glyphCodes.put(GlyphEncoding.strings[113], new Integer(10115));
    glyphCodes.put(GlyphEncoding.strings[31], new Integer(10116));
    glyphCodes.put(GlyphEncoding.strings[168], new Integer(10117));
    glyphCodes.put(GlyphEncoding.strings[7], new Integer(10118));
    glyphCodes.put(GlyphEncoding.strings[164], new Integer(10119));
    glyphCodes.put(GlyphEncoding.strings[16], new Integer(10120));
    glyphCodes.put(GlyphEncoding.strings[246], new Integer(10121));
    glyphCodes.put(GlyphEncoding.strings[229], new Integer(10122));
    glyphCodes.put(GlyphEncoding.strings[83], new Integer(10123));
    glyphCodes.put(GlyphEncoding.strings[186], new Integer(10124));
    glyphCodes.put(GlyphEncoding.strings[24], new Integer(10125));
    glyphCodes.put(GlyphEncoding.strings[212], new Integer(10126));
    glyphCodes.put(GlyphEncoding.strings[241], new Integer(10127));
    glyphCodes.put(GlyphEncoding.strings[179], new Integer(10128));
    glyphCodes.put(GlyphEncoding.strings[123], new Integer(10129));
    glyphCodes.put(GlyphEncoding.strings[13], new Integer(10130));
    glyphCodes.put(GlyphEncoding.strings[52], new Integer(10131));
    glyphCodes.put(GlyphEncoding.strings[8], new Integer(10132));
    // 10133 to 10135 are left out, and 10136 follows 10132.
    glyphCodes.put(GlyphEncoding.strings[78], new Integer(10136));
    glyphCodes.put(GlyphEncoding.strings[1], new Integer(10137));
    glyphCodes.put(GlyphEncoding.strings[166], new Integer(10138));
    glyphCodes.put(GlyphEncoding.strings[135], new Integer(10139));
    glyphCodes.put(GlyphEncoding.strings[50], new Integer(10140));
    glyphCodes.put(GlyphEncoding.strings[36], new Integer(10141));
    glyphCodes.put(GlyphEncoding.strings[39], new Integer(10142));
    glyphCodes.put(GlyphEncoding.strings[228], new Integer(10143));
    glyphCodes.put(GlyphEncoding.strings[28], new Integer(10144));
    glyphCodes.put(GlyphEncoding.strings[208], new Integer(10145));
    glyphCodes.put(GlyphEncoding.strings[109], new Integer(10146));
    glyphCodes.put(GlyphEncoding.strings[157], new Integer(10147));
    glyphCodes.put(GlyphEncoding.strings[48], new Integer(10148));
    glyphCodes.put(GlyphEncoding.strings[203], new Integer(10149));
    glyphCodes.put(GlyphEncoding.strings[74], new Integer(10150));
    glyphCodes.put(GlyphEncoding.strings[236], new Integer(10151));
    glyphCodes.put(GlyphEncoding.strings[194], new Integer(10152));
    glyphCodes.put(GlyphEncoding.strings[63], new Integer(10153));
    glyphCodes.put(GlyphEncoding.strings[137], new Integer(10154));
    glyphCodes.put(GlyphEncoding.strings[82], new Integer(10155));
    glyphCodes.put(GlyphEncoding.strings[43], new Integer(10156));
    glyphCodes.put(GlyphEncoding.strings[104], new Integer(10157));
    glyphCodes.put(GlyphEncoding.strings[149], new Integer(10158));
    glyphCodes.put(GlyphEncoding.strings[217], new Integer(10159));
    // 10160 is skipped, and the values then run without gaps to the final 10174.
    glyphCodes.put(GlyphEncoding.strings[221], new Integer(10161));
    glyphCodes.put(GlyphEncoding.strings[114], new Integer(10162));
    glyphCodes.put(GlyphEncoding.strings[151], new Integer(10163));
    glyphCodes.put(GlyphEncoding.strings[108], new Integer(10164));
    glyphCodes.put(GlyphEncoding.strings[139], new Integer(10165));
    glyphCodes.put(GlyphEncoding.strings[57], new Integer(10166));
    glyphCodes.put(GlyphEncoding.strings[55], new Integer(10167));
    glyphCodes.put(GlyphEncoding.strings[214], new Integer(10168));
    glyphCodes.put(GlyphEncoding.strings[87], new Integer(10169));
    glyphCodes.put(GlyphEncoding.strings[176], new Integer(10170));
    glyphCodes.put(GlyphEncoding.strings[12], new Integer(10171));
    glyphCodes.put(GlyphEncoding.strings[99], new Integer(10172));
    glyphCodes.put(GlyphEncoding.strings[219], new Integer(10173));
    glyphCodes.put(GlyphEncoding.strings[47], new Integer(10174));
  }

  /**
   * Mixes codes below 128 with larger ones. Unlike in the dingbat loader, the values are not in
   * order and several repeat under different keys: 947 appears at two keys, and so do each of 174,
   * 169, 8482, 9474, 40, 41 and 124. As a result, decodeBytes output cannot be traced back to a
   * unique key.
   */
  private void loadSymbolTable()
  {
    glyphCodes = new Hashtable();
    // The first 32 puts run through the values 32 to 63 in order, except that five of them are
    // replaced by larger codes: 8704, 8707, 8717, 8727 and 8722 stand in for 34, 36, 39, 42 and
    // 45.
    glyphCodes.put(GlyphEncoding.strings[129], new Integer(32));
    glyphCodes.put(GlyphEncoding.strings[37], new Integer(33));
    glyphCodes.put(GlyphEncoding.strings[130], new Integer(8704));
    glyphCodes.put(GlyphEncoding.strings[226], new Integer(35));
    glyphCodes.put(GlyphEncoding.strings[174], new Integer(8707));
    glyphCodes.put(GlyphEncoding.strings[32], new Integer(37));
    glyphCodes.put(GlyphEncoding.strings[197], new Integer(38));
    glyphCodes.put(GlyphEncoding.strings[131], new Integer(8717));
    glyphCodes.put(GlyphEncoding.strings[231], new Integer(40));
    glyphCodes.put(GlyphEncoding.strings[125], new Integer(41));
    glyphCodes.put(GlyphEncoding.strings[56], new Integer(8727));
    glyphCodes.put(GlyphEncoding.strings[207], new Integer(43));
    glyphCodes.put(GlyphEncoding.strings[245], new Integer(44));
    glyphCodes.put(GlyphEncoding.strings[216], new Integer(8722));
    glyphCodes.put(GlyphEncoding.strings[238], new Integer(46));
    glyphCodes.put(GlyphEncoding.strings[177], new Integer(47));
    glyphCodes.put(GlyphEncoding.strings[154], new Integer(48));
    glyphCodes.put(GlyphEncoding.strings[38], new Integer(49));
    glyphCodes.put(GlyphEncoding.strings[44], new Integer(50));
    glyphCodes.put(GlyphEncoding.strings[27], new Integer(51));
    glyphCodes.put(GlyphEncoding.strings[189], new Integer(52));
    glyphCodes.put(GlyphEncoding.strings[103], new Integer(53));
    glyphCodes.put(GlyphEncoding.strings[128], new Integer(54));
    glyphCodes.put(GlyphEncoding.strings[106], new Integer(55));
    glyphCodes.put(GlyphEncoding.strings[158], new Integer(56));
    glyphCodes.put(GlyphEncoding.strings[118], new Integer(57));
    glyphCodes.put(GlyphEncoding.strings[124], new Integer(58));
    glyphCodes.put(GlyphEncoding.strings[84], new Integer(59));
    glyphCodes.put(GlyphEncoding.strings[9], new Integer(60));
    glyphCodes.put(GlyphEncoding.strings[211], new Integer(61));
    glyphCodes.put(GlyphEncoding.strings[102], new Integer(62));
    glyphCodes.put(GlyphEncoding.strings[247], new Integer(63));
    glyphCodes.put(GlyphEncoding.strings[205], new Integer(8773));
    // Values from 913 upward fill a block below 1000 in an order that is not sorted. For example,
    // 935 follows 914, and 977 sits between 921 and 922.
    glyphCodes.put(GlyphEncoding.strings[234], new Integer(913));
    glyphCodes.put(GlyphEncoding.strings[17], new Integer(914));
    glyphCodes.put(GlyphEncoding.strings[14], new Integer(935));
    glyphCodes.put(GlyphEncoding.strings[41], new Integer(916));
    glyphCodes.put(GlyphEncoding.strings[98], new Integer(917));
    glyphCodes.put(GlyphEncoding.strings[172], new Integer(934));
    glyphCodes.put(GlyphEncoding.strings[200], new Integer(915));
    glyphCodes.put(GlyphEncoding.strings[67], new Integer(919));
    glyphCodes.put(GlyphEncoding.strings[54], new Integer(921));
    glyphCodes.put(GlyphEncoding.strings[61], new Integer(977));
    glyphCodes.put(GlyphEncoding.strings[75], new Integer(922));
    glyphCodes.put(GlyphEncoding.strings[119], new Integer(923));
    glyphCodes.put(GlyphEncoding.strings[185], new Integer(924));
    glyphCodes.put(GlyphEncoding.strings[213], new Integer(925));
    glyphCodes.put(GlyphEncoding.strings[93], new Integer(927));
    glyphCodes.put(GlyphEncoding.strings[198], new Integer(928));
    glyphCodes.put(GlyphEncoding.strings[184], new Integer(920));
    glyphCodes.put(GlyphEncoding.strings[181], new Integer(929));
    glyphCodes.put(GlyphEncoding.strings[233], new Integer(931));
    glyphCodes.put(GlyphEncoding.strings[0], new Integer(932));
    glyphCodes.put(GlyphEncoding.strings[223], new Integer(933));
    glyphCodes.put(GlyphEncoding.strings[227], new Integer(962));
    glyphCodes.put(GlyphEncoding.strings[195], new Integer(937));
    glyphCodes.put(GlyphEncoding.strings[167], new Integer(926));
    glyphCodes.put(GlyphEncoding.strings[143], new Integer(936));
    glyphCodes.put(GlyphEncoding.strings[136], new Integer(918));
    // The small codes 91, 93 and 95 alternate with 8756 and 8869 across these five puts, and 63717
    // follows them.
    glyphCodes.put(GlyphEncoding.strings[51], new Integer(91));
    glyphCodes.put(GlyphEncoding.strings[42], new Integer(8756));
    glyphCodes.put(GlyphEncoding.strings[120], new Integer(93));
    glyphCodes.put(GlyphEncoding.strings[116], new Integer(8869));
    glyphCodes.put(GlyphEncoding.strings[100], new Integer(95));
    glyphCodes.put(GlyphEncoding.strings[88], new Integer(63717));
    glyphCodes.put(GlyphEncoding.strings[224], new Integer(945));
    glyphCodes.put(GlyphEncoding.strings[6], new Integer(946));
    glyphCodes.put(GlyphEncoding.strings[77], new Integer(947));
    glyphCodes.put(GlyphEncoding.strings[29], new Integer(948));
    glyphCodes.put(GlyphEncoding.strings[147], new Integer(949));
    glyphCodes.put(GlyphEncoding.strings[144], new Integer(966));
    // 947 was already stored for strings[77] four puts earlier, so two keys give the same char.
    glyphCodes.put(GlyphEncoding.strings[15], new Integer(947));
    glyphCodes.put(GlyphEncoding.strings[127], new Integer(951));
    glyphCodes.put(GlyphEncoding.strings[5], new Integer(953));
    glyphCodes.put(GlyphEncoding.strings[80], new Integer(981));
    glyphCodes.put(GlyphEncoding.strings[117], new Integer(954));
    glyphCodes.put(GlyphEncoding.strings[142], new Integer(955));
    glyphCodes.put(GlyphEncoding.strings[25], new Integer(956));
    glyphCodes.put(GlyphEncoding.strings[202], new Integer(957));
    glyphCodes.put(GlyphEncoding.strings[96], new Integer(959));
    glyphCodes.put(GlyphEncoding.strings[240], new Integer(960));
    glyphCodes.put(GlyphEncoding.strings[2], new Integer(952));
    glyphCodes.put(GlyphEncoding.strings[11], new Integer(961));
    glyphCodes.put(GlyphEncoding.strings[243], new Integer(963));
    glyphCodes.put(GlyphEncoding.strings[141], new Integer(964));
    glyphCodes.put(GlyphEncoding.strings[19], new Integer(965));
    glyphCodes.put(GlyphEncoding.strings[18], new Integer(982));
    glyphCodes.put(GlyphEncoding.strings[162], new Integer(969));
    glyphCodes.put(GlyphEncoding.strings[201], new Integer(958));
    glyphCodes.put(GlyphEncoding.strings[33], new Integer(968));
    glyphCodes.put(GlyphEncoding.strings[152], new Integer(950));
    glyphCodes.put(GlyphEncoding.strings[64], new Integer(123));
    glyphCodes.put(GlyphEncoding.strings[156], new Integer(124));
    glyphCodes.put(GlyphEncoding.strings[59], new Integer(125));
    glyphCodes.put(GlyphEncoding.strings[122], new Integer(8764));
    // 8364 follows a run of codes from 123 to 8764. The same key, strings[40], maps to 10132 in
    // loadExtraTable.
    glyphCodes.put(GlyphEncoding.strings[40], new Integer(8364));
    glyphCodes.put(GlyphEncoding.strings[94], new Integer(978));
    glyphCodes.put(GlyphEncoding.strings[3], new Integer(8242));
    glyphCodes.put(GlyphEncoding.strings[178], new Integer(8804));
    glyphCodes.put(GlyphEncoding.strings[150], new Integer(8260));
    glyphCodes.put(GlyphEncoding.strings[235], new Integer(8734));
    glyphCodes.put(GlyphEncoding.strings[204], new Integer(402));
    // The four codes 9827, 9830, 9829 and 9824 that loadExtraTable stores under strings[240],
    // [96], [202] and [25] appear here under strings[20], [169], [34] and [175].
    glyphCodes.put(GlyphEncoding.strings[20], new Integer(9827));
    glyphCodes.put(GlyphEncoding.strings[169], new Integer(9830));
    glyphCodes.put(GlyphEncoding.strings[34], new Integer(9829));
    glyphCodes.put(GlyphEncoding.strings[175], new Integer(9824));
    glyphCodes.put(GlyphEncoding.strings[126], new Integer(8596));
    glyphCodes.put(GlyphEncoding.strings[72], new Integer(8592));
    glyphCodes.put(GlyphEncoding.strings[35], new Integer(8593));
    glyphCodes.put(GlyphEncoding.strings[71], new Integer(8594));
    glyphCodes.put(GlyphEncoding.strings[192], new Integer(8595));
    glyphCodes.put(GlyphEncoding.strings[81], new Integer(176));
    glyphCodes.put(GlyphEncoding.strings[163], new Integer(177));
    glyphCodes.put(GlyphEncoding.strings[187], new Integer(8243));
    glyphCodes.put(GlyphEncoding.strings[183], new Integer(8805));
    glyphCodes.put(GlyphEncoding.strings[101], new Integer(215));
    glyphCodes.put(GlyphEncoding.strings[110], new Integer(8733));
    glyphCodes.put(GlyphEncoding.strings[68], new Integer(8706));
    glyphCodes.put(GlyphEncoding.strings[153], new Integer(8226));
    glyphCodes.put(GlyphEncoding.strings[132], new Integer(247));
    glyphCodes.put(GlyphEncoding.strings[225], new Integer(8800));
    glyphCodes.put(GlyphEncoding.strings[188], new Integer(8801));
    glyphCodes.put(GlyphEncoding.strings[160], new Integer(8776));
    glyphCodes.put(GlyphEncoding.strings[134], new Integer(8230));
    glyphCodes.put(GlyphEncoding.strings[58], new Integer(63718));
    glyphCodes.put(GlyphEncoding.strings[196], new Integer(63719));
    glyphCodes.put(GlyphEncoding.strings[155], new Integer(8629));
    glyphCodes.put(GlyphEncoding.strings[232], new Integer(8501));
    glyphCodes.put(GlyphEncoding.strings[206], new Integer(8465));
    glyphCodes.put(GlyphEncoding.strings[190], new Integer(8476));
    glyphCodes.put(GlyphEncoding.strings[113], new Integer(8472));
    glyphCodes.put(GlyphEncoding.strings[31], new Integer(8855));
    glyphCodes.put(GlyphEncoding.strings[168], new Integer(8853));
    glyphCodes.put(GlyphEncoding.strings[7], new Integer(8709));
    glyphCodes.put(GlyphEncoding.strings[164], new Integer(8745));
    glyphCodes.put(GlyphEncoding.strings[16], new Integer(8746));
    glyphCodes.put(GlyphEncoding.strings[246], new Integer(8835));
    glyphCodes.put(GlyphEncoding.strings[229], new Integer(8839));
    glyphCodes.put(GlyphEncoding.strings[83], new Integer(8836));
    glyphCodes.put(GlyphEncoding.strings[186], new Integer(8834));
    glyphCodes.put(GlyphEncoding.strings[24], new Integer(8838));
    glyphCodes.put(GlyphEncoding.strings[212], new Integer(8712));
    glyphCodes.put(GlyphEncoding.strings[241], new Integer(8713));
    glyphCodes.put(GlyphEncoding.strings[179], new Integer(8736));
    glyphCodes.put(GlyphEncoding.strings[123], new Integer(8711));
    // 174, 169 and 8482 are stored here and stored again further down under strings[109], [157]
    // and [48].
    glyphCodes.put(GlyphEncoding.strings[13], new Integer(174));
    glyphCodes.put(GlyphEncoding.strings[52], new Integer(169));
    glyphCodes.put(GlyphEncoding.strings[8], new Integer(8482));
    glyphCodes.put(GlyphEncoding.strings[115], new Integer(8719));
    glyphCodes.put(GlyphEncoding.strings[242], new Integer(8730));
    glyphCodes.put(GlyphEncoding.strings[237], new Integer(8901));
    glyphCodes.put(GlyphEncoding.strings[78], new Integer(172));
    glyphCodes.put(GlyphEncoding.strings[1], new Integer(8743));
    glyphCodes.put(GlyphEncoding.strings[166], new Integer(8744));
    glyphCodes.put(GlyphEncoding.strings[135], new Integer(8660));
    glyphCodes.put(GlyphEncoding.strings[50], new Integer(8656));
    glyphCodes.put(GlyphEncoding.strings[36], new Integer(8657));
    glyphCodes.put(GlyphEncoding.strings[39], new Integer(8658));
    glyphCodes.put(GlyphEncoding.strings[228], new Integer(8659));
    glyphCodes.put(GlyphEncoding.strings[28], new Integer(8900));
    glyphCodes.put(GlyphEncoding.strings[208], new Integer(12296));
    glyphCodes.put(GlyphEncoding.strings[109], new Integer(174));
    glyphCodes.put(GlyphEncoding.strings[157], new Integer(169));
    glyphCodes.put(GlyphEncoding.strings[48], new Integer(8482));
    glyphCodes.put(GlyphEncoding.strings[203], new Integer(8721));
    // Gives 9484, 9474 and 9492 here, and 9488, 9474 and 9496 further down, so 9474 occurs under
    // both strings[137] and strings[176].
    glyphCodes.put(GlyphEncoding.strings[63], new Integer(9484));
    glyphCodes.put(GlyphEncoding.strings[137], new Integer(9474));
    glyphCodes.put(GlyphEncoding.strings[82], new Integer(9492));
    glyphCodes.put(GlyphEncoding.strings[43], new Integer(63723));
    glyphCodes.put(GlyphEncoding.strings[104], new Integer(63724));
    glyphCodes.put(GlyphEncoding.strings[149], new Integer(63725));
    glyphCodes.put(GlyphEncoding.strings[217], new Integer(63732));
    glyphCodes.put(GlyphEncoding.strings[133], new Integer(63743));
    glyphCodes.put(GlyphEncoding.strings[221], new Integer(12297));
    glyphCodes.put(GlyphEncoding.strings[114], new Integer(8747));
    glyphCodes.put(GlyphEncoding.strings[151], new Integer(8992));
    // 72048 is above 65535, the largest char value. The char cast in decodeBytes would keep its
    // low 16 bits: 72048 - 65536 = 6512.
    glyphCodes.put(GlyphEncoding.strings[108], new Integer(72048));
    glyphCodes.put(GlyphEncoding.strings[139], new Integer(8993));
    // 63641, 63642 and 63643, like the 63717 to 63725, 63732 and 63743 above, all lie between
    // 0xF800 and 0xF8FF.
    glyphCodes.put(GlyphEncoding.strings[57], new Integer(63641));
    glyphCodes.put(GlyphEncoding.strings[55], new Integer(63642));
    glyphCodes.put(GlyphEncoding.strings[214], new Integer(63643));
    glyphCodes.put(GlyphEncoding.strings[87], new Integer(9488));
    glyphCodes.put(GlyphEncoding.strings[176], new Integer(9474));
    glyphCodes.put(GlyphEncoding.strings[12], new Integer(9496));
    // The last three puts store 40, 124 and 41. strings[231], strings[156] and strings[125]
    // already hold these values, so each of the three codes has two keys.
    glyphCodes.put(GlyphEncoding.strings[74], new Integer(40));
    glyphCodes.put(GlyphEncoding.strings[236], new Integer(124));
    glyphCodes.put(GlyphEncoding.strings[194], new Integer(41));
  }
  // Builds the glyph name table from two length-prefixed packed string blocks.
  static {
    // i is the index of the last character consumed, so -1 means nothing has been read yet and the
    // first segment starts at position 0.
    int i = -1;
    // Sized for both blocks together. If their segments numbered more than 248, the store would
    // throw ArrayIndexOutOfBoundsException during class initialization, and Java reports that as
    // ExceptionInInitializerError.
    String[] strs = new String[248];
    // Shared by both loops and never reset, so the second block's entries land right after the
    // first block's.
    int index = 0;
    int length = "".length();
    // The length of the very first segment is fixed in code at 2. Every later segment's length is
    // read from the packed string itself.
    char multiplierWord = '\002';
    // A block of length zero skips this loop and adds no entries. Otherwise the loop ends only
    // through the break below.
    while (length > 0) {
      // Start of the current segment, one past the last consumed character.
      int shift = i + 1;
      // Each segment is copied by toByteArray, unscrambled by toWord with key 58 and interned,
      // then stored at the next free slot. substring throws StringIndexOutOfBoundsException if a
      // length prefix points past the end.
      strs[(index++)] = 
        toWord(58, toByteArray(
        "".substring(shift, shift + multiplierWord)));

      // Moves i to shift plus the segment length, which is the position of the char that follows
      // the segment and holds the next segment's length. Worked trace: the first segment covers
      // positions 0 and 1, so i becomes 2. If the char at 2 has code 5, the next segment covers 3
      // to 7 and i becomes 8.
      i = multiplierWord + shift;
      // Stops once the segment just read reaches the end, so the last segment has no trailing
      // length char.
      if (i >= length)
        break;
      // A char used as a count: its code value, 0 to 65535, widens to an int and becomes the next
      // segment's length.
      multiplierWord = "".charAt(i);
    }

    // Parsing restarts at position 0 of the second block. Only i, length and the first segment
    // length are reset, and index carries on.
    i = -1;
    length = "".length();
    // The second block's first segment is three characters long.
    multiplierWord = '\003';
    while (length > 0) {
      int shift = i + 1;
      // Same steps with key 175, so equal text in the two blocks unscrambles to different results.
      strs[(index++)] = 
        toWord(175, toByteArray(
        "".substring(shift, shift + multiplierWord)));

      i = multiplierWord + shift;
      if (i >= length)
        break;
      multiplierWord = "".charAt(i);
    }

    // The final static field is assigned once here, after both loops, so reads through strings
    // never see a partly filled array.
    strings = strs;
  }
}
