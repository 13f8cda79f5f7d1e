package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

public abstract class EncryptionHandler
{
  static private String filterName;
  static private String subFilterName;
  static private String revisionName;
  static private final String defaultCryptFilter;
  static private byte[] paddingBytes;
  static private final String[] stringTable;
  static
  {
    // decode the string table from its two packed sources
    int pos = -1;
    String[] table = new String[12];
    int length = "".length();
    char chunk = '\u0005';
    int start = -1;
    int index = 0;
    int next = index;
    while (length > 0) {
      int from = start + 1;
      String string = decodeString(0x0056, decodeChars("".substring(from, from + chunk)));
      next = index + 1;
      table[index] = string;
      start = chunk + from;
      if (start >= length) {
        break;
      }
      chunk = "".charAt(start);
      index = next;
    }
    int secondLength = "".length();
    char secondChunk = '>';
    while (secondLength > 0) {
      pos++;
      String string = decodeString(0x0090, decodeChars("".substring(pos, pos + secondChunk)));
      int following = next + 1;
      table[next] = string;
      pos += secondChunk;
      if (pos >= secondLength) {
        break;
      }
      secondChunk = "".charAt(pos);
      next = following;
    }
    stringTable = table;
    defaultCryptFilter = stringTable[0];
    paddingBytes = new byte[] {
      (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
      (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
      (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
      (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A };
  }

  EncryptionHandler() {}

  public static synchronized EncryptionHandler createHandler( PdfNumber R, String userPassword, PdfStringObject O, PdfDictionary CF) throws Exception 
  {
    try {
      switch (R.getIntValue()){
        case 2:
          return new Rc4EncryptionHandler(CF, userPassword, O);
        case 4:
          readFilterEntries(CF);
          if (filterName.equals(subFilterName) && subFilterName.equals("StdCF"))
          {
            if (lookupValue(CF, "StdCF").equals("V2"))
            {
              return new Rc4EncryptionHandler(CF, userPassword, O);
            }
            else if (lookupValue(CF, "StdCF").equals("AESV2"))
            {
              return new Aes128Handler(CF, userPassword, O);
            }
            else  
            {
              throw new MergerException(stringTable[5]);
            }
          }
          if (filterName.equals(subFilterName) && filterName.equals("Identity") &&
              revisionName.equals("StdCF"))
          {
            if (!lookupValue(CF, revisionName).equals("AESV2"))
            {
              throw new MergerException(stringTable[5]);
            }
            Aes128Handler handler = new Aes128Handler(CF, userPassword, O);
            handler.setAuthenticated(true);
            return handler;
          }
          throw new MergerException(stringTable[5]);
        case 5:
          readFilterEntries(CF);
          if (filterName.equals(subFilterName) && subFilterName.equals("StdCF"))
          {
            if (!lookupValue(CF, "StdCF").equals("AESV3"))
            {
              throw new MergerException(stringTable[5]);
            }
            return new Aes256SecurityHandler(CF, userPassword);
          }
          if (filterName.equals(subFilterName) && filterName.equals("Identity") &&
              revisionName.equals("StdCF"))
          {
            if (!lookupValue(CF, revisionName).equals("AESV3"))
            {
              throw new MergerException(stringTable[5]);
            }
            Aes256SecurityHandler handler = new Aes256SecurityHandler(CF, userPassword);
            handler.setAuthenticated(true);
            return handler;
          }
          throw new MergerException(stringTable[5]);
        case 1:
          return new PageContext2(CF, userPassword, O);
        default:
          throw new MergerException(stringTable[5]);
      }
    } catch (MergerException e) {
      throw rethrow(e);
    }
  }

  public static EncryptionHandler createHandlerFromDictionary(
      PdfDictionary encryptDict, String userPassword, PdfStringObject dicO, ObjectResolver defFilter)throws Exception
  {
    PdfNumber R = null;
    boolean V = false;
    for (DictionaryEntry de = encryptDict.getEntries(); de!=null; de = de.getNext())
    {
      switch (de.getKey().getNumber())
      {
        case 111594775: 
          try {
            if (((PdfName) de.getValue()).getNumber() != 332400384)
              throw new MergerException(stringTable[10]);
          } catch (MergerException e) {
            throw rethrow(e);
          }
          V = true;
          if (R!=null) {
            try {
              return createHandler(R, userPassword, dicO, encryptDict);
            } catch (MergerException e) {
              throw rethrow(e);
            }
          }
          break;
        case 22: 
          R = (PdfNumber) de.getValue();
          if (V) {
            try {
              return createHandler(R, userPassword, dicO, encryptDict);
            } catch (MergerException e) {
              throw rethrow(e);
            }
          }
          break;
        default: break;
      }
    }
    throw new MergerException(stringTable[6]);
  }
  private static String decodeString(int indx, char[] charArray) {
    int l = charArray.length;

    for (int i = 0; l>i; i++) {
      charArray[i] = (char) ((charArray[i]) ^ indx ^ (
          (i%7==0) ? 0x0049 :
            (i%7==1) ? 0x004A : 
              (i%7==2) ? 0x00CF : 
                (i%7==3) ? 0x001D : 
                  (i%7==4) ? 0x00D2 : 
                    (i%7==5) ? 0x00C3 : 
                      0x0093));
    }
    return new String(charArray).intern();
  }

  abstract SecurityInfo getSecurityInfo() ;
  private static String lookupValue(PdfDictionary encryptDict,String key) {
    PdfDictionary subDict = null;
    // find the CF sub-dictionary
    for (DictionaryEntry de = encryptDict.getEntries(); de != null; de = de.getNext()) 
    {
      try {
        if (de.getKey().getName().equals("CF")) {
          subDict = (PdfDictionary) de.getValue();

          break;
        }
      } catch (MergerException e) {
        throw rethrow(e);
      }
    }
    // find the entry for the key and return its name value
    for (DictionaryEntry de = subDict.getEntries(); de != null; de = de.getNext())
    {
      if (de.getKey().getName().equals(key)) {
        for (DictionaryEntry deVal=((PdfDictionary)de.getValue()).getEntries(); deVal!=null; deVal=deVal.getNext()) {
          try {
            switch (deVal.getKey().getNumber()) {
              case 12685: 
                return ((PdfName)deVal.getValue()).getName();
              default: break;
            }
          } catch (MergerException e) {
            throw rethrow(e);
          }
        }
        break;
      }
    }
    throw new MergerException(stringTable[1]);
  }
  private static void readFilterEntries(PdfDictionary aDict)
  {
    // an absent StmF or StrF is Identity; EFF, read only when StmF is Identity, defaults to it
    filterName = subFilterName = revisionName = "Identity";
    for (DictionaryEntry de = aDict.getEntries(); de!=null; de = de.getNext())
    {
      switch (de.getKey().getNumber())
      {
        case 5196614: 
          try {
            subFilterName = ((PdfName)de.getValue()).getName();
          } catch (MergerException e) {
            throw rethrow(e);
          }
          break;
        case 20870: 
          try {
            revisionName = ((PdfName)de.getValue()).getName();
          } catch (MergerException e) {
            throw rethrow(e);
          }
          break;
        case 5196934: 
          filterName = ((PdfName)de.getValue()).getName();
          break;

      }
    }
  }

  static byte[] getPaddingBytes() { return paddingBytes; }

  public void setAuthenticated(boolean b){};
  public abstract  byte[] computeKey( int objectNumber, int generationNumber);
  public int decryptBytes( byte[] source, int sourceOffset, int length, byte[] destination) { new Rc4Cipher().decryptInPlace(source, sourceOffset, length, destination); return length; }
  byte[] padPassword(String aPassword) {
    byte[] password = new byte[32];
    byte[] pwStr;
    try {
      pwStr = aPassword.getBytes("ISO-8859-1");
    } catch (UnsupportedEncodingException ue) {
      throw new GeneratorException(stringTable[11] + ue);
    }
    // passwords longer than 32 bytes are truncated
    int pwLength = Math.min(pwStr.length, 32);
    System.arraycopy(pwStr, 0, password, 0, pwLength);
    System.arraycopy(paddingBytes, 0, password, pwLength, 32 - pwLength);
    return password;
  }
  
  public boolean isEnabled() { return true; }
  
  public boolean isLegacy() { return false; }
  public String getCryptFilter() { return "StdCF"; }
  
  public boolean getEncryptMetadata() { return true; }
  boolean equalBytes( byte[] stringX, byte[] stringY) {
    for (int i=0; i<stringX.length; i++)
    {
      try {
        if (stringX[i]!=stringY[i]) return false;
      } catch (MergerException e) {
        throw rethrow(e);
      }
    }
    return true;
  }
  static private char[] decodeChars(String string) {
    char[] charArray = string.toCharArray();
    if (charArray.length == 1)
    {
      charArray[0] ^= (0x0093);
    }
    return charArray;
  }
  private static MergerException rethrow(MergerException me) {
    return me;
  }
}
