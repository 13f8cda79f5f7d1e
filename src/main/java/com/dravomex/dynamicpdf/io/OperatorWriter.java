/*
 * Builds a content stream: callers use setters and write_ methods, which append operator text to a
 * ContentBuffer through reserved chunks. Setters compare against the cached graphics and text
 * state and write only on a change; write_ methods always write and then update or clear that
 * cache. Graphics operators close an open text object through setGraphicsMode, and text-showing
 * operators open one through setTextMode. q and Q push and pop a snapshot of the cache,
 * coordinates are mapped through the current AreaDimensions, and finish then draw turn the buffer
 * into a stream object.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.TextRenderingMode;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;

/**
 * Writes content stream operators into a content buffer and draws the finished
 * content as a stream object. Keeps the graphics and text state so that
 * operators that would not change it are left out.
 */
public class OperatorWriter extends Resource
{
	/**
	 * The text state of the content being written.
	 */
	public static class TextState
	{
		/**
		 * A null font and a size of -1 match no real font and size, so the first setFont always
		 * writes Tf.
		 */
		public Font font = null;
		public float fontSize = -1;
		public float characterSpacing = 0;
		public float wordSpacing = 0;
		/**
		 * Spacing 0, scaling 100, rise 0 and rendering mode 0 are the PDF initial values, so
		 * setTextDefaults writes only BT on a fresh state.
		 */
		public float horizontalScaling = 100;
		public float leading = 0;
		public float rise = 0;
		public int renderingMode = 0;

		/**
		 * Shallow copy: the Font object is shared, but later field changes on the live state do
		 * not reach the copy that write_q_ saved.
		 */
		TextState copy()
		{
			TextState t = new TextState();
			t.font = font;
			t.fontSize = fontSize;
			t.characterSpacing = characterSpacing;
			t.wordSpacing = wordSpacing;
			t.horizontalScaling = horizontalScaling;
			t.leading = leading;
			t.rise = rise;
			t.renderingMode = renderingMode;
			return t;
		}
	}

	// the graphics state saved by q and restored by Q
	static class GraphicsState
	{
		Color fillColor;
		Color strokeColor;
		float lineWidth;
		LineCap lineCap;
		LineJoin lineJoin;
		LineStyle lineStyle;
		float miterLimit;
		Resource fillColorSpace;
		Resource strokeColorSpace;
		TextState textState;
	}

	private static final byte[] filterKey = { 'F', 'i', 'l', 't', 'e', 'r' };
	private static final byte[] flateDecodeName = { 'F', 'l', 'a', 't', 'e', 'D', 'e', 'c', 'o', 'd', 'e' };
	private static final byte[] lengthKey = { 'L', 'e', 'n', 'g', 't', 'h' };

	private DocumentWriter documentWriter;
	private ContentBuffer buffer;
	private AreaDimensions dimensions;
	/**
	 * The area given to the constructor; resetDimensions keeps it as it is, rather than copying
	 * it, when it is the current area.
	 */
	private AreaDimensions baseDimensions;
	private PdfContent contentStream;
	/**
	 * True between a BT and its ET; the mode switchers use it to write each operator at most once.
	 */
	private boolean textMode = false;
	private TextState textState = new TextState();
	/**
	 * The cached values mirror what the content has set; null or -1 means unknown, so the next
	 * setter writes. Width 1 and miter limit 10 start at the PDF initial values, so setting them
	 * first writes nothing.
	 */
	private Color fillColor = null;
	private Color strokeColor = null;
	private float lineWidth = 1;
	private LineCap lineCap = null;
	private LineJoin lineJoin = null;
	private LineStyle lineStyle = null;
	private float miterLimit = 10;
	private Resource fillColorSpace = null;
	private Resource strokeColorSpace = null;
	/**
	 * Holds one GraphicsState for each q not yet matched by a Q, with the latest last.
	 */
	private ArrayList stateStack = new ArrayList();

