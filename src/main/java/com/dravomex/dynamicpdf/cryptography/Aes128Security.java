/*
 * Builds the PDF standard security handler data for 128-bit AES: it turns the allow settings into
 * a permissions integer, derives the owner and user entries and the 16-byte file key with MD5 and
 * RC4 rounds, and writes the encryption dictionary. getEncrypter runs the derivations in a fixed
 * order and hands the results to an AesEncrypter, while draw writes the dictionary that describes
 * them. The documentComponents choice feeds both paths: it changes the hashed key input, the crypt
 * filter entries and the base class flags set by setDocumentComponents. One MessageDigest is
 * passed through the derivation methods, so each relies on the digest state the previous one left.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.AesEncrypter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Aes128Security extends Security {
	/**
	 * Defaults to ALL, so without a call to setDocumentComponents the key is hashed without the
	 * four 0xFF bytes, and streams and strings both use the crypt filter named StdCF.
	 */
	private EncryptDocumentComponents documentComponents =
		EncryptDocumentComponents.ALL;
	/**
	 * A single Rc4Cipher is static, so every instance and every derivation round shares it.
	 */
	private static Rc4Cipher cipher = new Rc4Cipher();
	private static final String[] decodedStrings;

	// Decodes the packed string table: a three-char first entry, then
	// entries each prefixed by their length.
	static
	{
		decodedStrings = new String[2];
		for(int i = 0, j = 0, k = 3; "".length() > 0; j++)
		{
			decodedStrings[j] = decode(63, unmask("".substring(i, i + k)));
			i += k;
			if (i >= "".length())
			{
				break;
			}
			k = "".charAt(i);
			i++;
		}
	}
	
	private static byte[] cryptFilterName = new byte[] { (byte)0x43, 
		(byte)0x46, };
	/**
	 * Despite the empty prefix, each of these arrays holds the name it spells; for example,
	 * emptyCryptFilterName is StdCF and emptyOwnerEntry is AESV2. draw writes them as dictionary
	 * names.
	 */
	private static byte[] emptyCryptFilterName = new byte[] { 'S', 't', 'd', 'C', 'F' };
	private static byte[] emptyOwnerEntry = new byte[] { 'A', 'E', 'S', 'V', '2' };
	private static byte[] emptyOwnerNameEntry = new byte[] { 'S', 't', 'm', 'F' };
	
	private static byte[] emptyStreamFilterName = new byte[] { 'A', 'u', 't', 'h', 'E', 'v', 'e', 'n', 't' };
	private static byte[] emptyStringFilterName = new byte[] { 'D', 'o', 'c', 'O', 'p', 'e', 'n' };
	private static byte[] emptyStringName = new byte[] { 'I', 'd', 'e', 'n', 't', 'i', 't', 'y' };;
	private static byte[] emptyUserEntry = new byte[] { 'C', 'F', 'M' };
	private static byte[] emptyUserNameEntry = new byte[] { 'S', 't', 'r', 'F' };
	private static byte[] onlyAttachmentsFilterName = new byte[] { 'E', 'F', 'O', 'p', 'e', 'n' };

    private static byte[] metadataEncryptedName = new byte[] { 'E', 'n', 'c', 'r', 'y', 'p', 't', 'M', 'e', 't', 'a', 'd', 'a', 't', 'a' };
    private static byte[] embeddedFilesFilterName =
            new byte[] { (byte)0x45, (byte)0x46, (byte)0x46};
    
	public Aes128Security(){}

	public Aes128Security(String userPassword, String ownerPassword)
	{
		super(ownerPassword, userPassword);
	}

	public Aes128Security(String userPassword)
	{
		super(userPassword);
	}	

	/**
	 * Lays out i lowest byte first: b[3] gets bits 24-31 and b[0] gets bits 0-7, so -4
	 * (0xFFFFFFFC) becomes FC FF FF FF.
	 */
	private byte[] intToBytes(int i)
	{
		byte[] b = new byte[4];
		int k = 24;
		Resource[] resources = EncryptDocumentComponents.getResources();
		for(int j = 3; j >= 0; )
		{
			b[j] = (byte)(0xFF & i >> k);
			j--;
			k -= 8;
			if (resources == null)
			{
				break;
			}
		}
		return b;
	}
	
	/**
	 * Hashes the owner password bytes with MD5, rehashes the 16-byte result 50 times, and uses it
	 * as an RC4 key on the user password bytes, then runs 19 more passes with the key XORed by 1
	 * through 19. The crypt calls return nothing that is used, so the result is opb as they leave
	 * it; computeEncryptionKey later reads 32 bytes from it.
	 */
	private byte[] computeOwnerEntry(MessageDigest md5)
	{
		byte[] b = new byte[16];
		byte[] up = binPassword(getOwnerPassword());
		Resource[] resources = EncryptDocumentComponents.getResources();
		md5.update(up);
		byte[] key = md5.digest();
		for(int i = 0; i < 50; i++)
		{
			// digest(byte[]) updates and then finishes and resets, so each pass hashes only the
			// previous 16-byte digest.
			key = md5.digest(key);
			if (resources == null)
			{
				break;
			}
		}
		System.arraycopy(key, 0, b, 0, b.length);
		byte[] opb = binPassword(getUserPassword());
		cipher.crypt(opb, b);
		for(int i = 1; i < 20; i++)
		{
			byte[] nk = xorBytes(b, (byte)i);
			cipher.crypt(opb, nk);
			if (resources == null)
			{
				break;
			}
		}
		return opb;
	}
	
	/**
	 * Builds a 32-byte entry: MD5 over the filler followed by the file ID, encrypted with RC4
	 * under key and then under key XORed with 1 through 19. fileIdRaw may hold at most 16 bytes
	 * and the filler at most 32, or the copies into the 48-byte buffer throw; a shorter ID leaves
	 * zero bytes at the end.
	 */
	private byte[] computeUserEntry(MessageDigest md5, byte[] fileIdRaw,
		byte[] key)
	{
		byte[] result = new byte[32];
		byte[] digestData = new byte[48];
		System.arraycopy(getFiller(), 0, digestData, 0, getFiller().length);
		System.arraycopy(fileIdRaw, 0, digestData, 0x20, fileIdRaw.length);
		Resource[] resources = EncryptDocumentComponents.getResources();

		// Resets the digest before hashing the padded data
		md5.digest();
		byte[] output = md5.digest(digestData);

		cipher.crypt(output, key);
		for(int i = 1; i < 20; i++)
		{
			byte[] encryptionKey = xorBytes(key, (byte)i);
			cipher.crypt(output, encryptionKey);
			if (resources == null)
			{
				break;
			}
		}
		// Only the first 16 digest bytes carry the check value; the second half repeats the start
		// of the filler, keeping the entry at 32 bytes.
		System.arraycopy(output, 0, result, 0, 16);
		System.arraycopy(getFiller(), 0, result, 16, 16);
		return result;
	}
	
	/**
	 * Derives the 16-byte file key from MD5 over the user password bytes (offset 0), the entry
	 * from computeOwnerEntry (32), the permissions in low-byte-first order (64) and the document
	 * ID (68), followed by 50 rehashes. The password bytes and the entry must each hold at least
	 * 32 bytes and docIDBytes at least 16, or the copies throw.
	 */
	private byte[] computeEncryptionKey(MessageDigest md5, byte[] docIDBytes,
		byte[] userPasswordEntry, int permissionsFlag)
	{
		Resource[] resources = EncryptDocumentComponents.getResources();
		byte[] key = new byte[16];
		byte[] hashData;
		byte[] userBytes;
		boolean encryptMetadata;

		if (getDocumentComponents() 
			== EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			// ALLEXCEPTMETADATA reserves four more bytes for the 0xFF marker, so for the same
			// passwords and ID its key differs from the ALL and ONLYFILEATTACHMENTS keys.
			hashData = new byte[84 + 4];
			if (resources == null)
			{
				hashData = new byte[84];
			}
			encryptMetadata = false;
		}
		else
		{
			hashData = new byte[84];
			encryptMetadata = true;
		}

		userBytes = binPassword(getUserPassword());

		System.arraycopy(userBytes, 0,         hashData, 0, 32);
		System.arraycopy(userPasswordEntry, 0, hashData, 32, 32);
		// Example: permissions of -4 put FC FF FF FF at offsets 64 to 67.
		System.arraycopy(intToBytes(permissionsFlag), 0, hashData, 64, 4);
		System.arraycopy(docIDBytes, 0,        hashData, 68, 16);
		
		// Unencrypted metadata adds four 0xFF bytes to the hashed data
		if (!encryptMetadata)
		{
			hashData[84] = (byte) 0xFF;
			hashData[85] = (byte) 0xFF;
			hashData[86] = (byte) 0xFF;
			hashData[87] = (byte) 0xFF;
		}
		md5.update(hashData);

		byte[] output = md5.digest();

		// Rehashing the full digest keeps the key at 16 bytes, the 128 bits that draw writes as
		// Length.
		for(int i = 0; i < 50; i++)
		{
			output = md5.digest(output);			
			if (resources == null)
			{
				break;
			}
		}

		System.arraycopy(output, 0, key, 0, 16);

		return key;
	}
	
	/**
	 * Returns a copy of input with its bytes XORed by xor. input stays unchanged, so each round
	 * can start from the same base key; a key byte 0x10 becomes 0x13 in round 3.
	 */
	private byte[] xorBytes(byte[] input, byte xor)
	{
		byte[] result = new byte[input.length];
		System.arraycopy(input, 0,  result, 0, input.length);
		Resource[] resources = EncryptDocumentComponents.getResources();
		for(int i = 0; i < input.length; i++)
		{
			result[i] = (byte) ((int)result[i] ^ xor);
			if (resources == null)
			{
				break;
			}
		}
		return result;
	}

	/**
	 * XORs each char with key and with a mask chosen by position, cycling through seven values,
	 * then interns the text.
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 188;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 67;
					break;
				case 4:
					mask = 135;
					break;
				case 5:
					mask = 147;
					break;
				default:
					mask = 43;
					break;
			}
			chars[i] = (char)(mask ^ key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-char string is changed, by XOR with 0x2b; longer input comes back as its chars.
	 */
	private static char[] unmask(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x2b;
		}
		return chars;
	}

	// Builds the permission flags from the allow settings
	private int computePermissions()
	{
		// -4 clears only the two lowest bits, and -8 also clears the print bit 4. Each denied
		// right then clears one more bit: denying print and copy gives -8 & ~0x10 = -24
		// (0xFFFFFFE8).
		int permissions = -4;
		if (!getAllowPrint())
		{
			permissions = -8;
		}
		if (!getAllowEdit())
		{
			permissions &= ~8;
		}
		if (!getAllowCopy())
		{
			permissions &= ~0x10;
		}
		if (!getAllowUpdateAnnotsAndFields())
		{
			permissions &= ~0x20;
		}
		if (!getAllowFormFilling())
		{
			permissions &= ~0x100;
		}
		if (!getAllowAccessibility())
		{
			permissions &= ~0x200;
		}
		if (!getAllowDocumentAssembly())
		{
			permissions &= ~0x400;
		}
		if (!getAllowHighResolutionPrinting())
		{
			permissions &= ~0x800;
		}
		return permissions;
	}

	/**
	 * Writes the encryption dictionary in one pass, closing the nested dictionaries in the reverse
	 * of their opening order. The StdCF crypt filter gets Length 16, CFM AESV2 and an
	 * authentication event: EFOpen when only file attachments are encrypted, otherwise DocOpen.
	 */
	@Override
	public void draw(DocumentWriter writer, Encrypter enc)
	{
		Resource[] resources = EncryptDocumentComponents.getResources();
		writer.writeDictionaryOpen();
			writer.writeName(text_Filter);
			writer.writeName(text_Standard);
			writer.writeName(cryptFilterName);
			
			writer.writeDictionaryOpen();
				writer.writeName(emptyCryptFilterName);
				writer.writeDictionaryOpen();
					writer.writeName(text_Length);
					writer.writeNumber(16);
                    writer.writeName(emptyStreamFilterName);
					if (getDocumentComponents() == 
						EncryptDocumentComponents.ONLYFILEATTACHMENTS)
					{
						writer.writeName(onlyAttachmentsFilterName);
						if (resources == null)
						{
							writer.writeName(emptyStringFilterName);
						}
					}
					else
					{
						writer.writeName(emptyStringFilterName);
					}
				
					writer.writeName(emptyUserEntry);
					writer.writeName(emptyOwnerEntry);
				writer.writeDictionaryClose();
			writer.writeDictionaryClose();
			// The two single-byte names each get the value 4, followed by a key Length of 128
			// bits.
			writer.writeName((byte)0x52);
			writer.writeNumber(4);
			writer.writeName((byte)0x56);
			writer.writeNumber(4);
			writer.writeName(text_Length);
			writer.writeNumber(128);

			if(getDocumentComponents() == 
				EncryptDocumentComponents.ALLEXCEPTMETADATA)
			{
                // Written only for ALLEXCEPTMETADATA, matching the four 0xFF bytes that
                // computeEncryptionKey hashes in that case; the key derivation and the dictionary
                // must agree.
                writer.writeName(metadataEncryptedName);
				writer.writeBoolean(false);
			}

			if (getDocumentComponents() == 
				EncryptDocumentComponents.ONLYFILEATTACHMENTS)
			{
				// With attachments only, StmF and StrF become Identity, so ordinary streams and
				// strings stay unencrypted, and the name in embeddedFilesFilterName points at
				// StdCF.
				writer.writeName(embeddedFilesFilterName);
				writer.writeName(emptyCryptFilterName);
				writer.writeName(emptyOwnerNameEntry);
				writer.writeName(emptyStringName); 
				writer.writeName(emptyUserNameEntry);
				writer.writeName(emptyStringName);
				if (resources == null)
				{
					writer.writeName(emptyOwnerNameEntry);
					writer.writeName(emptyCryptFilterName);
					writer.writeName(emptyUserNameEntry);
					writer.writeName(emptyCryptFilterName);
				}
			}
			else
			{
				// Every other choice routes both streams and strings through StdCF.
				writer.writeName(emptyOwnerNameEntry);
				writer.writeName(emptyCryptFilterName);
				writer.writeName(emptyUserNameEntry);
				writer.writeName(emptyCryptFilterName);
			}
			// The encrypter writes its own entries before the outer dictionary closes.
			enc.draw(writer);
		writer.writeDictionaryClose();
		if (Resource.getCounter() == 0)
		{
			EncryptDocumentComponents.setResources(new Resource[3]);
		}
	}
	/**
	 * These getters and setters forward to the base class; computePermissions reads the rights
	 * through the getters.
	 */
	public boolean getAllowAccessibility()
	{
		return super.isAccessibilityAllowed();
	}
	
	public boolean getAllowDocumentAssembly()
	{
		return super.isDocumentAssemblyAllowed();
	}
	
	public  boolean getAllowFormFilling()
	{
		return super.isFormFillingAllowed();
	}
	
	public boolean getAllowHighResolutionPrinting()
	{
		return super.isHighResolutionPrintingAllowed();
	}

	public EncryptDocumentComponents getDocumentComponents()
	{
		return documentComponents;
	}

	/**
	 * Recomputes every value on each call from the current passwords, rights and
	 * documentComponents, so it should be called after all settings are made.
	 */
	@Override
	public Encrypter getEncrypter(byte[] docID)
	{
		MessageDigest md5;
		try
		{
			md5 = MessageDigest.getInstance("MD5");
		}
		catch(NoSuchAlgorithmException nsae)
		{
			// A missing MD5 provider becomes a GeneratorException that carries the original
			// exception text.
			throw new GeneratorException(new StringBuffer().append(decodedStrings
				[1]).append(nsae).toString());
		}

		// Order matters: the entry from computeOwnerEntry is hashed into the key, and the key then
		// encrypts the entry from computeUserEntry, all with the same md5 instance.
		int permission = computePermissions();
		byte[] userEntry = computeOwnerEntry(md5);
		byte[] key = computeEncryptionKey(md5, docID, userEntry, permission);
		byte[] ownerEntry = computeUserEntry(md5, docID, key);
		

		return new AesEncrypter(userEntry, ownerEntry, key, permission, 
			getDocumentComponents());
	}
	
	@Override
	public EncryptionVariant getEncryptionVariant()
	{
		return EncryptionVariant.AES;
	}
	
	public void setAllowAccessibility(boolean allow)
	{
		super.setAccessibilityAllowed(allow);
	}
	
	public void setAllowDocumentAssembly(boolean allow)
	{
		super.setDocumentAssemblyAllowed(allow);
	}
	
	public void setAllowFormFilling(boolean allow)
	{
		super.setFormFillingAllowed(allow);
	}
	
	public void setAllowHighResolutionPrinting(boolean allow)
	{
		super.setHighResolutionPrintingAllowed(allow);
	}
	/**
	 * Besides storing the choice, keeps the base class flags in step. ALL turns metadata on and
	 * attachments-only off, ALLEXCEPTMETADATA turns both off, and ONLYFILEATTACHMENTS turns both
	 * on. Matching is by identity against the three constants, so for null the value is stored but
	 * the flags keep their old state.
	 */
	public void setDocumentComponents(
		EncryptDocumentComponents documentcomponents)
	{
		this.documentComponents = documentcomponents;
		if(documentcomponents 
			== EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			super.setEncryptMetadata(false);
			super.setEncryptOnlyFileAttachments(false);
		}
		else if(documentcomponents 
			== EncryptDocumentComponents.ONLYFILEATTACHMENTS)
		{
			super.setEncryptOnlyFileAttachments(true);
			super.setEncryptMetadata(true);
		}
		else if(documentcomponents == EncryptDocumentComponents.ALL)
		{
			super.setEncryptMetadata(true);
			super.setEncryptOnlyFileAttachments(false);
		}
	}
}
