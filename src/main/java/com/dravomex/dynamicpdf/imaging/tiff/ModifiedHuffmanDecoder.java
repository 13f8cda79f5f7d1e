/*
 * Turns a TIFF image with modified Huffman compression into a one-bit bitmap with black runs set,
 * deflates it and writes it as a gray image XObject. readImageData reads each strip, reverses its
 * bit order when asked, and decodes its rows into the bitmap one by one. The code tables and the
 * static helpers readRun, writeRun, decodeRow and skipEndOfLine, together with BitReader and
 * BitWriter, are also used by CcittRowDecoder and TiffStripDecoder.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;
import java.util.zip.Deflater;

/**
 * Decodes a TIFF image with CCITT modified Huffman compression (TIFF compression 2: one
 * dimensional run length codes, every row starting on a byte boundary, no end of line codes)
 * into a bilevel bitmap that is written with Flate compression. Holds the run length codes
 * (ITU-T T.4) that the other CCITT classes share.
 */
public class ModifiedHuffmanDecoder extends TiffStripImage
{
	/**
	 * Entry i is the code for a white run of exactly i pixels, 0 to 63.
	 */
	static final String[] WHITE_TERMINATING = {
		"00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
		"10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
		"101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
		"0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
		"00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
		"00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
		"00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
		"01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100" };

	/** Make-up codes for 64, 128, ... 1728. */
	static final String[] WHITE_MAKEUP = {
		"11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
		"01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
		"011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
		"010011010", "011000", "010011011" };

	/**
	 * Entry i is the code for a black run of exactly i pixels, 0 to 63.
	 */
	static final String[] BLACK_TERMINATING = {
		"0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
		"000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
		"0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
		"00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
		"000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
		"000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
		"000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
		"000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111" };

	/** Make-up codes for 64, 128, ... 1728. */
	static final String[] BLACK_MAKEUP = {
		"0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
		"0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
		"0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
		"0000001011011", "0000001100100", "0000001100101" };

	/** Make-up codes for 1792, 1856, ... 2560, the same for both colours. */
	static final String[] EXTENDED_MAKEUP = {
		"00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
		"000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111" };

	/**
	 * Map from a code key, made by addCode, to its run length, one map for each colour.
	 */
	private static final HashMap whiteCodes = new HashMap();
	private static final HashMap blackCodes = new HashMap();
	private static final byte[] flateDecodeName = { 'F', 'l', 'a', 't', 'e', 'D', 'e', 'c', 'o', 'd', 'e' };

	static
	{
		// White and black have different codes for the same runs, but the extended make-up codes
		// go into both maps because they are shared.
		for ( int i = 0; i < 64; i++ )
		{
			addCode( whiteCodes, WHITE_TERMINATING[ i ], i );
			addCode( blackCodes, BLACK_TERMINATING[ i ], i );
		}
		for ( int i = 0; i < WHITE_MAKEUP.length; i++ )
		{
			// Index i of a make-up table stands for (i + 1) * 64, so index 0 is 64 and index 26 is
			// 1728.
			addCode( whiteCodes, WHITE_MAKEUP[ i ], ( i + 1 ) * 64 );
			addCode( blackCodes, BLACK_MAKEUP[ i ], ( i + 1 ) * 64 );
		}
		for ( int i = 0; i < EXTENDED_MAKEUP.length; i++ )
		{
			// Extended codes start at 1792 and step by 64, so index 12 is 2560.
			addCode( whiteCodes, EXTENDED_MAKEUP[ i ], 1792 + i * 64 );
			addCode( blackCodes, EXTENDED_MAKEUP[ i ], 1792 + i * 64 );
		}
	}

	private TiffImageData tiffImage;

	public ModifiedHuffmanDecoder( TiffImageData tiffImage, TiffFileReader reader )
	{
		super( reader, tiffImage.getWidth(), tiffImage.getHeight() );
		this.tiffImage = tiffImage;
	}

	private static void addCode( HashMap codes, String code, int run )
	{
		// The key puts the code's length above its value, because codes with leading zeros share
		// values with shorter ones: "0111" and "111" are both 7, but "0111" gives 4 << 16 | 7 =
		// 262151.
		codes.put( new Integer( code.length() << 16 | Integer.parseInt( code, 2 ) ), new Integer( run ) );
	}