	public OperatorWriter( DocumentWriter writer, ContentBuffer buffer, AreaDimensions dimensions )
	{
		this.documentWriter = writer;
		this.buffer = buffer;
		this.dimensions = dimensions;
		this.baseDimensions = dimensions;
	}

	// ------------------------------------------------------------------
	// state
	// ------------------------------------------------------------------

	public DocumentWriter getDocumentWriter()
	{
		return documentWriter;
	}

	public Document getDocument()
	{
		return documentWriter.getDocument();
	}

	public AreaDimensions getDimensions()
	{
		return dimensions;
	}

	public void setDimensions( AreaDimensions dimensions )
	{
		this.dimensions = dimensions;
	}

	/**
	 * Ends the current area and goes back to the area that holds it (in the end the dimensions the writer was created with).
	 */
	public void resetDimensions()
	{
		// writeEnd runs before the area is replaced, so its closing operators belong to the area
		// being left.
		dimensions.writeEnd( this );
		// The base area stays as it is; any other area is replaced by its copy().
		dimensions = dimensions == baseDimensions ? baseDimensions : dimensions.copy();
	}

	/**
	 * Draws into an area placed at the given offset of the current dimensions.
	 */
	public void setDimensionsShift( float x, float y, float width, float height )
	{
		// Unlike the rotating forms, writes no operator here; the offset area only changes how
		// pdfX and pdfY map coordinates.
		dimensions = new OffsetAreaDimensions( dimensions, x, y, width, height );
	}

	/**
	 * Draws into an area rotated about its top left corner.
	 */
	public void setDimensionsSimpleRotate( float x, float y, float angle )
	{
		// Rotates about x, y with no extra offset and a scale of 1 by 1. writeBegin puts the
		// area's opening operators into the content before anything is drawn into it.
		dimensions = new RotatedArea( dimensions, x, y, 0, 0, angle, 1, 1 );
		dimensions.writeBegin( this );
	}

	/**
	 * Draws into an area turned about its top left corner by the given rotation matrix.
	 */
	public void setDimensionsSimpleRotate( float x, float y, float cos, float sin, float negSin, float scale )
	{
		dimensions = new RotatedArea( dimensions, x, y, 0, 0, cos, sin, negSin, scale, 1, 1 );
		dimensions.writeBegin( this );
	}

	public ContentBuffer getBuffer()
	{
		return buffer;
	}

	public void setContentBuffer( ContentBuffer buffer )
	{
		this.buffer = buffer;
	}

	public PdfContent getContentStream()
	{
		return contentStream;
	}

	public TextState getTextState()
	{
		return textState;
	}

	public boolean isTextMode()
	{
		return textMode;
	}

	// ------------------------------------------------------------------
	// raw writing
	// ------------------------------------------------------------------

	protected ByteChunk2 reserve( int length )
	{
		// All output goes through reserved chunks; the length is an upper bound, computed by the
		// caller, for what it will append.
		return buffer.reserve( length );
	}

	/**
	 * Writes bytes as they are.
	 */
	public void write( byte[] data )
	{
		reserve( data.length ).appendBytes( data );
	}

	/**
	 * Writes an integer.
	 */
	public void write( int value )
	{
		// 11 bytes fit any int, the longest being -2147483648.
		reserve( 11 ).appendNumber( value );
	}

	protected void writeOperator( String op )
	{
		// Room for the operator and its newline, plus one spare byte.
		ByteChunk2 chunk = reserve( op.length() + 2 );
		for ( int i = 0; i < op.length(); i++ )
		{
			chunk.appendByte( ( byte ) op.charAt( i ) );
		}
		chunk.appendByte( ( byte ) '\n' );
	}

	protected void writeNumbers( float[] values, String op )
	{
		// 16 bytes are reserved for each number and its trailing space, then room for the operator
		// and newline.
		ByteChunk2 chunk = reserve( values.length * 16 + op.length() + 2 );
		for ( int i = 0; i < values.length; i++ )
		{
			chunk.appendNumber( values[ i ] );
			chunk.appendByte( ( byte ) ' ' );
		}
		for ( int i = 0; i < op.length(); i++ )
		{
			chunk.appendByte( ( byte ) op.charAt( i ) );
		}
		chunk.appendByte( ( byte ) '\n' );
	}

