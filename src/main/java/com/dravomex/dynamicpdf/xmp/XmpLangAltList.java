/*
 * Builds an XMP language alternative list: an rdf:Alt holding a mandatory x-default item plus
 * optional per-language items added through addLang. draw writes the x-default item first, falling
 * back to the writer's title when no default value has been set. It then writes each stored
 * LangAltItem in insertion order with its text XML-escaped. size counts only the language items,
 * not the default one.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.ArrayList;

public class XmpLangAltList extends XmpCollection 
{
  private static final String[] xmlTokens;
  
  /**
   * An empty string means unset, in which case draw replaces it with the writer's title when there
   * is one.
   */
  private String defaultValue = ""; 
  /**
   * LangAltItem objects in insertion order, created lazily by addLang so an unused list holds
   * none.
   */
  private ArrayList entries;

  XmpLangAltList()
  {
  }
  
  static
  {
    xmlTokens=new String[6];
    int i=0;
    String mutable="";
    int k=mutable.length();
    int l=22;
    int index=-1;
    while(k > 0)
    {
      index++;
      char[] array=mutable.substring(index,index+l).toCharArray();
      if(array.length == 1)
        array[0]^='k';
      xmlTokens[i++]=decode(115,array);
      index+=l;
      if(index>=k)
        break;
      l=mutable.charAt(index);
    }
    mutable="";
    k=mutable.length();
    l=14;
    index=-1;
    while(k > 0)
    {
      index++;
      char[] array=mutable.substring(index,index+l).toCharArray();
      if(array.length == 1)
        array[0]^='k';
      xmlTokens[i++]=decode(187,array);
      index+=l;
      if(index>=k)
        break;
      l=mutable.charAt(index);
    }
  }
  // Decodes an embedded string by xoring each char with the key and a rotating mask.
  private static String decode(int key,char[] mutable)
  {
    int doneIterations=0;
    int limit=mutable.length;
    while(limit>doneIterations)
    {
      char nextCharCode=mutable[doneIterations];
      int mod=doneIterations%7;
      int nextKey=key;
      switch(mod)
      {
        case 3:
          nextKey^=76;
          break;
        
        case 4:
          nextKey^=253;
          break;
        
        case 0:
          nextKey^=193;
          break;
        
        case 5:
          nextKey^=52;
          break;
        
        case 2:
          nextKey^=110;
          break;
        
        case 6:
          nextKey^=107;
          break;
        
        default:
          nextKey^=138;
        
      }
      mutable[doneIterations]=(char)(nextKey^nextCharCode);
      doneIterations++;
    }
    return new String(mutable).intern();
  }
  
  /**
   * Duplicate language codes are not merged; each call adds another rdf:li to the output.
   */
  public void addLang(String lang, String text)
  {
    if (entries == null)
    {
      entries = new ArrayList();			
    }
    entries.add(new LangAltItem(lang,text));
  }
  
  @Override
  public void draw(XmpWriter writer)
  {                                                   
    int state = XmpDataType.getState();
  
    writer.draw("<rdf:Alt>");
    
    // Because the field itself is overwritten, the title picked up on the first draw sticks even
    // if a later writer has a different title.
    if (defaultValue.equals("") && writer.getTitle() != null)
      defaultValue = writer.getTitle();
    
    writer.draw(new StringBuffer().append("<rdf:li xml:lang=\"x-default\">").
                    append(XmlEscaper.escapeXml(defaultValue)).
                    append("</rdf:li>").toString());
    
    if (entries != null)
    {
      for (int index = 0; index < entries.size(); index++)
      {
         LangAltItem item = (LangAltItem)entries.get(index);
         // The lang value goes into the xml:lang attribute unescaped, so it must already be a
         // valid attribute value; only the text is escaped.
         writer.draw(new StringBuffer().append("<rdf:li xml:lang=\"").
                         append(item.getLang()).
                         append("\">").
                         append(XmlEscaper.escapeXml(item.getText())).
                         append("</rdf:li>").toString());         
        if (state != 0)
          break;
      }
    }
    writer.draw("</rdf:Alt>");
  }
  
  /**
   * Must not be null, since draw calls equals on this field.
   */
  public void setDefault(String value)
  {
    defaultValue = value;
  }
  
  /**
   * The x-default item that draw always writes is not counted.
   */
  @Override
  public int size()
  {
    return entries == null ? 0 : entries.size();
  }
}
