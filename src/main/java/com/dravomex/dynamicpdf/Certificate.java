/*
 * Loads a private key and an X.509 certificate from a PKCS12 keystore file under a password, for
 * later signing use. Subject, issuer, key and certificate are read straight from what was loaded.
 * The subject's common name and a timestamp server URL taken from a certificate extension are
 * extracted on first request and then cached in fields. Error messages are built from prefixes in
 * a static string table that the static initializer fills.
 */
package com.dravomex.dynamicpdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

public class Certificate
{

	/**
	 * The empty literal marks the URL as not yet read; see getTimestampServerUrl.
	 */
	String timestampServerUrl;
	private PrivateKey privateKey;
	boolean signSilently = true;
	private X509Certificate certificate;
	String cachedSubjectName = null;
	public Certificate( String certificateSource, String password) throws FileNotFoundException
	{
		this.timestampServerUrl = "";
		char[] pw = password.toCharArray();
		try 
		{
			String alias = null;
			KeyStore keystore = KeyStore.getInstance( "PKCS12" );
			keystore.load( new FileInputStream( new File( certificateSource) ), pw);
			Enumeration<String> aliases = keystore.aliases();
			// A nonzero mode keeps the first alias the keystore lists; with mode 0 the loop runs
			// to the end, so the last alias is kept.
			int mode = Enums.getMode();
			while(aliases.hasMoreElements())
			{
				alias = aliases.nextElement().toString();
				if( mode != 0 ) break;
			}
			// Both the key and the certificate are taken from the same alias.
			privateKey = (PrivateKey) keystore.getKey(alias, pw);
			certificate = (X509Certificate) keystore.getCertificate(alias);
		}
		catch( KeyStoreException kse ) {
			throw new GeneratorCertificateException( strings[0] + kse );
		} catch (UnrecoverableKeyException e) {
			throw new GeneratorCertificateException( strings[9] + e );
		} catch (NoSuchAlgorithmException e) {
			throw new GeneratorCertificateException( strings[2] + e );
		} catch (CertificateException e) {
			throw new GeneratorCertificateException( strings[6] + e );
		} catch( FileNotFoundException fnfe ) {
			throw fnfe;
		} catch (IOException e) {
			throw new GeneratorException( strings[1] + e );
		}
	}
	private String readSubjectName() {
		// Splits the subject name on commas and returns the text after the first '=' of the first
		// part whose trimmed text starts with CN, so "CN=Example Signer,O=Org" gives "Example
		// Signer"; a nonzero mode checks only the first part.
		String[] values = certificate.getSubjectX500Principal().getName().split(",");
		int mode = Enums.getMode();
		for( int i = 0; i < values.length; i++ )
		{
			if( values[i].trim().startsWith( "CN" ) )
			{
				String[] x = values[i].split("=");
				try
				{
					if( x.length > 1 )
						return x[1];
				}
				catch( GeneratorCertificateException esio )
				{
					throw esio;
				}
				return strings[4];
			}
			if( mode != 0 ) break;
		}
		return strings[4];
	}
	/**
	 * Searches the non-critical extension OIDs for the one given below. With a nonzero flag, it
	 * then scans that extension's bytes for the first 0x86 tag and reads the URL whose length the
	 * tag's following byte holds.
	 */
	private String readTimestampServerUrl() {
		Set<String> s;
		try {
			int id = Enums.getFlag();
			if( ( s = certificate.getNonCriticalExtensionOIDs() ) != null )
			{
				Iterator<String> oids = s.iterator();
				search:
				do
				{
					if( !oids.hasNext() ) break;
					String oid = oids.next();
					if( oid.equalsIgnoreCase( "1.2.840.113583.1.1.9.1" ) )
					{
						byte[] bytes = certificate.getExtensionValue(oid);
						int x = 0;
						while( true )
						{
							// the byte after the 0x86 tag holds the length of the URL
							scan:
							if( x < bytes.length )
							{
								if( (bytes[x] & 0xff) == 0x86 )
								{
									x++;
									if( id != 0 ) break scan;
								}
								x++;
								if( id != 0 ) continue;
							}
							// That length byte is read, the index moves past it, and exactly that
							// many bytes are copied out as the URL.
							int y = bytes[x++];
							byte[] url = new byte[y];
							System.arraycopy(bytes, x, url, 0, y);
							try
							{
								timestampServerUrl = new String( url, "US-ASCII" );
								break search;
							}
							catch( UnsupportedEncodingException uio )
							{
								if( id == 0 ) break;
								break search;
							}
						}
					}
				} while( id != 0 );
			}
		} catch( GeneratorCertificateException sioo )
		{
			throw sioo;
		}
		return timestampServerUrl;
	}
	public X509Certificate getCertificate() 
	{
		return certificate;
	}
	public String getIssuer() 
	{
		return certificate.getIssuerDN().getName();
	}
	public PrivateKey getPrivateKey() 
	{
		return privateKey;
	}
	public boolean getSignSilently() 
	{
		return signSilently;
	}
	public String getSubject() 
	{
		return certificate.getSubjectX500Principal().getName();
	}
	public String getTimestampServerUrl() {
		// The constructor assigns this same interned literal, so the reference check holds until a
		// URL is read; if none is found, the search runs again on each call.
		if( this.timestampServerUrl == "" ) {
			try
			{
				this.timestampServerUrl = readTimestampServerUrl();
			}
			catch( GeneratorCertificateException gce ) {
				throw gce;
			}
		}
		return this.timestampServerUrl;	
	}
	public void setSignSilently(boolean signSilently) 
	{
		this.signSilently = signSilently;
	}
	public String subjectName() 
	{
		// The name is read from the certificate once and then reused.
		if( cachedSubjectName == null ) {
			try
			{
				if( cachedSubjectName == null )
					cachedSubjectName = readSubjectName();
			}
			catch( GeneratorCertificateException gce ) {
				throw gce;
			}
		}
		return cachedSubjectName;
	}
	
