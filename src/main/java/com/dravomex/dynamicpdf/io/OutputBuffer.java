/*
 * Turns a document that has already been drawn in memory into a linearized PDF. The nested Writer
 * extends DocumentWriter and draws into a byte array, recording a Mark for every object span,
 * reference, stream and encrypted string as it goes. Its draw method then hands those bytes and
 * marks to write. write cuts each object into segments, finds the catalog, info and encryption
 * objects from the references after the last object, and assigns states that place objects with
 * the first page, the document or later pages. SortedObjects then orders and writes the result.
 * The growable buffer and its position are shared with the segments for number and hex output.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfFormat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Buffer and state of a linearized document being written. The document is drawn
 * once; every object becomes a {@link PdfObject} of the object table, whose body is a
 * list of segments (bytes, references to other objects, streams). The objects are then
 * put in the order of a linearized file (document objects, first page, other pages,
 * shared objects, the rest), numbered anew, and written with the linearization
 * dictionary, the hint stream and the two cross-reference sections. The buffer holds the
 * new object numbers and the strings encrypted for them.
 */
public class OutputBuffer
{
	// object states (see PdfObject.updateState and SortedObjects): objects of no page,
	// and objects needed by the document before its first page
	private static final int OTHER = Integer.MAX_VALUE - 2;
	private static final int DOCUMENT = Integer.MAX_VALUE - 1;

	/**
	 * Scratch bytes for writeNumber and writeByte. Only the range from 0 up to position holds
	 * data; ensureCapacity keeps the array at least position plus the requested count.
	 */
	byte[] buffer = new byte[ 1024 ];
	int position = 0;

	private Writer writer;
	/**
	 * Set by write and indexed by the object numbers from the first pass; entries are created on
	 * first mention, either by a definition or by a reference.
	 */
	private ObjectTable objectTable;
	private ObjectLayout objectLayout;
	private PdfObject catalog;
	private PdfObject info;
	private PdfObject encryptDict;
	private byte[] fileId;
	/**
	 * Set near the end of write, just before sortedView, so it is zero until then.
	 */
	private int maxObjectNumber;

	private OutputBuffer( Writer writer )
	{
		this.writer = writer;
	}

	/**
	 * Creates the writer that draws a document as a linearized PDF.
	 */
	static DocumentWriter createWriter( OutputStream output, Document document, PdfFormat format )
	{
		// The ByteArrayOutputStream is where the first pass goes; the real output receives only
		// the linearized bytes, which are written after draw finishes.
		return new Writer( output, new ByteArrayOutputStream(), document, format );
	}

	public ObjectTable getObjectTable()
	{
		return objectTable;
	}

	ObjectLayout getObjectLayout()
	{
		return objectLayout;
	}

	Document getDocument()
	{
		return writer.getDocument();
	}

	Encrypter getEncrypter()
	{
		return writer.getEncrypter();
	}

	PdfObject getCatalog()
	{
		return catalog;
	}

	PdfObject getInfo()
	{
		return info;
	}

	PdfObject getEncryptDict()
	{
		return encryptDict;
	}

	byte[] getFileId()
	{
		return fileId;
	}

	/**
	 * Gets a number no smaller than any offset or length the layout writes (it bounds
	 * the length of the file); its digits size the numbers reserved before the layout is known.
	 */
	int getMaxObjectNumber()
	{
		return maxObjectNumber;
	}

	/**
	 * Makes room for the given number of bytes after the position.
	 */
	void ensureCapacity( int count )
	{
		// Grows to whichever is larger, double the current size or exactly what is needed. With a
		// 1024-byte buffer, position 1000 and count 100, it grows to 2048; with position 1000 and
		// count 5000, it grows to 6000. Existing bytes up to position are copied.
		if ( position + count > buffer.length )
		{
			byte[] temp = new byte[ Math.max( buffer.length * 2, position + count ) ];
			System.arraycopy( buffer, 0, temp, 0, position );
			buffer = temp;
		}
	}

	byte[] getBuffer()
	{
		return buffer;
	}

	int getPosition()
	{
		return position;
	}

	/**
	 * Writes a number as decimal digits.
	 */
	void writeNumber( int value )
	{
		// Integer.toString yields only ASCII digits and a possible minus sign, so casting each
		// char to a byte is exact.
		String digits = Integer.toString( value );
		ensureCapacity( digits.length() );
		for ( int i = 0; i < digits.length(); i++ )
		{
			buffer[ position++ ] = ( byte ) digits.charAt( i );
		}
	}

