/*
 * Derives and checks the document key for an encrypted PDF whose security dictionary reports
 * revision 4, then turns it into per-object AES keys and decrypts AES-CBC data. The constructor
 * reads the dictionary entries and builds a key with repeated MD5 over the padded password, file
 * identifier, one stored string and the permission bits. It checks that key with RC4 rounds
 * against the other stored string, and on failure retries after recovering a key through
 * computePasswordKey. computeKey then salts the key per object and generation, and decryptBytes
 * uses the result. All instances share one static RC4 cipher and one static message table.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes128Handler extends EncryptionHandler
{
	byte[] key;
	private int keyLength;
	private boolean authorized;
	private boolean encryptMetadata = true;

	Aes128Handler(PdfDictionary dic, String password, PdfStringObject id)
		throws Exception
	{

		PdfNumber revision = null;
		PdfStringObject owner = null;
		PdfStringObject user = null;
		PdfNumber permissions = null;
		PdfNumber version = null;
		// When getFlags returns non-null, the switch below falls through so one entry fills every
		// later variable, and the loop stops after the first entry; every loop in a method here
		// that reads the flags likewise stops after one pass in that case.
		int[] flags = PdfDocument.getFlags();
		DictionaryEntry enumerator = dic.getEntries();
		
		while(enumerator!=null)
		{				
			switch(enumerator.getKey().getNumber())
			{
				case 211216860:

					version = (PdfNumber)enumerator.getValue();
					if(flags == null)
					{
						break;
					}
				case 18:

					revision = (PdfNumber)enumerator.getValue();
					if(flags == null)
					{
						break;
					}
				case 15:

					user = (PdfStringObject)enumerator.getValue();
					if(flags == null)
					{
						break;
					}
				case 21:

					owner = (PdfStringObject)enumerator.getValue();
					if(flags == null)
					{
						break;
					}
				case 16:
				
					permissions = (PdfNumber)enumerator.getValue();
					if(flags == null)
					{
						break;
					}
				// A missing entry leaves encryptMetadata at its default of true; a present one
				// must be a PdfBoolean or the cast throws.
				case 351860972:
			
					encryptMetadata = ((PdfBoolean)enumerator.getValue()).getValue();
					break;
				default:
				{
					break;
				}
			}
			enumerator = enumerator.getNext();
			if(flags != null)
			{
				break;
			}
		}		

		// A required entry absent from the dictionary leaves its variable null, so the
		// dereferences below throw NullPointerException; a revision other than 4 throws with the
		// first message.
		if(revision.getIntValue() != 4)
		{
			throw new MergerException(strings[0]);
		}
		
		// keyLength is in bytes, so a value of 128 gives 16.
		keyLength = version.getIntValue() / 8;
		
		MessageDigest digest = null;
		
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(strings[6] + ex);
		}
				
		// First attempt: the password is used as given, and the key is accepted when 16 bytes
		// derived from it, the padding and the id equal the start of the owner string.
		this.key = computeHash(digest, padPassword(password), id.getBytes(), user.getBytes(), permissions.getIntValue());

		//	Not the user password: it may be the owner's, from which O gives the user password.

		if(!bytesMatch(owner.getBytes(), deriveHashKey(digest, id.getBytes(), this.key)))
		{
			// The recovered 32-byte buffer replaces the padded password as the first 32 bytes
			// hashed by computeHash.
			byte[] key = computePasswordKey(digest, padPassword(password), user.getBytes());
			this.key = computeHash(digest, key, id.getBytes(), user.getBytes(), permissions.getIntValue());
		}

		//	Validate the password. 
			
		if(!bytesMatch(owner.getBytes(), deriveHashKey(digest, id.getBytes(), this.key)))
		{
			// Both attempts failed, so the password fits neither path.
			throw new MergerException(strings[2]);
		}
	}

	@Override
	SecurityInfo getSecurityInfo()
	{			
		return SecurityInfo.Aes128;
	}

	@Override
	public void setAuthenticated(boolean authorized)
	{
		this.authorized = authorized;
	}

	@Override
	public int decryptBytes(byte[] bData, int iStart, int iBytes, byte[] objKey)
	{
		int[] flags = PdfDocument.getFlags();

		//	Check for bogus input.

		if(bData==null || bData.length<=0 || objKey==null || objKey.length<=0 || iBytes<=0)
		{
			return iBytes;
		}
					
		// Example: iBytes 48 gives a 16-byte IV and 32 bytes of ciphertext; if PKCS5 unpadding
		// leaves 20 bytes, bData gets them at iStart, the next 28 bytes become zero, and 20 is
		// returned.
		if (iBytes>16)
		{
			byte[] encryptedContent = new byte[iBytes - 16];
			byte[] result = new byte[iBytes];
			byte[] iv = new byte[16];

			Cipher c;

			byte[] b;
			SecretKeySpec sk;
			IvParameterSpec ivparams;
			int iDecrypted = iBytes;

			//	Our initialization vector is the first 16 bytes of the passed-in array.

			System.arraycopy(bData, iStart, iv, 0, 16);

			try
			{
				c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				sk = new SecretKeySpec(objKey, "AES");
				ivparams = new IvParameterSpec(iv);					

				System.arraycopy(bData, iStart+16, encryptedContent, 0, iBytes-16);					

				c.init(Cipher.DECRYPT_MODE, sk, ivparams);
				b = c.doFinal(encryptedContent);

				//	Copy our decrypted bytes over the top of the incoming bytes, effectively
				//  decrypting them in place.
								
				System.arraycopy(b, 0, result, 0, b.length);
				System.arraycopy(result, 0, bData, iStart, iBytes);
				iDecrypted = b.length;
			}
			catch(Exception ex)
			{
				// On any failure nothing has been written back, and iDecrypted still holds iBytes.
				System.out.println(strings[3] + ex.getMessage());
			}
			if(flags == null)
			{
				return iDecrypted;
			}
		}

		//	Zero out the bytes in this stream and move on.

		byte[] b = new byte[iBytes];
		// Data of 16 bytes or fewer holds an IV at most, so it is blanked and its full length
		// reported.
		System.arraycopy(b, 0, bData, iStart, iBytes);
		return iBytes;
	}

	/**
	 * Returns the exception unchanged so callers can rethrow it with throw.
	 */
	private static Exception passThrough(Exception ex) {
        return ex;
    }

	/**
	 * key must be at most 32 bytes or the copy into fullKey throws; the result is always 32 bytes.
	 */
	private byte[] computePasswordKey(MessageDigest d, byte[] paddedPassword, byte[] key)
	{
		d.update(paddedPassword);

		int[] flags = PdfDocument.getFlags();

		byte[] hash = d.digest();

		for(int index=0; index<50; ++index)
		{			
			d.update(hash);

			hash = d.digest();

			if(flags != null)
			{
				break;
			}
		}

		// keyLength must not exceed the 16-byte MD5 output.
		byte[] shortHash = new byte[keyLength];

		System.arraycopy(hash, 0, shortHash, 0, keyLength);

		byte[] fullKey = new byte[32];

		System.arraycopy(key, 0, fullKey, 0, key.length);

		// Twenty RC4 rounds, with round keys being shortHash XOR 19, 18, down to 0.
		for(int index=19; index>=0; --index)
		{
			crypter.crypt(fullKey, xorWith(shortHash, (byte)index));
			if(flags != null)
			{
				break;
			}
		}

		return fullKey;
	}
				

	/**
	 * Returns a new array; the input is not modified.
	 */
	private byte[] xorWith(byte[] bytes, byte xor)
	{
	    byte[] result = new byte[bytes.length];

		int[] flags = PdfDocument.getFlags();

		System.arraycopy(bytes, 0, result, 0, bytes.length);

		for(int index=0; index<bytes.length; ++index)
		{
			result[index] = (byte)(result[index] ^ xor);

			if(flags != null)
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Compares only the first 16 bytes; an array shorter than that raises
	 * ArrayIndexOutOfBoundsException, which the catch below does not handle.
	 */
	private boolean bytesMatch(byte[] source, byte[] destination)
		throws Exception
	{
		int[] flags = PdfDocument.getFlags();

		for(int index=0; index<16; ++index)
		{
			try
			{
				if(source[index] != destination[index])
				{
					return false;
				}
			}
			catch(MergerException ex)
			{
				throw passThrough(ex);
			}

			if(flags != null)
			{
				break;
			}
		}

		return true;
	}

	/**
	 * getPaddingBytes must return at most 32 bytes; the result is 16 hashed bytes followed by the
	 * first 16 padding bytes, and bytesMatch reads only the first half.
	 */
	private byte[] deriveHashKey(MessageDigest d, byte[] id, byte[] ownerDecryptionKey)
	{		
		byte[] hashKey = new byte[32];

		byte[] toBeHashed = new byte[32 + id.length];
		byte[] padding = getPaddingBytes();

		System.arraycopy(padding, 0, toBeHashed, 0, padding.length);
		System.arraycopy(id, 0, toBeHashed, 32, id.length);

		int[] flags = PdfDocument.getFlags();

		d.update(toBeHashed);

		byte[] hash = d.digest();

		crypter.crypt(hash, ownerDecryptionKey);

		int maxLength = 20;

		// Together with the round above this makes 20 RC4 rounds, the later ones keyed by the key
		// XOR 1 to 19.
		for(int callCount=1; callCount<maxLength; ++callCount)
		{
			crypter.crypt(hash, xorWith(ownerDecryptionKey, (byte)callCount));

			if(flags != null)
			{
				break;
			}
		}

		System.arraycopy(hash, 0, hashKey, 0, 16);
		System.arraycopy(padding, 0, hashKey, 16, 16);	

		return hashKey;
	}

	/**
	 * Hashes padAndKey (32 bytes), key (32 bytes), permissions (4 bytes) and id, plus four 0xFF
	 * bytes when metadata is not encrypted; both arrays need at least 32 bytes.
	 */
	private byte[] computeHash(MessageDigest d, byte[] padAndKey,
							   byte[] id, byte[] key, int permissions)
		throws Exception
	{
		// Key size is keyLength + 5 capped at 16: keyLength 5 gives 10, keyLength 16 gives 16.
		int start = (keyLength + 5 > 16) ? 16 : keyLength + 5;  

		int[] flags = PdfDocument.getFlags();

		byte[] hash = new byte[start];

		byte[] toBeHashed;
		
		if(!encryptMetadata)
		{
			toBeHashed = new byte[72 + id.length];
			if(flags != null)
			{
				toBeHashed = new byte[68 + id.length];
			}
		}
		else
		{
			toBeHashed = new byte[68 + id.length];
		}
		
		System.arraycopy(padAndKey, 0, toBeHashed, 0, 32);

		System.arraycopy(key, 0, toBeHashed, 32, 32);

		byte[] permissionBytes = new byte[4];

		// Bytes are stored low-order first: permissions -4 gives FC FF FF FF.
		for(int index=3; index>=0; --index)
		{
			permissionBytes[index] = (byte)((permissions>>(index * 8))&0xFF);			

			if(flags != null)
			{
				break;
			}
		}

		try
		{
			System.arraycopy(permissionBytes, 0, toBeHashed, 64, 4);
			System.arraycopy(id, 0, toBeHashed, 68, id.length);

			if(!encryptMetadata)
			{
				System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF},
								 0,
								 toBeHashed,
								 68 + id.length,
								 4);
			}
		}
		catch(MergerException ex)
		{
			throw passThrough(ex);
		}
		
		d.update(toBeHashed);

		byte[] hashed = d.digest();			

		int maxLength = 50;

		// The digest is rehashed 50 more times before truncation to start bytes.
		for(int index=0; index<maxLength; ++index)
		{
			d.update(hashed);

			hashed = d.digest();

			if(flags != null)
			{
				break;
			}
		}

		System.arraycopy(hashed, 0, hash, 0, start);

		return hash;
	}	

	/**
	 * When isLegacy is true the document key is returned as is; otherwise it is salted per object.
	 */
	@Override
	public byte[] computeKey(int iObjectNumber, int iGeneration)
	{
		int[] flags = PdfDocument.getFlags();

		if(isLegacy())
		{
			return key;
		}

		MessageDigest d = null;

		try
		{
			d = MessageDigest.getInstance("MD5");
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(strings[6] + ex);
		}	
		
		// Example: keyLength 16 gives 25 bytes to hash: 16 key bytes, 3 object-number bytes, 2
		// generation bytes and four salt characters, truncated to 16 after MD5.
		int length = keyLength + 9;
		byte[] toHash = new byte[length];

		System.arraycopy(key, 0, toHash, 0, key.length);

		byte[] objectNumberArray = new byte[4];

		for(int index=3; index>=0; --index)
		{
			objectNumberArray[index] = (byte)((iObjectNumber>>(index * 8))&0xFF);			

			if(flags != null)
			{
				break;
			}
		}
		
		// Only the low three bytes of the object number are used, low-order first, so object 7
		// contributes 07 00 00.
		System.arraycopy(objectNumberArray, 0, toHash, keyLength, 3);

		
		byte[] generationArray = new byte[4];

		for(int index=3; index>=0; --index)
		{
			generationArray[index] = (byte)((iGeneration>>(index * 8))&0xFF);			

			if(flags != null)
			{
				break;
			}
		}
		
		// Only the low two bytes of the generation are used.
		System.arraycopy(generationArray, 0, toHash, keyLength + 3, 2);		

		System.arraycopy(new byte[]{'s', 'A', 'l', 'T'}, 0, toHash, keyLength + 5, 4);
		
		d.update(toHash);

		byte[] objectKey = d.digest();

		byte[] shortObjKey;
		
		shortObjKey = new byte[length > 16 ? 16 : length];

		System.arraycopy(objectKey, 0, shortObjKey, 0, shortObjKey.length);

		return shortObjKey;			
	}

	@Override
	public boolean isLegacy()
	{
		return authorized;
	}

	@Override
	public boolean getEncryptMetadata()
	{
		return encryptMetadata;
	}

    /**
     * XORs each char with a constant picked by its position modulo 7 and then with i, writing back
     * into ac, and returns the interned string.
     */
    private static String decodeString9(int i, char ac[])
    {
        int j = ac.length;
        int k = 0;
        do
        {
            if(j <= k)
            {
                break;
            }
            char c = ac[k];
            switch(k % 7)
            {
            case 0:
                c ^= 0x32;
                break;

            case 1:
                c ^= 0x24;
                break;

            case 2:
                c ^= 0xb5;
                break;

            case 3:
                c ^= 0x83;
                break;

            case 4:
                c ^= 0x1a;
                break;

            case 5:
                c ^= 0xda;
                break;

            default:
                c ^= 0x79;
                break;
            }
            ac[k] = (char)(c ^ i);
            k++;
        } while(true);
        return (new String(ac)).intern();
    }

    /**
     * Only a one-character input is altered before being returned.
     */
    private static char[] decodeChars2(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
        {
            ac[0] ^= 0x79;
        }
        return ac;
    }
	
	/**
	 * Message table: index 0 is used for a wrong revision, 2 for a rejected password, 3 for
	 * decryption errors and 6 for a missing MD5 provider.
	 */
	private static String strings[];
	/**
	 * One cipher instance shared by all handlers and every key-derivation call.
	 */
	private static Rc4Cipher crypter;
	
	//	Decodes the table of encoded strings.

	static
	{
		int index = -1;
		String[] decoded = new String[7];
		int count = 0;
		int length = "".length();
		char chunkLength = '0';
		int position = -1;
		int next = count;
		// Each chunk's length comes from the character just after the previous chunk; decoded text
		// fills consecutive slots of the seven-entry table, and the second loop continues from the
		// slot where the first stopped.
		while (length > 0)
		{
			int start = position + 1;
			String s = decodeString9(228, decodeChars2("".substring(start, start + chunkLength)));
			next = count + 1;
			decoded[count] = s;
			position = chunkLength + start;
			if(position >= length)
			{
				break;
			}
			chunkLength = "".charAt(position);
			count = next;
		}
		int secondLength = "".length();
		char secondChunkLength = '\u0014';
		while (secondLength > 0)
		{
			index++;
			String s = decodeString9(84, decodeChars2("".substring(index, index + secondChunkLength)));
			int following = next + 1;
			decoded[next] = s;
			index += secondChunkLength;
			if(index >= secondLength)
			{
				break;
			}
			secondChunkLength = "".charAt(index);
			next = following;
		}
		strings = decoded;
		crypter = new Rc4Cipher();
	}

}