	private void writeNumbers( float a, String op )
	{
		writeNumbers( new float[] { a }, op );
	}

	// ------------------------------------------------------------------
	// text and graphics mode
	// ------------------------------------------------------------------

	/**
	 * Begins a text object unless one is open.
	 */
	public void setTextMode()
	{
		if ( !textMode )
		{
			writeOperator( "BT" );
			textMode = true;
		}
	}

	/**
	 * Ends the open text object, if any.
	 */
	public void setGraphicsMode()
	{
		if ( textMode )
		{
			writeOperator( "ET" );
			textMode = false;
		}
	}

	/**
	 * Begins a text object with the default text parameters.
	 */
	public void setTextDefaults()
	{
		// Each setter writes only when its cached value differs, so on a fresh or unchanged state
		// this writes at most BT.
		setTextMode();
		setCharacterSpacing( 0f );
		setWordSpacing( 0f );
		setHorizontalScaling( 100f );
		setTextRise( 0f );
		setTextRenderingMode( 0 );
	}

	// ------------------------------------------------------------------
	// graphics state operators
	// ------------------------------------------------------------------

	public void write_q_()
	{
		write_q_( false );
	}

	/**
	 * Saves the graphics state.
	 */
	public void write_q_( boolean keepTextMode )
	{
		// q is not allowed inside a text object, so any open one is ended first.
		setGraphicsMode();
		GraphicsState s = new GraphicsState();
		s.fillColor = fillColor;
		s.strokeColor = strokeColor;
		s.lineWidth = lineWidth;
		s.lineCap = lineCap;
		s.lineJoin = lineJoin;
		s.lineStyle = lineStyle;
		s.miterLimit = miterLimit;
		s.fillColorSpace = fillColorSpace;
		s.strokeColorSpace = strokeColorSpace;
		// Copied because the text setters change textState fields in place.
		s.textState = textState.copy();
		stateStack.add( s );
		writeOperator( "q" );
	}

	public void write_Q()
	{
		write_Q( false );
	}

	/**
	 * Restores the graphics state saved last.
	 */
	public void write_Q( boolean keepTextMode )
	{
		// The text object is closed before Q for the same reason as before q.
		setGraphicsMode();
		writeOperator( "Q" );
		if ( stateStack.size() > 0 )
		{
			// Popping restores the cache to what q saved, matching what Q does in the content.
			GraphicsState s = ( GraphicsState ) stateStack.remove( stateStack.size() - 1 );
			fillColor = s.fillColor;
			strokeColor = s.strokeColor;
			lineWidth = s.lineWidth;
			lineCap = s.lineCap;
			lineJoin = s.lineJoin;
			lineStyle = s.lineStyle;
			miterLimit = s.miterLimit;
			fillColorSpace = s.fillColorSpace;
			strokeColorSpace = s.strokeColorSpace;
			textState = s.textState;
		}
		else
		{
			resetState();
		}
	}

	// after a Q with nothing saved the state is unknown, so everything is written again
	private void resetState()
	{
		fillColor = null;
		strokeColor = null;
		// -1 differs from any width or limit a caller would set, so the next setter writes its
		// operator.
		lineWidth = -1;
		lineCap = null;
		lineJoin = null;
		lineStyle = null;
		miterLimit = -1;
		fillColorSpace = null;
		strokeColorSpace = null;
		textState = new TextState();
	}

	public void write_cm( float a, float b, float c, float d, float e, float f )
	{
		// cm is a graphics operator and ends any text object; its numbers are written as given,
		// not mapped through the area.
		setGraphicsMode();
		writeNumbers( new float[] { a, b, c, d, e, f }, "cm" );
	}

	public void write_cm( float a, float b, float c, float d )
	{
		write_cm( a, b, c, d, 0, 0 );
	}

