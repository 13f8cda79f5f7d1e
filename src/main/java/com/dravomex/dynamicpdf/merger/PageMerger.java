package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.StructureElementCollection;
import com.dravomex.dynamicpdf.StructureTree;

public class PageMerger extends StructureElementCollection {
	private int elementCount = 0;
	private ObjectResolver resolver = null;
	private StructureTree pageContext = null;
	private int firstPage = 0;
	private int pageCount = 0;
	private int level = 0;
	private static final String[] keys;

	// Decodes the two key names compared in mergeKind
	static {
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		int pos = -1;
		char chunk = '\u0004';
		while (true) {
			int start = pos + 1;
			String s = decrypt(43, prepareChars("".substring(start, start + chunk)));
			int next = index + 1;
			decoded[index] = s;
			pos = chunk + start;
			if (pos >= length) {
				break;
			}
			chunk = "".charAt(pos);
			index = next;
		}
		keys = decoded;
	}

	// Returns 1 or 2 for the two recognised entry kinds, 0 otherwise
	private int mergeKind(PdfDictionary dict) {
		DictionaryEntry cur = dict.getFirstEntry();
		while (cur != null) {
			// Entry keys are matched by their hash values
			if (cur.getKey().getHash() == 5479461) {
				if (((PdfName) cur.getValue()).getName().equals(keys[1])) {
					return 1;
				}
				if (((PdfName) cur.getValue()).getName().equals(keys[0])) {
					return 2;
				}
			}
			cur = cur.getNext();
		}

		return 0;

	}

	private void attachNode(PdfDictionary dict, int mkind,
			MergedStructureElement stElement, int elementId) {

		PdfObject parentObj = null;
		int newParentPage = -1;

		DictionaryEntry cur = dict.getFirstEntry();

		PdfObject pageObj = null;

		while (cur != null) {
			switch (cur.getKey().getHash()) {

			case 1063:
				pageObj = (PdfReference) cur.getValue();
				break;
			case 63658:
				cur.setActive(false);
				break;
			case 81197:
				parentObj = cur.getValue();
				break;

			case 3420740:
				newParentPage = ((PdfNumber) cur.getValue()).intValue();
				break;
			}

			cur = cur.getNext();
		}

		if (mkind == 1) {
			if (pageObj != null) {

				PageLinkEntry newLink = null;

				if (((PdfReference) pageObj).getPageEntry() != null) {
					if (((PdfReference) pageObj).getPageEntry().getPage().getHighestIndex() < newParentPage) {
						((PdfReference) pageObj).getPageEntry().getPage().setHighestIndex(newParentPage);
					}
				}
				
				newLink = new PageLinkEntry((PdfReference) pageObj, dict);
				
				if (parentObj != null) {
					newLink.setHasParent(true);
				} else {
					newLink.setParentIndex(newParentPage);
				}

				if (((PdfReference) pageObj).getPageEntry() != null) {
					if (inRange(((PdfReference) pageObj).getPageEntry().getPage().getPageIndex())) {
						stElement.addEntry(newLink);
					}
				}

				newLink.setIndex(elementId);

			} else {

				PageLinkEntry newLink = new PageLinkEntry(
						stElement.getPageReference(), dict);

				if (parentObj != null) {
					newLink.setHasParent(true);

				} else {
					newLink.setParentIndex(newParentPage);
				}

				if (stElement.getPageReference() != null) {
					if (inRange(stElement.getPageReference().getPageEntry().getPage()
							.getSourcePageIndex())) {
						stElement.addEntry(newLink);
					}
				} else {
					stElement.addEntry(newLink);
				}

				newLink.setIndex(elementId);
			}
		}

		if (mkind == 2) {
			if (pageObj != null) {
				PageDestinationEntry newLink = new PageDestinationEntry((PdfReference) pageObj,
						dict);
				if (((PdfReference) pageObj).getPageEntry() != null) {
					if (((PdfReference) pageObj).getPageEntry().getPage() != null) {
						if (inRange(((PdfReference) pageObj).getPageEntry()
								.getPage().getPageIndex())) {
							stElement.addEntry(newLink);
						}
					}
				}
				newLink.setIndex(elementId);
			} else {
				PageDestinationEntry newLink = new PageDestinationEntry(
						stElement.getPageReference(), dict);
				if (stElement.getPageReference() != null) {
					if (inRange(stElement.getPageReference().getPageEntry().getPage()
							.getPageIndex())) {
						stElement.addEntry(newLink);
					}
				}
				newLink.setIndex(elementId);
			}
		}

	}

