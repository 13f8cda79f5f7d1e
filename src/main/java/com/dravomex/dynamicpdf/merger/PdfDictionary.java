/*
 * Parses a "<<...>>" dictionary from a shared byte buffer into a singly linked list of
 * DictionaryEntry objects, in which each entry parses its own key and value and the next entry
 * starts where the previous value ends. Lookups walk the list in order and stop at the first key
 * that matches, either by key number or by key name against knownKeys. A lookup returns the value
 * only when its type is the one asked for; otherwise, or when no key matches, it returns null. A
 * copy made with the protected constructor shares the same list.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfDictionary extends PdfObject {
	/**
	 * Key names compared by getDictType (index 1) and getFileName (index 0).
	 */
	private static final String[] knownKeys;

	static {
		String[] result = new String[2];
		int n = "".length();
		int i = 0;
		int off = -1;
		int len = 4;
		while (n > 0) {
			String k = decryptString2(41, toCharKey2(""
					.substring(off + 1, off + 1 + len)));
			result[i++] = k;
			off += len + 1;
			if (off >= n) {
				break;
			}
			len = "".charAt(off);
		}
		knownKeys = result;
	}

	private static String decryptString2(int arraySize, char[] source) {
		for (int i = 0, n = source.length; n > i; ++i) {
			char c = source[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 253;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 71;
				break;
			case 3:
				mask = 59;
				break;
			case 4:
				mask = 216;
				break;
			case 5:
				mask = 103;
				break;
			default:
				mask = 115;
			}
			source[i] = (char) (mask ^ arraySize ^ c);
		}
		return new String(source).intern();
	}

	private static char[] toCharKey2(String key) {
		char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 115;
		}
		return chars;
	}

	private int start;

	private int end;

	private int contentOffset;

	/**
	 * The position of the first '>' of the closing ">>".
	 */
	private int closeIndex;

	private DocumentContext context = null;

	private DictionaryEntry entries = null;

	PdfDictionary(DocumentContext context, byte[] data, int start) {
		super(data);
		this.context = context;
		DictionaryEntry last = null;
		int[] checkIndex = PdfObject.getCheckFlags();
		this.start = start;
		// start is the first '<' byte, so start+2 steps over "<<".
		int n = skipWhiteSpace(start + 2);
		this.contentOffset = n - start;
		// Entries are parsed until a '>' (62) byte appears where a key would start.
		while (data[n] != 62) {
			DictionaryEntry item = new DictionaryEntry(context, getData(), n);
			if (last == null) {
				this.entries = item;
				if (checkIndex == null) {
					last = item;
					last.setNext(item);
				}
			} else {
				last.setNext(item);
			}
			last = item;
			// The next entry begins at the end of this value, which already lies past its trailing
			// whitespace.
			n = item.getValue().getEnd();
			if (checkIndex == null) {
				break;
			}
		}
		this.closeIndex = n;
		// closeIndex+2 steps over ">>"; end then lies past any whitespace or comment that follows.
		n = skipTrailingWhiteSpace(closeIndex + 2);
		this.end = n;

	}

	/**
	 * The entry list is shared rather than copied, so a change to an entry is seen through both
	 * dictionaries.
	 */
	protected PdfDictionary(PdfDictionary source) {
		super(source.getData());
		this.entries = null;
		this.context = source.context;
		this.start = source.start;
		this.contentOffset = source.contentOffset;
		this.closeIndex = source.closeIndex;
		this.end = source.end;
		this.entries = source.entries;
	}

	@Override
	public ObjectType getType() {
		return ObjectType.DICTIONARYOBJECT;
	}

	@Override
	public int getStart() {
		return start;
	}

	/**
	 * Passes the running value through each key's atLeast in list order, starting from the
	 * argument; with no entries the argument is returned unchanged.
	 */
	public int resolveNumber(int key) {
		int result = key;
		int[] checkIndex = PdfObject.getCheckFlags();
		DictionaryEntry entry = entries;
		while (entry != null) {
			result = entry.getKey().atLeast(result);
			entry = entry.getNext();
			if (checkIndex == null) {
				return result;
			}
		}
		return result;
	}

	@Override
	public int getEnd() {
		return end;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (this.isDrawEnabled()) {
			writer.writeDictionaryOpen();
			drawEntries(writer);
			writer.writeDictionaryClose();
		}
	}

	public void drawEntries(DocumentWriter writer) {
		int[] checkIndex = PdfObject.getCheckFlags();
		DictionaryEntry entry = entries;
		while (entry != null) {
			entry.draw(writer);
			entry = entry.getNext();
			if (checkIndex == null) {
				break;
			}
		}
	}

	/**
	 * The value of the first entry named knownKeys[1] is returned as a name string; a value of
	 * another type gives null, and the search does not go on to later entries.
	 */
	public String getDictType() {
		int[] checkIndex = PdfObject.getCheckFlags();
		DictionaryEntry entry = getEntries();
		while (entry != null) {
			if (entry.getKey().getName().equals(knownKeys[1])) {
				if (entry.getValue().getType() == ObjectType.NAMEOBJECT) {
					PdfName nameVal = (PdfName) entry.getValue();
					return nameVal.getName();
				}
				return null;
			}
			entry = entry.getNext();
			if (checkIndex == null) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The first entry with this key number decides the result: if its value is a reference rather
	 * than an inline dictionary, null is returned and nothing is resolved.
	 */
	public PdfDictionary getDictionary(int type) {
		int[] checkIndex = PdfObject.getCheckFlags();
		DictionaryEntry entry = getEntries();
		while (entry != null) {
			if (entry.getKey().getNumber() == type) {
				if (entry.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
					PdfDictionary dictVal = (PdfDictionary) entry.getValue();
					return dictVal;
				}
				return null;
			}
			entry = entry.getNext();
			if (checkIndex == null) {
				return null;
			}
		}
		return null;
	}

	/**
	 * As in getDictionary, only the first matching key is tried, and its value is returned only if
	 * it is a reference object.
	 */
	public PdfReference getReference(int type) {
		int[] checkIndex = PdfObject.getCheckFlags();
		DictionaryEntry entry = getEntries();
		while (entry != null) {
			if (entry.getKey().getNumber() == type) {
				if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
					PdfReference refVal = (PdfReference) entry.getValue();
					return refVal;
				}
				return null;
			}
			entry = entry.getNext();
			if (checkIndex == null) {
				return null;
			}
		}
		return null;
	}

	/**
	 * end lies past the whitespace after ">>", so this is true when the next token starts with 's'
	 * (115); a dictionary that closes at the very last byte makes end equal the buffer length, and
	 * the read throws.
	 */
	public boolean isStream() {
		if (getData()[end] == 115) {
			return true;
		}
		return false;
	}

	public DictionaryEntry getEntries() {
		return entries;
	}

	public DocumentContext getContext() {
		return context;
	}

	/**
	 * Searches each entry with key number 567551866 whose value is an array; inside each
	 * dictionary element it returns the first key named knownKeys[0], as text if the value is a
	 * string and as a name otherwise. Elements that are not dictionaries are skipped, and null
	 * means nothing was found.
	 */
	String getFileName() {
		int[] checkIndex = PdfObject.getCheckFlags();
		DictionaryEntry entry = getEntries();
		while (entry != null) {
			switch (entry.getKey().getNumber()) {
			case 567551866:
				if (entry.getValue().getType() == ObjectType.ARRAYOBJECT) {
					PdfArray fileSpecArray = (PdfArray) entry.getValue();
					int k = 0;
					while (k < fileSpecArray.size()) {
						if (fileSpecArray.getitems()[k].getType() == ObjectType.DICTIONARYOBJECT) {
							PdfDictionary fileSpec = (PdfDictionary) fileSpecArray
									.getitems()[k];
							DictionaryEntry innerEntry = fileSpec.entries;
							while (innerEntry != null) {
								if (innerEntry.getKey().getName()
										.equals(knownKeys[0])) {
									if (innerEntry.getValue().getType() == ObjectType.STRINGOBJECT) {
										return ((PdfStringObject) innerEntry.getValue()).getText();
									}
									// Any value type other than a string is cast to PdfName here,
									// so a number or an array throws ClassCastException.
									PdfName f = (PdfName) innerEntry.getValue();
									return f.getName();
								}
								innerEntry = innerEntry.getNext();
								if (checkIndex == null) {
									break;
								}
							}
						}
						k++;
						if (checkIndex == null) {
							break;
						}
					}
				}
				break;
			}
			entry = entry.getNext();
			if (checkIndex == null) {
				break;
			}
		}
		return null;
	}

}
