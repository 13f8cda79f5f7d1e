/*
 * Wraps a SignatureDictionary in a PKCS#7 ContentInfo and reads one back from a DER stream. The
 * public constructor builds the dictionary from a certificate and data, while the package-private
 * one leaves it null until readEntries parses a 0x30 element inside a 0xA0 block. build prefixes
 * the encoded signedData OID, places the dictionary's encoding under an explicit [0] tag and wraps
 * both in a SEQUENCE. getPayload returns the signer's signature.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

public class TamperCheck
{
  /**
   * Set by the public constructor or replaced in readEntries; setData, build and getPayload all
   * dereference it.
   */
  private SignatureDictionary engine;
  private Certificate certificate;
  private byte[] data;

  public TamperCheck(Certificate certificate, byte[] data)
  {
    this.certificate = certificate;
    this.data = data;
    this.engine = new SignatureDictionary(certificate, data);
  }
  
  TamperCheck() { }
  
  
  private static String[] stringTable;
  public static void setStrings(String[] words) { stringTable = words; }

  public static String[] getStrings() { return stringTable; }

  private static final String key;

  static
  {
    String stringkey="";
    TamperCheck.setStrings(new String[3]);
    key = decodeString(24, prepareChars(stringkey));
  }

  /**
   * Walks top-level TLV elements until a tag read returns zero or less, which includes end of
   * stream. Inside a 0xA0 element, each inner 0x30 element is parsed into a fresh
   * SignatureDictionary and other inner elements are skipped by their length. A non-positive inner
   * tag returns to the outer loop. IOExceptions from the stream are printed rather than thrown.
   */
  void readEntries(InputStream inputstream) throws Exception
  {
    String[] table = TamperCheck.getStrings();
    try
    {
      outer:
      while (true)
      {
        int startingTag = inputstream.read();
        if (startingTag <= 0)
          return;
        int fullLength = LengthReader.readLength(inputstream);

        if (startingTag == 0xA0)
        {
          do
          {
            int tag = inputstream.read();
            if (tag <= 0)
              continue outer;
            int length = LengthReader.readLength(inputstream);
            try
            {
              if (tag == 0x30)
              {
                engine = new SignatureDictionary();
                engine.parse(inputstream);
                if (table != null)
                  continue;
              }
              // Skips the value of a non-0x30 inner element; a 0x30 element's bytes are consumed
              // by parse instead.
              inputstream.read(new byte[length], 0, length);
            }
            catch (IOException e) { throw rethrowIo(e); }
          } while (table != null);
        }
        inputstream.read(new byte[fullLength], 0, fullLength);
        if (table == null)
          return;
      }
    }
    catch (IOException e) { e.printStackTrace(); }
  }

  private static IOException rethrowIo(IOException e) { return e; }

  /**
   * Each char is XORed with head and a mask picked by its position modulo 7, so the masks repeat
   * every seven chars; the result is interned.
   */
  private static String decodeString(int head, char[] chars)
  {
    int mask;
    for (int i = 0; (chars).length > i; ++i)
    {
      switch (i % 7)
      {
        default: mask = 246; break;
        case 0: mask = 228; break;
        case 1: mask = 251; break;
        
        case 4: mask = 64; break;
        case 5: mask = 139; break;
        case 6: mask = 246; break;
        case 2: mask = 63; break;
        case 3: mask = 230; break;
      }
      
      chars[i] = (char)(head ^ mask ^ chars[i]);
    }
    return new String(chars).intern();
  }

  private static char[] prepareChars(String stringValue)
  {
    char[] ch = stringValue.toCharArray();


    if (ch.length == 1)
      ch[0] ^= 246;
    return ch;
  }

  public void setData(byte[] data) { engine.setExtra(data); }

  public byte[] build() throws Exception
  {
    String identifier = "1.2.840.113549.1.7.2";
    {
      new DerSequence();
      OidEncoder encoder = new OidEncoder();
      LengthReader lengthReader = new LengthReader();
      byte[] oid = encoder.encode(identifier);

      byte[] encoded = engine.encode();
      // -96 is 0xA0, the explicit context tag [0] that carries the content after the OID in a
      // ContentInfo.
      byte[] taggedContext = lengthReader.encodeTlv((byte)-96, encoded);
      byte[] combinedValue = new byte[oid.length + taggedContext.length];
      
      System.arraycopy(oid, 0, combinedValue, 0, oid.length);
      System.arraycopy(taggedContext, 0, combinedValue, oid.length, taggedContext.length);
      
      return DerSequence.wrap(combinedValue);
    }
  }
  public byte[] getPayload() { return engine.getSigner().getSignature(); }

  SignatureDictionary getEngine() { return engine; }
}