	/**
	 * Reads one run length (make-up codes and the terminating code).
	 * @return The run length, or -1 when no valid code follows.
	 */
	static int readRun( BitReader in, boolean white )
	{
		// Reads one bit at a time and looks the code up after each bit; since no code of a colour
		// is a prefix of another, the first match is the code.
		HashMap codes = white ? whiteCodes : blackCodes;
		int total = 0;
		while ( true )
		{
			int code = 0;
			int length = 0;
			Integer run = null;
			while ( run == null )
			{
				int bit = in.readBit();
				// At most 13 bits are tried, the length of the longest codes; if none matched by
				// then, or the data ended, the run is invalid.
				if ( bit < 0 || length >= 13 )
				{
					return -1;
				}
				code = code << 1 | bit;
				length++;
				run = ( Integer ) codes.get( new Integer( length << 16 | code ) );
			}
			total += run.intValue();
			// A make-up run of 64 or more must be followed by more codes, so the loop keeps
			// adding: white "11011" then "0111" gives 64 + 2 = 66.
			if ( run.intValue() < 64 )
			{
				return total;
			}
		}
	}

	/**
	 * Writes the codes of one run length.
	 */
	static void writeRun( BitWriter out, int run, boolean white )
	{
		// Runs over 2560 are split off with the largest extended code: 3000 writes the 2560 code
		// and leaves 440.
		while ( run > 2560 )
		{
			out.writeCode( EXTENDED_MAKEUP[ EXTENDED_MAKEUP.length - 1 ] );
			run -= 2560;
		}
		if ( run >= 64 )
		{
			// For 440, makeup is 6, so index 5 (384) is written, then the terminating code 440 %
			// 64 = 56. From 1792 up the make-up code comes from EXTENDED_MAKEUP, so 1800 writes
			// the 1792 code and then 8.
			int makeup = run / 64;
			if ( makeup <= 27 )
			{
				out.writeCode( white ? WHITE_MAKEUP[ makeup - 1 ] : BLACK_MAKEUP[ makeup - 1 ] );
			}
			else
			{
				out.writeCode( EXTENDED_MAKEUP[ makeup - 28 ] );
			}
		}
		// Every run ends with a terminating code, even when run % 64 is 0.
		out.writeCode( white ? WHITE_TERMINATING[ run % 64 ] : BLACK_TERMINATING[ run % 64 ] );
	}

	/**
	 * Skips an end of line code (at least 11 zero bits and a one) if one follows.
	 */
	static boolean skipEndOfLine( BitReader in )
	{
		int zeros = in.countZeros();
		// Past the end of the data bitAt gives -1, so trailing zeros with no one after them don't
		// count as an end of line code, and the position stays where it was.
		if ( zeros >= 11 && in.bitAt( in.position + zeros ) == 1 )
		{
			in.position += zeros + 1;
			return true;
		}
		return false;
	}

	/**
	 * Decodes the runs of one row; sets the bits of black runs when a bitmap is given.
	 * @return false when the data ends or holds an invalid code.
	 */
	static boolean decodeRow( BitReader in, byte[] bitmap, int offset, int width )
	{
		// position is the pixel where the next run starts. Runs alternate, and the first is always
		// white, so a row that starts black begins with a white run of 0.
		int position = 0;
		boolean white = true;
		while ( position < width )
		{
			int run = readRun( in, white );
			if ( run < 0 )
			{
				return false;
			}
			if ( !white && bitmap != null )
			{
				// A black run that passes the width is clipped for the bitmap; position then
				// passes width too, which ends the loop.
				int end = Math.min( position + run, width );
				for ( int x = position; x < end; x++ )
				{
					// Pixel x is in byte x >> 3 under mask 0x80 >>> (x & 7): pixel 10 is bit 0x20
					// of byte 1.
					bitmap[ offset + ( x >> 3 ) ] |= ( byte ) ( 0x80 >>> ( x & 7 ) );
				}
			}
			position += run;
			white = !white;
		}
		return true;
	}

	@Override
	protected byte[] readImageData( TiffFileReader reader, int[] stripOffsets, int[] stripByteCounts, boolean reverseBits )
	{
		int width = getWidth();
		int height = getHeight();
		int rowsPerStrip = getRowsPerStrip();
		// Without a usable RowsPerStrip, the whole image is taken as one strip.
		if ( rowsPerStrip <= 0 || rowsPerStrip > height )
		{
			rowsPerStrip = height;
		}
		// Rows are padded to whole bytes, so width 10 gives 2 bytes a row; the bitmap starts with
		// every bit clear.
		int rowBytes = ( width + 7 ) / 8;
		byte[] bitmap = new byte[ rowBytes * height ];
		int row = 0;
		// Stops at whichever runs out first: offsets, byte counts or rows.
		for ( int i = 0; i < stripOffsets.length && i < stripByteCounts.length && row < height; i++ )
		{
			byte[] strip = new byte[ stripByteCounts[ i ] ];
			reader.readBytes( stripOffsets[ i ], strip, 0, strip.length );
			if ( reverseBits )
			{
				reverseBitOrder( strip );
			}
			BitReader in = new BitReader( strip );
			int last = Math.min( height, row + rowsPerStrip );
			while ( row < last )
			{
				if ( !decodeRow( in, bitmap, row * rowBytes, width ) )
				{
					// After a bad code, the rest of the strip stays clear.
					break;
				}
				// Every row starts on a byte boundary, so the fill bits after a row's last code
				// are skipped.
				in.alignToByte();
				row++;
			}
			// The next strip starts at its own first row, even if this strip stopped early.
			row = last;
		}
		Deflater deflater = new Deflater();
		deflater.setInput( bitmap, 0, bitmap.length );
		deflater.finish();
		// The buffer is the input length times 1.002 plus 12, so 1000 bytes give 1014; deflate is
		// called once and only the length it reports is copied out.
		byte[] buffer = new byte[ ( int ) ( bitmap.length * 1.002F + 12.0F ) ];
		int length = deflater.deflate( buffer );
		byte[] compressed = new byte[ length ];
		System.arraycopy( buffer, 0, compressed, 0, length );
		return compressed;
	}

