/*
 * Flattens a document's page tree into an array of PdfPage objects in tree order, built once at
 * construction from the catalog's pages dictionary. loadPageTree reads the root, collectKids walks
 * each kid reference, and collectPages either adds a page or descends into an intermediate node,
 * giving each level a PageContext chained to its parent's. addPage obtains the page from the
 * reader's indirect object and stores it at the running pageCount, which also becomes that page's
 * index.
 */
package com.dravomex.dynamicpdf.merger;

/** 
 * Collection of PdfPage objects for parsing.
 */ 
public class PdfPageList {

	private PdfPage[] pageArray = null; //Underlying pages
	private int pageCount = 0;

	private PdfDocument document;
	
	PdfPageList(PdfDocument doc, ObjectResolver res) {
		document = doc;
		// The document's catalog must already be set, since the tree root comes from getCatalog().
		loadPageTree(res, doc.getCatalog().getPages());
	}

  /** 
   * Reference to a PdfPage object by zero-based index.
   */ 
  public PdfPage getPdfPage(int index) {
    return pageArray[index];
  }

  /** 
   * Number of pages in the document.
   */ 
  public int size() {
    return pageCount;
  }

  private void loadPageTree(ObjectResolver res, PdfDictionary root) {
    int[] _flags = PdfDocument.getFlags();
    DictionaryEntry entry = root.getEntries();
    PdfArray kids = null;

    for (; entry != null; entry = entry.getNext()) {
      switch (entry.getKey().getNumber()) {
        case 62872500:
          // A declared count only presizes the array; addPage still grows it if more pages are
          // found.
          pageArray = allocatePages(((PdfNumber) entry.getValue().resolve(res)).getIntValue());
          break;
        case 3053875:
          kids = (PdfArray) entry.getValue().resolve(res);
          if (_flags != null) {
            pageArray = allocatePages(((PdfNumber) entry.getValue().resolve(res)).getIntValue());
          }
          break;
        default:
          break;
      }

      if (_flags != null)
        break;
    }

    // The root must carry the entry read into kids, since collectKids calls kids.size() on it.
    collectKids(res, kids, new PageContext(document, root, null));
  }

  private void collectPages(ObjectResolver res, PageContext parent, PdfReference pageRef) {
    PdfDictionary page = (PdfDictionary) pageRef.resolve(res);
    int[] _flags = PdfDocument.getFlags();

    DictionaryEntry entry = page.getEntries();

    for (; entry != null; entry = entry.getNext()) {
      switch (entry.getKey().getNumber()) {
        case 5479461:
          // The type value checked here adds the dictionary as a page and stops; any other type
          // value sends it to collectPageNode to walk its kids.
          if (((PdfName) entry.getValue()).getNumber() == 4332005) {
            addPage(page, parent, pageRef.getObjectNumber());
            if (_flags == null)
              return;
          }

          collectPageNode(res, page, parent);
          return;
        case 3053875:
          collectKids(res, (PdfArray) entry.getValue().resolve(res), new PageContext(document, page, parent));

          return;
      }

      if (_flags != null)
        break;
    }

    // A non-empty dictionary with neither a type nor a kids entry is still added as a page.
    if (page.getEntries() != null)
      addPage(page, parent, pageRef.getObjectNumber());
  }

  private void collectKids(ObjectResolver res, PdfArray kids, PageContext parent) {
    int[] _flags = PdfDocument.getFlags();
    int index = 0;

    for (; ; ) {
      if (index >= kids.size())
        break;
      PdfObject kid = kids.getItem(index);
      collectPages(res, parent, (PdfReference) kid);
      index = index + 1;
      if (_flags != null)
        break;
    }

  }

  private void collectPageNode(ObjectResolver res, PdfDictionary pg, PageContext parent) {
    int[] _flags = PdfDocument.getFlags();
    for (DictionaryEntry entry = pg.getEntries(); entry != null; entry = entry.getNext()) {
      if (entry.getKey().getNumber() == 3053875) {
        PdfObject kid = entry.getValue();
        collectKids(res, (PdfArray) kid.resolve(res), new PageContext(document, pg, parent));

        break;
      }

      if (_flags != null)
        break;
    }

  }

  private void addPage(PdfDictionary page, PageContext parent, int objNumber) {
    PdfPage sp = document.getXref().getIndirectObject(objNumber).createPage(pageCount, parent);
    sp.setIndexQuietly(pageCount);

    // Grows by doubling with a floor of four: a presized array of 3 that receives a fourth page
    // becomes max(4, 6) = 6 slots.
    if (pageArray == null || pageCount >= pageArray.length) {
      PdfPage[] tarr = pageArray;
      pageArray = new PdfPage[Math.max(4, pageCount * 2)];
      if (tarr != null)
        System.arraycopy(tarr, 0, pageArray, 0, tarr.length);
    }

    pageArray[pageCount++] = sp;
  }

  private PdfPage[] allocatePages(int count) {
    // Clamps the declared count to 0..objectCount, so 500 declared with 120 objects allocates 120
    // slots and a negative count allocates none.
    int limit = Math.max(0, document.getXref().getObjectCount());
    if (count < 0)
      count = 0;
    if (count > limit)
      count = limit;
    return new PdfPage[count];
  }

}
