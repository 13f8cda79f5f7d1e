package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

/**
 * Represents DynamicMerger's subclass of the {@link Document} class. Used to
 * create PDF files and data from merges.
 * 
 * @see Document
 */
public class MergeDocument extends Document {

    private PdfObject entryDrawer = null;
    private PdfReference metadataSource = null;
    private PdfDictionary rootEntries = null;

    /**
     * Creates a new instance of <code>MergeDocument</code>.
     */
    public MergeDocument() {
        requireLicense(4);
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Initializes the
     * document with all pages of the given document.
     * 
     * @param doc the document to initialize the instance with.
     */
    public MergeDocument(PdfDocument doc) throws Exception {
        this(doc, MergeOptions.getAll());
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Initializes the
     * document with a range of pages of the given document.
     * 
     * @param doc the document to initialize the file with.
     * @param startPageIndex the index of the first page to write.
     * @param pageCount the number of pages to write.
     */
    public MergeDocument(PdfDocument doc, int startPageIndex, int pageCount)
            throws Exception {
        this(doc, startPageIndex, pageCount, MergeOptions.getAll());
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Initializes the
     * document with a range of pages of the given document.
     * 
     * @param doc the document used to initialize the file with.
     * @param startPageIndex the index of the first page to write.
     * @param pageCount the number of pages to write.
     * @param options the options used to plan the merge.
     */
    public MergeDocument(PdfDocument doc, int startPageIndex, int pageCount,
            MergeOptions options) throws Exception {
        super.requireLicense(4);
        appendPages(doc, startPageIndex, pageCount, planMerge(options, this,
                doc), true);
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Initializes the
     * document with all pages of the given document.
     * 
     * @param doc the document used to initialize the instance with.
     * @param options the options used to plan the merge.
     */
    public MergeDocument(PdfDocument doc, MergeOptions options)
            throws Exception {
        super.requireLicense(4);
        appendAll(doc, planMerge(options, this, doc), true);
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Initializes the
     * document with all pages of the given file.
     * 
     * @param file the file path to the PDF document used to initialize the
     *            instance with.
     */
    public MergeDocument(String file) throws Exception {
        this(new PdfDocument(file), MergeOptions.getAll());
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Initializes the
     * document with a range of pages of the given file.
     * 
     * @param file the file path to the PdfDocument used to initialize the
     *            instance with.
     * @param startPageIndex the index of the first page to write.
     * @param pageCount the number of pages to write.
     */
    public MergeDocument(String file, int startPageIndex, int pageCount)
            throws Exception {
        this(new PdfDocument(file), startPageIndex, pageCount, MergeOptions
                .getAll());
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Initializes the
     * document with a range of pages of the given file.
     * 
     * @param file the file path to the PdfDocument used to initialize the
     *            instance with.
     * @param startPageIndex the index of the first page to write.
     * @param pageCount the number of pages to write.
     * @param options the options used to plan the merge.
     */
    public MergeDocument(String file, int startPageIndex, int pageCount,
            MergeOptions options) throws Exception {
        this(new PdfDocument(file), startPageIndex, pageCount, options);
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Initializes the
     * document with all pages of the given file.
     * 
     * @param file the file path to the PdfDocument used to initialize the
     *            instance with.
     * @param options the options used to plan the merge.
     */
    public MergeDocument(String file, MergeOptions options) throws Exception {
        this(new PdfDocument(file), options);
    }

    static MergeSpec planMerge(MergeOptions options, MergeDocument srcDoc,
            PdfDocument destDoc) {
        return new MergeSpec(srcDoc, destDoc, options);
    }

    private AppendedPage[] appendPages(PdfDocument pdfDoc, int startPageIndex,
            int pageCount, MergeSpec plan, boolean copy) throws Exception {

        return plan.appendPages(startPageIndex, pageCount);
    }

    private AppendedPage[] appendAll(PdfDocument pdfDoc, MergeSpec plan,
            boolean b) throws Exception {

        return appendPages(pdfDoc, 1, pdfDoc.getPages().size(), plan, b);
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Merges two PDF
     * documents.
     * 
     * @param doc the document used as a basis when merging.
     * @param optionsA the settings used for <code>doc</code>.
     * @param docB the document to merge with <code>doc</code>.
     * @param optionsB the settings used for <code>docB</code>.
     */
    public static MergeDocument merge(PdfDocument doc, MergeOptions optionsA,
            PdfDocument docB, MergeOptions optionsB) throws Exception {

        MergeDocument result = new MergeDocument(doc, optionsA);
        result.append(docB, optionsB);

        return result;
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Merges two PDF
     * documents.
     * 
     * @param doc the document used as a basis when merging.
     * @param docB the document to merge with <code>doc</code>.
     */
    public static MergeDocument merge(PdfDocument doc, PdfDocument docB)
            throws Exception {

        return MergeDocument.merge(doc, MergeOptions
                .getAll(), docB, MergeOptions.getAppend());
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Merges two PDF
     * documents.
     * 
     * @param fileA the file path to the document used as a basis when merging.
     * @param optionsA the settings used for <code>fileA</code>.
     * @param fileB the file path to the document to merge with
     *            <code>fileA</code>.
     * @param optionsB the settings used for <code>fileB</code>.
     */
    public static MergeDocument merge(String fileA, MergeOptions optionsA,
            String fileB, MergeOptions optionsB) throws Exception {

        return MergeDocument.merge(new PdfDocument(fileA), optionsA,
                new PdfDocument(fileB), optionsB);
    }

    /**
     * Creates a new instance of <code>MergeDocument</code>. Merges two PDF
     * documents.
     * 
     * @param fileA the file path to the document used as a basis when merging.
     * @param fileB the file path to the document to merge with
     *            <code>fileA</code>.
     */
    public static MergeDocument merge(String fileA, String fileB)
            throws Exception {

        return merge(new PdfDocument(fileA), MergeOptions.getAll(),
                new PdfDocument(fileB), MergeOptions.getAppend());
    }

    /**
     * Sets the MergeDocument's metadata source.
     * 
     * @param metadataSource the metadata source for the MergeDocument.
     */
    public void setMetadataSource(PdfReference metadataSource) {
        this.metadataSource = metadataSource;
    }

    /**
     * Sets the entry drawer for the MergeDocument.
     * 
     * @param entryDrawer the entry drawer for the MergeDocument.
     */
    public void setEntryDrawer(PdfObject entryDrawer) {

        this.entryDrawer = entryDrawer;
    }

    /**
     * Appends a PdfDocument to the MergeDocument using MergeOptions.getAppend.
     * 
     * @param pdfDoc the PdfDocument to append.
     * @return the AppendedPage entities created while appending the document.
     */
    public AppendedPage[] append(PdfDocument pdfDoc) throws Exception {
        return appendPages(pdfDoc, 1, pdfDoc.getPages()
                .size(), planMerge(MergeOptions.getAppend(), this, pdfDoc),
                false);
    }

    /**
     * Appends a limited page range of a PdfDocument to the MergeDocument using
     * MergeOptions.getAppend.
     * 
     * @param pdfDoc the document to append.
     * @param startPageIndex the index of the first page to append.
     * @param pageCount the number of pages to append.
     * @return the AppendedPage entities created while appending the document.
     */
    public AppendedPage[] append(PdfDocument pdfDoc, int startPageIndex,
            int pageCount) throws Exception {

        return appendPages(pdfDoc, startPageIndex, pageCount, planMerge(
                MergeOptions.getAppend(), this, pdfDoc), false);
    }

    /**
     * Appends a limited page range of a PdfDocument to the MergeDocument using
     * supplied MergeOptions.
     * 
     * @param pdfDoc the document to append.
     * @param startPageIndex the index of the first page to append.
     * @param pageCount the number of pages to append.
     * @param options a MergeOptions entity to define how to merge the
     *            document.
     * @return the AppendedPage entities created while appending the document.
     */
    public AppendedPage[] append(PdfDocument pdfDoc, int startPageIndex,
            int pageCount, MergeOptions options) throws Exception {

        return appendPages(pdfDoc, startPageIndex, pageCount, planMerge(
                options, this, pdfDoc), false);
    }

    /**
     * Appends a PdfDocument to the MergeDocument using supplied MergeOptions.
     * 
     * @param pdfDoc the document to append.
     * @param options a MergeOptions entity to define how to merge the document.
     * @return the AppendedPage entities created while appending the document.
     */
    public AppendedPage[] append(PdfDocument pdfDoc, MergeOptions options)
            throws Exception {

        return appendPages(pdfDoc, 1, pdfDoc.getPages().size(), planMerge(
                options, this, pdfDoc), false);
    }

    /**
     * Appends a PDF document to the MergeDocument using MergeOptions.getAppend.
     * 
     * @param file the file path to the document to append.
     * @return the AppendedPage entities created while appending the document.
     */
    public AppendedPage[] append(String file) throws Exception {
        return append(new PdfDocument(file), MergeOptions.getAppend());

    }

    /**
     * Appends a limited page range of a PDF document to a MergeDocument using
     * MergeOptions.getAppend.
     * 
     * @param file the document to append.
     * @param startPageIndex the index of the first page to append.
     * @param pageCount the number of pages to append.
     * @return the AppendedPage entities created while appending the document.
     */
    public AppendedPage[] append(String file, int startPageIndex, int pageCount)
            throws Exception {
        return append(new PdfDocument(file), startPageIndex, pageCount,
                MergeOptions.getAppend());
    }

    /**
     * Appends a limited page range of a PdfDocument to a MergeDocument using
     * supplied MergeOptions.
     * 
     * @param file the document to append.
     * @param startPageIndex the index of the first page to append.
     * @param pageCount the number of pages to append.
     * @param options a MergeOptions entity to define how to merge the
     *            document.
     * @return the AppendedPage entities created while appending the document.
     */
    public AppendedPage[] append(String file, int startPageIndex,
            int pageCount, MergeOptions options) throws Exception {

        PdfDocument pdfDoc = new PdfDocument(file);

        return appendPages(pdfDoc, startPageIndex, pageCount, planMerge(
                options, this, pdfDoc), false);
    }

    /**
     * Appends a PdfDocument to a MergeDocument using supplied MergeOptions.
     * 
     * @param file the file path to the document to append.
     * @param options a MergeOptions entity to define how to merge the document.
     * @return the AppendedPage entities created while appending the document.
     */
    public AppendedPage[] append(String file, MergeOptions options)
            throws Exception {

        PdfDocument pdfDoc = new PdfDocument(file);

        return appendAll(pdfDoc, planMerge(options, this, pdfDoc), false);
    }

    /**
     * Sets the MergeDocument's root entries.
     * 
     * @param rootEntries the root entries for the MergeDocument.
     */
    public void setRootEntries(PdfDictionary rootEntries) {
        this.rootEntries = rootEntries;
    }

    /**
     * Draws the root entries, followed by any merged root entries.
     * 
     * @param writer the <code>DocumentWriter</code>
     */
    @Override
    protected void drawRootEntries(DocumentWriter writer) {
        super.drawRootEntries(writer);

        if (rootEntries != null) {
            rootEntries.drawEntries(writer);
        }
    }

    /**
     * Writes the metadata containing the MetadataSource.
     * 
     * @param writer the <code>DocumentWriter</code>
     */
    @Override
    protected void drawMetadataEntry(DocumentWriter writer) {
        if (metadataSource != null) {
            writer.writeName(text_Metadata);
            writer.writeReference(new MetadataStreamResource(metadataSource, this));
        } else {
            super.drawMetadataEntry(writer);
        }
    }

    /**
     * Writes the entry using the entry drawer if one is set, otherwise the
     * default entry.
     * 
     * @param writer the <code>DocumentWriter</code>
     */
    @Override
    protected void drawOpenActionEntry(DocumentWriter writer) {

        if (entryDrawer == null) {
            super.drawOpenActionEntry(writer);
        } else {
            // the source catalog's /OpenAction value, written under its key
            writer.writeName(new byte[] {'O', 'p', 'e', 'n', 'A', 'c', 't', 'i', 'o', 'n'});
            entryDrawer.draw(writer);
        }
    }

    @Override
    public int getInitialPage() {

        return super.getInitialPage();
    }

    @Override
    public PageZoom getInitialPageZoom() {
        return super.getInitialPageZoom();
    }

    @Override
    public XmpMetadata getXmpMetadata() {
        return super.getXmpMetadata();
    }

    /**
     * Sets the initial page number.
     * 
     * @param value the initial page number.
     */
    @Override
    public void setInitialPage(int value) {
        entryDrawer = null;
        super.setInitialPage(value);
    }

    /**
     * Sets the initial zoom used by the view on the first page.
     * 
     * @param value the initial zoom used by the view on the first page.
     */
    @Override
    public void setInitialPageZoom(PageZoom value) {

        this.entryDrawer = null;
        super.setInitialPageZoom(value);
    }

    /**
     * Sets the <code>Document</code>'s <code>XmpMetadata</code> .
     * 
     * @param value the <code>Document</code>'s <code>XmpMetadata</code>.
     */
    @Override
    public void setXmpMetadata(XmpMetadata value) {
        this.metadataSource = null;
        super.setXmpMetadata(value);
    }

    PdfObject getEntryDrawer() {
        return this.entryDrawer;
    }

    PdfDictionary getRootEntries() {
        return this.rootEntries;
    }

    PdfReference getMetadataSource() {
        return this.metadataSource;
    }
}