	public void write_cm( float e, float f )
	{
		write_cm( 1, 0, 0, 1, e, f );
	}

	public void write_cm( float a, int b, int c, float d )
	{
		write_cm( a, ( float ) b, ( float ) c, d, 0, 0 );
	}

	public void write_cm( int a, int b, int c, int d, int e, float f )
	{
		write_cm( ( float ) a, ( float ) b, ( float ) c, ( float ) d, ( float ) e, f );
	}

	public void write_w_( float width )
	{
		setGraphicsMode();
		// Always writes and records the width; setLineWidth filters out repeated values.
		writeNumbers( width, "w" );
		lineWidth = width;
	}

	public void setLineWidth( float width )
	{
		if ( width != lineWidth )
		{
			write_w_( width );
		}
	}

	public void setLineWidth( int width )
	{
		setLineWidth( ( float ) width );
	}

	public void setLineCap( LineCap cap )
	{
		// A null cap is ignored and caps are compared by identity, so only a different cap object
		// writes J.
		if ( cap != null && cap != lineCap )
		{
			setGraphicsMode();
			writeNumbers( cap.getValue(), "J" );
			lineCap = cap;
		}
	}

	public void setLineJoin( LineJoin join )
	{
		if ( join != null && join != lineJoin )
		{
			setGraphicsMode();
			writeNumbers( join.getValue(), "j" );
			lineJoin = join;
		}
	}

	public void setMiterLimit( float limit )
	{
		if ( limit != miterLimit )
		{
			setGraphicsMode();
			writeNumbers( limit, "M" );
			miterLimit = limit;
		}
	}

	public void setMiterLimit( int limit )
	{
		setMiterLimit( ( float ) limit );
	}

	/**
	 * Sets the dash pattern of lines; the style writes itself through write_d.
	 */
	public void setLineStyle( LineStyle style )
	{
		// Styles compare with equals; the style calls back into write_d to write its pattern.
		if ( style != null && !style.equals( lineStyle ) )
		{
			setGraphicsMode();
			style.draw( this );
			lineStyle = style;
		}
	}

	/**
	 * Writes a dash pattern.
	 */
	public void write_d( float[] array, float phase )
	{
		setGraphicsMode();
		// Reserves 16 bytes per element, plus room for the brackets, phase and operator.
		ByteChunk2 chunk = reserve( array.length * 16 + 24 );
		chunk.appendByte( ( byte ) '[' );
		for ( int i = 0; i < array.length; i++ )
		{
			if ( i > 0 ) chunk.appendByte( ( byte ) ' ' );
			chunk.appendNumber( array[ i ] );
		}
		chunk.appendByte( ( byte ) ']' );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendNumber( phase );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendByte( ( byte ) 'd' );
		chunk.appendByte( ( byte ) '\n' );
	}

	/**
	 * Writes a simple dash pattern of one on and one off length.
	 */
	public void write_d( int on, int off )
	{
		// A style of 3 on and 2 off becomes the array {3, 2} with phase 0.
		write_d( new float[] { on, off }, 0 );
	}

	// ------------------------------------------------------------------
	// colors
	// ------------------------------------------------------------------

	public void setFillColor( Color color )
	{
		if ( color != null && !color.equals( fillColor ) )
		{
			setGraphicsModeForColor();
			// Picks the Color overload that takes a PageWriter when this writer is one, otherwise
			// the general overload.
			if ( this instanceof PageWriter )
			{
				color.drawFill( ( PageWriter ) this );
			}
			else
			{
				color.drawFill( this );
			}
			// The color is cached only after it has written itself.
			fillColor = color;
		}
	}

	public void setStrokeColor( Color color )
	{
		if ( color != null && !color.equals( strokeColor ) )
		{
			setGraphicsModeForColor();
			if ( this instanceof PageWriter )
			{
				color.drawStroke( ( PageWriter ) this );
			}
			else
			{
				color.drawStroke( this );
			}
			strokeColor = color;
		}
	}

	// colors may be set inside a text object as well
	private void setGraphicsModeForColor()
	{
	}

