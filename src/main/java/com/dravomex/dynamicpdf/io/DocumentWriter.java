/*
 * Writes a whole document as PDF to a stream in one pass. draw reserves object numbers for the
 * catalog, the info, an optional encryption dictionary, the page tree nodes and each page, with
 * resources numbered after them. It then writes the header, info, encryption dictionary, page
 * tree, pages, the catalog under its reserved number and the resources, and ends with the
 * cross-reference table and trailer. Every byte goes through writeBytes or writeByte, which keep
 * position current so each object's offset is recorded when it begins. The separate flag adds a
 * space only where two tokens would run together.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.merger.PdfAnnotationList;
import com.dravomex.dynamicpdf.merger.PdfPage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.Deflater;

/**
 * Writes a document as PDF: the header, the numbered indirect objects, the
 * cross-reference table and the trailer. Every object of the document
 * (catalog, info, page tree, pages and their resources) is drawn through it.
 */
public class DocumentWriter
{
	/**
	 * Index 7 holds the minor version digit, which draw replaces in a copy. The second line is a
	 * comment line ending in a line feed.
	 */
	private static final byte[] headerBytes = { '%', 'P', 'D', 'F', '-', '1', '.', '4', '\n', '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n' };
	private static final byte[] objBytes = { ' ', '0', ' ', 'o', 'b', 'j', '\n' };
	private static final byte[] endObjBytes = { '\n', 'e', 'n', 'd', 'o', 'b', 'j', '\n' };
	private static final byte[] refBytes = { ' ', '0', ' ', 'R' };
	private static final byte[] streamBytes = { '\n', 's', 't', 'r', 'e', 'a', 'm', '\n' };
	private static final byte[] endStreamBytes = { '\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm' };
	private static final byte[] xrefBytes = { 'x', 'r', 'e', 'f', '\n' };
	private static final byte[] trailerBytes = { 't', 'r', 'a', 'i', 'l', 'e', 'r', '\n' };
	private static final byte[] startXrefBytes = { '\n', 's', 't', 'a', 'r', 't', 'x', 'r', 'e', 'f', '\n' };
	private static final byte[] eofBytes = { '\n', '%', '%', 'E', 'O', 'F', '\n' };
	private static final byte[] sizeKey = { 'S', 'i', 'z', 'e' };
	private static final byte[] rootKey = { 'R', 'o', 'o', 't' };
	private static final byte[] infoKey = { 'I', 'n', 'f', 'o' };
	private static final byte[] encryptKey = { 'E', 'n', 'c', 'r', 'y', 'p', 't' };
	private static final byte[] idKey = { 'I', 'D' };
	private static final byte[] typeKey = { 'T', 'y', 'p', 'e' };
	private static final byte[] pageName = { 'P', 'a', 'g', 'e' };
	private static final byte[] parentKey = { 'P', 'a', 'r', 'e', 'n', 't' };
	private static final byte[] trueBytes = { 't', 'r', 'u', 'e' };
	private static final byte[] falseBytes = { 'f', 'a', 'l', 's', 'e' };
	private static final byte[] nullBytes = { 'n', 'u', 'l', 'l' };

	private OutputStream output;
	private Document document;
	private PdfFormat format;
	/**
	 * Count of bytes passed to the output so far. Object offsets and the startxref value are read
	 * from it, so every write must go through writeBytes or writeByte.
	 */
	private long position = 0;
	/**
	 * True when the last token ended in a regular character, so the next number, keyword or
	 * reference needs a space before it; false after a delimiter.
	 */
	private boolean separate = false;

	/**
	 * Byte offset of each object, indexed by object number. An entry left at 0 is listed as free
	 * in the cross-reference table.
	 */
	private int[] offsets = new int[ 64 ];
	private int currentObject = 0;
	/**
	 * Hands out the numbers reserved in draw. It starts at 1 because object 0 heads the free list.
	 */
	private int nextObject = 1;

	private int catalogObject;
	private int infoObject;
	/**
	 * 0 means there is no encryption dictionary, and then the trailer has no /Encrypt entry.
	 */
	private int encryptObject = 0;
	private int pagesObject;
	private int firstPageObject;
	private int pageTreeNodes;
	private int pageCount;
	private int outlinesObject = 0;

	private DocumentResourceList resources;
	private ContentBuffer prependStream;
	private ContentBuffer appendStream;
	private ContentBuffer buffer;
	private ChunkWriter span;
	private Encrypter encrypter;
	/**
	 * encrypter is what strings and streams use right now and may be null. fileEncrypter is the
	 * document's own, kept even while encrypter is cleared.
	 */
	private Encrypter fileEncrypter;
	private byte[] fileId;
	/**
	 * One subsetter per font, keyed by the font's uid as a Long.
	 */
	private java.util.Hashtable fontSubsetters = new java.util.Hashtable();
	private boolean associatedFiles = false;
	private int signatureCount = 0;
	private SignatureInfo[] signatureFields = new SignatureInfo[ 0 ];
	private PdfAnnotationList annotationList;
	private int annotationIndex;

