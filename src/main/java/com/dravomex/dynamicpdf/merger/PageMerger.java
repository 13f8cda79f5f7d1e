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

	// Decodes two key names (mergeKind compares the PDF names MCR and OBJR, written plainly)
	static {
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		int pos = -1;
		char chunk = '\u0004';
		while (length > 0) {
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
		DictionaryEntry cur = dict.getEntries();
		while (cur != null) {
			// Entry keys are matched by their hash values
			if (cur.getKey().getNumber() == 5479461) {
				if (((PdfName) cur.getValue()).getName().equals("MCR")) {
					return 1;
				}
				if (((PdfName) cur.getValue()).getName().equals("OBJR")) {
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

		DictionaryEntry cur = dict.getEntries();

		PdfObject pageObj = null;
		PdfObject annotationObj = null;

		while (cur != null) {
			switch (cur.getKey().getNumber()) {

			case 1063:
				pageObj = (PdfReference) cur.getValue();
				break;
			case 63658:
				annotationObj = cur.getValue();
				break;
			case 81197:
				parentObj = cur.getValue();
				break;

			case 3420740:
				newParentPage = ((PdfNumber) cur.getValue()).getIntValue();
				break;
			}

			cur = cur.getNext();
		}

		if (mkind == 1) {
			if (pageObj != null) {

				PageLinkEntry newLink = null;

				if (((PdfReference) pageObj).getIndirectObject2() != null) {
					if (((PdfReference) pageObj).getIndirectObject2().getPage().count < newParentPage) {
						((PdfReference) pageObj).getIndirectObject2().getPage().count = newParentPage;
					}
				}
				
				newLink = new PageLinkEntry((PdfReference) pageObj, dict);
				
				if (parentObj != null) {
					newLink.setVisible(true);
				} else {
					newLink.setNumber(newParentPage);
				}

				if (((PdfReference) pageObj).getIndirectObject2() != null) {
					if (inRange(((PdfReference) pageObj).getIndirectObject2().getPage().getOrdinal())) {
						stElement.addChild(newLink);
					}
				}

				newLink.setIndex(elementId);

			} else {

				PageLinkEntry newLink = new PageLinkEntry(
						stElement.getReferenceObject(), dict);

				if (parentObj != null) {
					newLink.setVisible(true);

				} else {
					newLink.setNumber(newParentPage);
				}

				if (stElement.getReferenceObject() != null) {
					if (inRange(stElement.getReferenceObject().getIndirectObject2().getPage()
							.getOrdinal())) {
						stElement.addChild(newLink);
					}
				} else {
					stElement.addChild(newLink);
				}

				newLink.setIndex(elementId);
			}
		}

		if (mkind == 2) {
			// the merged pages' /Annots are read: without /Pg the annotation is on the page whose /Annots holds it
			for (int i = firstPage - 1; i < firstPage - 1 + pageCount; i++) {
				((PdfReference) annotationObj).getDocument().getPages().getPdfPage(i).getFontSet();
			}
			if (pageObj == null) {
				pageObj = annotationObj;
			}
			if (pageObj != null) {
				PageDestinationEntry newLink = new PageDestinationEntry((PdfReference) pageObj,
						dict);
				if (((PdfReference) pageObj).getIndirectObject2() != null) {
					if (((PdfReference) pageObj).getIndirectObject2().getPage() != null) {
						if (inRange(((PdfReference) pageObj).getIndirectObject2()
								.getPage().getOrdinal())) {
							stElement.addChild(newLink);
							ObjectState annotation = ((PdfReference) annotationObj).getIndirectObject2().getState();
							if (annotation instanceof AnnotationState) {
								((PdfAnnotation) annotation.asReferenceWritable()).setStructureElement(stElement);
							}
						}
					}
				}
				newLink.setIndex(elementId);
			} else {
				PageDestinationEntry newLink = new PageDestinationEntry(
						stElement.getReferenceObject(), dict);
				if (stElement.getReferenceObject() != null) {
					if (inRange(stElement.getReferenceObject().getIndirectObject2().getPage()
							.getOrdinal())) {
						stElement.addChild(newLink);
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

			if (stElement.getReferenceObject() == null) {
				return;
			}

			if (stElement.getReferenceObject().getIndirectObject2() == null) {
				return;
			}

			else if (stElement.getReferenceObject().getIndirectObject2().getPage() == null) {
				return;
			}

			if (stElement.getReferenceObject().getIndirectObject2().getPage().count < ((PdfNumber) item)
					.getIntValue()) {
				stElement.getReferenceObject().getIndirectObject2().getPage()
						.count = ((PdfNumber) item).getIntValue();
			}

			PageLinkEntry newLink = new PageLinkEntry(
					stElement.getReferenceObject(), item);
			newLink.setNumber(((PdfNumber) item).getIntValue());
			if (inRange(stElement.getReferenceObject().getIndirectObject2().getPage().getOrdinal())) {
				stElement.addChild(newLink);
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
			stElement.addChild((Object) null);
		}
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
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
			PdfObject item = ((MergedStructureElement) strElementList[counter]).getValueObject();

			if (item != null && item.getType() == ObjectType.REFERENCEOBJECT) {
				PdfDictionary myChild = null;
				if (item.resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT) {
					if (mergeKind((PdfDictionary) item.resolve(resolver)) < 1) {
						myChild = (PdfDictionary) item.resolve(resolver);
						MergedStructureElement newChild = new MergedStructureElement(myChild,
								resolver, level);
						newChild.prepare((MergedStructureElement) strElementList[counter],
								pageContext.resolveReference(((PdfReference) item).getObjectNumber()), firstPage,
								pageCount, pageContext);
						super.putElement(elementCount++, newChild);
						newChild.setOrdinal(0);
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
					if (kidsArray.getItem(i).getType() == ObjectType.DICTIONARYOBJECT) {
						if (mergeKind((PdfDictionary) kidsArray.getItem(i)) < 1) {
							PdfDictionary child = (PdfDictionary) kidsArray.getItem(i);
							MergedStructureElement newChild = new MergedStructureElement(child,
									resolver, level);
							newChild.prepare((MergedStructureElement) strElementList[counter],
									pageContext.resolveReference(item.getType() == ObjectType.REFERENCEOBJECT
											? ((PdfReference) item).getObjectNumber() : 0), firstPage,
									pageCount, pageContext);
							super.putElement(elementCount++, newChild);
							newChild.setOrdinal(i);
						}
						else {
							processObject(((MergedStructureElement) strElementList[counter]),
									kidsArray.getItem(i), i);
						}
					}

					else if (kidsArray.getItem(i).getType() == ObjectType.REFERENCEOBJECT
							&& kidsArray.getItem(i).resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT) {
						if (mergeKind((PdfDictionary) kidsArray.getItem(i)
								.resolve(resolver)) < 1) {
							PdfDictionary myChild = (PdfDictionary) kidsArray.getItem(i)
									.resolve(resolver);
							MergedStructureElement newChild = new MergedStructureElement(myChild,
									resolver, level);
							newChild.prepare((MergedStructureElement) strElementList[counter],
									pageContext.resolveReference(((PdfReference) kidsArray.getItem(i))
											.getObjectNumber()), firstPage, pageCount, pageContext);
							super.putElement(elementCount++, newChild);
							newChild.setOrdinal(i);
						}
						else {
							processObject(((MergedStructureElement) strElementList[counter]),
									kidsArray.getItem(i), i);
						}
					} 
					else { 
						processObject(
								((MergedStructureElement) strElementList[counter]),
								kidsArray.getItem(i), i);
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

				newChild.prepare(null, pageContext.resolveReference(((PdfReference) root).getObjectNumber()),
						firstPage, pageCount, pageContext);
				newChild.clearHiddenEntry();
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
				if (kidsArray.getItem(i).getType() == ObjectType.REFERENCEOBJECT
						&& ((PdfReference) kidsArray.getItem(i)).resolve(resolver).getType() == ObjectType.DICTIONARYOBJECT) {
					MergedStructureElement newChild = new MergedStructureElement(
							(PdfDictionary) ((PdfReference) kidsArray.getItem(i))
									.resolve(resolver), resolver, level);
					newChild.prepare(null, pageContext.resolveReference(((PdfReference) kidsArray.getItem(i)).getObjectNumber()),
							firstPage, pageCount, pageContext);
					newChild.clearHiddenEntry();
					super.putElement(elementCount++, newChild);
					newChild.setOrdinal(i);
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
