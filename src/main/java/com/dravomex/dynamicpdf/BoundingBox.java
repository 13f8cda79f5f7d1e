/*
 * Works out a PDF bounding box, as four numbers in the order left, bottom, right, top in page
 * space, and writes it through a PageWriter as the name BBox followed by a number array. The box
 * is either stored up front by a constructor or setter, or, when none is stored, computed at write
 * time from a taggable page element, a table row at a cell position, or the page edge. Most
 * element kinds go through rotatedBounds, which turns the element's rectangle by its angle, takes
 * the axis-aligned box around it, and shifts the result by the page margins while flipping y.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.Note;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.TablePosition;
import com.dravomex.dynamicpdf.pageelements.TablePosition2;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.Arrays;

public class BoundingBox
{
	/**
	 * Null means the box is computed on each write; otherwise the array is written as stored and
	 * its first four entries are read.
	 */
	private float[] bounds;
	/**
	 * Bytes of the key name BBox, written just before the number array.
	 */
	private static byte[] bboxName = new byte[]{'B', 'B', 'o', 'x'};
	/**
	 * Leaves bounds null, so writeBoundingBox computes the box from the element, row or page edge
	 * it is given.
	 */
	BoundingBox() {}
	/**
	 * Stores the values in x, y, width, height order; writeBoundingBox writes them unchanged, with
	 * no margin shift or y flip.
	 */
	public BoundingBox( float x, float y, float width, float height )
	{
		this.bounds = new float[] { x, y, width, height };
	}
	/**
	 * The box is computed once, here, from the page's dimensions, and is not recomputed when
	 * written.
	 */
	public BoundingBox( Page p, float x, float y, float width, float height, float angle ) {
		this.bounds = rotatedBounds( p.getDimensions(), x, y, width, height, angle );
	}
	/**
	 * Rotates the rectangle about its origin corner (x, y) and returns the margin-adjusted,
	 * y-flipped box around all four corners; with angle 0, x=10, y=20, width=100, height=50 this
	 * gives left=LM+10, right=LM+110, bottom=H-TM-70, top=H-TM-20.
	 */
	private float[] rotatedBounds( PageDimensions dim, float x, float y, float width, float height, float angle ) {
		// Degrees to radians using a float value of pi, so cos of 90 degrees comes out as a tiny
		// nonzero value rather than exactly 0.
		float angleRad = ( ( angle / 180f ) * 3.1415927f ) ;
		float[] xCoords = new float[4];
		float[] yCoords = new float[4];
		// Corners in order: the origin, the far end of the width edge, the opposite corner, and
		// the far end of the height edge, each turned by the angle.
		xCoords[0] = x;
		yCoords[0] = y;
		xCoords[1] = x + ( (float) Math.cos( angleRad ) * width );
		yCoords[1] = y + ( (float) Math.sin( angleRad ) * width );
		xCoords[2] = x + ( (float) Math.cos( angleRad ) * width ) - ( (float) Math.sin( angleRad ) * height );
		yCoords[2] = y + ( (float) Math.sin( angleRad ) * width ) + ( (float) Math.cos( angleRad ) * height );
		xCoords[3] = x - ( (float) Math.sin( angleRad ) * height );
		yCoords[3] = y + ( (float) Math.cos( angleRad ) * height );
		// Sorting each axis on its own puts the minimum at index 0 and the maximum at index 3; at
		// 90 degrees the x values 10, 10, -40, -40 give a left of -40 and a right of 10.
		Arrays.sort( xCoords );
		Arrays.sort( yCoords );
		float left = dim.getLeftMargin() + xCoords[0];
		// Layout y grows downward from the top margin while PDF y grows upward, so the largest
		// layout y becomes the bottom and the smallest becomes the top.
		float bottom = dim.getHeight() - dim.getTopMargin() - yCoords[3];
		float right = dim.getLeftMargin() + xCoords[3];
		float top = dim.getHeight() - dim.getTopMargin() - yCoords[0];
		float[] retval = new float[] { left, bottom, right, top };
		return retval;
		
	}
	/**
	 * The cell arguments are not read; the result is the page edge taken from the writer's
	 * dimensions.
	 */
	private float[] edgeBounds( PageWriter pw, Cell2 cell, TablePosition2 cell2 ) {
		return new float[] { pw.getDimensions().getEdge().getLeft(), 
				pw.getDimensions().getEdge().getBottom(),
				pw.getDimensions().getEdge().getRight(),
				pw.getDimensions().getEdge().getTop() };
	}
	private float[] edgeBounds( PageWriter pw, Cell cell, TablePosition cell2 ) {
		return new float[] { pw.getDimensions().getEdge().getLeft(), 
				pw.getDimensions().getEdge().getBottom(),
				pw.getDimensions().getEdge().getRight(),
				pw.getDimensions().getEdge().getTop() };
	}
	/**
	 * The row's box starts at the cell's position, spans the whole table width, is the row's
	 * actual height tall, and is turned by the table's angle.
	 */
	private float[] rowCellBounds( PageWriter pw, Row2 row, TablePosition2 cell ) {
		return rotatedBounds( pw.getPage().getDimensions(), cell.getX(), cell.getY(), cell.getTable().getWidth(), row.getActualRowHeight(),
				cell.getTable().getAngle() );
	}
	private float[] rowCellBounds( PageWriter pw, Row row, TablePosition cell ) {
		return rotatedBounds( pw.getPage().getDimensions(), cell.getX(), cell.getY(), cell.getTable().getWidth(), row.getActualRowHeight(),
				cell.getTable().getAngle() );
	}
	/**
	 * Chooses how to measure by the element's type code; an unlisted code leaves the result null.
	 */
	private float[] elementBounds( PageWriter pw, TaggablePageElement elm ) {
		float left;
		float bottom;
		float top;
		float right;
		float[] retval = null;
		switch( elm.getElementType() ) {
		case 32:
			BarCode bc = ( BarCode ) elm;
			retval = rotatedBounds( pw.getPage().getDimensions(), bc.getX(), bc.getY(), 
					bc.getSymbolWidth(), bc.getHeight(), bc.getAngle() );
			break;
		case 64:
			FormElement fe = ( FormElement ) elm;
			// Form elements, notes and links are passed angle 0, so they are never rotated.
			retval = rotatedBounds( pw.getPage().getDimensions(), fe.getX(), fe.getY(), 
					fe.getWidth(), fe.getHeight(), 0 );
			break;
		case 55:
			Image img = ( Image ) elm;
			retval = rotatedBounds( pw.getPage().getDimensions(), img.getX(), img.getY(), 
					img.getWidth(), img.getHeight(), img.getAngle() );
			
			break;
		case 54:
			Line l = ( Line ) elm;
			// Unlike rotatedBounds, the endpoints go in without sorting: x1 becomes the left edge,
			// x2 the right edge, y2 the bottom and y1 the top.
			left = pw.getDimensions().getLeftMargin() + l.getX1();
			bottom = pw.getDimensions().getHeight() - pw.getDimensions().getTopMargin() - l.getY2();
			right = pw.getDimensions().getLeftMargin() + l.getX2();
			top = pw.getDimensions().getHeight() - pw.getDimensions().getTopMargin() - l.getY1();
			retval =new float[] { left, bottom, right, top };
			break;
		case 50:
			Path path = ( Path ) elm;
			// A path computes its own bounds from the writer and its position.
			retval = path.getBounds( pw, path.getX(), path.getY() );
			break;
		case 49:
			Rectangle rect = ( Rectangle ) elm;
			retval = rotatedBounds( pw.getPage().getDimensions(), rect.getX(), rect.getY(), rect.getWidth(),
					rect.getHeight(), rect.getAngle() );
			break;
		case 48:
			Table tbl = ( Table ) elm;
			// Tables are measured by their visible size.
			retval = rotatedBounds( pw.getPage().getDimensions(), tbl.getX(), tbl.getY(), tbl.getVisibleWidth(), 
					tbl.getVisibleHeight(), tbl.getAngle() );
			break;
		case 65:
			TextArea ta = ( TextArea ) elm;
			// The height is the leading times the number of laid-out lines; for example, 3 lines
			// at leading 12 give a height of 36.
			float lines = ta.getLines().size();
			retval = rotatedBounds( pw.getPage().getDimensions(), ta.getX(), ta.getY(), ta.getWidth(),
					ta.getLeading() * lines, ta.getAngle() );
			break;
		case 66:
			Label label = ( Label ) elm;
			float lbLines = label.getLines().size();
			retval = rotatedBounds( pw.getPage().getDimensions(), label.getX(), label.getY(), label.getWidth(),
					label.getLines().getLeading() * lbLines, label.getAngle() );
			break;
		case 68:
			Chart chart = ( Chart) elm;
			retval = rotatedBounds( pw.getPage().getDimensions(), chart.getX(), chart.getY(), chart.getWidth(),
					chart.getHeight(), chart.getAngle() );
			break;
		case 56:
			Circle cir = ( Circle ) elm;
			// The circle's centre plus or minus its radii; a centre x of 100 with a radiusX of 40
			// gives left=LM+60 and right=LM+140.
			left = pw.getDimensions().getLeftMargin() + cir.getX() - cir.getRadiusX();
			bottom = pw.getDimensions().getHeight() - pw.getDimensions().getTopMargin() - cir.getY() - cir.getRadiusY();
			right = pw.getDimensions().getLeftMargin() + cir.getX() + cir.getRadiusX();
			top = pw.getDimensions().getHeight() - pw.getDimensions().getTopMargin() - cir.getY() + cir.getRadiusY();
			retval = new float[] { left, bottom, right, top };
			break;
		case 52:
			Note note = ( Note ) elm;
			retval = rotatedBounds( pw.getPage().getDimensions(), note.getX(), note.getY(),
					note.getWidth(), note.getHeight(), 0 );
			break;
		case 53:
			Link lnk = ( Link ) elm;
			retval = rotatedBounds( pw.getPage().getDimensions(), lnk.getX(), lnk.getY(), lnk.getWidth(),
					lnk.getHeight(), 0 );
			break;
		case 67:
			FormattedTextArea fmtTxt = ( FormattedTextArea ) elm;
			retval = rotatedBounds( pw.getPage().getDimensions(), fmtTxt.getX(), fmtTxt.getY(), fmtTxt.getWidth(),
					fmtTxt.getHeight(), fmtTxt.getAngle() );
			break;
		default: break;
		}
		return retval;
	}
	/**
	 * With no stored bounds and a flag of 0, the result is always the page edge, because any
	 * element or row result is then overwritten. With a nonzero flag, an element gives element
	 * bounds, otherwise a row gives row bounds, and otherwise the page edge is used.
	 */
	public void writeBoundingBox( PageWriter pw, TaggablePageElement elm,
			Row2 row, Cell2 cell, TablePosition2 cell2) {
		
		int flag = Enums.getFlag();
		float[] retval = bounds;
		// the flag decides which of the computed bounds is kept
		computed:
		if( bounds == null )
		{
			if( elm!= null )
			{
				retval = elementBounds( pw, elm );
				if( flag != 0 )
					break computed;
			}
			if( row != null )
			{
				retval = rowCellBounds( pw, row, cell2 );
				if( flag == 0 )
					retval = edgeBounds( pw, cell, cell2 );
			}
			else
				retval = edgeBounds( pw, cell, cell2 );
		}
		// Writes the key and then the four numbers, separated by spaces, inside array delimiters.
		pw.writeName( BoundingBox.bboxName );
		pw.writeArrayStart();
		pw.writeNumber(retval[0]);
		pw.writeSpace();
		pw.writeNumber(retval[1]);
		pw.writeSpace();
		pw.writeNumber(retval[2]);
		pw.writeSpace();
		pw.writeNumber(retval[3]);
		pw.writeArrayEnd();
	}
	/**
	 * Same selection and output as the Row2 overload, for Row, Cell and TablePosition.
	 */
	public void writeBoundingBox( PageWriter pw, TaggablePageElement elm,
			Row row, Cell cell, TablePosition cell2) {
		
		int flag = Enums.getFlag();
		float[] retval = bounds;
		// the flag decides which of the computed bounds is kept
		computed:
		if( bounds == null )
		{
			if( elm!= null )
			{
				retval = elementBounds( pw, elm );
				if( flag != 0 )
					break computed;
			}
			if( row != null )
			{
				retval = rowCellBounds( pw, row, cell2 );
				if( flag == 0 )
					retval = edgeBounds( pw, cell, cell2 );
			}
			else
				retval = edgeBounds( pw, cell, cell2 );
		}
		pw.writeName( BoundingBox.bboxName );
		
		pw.writeArrayStart();
		pw.writeNumber(retval[0]);
		pw.writeSpace();
		
		pw.writeNumber(retval[1]);
		pw.writeSpace();
		
		pw.writeNumber(retval[2]);
		pw.writeSpace();
		
		pw.writeNumber(retval[3]);
		
		pw.writeArrayEnd();
	}
	/**
	 * Stores the array reference; null makes the next write compute the box.
	 */
	public void setBounds( float[] bounds )
	{
		this.bounds = bounds;
	}
	public float[] getBounds()
	{
		return bounds;
	}
	/**
	 * Same value order as the four-argument constructor.
	 */
	public void setBBox( float x, float y, float width, float height ) {
		this.bounds = new float[] { x, y, width, height };
	}
}