	/**
	 * Gets the mode flags; null on the normal path.
	 */
	public static String[] getModeFlags()
	{
		return null;
	}

	/**
	 * Gets the control flags; null on the normal path.
	 */
	public static String[] getControlFlags()
	{
		return null;
	}

	/**
	 * Gets the flags; null on the normal path.
	 */
	public static String[] getFlags()
	{
		return null;
	}

	/**
	 * Gets the state flags; null on the normal path.
	 */
	public static String[] getStateFlags()
	{
		return null;
	}

	protected DocumentWriter( OutputStream output, Document document, PdfFormat format )
	{
		// Output is buffered in 16 KB blocks. draw flushes at its end but never closes the
		// caller's stream.
		this.output = new BufferedOutputStream( output, 16384 );
		this.document = document;
		this.format = format;
	}

	/**
	 * Creates the writer that draws the document to the stream in the given format.
	 */
	public static DocumentWriter createWriter( OutputStream output, Document document, PdfFormat format )
	{
		// Only the linearized format goes to OutputBuffer; every other format, null included, gets
		// this class.
		if ( PdfFormat.LINEARIZED.equals( format ) )
		{
			return OutputBuffer.createWriter( output, document, format );
		}
		return new DocumentWriter( output, document, format );
	}

	/**
	 * Creates the writer that draws the document to the stream in the given format.
	 */
	public static DocumentWriter createWriter( ByteArrayOutputStream output, Document document, PdfFormat format )
	{
		// The cast selects the OutputStream overload; without it the call would resolve to this
		// same method and recurse.
		return createWriter( ( OutputStream ) output, document, format );
	}

	/**
	 * Draws the whole document.
	 */
	public void draw()
	{
		PageList pages = document.getPages();
		pageCount = pages.size();
		if ( pageCount == 0 )
		{
			throw new GeneratorException( "A document must contain at least one page." );
		}
		int level = document.getCompressionLevel();
		// A level outside 0 to 9 falls back to the Deflater default.
		if ( level < 0 || level > 9 )
		{
			level = Deflater.DEFAULT_COMPRESSION;
		}
		prependStream = new ContentBuffer( level );
		appendStream = new ContentBuffer( level );
		buffer = new ContentBuffer( level );
		span = new ChunkWriter();

		// With no security, one page tree node and two pages: catalog 1, info 2, page tree root 3,
		// pages 4 and 5, and resources numbered from 6.
		catalogObject = nextObject++;
		infoObject = nextObject++;
		fileId = createFileId();
		Security security = document.getSecurity();
		if ( security != null )
		{
			encryptObject = nextObject++;
		}
		pageTreeNodes = pages.getPageTreeNodeCount();
		pagesObject = nextObject;
		nextObject += pageTreeNodes;
		firstPageObject = nextObject;
		nextObject += pageCount;
		resources = new DocumentResourceList( nextObject );

		// With a version value of 17, 17 % 10 gives 7, so the header reads %PDF-1.7.
		byte[] header = headerBytes.clone();
		header[ 7 ] = ( byte ) ( '0' + document.getPdfVersion().getValue() % 10 ); // the document's version, 13 to 17
		writeBytes( header );
		try
		{
			// info; the catalog keeps its number but is written after the pages, which add their form fields
			written = catalogObject;
			// strings and streams are encrypted from here on, but for the encryption dictionary itself;
			// when only attached files are, their streams alone (writeEncryptedStream)
			fileEncrypter = security == null ? null : security.getEncrypter( fileId );
			// Null when there is no security, or when only attached files are encrypted, so
			// ordinary strings and streams stay plain.
			Encrypter pendingEncrypter = security == null || security.isEncryptOnlyFileAttachments() ? null : fileEncrypter;
			encrypter = pendingEncrypter;
			// written was set to catalogObject, so the first writeBeginObject here takes
			// catalogObject + 1, which is the info number.
			document.drawInfo( this );
			if ( security != null )
			{
				// Cleared so the encryption dictionary's own strings are written as they are, then
				// restored for everything after it.
				encrypter = null;
				writeBeginObject();
				security.draw( this, fileEncrypter );
				writeEndObject();
				encrypter = pendingEncrypter;
			}

			pages.drawPageTree( this, firstPageObject, firstPageObject + pageCount - 1 );
			for ( int i = 0; i < pageCount; i++ )
			{
				// Each drawPage begins one object, so pages take consecutive numbers in index
				// order; getPageObject and getParentObject rely on page i landing on
				// firstPageObject + i.
				drawPage( pages.getPage( i ), i );
			}
			// Setting the counter just below catalogObject makes the next object take the
			// catalog's reserved number. Restoring it lets the resources continue after the pages.
			int last = written;
			written = catalogObject - 1;
			document.drawTrailer( this );
			written = last;
			resources.drawAll( this );
		}
		catch ( GeneratorException e )
		{
			// GeneratorException and other unchecked exceptions pass through as they are; only
			// checked ones are wrapped, by their toString text.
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
		// Runs after every object is written, so every offset is already known.
		writeXrefAndTrailer();
		try
		{
			output.flush();
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.toString() );
		}
	}