	/**
	 * Writes a byte as two hexadecimal digits.
	 */
	void writeByte( byte b )
	{
		ensureCapacity( 2 );
		// The mask after the shift stops sign extension on negative bytes: (byte) 0xA7 >> 4 is -6,
		// and -6 & 15 is 10, which gives 'A' and then '7'.
		buffer[ position++ ] = HEX[ ( b >> 4 ) & 15 ];
		buffer[ position++ ] = HEX[ b & 15 ];
	}

	private static final byte[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	// builds the objects from what the writer recorded and writes the linearized file
	private void write( byte[] data, OutputStream output ) throws Exception
	{
		// The marks are in write order, so an object's inner marks follow its OBJECT mark
		// directly. Marks that come after the last object belong to the trailer.
		ArrayList marks = writer.marks;
		objectTable = new ObjectTable( marks.size() );
		ArrayList trailerReferences = new ArrayList();
		int pagesObject = writer.getPagesObject();
		int firstPageObject = writer.getPageObject( 1 );
		int pageCount = getDocument().getPages().size();
		int pagesEnd = firstPageObject + pageCount;
		// Records which object numbers had a body written. It grows on demand, like the buffer, so
		// numbers above 15 are handled.
		boolean[] written = new boolean[ 16 ];

		int i = 0;
		while ( i < marks.size() )
		{
			Mark mark = ( Mark ) marks.get( i++ );
			if ( mark.kind != Mark.OBJECT )
			{
				// the references after the last object are those of the trailer
				if ( mark.kind == Mark.REFERENCE )
				{
					trailerReferences.add( new Integer( mark.number ) );
				}
				continue;
			}
			if ( mark.number >= written.length )
			{
				boolean[] temp = new boolean[ Math.max( written.length * 2, mark.number + 1 ) ];
				System.arraycopy( written, 0, temp, 0, written.length );
				written = temp;
			}
			// Clearing this at every object means that, after the loop, only the references
			// written after the final object remain, and those are the trailer's.
			trailerReferences.clear();
			written[ mark.number ] = true;
			PdfObject object = objectTable.getOrCreate( mark.number );
			object.setState( OTHER );
			ObjectList list = object.getChildren();
			int at = mark.start;
			// Consumes the marks that start inside this object's span. The next OBJECT mark, or
			// any mark at or after the span's end, ends the object. Gaps between marks are copied
			// as plain bytes.
			while ( i < marks.size() && ( ( Mark ) marks.get( i ) ).kind != Mark.OBJECT && ( ( Mark ) marks.get( i ) ).start < mark.end )
			{
				Mark part = ( Mark ) marks.get( i++ );
				if ( part.start > at )
				{
					list.add( new BytesSegment( data, at, part.start - at ) );
				}
				if ( part.kind == Mark.REFERENCE )
				{
					// a space before the number stays as it is; the number is written anew
					int lead = part.end - part.start - Integer.toString( part.number ).length() - 4;
					if ( lead > 0 )
					{
						list.add( new BytesSegment( data, part.start, lead ) );
					}
					ObjectSegment segment = new ObjectSegment( objectTable.getOrCreate( part.number ) );
					if ( part.number >= pagesObject && part.number < pagesEnd )
					{
						// pages and page tree nodes are placed on their own, not with what refers to them
						list.addEntry( segment );
					}
					else
					{
						list.addObject( segment );
					}
				}
				else if ( part.kind == Mark.STREAM )
				{
					// the line break before the stream keyword
					list.add( new BytesSegment( data, part.start, 1 ) );
					if ( part.plain != null )
					{
						list.add( new EncryptedBytesSegment( part.plain, 0, part.plain.length ) );
					}
					else
					{
						// Without plain data, the stream body is copied as it was written. The
						// copy starts 8 bytes after the mark and is 18 bytes shorter than the
						// mark's span.
						list.add( new RawSegment( data, part.start + 8, part.end - part.start - 18 ) );
					}
				}
				else
				{
					// An encrypted string keeps its first and last written bytes as delimiters.
					// The plain text between them is kept so it can be encrypted again for the new
					// object number.
					list.add( new BytesSegment( data, part.start, 1 ) );
					list.add( new EncryptableBytesSegment( part.plain, 0, part.plain.length ) );
					list.add( new BytesSegment( data, part.end - 1, 1 ) );
				}
				at = part.end;
			}
			if ( mark.end > at )
			{
				list.add( new BytesSegment( data, at, mark.end - at ) );
			}
		}

		// objects referred to but never written
		for ( int n = 0; n < objectTable.getCount(); n++ )
		{
			PdfObject object = objectTable.getEntry( n );
			if ( object != null && ( n >= written.length || !written[ n ] ) )
			{
				// A number that was referenced but never defined still gets a body, so every
				// reference resolves in the output.
				object.getChildren().add( new BytesSegment( NULL, 0, NULL.length ) );
				object.setState( OTHER );
			}
		}

		// Index 0 is taken as the catalog and index 1 as the info dictionary. A third trailer
		// reference, if present, is the encryption dictionary. These lines need at least two
		// references after the last object.
		catalog = objectTable.getEntry( ( ( Integer ) trailerReferences.get( 0 ) ).intValue() );
		info = objectTable.getEntry( ( ( Integer ) trailerReferences.get( 1 ) ).intValue() );
		if ( trailerReferences.size() > 2 )
		{
			encryptDict = objectTable.getEntry( ( ( Integer ) trailerReferences.get( 2 ) ).intValue() );
		}
		fileId = findFileId( data );

		// the page tree is needed before the first page
		for ( int n = pagesObject; n < firstPageObject; n++ )
		{
			// Object numbers from pagesObject up to, but not including, the first page object are
			// treated as the page tree.
			objectTable.getOrCreate( n ).setState( DOCUMENT );
		}
		objectLayout = new ObjectLayout( pageCount );
		for ( int p = 0; p < pageCount; p++ )
		{
			PdfObject page = objectTable.getOrCreate( firstPageObject + p );
			// a page object comes first among the objects of its page
			page.setKind( ( byte ) 0 );
			objectLayout.addEntry( page );
		}
		// the first page and all it uses, then the document objects, then the other pages
		objectTable.getEntry( firstPageObject ).markFirstPage();
		catalog.updateState( DOCUMENT );
		if ( encryptDict != null )
		{
			encryptDict.updateState( DOCUMENT );
		}
		for ( int p = 1; p < pageCount; p++ )
		{
			// Page p (counting from zero) passes its own index as the state. This groups each
			// later page with the objects it uses; objects already claimed by an earlier call are
			// presumably kept by updateState.
			objectTable.getEntry( firstPageObject + p ).updateState( p );
		}

		// A loose upper bound on offsets and lengths. For 100000 bytes and 500 objects, it is
		// 200000 + 32000 + 10000 = 242000, which is six digits.
		maxObjectNumber = data.length * 2 + objectTable.getCount() * 64 + 10000;
		SortedObjects sorted = objectTable.sortedView( this );
		// the header as the document wrote it
		output.write( data, 0, 15 );
		sorted.writeTo( output );
		output.flush();
	}

	private static final byte[] NULL = { 'n', 'u', 'l', 'l' };
	private static final byte[] ID_KEY = { '/', 'I', 'D' };

	// reads the file identifier from the trailer the document wrote
	private static byte[] findFileId( byte[] data )
	{
		// Scans from the end so that the last /ID in the data is the one found. The hex digits
		// between the next '<' and '>' are decoded in pairs, and a new 16-byte array is returned
		// when no /ID occurs.
		for ( int i = data.length - ID_KEY.length; i >= 0; i-- )
		{
			if ( data[ i ] == ID_KEY[ 0 ] && data[ i + 1 ] == ID_KEY[ 1 ] && data[ i + 2 ] == ID_KEY[ 2 ] )
			{
				int start = i + 3;
				while ( data[ start ] != '<' )
				{
					start++;
				}
				int end = start + 1;
				while ( data[ end ] != '>' )
				{
					end++;
				}
				// An odd digit count drops the final digit: 33 digits give 16 bytes.
				byte[] id = new byte[ ( end - start - 1 ) / 2 ];
				for ( int k = 0; k < id.length; k++ )
				{
					id[ k ] = ( byte ) Integer.parseInt( new String( data, start + 1 + k * 2, 2 ), 16 );
				}
				return id;
			}
		}
		return new byte[ 16 ];
	}

	// something the writer wrote: an object, a reference, a stream or an encrypted string
	private static class Mark
	{
		/**
		 * OBJECT spans an object's body. REFERENCE spans an indirect reference. STREAM and STRING
		 * are recorded so their data can be written again or re-encrypted.
		 */
		static final int OBJECT = 0;
		static final int REFERENCE = 1;
		static final int STREAM = 2;
		static final int STRING = 3;

		int kind;
		int start;
		int end;
		/**
		 * For OBJECT and REFERENCE, this is the object number in the first pass; for streams and
		 * strings it is 0.
		 */
		int number;
		// the data before encryption
		byte[] plain;

		Mark( int kind, int start, int number )
		{
			this.kind = kind;
			this.start = start;
			this.number = number;
		}
	}

	/**
	 * Draws the document as a plain PDF into memory, noting where each object, reference,
	 * stream and encrypted string is, then writes it out linearized.
	 */
	private static class Writer extends DocumentWriter
	{
		private OutputStream target;
		private ByteArrayOutputStream capture;
		private ArrayList marks = new ArrayList();
		/**
		 * The OBJECT mark that is currently open, or null between objects; writeEndObject closes
		 * it.
		 */
		private Mark object;

		Writer( OutputStream target, ByteArrayOutputStream capture, Document document, PdfFormat format )
		{
			super( capture, document, format );
			this.target = target;
			this.capture = capture;
		}

		public void draw()
		{
			super.draw();
			try
			{
				// Runs after the whole document has been drawn into capture. The
				// BufferedOutputStream is flushed at the end of write but never closed, so the
				// caller's stream stays open.
				new OutputBuffer( this ).write( capture.toByteArray(), new BufferedOutputStream( target, 16384 ) );
			}
			catch ( GeneratorException e )
			{
				// GeneratorException and other unchecked exceptions pass through unchanged; only
				// checked exceptions are wrapped, as their text.
				throw e;
			}
			catch ( RuntimeException e )
			{
				throw e;
			}
			catch ( Exception e )
			{
				throw new GeneratorException( e.toString() );
			}
		}

		private Mark mark( int kind, int start, int number, byte[] plain )
		{
			// The mark's end is the current position, so it must be created after the bytes it
			// covers are written. Plain data is copied so that later changes by the caller cannot
			// alter it.
			Mark mark = new Mark( kind, start, number );
			mark.end = getPosition();
			if ( plain != null )
			{
				mark.plain = new byte[ plain.length ];
				System.arraycopy( plain, 0, mark.plain, 0, plain.length );
			}
			marks.add( mark );
			return mark;
		}

		public void writeBeginObject()
		{
			super.writeBeginObject();
			// Marked after the superclass has written the object's opening, so the span starts at
			// the body. writeEndObject sets the end before the closing is written, so both lines
			// stay out of the segments.
			object = mark( Mark.OBJECT, getPosition(), getObjectNumber(), null );
		}

		public void writeEndObject()
		{
			if ( object != null )
			{
				object.end = getPosition();
				object = null;
			}
			super.writeEndObject();
		}

		public void writeReference( int objectNumber )
		{
			int start = getPosition();
			super.writeReference( objectNumber );
			mark( Mark.REFERENCE, start, objectNumber, null );
		}

		public int writeStream( byte[] data, int offset, int length )
		{
			int start = getPosition();
			int written = super.writeStream( data, offset, length );
			byte[] plain = null;
			// Plain bytes are kept only when encrypting. Without encryption, write copies the
			// stream bytes as they are.
			if ( getEncrypter() != null )
			{
				plain = new byte[ length ];
				System.arraycopy( data, offset, plain, 0, length );
			}
			mark( Mark.STREAM, start, 0, plain );
			return written;
		}

		public int writeUnencryptedStream( byte[] data, int length )
		{
			int start = getPosition();
			int written = super.writeUnencryptedStream( data, length );
			// Never keeps plain data, so this stream's written bytes are always copied unchanged.
			mark( Mark.STREAM, start, 0, null );
			return written;
		}

		public int writeStream( PdfContent content )
		{
			if ( getEncrypter() != null )
			{
				// the plain data is kept, to be encrypted for the object's new number
				ByteArrayOutputStream plain = new ByteArrayOutputStream();
				content.write( plain );
				byte[] data = plain.toByteArray();
				// Routing through writeStream(byte[], int, int) records the STREAM mark, along
				// with the plain copy it makes.
				return writeStream( data, 0, data.length );
			}
			int start = getPosition();
			int written = super.writeStream( content );
			mark( Mark.STREAM, start, 0, null );
			return written;
		}

		public void writeText( byte[] text )
		{
			int start = getPosition();
			super.writeText( text );
			// Unencrypted strings are not marked, because their bytes stay valid under any object
			// number.
			if ( getEncrypter() != null )
			{
				mark( Mark.STRING, start, 0, text );
			}
		}

		public void writeRawText( byte[] text, boolean hex )
		{
			int start = getPosition();
			super.writeRawText( text, hex );
			if ( getEncrypter() != null )
			{
				mark( Mark.STRING, start, 0, text );
			}
		}
	}
}
