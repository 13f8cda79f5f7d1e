package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts using the PDF 1.4 specification's RC4 encryption algorithm with 
 * 128-bit keys. Use high security only if you know the document will be 
 * viewed in an application that supports PDF 1.4 or later versions.
 */
public class HighSecurity extends Security
{
   private static Rc4Cipher rc4=new Rc4Cipher();

   /**
    * Creates a new instance of HighSecurity with no owner or user passwords.
    */
   public HighSecurity() {}

   /**
    * Creates a new instance of HighSecurity with an owner password but no user
    * password.
    * 
    * @param ownerPassword The owner password
    */
   public HighSecurity(String ownerPassword)
   {
      super(ownerPassword, "");
   }

   /**
    * Creates a new instance of HighSecurity with an owner password and a user
    * password.
    * 
    * @param ownerPassword The owner password
    * @param userPassword The user password
    */
   public HighSecurity(String ownerPassword, String userPassword)
   {
      super(ownerPassword, userPassword);
   }

   private byte[] computeOwnerKey(MessageDigest md)
   { 
      byte[] digest = new byte[16];
      int flag = Enums.getPrimaryFlag();
      md.update(binPassword(getOwnerPassword()));
      byte[] passwordHash = md.digest();
      
      for(int i=0;i < 50;i++)
      {
         md.update(passwordHash);
         passwordHash = md.digest();
         if(flag == 0) { break; }
      }
      System.arraycopy(passwordHash, 0, digest, 0, 16);
      byte[] userPassword = binPassword(getUserPassword());

      rc4.crypt(userPassword, digest);

      for(int i=1;i < 20;i++)
      {
         byte[] temp = xorBytes(digest, (byte)i);
         rc4.crypt(userPassword, temp);
         if(flag == 0) { break; }
      }
      return userPassword;
   }

   private byte[] computeUserValue(MessageDigest md, byte[] fileIDKey, byte[] digest)
   { 
      byte[] hashInput = new byte[48];
      byte[] computed = new byte[32];
      byte[] filler = getFiller();
      System.arraycopy(filler, 0, hashInput, 0, filler.length);
      System.arraycopy(fileIDKey, 0, hashInput, 32, fileIDKey.length);
      int flag = Enums.getSecondaryFlag();
      md.update(hashInput);
      byte[] passwordHash = md.digest();
      rc4.crypt(passwordHash, digest);

      for(int i = 1;i < 20;i ++)
      {
         byte[] temp = xorBytes(digest, (byte)i);
         rc4.crypt(passwordHash, temp);
         if(flag != 0) { break; }
      }

      System.arraycopy(passwordHash, 0, computed, 0, 16);
      System.arraycopy(filler, 0, computed, 16, 16);
      return computed;
   }

   private byte[] computeFileKey
   (
      MessageDigest md,
      byte[] fileIDKey, 
      byte[] ownerKey,
      int permissions)
   { 
      byte[] keyBytes = new byte[16];
      byte[] sum = new byte[84];
      int flag = Enums.getSecondaryFlag();
      byte[] bs = binPassword(getUserPassword());
      System.arraycopy(bs, 0, sum, 0, 32); // 0-31;
      System.arraycopy(ownerKey, 0, sum, 32, 32); // 32-63
      int perm = permissions;

      int mask = 0xFF000000;
      int bitwiseAnd = 0xFF;
      byte[] intToByte = new byte[4];

      for(int i = 3, exp = 24;i >= 0;i --, exp -= 8)
      {
         intToByte[i] = (byte)((perm & (mask >> (24 - exp))) >> exp & bitwiseAnd);
         if(flag != 0) { break; }
      }

      System.arraycopy(intToByte, 0, sum, 64, intToByte.length); // 64-67
      System.arraycopy(fileIDKey, 0, sum, 68, 16); //68-83

      md.update(sum);
      byte[] passwordHash = md.digest();

      for(int i=0;i < 50;i++)
      {
         md.update(passwordHash);
         passwordHash = md.digest();
         if(flag != 0) { break; }
      }
      System.arraycopy(passwordHash, 0, keyBytes, 0, 16);

      return keyBytes;    
   }
   private byte[] xorBytes(byte[] password, byte key)
   {
      byte[] xor = new byte[password.length];
      int flag = Enums.getPrimaryFlag();
      
      System.arraycopy(password, 0, xor, 0, password.length);
      
      for(int i=0;i < password.length;i++)
      { 
         xor[i] = (byte)(xor[i] ^ key);
         if(flag == 0) { break; }
      }
      return xor;
   }
   
