/*
 * Writes a single page's content stream into a ContentBuffer, built on OperatorWriter. Operators
 * that name a resource register it in the page's PageResources first, so the name written and the
 * resource entry match. The class also carries per-page data: the page number and count, the
 * annotation list, the OR'ed licence bits and the tagged flag. It offers low-level writers for
 * marked content, property lists and inline images. Slices of written content can be taken and
 * written again, and the over-content watermark draws the licence codes text at the foot of the
 * body area.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.License;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.SpotColor;
import com.dravomex.dynamicpdf.SpotColorInk;

/**
 * Writes the content stream of a page. Fonts, XObjects and color spaces used
 * by the content are named in the page's resources; annotations placed on the
 * page are collected for its Annots entry.
 */
public class PageWriter extends OperatorWriter
{
	private Page page;
	private PageResources resources;
	private int pageNumber;
	private int pageCount;
	private PageAnnotationList annotations = new PageAnnotationList();
	private int requiredLicense = 0;
	private boolean tagged = false;

	public PageWriter( Page page, PageResources resources, DocumentWriter writer, ContentBuffer buffer, int pageNumber, int pageCount )
	{
		super( writer, buffer, page.getDimensions() );
		this.page = page;
		this.resources = resources;
		this.pageNumber = pageNumber;
		this.pageCount = pageCount;
	}

	public Page getPage()
	{
		return page;
	}

