/*
 * Runs an RC4 key stream over bytes. init fills a 256-entry permutation, shuffles it with the key
 * and clears both indices. Each next call then advances the permutation and XORs one byte. crypt
 * runs init and then next over the whole buffer in place, so the same call both encrypts and
 * decrypts.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The RC4 stream cipher.
 */
public class Rc4Cipher
{
	/**
	 * Always a permutation of 0..255, because every change to it is a swap.
	 */
	private final int[] state = new int[ 256 ];
	private int x;
	private int y;

	public Rc4Cipher()
	{
	}

	/**
	 * Starts the key stream for the given key.
	 */
	public void init( byte[] key )
	{
		init( key, 0, key.length );
	}

	public void init( byte[] key, int offset, int length )
	{
		for ( int i = 0; i < 256; i++ )
		{
			state[ i ] = i;
		}
		int j = 0;
		for ( int i = 0; i < 256; i++ )
		{
			// Key bytes are read unsigned and cycled with i % length, so a 5-byte key repeats
			// every 5 steps; a length of 0 throws ArithmeticException.
			j = ( j + state[ i ] + ( key[ offset + i % length ] & 0xFF ) ) & 0xFF;
			int t = state[ i ];
			state[ i ] = state[ j ];
			state[ j ] = t;
		}
		x = 0;
		y = 0;
	}

	/**
	 * Encrypts (or decrypts) one byte with the running key stream.
	 */
	public byte next( byte b )
	{
		x = ( x + 1 ) & 0xFF;
		y = ( y + state[ x ] ) & 0xFF;
		int t = state[ x ];
		state[ x ] = state[ y ];
		state[ y ] = t;
		// The key byte is the entry at the sum of the two just-swapped entries, modulo 256.
		return ( byte ) ( b ^ state[ ( state[ x ] + state[ y ] ) & 0xFF ] );
	}

	/**
	 * Encrypts the data in place with the key.
	 */
	public void crypt( byte[] data, byte[] key )
	{
		init( key );
		for ( int i = 0; i < data.length; i++ )
		{
			data[ i ] = next( data[ i ] );
		}
	}

	/**
	 * Encrypts the data in place with the key.
	 */
	public void encrypt( byte[] data, byte[] key )
	{
		crypt( data, key );
	}
}
