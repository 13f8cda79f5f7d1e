package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageDestination;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PageDestinationEntry extends PageDestination {
    private PdfDictionary dictionary = null;
    private PdfReference page = null;

    /**
    / Constructs a new <b>PageDestinationEntry</b>.
    / 
    */
    public PageDestinationEntry(PdfReference page, PdfDictionary dictionary) {
        super(0, 0);
        this.dictionary = dictionary;
        this.page = page;
    }

    /**
    / Writes the object to the document.
    / 
    */
    @Override
    public void write(DocumentWriter writer, int baseRotation) {
        {
            if (dictionary != null) {
                writer.writeDictionaryOpen();
                dictionary.drawEntries(writer);
                int pageNumber = writer.getObjectNumber(page.getIndirectObject2().getPage());
                for (int pageIndex = 0; pageIndex < writer.getDocument().getPages().size(); pageIndex++) {
                    if (pageNumber == writer.getPageObject(pageIndex + 1)) {
                        super.setPageIndex(pageIndex);
                        break;
                    }
                }
                writer.writeDictionaryClose();
            }
        }
    }

    /**
    / An object reference enters the parent tree through its annotation's /StructParent.
    / 
    */
    @Override
    public boolean isRegistered() {
        return true;
    }

    /**
    / Checks a page to see if the entry is a link to that page.
    / 
    */
    @Override
    public boolean linksToPage(int pageNumber) {
        {
            return page.getIndirectObject2().getPage().getPageNumber() == pageNumber;
        }
    }

    /**
    / Retrieves the <b>PdfReference</b> associated with this entry.
    / 
    */
    @Override
    public PdfReference getMergeSource() {
        return page;
    }
}
