package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import java.util.ArrayList;
import java.util.HashMap;

// Content-stream splitting and dictionary-entry parsing helpers of PdfPage.
public class PdfPage
{
  private PageDimensionsBuilder contentStream2;
  private int pageIndex;
  private PdfDictionary cursor;
  private String[] excludedNames = null;
  private String[] alternateTextLines = null;
  int count= 0;
  
  private static final String[] stringTable;

// Splits the bytes after the first '[' into segments; a new segment starts after a spacing
// value greater than 205. The flag is set when a "(...)" string is read and cleared for "<...>".
private HashMap splitContentStreams(byte[] data,  BooleanRef flag) throws Exception{
    int count = 0;
    int[] flags = PdfDocument.getFlags();
    HashMap map = new HashMap();
      // Finds the first '[' (byte 91). If none is present, count falls back to 0 and scanning
      // starts just after the first byte.
      while(data[count] != 91)
        {
            count++;
            if(count == data.length){
                count = 0;
                break;
            }
        }
        // Buffers exclude the bytes before the '[' and the last two bytes. textbytes gathers all
        // string bytes, while temp holds only the current segment.
        byte[] textbytes = new byte[(data.length - 2) - count];
        int newline = 0;
        byte temp[] = new byte[(data.length - 2) - count];
        int textcount = 0;
        // Starts one past count, so data[j - 1] is always in range. When flags is non-null, this
        // loop and the inner ones stop after one pass.
        for(int j = count + 1; j < data.length - 2 - count;)
        {
            // set when the string scan below finishes the handling of this position
            boolean textmode = false;
            // An unescaped '(' (40, not after '\\' 92) opens a literal string.
            if(data[j] == 40 && data[j - 1] != 92)
            {
                    j++;
                    flag.value = true;
                    // k is the depth of nested unescaped parentheses inside the string.
                    int k = 1;
                    textmode = true;
                    while(j < data.length)
                    {
                        // An unescaped ')' at depth 1 closes the string.
                        if(data[j] == 41 && data[j - 1] != 92 && k <= 1)
                            break;
                        // A ')' after an escaped backslash ("\\\\)") also closes it, unless a
                        // third backslash precedes.
                        if(j - 3 > 0 && data[j] == 41 && data[j - 1] == 92 && data[j - 2] == 92 && data[j - 3] != 92)
                            break;
                        if(data[j] == 41 && k == 1)
                        {
                            // A ')' that is followed by ']' (93) or by the end of data ends the
                            // scan.
                            if(j + 1 >= data.length || data[j + 1] == 93)
                                break;
                            try
                            {
                                textbytes[newline] = data[j];
                                temp[textcount] = data[j];
                            }
                            catch(Exception ex) { throw wrapException(ex); }
                            textcount++;
                            newline++;
                            j++;
                            if(flags == null)
                                continue;
                        }
                        if(data[j] == 40 && data[j - 1] != 92)
                            k++;
                        if(data[j] == 41)
                            k--;
                        textbytes[newline] = data[j];
                        temp[textcount] = data[j];
                        textcount++;
                        newline++;
                        j++;
                        if(flags != null)
                        {
                            textmode = false;
                            break;
                        }
                    }
            }
            if(!textmode)
            {
                // '<' (60) opens a hex string, which ends at the next unescaped '>' (62). A hex
                // string clears flag, while a literal string sets it.
                if(data[j] == 60 && data[j - 1] != 92)
                {
                    j++;
                    flag.value = false;
                    do
                    {
                        if(data[j] == 62 && data[j - 1] != 92)
                            break;
                        try
                        {
                            textbytes[newline] = data[j];
                            temp[textcount] = data[j];
                        }
                        catch(Exception ex) { throw wrapException(ex); }
                        textcount++;
                        newline++;
                        j++;
                    } while(flags == null);
                }
                // A '-' (45) starts a spacing value. Its bytes run up to the next '(', '<', ']' or
                // '['.
                if(data[j] == 45)
                {
                    int pos = j + 1;
                    ArrayList dummyNumbers = new ArrayList();
                    while(pos < data.length - 2 - count) 
                    { 
                        if(data[pos] != 40 && data[pos] != 60 && data[pos] != 93 && data[pos] != 91){
                            dummyNumbers.add(new Integer(data[pos]));
                            pos++;
                            if(flags != null) break;
                        }else
                            break;
                    }
                    
                    Object[] dummyObj = dummyNumbers.toArray();
                    
                    byte[] numBytes = new byte[dummyObj.length];
                    for(int b =0; b < dummyObj.length; b++){
                        Integer integ = (Integer) dummyObj[b];
                        numBytes[b] = integ.byteValue();
                        if(flags != null) break;
                    }
                    String sNumbers = null;
                    try{
                    sNumbers = new String(numBytes, stringTable[28]);
                    }
                    catch(Exception e) { throw new MergerException(stringTable[18]); }
                    boolean bRegEx = false;
                    boolean bSplit = false;
                    
                    try
                    {
                       if(sNumbers.length() > 2)
                       bRegEx = sNumbers.matches(".");
                       // Only values of three or more characters are checked. For example, "-250"
                       // gives "250", and 250 > 205 closes the segment, while "-150" does not.
                       if( sNumbers.length() > 2 && (!bRegEx || (sNumbers.indexOf('.') > 2))
                           && sNumbers.length() >= 3)
                           bSplit = Float.parseFloat(sNumbers) > 205f;
                    }
                    catch(Exception ex) { throw wrapException(ex); }
                    if(bSplit)
                    {
                        byte[] newTextBytes = copyBytes( temp, textcount);
                        // Keys are consecutive Integers from 0, because map.size() is the next
                        // free index.
                        map.put( new Integer( map.size() ), newTextBytes );
                        temp = new byte[textbytes.length];
                        textcount = 0;
                    }
                }
            }
            j++;
            if(flags != null)
                break;
        }
        // The last segment is always added, even when empty, so the map holds at least one entry.
        byte b[] = copyBytes( temp, textcount);
         map.put(new Integer(map.size()), b);
    return map;
}

// Reads the entry text of the dictionary and splits it at '/'; the first call fills
// excludedNames, later calls fill alternateTextLines.
private void parseEntries(PdfDictionary dict) throws Exception{
    String s = null;
    int index = 0;
    int[] flags = PdfDocument.getFlags();
        try{
            // Skips two bytes after the start and four before the end. If decoding fails, a
            // message is printed and s stays null.
            s = new String(dict.getBytes(), dict.getStart() + 2, (dict.getEnd() - 2 - dict.getStart()) - 2 , stringTable[1]).trim();
        }catch(Exception ex){
            System.out.print(stringTable[15] + ex);
        }

    // A leading '/' is dropped, along with one opening '[' or '<' and the matching close.
    if(s.charAt(0) == '/')
    {
        String s1 = s.substring(1).trim();
        char ac[] = s1.toCharArray();
        boolean opens;
        boolean closes;
        try
        {
            opens = ac[0] == '[' || ac[0] == '<';
        }
        catch(Exception ex){ throw wrapException(ex); }
        if(opens)
            s1 = s1.substring(1);
        try
        {
            closes = ac[ac.length - 1] == ']' || ac[ac.length - 1] == '>';
        }
        catch(Exception ex){ throw wrapException(ex); }
        // ac still has the length from before the opening bracket was removed. For "[/A /B]" (7
        // chars), s1 is "/A /B]" and substring(0, 5) gives "/A /B".
        if(closes)
            s1 = s1.substring(0, ac.length - 2);
        s = s1.replace('\n', ' ');
    }
    // Once excludedNames is set, later calls fill alternateTextLines instead.
    if(excludedNames == null){
    excludedNames = s.split("/");
    for(int j = 0; j < excludedNames.length; j++)
    {
        // Keeps the text after the first space of each piece, so "Name foo" becomes "foo". A piece
        // without a space is kept whole.
        excludedNames[j] = excludedNames[j].substring(excludedNames[j].indexOf(' ') + 1).trim();
        if(flags != null)
            break;
    }

    try
    {
        // Returns when the last piece is non-empty. An empty last piece comes from a trailing '/'.
        if(!excludedNames[excludedNames.length - 1].equals(""))
            return;
        copyStrings(excludedNames, excludedNames.length - 1);
        if(flags ==null)
        return;
    }
    catch(Exception ex){ throw wrapException(ex); }
    
    }
        alternateTextLines =  s.split("/");
       while( index < alternateTextLines.length ) {
           alternateTextLines[index] = alternateTextLines[index].substring(alternateTextLines[index].indexOf(' ') + 1).trim();
           index++; if(flags != null) break; }
    try
    {
        if(alternateTextLines[alternateTextLines.length - 1].equals(""))
        {
            copyStrings(alternateTextLines, alternateTextLines.length - 1);
        }
    }
    catch(Exception ex){ throw wrapException(ex); }
}

// Drops each run from the marker s to the following marker s1 from the decoded list text
// and builds a byte list from what is left.
private void extractBetween(ArrayList list, String s, String s1) throws Exception{
    String s2 = null;
        int j1 = 0;
        StringBuffer stringbuffer = new StringBuffer();
        int j2 = 0;
        int[] flags = PdfDocument.getFlags();
        // The list holds byte values boxed as Integer.
        Object[] dummyObj = list.toArray();
        byte[] dummyBytes = new byte[dummyObj.length];
        for(int b =0; b < dummyObj.length; b++){
            Integer integ = (Integer) dummyObj[b];
            dummyBytes[b] = integ.byteValue();
            if(flags != null) break;
        }
        try
        {
            s2 = new String(dummyBytes, stringTable[28]);
        }
        catch(Exception e) {  throw new MergerException(stringTable[18]); }
        String s4 = s2.trim();
        // If the marker s does not occur, nothing below runs.
        if(s4.indexOf(s) > -1) 
        {
            j1 = s4.indexOf(s);
            int l = -1;
            int j = j1;
            while(j > -1)
            {
                // l is the start of the next s1 at or after the current s.
                l = s4.indexOf(s1, j);
                if(j > -1 && l > j)
                {
                    int cursor = j - j2;
                    cursor += j2;
                    try
                    {
                        // cursor equals j, so this copies the text from the end of the previous
                        // run up to the marker.
                        stringbuffer.append(s4.substring(j2, cursor));
                    }
                    catch(Exception ex){  throw wrapException(wrapException(ex)); }
                    // This is an identity comparison, so only the literal "q" takes the
                    // one-character skip. Other markers skip two characters.
                    if(s == "q")
                    {
                        l++;
                        if(flags != null)
                            l += 2;
                    } else
                    {
                        l += 2;
                    }
                }
                if(l > -1){
                    try
                    {
                        if(l == s4.length() + 1)
                            l--;
                    }
                    catch(Exception ex){  throw wrapException(ex); }
                    j = s4.indexOf(s, l);
                }
                // When no s1 follows, the rest of the text from j2 is kept and the loop ends.
                if((l < 0 || flags != null) && j > l) {
        
                    stringbuffer.append(s4.substring(j2, s4.length() + j2 - j2));
                    j = -1;
                }
                if(flags != null)break;
                // The next kept run starts where the removed one ended.
                j2 = l;
            }

            try {
                boolean quoteHandled = false;
                if(s == "q"){
                    quoteHandled = true;
                    if(l > -1 && l < s4.length() && l + 1 < s4.length())
                    {
                        stringbuffer.append(s4.substring(l + 1, s4.length()));
                        if(flags != null)
                            quoteHandled = false;
                    }
                }
                if(!quoteHandled && l > -1){
                   if(l < s4.length() && l + 2 < s4.length())
                   {
                        l += 2;
                        stringbuffer.append(s4.substring(l, s4.length()));
                    }
                }
            }
            catch(Exception ex){  throw wrapException(ex); }

            String s5 = stringbuffer.toString();
                    
            byte[] myBytes;
            try {
                    
                // Re-encodes through the platform default charset and the named charset before
                // rebuilding the list.
                myBytes = new String(s5.getBytes(), stringTable[28]).getBytes();
            }
            catch(Exception ex)
            { throw new MergerException(stringTable[18]); }
                    
            list = new ArrayList(myBytes.length);
                    
            for( int x = 0; x < myBytes.length; x++){
                        
                list.add(new Integer(myBytes[x]));
                        
                if(flags != null) break;
            }
        }
    }
    
}
