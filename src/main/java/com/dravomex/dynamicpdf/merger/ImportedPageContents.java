/*
 * Turns one read page into a form XObject. The constructor normalizes the page's edge box so left
 * and top hold the smaller coordinates and right and bottom the larger. draw fetches the joined
 * content bytes, deflates them, and writes Type, Subtype Form, the normalized BBox, any page box
 * entries, the FlateDecode filter and the length, followed by the stream.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * The contents of a page of an existing PDF document, drawn as a form XObject: the page's
 * content streams (decoded and joined) with its resources, clipped to its page box.
 */
public class ImportedPageContents extends Resource {
	private PdfPage page;
	private Dimensions bounds;

	/**
	 * Creates the contents of the given page.
	 *
	 * @param page the source page.
	 */
	public ImportedPageContents(PdfPage page) {
		this.page = page;
		// Example: an edge box with left 612, right 0, top 792, bottom 0 becomes left 0, top 0,
		// right 612, bottom 792.
		Dimensions box = page.getDimensions().getEdge();
		// in PDF space: left/top are the lower x/y, right/bottom the upper ones
		this.bounds = new Dimensions(Math.min(box.getLeft(), box.getRight()), Math.min(box.getTop(), box.getBottom()),
				Math.max(box.getLeft(), box.getRight()), Math.max(box.getTop(), box.getBottom()));
	}

	/** Returns the source page. */
	public PdfPage getPdfPage() {
		return page;
	}

	/** Returns the source page. */
	public PdfPage getPage() {
		return page;
	}

	/** Returns the page box (x from left to right, y from top = lower to bottom = upper edge, PDF space). */
	public Dimensions getBounds() {
		return bounds;
	}

	/** Returns the left edge of the page box. */
	public float getBoxLeft() {
		return bounds.getLeft();
	}

	/** Returns the upper edge (in PDF space) of the page box, which is placed at the y of the area. */
	public float getBoxTop() {
		// bounds keeps the larger y in bottom, so this returns the upper edge in PDF coordinates.
		return bounds.getBottom();
	}

	public float getWidth() {
		return bounds.getWidth();
	}

	public float getHeight() {
		return bounds.getHeight();
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.XOBJECT;
	}

	@Override
	public void draw(DocumentWriter writer) {
		byte[] content;
		try {
			content = page.getContents();
		} catch (Exception e) {
			// Any failure reading the contents becomes a MergerException that carries only the
			// cause's text.
			throw new MergerException(e.toString());
		}
		if (content == null) {
			// A page without contents still gets a valid, empty deflated stream.
			content = new byte[0];
		}
		byte[] data = deflate(content);
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_SubType);
		writer.writeName(text_Form);
		writer.writeName(new byte[] { 'B', 'B', 'o', 'x' });
		writer.writeArrayOpen();
		writer.writeNumber(bounds.getLeft());
		// BBox takes lower-left x, lower-left y, upper-right x, upper-right y, which after
		// normalization are left, top, right, bottom.
		writer.writeNumber(bounds.getTop());
		writer.writeNumber(bounds.getRight());
		writer.writeNumber(bounds.getBottom());
		writer.writeArrayClose();
		if (page.getPageBox() != null) {
			// Whatever the page box writes lands in the same dictionary, between BBox and Filter.
			page.getPageBox().writeBase(writer);
		}
		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);
		writer.writeName(text_Length);
		writer.writeLength(data.length);
		writer.writeDictionaryClose();
		writer.writeStream(data, data.length);
		writer.writeEndObject();
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		// The starting size only limits copying; the stream grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			// Loops until the deflater reports finished, since one 8192-byte buffer may not hold
			// all of the output.
			int n = deflater.deflate(buffer);
			out.write(buffer, 0, n);
		}
		// Frees the deflater's native memory at once instead of waiting for garbage collection.
		deflater.end();
		return out.toByteArray();
	}
}
