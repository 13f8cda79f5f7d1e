/*
 * Builds a character-code lookup from a CMap stream and then turns PDF string bytes into text with
 * it. The constructor runs parseCMap, which reads the stream as ISO-8859-1 text and passes the
 * codespacerange, bfrange and bfchar sections to their parsers. Those parsers fill the shared
 * lines list, the 65536-entry codeTable, the lazily created unicodeMap and the singleByteMode
 * flag. decodeString then chooses decodeBytes for literal strings or decodeWithCodeLength for hex
 * strings, and both size each code from minimumCodeLength and singleByteMode. Each code is tried
 * against unicodeMap when present, then codeTable, then the supplied BaseDecoder, and becomes a
 * space when none yields a character; many loops read PdfDocument.getFlags() and stop after one
 * pass when it returns non-null.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Hashtable;

class CMapParser2
{
  /**
   * Maps an Integer source code to the text of a multi-unit destination. bfchar stores the
   * destination's hex digits, while bfrange stores decimal digit strings built from its
   * four-hex-digit groups. The map is created only when such a destination is seen, so null tells
   * the decoders to skip map lookups; lookupUnicode reads the stored values as hex.
   */
  private Hashtable unicodeMap;

  /**
   * Holds the destination value for each source code. It is sized 65536 by whichever of
   * parseBfChar or parseBfRange runs first, and stays null if neither runs. A zero entry counts as
   * unmapped in mappedValue, so a code mapped to 0 cannot be told apart from a missing one.
   */
  private long codeTable[];

  /**
   * Raw text lines of the codespacerange section, one range per line. parseCodeSpaceRange adds
   * them and minimumCodeLength reads them to size codes.
   */
  private ArrayList lines = new ArrayList();

  /**
   * Starts true and is cleared once a parsed source code has more than two hex digits. While it is
   * true, both decoders treat codes as one byte wide even when the codespace range is wider.
   */
  private boolean singleByteMode = true;

  /**
   * Message strings built once at class load by decodeMarkers. parseCMap uses entry 3 as the
   * message when the bytes cannot be read as ISO-8859-1.
   */
  private static final String markers[] = decodeMarkers();

  static int state = 0;

  /**
   * Returns the smallest code width in bytes over all codespacerange lines, taken as half the hex
   * digit count of each upper bound and capped at 4. Example: bounds FF and FFFF give min(4, 1, 2)
   * = 1. An empty lines list returns 4, and a one-digit bound gives 0. When flags are non-null,
   * only the first line is read.
   */
  private int minimumCodeLength()
  {
    int[] b;

    int result = 4, i = 0;

    b = PdfDocument.getFlags();

    while (i < lines.size())
    {
      String hi, lo;

      // A line with a space, such as <00> <FF>, is split on the space, and each half is passed to
      // extractHex.
      if ( lines.get(i).toString().indexOf(" ") > -1 )
      {
        String temp[];

        temp = lines.get(i).toString().split(" ");

        lo = extractHex( temp[0] );

        hi = extractHex( temp[1] );

      }
      else
      {
        // A line without a space, such as <00><FF>, is cut around its first '>'. The low bound is
        // the text after '<' of the same width as the upper bound. The upper bound starts two
        // characters past that '>' and runs to just before the last character, giving 00 and FF.
        int stringBeginIndex = lines.get (i).toString().indexOf('<');
        int stringEndIndex = lines.get (i).toString().indexOf('>');

        int hiBeginIndex = stringEndIndex + 2;

        lo = lines.get ( i ).toString().substring( stringBeginIndex + 1,
             stringBeginIndex + 1 + (lines.get(i).toString().length() -
                                     lines.get (i).toString().indexOf('>') - 3));

        hi = lines.get ( i ).toString().substring( hiBeginIndex,
                                                   hiBeginIndex +
                                                   lines.get (i).toString().length () -
                                                   hiBeginIndex - 1);
      }

      if ( ( (hi.length() / 2) < result ) )
      {
        result = hi.length() / 2;
      }

      i++;
      if (b != null)
      {
        break;
      }
    }

    return result;
  }

  /**
   * Widens a signed byte to 0..255; for example (byte)0xE9, which is -23, becomes 233. Callers use
   * this so that toHexString yields at most two digits instead of ffffffe9.
   */
  private int unsignedByte(byte b)
  {
    int result = (int) b;

    if ( result < 0 )
    {
      result += 256;
    }

    return result;
  }

  /**
   * Looks up the codeTable destination for a code. It returns Integer.MIN_VALUE as the no-mapping
   * marker when the table was never built, the code is outside 0..65535, or the entry is zero.
   * Callers call it once to test and once to append, and they cast the result to char, so only its
   * low 16 bits reach the text.
   */
  private int mappedValue(int codeValue)
    throws Exception
  {
    int result;
    try
    {
      if ( codeTable == null ||
           codeValue < 0 ||
           codeValue >= codeTable.length ||
           codeTable[codeValue] == 0 )
      {
        result = Integer.MIN_VALUE;
      }
      else
      {
        result = (int) (codeTable[codeValue]);
      }
    }
    catch (MergerException ex)
    {
      throw unwrap(ex);
    }

    return result;
  }

  /**
   * XORs each character in place with the key combined with one of seven fixed constants, chosen
   * by the character's position modulo 7. The same key and position therefore always give the same
   * change. The result is interned, so equal decoded strings share one instance.
   */
  private static String decodeXor(int xorkey, char[] str)
  {
    int x = str.length;
    char c;
    int i = 0;
    while ( x > i )
    {
      c = str [ i ];
      switch ( i % 7 )
      {
        case 0: c ^= xorkey ^ 0xe7; break;
        case 1: c ^= xorkey ^ 0x5a; break;
        case 2: c ^= xorkey ^ 0xee; break;
        case 3: c ^= xorkey ^ 0x5d; break;
        case 4: c ^= xorkey ^ 0x3e; break;
        case 5: c ^= xorkey ^ 0xef; break;
        default: c ^= xorkey ^ 0x88;
      }
      str [i] = c;
      i++;
    } // while

    return (new String(str)).intern();
  }

  private String bytesToString(byte[] data, int start, int count)
  {
    int[] b;
    char chunk[] = new char[count];
    int i = 0;
    b = PdfDocument.getFlags();
    
    for (int strStart=start; strStart<start+count; strStart++)
    {
      chunk[i++] = (char)data[strStart];
      if (b != null)
      {
        break;
      }
    }

    return new String(chunk);
  }

  /**
   * Decodes a literal string whose bytes are the character codes themselves, read in groups of the
   * code width. Each group is tried against unicodeMap when present, then codeTable, then
   * bu.decodeByte, and a space is appended when nothing matches. A width of 0, or of 4 once
   * singleByteMode is cleared, matches no case, so the method returns an empty string.
   */
  private String decodeBytes(byte[] data, BaseDecoder bu)
    throws Exception
  {
    int i = 0;

    StringBuffer sb = new StringBuffer();
    String hex;
    int subtype = 1;
    int[] b;
    // Once a branch has appended, the later ones are skipped unless flags are set.
    boolean handled;

    b = PdfDocument.getFlags();
    int codeLength = minimumCodeLength();
    // A width above 1 is used only after singleByteMode has been cleared; otherwise subtype stays
    // 1. Widths of 0 and 1 pass through unchanged.
    if (codeLength > 1)
    {
      try
      {
        if ( !singleByteMode )
        {
          subtype = codeLength;
        }
      }
      catch (MergerException ex)
      {
        throw unwrap(ex);
      }
    }
    else
    {
      subtype = codeLength;
    }

    switch ( subtype )
    {
      case 1:
        // The default 1 byte character codes subtype.
        if ( unicodeMap == null )
        {
          // Without a unicodeMap, each unsigned byte is looked up in codeTable and then handed to
          // bu.decodeByte. For example, byte 0x41 checks codeTable[65] first.
          i = 0;
          while ( i < data.length )
          {
            try
            {
              handled = false;
              if ( mappedValue( BaseDecoder.toUnsigned( data[i] ) )
                   !=
                   Integer.MIN_VALUE )
              {
                sb.append
                  (
                    (char )mappedValue(BaseDecoder.toUnsigned(data[i]) )
                  );
                handled = b == null;
              }
              if ( !handled && bu.decodeByte( data[i] ) != ' ')
              {
                sb.append
                (
                  bu.decodeByte( data[i] )
                );
                handled = b == null;
              }
              if ( !handled )
              {
                sb.append(' ');
              }
            }
            catch (MergerException ex2)
            {
              throw unwrap(ex2);
            }
            i++;
            if (b != null)
            {
              break;
            }
          }
          // Leaves the switch after the table-only pass, so the map-based loop below runs only
          // when unicodeMap exists.
          if (b == null)
          {
            break;
          }
        }
        i = 0;
        while ( i < data.length )
        {

          // The unsigned value keeps the hex text to at most two digits. lookupUnicode parses this
          // text back into the map key.
          hex = java.lang.Integer.toHexString( unsignedByte( data[i] ) );

          try
          {
              handled = false;
              if ( unicodeMap.containsKey( new Integer( data[i] ) ) )
              {
                sb.append(lookupUnicode(hex));
                handled = b == null;
              }
              if ( !handled && mappedValue( BaseDecoder.toUnsigned( data[i] ) ) != Integer.MIN_VALUE )
              {
                sb.append( (char ) mappedValue( BaseDecoder.toUnsigned( data[i] ) ) );
                handled = b == null;
              }
              if ( !handled && bu.decodeByte(data[i] ) != ' ' )
              {
                sb.append( bu.decodeByte( data[i] ) );
                handled = b == null;
              }
              if ( !handled )
              {
                sb.append(' ');
              }
          }
          catch (MergerException ex1)
          {
            throw unwrap(ex1);
          }
          i++;
          if (b != null)
          {
            break;
          }
        }
        break;

      case 2:
        i = 0;
        int character = 0;
        if ( unicodeMap == null )
        {
          while ( i < data.length )
          {
            // Two bytes form one code: the first byte's hex is unpadded and the second is padded
            // to two digits. For example, 0x01 0x23 gives 123, which parses to 0x123 = 291, the
            // same as 0x0123. An odd trailing byte is read alone.
            if ( i + 1 < data.length )
            {
              hex = java.lang.Integer.toHexString( unsignedByte( data[i] ) ) +
                    String.format( "%02x", unsignedByte( data[i+1] ) );
              // When flags are non-null, the code is formed from the first byte alone.
              if ( b != null )
              {
                hex = java.lang.Integer.toHexString(unsignedByte(data[i]));
              }
            }
            else
            {
              hex = java.lang.Integer.toHexString( unsignedByte( data[i] ) );
            }

            character = parseHex(hex);

            try
            {
              handled = false;
              if ( mappedValue(  character ) != Integer.MIN_VALUE )
              {
                sb.append( (char )mappedValue(character));
                handled = b == null;
              }
              if ( !handled && bu.decodeByte( data[i] ) != ' ' )
              {
                sb.append( bu.decodeByte( data[i] ) );
                // When only the decoder recognizes this byte, i-- combined with the i += 2 below
                // advances by one. The second byte then starts the next code instead of being
                // skipped.
                i--;
                handled = b == null;
              }
              if ( !handled )
              {
                sb.append(' ');
              }
            }
            catch (MergerException ex3)
            {
              throw unwrap(ex3);
            }
            i += 2;
            if (b != null)
            {
              break;
            }
          }
        }
        else
        {
          // With a unicodeMap, the same two-byte pairing is used, but each code is first looked up
          // in the map and converted by lookupUnicode from the same hex text.
          i=0;
            while ( i < data.length )
            {
              if ( i + 1 < data.length )
              {
                hex = java.lang.Integer.toHexString( unsignedByte( data[i] ) ) +
                      String.format( "%02x", unsignedByte( data[i+1] ) );
                if ( b != null )
                {
                  hex = java.lang.Integer.toHexString( unsignedByte( data[i] ) );
                }
              }
              else
              {
                hex = java.lang.Integer.toHexString( unsignedByte( data[i] ) );
              }

              character = parseHex(hex);

              try
              {
                handled = false;
                if ( unicodeMap.containsKey(new Integer(character)) )
                {
                   sb.append(lookupUnicode(hex));
                   handled = b == null;
                }
                if ( !handled && mappedValue(character) != Integer.MIN_VALUE )
                {
                  sb.append( (char )mappedValue(character));
                  handled = b == null;
                }
                if ( !handled && bu.decodeByte( data[i] ) !=' ' )
                {
                  sb.append( bu.decodeByte( data[i] ) );
                  i--;
                  handled = b == null;
                }
                if ( !handled )
                {
                  sb.append(' ');
                }
              }
              catch (MergerException ex4)
              {
                throw unwrap(ex4);
              }
              i += 2;
              if (b != null)
              {
                break;
              }
            } // end while
        }


        break;

      case 3:
        if ( unicodeMap == null )
        {
          i=0;
          while ( i < data.length )
          {
            // Three bytes make one code, built as in the two-byte case; for example, 0x01 0x02
            // 0x03 gives hex 10203 = 66051. Near the end of the data fewer bytes are joined, so a
            // lone last byte is read as a one-byte code.
            hex = java.lang.Integer.toHexString( unsignedByte( data[i] ) )+
                  ( i + 1 < data.length ? String.format( "%02x", unsignedByte( data[i+1] ) ) : "" )+
                  ( i + 2 < data.length ? String.format( "%02x", unsignedByte( data[i+2] ) ) : "" );
            int codePos = parseHex(hex);

            try
            {
              handled = false;
              if ( mappedValue(codePos) != Integer.MIN_VALUE )
              {
                sb.append( (char) mappedValue(codePos) );
                handled = b == null;
              }
              if ( !handled && bu.decodeByte( data[i] ) !=' ' )
              {
                sb.append(bu.decodeByte(data[i]));
                // i -= 2 followed by i += 3 moves on by one byte, so after a decoder fallback the
                // next code starts at the following byte.
                i -=2;
                handled = b == null;
              }
              if ( !handled )
              {
                sb.append(' ');
              }
            }
            catch (MergerException ex5)
            {
              throw unwrap(ex5);
            }
            i=i+3;
            if (b != null)
            {
              break;
            }
          } // end while
        }
        else
        {
          // Uses the same three-byte grouping, with unicodeMap checked first for each code.
          i=0;
          while ( i < data.length )
          {
            hex = java.lang.Integer.toHexString( unsignedByte( data[i] ) )+
                  ( i + 1 < data.length ? String.format( "%02x", unsignedByte( data[i+1] ) ) : "" )+
                  ( i + 2 < data.length ? String.format( "%02x", unsignedByte( data[i+2] ) ) : "" );
            int codePos = parseHex(hex);

            try
            {
              handled = false;
              if ( unicodeMap.containsKey(new Integer(codePos)) )
              {
                sb.append(lookupUnicode(hex));
                handled = b == null;
              }
              if ( !handled && mappedValue(codePos) != Integer.MIN_VALUE )
              {
                sb.append( (char) mappedValue(codePos) );
                handled = b == null;
              }
              if ( !handled && bu.decodeByte( data[i] ) !=' ' )
              {
                sb.append(bu.decodeByte(data[i]));
                i -=2;
                handled = b == null;
              }
              if ( !handled )
              {
                sb.append(' ');
              }
            }
            catch (MergerException ex5)
            {
              throw unwrap(ex5);
            }
            i=i+3;
            if (b != null)
            {
              break;
            }
          } // end while
        }
        break;
      default:
        break;
    }

    return sb.toString();
  }


  /**
   * Reads one beginbfchar ... endbfchar block into codeTable, where each line pairs a source code
   * with one destination. Entries whose destination holds more than one 16-bit unit also go into
   * unicodeMap. The block text starts right after the 11-character keyword and ends one character
   * before endbfchar, which drops the character just before that keyword. An empty block changes
   * nothing.
   */
  private void parseBfChar(int startIndex, int stopIndex, String CMap)
    throws Exception
  {
    int[] b;

    b = PdfDocument.getFlags();
    String segment = CMap.substring (startIndex+11,
                                       startIndex+11+stopIndex-(startIndex+11)-1);

    if ( segment.equals ( "" ) )
    {

    }
    else
    {
      String[] items = segment.trim().split("\n");
      try
      {
        if ( codeTable == null )
        {
          codeTable = new long[65536];
        }
      }
      catch (MergerException ex2)
      {
        throw unwrap(ex2);
      }
      try
      {
        // A single item means the block had no LF, so it is split on CR instead.
        if (items == null || items.length == 1)
        {
          items[0] = items[0].trim();
          if ( items[0].indexOf ( "\r" ) >= 0 )
          {
            items = items[0].split("\r");
          }
        }
      }
      catch (MergerException ex)
      {
        throw unwrap(ex);
      }
      for ( int i = 0; i < items.length; i++ )
      {
        items[i] = items[i].trim();

        // splitTag returns the source tag and the destination with spaces removed. lo is the
        // source's hex digits, so <0041> gives 0041.
        String line[] = splitTag(items[i]);
        String lo = line[0].substring(1,line[0].length()-2+1);
        try
        {
          // Any source longer than two hex digits clears singleByteMode, except on the last line,
          // where a value starting with 00 keeps it set. So a last line of <0041> leaves the mode
          // set, while <0141> clears it.
          if ( lo.length() > 2 )
          {
            if ( i == items.length-1 && singleByteMode )
            {
              if ( lo.charAt(0) != '0' || lo.charAt(1) != '0')
              {
                singleByteMode = false;
              }
            }
            else
            {
              singleByteMode = false;
            }
          }
        }
        catch (MergerException ex)
        {
          throw unwrap(ex);
        }

        if ( line.length >= 2 )
        {
          String loStr;
          long hi = 0;
          int code;
          boolean assigned = false;

          loStr = line[0];
          loStr = loStr.substring(1,loStr.length()-2+1);
          // Source codes are read as hex, so 0041 gives 65.
          code = Integer.valueOf( loStr, 16 ).intValue();
          if ( line[1].startsWith("") )
          {
            boolean trueType = false;
            String integerValue, biDirectionalDomain, tmpUnicode;

            tmpUnicode = extractHex(line[1]);

            // A destination of up to four hex digits, such as <0020>, is a single unit and goes
            // straight into codeTable, here as 32.
            if ( tmpUnicode.length() < 5 )
            {
              trueType = true;
              hi = Long.parseLong( tmpUnicode, 16 );
            }
            // Longer destinations are stored as their hex digits in unicodeMap. codeTable instead
            // gets the decimal values of each four-digit group joined as text and parsed. For
            // example, <00660069> gives 102 and 105, so codeTable receives 102105.
            if (!trueType || b != null)
            {
              if ( unicodeMap == null )
              {
                unicodeMap = new Hashtable();
              }

                integerValue = Integer.valueOf(tmpUnicode.substring(0,4),16).toString();
                biDirectionalDomain = Integer.valueOf(tmpUnicode.substring(4,8),16).toString();

                integerValue = integerValue + biDirectionalDomain;

                if (tmpUnicode.length() > 8)
                {
                  biDirectionalDomain = Integer.valueOf(tmpUnicode.substring(8,12),16).toString();
                  integerValue = integerValue + biDirectionalDomain;
                }

                if (tmpUnicode.length() > 13)
              {
                biDirectionalDomain = Integer.valueOf(tmpUnicode.substring(12,16),16).toString();
                integerValue = integerValue + biDirectionalDomain;
              }

                unicodeMap.put( new Integer(code), tmpUnicode );
                hi = Long.parseLong(integerValue);

              }
            assigned = b == null;
          }
          if ( !assigned && ( line[1].startsWith("") ||
                    line[1].startsWith("") ) )
          {
            HexNumberParser hnp;
            hnp = new HexNumberParser();
            if ( line[1].startsWith("") )
            {
              hi = hnp.parse( line[1].substring(1,line[1].lastIndexOf("") - 1 + 1));
              if (b != null)
              {
                hi = hnp.parse( line[1].substring(1));
              }
            }
            else
            {
              hi = hnp.parse( line[1].substring(1));
            }
            assigned = b == null;
          }
          if ( !assigned )
          {
            hi = Long.parseLong( line[1] );
          }

          // Codes outside 0..65535 are dropped without error.
          if ( code >= 0 && code < codeTable.length )
          {
            codeTable[code] = hi;
          }
        }
        if (b != null)
        {
          break;
        }
      }
    }
  }

  /**
   * Trims the text between begincodespacerange (19 characters) and one character before
   * endcodespacerange, then appends each of its lines to lines. The lines are parsed later by
   * minimumCodeLength, and they accumulate if this method is called more than once.
   */
  private void parseCodeSpaceRange( String segment, int startIndex,
                                    int stopIndex )
    throws Exception
  {
    int[] b;
    b = PdfDocument.getFlags();
    if ( lines == null )
    {
      lines = new ArrayList();
    }

    segment =
    segment.substring( startIndex + 19,
                       startIndex + 19 + stopIndex - (startIndex+19) - 1 ).trim();
    String[] sdata = segment.split("\n");
    int i = 0;

    while (i < sdata.length)
    {
      lines.add( sdata[i] );
      i++;
      if (b != null)
      {
        break;
      }
    }
  }

  /**
   * Runs the section parsers in a fixed order: the codespace range, then every bfrange block, then
   * every bfchar block. Because of this order, a bfchar entry overwrites a bfrange entry for the
   * same code in codeTable. Only the first codespacerange block is read.
   */
  private void parseCMap(byte[] cmap)
    throws Exception
  {
    String strCMap;

    try
    {
      // ISO-8859-1 maps each byte to exactly one char, so string offsets equal byte offsets and no
      // byte is lost or merged.
      strCMap = new String(cmap,"ISO-8859-1");
    }
    catch (Exception ex)
    {
      throw new MergerException(markers[3]);
    }

    int endCodeSpaceRangeIndex = -1,
        startCodeSpaceRangeIndex = -1,
        beginRangeIndex = -1,
        endRangeIndex = -1,
        beginCharIndex = -1,
        endCharIndex = -1;
    try
    {
      startCodeSpaceRangeIndex = strCMap.indexOf( "begincodespacerange" );
      endCodeSpaceRangeIndex = strCMap.indexOf( "endcodespacerange" );

      if ( startCodeSpaceRangeIndex!=-1 && endCodeSpaceRangeIndex!=-1 )
      {
        parseCodeSpaceRange( strCMap,
                             startCodeSpaceRangeIndex,
                             endCodeSpaceRangeIndex );
      }
    }
    catch (Exception ex3)
    {
      throw unwrap(ex3);
    }

    // Each pass searches for the next begin keyword after the previous begin and the next end
    // keyword after the previous end. This pairs the nth beginbfrange with the nth endbfrange. The
    // loop stops once no further begin keyword exists.
    do
    {
      beginRangeIndex = strCMap.indexOf( "beginbfrange",
                                         beginRangeIndex + 1 );
      endRangeIndex = strCMap.indexOf( "endbfrange",
                                       endRangeIndex + 1 );

      if ( beginRangeIndex!=-1 && endRangeIndex!=-1 )
      {
        try
        {
          parseBfRange(beginRangeIndex,
                       endRangeIndex,
                       strCMap);
        }
        catch (Exception ex2)
        {
          throw unwrap(ex2);
        }
      }
    }
    while ( beginRangeIndex != -1 );

    // bfchar blocks are found the same way and are processed after all bfrange blocks.
    do
    {

      beginCharIndex = strCMap.indexOf( "beginbfchar",
                                        beginCharIndex + 1 );
      endCharIndex = strCMap.indexOf( "endbfchar",
                                      endCharIndex + 1 );

      if ( beginCharIndex!=-1 && endCharIndex!=-1 )
      {
        try
        {
          parseBfChar( beginCharIndex,
                       endCharIndex,
                       strCMap);
        }
        catch (Exception ex1)
        {
          throw unwrap(ex1);
        }
      }
    }
    while (beginCharIndex != -1);

  }

  /**
   * Splits a line at its first '>' into the source tag and everything after it, with all spaces
   * removed from the second part. For example, <01> [<0041> <0042>] gives <01> and [<0041><0042>].
   * A line without '>' gives an empty first part and the whole trimmed line as the second.
   */
  private String[] splitTag ( String value )
  {
    String[] items = new String[2];

    items[0] = value.substring ( 0, value.indexOf('>') + 1 );
    items[1] = value.substring ( value.indexOf('>') + 1 ).trim();

    items[1] = items[1].replaceAll( " ", "" );

    return items;
  }

  /**
   * Rewrites a bfrange block so that every <...> tag and [...] array sits on one line with no
   * spaces, CR or LF inside. Characters between tokens, including the line breaks that separate
   * entries, are copied unchanged. For example, <00> <02> [<0041>\n<0042>] becomes <00> <02>
   * [<0041><0042>]. The outer loop stops before the last character, which is copied only when a
   * bracketed token consumes it.
   */
  private String normalize(String data)
    throws Exception
  {
    String result = "";
    int i = 0, end;
    int[] b;
    boolean handled;

    b = PdfDocument.getFlags();

    while ( i < data.length()-1 )
    {
      char current = data.charAt(i);

      if ( data.charAt(i) == '<' )
      {
        end = '>';
      }
      else
      {
        end = ' ';
      }
      if ( data.charAt(i) == '[' )
      {
        end = ']';
      }

      handled = false;
      if ( end != ' ' )
      {
        // Copies characters up to the closing character. If the string ends before it, charAt
        // throws StringIndexOutOfBoundsException.
        while (true)
        {
          try
          {
            if ( data.charAt(i) == end )
            {
              break;
            }
          }
          catch (MergerException ex2)
          {
            throw unwrap(ex2);
          }

          try
          {
            if ( data.charAt(i) != '\n' &&
                 data.charAt(i) != '\r' &&
                 data.charAt(i) != ' ' )
            {
              result = result + data.charAt(i);
            }
          }
          catch (MergerException ex)
          {
            throw unwrap(ex);
          }

          i++;
          if (b != null)
          {
            break;
          }
        } // end while

        // Appends the closing character itself and steps past it, so the outer loop resumes after
        // the token.
        if ( data.charAt(i) == end )
        {
          result = result + data.charAt(i);
          i++;
          handled = b == null;
        }
        else
        {
          handled = true;
        }
      } // end if

      if ( !handled )
      {
        if ( current == '/' &&
             (
               ( data.charAt(i + 1) == ' ' &&
                 data.charAt(i + 1) == '\r' &&
                 data.charAt(2) == '\n' )
             )
           )
        {
          i++;
          handled = b == null;
        }
        if ( !handled )
        {
          result = result + data.charAt(i);
          i++;
        }
      }

      if (b != null)
      {
        break;
      }
    } // end while
    return result;
  }

  /**
   * Decodes a hex string from its raw bytes, which are read as ASCII hex digits. It uses four
   * digits per code when the width is not 1 and two otherwise, and the width is forced to 1 while
   * singleByteMode holds. Example: raw 00410042 at width 2 yields codes 0x41 and 0x42. The byte
   * count must be a multiple of the group size, or bytesToString throws.
   */
  private String decodeWithCodeLength(byte[] data, BaseDecoder bu)
    throws Exception
  {
    int i = 0;
    StringBuffer sb = new StringBuffer();
    String hex;
    int[] b;
    // Once a branch has appended, the later ones are skipped unless flags are set.
    boolean handled;

    b = PdfDocument.getFlags();
    int codeLength = minimumCodeLength();

    if ( codeLength > 1 )
    {
      try
      {
        if ( singleByteMode )
        {
          codeLength = 1;
        }
      }
      catch (MergerException ex)
      {
        throw unwrap(ex);
      }
    }
    boolean hasUnicodeMapping = false;
    try
    {
      if (unicodeMap != null)
      {
        hasUnicodeMapping = true;
      }
    }
    catch (MergerException ex4)
    {
      throw unwrap(ex4);
    }

    if (!hasUnicodeMapping)
    {
      // Any width other than 1, including 0 and 3, uses four-digit codes.
      if (codeLength != 1)
      {
        i = 0;
        while ( i < data.length )
        {
          hex = bytesToString(data, i, 4);
          int nextChar = parseHex(hex);

          try
          {
            handled = false;
            if ( mappedValue( nextChar ) != Integer.MIN_VALUE )
            {
              sb.append((char)mappedValue(nextChar));
              handled = b == null;
            }
            // The decoder fallback is given the hex text rather than the parsed code.
            if ( !handled && bu.decodeHexCode( hex ) !=' ')
            {
              sb.append(bu.decodeHexCode(hex));
              handled = b == null;
            }
            if ( !handled )
            {
              sb.append(' ');
            }
          }
          catch (MergerException ex3)
          {
            throw unwrap(ex3);
          }
          i = i + 4;
          if (b != null)
          {
            break;
          }
        }
        // Returns after the four-digit pass, so the two-digit pass below runs only for width 1.
        if (b == null)
        {
          return sb.toString();
        }
      }

      // No unicode mapping defined.
      i = 0;
      while ( i < data.length )
      {
        hex = bytesToString(data, i, 2);

        int firstChar = parseHex(hex);

        try
        {
          handled = false;
          if ( mappedValue( firstChar ) != Integer.MIN_VALUE )
          {
            sb.append((char)mappedValue(firstChar));
            handled = b == null;
          }
          if ( !handled && bu.decodeHexCode( hex ) !=' ')
          {
            sb.append(bu.decodeHexCode(hex));
            handled = b == null;
          }
          if ( !handled )
          {
            sb.append(' ');
          }
        }
        catch (MergerException ex2)
        {
          throw unwrap(ex2);
        }
        i = i + 2;
        if (b != null)
        {
          break;
        }
      }
      if (b == null)
      {
        return sb.toString();
      }
    }

    // From here on unicodeMap is non-null. Each code is looked up there first, and the same hex
    // text is passed to lookupUnicode.
    if (codeLength != 1)
    {
      i = 0;
      while ( i < data.length )
      {
        hex = bytesToString(data, i, 4);
        int character = parseHex(hex);

        try
        {
          handled = false;
          if ( unicodeMap.containsKey(new Integer(character)) )
          {
            sb.append(lookupUnicode(hex));
            handled = b == null;
          }
          if ( !handled && mappedValue(character) != Integer.MIN_VALUE )
          {
            sb.append((char)mappedValue(character));
            handled = b == null;
          }
          if ( !handled && bu.decodeHexCode( hex ) !=' ')
          {
            sb.append(bu.decodeHexCode(hex));
            handled = b == null;
          }
          if ( !handled )
          {
            sb.append(' ');
          }
        }
        catch (MergerException ex4)
        {
          throw unwrap(ex4);
        }

        i = i + 4;
        if (b != null)
        {
          break;
        }
      }
      if (b == null)
      {
        return sb.toString();
      }
    }
    // At width 1 with a unicodeMap, two digits make each code, which is checked against the map,
    // the table and the decoder in that order.
    i = 0;
    while ( i < data.length )
    {
      hex = bytesToString(data, i, 2);
      int character = parseHex(hex);

      try
      {
        handled = false;
        if ( unicodeMap.containsKey(new Integer(character)) )
        {
          sb.append(lookupUnicode(hex));
          handled = b == null;
        }
        if ( !handled && mappedValue(character) != Integer.MIN_VALUE )
        {
          sb.append((char)mappedValue(character));
          handled = b == null;
        }
        if ( !handled && bu.decodeHexCode( hex ) !=' ')
        {
          sb.append(bu.decodeHexCode(hex));
          handled = b == null;
        }
        if ( !handled )
        {
          sb.append(' ');
        }
      }
      catch (MergerException ex3)
      {
        throw unwrap(ex3);
      }

      i = i + 2;
      if (b != null)
      {
        break;
      }
    }


    return sb.toString();
  }



  /**
   * Reads one beginbfrange ... endbfrange block, where each line gives a low code, a high code and
   * a destination. A hex tag destination fills the range with consecutive values, and an array
   * gives one tag per code. The block text starts after the 12-character keyword, ends one
   * character before endbfrange, and goes through normalize so entries split cleanly on line
   * breaks.
   */
  private void parseBfRange( int startIndex, int stopIndex, String CMap )
    throws Exception
  {
    int[] b;
    b = PdfDocument.getFlags();

    HexNumberParser hnp = null;
    try
    {
      if ( codeTable == null )
      {
        codeTable = new long[65536];
      }
    }
    catch (MergerException ex5)
    {
      throw unwrap(ex5);
    }

    String segment = CMap.substring(startIndex+12,
                                    startIndex+12+stopIndex-(startIndex+12)-1).trim();
    String lo, hi, newTag;

    segment = normalize(segment);
    if ( segment == null )
    {
    }
    else
    {
      // Splits on LF first and falls back to CR when that yields a single item.
      String[] items = segment.split("\n");
      if (items == null || items.length == 1)
      {
        items = segment.split("\r");
      }

      for ( int i = 0; i < items.length; i++ )
      {
        items[i] = items[i].trim();

        String values[];

        try
        {
          // Space-separated lines without an array, such as <00> <1F> <0020>, are split on spaces.
          // Other lines, such as <00><02>[<0041><0042>], are cut at the closing delimiter of each
          // tag, giving <00>, <02> and the array.
          if ( items[i].indexOf(" ")>=0 &&  items[i].indexOf("[")<0)
          {
            values = items[i].split(" ");
          }
          else
          {
            int delim = ' ';
            String tmpStr;

            values = new String[3];
            tmpStr = items[i].trim();

            // A line starting with '(' uses ')' as the tag delimiter and one starting with '<'
            // uses '>'; otherwise the delimiter stays a space.
            if ( tmpStr.substring(0, 1).equals( "(" ) )
            {
              delim = ')';
           }
           if ( ( delim == ' ' || b != null ) && tmpStr.substring(0, 1).equals( "<" ) )
          {
            delim='>';
          }

          values[0] = tmpStr.substring(0, tmpStr.indexOf(delim)+1);
          try
          {
            // A source tag longer than four characters, such as <0000>, has more than two hex
            // digits and clears singleByteMode; <00> does not.
            if (values[0].length() > 4)
            {
              singleByteMode = false;
            }
          }
          catch (MergerException ex)
          {
            throw unwrap(ex);
          }

          values[1] = tmpStr.substring ( tmpStr.indexOf(delim)+1,
                                         tmpStr.indexOf(delim,
                                               tmpStr.indexOf(delim)+1)+1);

          values[2] = tmpStr.substring ( tmpStr.indexOf ( delim,
                                         tmpStr.indexOf( delim)+ 1) + 1 );
          }
        }
        catch (MergerException ex2)
        {
          throw unwrap(ex2);
        }

        if ( values.length > 1 )
        {
          for (int x=0; x<values.length; x++)
          {
            values[x] = values[x].trim();
            if (b != null)
            {
              break;
            }
          }
          int start, end;


          try
          {
            // This check is repeated here because the space-split path skips the one above.
            if (values[0].length() > 4)
            {
              singleByteMode = false;
            }
          }
          catch (MergerException ex3)
          {
            throw unwrap(ex3);
          }

          lo = extractHex( values[0] );

          hi = extractHex( values[1] );

          // Bounds are parsed as hex. An end above 65535 is clamped to the table's last index, and
          // a start above the end fills nothing.
          start = Integer.valueOf( lo, 16 ).intValue();
          end = Integer.valueOf( hi, 16 ).intValue();

          if ( start < 0 )
          {
            start = 0;
            end = -1;
          }
          if ( end > codeTable.length - 1 )
          {
            end = codeTable.length - 1;
          }

          newTag = values[2];

          newTag = newTag.trim();

          // Once a branch has filled the range, the later ones are skipped unless flags are set.
          boolean handled = false;

          // For an array destination without spaces, a space is inserted after every '>' except
          // the last, so [<0041><0042>] becomes the tags <0041> and <0042>. An array that contains
          // spaces is kept as a single element by extractArray.
          if ( newTag.startsWith("[") )
          {
            if ( newTag.indexOf(" ") < 0 )
            {
              String temp;

              temp = extractBracketed ( newTag );
              StringBuffer temp2 = new StringBuffer(temp);
              int j = 0;

              while (j < temp2.length())
              {
                try
                {
                  if ( temp2.charAt ( j ) == '>' &&
                       j != temp2.length() - 1 )
                  {
                    temp2.insert( j + 1, ' ' );
                  }
                }
                catch (MergerException ex1)
                {
                  throw unwrap(ex1);
                }

                j++;
                if (b != null)
                {
                  break;
                }
              }

              values = temp2.toString().split(" ");
            }
            else
            {
              values = extractArray(newTag);
            }

            int index = 0;
            // Tags are consumed one per code, in order. codeTable receives the decimal value of
            // each tag's first four hex digits, so <0041> gives 65. A tag longer than six
            // characters also gets later four-digit groups appended as decimal text, which goes
            // into unicodeMap too; for example, <00660069> stores 102105 in both. The array needs
            // at least end - start + 1 tags.
            for ( int code = start; code <= end; code++ )
            {
              lo = Integer.valueOf( values[index].substring(1,5), 16 ).toString();

              try
              {
                if ( values[index].length() > 6 )
                {
                  if ( unicodeMap == null )
                  {
                    unicodeMap = new Hashtable();
                  }

                  if ( (values[index].length() > 6) &&
                         (values[index].length() < 11) )
                  {
                    lo += Integer.valueOf(values[index].substring(5,9), 16 ).toString();
                  }

                  if ( values[index].length() > 10 )
                  {
                    lo += Integer.valueOf(values[index].substring(9, 13), 16 ).toString();
                  }

                  unicodeMap.put( new Integer(code), lo );

                }
              }
              catch (MergerException ex)
              {
                throw unwrap(ex);
              }

              codeTable[code] = Integer.valueOf(lo).longValue();
              index++;
              if (b != null)
              {
                break;
              }
            }
            handled = b == null;
          }
          // For a hex tag destination, each code in the range gets the tag value plus its offset.
          // For example, <20> <22> <0041> maps 0x20, 0x21 and 0x22 to 0x41, 0x42 and 0x43.
          if ( !handled && newTag.startsWith("<") )
          {
            long val;

            val = Long.parseLong( extractHex( newTag ), 16 );

            for ( int code = start; code <= end; code++ )
            {
              codeTable[code] = val;
              val++;
              if (b != null)
              {
                break;
              }
            }
            handled = b == null;
          }
          if ( !handled && ( newTag.startsWith("") ||
                    newTag.startsWith("") ) )
          {
            if (hnp == null)
            {
              hnp = new HexNumberParser();
            }
            long lg = 0;
            try
            {
              if ( newTag.startsWith( "" ) )
              {
                lg = hnp.parse( newTag.substring(1));
              }
              else
              {
                lg = hnp.parse(newTag.substring(1,newTag.lastIndexOf("")-1));
              }
            }
            catch (MergerException ex6)
            {
              throw unwrap(ex6);
            }

            for ( int code = start; code <= end; code++ )
            {
              codeTable[code] = lg;
              if (b != null)
              {
                break;
              }
            }
            handled = b == null;
          }
          if ( !handled )
          {
            long val = Long.parseLong( newTag );
            while (start <= end)
            {
              codeTable[start] = val;
              val++;
              start++;
              if (b != null)
              {
                break;
              }
            }
          }
        }
        if (b != null)
        {
          break;
        }
      }
    }

  }

  /**
   * Turns a stored map value into text by reading it in four-hex-digit groups. The first group
   * becomes one char; a value of 5 to 8 digits adds the rest as one more char, and 9 to 12 digits
   * add two more, from positions 4-8 and 8 onward. For example, 00660069 gives fi, while values
   * longer than 12 digits yield only the first char. A missing key leaves value null and throws
   * NullPointerException, so callers check containsKey first.
   */
  private String lookupUnicode( String key )
    throws Exception
  {
    int[] b;
    String value;
    b = PdfDocument.getFlags();
    value = (String)unicodeMap.get(Integer.valueOf(key,16));
    String returnValue = "" + ((char)Integer.valueOf( value.substring(0, 4), 16 ).intValue());

    try
    {
      if ( value.length() > 4 )
      {
        if ( value.length() < 9 )
        {
          return returnValue + ((char)Integer.valueOf(value.substring(4), 16 ).intValue());
        }
      }

      if ( value.length() > 8 )
      {
        if ( value.length() < 13 )
        {
          int start, end;
          start = Integer.valueOf(value.substring(4, 8), 16).intValue();
          end = Integer.valueOf(value.substring(8), 16).intValue();

          returnValue += ((char)start);
          returnValue += ((char)end);
          return returnValue;
        }
      }
    }
    catch (MergerException ex)
    {
      throw unwrap(ex);
    }

    return returnValue;
  }

  /**
   * Returns the exception unchanged, so each catch rethrows the same object with its original type
   * and stack trace.
   */
  private static Exception unwrap(Exception ex)
  {
    return ex;
  }

  /**
   * Parses base-16 text; an empty or non-hex string throws NumberFormatException.
   */
  private int parseHex(String s)
  {
        return Integer.parseInt(s, 16);
  }

  /**
   * For a string starting with '[', returns a single element holding the trimmed text inside the
   * brackets. For example, [<0041> <0042>] gives <0041> <0042>.
   */
  String[] extractArray(String s)
  {
    int start = s.indexOf('[');
    int end = s.indexOf(']');
    String[] results = new String[1];

    results[0] = s.substring(start+1,start+end).trim();

    return results;
  }

  /**
   * For a string starting with '<', returns the text up to the first '>', so <00FF> gives 00FF.
   */
  String extractHex(String s)
  {
    int start = s.indexOf('<');
    int end = s.indexOf('>');

    return s.substring(start+1,start+end);
  }

  /**
   * Returns the text between the first '[' and the first ']'.
   */
  String extractBracketed(String s)
  {
    int start = s.indexOf('[');
    int end = s.indexOf(']');

    return s.substring(start+1,end);
  }

  /**
   * Literal strings decode their bytes as codes through decodeBytes, and hex strings decode their
   * raw hex digits through decodeWithCodeLength. Both paths read the state left by the
   * constructor.
   */
  String decodeString(PdfString ps, BaseDecoder bu)
    throws Exception
  {
    boolean skipParse = false;

    String base;

    try
    {
      skipParse = !ps.isHex();
    }
    catch (MergerException ex)
    {
      throw unwrap(ex);
    }

    if (skipParse)
    {
      return decodeBytes(ps.getBytes(), bu);
    }

    base = decodeWithCodeLength(ps.getRawBytes(), bu);

    return base;
  }

  /**
   * Parses the whole CMap immediately, so any parse error surfaces here and a constructed instance
   * is ready for decodeString.
   */
  CMapParser2(byte[] data)
    throws Exception
  {
    parseCMap(data);
  }

  /**
   * Returns the text as a char array. An input shorter than two characters has its first character
   * XORed with a fixed value before decodeXor runs.
   */
  private static char[] toMaskedChars(String text)
  {
    char cbuf[] = text.toCharArray();
    if ( cbuf.length < 2 ) cbuf[0] ^= 0x88;

    return cbuf;
  }

  /**
   * Fills an eight-slot table from two packed sequences. The first sequence is decoded with key
   * 217 and starts with an entry length of 9, and the second with key 19 and a first length of 17.
   * Both write through the shared index j, so the second continues where the first stopped, and a
   * sequence ends when the read position reaches its length.
   */
  private static String[] decodeMarkers()
  {
    String markers[] = new String[8];
    int length, pos, start, j;
    char count;

    // Each packed entry is preceded by its length.
    length = "".length();
    count = '\t';
    pos = -1;
    j = 0;
    while (length > 0)
    {
      start = pos + 1;
      markers[j++] = decodeXor(217, toMaskedChars("".substring(start, start + count)));
      pos = count + start;
      if (pos >= length)
      {
        break;
      }
      count = "".charAt(pos);
    }

    length = "".length();
    count = '\u0011';
    pos = -1;
    while (length > 0)
    {
      pos++;
      markers[j++] = decodeXor(19, toMaskedChars("".substring(pos, pos + count)));
      pos += count;
      if (pos >= length)
      {
        break;
      }
      count = "".charAt(pos);
    }
    return markers;
  }
}