	public void setFillColor( float red, float green, float blue )
	{
		write_rg( red, green, blue );
	}

	public void setStrokeColor( float red, float green, float blue )
	{
		write_RG( red, green, blue );
	}

	public void write_rg( float red, float green, float blue )
	{
		writeNumbers( new float[] { clamp( red ), clamp( green ), clamp( blue ) }, "rg" );
		// A raw operator matches no Color object, so the cache is cleared and the next
		// setFillColor writes again.
		fillColor = null;
	}

	public void write_RG( float red, float green, float blue )
	{
		writeNumbers( new float[] { clamp( red ), clamp( green ), clamp( blue ) }, "RG" );
		strokeColor = null;
	}

	public void write_g_( float gray )
	{
		writeNumbers( clamp( gray ), "g" );
		fillColor = null;
	}

	/**
	 * Sets the fill color to a gray level.
	 */
	public void write_g_( Color gray )
	{
		// Clearing first makes setFillColor write even when the same color is already cached.
		fillColor = null;
		setFillColor( gray );
	}

	public void write_G( float gray )
	{
		writeNumbers( clamp( gray ), "G" );
		strokeColor = null;
	}

	public void write_k_( float cyan, float magenta, float yellow, float black )
	{
		writeNumbers( new float[] { clamp( cyan ), clamp( magenta ), clamp( yellow ), clamp( black ) }, "k" );
		fillColor = null;
	}

	public void write_K( float cyan, float magenta, float yellow, float black )
	{
		writeNumbers( new float[] { clamp( cyan ), clamp( magenta ), clamp( yellow ), clamp( black ) }, "K" );
		strokeColor = null;
	}

	private static float clamp( float v )
	{
		// Pins a component to the range 0 to 1: 1.2 becomes 1 and -0.5 becomes 0.
		return v < 0 ? 0 : ( v > 1 ? 1 : v );
	}

	// ------------------------------------------------------------------
	// path construction and painting
	// ------------------------------------------------------------------

	// Elements place things from the top left of the area; PDF counts from the bottom left
	private float pdfX( float x )
	{
		// The mapping is left to the current area, so shifted and rotated areas apply to every
		// path and text position.
		return dimensions.getPdfX( x );
	}

	private float pdfY( float y )
	{
		return dimensions.getPdfY( y );
	}

	public void write_m_( float x, float y )
	{
		setGraphicsMode();
		// Only m and re end a text object; l and c continue a path that one of them began.
		writeNumbers( new float[] { pdfX( x ), pdfY( y ) }, "m" );
	}

	public void write_l_( float x, float y )
	{
		writeNumbers( new float[] { pdfX( x ), pdfY( y ) }, "l" );
	}

	public void write_c( float x1, float y1, float x2, float y2, float x3, float y3 )
	{
		writeNumbers( new float[] { pdfX( x1 ), pdfY( y1 ), pdfX( x2 ), pdfY( y2 ), pdfX( x3 ), pdfY( y3 ) }, "c" );
	}

	public void write_re( float x, float y, float width, float height )
	{
		setGraphicsMode();
		// PDF rectangles start at their lower left corner, so the bottom edge y+height is mapped.
		// With x 10, y 20 and height 50, this passes pdfX(10) and pdfY(70). Width and height are
		// written unmapped.
		writeNumbers( new float[] { pdfX( x ), pdfY( y + height ), width, height }, "re" );
	}

	public void write_h()
	{
		// The closing and painting operators neither change the mode nor touch the cached state.
		writeOperator( "h" );
	}

	public void write_S()
	{
		writeOperator( "S" );
	}

	public void write_s_()
	{
		writeOperator( "s" );
	}

	public void write_f()
	{
		writeOperator( "f" );
	}

	public void write_B()
	{
		writeOperator( "B" );
	}

	public void write_b_()
	{
		writeOperator( "b" );
	}

	public void write_n()
	{
		writeOperator( "n" );
	}

	public void write_W()
	{
		writeOperator( "W" );
	}

