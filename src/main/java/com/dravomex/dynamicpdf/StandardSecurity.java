package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionVariant;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Represents standard encryption for PDF Documents.
 * This is the core definition object for security within a document.  It is intended 
 * to be used with standard encryption and decryption with 40 bit keys.
 */
public class StandardSecurity extends Security {
	private static final String[] strings;
	static {
		// Decodes the class's string table
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char chunk = ' ';
		while (length > 0) {
			int start = end + 1;
			String value = decodeString(65, toCharArray("".substring(start, start + chunk)));
			int next = index + 1;
			decoded[index] = value;
			end = chunk + start;
			if (end >= length)
				break;
			chunk = "".charAt(end);
			index = next;
		}
		strings = decoded;
	}

	// RC4 cipher used for the owner and user entries
	private static Rc4Cipher rc4Cipher = new Rc4Cipher();

	
	/**
	 * Creates a new instance of the security object with no password.
	 */
	public StandardSecurity() {
	}

	/**
	 * Creates a new instance of the security object with the specified owner
	 * password.
	 * 
	 * @param ownerPassword The owner password of the document.
	 *                      Using this overload implicitly sets the user password the same as the owner password.
	 */
	public StandardSecurity(String ownerPassword) {
		super(ownerPassword);
	}

	/**
	 * Creates a new instance of the security object with the owner and user
	 * password specified.
	 * 
	 * @param ownerPassword The owner password of the document.
	 * @param userPassword The user password of the document.
	 */
	public StandardSecurity(String ownerPassword, String userPassword) {
		super(ownerPassword, userPassword);
	}
	

	private byte[] computeOwnerEntry(MessageDigest md5) {
		byte[] t = new byte[5];
		byte[] k = binPassword(super.getOwnerPassword());
		md5.update(k);
		byte[] key = md5.digest();
		System.arraycopy(key, 0, t, 0, 5);
		k = binPassword(super.getUserPassword());
		rc4Cipher.crypt(k, t);
		return k;
	}

	private byte[] computeEncryptionKey(MessageDigest md5, byte[] id,
			byte[] owner, int p) {
		byte[] key = new byte[5];
		byte[] hash = new byte[84];
		System.arraycopy(binPassword(getUserPassword()), 0, hash, 0, 32);
		int mode=Enums.getMode();
		System.arraycopy(owner, 0, hash, 32, 32);

		byte[] lp = new byte[4];
		for (int i = (3), j = (24); i >= 0; --i, j -= 8) {
			lp[i] = (byte) ((p >> j) & 255);
			if(mode==0){
				  break;
			  }
		}
		System.arraycopy(lp, 0, hash, 64, 4);
		System.arraycopy(id, 0, hash, 68, 16);

		md5.update(hash);
		hash = md5.digest();
		System.arraycopy(hash, 0, key, 0, 5);
		return key;
	}

	private byte[] computeUserEntry(byte[] key) {
		byte[] u = new byte[32];
		byte[] filler = getFiller();
		System.arraycopy(filler, 0, u, 0, filler.length);
		rc4Cipher.crypt(u, key);
		return u;
	}

	private static GeneratorException rethrow(GeneratorException e) {
		return e;
	}

	private static String decodeString(int head, char[] chars) {
		int mask;
		int gen=(chars).length;
		for (int i = (0); gen > i; ++i) {
			switch (i % 7) {
				default:
					mask = 229;
					break;
				case 5:
					mask = 209;
					break;
				case 6:
					mask = 229;
					break;
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 160;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 32;
					break;
				
			}

			chars[i] = ((char) (head ^ mask ^ chars[i]));
		}

		return (new String((chars)).intern());

	}

	private static char[] toCharArray(String stringValue) {
		char[] ch = (stringValue).toCharArray();
		if (ch.length == 1)
			ch[0] ^= (char) 0xe5;
		return ch;
	}

	private int computePermissions() {

		int p = -4;
		try
        {
            if (!this.getAllowPrint())
                p = -8;
            if (!this.getAllowEdit())
                p -= 8;
            if (!this.getAllowCopy())
                p -= 16;
            if (!this.getAllowUpdateAnnotsAndFields())
                p -= 32;
        }
        catch (GeneratorException g) { throw rethrow(g); }
		return p;
	}

	
	/**
	 * Required method draws the security dictionary
	 * 
	 * @param pdf The pdf document writer object
	 * @param encrypter The encrypter object
	 */
	@Override
	public void draw(DocumentWriter pdf, Encrypter encrypter) {
		pdf.writeDictionaryOpen();
		pdf.writeName(text_Filter);
		pdf.writeName(text_Standard);
		pdf.writeName((byte) 82);
		pdf.writeNumber(2);
		pdf.writeName((byte) 86);
		pdf.writeNumber1();
		pdf.writeName(text_Length);
		pdf.writeNumber(40);
		encrypter.draw(pdf);
		pdf.writeDictionaryClose();
	}

	/**
	 * Gets the encrypter object
	 * 
	 * @param fileID As file ID 
	 * @return An Encrypter object
	 */
	@Override
	public Encrypter getEncrypter(byte[] fileID) {
		int p = computePermissions();

		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsace) {
			throw new GeneratorException(strings[0] + nsace);
		}

		// Compute owner entry for the document
		byte[] owner = computeOwnerEntry(md5);

		// Compute encryption key for document
		byte[] key = computeEncryptionKey(md5, fileID, owner, p);

		// Compute user entry for the document
		byte[] u = computeUserEntry(key);

		return new Encrypter(owner, u, key, p);
	}

	
	
	/**
	 * Gets the PDF version value
	 * 
	 * @return The minimum PDF version required for the security implementation
	 */
	@Override
	public PdfVersion getPdfVersion() {
		return PdfVersion.v1_4;
	}

	/**
	 * Gets the encryption type for the security implementation
	 * 
	 * @return The encryption type for the security implementation
	 */
	@Override
	public EncryptionVariant getEncryptionVariant() {
		return EncryptionVariant.RC4;
	}
}
