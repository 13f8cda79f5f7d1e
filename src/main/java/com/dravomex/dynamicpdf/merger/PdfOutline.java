package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;

/** 
 * Class to hold a single bookmark node.
 */ 
public class PdfOutline {

	//Node information
	private PdfDocument document; //Owning document
	private BookmarkData node; //Underlying bookmark data
	private PdfOutlineList childOutlines;
	//Children
	private boolean childrenLoaded = false;
	//Destination (fixed or unresolved)
	private int targetPage = Integer.MIN_VALUE;
	//Cached values
	private RgbColor color = null; //Text color of node
	private Action action = null; //Action of node

	PdfOutline(PdfDocument doc, BookmarkData data) {
		document = doc;
		node = data;
	}

	/** 
	 * Node of the PDF document outline.
	 */ 
	public BookmarkData getNode() {
		return node;
	}

	/** 
	 * Action to perform when the node is activated.
	 */ 
	public Action getAction() {
		if (action == null)
			action = node.getAction();

		return action;
	}

	/** 
	 * Whether the node starts in the open or closed state.
	 */ 
	public boolean getExpanded() {
		return node.isOpen();
	}

	/** 
	 * Collection of child outlines.
	 */ 
	public PdfOutlineList getChildOutlines() {
		if (!childrenLoaded) {
			childOutlines = new PdfOutlineList(document, node.getFirstChild());
			childrenLoaded = true;
		}

		return childOutlines;
	}


	/** 
	 * Text of the bookmark.
	 */ 
	public String getText() {
		return node.getTitle().getText();
	}

	/** 
	 * Text color of the bookmark.
	 */ 
	public RgbColor getColor() {
		if (color == null)
			color = node.getColor();

		return color;
	}

	/** 
	 * Style associated with the bookmark text.
	 */ 
	public TextStyle getStyle() {
		return node.getStyle();
	}

	public int getTargetPageNumber() {
		if (targetPage == Integer.MIN_VALUE) {
			targetPage = findTargetPage();
		}

		return targetPage;
	}

	private int findTargetPage() {
		int ret = -1;
		int[] _flags = PdfDocument.getFlags();
		PdfObject dest = node.getDestination();

		if (dest != null) {
			if (dest.getType() == ObjectType.ARRAYOBJECT) {
				PdfObject obj = ((PdfArray) dest).getItem(0);

				if (obj.getType() == ObjectType.REFERENCEOBJECT) {
					PdfReference rf = (PdfReference) obj;
					ObjectResolver res = document.getSource().getProvider();
					ret = document.getXref().getIndirectObject(rf).getPage().getIndex() + 1;
					res.close();
					return ret;
				}

				if (_flags == null)
					return ret;
			}

			if (dest instanceof PdfStringObject)
				ret = document.getNameIndex((PdfStringObject) dest);
		}

		return ret;
	}
}