	// ------------------------------------------------------------------
	// text operators
	// ------------------------------------------------------------------

	public void setCharacterSpacing( float value )
	{
		// The text state setters change no mode, so they write inside or outside a text object,
		// and only on a change.
		if ( value != textState.characterSpacing )
		{
			writeNumbers( value, "Tc" );
			textState.characterSpacing = value;
		}
	}

	public void setCharacterSpacing( int value )
	{
		setCharacterSpacing( ( float ) value );
	}

	public void setWordSpacing( float value )
	{
		if ( value != textState.wordSpacing )
		{
			writeNumbers( value, "Tw" );
			textState.wordSpacing = value;
		}
	}

	public void setWordSpacing( int value )
	{
		setWordSpacing( ( float ) value );
	}

	public void setHorizontalScaling( float value )
	{
		if ( value != textState.horizontalScaling )
		{
			writeNumbers( value, "Tz" );
			textState.horizontalScaling = value;
		}
	}

	public void setHorizontalScaling( int value )
	{
		setHorizontalScaling( ( float ) value );
	}

	public void setLeading( float value )
	{
		if ( value != textState.leading )
		{
			writeNumbers( value, "TL" );
			textState.leading = value;
		}
	}

	public void setLeading( int value )
	{
		setLeading( ( float ) value );
	}

	public void setTextRise( float value )
	{
		if ( value != textState.rise )
		{
			writeNumbers( value, "Ts" );
			textState.rise = value;
		}
	}

	public void setTextRise( int value )
	{
		setTextRise( ( float ) value );
	}

	public void setTextRenderingMode( TextRenderingMode mode )
	{
		// The enum's value goes through the int form, which compares it with the cache.
		setTextRenderingMode( mode.getValue() );
	}

	public void setTextRenderingMode( int mode )
	{
		if ( mode != textState.renderingMode )
		{
			writeNumbers( mode, "Tr" );
			textState.renderingMode = mode;
		}
	}

	/**
	 * Sets the font and size, writing Tf only when they change.
	 */
	public void setFont( Font font, float size )
	{
		// Fonts compare by identity and sizes exactly; a change in either writes Tf.
		if ( font != textState.font || size != textState.fontSize )
		{
			write_Tf( font, size );
		}
	}

	/**
	 * Writes the Tf operator for a font named by its display name.
	 */
	public void write_Tf( Font font, float size )
	{
		// Reserves 64 bytes for the slash, the name, the size and the operator.
		ByteChunk2 chunk = reserve( 64 );
		String name = font.getDisplayName();
		chunk.appendByte( ( byte ) '/' );
		for ( int i = 0; i < name.length(); i++ )
		{
			// Each char is cast to a byte, keeping only its low 8 bits.
			chunk.appendByte( ( byte ) name.charAt( i ) );
		}
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendNumber( size );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendByte( ( byte ) 'T' );
		chunk.appendByte( ( byte ) 'f' );
		chunk.appendByte( ( byte ) '\n' );
		// Tf always updates the cache, even when it is called directly.
		textState.font = font;
		textState.fontSize = size;
	}

	public void write_Tm( float a, float b, float c, float d, float e, float f )
	{
		setTextMode();
		// Only the translation e, f is mapped through the area; a to d are written as given.
		writeNumbers( new float[] { a, b, c, d, pdfX( e ), pdfY( f ) }, "Tm" );
	}

	public void write_Tm( float a, float b, float c, float d, int e, float f )
	{
		write_Tm( a, b, c, d, ( float ) e, f );
	}

	/**
	 * Moves the text position to x, y (unrotated, unscaled).
	 */
	public void write_Tm( float x, float y )
	{
		// Identity matrix with a translation: x 72 and y 100 write 1 0 0 1 pdfX(72) pdfY(100) Tm.
		write_Tm( 1, 0, 0, 1, x, y );
	}

	public void write_Tm( float x, int y )
	{
		write_Tm( x, ( float ) y );
	}