   // Returns the given exception unchanged so that it can be rethrown.
   private static GeneratorException rethrow(GeneratorException toBeThrown)
   {   return toBeThrown; }
   
   private int getPermissionFlags()
   {
      int permissions = 0xfffffffc;

	  boolean allowPrint;
	  try
	  {
		  allowPrint = getAllowPrint();
	  }
	  catch(GeneratorException ex)
	  {
		  throw rethrow(ex);

	  }

     if(allowPrint != true)
     {
        permissions = permissions & 0xfffffff8;
     }
	 boolean allowEdit;
	 try
	 {
            allowEdit = getAllowEdit();
	 }
	 catch(GeneratorException ex)
	 {
             throw rethrow(ex);
	 }
              
      if(allowEdit != true)
      {
         permissions = permissions - 8;
      }

      boolean allowCopy;
      try{
          allowCopy = getAllowCopy();
      }
      catch(GeneratorException ex){ throw rethrow(ex); }
      
      if(allowCopy != true)
      {
         permissions = permissions - 16;        
      }

      boolean allowUpdateAnnotsAndFields;
      try{
          allowUpdateAnnotsAndFields = getAllowUpdateAnnotsAndFields();
      }
      catch(GeneratorException ex){ throw rethrow(ex); }

      if(allowUpdateAnnotsAndFields != true)
      {
         permissions = permissions - 32;        
      }
      
      boolean allowFormFilling;
      try{
          allowFormFilling = getAllowFormFilling();
      }
      catch(GeneratorException ex){ throw rethrow(ex); }
      
      if(allowFormFilling != true)
      {
        permissions = permissions - 256;
      }
      
      boolean allowAccessibility;
      try{
          allowAccessibility = getAllowAccessibility();
      } catch(GeneratorException ex){ throw rethrow(ex); }
      
      if(allowAccessibility != true)
      {
         permissions = permissions - 512;        
      }

      boolean allowDocumentAssembly;
      try{
          allowDocumentAssembly = getAllowDocumentAssembly();
      } catch(GeneratorException ex){ throw rethrow(ex); }

      if(allowDocumentAssembly != true)
      {
         permissions = permissions - 1024;
      } 
      
      boolean allowHighResolutionPrinting;
      try{
          allowHighResolutionPrinting = getAllowHighResolutionPrinting();
      }
      catch(GeneratorException ex){ throw rethrow(ex); }
      
      if(allowHighResolutionPrinting != true) 
      {
         permissions = permissions - 2048;
      }
      return permissions;
   }

   /**
    * Draws the Security object to the PDF document.
    * 
    * @param pdfWriter The DocumentWriter writing to the PDF document
    * @param encrypter The Encrypter object
    * @internal
    */
   @Override
   public void draw(DocumentWriter pdfWriter, Encrypter encrypter)
   {
      pdfWriter.writeDictionaryOpen();
      pdfWriter.writeName(text_Filter);
      pdfWriter.writeName(text_Standard);
      pdfWriter.writeName((byte)'R');
      pdfWriter.writeNumber(3); 
      pdfWriter.writeName((byte)'V');
      pdfWriter.writeNumber(2); 
      pdfWriter.writeName(text_Length);
      pdfWriter.writeNumber(128);
      encrypter.draw(pdfWriter);
      pdfWriter.writeDictionaryClose();
   }

   /**
    * Gets whether to allow accessibility for visually-impaired users.
    * 
    * @return boolean
    */
   public boolean getAllowAccessibility() { return super.isAccessibilityAllowed(); }
   
