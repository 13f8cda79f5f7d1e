package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes256SecurityHandler extends EncryptionHandler {
	
	byte[] key;
	private boolean encryptMetadata = true;
	private boolean authenticated = false;
	
	Aes256SecurityHandler( PdfDictionary encryption, String password )
			throws Exception {
		
		int[] _f = PdfDocument.getFlags();
		
		PdfNumber revision = null;
		PdfStringObject ownerValue = null;
		PdfStringObject userValue = null;
		PdfStringObject ownerKey = null;
		PdfStringObject userKey = null;
		
		DictionaryEntry en = encryption.getEntries();
		while ( en != null )
		{
			switch ( en.getKey().getNumber() )
			{
			case 15:
				ownerValue = (PdfStringObject)en.getValue();
				break;
			case 16:
			{
				// the value is only type-checked
				PdfNumber number = (PdfNumber)en.getValue();
				break;
			}
			case 18:
				revision = (PdfNumber)en.getValue();
				break;
			case 21:
				userValue = (PdfStringObject)en.getValue();
				break;
			case 965:
				ownerKey = (PdfStringObject)en.getValue();
				break;
			case 1349:
				userKey = (PdfStringObject)en.getValue();
				break;
			case 211216860:
			{
				// the value is only type-checked
				PdfNumber number = (PdfNumber)en.getValue();
				break;
			}
			case 351860972:
				encryptMetadata = ((PdfBoolean) en.getValue()).getValue();
				break;
			}
			en = en.getNext();

			if ( _f != null ) break;
		}
		
		int version = revision.getIntValue();

		if ( version == 5 || version == 6 )
		{
			MessageDigest md256;
			try
			{
				md256 = MessageDigest.getInstance( "SHA-256" );
			}
			catch ( NoSuchAlgorithmException e1 )
			{
				throw new GeneratorException( decodedStrings[6] + e1 );
			}
			if ( version == 5 )
			{
				try
				{
					if ( bytesEqual(
							computeSimpleHash(	md256, 
												decodeChars(password), 
												userValue.getRawBytes(), 
												ownerValue.getRawBytes(), 
												false ), 
												userValue.getRawBytes() ) )
					{
						byte[] tmpKey = new byte[32];
						byte[] pwBytes = decodeChars(password);
						byte[] input = new byte[pwBytes.length + 8];
						System.arraycopy( pwBytes, 0, input, 0, pwBytes.length);
						System.arraycopy( userValue.getRawBytes(), 40, input, pwBytes.length, 8);
						md256.update( input );

						byte[] digest = md256.digest();

						System.arraycopy( digest, 0, tmpKey, 0, 32 );

						key = aesDecrypt( userKey.getRawBytes(), tmpKey );
						
					}
					else if ( bytesEqual(
							computeSimpleHash(	md256, 
												decodeChars(password), 
												userValue.getRawBytes(), 
												ownerValue.getRawBytes(), 
												true ), 
												ownerValue.getRawBytes() ) )
					{
						// the owner password: its key is salted with O's key salt and all of U
						byte[] pwBytes = decodeChars(password);
						byte[] input = new byte[pwBytes.length + 56];
						System.arraycopy( pwBytes, 0, input, 0, pwBytes.length);
						System.arraycopy( ownerValue.getRawBytes(), 40, input, pwBytes.length, 8);
						System.arraycopy( userValue.getRawBytes(), 0, input, pwBytes.length + 8, 48);
						key = aesDecrypt( ownerKey.getRawBytes(), md256.digest( input ) );
					}
					else throw new MergerException( decodedStrings[3] );
				}
				catch ( NoSuchAlgorithmException e )
				{
					throw wrap( e );
				}
			}
			if ( version == 6 )
			{
				byte[] pwBytes = decodeChars(password);

				byte[] input = buildHashInput(pwBytes, userValue.getRawBytes(), ownerValue.getRawBytes() );

				MessageDigest md384;
				try
				{
					md384 = MessageDigest.getInstance( "SHA-384" );
				}
				catch ( NoSuchAlgorithmException e1 )
				{
					throw new GeneratorException( decodedStrings[10] + e1 );
				}

				MessageDigest md512;
				try
				{
					md512 = MessageDigest.getInstance( "SHA-512" );
				}
				catch ( NoSuchAlgorithmException e1 )
				{
					throw new GeneratorException( decodedStrings[7] + e1 );
				}
				
				try 
				{

					byte[] computedHash = computeHashR6(md256, md384, md512, pwBytes, input, userValue.getRawBytes());
					// the user password first: its hash is salted with U's validation salt, its key with U's key salt
					byte[] userSalt = new byte[pwBytes.length + 8];
					System.arraycopy(pwBytes, 0, userSalt, 0, pwBytes.length);
					System.arraycopy(userValue.getRawBytes(), 32, userSalt, pwBytes.length, 8);
					if ( bytesEqual( computeHashR6(md256, md384, md512, pwBytes, userSalt, new byte[0]), userValue.getRawBytes() ) )
					{
						System.arraycopy(userValue.getRawBytes(), 40, userSalt, pwBytes.length, 8);
						key = aesDecrypt( userKey.getRawBytes(), computeHashR6(md256, md384, md512, pwBytes, userSalt, new byte[0]) );
					}
					else if ( bytesEqual(
							computedHash, 
							ownerValue.getRawBytes() ) )
					{
						byte[] tmpKey;
						tmpKey = new byte[pwBytes.length + 48 + 8];
						System.arraycopy(pwBytes, 0, tmpKey, 0, pwBytes.length);
						System.arraycopy(ownerValue.getRawBytes(), 40, tmpKey, pwBytes.length, 8);
						System.arraycopy(userValue.getRawBytes(), 0, tmpKey, pwBytes.length + 8, 48);
						computedHash = computeHashR6(md256, md384, md512, pwBytes, tmpKey, userValue.getRawBytes());
						key = aesDecrypt( ownerKey.getRawBytes(), computedHash );
					}
					else throw new MergerException( decodedStrings[3] );
				}
				catch (NoSuchAlgorithmException e) {
					throw wrap( e );
				}
			}
		}
		else throw new MergerException( decodedStrings[2] );
		
	}

	private static int toUnsigned( byte b )
	{
		int i = b;
		if ( i < 0 )
			i += 256;
		return i;
	}
	
	private byte[] computeHashR6(MessageDigest md256, MessageDigest md384, MessageDigest md512, byte[] pwBytes, byte[] input, byte[] userBytes )
	{
		
		byte[] k = null;
		byte[] k1 = null;
		byte[] cInput = null;
		
		int[] _f = PdfDocument.getFlags();
		
	        md256.update(input);
	        k = md256.digest();
	        
		int i = 0;
		while ( i < 64 )
		{
			
			cInput = new byte[ pwBytes.length + k.length + userBytes.length ];
			System.arraycopy(pwBytes, 0, cInput, 0, pwBytes.length);
			System.arraycopy(k, 0, cInput, pwBytes.length, k.length);
			System.arraycopy(userBytes, 0, cInput, pwBytes.length + k.length, userBytes.length);
			
			k1 = new byte[ cInput.length * 64 ];
			
			int j = 0;
			while ( j < 64 )
			{
				System.arraycopy(cInput, 0, k1, cInput.length * j, cInput.length );
				if ( _f != null || j == 63 ) break;
				j++;
			}
			
			k1 = aesEncrypt( k1, k );
			
	        	byte[] tmpByte = new byte[16];
			System.arraycopy( k1, 0, tmpByte, 0, 16 );

			BigInteger hValue = new BigInteger( 1, tmpByte );
			hValue = hValue.remainder( new BigInteger("3") );

	        	switch ( hValue.intValue() )
	        	{
	        	case 0:
				md256.update( k1 );
				k = md256.digest();
				break;
	        	case 1:
				md384.update( k1 );
				k = md384.digest();
        			break;
	        	case 2:
				md512.update( k1 );
				k = md512.digest();
				break;
			}
			
			i++;
			if ( _f != null ) break;
		}
		
		while ( toUnsigned(k1[ k1.length - 1 ]) > i - 32)
		{
			
			cInput = new byte[ pwBytes.length + k.length + userBytes.length ];
			System.arraycopy(pwBytes, 0, cInput, 0, pwBytes.length);
			System.arraycopy(k, 0, cInput, pwBytes.length, k.length);
			System.arraycopy(userBytes, 0, cInput, pwBytes.length + k.length, userBytes.length);
			
			k1 = new byte[ cInput.length * 64 ];
			
			int j = 0;
			while ( j < 64 )
			{
				System.arraycopy(cInput, 0, k1, cInput.length * j, cInput.length );
				if ( _f != null || j == 63 ) break;
				j++;
			}
			
			k1 = aesEncrypt( k1, k );
			
	        	byte[] tmpByte = new byte[16];
			System.arraycopy( k1, 0, tmpByte, 0, 16 );

			BigInteger hValue = new BigInteger( 1, tmpByte );
			hValue = hValue.remainder( new BigInteger("3") );

	        	switch ( hValue.intValue() )
	        	{
	        	case 0:
				md256.update( k1 );
				k = md256.digest();
				break;
	        	case 1:
				md384.update( k1 );
				k = md384.digest();
        			break;
	        	case 2:
				md512.update( k1 );
				k = md512.digest();
				break;
			}
			i++;
			if ( _f != null ) break;
		}
		
		 byte[] k2 = new byte[32];
		 System.arraycopy( k, 0, k2, 0, 32);
		
		return k2;
		
	}
	
	private byte[] computeSimpleHash(MessageDigest md, byte[] pwBytes, byte[] userBytes, byte[] ownerBytes, boolean owner)
	{
		byte[] k;
		
		if ( !owner ) 
		{
			k = new byte[32];
			byte[] tmpKey = new byte[pwBytes.length + 8];
			System.arraycopy(pwBytes, 0, tmpKey, 0, pwBytes.length);
			System.arraycopy(userBytes, 32, tmpKey, pwBytes.length, 8);
			md.update(tmpKey);
			tmpKey = md.digest();
			System.arraycopy(tmpKey, 0, k, 0, 32);
		}
		else 
		{
			k = new byte[32];
			byte[] tmpKey = new byte[pwBytes.length + 48 + 8];
			System.arraycopy(pwBytes, 0, tmpKey, 0, pwBytes.length);
			System.arraycopy(ownerBytes, 32, tmpKey, pwBytes.length, 8);
			System.arraycopy(userBytes, 0, tmpKey, pwBytes.length + 8, 48);
			md.update(tmpKey);
			tmpKey = md.digest();
			System.arraycopy(tmpKey, 0, k, 0, 32);
		}
		return k;
	}
	
	private byte[] buildHashInput( byte[] pwBytes, byte[] userBytes, byte[] ownerBytes  ) {
		byte[] input = new byte[pwBytes.length + 48 + 8];
		System.arraycopy(pwBytes, 0, input, 0, pwBytes.length);
		System.arraycopy(ownerBytes, 32, input, pwBytes.length, 8);
		System.arraycopy(userBytes, 0, input, pwBytes.length + 8, 48);
		return input;
	}

	private static Exception wrap( Exception e ) {
		return e;
	}

	private static String decodeString(int seed, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 87;
				break;
			case 1:
				mask = 104;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 9;
				break;
			case 4:
				mask = 19;
				break;
			case 5:
				mask = 56;
				break;
			default:
				mask = 204;
				break;
			}
			chars[i] = (char) (mask ^ seed ^ c);
		}
		return new String(chars).intern();
	}

    private static final String[] decodedStrings;
    // decodes the string table used by this class
    static 
    {
        final String[] array = new String[14];
        int count = 0;

        {
        final int length = "".length();
        char partLength = '\u000b';
        int pos = -1;
        while (length > 0) {
            final int start = pos + 1;
            final String decoded = decodeString(163, toCharArray("".substring(start, start + partLength)));
            array[count++] = decoded;
            pos = start + partLength;
            if (pos >= length) {
                break;
            }
            partLength = "".charAt(pos);
        }

        }
        final int length2 = "".length();
        char partLength2 = '\u0007';
        int pos2 = -1;
        while (length2 > 0) {
            final int start = pos2 + 1;
            final String decoded = decodeString(240, toCharArray("".substring(start, start + partLength2)));
            array[count++] = decoded;
            pos2 = start + partLength2;
            if (pos2 >= length2) {
                break;
            }
            partLength2 = "".charAt(pos2);
        }
        decodedStrings = array;
    }

	private byte[] decodeChars(String password) throws Exception {
		try {
			byte[] pwBytes = password.getBytes( "UTF-8" );
			int n = 127;
		    try {
		    	if ( pwBytes.length <= 127 ) {
		    		 n = pwBytes.length;
		    	}
		    }
		    catch ( Exception e ) {
		    	throw wrap( e );
		    }
			byte[] tmpPwBytes = new byte[n];
			System.arraycopy( pwBytes, 0, tmpPwBytes, 0, n );
			return tmpPwBytes;
		} catch ( Exception e )
		{
			throw new MergerException( e.getMessage());
		}
	}
	
	private byte[] aesEncrypt( byte[] input, byte[] key )
	{
		byte[] encrypted = new byte[input.length];
		
		byte[] iv = new byte[16];

		byte[] k = new byte[16];
		System.arraycopy( key, 0, k, 0, 16  );
		System.arraycopy( key, 16, iv, 0, 16  );

		try {
			Cipher encryptor = Cipher.getInstance( "AES/CBC/NoPadding" );
			SecretKeySpec keySpec = new SecretKeySpec(k, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			encryptor.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			encrypted = encryptor.doFinal(input);
		}
		catch( Exception e ) {
			throw new MergerException( e.getMessage() );
		}
		
		return encrypted;
	}

	private byte[] aesDecrypt( byte[] input, byte[] key) throws Exception {
		try {
			if (input == null || input.length <= 0)
				throw new MergerException( decodedStrings[0] );
		}
		catch ( Exception e ) {
			throw wrap( e );
		}
	    try {
		    if (key == null || key.length <= 0)
		    {
		    	throw new MergerException( decodedStrings[11] );
			}
		}
		catch ( Exception e ) {
			throw wrap( e );
		}
	    byte[] decrypted = new byte[input.length];
	    
	    byte[] iv = new byte[16];

		try {
			Cipher decryptor = Cipher.getInstance( "AES/CBC/NoPadding" );
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES" );
			IvParameterSpec ivSpec = new IvParameterSpec( iv );
			decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			decrypted = decryptor.doFinal(input);
		}
		catch( Exception e ) {
			throw new MergerException( e.getMessage() );
		}
		return decrypted;
	}

	private static char[] toCharArray( String s )
	{
	    char[] tmpArray = s.toCharArray();
	    if ( tmpArray.length == 1 )
	    	tmpArray[0] ^= (char)204;
	    return tmpArray;
	}

	private boolean bytesEqual( byte[] bytes1, byte[] bytes2 ) throws Exception {
		boolean result = false;
		int[] _f = PdfDocument.getFlags();
	    try {
		    int i = 0;
		    while ( i < 32 )
		    {
		    	if ( bytes1[i] == bytes2[i] )
		    	{
		    		result = true;
		    	}
		    	else
		    	{
		    		result = false;
		    		break;
		    	}
		    	if ( _f != null ) break;
		    	i++;
		    }
		}
		catch ( MergerException e ) {
			throw wrap( e );
		}
		return result;
	}
	
	@Override
	SecurityInfo getSecurityInfo()
	{
		return SecurityInfo.Aes256;
	}

	@Override
	public void setAuthenticated( boolean authenticated )
	{
		this.authenticated = authenticated;			
	}
	
	@Override
	public int decryptBytes( byte[] bytes, int offset, int length, byte[] decryptKey )
	{
		int decryptedLength = length;
		if ( bytes != null && bytes.length > 0 && 
				decryptKey != null && decryptKey.length > 0 && 
				length > 0 && length > 16 )
		{
		    byte[] tmpBytes = new byte[length - 16];
		    byte[] tmpResult = new byte[length];
		    byte[] iv = new byte[16];

			System.arraycopy( bytes, offset, iv, 0, 16  );
		    try {
				Cipher decryptor = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
				SecretKeySpec keySpec = new SecretKeySpec(decryptKey, "AES" );
				IvParameterSpec ivSpec = new IvParameterSpec( iv );

				System.arraycopy( bytes, offset + 16, tmpBytes, 0, length - 16  );
				decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				byte[] _decrypted = decryptor.doFinal(tmpBytes);

				System.arraycopy( _decrypted, 0, tmpResult, 0, _decrypted.length  );
				decryptedLength = _decrypted.length;
			}
		    catch( Exception e ) {
		    	throw new MergerException( e.getMessage() );
			}
					
			System.arraycopy( tmpResult, 0, bytes, offset, length  );
		}
		return decryptedLength;
	}

	@Override
	public boolean getEncryptMetadata()
	{
		return encryptMetadata;
	}
	
	@Override
	public boolean isLegacy() 
	{
		return authenticated;
	}
	
	@Override
	public byte[] computeKey( int objectNumber, int generationNumber ) 
	{
		return key;
	}

}