	public void write_Td( float x, float y )
	{
		setTextMode();
		// Td offsets are relative to the start of the current line and are not mapped through the
		// area.
		writeNumbers( new float[] { x, y }, "Td" );
	}

	public void write_Td_( float x, float y )
	{
		write_Td( x, y );
	}

	public void write_BT()
	{
		// Writes BT even when a text object is already open, unlike setTextMode, but keeps
		// textMode in step.
		writeOperator( "BT" );
		textMode = true;
	}

	public void write_ET()
	{
		// Writes ET unconditionally, unlike setGraphicsMode, and clears textMode to match.
		writeOperator( "ET" );
		textMode = false;
	}

	public void write_TStar()
	{
		writeOperator( "T*" );
	}

	// writes a string of the current font's encoding
	private void writeEncoded( ByteChunk2 chunk, char[] text, int start, int length, boolean rtl )
	{
		Font font = textState.font;
		// The font must already be set by setFont or write_Tf. The encoder writes the string and
		// receives this font's subsetter so the glyphs used can be recorded.
		FontSubsetter subsetter = documentWriter.getFontSubsetter( font );
		font.getEncoder().writeEncoded( chunk, subsetter, text, start, length, rtl );
	}

	public void write_Tj_( char[] text, boolean rtl )
	{
		write_Tj_( text, 0, text.length, rtl );
	}

	/**
	 * Shows text in the current font.
	 */
	public void write_Tj_( char[] text, int start, int length, boolean rtl )
	{
		setTextMode();
		// Reserves up to 4 bytes per char, plus room for the delimiters and the operator.
		ByteChunk2 chunk = reserve( length * 4 + 8 );
		writeEncoded( chunk, text, start, length, rtl );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendByte( ( byte ) 'T' );
		chunk.appendByte( ( byte ) 'j' );
		chunk.appendByte( ( byte ) '\n' );
	}

	/**
	 * Moves to the next line and shows text.
	 */
	public void write_SQuote( char[] text, int start, int length, boolean rtl )
	{
		setTextMode();
		// ' moves to the next line using the leading set by TL, then shows the string.
		ByteChunk2 chunk = reserve( length * 4 + 8 );
		writeEncoded( chunk, text, start, length, rtl );
		chunk.appendByte( ( byte ) ' ' );
		chunk.appendByte( ( byte ) '\'' );
		chunk.appendByte( ( byte ) '\n' );
	}

	// ------------------------------------------------------------------
	// XObjects
	// ------------------------------------------------------------------

	/**
	 * Paints an XObject; the page writer names it in the page resources.
	 */
	public void write_Do( Resource resource )
	{
		setGraphicsMode();
		// Do is a graphics operator, so any open text object is ended first.
		writeOperator( "Do" );
	}

	// ------------------------------------------------------------------
	// output
	// ------------------------------------------------------------------

	/**
	 * Closes the content and takes it out of the buffer, compressed when the
	 * document compresses.
	 */
	public void finish()
	{
		setGraphicsMode();
		// At a nonzero compression level the content is flushed with the writer's span; at level 0
		// it is only marked. Either way, draw later asks the result whether it is compressed.
		if ( documentWriter.getDocument().getCompressionLevel() != 0 )
		{
			contentStream = buffer.flush( documentWriter.getSpan() );
		}
		else
		{
			contentStream = buffer.mark();
		}
	}

	/**
	 * Draws the content as a stream object.
	 */
	@Override
	public void draw( DocumentWriter writer )
	{
		// Content that is not yet finished is finished here, so draw works with or without an
		// earlier call to finish.
		if ( contentStream == null )
		{
			finish();
		}
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		// Filter is written only for compressed content; Length is always written.
		if ( contentStream.isCompressed() )
		{
			writer.writeName( filterKey );
			writer.writeName( flateDecodeName );
		}
		writer.writeName( lengthKey );
		writer.writeLength( contentStream.getLength() );
		writer.writeDictionaryClose();
		writer.writeStream( contentStream );
		writer.writeEndObject();
	}
}
