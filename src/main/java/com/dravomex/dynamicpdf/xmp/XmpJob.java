/*
 * Collects job entries as flat triples of name, id and URL strings and writes them as an XMP
 * rdf:Bag of stJob descriptions. add appends each triple to a growable String array, and size
 * reports the number of entries as the slot count divided by three. draw wraps drawEntries in the
 * Bag tags, but only once at least one add has created the array. drawEntries walks the array with
 * its own slot cursor, three strings per list item, escaping each value for XML.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.net.URL;

public class XmpJob extends XmpCollection 
{
  private static final String[] xmlTokens;
  
  /**
   * Flat storage where entry n occupies slots 3n, 3n+1 and 3n+2 as name, id and URL; null until
   * the first add.
   */
  private String[] values;
  /**
   * Counts filled slots, not entries; size divides it by three.
   */
  private int count = 0;  
  
  XmpJob()
  {
  }
  
  static
  {
    String[] tokens = new String[11];
    int tokenIndex = 0;
    String s = "";
    int length = s.length();
    char segmentLength = 17;
    int position = -1;
    while (length > 0)
    {
      int start = position + 1;
      tokens[tokenIndex++] = decode(110, prepareChars(s.substring(start, start + segmentLength)));
      position = start + segmentLength;
      if (position >= length)
      {
        break;
      }
      segmentLength = s.charAt(position);
    }
    s = "";
    length = s.length();
    segmentLength = 18;
    position = -1;
    while (length > 0)
    {
      int start = position + 1;
      tokens[tokenIndex++] = decode(211, prepareChars(s.substring(start, start + segmentLength)));
      position = start + segmentLength;
      if (position >= length)
      {
        break;
      }
      segmentLength = s.charAt(position);
    }
    xmlTokens = tokens;
  }
  
  // Decodes an embedded string by xoring each char with the key and a rotating mask.
  private static String decode(int key, char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      char ch = chars[i];
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 247;
          break;
        case 1:
          mask = 76;
          break;
        case 2:
          mask = 186;
          break;
        case 3:
          mask = 145;
          break;
        case 4:
          mask = 241;
          break;
        case 5:
          mask = 82;
          break;
        default:
          mask = 51;
          break;
      }
      chars[i] = (char) (mask ^ key ^ ch);
    }
    return new String(chars).intern();
  }
  
  /**
   * Doubles the array when fewer than itemCount free slots remain; one doubling covers the
   * three-slot requests add makes, e.g. length 3 with count 3 grows to 6.
   */
  private void ensureCapacity(int itemCount)
  {
    if (values.length - count < itemCount)
    {
      String[] v = new String[values.length * 2];
      System.arraycopy(values, 0, v, 0, values.length);
      values = v;
    }
  }
  
  private void drawEntries(XmpWriter writer)
  {                                   
    int flags = XmpDataType.getFlagCode();
    // i is the slot cursor and index the entry counter, so after entry 0 is written i is 3 and
    // points at entry 1's name.
    for (int i = 0, index = 0; index < size(); index++)
    {
       
      writer.draw("<rdf:li><rdf:Description xmlns:stJob=\"http://ns.adobe.com/xap/1.0/sType/Job#\">");

      writer.draw(new StringBuffer().append("<stJob:name>").
                      append(XmlEscaper.escapeXml(values[i++])).
                      append("</stJob:name>").toString());

      writer.draw(new StringBuffer().append("<stJob:id>").
                      append(XmlEscaper.escapeXml(values[i++])).
                      append("</stJob:id>").toString());

      writer.draw(new StringBuffer().append("<stJob:url>").
                      append(XmlEscaper.escapeXml(values[i++])).
                      append("</stJob:url>").toString());

      writer.draw("</rdf:Description>");
      writer.draw("</rdf:li>");
      if (flags == 0)
        break;
    }    
  }
  
  // Single-char segments have their only char pre-masked.
  private static char[] prepareChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x33;
    }
    return chars;
  }
  
  /**
   * The arguments fill the stJob name, id and url slots in that order when drawn; a null resource
   * still takes its slot with an empty string, so later entries keep their three-slot alignment.
   */
  public void add(String title, String lang, URL resource)
  {
    int state = XmpDataType.getState();
    if (values == null)
    {
      // Starts with room for exactly one entry; ensureCapacity grows it from there.
      values = new String[3];
    }
    ensureCapacity(3);    
    values[count++] = title;
    values[count++] = lang;
    
    if (resource != null)
    {
      values[count++] = resource.toString();      
      if (state == 0)
        return;
    }
    
    values[count++] = "";
  }
  
  /**
   * Writes nothing when add was never called, so an unused job list produces no empty Bag element.
   */
  @Override
  public void draw(XmpWriter writer)
  {
    if (values != null)
    {
      writer.draw("<rdf:Bag>");
      drawEntries(writer);
      writer.draw("</rdf:Bag>");
    } 
  }
  
  @Override
  public int size()
  {
    return count / 3;
  }
  
}