	/**
	 * Gets the one based number of the page.
	 */
	public int getPageNumber()
	{
		return pageNumber;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public PageResources getResources()
	{
		return resources;
	}

	public PageAnnotationList getAnnotations()
	{
		return annotations;
	}

	public int getObjectNumber()
	{
		// getObjectNumber and getPageObject return the same value: the document writer's object
		// number for this page.
		return getDocumentWriter().getPageObject( pageNumber );
	}

	public int getPageObject()
	{
		return getDocumentWriter().getPageObject( pageNumber );
	}

	public void requireLicense( int level )
	{
		// Levels are combined as bits, so calling this several times keeps every level that was
		// asked for.
		requiredLicense |= level;
	}

	public int getRequiredLicense()
	{
		return requiredLicense;
	}

	public int getRequiredLicenseLevel()
	{
		return requiredLicense;
	}

	public void setTagged( boolean tagged )
	{
		this.tagged = tagged;
	}

	public boolean isTagged()
	{
		return tagged;
	}

	// ------------------------------------------------------------------
	// resources named in the content
	// ------------------------------------------------------------------

	/**
	 * Writes the Tf operator naming the font in the page resources.
	 */
	@Override
	public void write_Tf( Font font, float size )
	{
		setTextMode();
		// Reserves two bytes before the font list adds the font, then 24 bytes for " size Tf" and
		// a newline.
		reserve( 2 );
		resources.getFonts().add( font, this );
		ByteChunk2 chunk = reserve( 24 );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendNumber( size );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendByte( ( byte ) 'T' );
		chunk.appendByte( ( byte ) 'f' );
		chunk.appendByte( ( byte ) '\n' );
		// The text state is updated after the operator is written, so later writes see the new
		// font and size.
		getTextState().font = font;
		getTextState().fontSize = size;
	}

	/**
	 * Paints an XObject named in the page resources.
	 */
	@Override
	public void write_Do( Resource resource )
	{
		setGraphicsMode();
		// The resource list is called before " Do" is written, so the name it writes comes first.
		resources.getXObjects().add( resource, this );
		writeOperator( " Do" );
	}

	public void setFillColorSpace( SpotColorInk ink )
	{
		resources.getColorSpaces().add( ink, this );
		writeOperator( " cs" );
	}

	public void setStrokeColorSpace( SpotColorInk ink )
	{
		resources.getColorSpaces().add( ink, this );
		writeOperator( " CS" );
	}

	public void write_scn_( SpotColor color )
	{
		// A spot colour has one component, its tint; this uses the colour space set earlier
		// through setFillColorSpace.
		writeNumbers( new float[] { color.getTint() }, "scn" );
	}

	public void write_SCN( SpotColor color )
	{
		writeNumbers( new float[] { color.getTint() }, "SCN" );
	}

	// ------------------------------------------------------------------
	// marked content and property lists
	// ------------------------------------------------------------------

	public void writeName( byte[] name )
	{
		// Writes '/' followed by the raw name bytes, with no escaping.
		ByteChunk2 chunk = reserve( name.length + 2 );
		chunk.appendByte( ( byte ) '/' );
		chunk.appendBytes( name );
	}

	public void writeSpace()
	{
		reserve( 1 ).appendByte( ( byte ) ' ' );
	}

	public void writeNumber( float value )
	{
		ByteChunk2 chunk = reserve( 16 );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendNumber( value );
	}

	public void writeNumber( int value )
	{
		ByteChunk2 chunk = reserve( 12 );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendNumber( value );
	}

	public void writeArrayStart()
	{
		reserve( 2 ).appendBytes( new byte[] { ' ', '[' } );
	}

	public void writeArrayEnd()
	{
		reserve( 1 ).appendByte( ( byte ) ']' );
	}

	public void openNameArray()
	{
		writeArrayStart();
	}

	public void closeNameArray()
	{
		writeArrayEnd();
	}

	public void openPropertyDictionary()
	{
		reserve( 3 ).appendBytes( new byte[] { ' ', '<', '<' } );
	}

	public void closePropertyDictionary()
	{
		reserve( 2 ).appendBytes( new byte[] { '>', '>' } );
	}

	/**
	 * Ends a tag name with BMC.
	 */
	public void beginMarkedContent()
	{
		writeOperator( " BMC" );
	}

	/**
	 * Ends a tag name and property list with BDC.
	 */
	public void beginMarkedContentWithProperties()
	{
		writeOperator( " BDC" );
	}

	public void endTag()
	{
		// Unlike the other operators here, EMC has no leading space.
		writeOperator( "EMC" );
	}

	// ------------------------------------------------------------------
	// inline images
	// ------------------------------------------------------------------

	/**
	 * Paints a 1 bit gray inline image into the given rectangle.
	 */
	public void writeInlineImage( float x, float y, float width, float height, int pixelsWide, int pixelsHigh, byte[] data )
	{
		// The q and Q pair keeps the cm matrix, and any state changes, from affecting the content
		// that follows.
		write_q_( false );
		// (x, y) is the image's bottom left in the area; bits of 0 paint the fill colour, as bars
		write_cm( width, 0, 0, height, getDimensions().getPdfX( x ), getDimensions().getPdfY( y ) );
		// The 64 extra bytes cover the BI through ID header with its two dimensions and the
		// closing newline, EI and newline. The data is written raw between ID and EI.
		ByteChunk2 chunk = reserve( data.length + 64 );
		String head = "BI /W " + pixelsWide + " /H " + pixelsHigh + " /IM true /BPC 1 ID ";
		for ( int i = 0; i < head.length(); i++ )
		{
			chunk.appendByte( ( byte ) head.charAt( i ) );
		}
		chunk.appendBytes( data );
		chunk.appendBytes( new byte[] { '\n', 'E', 'I', '\n' } );
		write_Q( false );
	}

	// ------------------------------------------------------------------
	// state of the writer
	// ------------------------------------------------------------------

	public WriterState saveState()
	{
		// The text mode is saved, but restoreState puts back only the font and font size.
		return new WriterState( getTextState().copy(), isTextMode() );
	}

	public void restoreState( WriterState state )
	{
		getTextState().font = state.getTextState().font;
		getTextState().fontSize = state.getTextState().fontSize;
	}

	/**
	 * Takes the content written so far out of the buffer, without compressing it.
	 */
	public EncodedChunkSlice getCurrentSlice()
	{
		return getBuffer().mark();
	}

	/**
	 * Writes earlier taken content again at the current position.
	 */
	public void appendSlice( EncodedChunkSlice slice )
	{
		// The slice is first written out to bytes, and those bytes are then appended through
		// write, so the content is copied rather than shared.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		slice.write( out );
		write( out.toByteArray() );
	}

	/**
	 * Draws the watermark that lies under the page contents; documents carry none by default.
	 */
	public void drawWatermarkPrepend()
	{
	}

	/**
	 * Draws the watermark that lies over the page contents: the page of an unlicensed document
	 * carries the licence's watermark codes in small type at the foot of its area.
	 */
	public void drawWatermarkAppend()
	{
		Dimensions body = getDimensions().getBody();
		setFillColor( Grayscale.getBlack() );
		setFont( Font.getHelvetica(), 6 );
		// The y offset is the body's bottom minus its top, less the font size of 6. With a top of
		// 36 and a bottom of 756, that is 714.
		write_Tm( 0, body.getBottom() - body.getTop() - 6 );
		write_Tj_( License.getWatermarkCodesText( getPageNumber() ).toCharArray(), false );
	}
}
