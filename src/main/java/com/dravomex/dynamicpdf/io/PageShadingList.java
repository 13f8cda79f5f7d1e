package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageShadingList {
	/** The private error message prefix. */
	 
	private static final String errorPrefix;
	
	static {
		errorPrefix = decodeString(157, toCharArrayPadded(""));
	}
	
	/** The resource key prefix ("/S"). */
 
	private static byte[] resourceKeyPrefix;
	
	static {
		resourceKeyPrefix = new byte[] {47, 83};
	}
	
 	
	/** The name written before the dictionary. */
	private static byte[] dictionaryName = {'S', 'h', 'a', 'd', 'i', 'n', 'g'};
	/** The list of resources. */
	private ArrayList resources = null;
	/** The hashtable of resource indexes by resource UID. */
	private Hashtable indexByUid = null;
	/** The starting resource name number. */
	private int startingNameNumber = 0;
	private static String decodeString(int seed, char[] charArray) {
		int length = charArray.length;

		for (int i = 0; length > i; i++) {
			char currentChar = charArray[i];
			int offset = i % 7;
			int mask;

			switch (offset) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 173;
					break;
				case 3:
					mask = 187;
					break;
				case 4:
					mask = 192;
					break;
				case 5:
					mask = 200;
					break;
				default:
					mask = 147;
					break;
				}

			charArray[i] = (char)(currentChar ^ mask ^ seed);
		}

		return new String(charArray).intern();
	}

	private static char[] toCharArrayPadded(String str) {
		char[] chars = str.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 147;

		return chars;
	}

	private static NullPointerException passThrough(NullPointerException e) {
		return e;
	}

	
	
	/**
	 * Initializes a new instance of the PageShadingList class.
	 */
	PageShadingList() {
	}
	
	void writeDictionary(DocumentWriter writer) {
		// Write the dictionary only if resources were added.
		try {
			if (resources != null) {
				writer.writeName(dictionaryName);
				writer.writeDictionaryOpen();
				drawEntries(writer);
				writer.writeDictionaryClose();
			}
		} catch (NullPointerException e) {
			throw passThrough(e);
		}
	}
	
	/**
	 * Add a resource to the list.
	 */
	public void add(Resource resource, PageWriter writer) {
		// Add resource collection if necessary.
		if (resources == null) {
			resources = new ArrayList();
			indexByUid = new Hashtable();
		}
		
		// Add the resource key prefix.
		writer.write(resourceKeyPrefix);
		
		// Check if the resource is already in the list.
		Long uid = new Long(resource.getUid());
		
		try {
			if (indexByUid.containsKey(uid)) {
				// Resource is already in the list; write the resource index to 
				// resource key record.
				writer.write(((Integer)indexByUid.get(uid)).intValue());
				return;
			}
			
			// Add the resource to the resource list.
			resources.add(resource);
			
			// Add the resource to the resource index hashtable.
			int index = resources.size() - 1 + startingNameNumber;
			indexByUid.put(uid, new Integer(index));
			
			// Write the resource index to the resource key record.
			writer.write(index);
		} catch (NullPointerException e) {
			throw new GeneratorException(errorPrefix + e);
		}
	}
	
	/**
	 * Draws the numbered entries to the supplied writer.
	 * 
	 * @param writer The supplied writer.
	 */
	public void drawEntries(DocumentWriter writer) {
		// Initialize variables.
		int nameNumber = startingNameNumber;
		
		for (int i = 0; resources.size() > i; i++) {
			// Write the resource reference.
			Resource resource = (Resource)resources.get(i);
			
			writer.writeName((byte)'S', nameNumber++);
			writer.writeReference(resource);
		}
	}
	
	/**
	 * Set the starting resource name number.
	 * 
	 * @param number The supplied starting resource name number.
	 */
	public void setStartingNameNumber(int number) {
		startingNameNumber = number;
	}
	
	public int size() {
		return resources == null ? 0 : resources.size();
	}
}
