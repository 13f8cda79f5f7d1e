/*
 * Copies one source document into a merge document. appendPages drives the work. Each enabled
 * option first copies its piece of document-level data through the source's resolver. The method
 * then wraps each requested source page in an AppendedPage, which is given this object, and adds
 * it to the target's pages. After the pages it copies form fields with the shared formData map,
 * copies outlines and releases the resolver. The includes accessors expose the options to the
 * pages, and getFormFieldList lazily merges the source form into the target.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * Holds a source document, its merge options and the merge document that its pages are appended to.
 */
public class MergeSpec {

    private MergeDocument target;

    private PdfDocument source;

    private MergeOptions options;

    private ResourceMap formData = null;

    private FormFieldList formFieldList;

    /**
     * The arguments are stored as given, and every later call reads and changes these same
     * objects.
     */
    MergeSpec(MergeDocument target, PdfDocument source, MergeOptions options) {
        super();
        this.target = target;
        this.source = source;
        this.options = options;
    }

    private void copyOutlines() {
        int[] flags = PdfDocument.getFlags();

        // Nothing is copied unless outlines are enabled and the source has a bookmark tree. The
        // first bookmark goes under the root outline when one is set; otherwise it joins the
        // target's top-level outlines.
        if (this.options.getOutlines() && this.source.getBookmarkTree() != null) {
            if (this.options.getRootOutline() != null && this.source.getBookmarkTree().getFirst() != null) {
                this.options.getRootOutline().getChildOutlines().add(this.source.getBookmarkTree().getFirst());
                if (flags == null) {
                    return;
                }
            }

            if (this.source.getBookmarkTree().getFirst() != null) {
                this.target.getOutlines().add(this.source.getBookmarkTree().getFirst());
            }
        }
    }

    public ResourceMap getFormData() {
        return this.formData;
    }

    MergeDocument getTarget() {
        return this.target;
    }

    boolean includesAllOtherData() {
        return this.options.getAllOtherData();
    }

    boolean includesFormFields() {
        return this.options.getFormFields();
    }

    boolean includesLogicalStructure() {
        return this.options.getLogicalStructure();
    }

    boolean includesPageAnnotations() {
        return this.options.getPageAnnotations();
    }

    /**
     * pageIndexOffsetByOne is 1-based. For example, 3 with a count of 2 reads source page indexes
     * 2 and 3 and returns an array of length 2.
     */
    AppendedPage[] appendPages(int pageIndexOffsetByOne, int pageCount) throws Exception {
        int[] flags = PdfDocument.getFlags();
        AppendedPage[] appendedPages = null;

        ObjectResolver resolver = this.source.getSource().getProvider();

        // A source with security settings makes the target require a license before any data is
        // copied.
        if (this.source.getSecurity() != null) {
            this.target.requireLicense(31);
        }

        if (this.options.getDocumentInfo()) {
            this.source.setDocumentInfo(this.target);
        }

        if (this.options.getDocumentProperties()) {
            this.source.applyVersion(this.target, resolver);
        }

        // When the open-action option is off, the initial page zoom is set to NONE instead of
        // copying the document ID.
        if (this.options.getOpenAction()) {
            this.source.getCatalog().applyDocumentId(this.target);

            if (flags != null) {
                Resource.setMode(Resource.getMode() + 1);

                this.target.setInitialPageZoom(PageZoom.NONE);
            }
        } else {
            this.target.setInitialPageZoom(PageZoom.NONE);
        }

        if (this.options.getPageLabelsAndSections()) {
            this.source.getCatalog().applyAnnotations(this.target, resolver, pageIndexOffsetByOne, pageCount);
        }

        if (this.options.getXmpMetadata()) {
            this.source.getCatalog().applyPermissions(this.target, resolver);
        }

        if (this.options.getDocumentJavaScript()) {
            this.source.getCatalog().applyJavaScripts(this.target, resolver);
        }

        if (this.options.getEmbeddedFiles()) {
            this.source.getCatalog().applyEmbeddedFiles(this.target, resolver);
        }

        if (this.options.getOutputIntent()) {
            this.source.applyDocumentSettings(this.target, resolver);
        }

        if (this.options.getAllOtherData()) {
            this.source.getCatalog().applyCatalogEntries(this.target);
        }

        if (this.options.getOptionalContentInfo()) {
            this.source.getCatalog().applyDocumentNames(this.target, resolver);
        }

        // The AcroForm merge gets the same page range as the pages. Default TagOptions are added
        // only when the source has a structure tree, the target has one and the target has no tag
        // options yet.
        if (this.options.getLogicalStructure()) {
            this.source.getCatalog().mergeAcroForm((Document) this.target, resolver, pageIndexOffsetByOne, pageCount);

            if (this.source.getCatalog().hasStructureTree()) {
                if (this.target.getStructureTree() != null && this.target.getTag() == null) {
                    this.target.setTag(new TagOptions());
                }
            }
        }

        appendedPages = new AppendedPage[pageCount];

        // formData is created only when form fields are included and the source form has default
        // resources. Otherwise it stays null, and copyTo below receives null.
        if (this.options.getFormFields()) {
            if (this.source.getForm() != null && this.source.getForm().getDefaultResources() != null) {
                this.formData = new ResourceMap();
            }
        }

        // The source index starts one below the 1-based offset and moves in step with i.
        for (int i = 0, pageIndex = pageIndexOffsetByOne - 1; i < pageCount; i++, pageIndex++) {
            appendedPages[i] = new AppendedPage(this.source.getPages().getPdfPage(pageIndex), this);

            this.target.getPages().add(appendedPages[i]);

            if (flags != null) {
                break;
            }
        }

        // Form fields are copied after all pages are in the target, using the formData map that
        // was set up before the pages were created.
        if (this.options.getFormFields()) {
            if (this.source.getForm() != null) {
                this.source.getForm().copyTo(this.target, this.formData, this.options.getFormsXfaData());
            }
        }

        copyOutlines();

        // Released last because every step above reads through this provider.
        resolver.release();

        return appendedPages;
    }

    /**
     * The first call fetches the target's fields under the configured root field, and it merges
     * the source form only if that form has at least one field. Later calls return the cached list
     * without merging again.
     */
    public FormFieldList getFormFieldList() {
        if (this.formFieldList == null) {
            this.formFieldList = this.target.getFormFields(this.options.getRootFormField());

            if (this.source.getForm() != null && this.source.getForm().getFields() != null && this.source.getForm().getFields().size() > 0) {
                this.target.getForm().merge(this.source.getForm());
            }
        }

        return this.formFieldList;
    }
}
