package com.dravomex.dynamicpdf.io;

/// <summary>
/// Represents a base class for LZW decoder classes.
/// </summary>
public abstract class AbstractLzwDecoder
{
	private static boolean enabled = false;
	/**
	 * Shared single-byte entries for codes 0..255, filled by every instance constructor and copied
	 * by newTable.
	 */
	private static byte[][] baseTable;

	static
	{
		if ( isEnabled() ) setEnabled( true );
		baseTable = new byte[ 256 ][];
	}

	/// <summary>
	/// Initializes a new instance of the AbstractLzwDecoder class.
	/// </summary>
	public AbstractLzwDecoder()
	{
		for ( int i = 0; i < 256; i++ )
		{
			// This writes to the static table, so each new instance refills the entries all
			// decoders share.
			baseTable[ i ] = new byte[ 1 ];
			baseTable[ i ][ 0 ] = ( byte ) i;
		}

	}

	/**
	 * Copies only the entry references, not their bytes, into a 4096-slot table. Callers must
	 * replace entries rather than change them in place.
	 */
	static byte[][] newTable()
	{
		byte[][] table = new byte[ 4096 ][];
		System.arraycopy( baseTable, 0, table, 0, baseTable.length );

		return ( table );
	}

	/// <summary>
	/// Sets whether the AbstractLzwDecoder class is enabled.
	/// </summary>
	/// <param name="bEnabled">True if the AbstractLzwDecoder class is enabled; otherwise, false.</param>
	public static void setEnabled( boolean bEnabled )
	{
		// Static, so one value applies to every decoder in the process.
		enabled = bEnabled;
	}

	/// <summary>
	/// Gets whether the AbstractLzwDecoder class is enabled.
	/// </summary>
	/// <returns>true if the AbstractLzwDecoder class is enabled; otherwise, false.</returns>
	public static boolean isEnabled()
	{
		return ( enabled );
	}

	/// <summary>
	/// Gets whether the AbstractLzwDecoder class is disabled.
	/// </summary>
	/// <returns>true if the AbstractLzwDecoder class is disabled; otherwise, false.</returns>
	public static boolean isDisabled()
	{
		return ( !isEnabled() );
	}

	/// <summary>
	/// Decodes LZW compressed data.
	/// </summary>
	/// <param name="output">The output byte array to decompress to.</param>
	/// <param name="outputOffset">The output start offset.</param>
	public abstract void decode( byte[] output, int outputOffset );
}
