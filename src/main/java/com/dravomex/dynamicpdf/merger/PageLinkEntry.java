package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ReferenceItem;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PageLinkEntry extends ReferenceItem {
    private PdfObject content = null;
    private PdfReference page = null;
    private boolean visible = false;

    /**
    / Constructs a new <b>PageLinkEntry</b>.
    / 
    */
    public PageLinkEntry(PdfReference page, PdfObject dictionary) {
        super(0, 0, 0, 0);
        this.page = page;
        this.content = dictionary;
    }

    /**
    / Writes the object to the document.
    / 
    */
    @Override
    public void write(DocumentWriter writer, int baseRotation) {
        {
            if (content != null) {
                // point this entry at the index of the referenced page in the output document
                if (page != null && page.getIndirectObject2() != null) {
                    int pageNumber = writer.getObjectNumber(page.getIndirectObject2().getPage());
                    for (int pageIndex = 0; pageIndex < writer.getDocument().getPages().size(); pageIndex++) {
                        if (pageNumber == writer.getPageObject(pageIndex + 1)) {
                            super.setPageIndex(pageIndex);
                            break;
                        }
                    }
                }
                content.draw(writer);
            }
        }
    }

    /**
    / Sets the visible flag of this entry.
    / 
    */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isStructure() {
        return visible;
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
