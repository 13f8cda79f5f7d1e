package com.dravomex.dynamicpdf;

/**
 * An item of merged structure that goes to a page of the output document.
 */
public abstract class PageDestination extends PdfItem {
    private PdfItem targetPage = null;

    public PageDestination(int position, int order) {
        super(position, order);
    }

    /**
     * Gets the item of the output document's page that the destination goes to,
     * or <code>null</code> while it is not known.
     */
    public PdfItem getTargetPage() {
        return this.targetPage;
    }

    public void setTargetPage(PdfItem targetPage) {
        this.targetPage = targetPage;
    }

    /**
     * Tells whether the destination goes to the page with the given number.
     */
    public boolean linksToPage(int pageNumber) {
        return false;
    }
}
