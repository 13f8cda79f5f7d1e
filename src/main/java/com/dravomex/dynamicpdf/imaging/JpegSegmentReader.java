/*
 * Steps through JPEG marker segments one at a time. nextMarker leaves the position just past a
 * segment's length field, so callers can read the segment body with readByte, readUInt16 and skip.
 * Each call to nextMarker resumes from the end of the previous segment, worked out from its
 * length, so how much of a segment a caller read makes no difference.
 */
package com.dravomex.dynamicpdf.imaging;

/**
 * Walks the marker segments of JPEG data.
 */
class JpegSegmentReader
{
	private byte[] data;
	private int position;
	/**
	 * Where the scan for the next marker starts: just after a stand-alone marker, or the start of
	 * the previous length field plus that length.
	 */
	private int nextSegment;

	JpegSegmentReader( byte[] data )
	{
		this.data = data;
		// the start of image marker has no length
		this.position = 2;
		this.nextSegment = 2;
	}

	/**
	 * Moves to the next marker and past its length field.
	 * @return The marker code (the byte after 0xFF).
	 */
	int nextMarker()
	{
		position = nextSegment;
		while ( position < data.length && ( data[ position ] & 0xFF ) != 0xFF )
		{
			position++;
		}
		// Extra 0xFF bytes before a marker are fill, so all of them are skipped and the byte after
		// the last one is taken as the marker code.
		while ( position < data.length && ( data[ position ] & 0xFF ) == 0xFF )
		{
			position++;
		}
		if ( position >= data.length )
		{
			throw new ImageParsingException( "Invalid JPEG data." );
		}
		int marker = data[ position++ ] & 0xFF;
		// markers that stand alone without a segment
		if ( marker == 0x01 || marker == 0xD8 || ( marker >= 0xD0 && marker <= 0xD7 ) )
		{
			nextSegment = position;
			return marker;
		}
		if ( position + 2 > data.length )
		{
			throw new ImageParsingException( "Invalid JPEG data." );
		}
		int length = readUInt16();
		// The length counts its own two bytes, so it is measured from where the length field
		// began: for a marker at bytes 2 and 3 with length 17, the field ends at 6 and the next
		// segment starts at 4 + 17 = 21.
		nextSegment = position - 2 + length;
		return marker;
	}

	void skip( int count )
	{
		position += count;
	}

	byte readByte()
	{
		return data[ position++ ];
	}

	int readUInt16()
	{
		int value = ( data[ position ] & 0xFF ) << 8 | ( data[ position + 1 ] & 0xFF );
		position += 2;
		return value;
	}
}