	/**
	 * Writes one page dictionary as its own object: /Type /Page, /Parent, the dimensions, /Rotate
	 * only when it is not 0, then the page's own entries, given its 1-based number and the page
	 * count.
	 */
	private void drawPage( Page page, int index )
	{
		writeBeginObject();
		writeDictionaryOpen();
		writeName( typeKey );
		writeName( pageName );
		writeName( parentKey );
		writeReference( getParentObject( index ) );
		page.getDimensions().draw( this );
		if ( page.getRotate() != 0 )
		{
			writeName( Page.text_Rotate );
			writeNumber( page.getRotate() );
		}
		page.drawPage( this, index + 1, pageCount );
		writeDictionaryClose();
		writeEndObject();
	}

	private int getParentObject( int index )
	{
		// A single node is the root and parent of every page. Otherwise the root's children follow
		// it, 16 pages each: index 0 to 15 go to pagesObject + 1, and index 17 to pagesObject + 2.
		if ( pageTreeNodes <= 1 )
		{
			return pagesObject;
		}
		return pagesObject + 1 + index / 16;
	}

	private byte[] createFileId()
	{
		try
		{
			// An MD5 digest of the clock, the nano timer and the document's identity hash gives 16
			// bytes. If the digest cannot be made, 16 random bytes are used instead.
			MessageDigest md = MessageDigest.getInstance( "MD5" );
			md.update( Long.toString( System.currentTimeMillis() ).getBytes() );
			md.update( Long.toString( System.nanoTime() ).getBytes() );
			md.update( Integer.toString( System.identityHashCode( document ) ).getBytes() );
			return md.digest();
		}
		catch ( Exception e )
		{
			byte[] id = new byte[ 16 ];
			new java.util.Random().nextBytes( id );
			return id;
		}
	}

	private void writeXrefAndTrailer()
	{
		separate = false;
		writeByte( ( byte ) '\n' );
		// Taken after the line feed, so startxref points straight at the 'x' of xref.
		int xrefOffset = ( int ) position;
		// The size must cover every number in use, so it takes the largest of the reserved count,
		// the resources' current number and the last object begun + 1.
		int size = nextObject;
		if ( resources.getCurrentObjectNumber() > size )
		{
			size = resources.getCurrentObjectNumber();
		}
		if ( currentObject + 1 > size )
		{
			size = currentObject + 1;
		}
		writeBytes( xrefBytes );
		writeAscii( "0 " + size + "\n" );
		writeAscii( "0000000000 65535 f\r\n" );
		// Each entry is 20 bytes: a ten-digit offset, a five-digit generation, the type and CR LF.
		// Offset 1234 becomes "0000001234 00000 n". Numbers never begun keep offset 0 and are
		// listed as free.
		for ( int i = 1; i < size; i++ )
		{
			int offset = i < offsets.length ? offsets[ i ] : 0;
			if ( offset > 0 )
			{
				writeAscii( pad10( offset ) + " 00000 n\r\n" );
			}
			else
			{
				writeAscii( "0000000000 65535 f\r\n" );
			}
		}
		writeBytes( trailerBytes );
		Encrypter saved = encrypter;
		// The trailer is never encrypted, so the /ID strings go out as plain hex. encrypter is
		// restored afterwards.
		encrypter = null;
		writeDictionaryOpen();
		writeName( sizeKey );
		writeNumber( size );
		writeName( rootKey );
		writeReference( catalogObject );
		writeName( infoKey );
		writeReference( infoObject );
		if ( encryptObject > 0 )
		{
			writeName( encryptKey );
			writeReference( encryptObject );
		}
		writeName( idKey );
		writeArrayOpen();
		// The same 16-byte id fills both slots of the array.
		writeHexString( fileId );
		writeHexString( fileId );
		writeArrayClose();
		writeDictionaryClose();
		encrypter = saved;
		writeBytes( startXrefBytes );
		writeAscii( Integer.toString( xrefOffset ) );
		writeBytes( eofBytes );
	}

