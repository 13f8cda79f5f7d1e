/*
 * Assigns PDF object numbers to resources and writes the resources out. add gives each new
 * resource the next free number and reserves as many numbers as the resource requires. With the
 * mode flags null, add returns the recorded number for a uid it has already seen. addUnique takes
 * numbers without touching the uid table. drawAll draws the resources in list order while
 * writer.written tracks the object number reached, and it defers font subsets to the end.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.SAXException;

public class DocumentResourceList {
	private ArrayList resources = new ArrayList();
	private Hashtable uidToNumber = new Hashtable();
	private int nextObjectNumber;
	
	public DocumentResourceList(int startObjectNumber) {
		nextObjectNumber = startObjectNumber;
	}
	protected int getResourceCount() {
		return resources.size();
	}
	
	int getObjectNumber(Resource r) {
		// Unboxes the number that add stored under the resource's uid.
		return ((Integer)uidToNumber.get(new Long(r.getUid()))).intValue();
	}

	void drawAll (DocumentWriter writer) throws ParseException, SAXException {		
		// a subset font keeps its numbers but is written last, once the appearances after it have used its glyphs
		ArrayList subsetFonts = new ArrayList();
		for (int i = 0; i < resources.size(); i++) {
			try {
				if (resources.get(i) instanceof IFontSubsettable) {
					// Records the list index and the current object number, then moves written
					// past the font's numbers, e.g. written 10 with 3 required objects gives 13
					// for the next resource.
					subsetFonts.add(new int[] {i, writer.written});
					writer.written += ((Resource)resources.get(i)).getRequiredPdfObjects();
				} else
					((Resource)resources.get(i)).draw(writer);
			} catch (IndexOutOfBoundsException ex) {
				throw new GeneratorException(MESSAGES[1] + ex);
			}
		}
		// Each deferred font is drawn with written set back to its saved number, then written
		// returns to the value reached after the first pass.
		int last = writer.written;
		for (int i = 0; i < subsetFonts.size(); i++) {
			writer.written = ((int[])subsetFonts.get(i))[1];
			((Resource)resources.get(((int[])subsetFonts.get(i))[0])).draw(writer);
		}
		writer.written = last;
	}

	void reset() {
	}
	
	public int add(Resource r) {	
		String[] flags = DocumentWriter.getModeFlags();
	    Long l = new Long(r.getUid());
	    
		try {
			int objectNumber;
			if (uidToNumber.containsKey(l)) {
				objectNumber = ((Integer)uidToNumber.get(l)).intValue();
				if (flags == null)
					return objectNumber;
			}
			// A resource takes the next number and reserves getRequiredPdfObjects numbers after
			// it, e.g. next 5 with 2 required returns 5 and leaves next at 7.
			objectNumber = nextObjectNumber;
			resources.add(r);
			uidToNumber.put(l, new Integer(objectNumber));
			nextObjectNumber += r.getRequiredPdfObjects();
			return objectNumber;
		} catch (NullPointerException ex) {
			throw new GeneratorException(MESSAGES[0] + ex);
		}
	}
	
	public void addDel(Resource r, DocumentWriter dw) {
		// Registers the resource, then writes a reference to its object number.
		int obj = add(r);
		dw.writeReference(obj);
	}
	
	/**
	 * Takes fresh numbers even if the uid has been seen before, and records no entry in the uid
	 * table.
	 */
	public int addUnique(Resource r) {
		int objectNumber = nextObjectNumber;
		resources.add(r);
		nextObjectNumber += r.getRequiredPdfObjects();
		return objectNumber;
	}
	
	public ArrayList getResources() {
		return resources;
	}
	
	public void assignNumbers(DocumentWriter docWriter) {
		String[] flags = DocumentWriter.getModeFlags();
		// Each inline resource is configured with the document's field counter, which then rises
		// by one. When the mode flags are set, only the first resource is examined.
		for (int i=0; i<resources.size(); i++) {
			if (((Resource)resources.get(i)).isInline()) {	
				((Resource)resources.get(i)).configure(docWriter.getDocument().getFieldCounter());
				docWriter.getDocument().setFieldCounter(docWriter.getDocument().getFieldCounter() + 1);
			}
			if (flags != null)
				break;
		}
	}
	
	public Hashtable getUidNumberTable() {
	    return uidToNumber;
	}
	
	public Hashtable getUidNumberMap() {
	    return uidToNumber;
	}

	public Hashtable getEntries() {
	    return uidToNumber;
	}
	public int getCurrentObjectNumber(){
	    return nextObjectNumber;
	}
	public void setCurrentObjectNumber(int value){
	    nextObjectNumber = value;
	}
	/**
	 * XORs each char in place with currentValue and with a key that cycles over seven positions,
	 * then returns the interned result.
	 */
	private static String xorDecode(int currentValue, char[] text1) {
		for (int charIndex = 0, textLen = text1.length; textLen>charIndex; charIndex++) {
			char currentChar = text1[charIndex];
			int currentKey;
			switch (charIndex % 7) {
			case 0: currentKey = 38; break;
			case 1: currentKey = 229; break;
			case 2: currentKey = 199; break;
			case 3: currentKey = 131; break;
			case 4: currentKey = 255; break;
			case 5: currentKey = 156; break;
			default: currentKey = 100;
			}
			text1[charIndex] = (char)(currentValue ^ currentKey ^ currentChar);
		}
		
		return new String(text1).intern();
	}

	private static char[] toDecodeChars(String str) {
		char[] chars = str.toCharArray();
		// A one-char string gets an extra XOR with 100 before xorDecode.
		if (chars.length == 1) {
			chars[0] ^= 100;
		}
		return chars;
	}

	private static final String[] MESSAGES;
	// the packed string holds the messages, each length-prefixed by the char before it
	static {
		String serializedString = "";
		MESSAGES = new String[2];
		int pos = -1;
		int pos1 = serializedString.length();
		int take = 14;
		// The first piece is 14 chars long. Each later length is read from the char after the
		// previous piece, and the loop ends at the end of the string.
		for (int idx = 0; pos1 > 0 && pos < pos1; ++idx) {
			int sidx = pos + 1;
			String text = xorDecode(66, toDecodeChars(serializedString.substring(sidx, sidx + take)));
			MESSAGES[idx] = text;
			pos = sidx + take;
			if (pos>=pos1) {
				break;
			}
			int nb = (int)(serializedString.charAt(pos));
			take = nb;
		}
	}
    
}
