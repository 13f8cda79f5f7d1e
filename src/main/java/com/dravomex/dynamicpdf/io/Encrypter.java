/*
 * Derives a per-object RC4 key from the document key with MD5 and runs an RC4 key stream over
 * single bytes, arrays and chunked buffers, writing chunked results to an output stream. reset
 * must come before the single-byte and stream forms of encrypt, because they continue the key
 * stream from where it stands, while encrypt(byte[]) restarts it on its own. The derived key is
 * cached for the last object number, so repeated resets for the same object only restart the
 * cipher. The O, U and P values come from the constructor and are drawn unencrypted.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts the strings and streams of a document with RC4 (the standard security
 * handler); the AES encrypters extend it. Also draws the O, U and P entries of the
 * encryption dictionary.
 */
public class Encrypter
{
	/**
	 * Names written by draw in front of the O, U and P entries.
	 */
	private static final byte[] ownerKey = { 'O' };
	private static final byte[] userKey = { 'U' };
	private static final byte[] permissionsKey = { 'P' };

	protected byte[] ownerEntry;
	protected byte[] userEntry;
	protected byte[] encryptionKey;
	protected byte[] objectKey;
	protected int permissions;
	/**
	 * Object number whose key is held in objectKey; -1 means none has been derived yet, so the
	 * first reset always hashes.
	 */
	protected int objectNumber = -1;
	protected int padding = 0;
	protected byte[] buffer = new byte[ 0 ];
	private final Rc4Cipher cipher = new Rc4Cipher();

	public Encrypter( byte[] ownerEntry, byte[] userEntry, byte[] encryptionKey, int permissions )
	{
		this.ownerEntry = ownerEntry;
		this.userEntry = userEntry;
		this.encryptionKey = encryptionKey;
		this.permissions = permissions;
		// The key length is the document key plus five bytes, capped at 16: a 5-byte key gives 10
		// bytes, and a 13-byte key gives 16 rather than 18.
		this.objectKey = new byte[ Math.min( encryptionKey.length + 5, 16 ) ];
	}

	public EncryptionVariant getAlgorithm()
	{
		return EncryptionVariant.RC4;
	}

	public EncryptionVariant getVariant()
	{
		return getAlgorithm();
	}

	public byte[] getEncryptionKey()
	{
		return encryptionKey;
	}

	/**
	 * Draws the O, U and P entries of the encryption dictionary.
	 */
	public void draw( DocumentWriter writer )
	{
		writer.writeName( ownerKey );
		// The entries are written without encryption, as the encryption dictionary itself is not
		// encrypted.
		writer.writeTextWithoutEncryption( ownerEntry );
		writer.writeName( userKey );
		writer.writeTextWithoutEncryption( userEntry );
		writer.writeName( permissionsKey );
		writer.writeNumber( permissions );
	}

	/**
	 * Derives the key of the given object (generation 0) and restarts the key stream.
	 */
	public void reset( int n )
	{
		// Hashing is skipped when the key for this object is already cached.
		if ( objectNumber != n )
		{
			MessageDigest md;
			try
			{
				md = MessageDigest.getInstance( "MD5" );
			}
			catch ( NoSuchAlgorithmException e )
			{
				throw new GeneratorException( e.toString() );
			}
			md.update( encryptionKey );
			// The low three bytes of the object number come first, least significant first, then
			// two zero bytes for generation 0; object 300 gives 0x2C, 0x01, 0x00, 0, 0.
			md.update( new byte[] { ( byte ) n, ( byte ) ( n >> 8 ), ( byte ) ( n >> 16 ), 0, 0 } );
			byte[] digest = md.digest();
			// Only the first objectKey.length bytes of the 16-byte MD5 digest are kept.
			System.arraycopy( digest, 0, objectKey, 0, objectKey.length );
			objectNumber = n;
		}
		// Runs on every call, so each reset starts the key stream from the beginning, even for the
		// same object.
		cipher.init( objectKey );
	}

	/**
	 * Encrypts one byte with the running key stream.
	 */
	public byte encrypt( byte b )
	{
		// Continues the stream started by the last reset or array encrypt, so bytes must arrive in
		// output order.
		return cipher.next( b );
	}

	public byte[] encrypt( byte[] data )
	{
		// Restarts the key stream, so each array is encrypted on its own, independent of earlier
		// calls.
		cipher.init( objectKey );
		byte[] out = new byte[ data.length ];
		for ( int i = 0; i < data.length; i++ )
		{
			out[ i ] = cipher.next( data[ i ] );
		}
		return out;
	}

	public void encrypt( OutputStream outputStream, byte[] data, int offset, int length )
	{
		// Encrypts the bytes from offset to offset+length into a new array and writes them at
		// once, continuing the running key stream; an IOException becomes a GeneratorException.
		byte[] out = new byte[ length ];
		for ( int i = 0; i < length; i++ )
		{
			out[ i ] = cipher.next( data[ offset + i ] );
		}
		try
		{
			outputStream.write( out, 0, length );
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.toString() );
		}
	}

	void encryptChunks( OutputStream outputStream, byte[][] chunks, int chunkStart, int chunkEnd, int lastChunkEnd, int lastLength )
	{
		// The first chunk is taken from lastChunkEnd to its end and middle chunks are taken whole.
		// The chunk at chunkEnd is taken up to lastLength, and only when it differs from
		// chunkStart. The key stream runs across chunk borders without a restart.
		encrypt( outputStream, chunks[ chunkStart ], lastChunkEnd, chunks[ chunkStart ].length - lastChunkEnd );
		for ( int i = chunkStart + 1; i < chunkEnd; i++ )
		{
			encrypt( outputStream, chunks[ i ], 0, chunks[ i ].length );
		}
		if ( chunkEnd > chunkStart )
		{
			encrypt( outputStream, chunks[ chunkEnd ], 0, lastLength );
		}
	}

	void encryptChunksWithLengths( OutputStream outputStream, byte[][] chunks, int chunkStart, int chunkEnd, int lastChunkEnd, int lastLength, int[] lengths )
	{
		// Walks the chunks like encryptChunks, but takes each chunk's filled length from lengths
		// instead of the array size, so unused space at the end of a chunk is not encrypted.
		encrypt( outputStream, chunks[ chunkStart ], lastChunkEnd, lengths[ chunkStart ] - lastChunkEnd );
		for ( int i = chunkStart + 1; i < chunkEnd; i++ )
		{
			encrypt( outputStream, chunks[ i ], 0, lengths[ i ] );
		}
		if ( chunkEnd > chunkStart )
		{
			encrypt( outputStream, chunks[ chunkEnd ], 0, lastLength );
		}
	}
}