	/**
	 * Message prefixes used by the constructor and readSubjectName, indexed 0 to 9 and filled once
	 * by the static block.
	 */
	private final static String[] strings;
	
	/**
	 * XORs each character with i and with one of seven fixed values chosen by the position modulo
	 * 7, changing the array in place, then interns the result.
	 */
	private static String decodeString(int i, char[] key)
	{
		for( int l = key.length, j = 0; l > j; j++ )
			key[j] = (char)( key[j] ^ i ^ ( j % 7 != 0 ? j % 7 != 1 ? j % 7 != 2 ? j % 7 != 3 ? 
					j % 7 != 4 ? j % 7 != 5 ? 44 : 107 : 40 : 253 : 27 : 94 : 153 ));
		return new String(key).intern();
	}
	private static char[] prepareChars(String src)
	{
		char[] key = src.toCharArray();
		// A source of one character has that character XORed with 44 before decoding.
		if( key.length < 2 ) key[0]^=44;
		return key;
	}
	/**
	 * Each loop reads its source in chunks: the first chunk length is fixed, and after each chunk
	 * the next character gives the following chunk's length. The loop ends once the position
	 * reaches the source length, and decoded chunks fill the table in order.
	 */
	static
	{
		// each chunk is preceded by a character giving its length
		String[] decoded = new String[10];
		int count = 0;
		int pos = -1;
		int length = "".length();
		char chunk = 28;
		while( length > 0 )
		{
			int begin = pos + 1;
			decoded[count++] = decodeString( 200, prepareChars(""
			.substring( begin, begin + chunk )) );
			pos = begin + chunk;
			if( pos >= length )
				break;
			chunk = ""
					.charAt( pos );
		}
		pos = -1;
		length = "".length();
		chunk = 3;
		while( length > 0 )
		{
			pos++;
			decoded[count++] = decodeString( 50, prepareChars(""
			.substring( pos, pos + chunk )) );
			pos += chunk;
			if( pos >= length )
				break;
			chunk = ""
					.charAt( pos );
		}
		strings = decoded;
	}
}