	private void processObject(MergedStructureElement stElement,
			PdfObject item, int elementCount) {

		// If Object is a number
		if (item != null && item.getType() == ObjectType.NUMBEROBJECT) {

			if (stElement.getPageReference() == null) {
				return;
			}

			if (stElement.getPageReference().getPageEntry() == null) {
				return;
			}

			else if (stElement.getPageReference().getPageEntry().getSource() == null) {
				return;
			}

			if (stElement.getPageReference().getPageEntry().getPage().getHighestIndex() < ((PdfNumber) item)
					.intValue()) {
				stElement.getPageReference().getPageEntry().getPage()
						.setHighestIndex(((PdfNumber) item).intValue());
			}

			PageLinkEntry newLink = new PageLinkEntry(
					stElement.getPageReference(), item);
			newLink.setParentIndex(((PdfNumber) item).intValue());
			if (inRange(stElement.getPageReference().getPageEntry().getPage().getPageIndex())) {
				stElement.addEntry(newLink);
				newLink.setIndex(elementCount);
			}

		}
		// If Object is an Inline Dictionary, we need to handle it as such
		else if (item != null && item.getType() == ObjectType.DICTIONARYOBJECT) {

			int mkind = mergeKind((PdfDictionary) item);

			if (mkind == 2) {
				attachNode((PdfDictionary) item, 2,
						stElement, elementCount);
			}
			
			if (mkind == 1) {
				attachNode((PdfDictionary) item, 1,
						stElement, elementCount);
			}

			
		} else if (item != null && item.getType() == ObjectType.REFERENCEOBJECT) {

			PdfDictionary itmdct = ((PdfDictionary) item.resolve(resolver));
			
			int mkind = mergeKind(itmdct);

			if (mkind == 2) {
				attachNode(itmdct, 2,
						stElement, elementCount);
			}
			
			if (mkind == 1) {
				attachNode(itmdct, 1,
						stElement, elementCount);
			}
			
		}
		else {
			stElement.addEntry((Object) null);
		}
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7f;
		}
		return chars;

	}

	private boolean inRange(int pageIndex) {
		if (pageIndex >= (firstPage - 1) && pageIndex < (pageCount + (firstPage - 1))) {
			return true;
		} else {
			return false;
		}
	}

	private void expandChildren() {

		PdfArray kidsArray = null;

		for (int counter = 0; counter < elementCount; counter++) {
			PdfObject item = ((MergedStructureElement) strElementList[counter]).getKids();

			if (item != null && item.getType() == ObjectType.REFERENCEOBJECT) {
				PdfDictionary myChild = null;
				if (item.resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT) {
					if (mergeKind((PdfDictionary) item.resolve(resolver)) < 1) {
						myChild = (PdfDictionary) item.resolve(resolver);
						MergedStructureElement newChild = new MergedStructureElement(myChild,
								resolver, level);
						newChild.initialize((MergedStructureElement) strElementList[counter],
								pageContext.resolveReference(((PdfReference) item).getObjectNumber()), firstPage,
								pageCount, pageContext);
						super.putElement(elementCount++, newChild);
						newChild.setIndex(0);
					}
					else {
						processObject(((MergedStructureElement) strElementList[counter]), item, 0);
					}
				}
				else if (item.resolve(resolver).getType() == ObjectType.ARRAYOBJECT) {
					kidsArray = (PdfArray) item.resolve(resolver);
				}
				else {
					processObject(((MergedStructureElement) strElementList[counter]), item, 0);
				}
			}

			else if (item != null && item.getType() == ObjectType.ARRAYOBJECT) {
				kidsArray = (PdfArray) item.resolve(resolver);
			} else {
				processObject(((MergedStructureElement) strElementList[counter]), item, 0);
			}

			if (kidsArray != null) {
				for (int i = 0; i < kidsArray.size(); i++) {
					if (kidsArray.get(i).getType() == ObjectType.DICTIONARYOBJECT) {
						if (mergeKind((PdfDictionary) kidsArray.get(i)) < 1) {
							PdfDictionary child = (PdfDictionary) kidsArray.get(i);
							MergedStructureElement newChild = new MergedStructureElement(child,
									resolver, level);
							newChild.initialize((MergedStructureElement) strElementList[counter],
									pageContext.resolveReference(((PdfReference) item).getObjectNumber()), firstPage,
									pageCount, pageContext);
							super.putElement(elementCount++, newChild);
							newChild.setIndex(i);
						}
						else {
							processObject(((MergedStructureElement) strElementList[counter]),
									kidsArray.get(i), i);
						}
					}

					else if (kidsArray.get(i).getType() == ObjectType.REFERENCEOBJECT
							&& kidsArray.get(i).resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT) {
						if (mergeKind((PdfDictionary) kidsArray.get(i)
								.resolve(resolver)) < 1) {
							PdfDictionary myChild = (PdfDictionary) kidsArray.get(i)
									.resolve(resolver);
							MergedStructureElement newChild = new MergedStructureElement(myChild,
									resolver, level);
							newChild.initialize((MergedStructureElement) strElementList[counter],
									pageContext.resolveReference(((PdfReference) kidsArray.get(i))
											.getObjectNumber()), firstPage, pageCount, pageContext);
							super.putElement(elementCount++, newChild);
							newChild.setIndex(i);
						}
						else {
							processObject(((MergedStructureElement) strElementList[counter]),
									kidsArray.get(i), i);
						}
					} 
					else { 
						processObject(
								((MergedStructureElement) strElementList[counter]),
								kidsArray.get(i), i);
					}
				}
				kidsArray = null;
			}
		}
	}

	public void mergeFrom(PdfObject root, ObjectResolver resolver,
			StructureTree pageContext, int firstPage, int pageCount) {

		this.resolver = resolver;

		PdfArray kidsArray = null;

		this.pageContext = pageContext;
		this.firstPage = firstPage;
		this.pageCount = pageCount;

		if (root.getType() == ObjectType.REFERENCEOBJECT) {
			PdfObject resolved = root.resolve(resolver);
			if (resolved.getType() == ObjectType.DICTIONARYOBJECT) {
				MergedStructureElement newChild = new MergedStructureElement(
						(PdfDictionary) resolved, resolver, level);

				newChild.initialize(null, pageContext.resolveReference(((PdfReference) root).getObjectNumber()),
						firstPage, pageCount, pageContext);
				newChild.markAsRoot();
				super.putElement(elementCount++, newChild);
			}
			else if (resolved instanceof PdfArray) {
				kidsArray = (PdfArray) root.resolve(resolver);
			}
		} else if (root.getType() == ObjectType.ARRAYOBJECT) {
			kidsArray = (PdfArray) root;
		}

		if (kidsArray != null) {
			for (int i = 0; i < kidsArray.size(); i++) {
				if (kidsArray.get(i).getType() == ObjectType.REFERENCEOBJECT
						&& ((PdfReference) kidsArray.get(i)).resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT) {
					MergedStructureElement newChild = new MergedStructureElement(
							(PdfDictionary) ((PdfReference) kidsArray.get(i))
									.resolve(resolver), resolver, level);
					newChild.initialize(null, pageContext.resolveReference(((PdfReference) kidsArray.get(i)).getObjectNumber()),
							firstPage, pageCount, pageContext);
					newChild.markAsRoot();
					super.putElement(elementCount++, newChild);
					newChild.setIndex(i);
				}
			}
		}

		expandChildren();

	}

	private static String decrypt(int cipher, char[] chars) {
		int length = chars.length;
		
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
			case 0: mask = 227; break;
			case 1: mask = 159; break;
			case 2: mask = 217; break;
			case 3: mask = 41; break;
			case 4: mask = 23; break;
			case 5: mask = 83; break;
			default: mask = 127; break;
			}
			chars[i] = (char) (mask ^ cipher ^ c);
		}
		return new String(chars).intern();
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

}
