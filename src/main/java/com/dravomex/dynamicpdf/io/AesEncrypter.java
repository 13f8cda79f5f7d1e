package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncrypter
  extends Encrypter
{
  private static final String[] strings;
  private EncryptDocumentComponents encryptComponents = EncryptDocumentComponents.ALL;
  
  // Decodes the string table used by this class.
  static
  {
    String[] values = new String[5];
    int count = 0;
    int length = ""
      .length();
    char partLength = '\u0003';
    int position = -1;
    int next = count;
    while (length > 0)
    {
      int start = position + 1;
      String value = decode(180, stringToChars(""
        .substring(start, start + partLength)));
      next = count + 1;
      values[count] = value;
      position = partLength + start;
      if (position >= length) {
        break;
      }
      partLength = ""
        .charAt(position);
      count = next;
    }
    int secondLength = ""
      .length();
    char secondPartLength = ' ';
    int offset = -1;
    while (secondLength > 0)
    {
      offset++;
      String value = decode(20, stringToChars(""
        .substring(offset, offset + secondPartLength)));
      int following = next + 1;
      values[next] = value;
      offset += secondPartLength;
      if (offset >= secondLength) {
        break;
      }
      secondPartLength = ""
        .charAt(offset);
      next = following;
    }
    strings = values;
  }
  
  public AesEncrypter(byte[] pBytAchKey, byte[] pBytAchO, byte[] pBytAchU, int pIntNVersion, EncryptDocumentComponents pEncryptDocumentComponents)
  {
    super(pBytAchKey, pBytAchO, pBytAchU, pIntNVersion);
    encryptComponents = pEncryptDocumentComponents;
  }
  
  // Low-order byte first.
  private byte[] intToBytes(int pIntN)
  {
    byte[] bytes = new byte[4];
    String[] flags = DocumentWriter.getControlFlags();
    
    for (int i = 3; i >= 0; i--)
    {
      int j = 8 * i;
      bytes[i] = (byte)(pIntN >> j & 0xFF);
      if (flags != null) {
        break;
      }
    }
    return bytes;
  }
  
  @Override
  public EncryptionVariant getAlgorithm()
  {
    return EncryptionVariant.AES;
  }
  
  @Override
  void encryptChunks(OutputStream pOutputStream, byte[][] pBytAchChunk, int pIntIChunkStart, int pIntIChunkEnd, int pIntILastChunkEnd, int pIntLastLength)
  {
    int i = pBytAchChunk[pIntIChunkStart].length - pIntILastChunkEnd;
    String[] flags = DocumentWriter.getControlFlags();
    for (int j = pIntIChunkStart + 1; j < pIntIChunkEnd; j++)
    {
      i += pBytAchChunk[j].length;
      if (flags != null) {
        break;
      }
    }
    int k = i + pIntLastLength;
    
    byte[] buffer = new byte[k];
    
    System.arraycopy(pBytAchChunk[pIntIChunkStart], pIntILastChunkEnd, buffer, 0, pBytAchChunk[pIntIChunkStart].length - pIntILastChunkEnd);
    i = pBytAchChunk[pIntIChunkStart].length - pIntILastChunkEnd;
    for (int m = pIntIChunkStart + 1; m < pIntIChunkEnd; m++)
    {
      System.arraycopy(pBytAchChunk[m], 0, buffer, i, pBytAchChunk[m].length);
      i += pBytAchChunk[m].length;
      if (flags != null) {
        break;
      }
    }
    System.arraycopy(pBytAchChunk[pIntIChunkEnd], 0, buffer, i, pIntLastLength);
    
    int remainder = buffer.length % 16;
    int padding = 16 - remainder;
    
    byte[] aesBuffer = new byte[padding + buffer.length];
    byte[] iv = new byte[16];
    
    new SecureRandom().nextBytes(iv);
    try
    {
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      SecretKeySpec s = new SecretKeySpec(objectKey, "AES");
      AlgorithmParameterSpec AlgorithmParameterSpecInstance = new IvParameterSpec(iv);
      c.init(1, s, AlgorithmParameterSpecInstance);
      
      byte[] encrypted = c.doFinal(buffer, 0, buffer.length);
      pOutputStream.write(iv, 0, 16);
      pOutputStream.write(encrypted, 0, encrypted.length);
    }
    catch (Exception ErrorInstance)
    {
      throw new GeneratorException(ErrorInstance.getMessage());
    }
  }
  
  @Override
  void encryptChunksWithLengths(OutputStream pOutputStream, byte[][] pBytAchChunk, int pIntIChunkStart, int pIntIChunkEnd, int pIntILastChunkEnd, int pIntLastLength, int[] pIntArrLength)
  {
    int i = pIntArrLength[pIntIChunkStart] - pIntILastChunkEnd;
    String[] flags = DocumentWriter.getControlFlags();
    for (int j = pIntIChunkStart + 1; j < pIntIChunkEnd; j++)
    {
      i += pIntArrLength[j];
      if (flags != null) {
        break;
      }
    }
    int k = i + pIntLastLength;
    
    byte[] buffer = new byte[k];
    
    System.arraycopy(pBytAchChunk[pIntIChunkStart], pIntILastChunkEnd, buffer, 0, pIntArrLength[pIntIChunkStart] - pIntILastChunkEnd);
    i = pIntArrLength[pIntIChunkStart] - pIntILastChunkEnd;
    for (int m = pIntIChunkStart + 1; m < pIntIChunkEnd; m++)
    {
      System.arraycopy(pBytAchChunk[m], 0, buffer, i, pIntArrLength[m]);
      i += pIntArrLength[m];
      if (flags != null) {
        break;
      }
    }
    System.arraycopy(pBytAchChunk[pIntIChunkEnd], 0, buffer, i, pIntLastLength);
    
    int remainder = buffer.length % 16;
    int padding = 16 - remainder;
    
    byte[] aesBuffer = new byte[padding + buffer.length];
    byte[] iv = new byte[16];
    
    new SecureRandom().nextBytes(iv);
    try
    {
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      SecretKeySpec s = new SecretKeySpec(objectKey, "AES");
      AlgorithmParameterSpec AlgorithmParameterSpecInstance = new IvParameterSpec(iv);
      c.init(1, s, AlgorithmParameterSpecInstance);
      
      byte[] encrypted = c.doFinal(buffer, 0, buffer.length);
      pOutputStream.write(iv, 0, 16);
      pOutputStream.write(encrypted, 0, encrypted.length);
    }
    catch (Exception ErrorInstance)
    {
      throw new GeneratorException(ErrorInstance.getMessage());
    }
  }
  
  @Override
  public void encrypt(OutputStream pOutputStream, byte[] pBytAchEncrypt, int pIntOffset, int pIntLength)
  {
    int i = pIntLength % 16;
    int j = 16 - i;
    
    byte[] aesBuffer = new byte[j + pIntLength];
    byte[] iv = new byte[16];
    
    new SecureRandom().nextBytes(iv);
    try
    {
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      SecretKeySpec s = new SecretKeySpec(objectKey, "AES");
      AlgorithmParameterSpec AlgorithmParameterSpecInstance = new IvParameterSpec(iv);
      c.init(1, s, AlgorithmParameterSpecInstance);
      
      byte[] encrypted = c.doFinal(pBytAchEncrypt, pIntOffset, pIntLength);
      pOutputStream.write(iv, 0, 16);
      pOutputStream.write(encrypted, 0, encrypted.length);
    }
    catch (Exception ErrorInstance)
    {
      throw new GeneratorException(ErrorInstance.getMessage());
    }
  }
  
  @Override
  public byte[] encrypt(byte[] pBytAchEncrypt)
  {
    byte[] iv = new byte[16];
    
    new SecureRandom().nextBytes(iv);
    
    byte[] output = new byte[pBytAchEncrypt.length + (16 - pBytAchEncrypt.length % 16)];
    byte[] newOutput = new byte[pBytAchEncrypt.length + (16 - pBytAchEncrypt.length % 16) + 16];
    try
    {
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      SecretKeySpec s = new SecretKeySpec(objectKey, "AES");
      AlgorithmParameterSpec AlgorithmParameterSpecInstance = new IvParameterSpec(iv);
      c.init(1, s, AlgorithmParameterSpecInstance);
      
      byte[] encrypted = c.doFinal(pBytAchEncrypt);
      System.arraycopy(encrypted, 0, newOutput, 16, encrypted.length);
    }
    catch (Exception ErrorInstance)
    {
      throw new GeneratorException(ErrorInstance.getMessage());
    }
    System.arraycopy(iv, 0, newOutput, 0, 16);
    return newOutput;
  }
  
  // Derives the key for the given object number from the document key.
  @Override
  public void reset(int pIntN)
  {
    if (objectNumber != pIntN) {
      MessageDigest md;
      try
      {
        md = MessageDigest.getInstance("MD5");
      }
      catch (NoSuchAlgorithmException NoSuchAlgorithmExceptionInstance)
      {
        throw new GeneratorException(strings[3] + NoSuchAlgorithmExceptionInstance);
      }
      byte[] pos = new byte[encryptionKey.length + 9];

      System.arraycopy(encryptionKey, 0, pos, 0, encryptionKey.length);

      System.arraycopy(intToBytes(pIntN), 0, pos, encryptionKey.length, 3);

      System.arraycopy(new byte[] {0x73, 0x41, 0x6C, 0x54}, 0, pos, encryptionKey.length + 5, 4); // "sAlT"

      byte[] digest = md.digest(pos);

      System.arraycopy(digest, 0, objectKey, 0, digest.length);
      objectNumber = pIntN;
    }
  }
  
  private static NoSuchAlgorithmException passThrough(NoSuchAlgorithmException x)
  {
    return x;
  }
  
  private static String decode(int s, char[] c)
  {
    int length = c.length;
    for (int i = 0; length > i; i++)
    {
      int xor;
      switch (i % 7)
      {
      case 0: 
        xor = 64;
        break;
      case 1: 
        xor = 45;
        break;
      case 2: 
        xor = 177;
        break;
      case 3: 
        xor = 3;
        break;
      case 4: 
        xor = 13;
        break;
      case 5: 
        xor = 77;
        break;
      default: 
        xor = 89;
      }
      c[i] = ((char)(xor ^ s ^ c[i]));
    }
    return new String(c).intern();
  }
  
  private static char[] stringToChars(String s)
  {
    char[] c = s.toCharArray();
    if (c.length == 1) {
      c[0] = ((char)(c[0] ^ 0x59));
    }
    return c;
  }
}