	@Override
	public void draw( DocumentWriter writer )
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName( text_Type );
		writer.writeName( text_XObject );
		writer.writeName( text_Subtype );
		writer.writeName( text_Image );
		if ( tiffImage.getInterpolate() )
		{
			writer.writeName( text_Interpolate );
			writer.writeBoolean( true );
		}
		writer.writeName( text_Width );
		writer.writeNumber( tiffImage.getWidth() );
		writer.writeName( text_Height );
		writer.writeNumber( tiffImage.getHeight() );
		writer.writeName( text_BitsPerComponent );
		writer.writeNumber1();
		writer.writeName( text_ColorSpace );
		writer.writeName( text_DeviceGray );
		// black runs are set bits; unless black is one, a set bit must show black
		if ( !getBlackIsOne() )
		{
			writer.writeName( text_Decode );
			writer.writeArrayOpen();
			writer.writeNumber1();
			writer.writeNumber0();
			writer.writeArrayClose();
		}
		writer.writeName( text_Filter );
		writer.writeName( flateDecodeName );
		writer.writeName( text_Length );
		// The Length entry and the stream data both come from getData.
		writer.writeLength( getData().length );
		writer.writeDictionaryClose();
		writer.writeStream( getData(), getData().length );
		writer.writeEndObject();
	}

	/**
	 * Reads the bits of CCITT data, the high bit of each byte first.
	 */
	static final class BitReader
	{
		private final byte[] data;
		private final int end;
		/**
		 * A bit index counted from the high bit of byte 0; the decoders in this package read and
		 * set it directly.
		 */
		int position = 0;

		BitReader( byte[] data )
		{
			this.data = data;
			this.end = data.length * 8;
		}

		int bitAt( int bit )
		{
			// Past the end it returns -1 rather than throwing, and readRun and skipEndOfLine take
			// that as the end of the data.
			if ( bit >= end )
			{
				return -1;
			}
			// Bit 0 is the high bit, so bit 10 is (data[1] >> 5) & 1.
			return ( data[ bit >> 3 ] >> ( 7 - ( bit & 7 ) ) ) & 1;
		}

		int readBit()
		{
			int bit = bitAt( position );
			if ( bit >= 0 )
			{
				// The position moves only when a bit was read, so at the end of the data it stays
				// at the end.
				position++;
			}
			return bit;
		}

		int countZeros()
		{
			int bit = position;
			while ( bit < end && bitAt( bit ) == 0 )
			{
				bit++;
			}
			// Counts zeros from the position without moving it.
			return bit - position;
		}

		void alignToByte()
		{
			// Rounds up to a multiple of 8: 13 becomes 16, and 16 stays 16.
			position = ( position + 7 ) & ~7;
		}
	}

	/**
	 * Collects bits, the high bit of each byte first.
	 */
	static final class BitWriter
	{
		private byte[] data = new byte[ 4096 ];
		private int position = 0;

		void writeBit( int bit )
		{
			// Doubles the buffer when the next bit would fall past its end; the new bytes start at
			// zero.
			if ( ( position >> 3 ) >= data.length )
			{
				byte[] larger = new byte[ data.length * 2 ];
				System.arraycopy( data, 0, larger, 0, data.length );
				data = larger;
			}
			// Only one bits are set; zero bits rely on the buffer's bytes still being zero.
			if ( bit != 0 )
			{
				data[ position >> 3 ] |= ( byte ) ( 0x80 >>> ( position & 7 ) );
			}
			position++;
		}

		void writeCode( String code )
		{
			for ( int i = 0; i < code.length(); i++ )
			{
				writeBit( code.charAt( i ) == '1' ? 1 : 0 );
			}
		}

		byte[] toByteArray()
		{
			// Rounds the bit count up to whole bytes, so 13 bits give 2; the unused low bits of
			// the last byte stay zero.
			byte[] bytes = new byte[ ( position + 7 ) >> 3 ];
			System.arraycopy( data, 0, bytes, 0, bytes.length );
			return bytes;
		}
	}
}