   /**
    * Gets whether to allow document assembly.
    * 
    * @return boolean
    */
   public boolean getAllowDocumentAssembly() { return super.isDocumentAssemblyAllowed(); }

   /**
    * Gets whether to allow form filling.
    * 
    * @return boolean
    */
   public boolean getAllowFormFilling() { return super.isFormFillingAllowed(); }

   /**
    * Gets whether to allow high-resolution printing.
    * 
    * @return boolean
    */
   public boolean getAllowHighResolutionPrinting() { return super.isHighResolutionPrintingAllowed(); }

   /**
    * Gets the Encrypter object.
    * 
    * @param fileKey The file ID key
    * @return An Encrypter object
    */
   @Override
   public Encrypter getEncrypter(byte[] fileKey) 
   {
      int permissionFlags = getPermissionFlags();
      MessageDigest md;
      
      try
      {
         md = MessageDigest.getInstance("MD5");
      }
      catch(NoSuchAlgorithmException nsae) 
      { 
         throw new GeneratorException(decodedStrings[1]+nsae);
         
      }
      
      byte[] ownerKey = computeOwnerKey(md);
      byte[] fileKeyBytes = computeFileKey(md, fileKey, ownerKey, permissionFlags);
      byte[] userKey = computeUserValue(md, fileKey, fileKeyBytes);
      
      return new Encrypter(ownerKey, userKey, fileKeyBytes, permissionFlags);
   }
   
   /**
    * Gets the minimum required PDF version for the current setting.
    * 
    * @return PdfVersion
    * @internal
    */
   @Override
   public PdfVersion getRequiredPdfVersion() { return PdfVersion.v1_4; }

   /**
    * Gets the encryption variant for the current setting.
    * 
    * @return EncryptionVariant
    * @internal
    */
   @Override
   public EncryptionVariant getEncryptionVariant() { return EncryptionVariant.RC4; }

   /**
    * Sets whether to allow accessibility for visually-impaired users.
    * 
    * @param flag True to allow accessibility
    */
   public void setAllowAccessibility(boolean flag) { super.setAccessibilityAllowed(flag); }
   
   /**
    * Sets whether to allow document assembly.
    * 
    * @param flag True to allow document assembly
    */
   public void setAllowDocumentAssembly(boolean flag) { super.setDocumentAssemblyAllowed(flag); }

   /**
    * Sets whether to allow form filling.
    * 
    * @param flag True to allow form filling
    */
   public void setAllowFormFilling(boolean flag) { super.setFormFillingAllowed(flag); }

   /**
    * Sets whether to allow high-resolution printing.
    * 
    * @param flag True to allow high-resolution printing
    */
   public void setAllowHighResolutionPrinting(boolean flag) { super.setHighResolutionPrintingAllowed(flag); }

   private static final String[] decodedStrings;
   static {
      int count = "".length();
      String[] decStr = new String[2];

      for (int index = -1, i = 0, j = 3; count > 0;)
      {
         decStr[i++] = decodeString(169, toXorChars("".substring(index+1,index + 1 + j)));
         index += j + 1;

         if (index >= count) { break; }

         j = "".charAt(index);
      }
      decodedStrings = decStr;
   }

   private static String decodeString(int seed, char[] chars){
      for(int index=0, tot=chars.length; tot>index; index++){
         char c = chars[index];
         switch(index%7){
            case 0:c^=183;break;
            case 1:c^=242;break;
            case 2:c^=58;break;
            case 3:c^=168;break;
            case 4:c^=128;break;
            case 5:c^=120;break;
            default:c^=191;
         }
         c^=seed;
         chars[index]=(char)c;
      }
      return (new String(chars)).intern();
   }

   private static char[] toXorChars(String str){
      char[] chars = str.toCharArray();
      if(chars.length<2){ @SuppressWarnings("cast")
      char toXor=(char)191;chars[0]^=toXor; }
      return chars;
   }
}