	/**
	 * 1234 becomes 0000001234. An int never has more than 10 digits, so nothing is cut.
	 */
	private static String pad10( int value )
	{
		String s = Integer.toString( value );
		StringBuffer sb = new StringBuffer();
		for ( int i = s.length(); i < 10; i++ )
		{
			sb.append( '0' );
		}
		return sb.append( s ).toString();
	}

	// ------------------------------------------------------------------
	// raw output
	// ------------------------------------------------------------------

	private void writeBytes( byte[] data )
	{
		writeBytes( data, 0, data.length );
	}

	/**
	 * Raw bytes leave separate unchanged, so callers that end a token set it themselves.
	 */
	private void writeBytes( byte[] data, int offset, int length )
	{
		try
		{
			output.write( data, offset, length );
			position += length;
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.toString() );
		}
	}

	/**
	 * Each char is cut to its low byte, so this is meant only for ASCII text such as numbers and
	 * keywords.
	 */
	private void writeAscii( String s )
	{
		byte[] b = new byte[ s.length() ];
		for ( int i = 0; i < b.length; i++ )
		{
			b[ i ] = ( byte ) s.charAt( i );
		}
		writeBytes( b );
	}

	/**
	 * Writes a single byte as it is.
	 */
	public void writeByte( byte b )
	{
		try
		{
			output.write( b );
			position++;
		}
		catch ( IOException e )
		{
			throw new GeneratorException( e.toString() );
		}
		// After any byte, separate records whether a following token would run into it.
		separate = !isDelimiter( b );
	}

	private static boolean isDelimiter( byte b )
	{
		switch ( b )
		{
			case ' ': case '\n': case '\r': case '\t':
			case '(': case ')': case '<': case '>':
			case '[': case ']': case '{': case '}': case '/': case '%':
				return true;
			default:
				return false;
		}
	}

	// a space before a token that begins with a regular character
	private void beginToken()
	{
		if ( separate )
		{
			writeByte( ( byte ) ' ' );
		}
	}

	private void writeToken( String s )
	{
		beginToken();
		writeAscii( s );
		separate = true;
	}

	// number of list bullets tagged so far (list elements count their Lbl tags here)
	private int tagCount = 0;

	public int getTagCount()
	{
		return tagCount;
	}

	public void setTagCount( int value )
	{
		tagCount = value;
	}

	// ------------------------------------------------------------------
	// objects
	// ------------------------------------------------------------------

	/**
	 * Begins the next indirect object.
	 */
	public void writeBeginObject()
	{
		// Numbers come from nextObjectNumber in the order objects are begun, so they match the
		// reservations in draw only while that order holds.
		currentObject = nextObjectNumber();
		if ( currentObject >= offsets.length )
		{
			// Grows to double the size, or just past the new number when that is larger.
			int[] temp = new int[ Math.max( offsets.length * 2, currentObject + 1 ) ];
			System.arraycopy( offsets, 0, temp, 0, offsets.length );
			offsets = temp;
		}
		separate = false;
		// The offset is taken before the number is written, which is where the cross-reference
		// table must point.
		offsets[ currentObject ] = ( int ) position;
		writeAscii( Integer.toString( currentObject ) );
		writeBytes( objBytes );
		// writeBytes does not touch the flag, and the object header ends in a line feed, so the
		// first token needs no space.
		separate = false;
		if ( encrypter != null )
		{
			// Strings in this object are encrypted with its own number's key.
			encrypter.reset( currentObject );
		}
	}

	int written = 0;

	// objects are numbered as they are written; the catalog and subset fonts, written late, keep numbers taken earlier
	private int nextObjectNumber()
	{
		return ++written;
	}

	/**
	 * Ends the current indirect object.
	 */
	public void writeEndObject()
	{
		writeBytes( endObjBytes );
		separate = false;
	}

	public void writeDictionaryOpen()
	{
		beginToken();
		writeAscii( "<<" );
		separate = false;
	}

	public void writeDictionaryClose()
	{
		// writeAscii leaves the flag as it was, so it is cleared here: '>' is a delimiter.
		writeAscii( ">>" );
		separate = false;
	}

	public void writeArrayOpen()
	{
		beginToken();
		writeByte( ( byte ) '[' );
		separate = false;
	}

	public void writeArrayClose()
	{
		writeByte( ( byte ) ']' );
		separate = false;
	}

	// ------------------------------------------------------------------
	// names
	// ------------------------------------------------------------------

	public void writeName( byte[] name )
	{
		writeName( name, 0, name.length );
	}

	public void writeName( byte[] name, int offset, int length )
	{
		// The '/' is itself a delimiter, so no space is needed before it. Afterwards separate is
		// true, so "/Rotate" then 90 comes out as "/Rotate 90".
		writeByte( ( byte ) '/' );
		for ( int i = offset; i < offset + length; i++ )
		{
			writeNameChar( name[ i ] & 0xFF );
		}
		separate = true;
	}

	public void writeName( String name )
	{
		writeByte( ( byte ) '/' );
		byte[] b;
		try
		{
			// Characters outside ASCII become their UTF-8 bytes, each of them then escaped by
			// writeNameChar.
			b = name.getBytes( "UTF-8" );
		}
		catch ( java.io.UnsupportedEncodingException e )
		{
			b = name.getBytes();
		}
		for ( int i = 0; i < b.length; i++ )
		{
			writeNameChar( b[ i ] & 0xFF );
		}
		separate = true;
	}

	public void writeName( byte name )
	{
		writeByte( ( byte ) '/' );
		writeNameChar( name & 0xFF );
		separate = true;
	}

	/**
	 * Writes a name made of a prefix letter and a number, e.g. /F3.
	 */
	public void writeName( byte prefix, int number )
	{
		writeByte( ( byte ) '/' );
		writeNameChar( prefix & 0xFF );
		writeAscii( Integer.toString( number ) );
		separate = true;
	}

	private void writeNameChar( int c )
	{
		// Control characters, space, bytes from 127 up, '#' and delimiters become # with two hex
		// digits: a space is written as #20 and '(' as #28.
		if ( c <= 32 || c >= 127 || c == '#' || isDelimiter( ( byte ) c ) )
		{
			writeAscii( "#" + HEX[ c >> 4 ] + HEX[ c & 15 ] );
		}
		else
		{
			writeByte( ( byte ) c );
		}
	}

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	// ------------------------------------------------------------------
	// numbers and simple values
	// ------------------------------------------------------------------

	public void writeNumber( int value )
	{
		writeToken( Integer.toString( value ) );
	}

	public void writeNumber( short value )
	{
		writeToken( Integer.toString( value ) );
	}

	public void writeNumber( float value )
	{
		writeToken( formatNumber( value ) );
	}

	public void writeNumber( byte[] data, int offset, int length )
	{
		// The bytes are copied as they are, so they must already be the digits of a number.
		beginToken();
		writeBytes( data, offset, length );
		separate = true;
	}

	public void writeNumber0()
	{
		writeToken( "0" );
	}

	public void writeNumber1()
	{
		writeToken( "1" );
	}

	public void writeNumberNeg1()
	{
		writeToken( "-1" );
	}

	/**
	 * Writes a color component between 0 and 1.
	 */
	public void writeNumberColor( float value )
	{
		// 1.5 is written as 1 and -0.2 as 0.
		if ( value < 0 ) value = 0;
		if ( value > 1 ) value = 1;
		writeToken( formatNumber( value ) );
	}

	public void writeInteger( int value )
	{
		writeNumber( value );
	}

	/**
	 * Writes the length that a stream of the given plain length has once written.
	 */
	public void writeLength( int length )
	{
		// writeLength predicts the encrypted size from a plain length, while writeStreamLength
		// writes a size already returned by a writeStream method.
		writeNumber( getEncryptedLength( length ) );
	}

	/**
	 * Writes the length returned by one of the writeStream methods.
	 */
	public void writeStreamLength( int length )
	{
		writeNumber( length );
	}

	private int getEncryptedLength( int length )
	{
		if ( encrypter != null && ( encrypter instanceof AesEncrypter || encrypter instanceof Aes256Encrypter ) )
		{
			// 16 extra bytes plus the length rounded up to the next multiple of 16, a full block
			// more when it is already a multiple: 20 gives 16 + 32 = 48, and 32 gives 16 + 48 =
			// 64. Other encrypters keep the length.
			return 16 + ( length / 16 + 1 ) * 16;
		}
		return length;
	}

	public void writeBoolean( boolean value )
	{
		beginToken();
		writeBytes( value ? trueBytes : falseBytes );
		separate = true;
	}

	public void writeNull()
	{
		beginToken();
		writeBytes( nullBytes );
		separate = true;
	}

	public void writeDefaultValue()
	{
		writeBoolean( true );
	}

	/**
	 * Formats a number the way PDF expects it: no exponent, at most 4 decimals.
	 */
	public static String formatNumber( float value )
	{
		// value != value is true only for NaN. NaN and both infinities are written as 0.
		if ( value != value || Float.isInfinite( value ) )
		{
			return "0";
		}
		// 1.23456f scales to 12346, so whole is 1, fraction is 2346 and the result is 1.2346. 0.5
		// gives 5000, which is trimmed to "0.5".
		long scaled = Math.round( ( double ) value * 10000.0 );
		boolean negative = scaled < 0;
		if ( negative ) scaled = -scaled;
		long whole = scaled / 10000;
		long fraction = scaled % 10000;
		StringBuffer sb = new StringBuffer();
		// A value that rounds to 0, such as -0.00001, has scaled 0 and so is written as 0, not -0.
		if ( negative && scaled != 0 ) sb.append( '-' );
		sb.append( whole );
		if ( fraction != 0 )
		{
			sb.append( '.' );
			// Adding 10000 keeps leading zeros: a fraction of 5 gives "10005", then "0005", and
			// the result 0.0005.
			String f = Long.toString( fraction + 10000 ).substring( 1 );
			int end = f.length();
			while ( end > 0 && f.charAt( end - 1 ) == '0' ) end--;
			sb.append( f, 0, end );
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------
	// references
	// ------------------------------------------------------------------

	public void writeReference( int objectNumber )
	{
		// Generation is always 0, so object 12 is written as "12 0 R".
		beginToken();
		writeAscii( Integer.toString( objectNumber ) );
		writeBytes( refBytes );
		separate = true;
	}

	/**
	 * Writes a reference to the resource, adding it to the document once.
	 */
	public void writeReference( Resource resource )
	{
		writeReference( resources.add( resource ) );
	}

	public void writeReferenceShallow( int objectNumber )
	{
		// Writes exactly what writeReference writes.
		writeReference( objectNumber );
	}

	public void writeReferenceShallow( Resource resource )
	{
		writeReference( resources.add( resource ) );
	}

	/**
	 * Writes a reference to the resource, adding it as a new object each time.
	 */
	public void writeReferenceUnique( Resource resource )
	{
		writeReference( resources.addUnique( resource ) );
	}

	// ------------------------------------------------------------------
	// strings
	// ------------------------------------------------------------------

	/**
	 * Writes a text string; text outside Latin-1 is written as UTF-16BE with a byte order mark.
	 */
	public void writeText( String text )
	{
		boolean latin = true;
		for ( int i = 0; i < text.length(); i++ )
		{
			// A single char above 255 makes the whole string UTF-16BE. For example, é stays the
			// one byte 0xE9, while € becomes FE FF 20 AC.
			if ( text.charAt( i ) > 255 )
			{
				latin = false;
				break;
			}
		}
		byte[] b;
		if ( latin )
		{
			b = new byte[ text.length() ];
			for ( int i = 0; i < b.length; i++ )
			{
				b[ i ] = ( byte ) text.charAt( i );
			}
		}
		else
		{
			b = new byte[ text.length() * 2 + 2 ];
			b[ 0 ] = ( byte ) 0xFE;
			b[ 1 ] = ( byte ) 0xFF;
			for ( int i = 0; i < text.length(); i++ )
			{
				// Each char goes out as its two UTF-16 units, high byte first; characters beyond
				// 16 bits are already two chars in a Java string.
				b[ 2 + i * 2 ] = ( byte ) ( text.charAt( i ) >> 8 );
				b[ 3 + i * 2 ] = ( byte ) text.charAt( i );
			}
		}
		writeText( b );
	}

	public void writeText( byte[] text )
	{
		if ( encrypter != null )
		{
			// Encrypted text is always written as hex. The encrypter is given a copy, not the
			// caller's array.
			writeHexString( encrypter.encrypt( copy( text, 0, text.length ) ) );
			return;
		}
		writeLiteral( text, 0, text.length );
	}

	/**
	 * Writes bytes as a string; hex when asked.
	 */
	public void writeRawText( byte[] text, boolean hex )
	{
		byte[] data = encrypter != null ? encrypter.encrypt( copy( text, 0, text.length ) ) : text;
		// When encrypting, hex is used whatever the hex flag says.
		if ( hex || encrypter != null )
		{
			writeHexString( data );
		}
		else
		{
			writeLiteral( data, 0, data.length );
		}
	}

	public void writeTextWithoutEncryption( byte[] text )
	{
		writeHexString( text );
	}

	public void writeTextRawWithoutEncryption( byte[] text, int offset, int length )
	{
		writeLiteral( text, offset, length );
	}

	private static byte[] copy( byte[] data, int offset, int length )
	{
		byte[] b = new byte[ length ];
		System.arraycopy( data, offset, b, 0, length );
		return b;
	}

	private void writeLiteral( byte[] text, int offset, int length )
	{
		// Only parentheses, backslash, CR and LF are escaped; every other byte, high ones
		// included, is written as it is.
		writeByte( ( byte ) '(' );
		for ( int i = offset; i < offset + length; i++ )
		{
			byte c = text[ i ];
			switch ( c )
			{
				case '(': case ')': case '\\':
					writeByte( ( byte ) '\\' );
					writeByte( c );
					break;
				case '\r':
					writeByte( ( byte ) '\\' );
					writeByte( ( byte ) 'r' );
					break;
				case '\n':
					writeByte( ( byte ) '\\' );
					writeByte( ( byte ) 'n' );
					break;
				default:
					writeByte( c );
			}
		}
		writeByte( ( byte ) ')' );
		separate = false;
	}

	private void writeHexString( byte[] data )
	{
		writeByte( ( byte ) '<' );
		for ( int i = 0; i < data.length; i++ )
		{
			// Each byte becomes two uppercase hex digits: 0x0A is written as 0A.
			int c = data[ i ] & 0xFF;
			writeByte( ( byte ) HEX[ c >> 4 ] );
			writeByte( ( byte ) HEX[ c & 15 ] );
		}
		writeByte( ( byte ) '>' );
		separate = false;
	}

	/**
	 * Maps a character to its single byte, or 0 when it has none.
	 */
	public byte toAsciiByte( char c )
	{
		// Char 0 and anything from 128 up both give 0.
		return ( c > 0 && c < 128 ) ? ( byte ) c : 0;
	}

	// ------------------------------------------------------------------
	// streams
	// ------------------------------------------------------------------

	private void beginStream()
	{
		writeBytes( streamBytes );
		if ( encrypter != null )
		{
			encrypter.reset( currentObject ); // the data starts from the object's key, whatever strings came before
		}
	}

	private void endStream()
	{
		writeBytes( endStreamBytes );
		separate = false;
	}

	/**
	 * Writes stream data, encrypted when the document is; returns the written length.
	 */
	public int writeStream( byte[] data, int length )
	{
		return writeStream( data, 0, length );
	}

	public int writeStream( byte[] data, int offset, int length )
	{
		beginStream();
		// The result is measured from position, so with encryption it is the encrypted size rather
		// than the length passed in.
		long start = position;
		if ( encrypter != null )
		{
			// The encrypter writes through a Counter, which sends the bytes to writeBytes and
			// writeByte, so position stays correct.
			encrypter.encrypt( new Counter(), data, offset, length );
		}
		else
		{
			writeBytes( data, offset, length );
		}
		int written = ( int ) ( position - start );
		endStream();
		return written;
	}

	public int writeUnencryptedStream( byte[] data, int length )
	{
		beginStream();
		writeBytes( data, 0, length );
		endStream();
		// Returns the length passed in, which with nothing encrypted is also the number of bytes
		// written.
		return length;
	}

	public int writeEncryptedStream( byte[] data, int length )
	{
		Encrypter saved = encrypter;
		// Uses the document's own encrypter even when ordinary objects are not encrypted, which is
		// the attachments-only case.
		encrypter = fileEncrypter;
		int written = writeStream( data, 0, length );
		encrypter = saved;
		return written;
	}

	/**
	 * Compresses the data with Flate and writes it as stream data; returns the written length.
	 */
	public int writeStreamWithCompression( byte[] data, int length )
	{
		// Compression uses the document's level; compress maps an out-of-range value to the
		// default.
		byte[] compressed = compress( data, 0, length, document.getCompressionLevel() );
		return writeStream( compressed, 0, compressed.length );
	}

	static byte[] compress( byte[] data, int offset, int length, int level )
	{
		if ( level < 0 || level > 9 )
		{
			level = Deflater.DEFAULT_COMPRESSION;
		}
		Deflater deflater = new Deflater( level );
		deflater.setInput( data, offset, length );
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream( length / 2 + 64 );
		byte[] buf = new byte[ 8192 ];
		// deflate may fill buf many times, so the loop runs until finish has flushed everything.
		while ( !deflater.finished() )
		{
			int n = deflater.deflate( buf );
			out.write( buf, 0, n );
		}
		// end releases the Deflater's native memory at once rather than waiting for garbage
		// collection.
		deflater.end();
		return out.toByteArray();
	}

	/**
	 * Writes content (a slice of a content buffer) as stream data.
	 */
	public int writeStream( PdfContent content )
	{
		beginStream();
		long start = position;
		if ( encrypter != null )
		{
			// The content writes itself, encrypted or not, through a Counter, so the returned size
			// is the bytes actually written.
			content.write( new Counter(), encrypter );
		}
		else
		{
			content.write( new Counter() );
		}
		int written = ( int ) ( position - start );
		endStream();
		return written;
	}

	public int writeSlice( ChunkSlice slice )
	{
		return writeStream( slice );
	}

	// passes bytes to the output and counts them
	private class Counter extends OutputStream
	{
		/**
		 * Single bytes go through writeByte and update separate, while arrays go through
		 * writeBytes and leave it as it was; endStream clears it either way.
		 */
		@Override
		public void write( int b )
		{
			writeByte( ( byte ) b );
		}

		@Override
		public void write( byte[] b, int off, int len )
		{
			writeBytes( b, off, len );
		}
	}

	// ------------------------------------------------------------------
	// document state
	// ------------------------------------------------------------------

	public Document getDocument()
	{
		return document;
	}

	public PdfFormat getFormat()
	{
		return format;
	}

	public DocumentResourceList getResources()
	{
		return resources;
	}

	/**
	 * Gets the number of the object being written.
	 */
	public int getObjectNumber()
	{
		return currentObject;
	}

	/**
	 * Gets the number of an object that follows the one being written.
	 */
	public int getObjectNumber( int offset )
	{
		// For example, during object 12, an offset of 2 gives 13.
		return currentObject + offset;
	}

	/**
	 * Gets the object number of the page that shows the given page of a source document.
	 */
	public int getObjectNumber( PdfPage page )
	{
		PageList pages = document.getPages();
		// Searched in page order, with the first match winning. The result is 0 when no page shows
		// the given source page.
		for ( int i = 0; i < pages.size(); i++ )
		{
			if ( pages.getPage( i ).getPdfPage() == page )
			{
				return firstPageObject + i;
			}
		}
		return 0;
	}

	public int getPageObjectNumber( PdfPage page )
	{
		return getObjectNumber( page );
	}

	/**
	 * Gets the object number of a page, counted from 1.
	 */
	public int getPageObject( int pageNumber )
	{
		// Page numbers are clamped: 0 gives the first page, and anything past the count gives the
		// last.
		if ( pageNumber < 1 ) pageNumber = 1;
		if ( pageNumber > pageCount ) pageNumber = pageCount;
		return firstPageObject + pageNumber - 1;
	}

	public int getPagesObject()
	{
		return pagesObject;
	}

	public int getOutlinesObject()
	{
		return outlinesObject;
	}

	public void setOutlinesObject( int objectNumber )
	{
		outlinesObject = objectNumber;
	}

	public int getBaseOffset()
	{
		// Always 0 here.
		return 0;
	}

	public ContentBuffer getPrependStream()
	{
		return prependStream;
	}

	public ContentBuffer getAppendStream()
	{
		return appendStream;
	}

	public ContentBuffer getBuffer()
	{
		return buffer;
	}

	public ChunkWriter getSpan()
	{
		return span;
	}

	public ContentBuffer createContentBuffer()
	{
		return new ContentBuffer( document.getCompressionLevel() );
	}

	public ContentBuffer newContentBuffer()
	{
		return createContentBuffer();
	}

	public Encrypter getEncrypter()
	{
		return encrypter;
	}

	/**
	 * Notes a font whose used glyphs are tracked for subsetting.
	 */
	public void setFontSubsetter( Object font )
	{
		// Anything that is not a Resource is ignored.
		if ( font instanceof Resource )
		{
			getFontSubsetter( ( Resource ) font );
		}
	}

	/**
	 * Gets the tracker of the glyphs used with a font.
	 */
	public FontSubsetter getFontSubsetter( Resource font )
	{
		// One subsetter per font uid, created on the first request and returned on every later
		// one.
		Long key = new Long( font.getUid() );
		FontSubsetter subsetter = ( FontSubsetter ) fontSubsetters.get( key );
		if ( subsetter == null )
		{
			subsetter = new FontSubsetter();
			fontSubsetters.put( key, subsetter );
		}
		return subsetter;
	}

	public void requireLicense( int features )
	{
		document.requireLicense( features );
	}

	public boolean includesRelationship()
	{
		return associatedFiles;
	}

	public void setAssociatedFiles( boolean value )
	{
		associatedFiles = value;
	}

	public void setSignatureCount( int count )
	{
		signatureCount = count;
		// Replaces the array with one of count entries, all null, dropping earlier entries.
		signatureFields = new SignatureInfo[ count ];
	}

	/**
	 * Gets the number of bytes written so far.
	 */
	public int getPosition()
	{
		// position is a long, so past 2 GB the cast to int wraps.
		return ( int ) position;
	}

	public SignatureInfo[] getSignatureFields()
	{
		return signatureFields;
	}

	public void setAnnotationList( PdfAnnotationList list )
	{
		annotationList = list;
	}

	public PdfAnnotationList getAnnotationList()
	{
		return annotationList;
	}

	public void setAnnotationIndex( int index )
	{
		annotationIndex = index;
	}

	public int getAnnotationIndex()
	{
		return annotationIndex;
	}
}
