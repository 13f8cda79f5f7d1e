/*
 * Reads one PDF outline item dictionary and, through parseChildren, the chain of siblings and
 * nested children linked to it, turning them into a tree of BookmarkData nodes. parseBookmarkEntry
 * pulls the known entries (title, color, style flags, open state, action, destination) into
 * fields, marks each handled entry as not included, and returns the dictionary of the Next entry
 * so parseChildren can link it as the following sibling. A First entry starts a recursive parse,
 * so the whole subtree is built before the walk moves on. The getters report what parsing stored,
 * and draw writes the dictionary only when it has entries left over.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class BookmarkData {

	/**
	 * Holds the first child, as returned by getFirstChild; null for a leaf.
	 */
	private BookmarkData parent = null;
	/**
	 * Following sibling, set by parseChildren of the node that started the chain.
	 */
	private BookmarkData next = null;
	private PdfDictionary dictionary;
	private PdfArray colorArray = null;
	private PdfDictionary actionDictionary = null;
	private PdfObject destination = null;
	private PdfStringObject title = null;
	private TextStyle style = TextStyle.REGULAR;
	private boolean open = false;
	/**
	 * Set when the dictionary has a key outside the handled set, so draw has entries left to
	 * write.
	 */
	private boolean parsed = false;

	BookmarkData(PdfDictionary dictionary) {
		this.dictionary = dictionary;
	}

	/**
	 * Walks every entry once; the return value is the resolved Next dictionary, or null when there
	 * is none, which ends the sibling loop in parseChildren.
	 */
	private PdfDictionary parseBookmarkEntry(ObjectResolver resolver) {
		PdfDictionary firstChildDictionary = null;
		DictionaryEntry entry = dictionary.getEntries();
		
		do {
			if (entry == null) {
				return firstChildDictionary;
			}
		
			// keys are compared by the codes of their names
			switch (entry.getKey().getNumber()) {
			case 111619316: // First
				// A First that resolves to null is skipped and stays included.
				if ((PdfDictionary) entry.getValue().resolve(resolver) == null)
					break;

				parent = new BookmarkData((PdfDictionary) entry.getValue().resolve(resolver));
				// The child and its own siblings and descendants are parsed here by recursion, so
				// nesting depth sets the stack depth.
				parent.parseChildren(resolver);
				entry.setIncluded(false);
				break;
			case 3825204: // Next
				firstChildDictionary = (PdfDictionary) entry.getValue().resolve(resolver);
				entry.setIncluded(false);
				break;
			case 3: // C
				colorArray = (PdfArray) entry.getValue().resolve(resolver);
				entry.setIncluded(false);
				break;
			case 1: // A
				actionDictionary = (PdfDictionary) entry.getValue().resolve(resolver);
				entry.setIncluded(false);
				break;
			case 1203444: // Dest
				destination = entry.getValue().resolve(resolver);
				entry.setIncluded(false);
				break;
			case 346508069: // Title
				title = (PdfStringObject) entry.getValue().resolve(resolver);
				entry.setIncluded(false);
				break;
			case 6: // F
				// Flag values 0 to 3 map to a style, for example 3 gives BOLD_ITALIC; any other
				// value leaves style as it was.
				int k = ((PdfNumber) entry.getValue().resolve(resolver)).getIntValue();
				
				switch (k) {
				case 3:
					style = TextStyle.BOLD_ITALIC;
					break;
				case 2:
					style = TextStyle.BOLD;
					break;
				case 1:
					style = TextStyle.ITALIC;
					break;
				case 0:
					style = TextStyle.REGULAR;
				}

				entry.setIncluded(false);
				break;
			case 62872500: // Count
				// Only a positive Count marks the item open; zero or a negative count leaves it
				// closed.
				if (((PdfNumber) entry.getValue().resolve(resolver)).getIntValue() > 0) {
					open = true;
				}
				
				entry.setIncluded(false);
				break;
			case 3284212: // Last
			// These keys are dropped from output without being read.
			case 277293402:
			case 4401526: // Prev
				entry.setIncluded(false);
				break;
			default:
				// Unhandled keys stay included, and one is enough to make draw write the
				// dictionary.
				parsed = true;
			}
			
			entry = entry.getNext();
		} while(true);
	}

	/**
	 * Scans the action dictionary for its D value, returned unresolved. An S name other than the
	 * GoTo code returns null at once, whether it comes before or after D; with no S entry the D
	 * value, or null, is returned.
	 */
	private PdfObject findDestinationValue() {
		DictionaryEntry entry = actionDictionary.getEntries();
		PdfObject destination = null;

		do {
			if (entry == null)
				return destination;

			switch (entry.getKey().getNumber()) {
			case 4: // D
				destination = entry.getValue();
				break;
			case 19: // S
				PdfName type = (PdfName) entry.getValue();
		        int k = type.getNumber();

		        // only GoTo actions have a destination
		        if (k != 2028847)
		        	return null;
			}

			entry = entry.getNext();
		} while (true);
	}
	
	public TextStyle getStyle() {
		return style;
	}

	public void draw(DocumentWriter writer) {
		if (parsed) {
			dictionary.drawEntries(writer);
		}
	}
	
	void setNext(BookmarkData next) {
		this.next = next;
	}
	
	/**
	 * Parses this node, then follows the Next chain: each new sibling is parsed in turn, and its
	 * returned Next dictionary becomes the node after it. For siblings A, B, C this yields A.next
	 * = B, B.next = C and C.next = null.
	 */
	void parseChildren(ObjectResolver resolver) {
		PdfDictionary firstChildDictionary =  parseBookmarkEntry(resolver);
		BookmarkData current = this;

		while (firstChildDictionary != null) {
			current.setNext(new BookmarkData(firstChildDictionary));
			firstChildDictionary = current.getNext().parseBookmarkEntry(resolver);
			current = current.getNext();
		}
	}

	public boolean isOpen() {
		return open;
	}

	public PdfStringObject getTitle() {
		return title;
	}

	public PdfArray getColorArray() {
		return colorArray;
	}

	public BookmarkData getFirstChild() {
		return parent;
	}

	public BookmarkData getNext() {
		return next;
	}
	
	/**
	 * Reads the first three numbers of the C array as red, green and blue; null when the item has
	 * no C entry.
	 */
	public RgbColor getColor() {
		return colorArray == null ? null : 
			new RgbColor(((PdfNumber)colorArray.getItem(0)).getFloatValue(), 
					((PdfNumber)colorArray.getItem(1)).getFloatValue(), 
					((PdfNumber)colorArray.getItem(2)).getFloatValue());
	}
	
	public Action getAction() {
		// An A entry takes precedence over Dest; null when neither is present.
		return actionDictionary != null ? new ImportedAction(actionDictionary) : (destination != null ? new ImportedDestination(destination) : null);
	}
	
	public PdfObject getDestination() {
		// With an action, the destination is the action's D value (null if the action is not
		// GoTo); otherwise the Dest value or null.
		return actionDictionary != null ? findDestinationValue() : (destination != null ? destination : null);
	}
}
