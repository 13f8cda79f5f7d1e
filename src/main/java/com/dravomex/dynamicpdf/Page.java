/*
 * Holds a page's dimensions, rotation, element group and structure parent index, and turns them
 * into page dictionary entries during output. writeTo sets up a PageWriter over fresh resources
 * and draws in layers: the document template, the section template, the page's elements, the stamp
 * template and, if any, watermarks. Only after finish() does it write Contents, the resources,
 * Annots and StructParents. structParent starts at -1; StructureElement.writeMarkedContent assigns
 * a number the first time it tags content on this page. That is why StructParents is decided only
 * after drawing. Several getters and setters are aliases over the same fields.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Group;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;

import java.util.Enumeration;

/**
 * Represents a page of a document, with its dimensions and the page elements
 * drawn on it.
 */
public class Page
{
    /**
     * Page dictionary keys written as raw name bytes.
     */
    public static final byte[] text_Rotate = new byte[] {'R', 'o', 't', 'a', 't', 'e'};
    public static final byte[] text_Contents = new byte[] {'C', 'o', 'n', 't', 'e', 'n', 't', 's'};
    public static final byte[] text_Annots = new byte[] {'A', 'n', 'n', 'o', 't', 's'};
    public static final byte[] text_Tabs = new byte[] {'T', 'a', 'b', 's'};
    public static final byte[] text_StructParents = new byte[] {'S', 't', 'r', 'u', 'c', 't', 'P', 'a', 'r', 'e', 'n', 't', 's'};

    private PageDimensions dimensions;
    private Group elements = new Group();
    private int rotate = 0;
    /**
     * -1 means no StructParents entry. Any value from 0 up is written by writeTo and makes
     * requiresStructParents true.
     */
    private int structParent = -1;
    /**
     * Starts true, and no member of this class changes it.
     */
    private boolean includeDefaultAttributes = true;

    /**
     * Creates a new page with the default page dimensions.
     */
    public Page()
    {
        // Every constructor ends up in the PageDimensions overload, so all of them share the same
        // single field assignment.
        this(new PageDimensions(PageSize.LETTER));
    }

    /**
     * Creates a new page with the given dimensions.
     * 
     * @param dimensions
     *            the <code>PageDimensions</code> of the page
     */
    public Page(PageDimensions dimensions)
    {
        // The dimensions object is stored by reference, so changes made through getDimensions
        // later affect this page.
        this.dimensions = dimensions;
    }

    /**
     * Creates a new page of the given size, orientation and margin.
     * 
     * @param size
     *            the page size
     * @param orientation
     *            the page orientation
     * @param margin
     *            the margin for all four sides
     */
    public Page(PageSize size, PageOrientation orientation, float margin)
    {
        this(new PageDimensions(size, orientation, margin));
    }

    /**
     * Creates a new page of the given size and orientation with the default margin.
     * 
     * @param size
     *            the page size
     * @param orientation
     *            the page orientation
     */
    public Page(PageSize size, PageOrientation orientation)
    {
        this(new PageDimensions(size, orientation));
    }

    /**
     * Creates a new page of the given size with the default margin.
     * 
     * @param size
     *            the page size
     */
    public Page(PageSize size)
    {
        this(new PageDimensions(size));
    }

    /**
     * Creates a new page of the given width, height and margin.
     * 
     * @param width
     *            the width of the page
     * @param height
     *            the height of the page
     * @param margin
     *            the margin for all four sides
     */
    public Page(float width, float height, float margin)
    {
        this(new PageDimensions(width, height, margin));
    }

    /**
     * Gets the collection of page elements drawn on the page.
     * 
     * @return the page's <code>Group</code> of elements
     */
    public Group getElements()
    {
        // Returns the live group. Elements added to it are drawn the next time writeTo runs.
        return elements;
    }

    /**
     * Gets the dimensions of the page.
     * 
     * @return the <code>PageDimensions</code> of the page
     */
    public PageDimensions getDimensions()
    {
        return dimensions;
    }

    public int getRotate()
    {
        return rotate;
    }

    public void setRotate(int rotate)
    {
        // Stored as given, without checking the value.
        this.rotate = rotate;
    }

    public boolean getIncludeDefaultAttributes()
    {
        return includeDefaultAttributes;
    }

    public int getStructParent()
    {
        return structParent;
    }

    public void setStructParent(int structParent)
    {
        this.structParent = structParent;
    }

    /**
     * getStructParents, setStructParents and getParentTreeKey read or write the same structParent
     * field as getStructParent and setStructParent.
     */
    public int getStructParents()
    {
        return getStructParent();
    }

    public void setStructParents(int structParents)
    {
        setStructParent(structParents);
    }

    public int getParentTreeKey()
    {
        return getStructParent();
    }

    /**
     * Gets the page of an existing document that this page stands for; <code>null</code> for a new page.
     */
    public PdfPage getSourcePage()
    {
        // Always null here, and getPdfPage returns it too; a subclass overriding this method
        // changes both.
        return null;
    }

    public PdfPage getPdfPage()
    {
        return getSourcePage();
    }

    /**
     * Determines whether the page needs a StructParents entry.
     */
    public boolean requiresStructParents()
    {
        // True once any structure parent number from 0 up has been set, including one set while
        // drawing.
        return structParent >= 0;
    }

    public boolean isMergeEnabled()
    {
        // Gives the same answer as requiresStructParents.
        return requiresStructParents();
    }

    /**
     * Writes the entries of the page dictionary after Type, Parent, the page
     * boxes and the rotation: the content entries of
     * {@link #writeTo(DocumentWriter, int, int)}.
     * 
     * @param writer
     *            the <code>DocumentWriter</code> of the document
     * @param pageNumber
     *            the one based number of the page in the document
     * @param pageCount
     *            the number of pages in the document
     */
    public void drawPage(DocumentWriter writer, int pageNumber, int pageCount)
    {
        // Only forwards to writeTo, so both names produce the same output.
        writeTo(writer, pageNumber, pageCount);
    }

    /**
     * Draws the page's templates and elements into one content stream and
     * writes the content entries of the page dictionary.
     */
    public void writeTo(DocumentWriter writer, int pageNumber, int pageCount)
    {
        // A new resource collection per page gathers what this page's drawing refers to. It must
        // be filled by all drawing before resources.draw writes it.
        PageResources resources = new PageResources();
        // The PageWriter is given this page, so tagging code can reach it while drawing, for
        // example to assign structParent.
        PageWriter pageWriter = new PageWriter(this, resources, writer, writer.getPrependStream(), pageNumber, pageCount);
        // Templates go first so that the page's own elements paint over them.
        drawPrepend(pageWriter);
        drawAppend(pageWriter);
        // Reported after both drawing passes, so the value covers everything the templates and
        // elements drew.
        writer.getDocument().requireLicense(pageWriter.getRequiredLicense());
        if (writer.getDocument().hasWatermarks())
        {
            pageWriter.drawWatermarkAppend();
        }
        // The content stream is complete only after the watermark. finish has to run before the
        // Contents reference to this stream is written.
        pageWriter.finish();
        writer.writeName(text_Contents);
        writer.writeReferenceUnique(pageWriter);
        resources.draw(writer);
        // Annots is left out entirely when drawing added no annotation.
        if (pageWriter.getAnnotations().getCount() > 0)
        {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            pageWriter.getAnnotations().drawReferences(writer);
            writer.writeArrayClose();
        }
        // Tested after drawing, because tagging content during drawing may only now have assigned
        // structParent.
        if (structParent >= 0)
        {
            writer.writeName(text_StructParents);
            writer.writeNumber(structParent);
        }
    }

    /**
     * Draws what lies under the page elements: the document template and the
     * template of the page's section.
     * 
     * @param writer
     *            the <code>PageWriter</code> of the page
     */
    protected void drawPrepend(PageWriter writer)
    {
        // The document template is drawn before the section template, so the section's content
        // paints over it.
        Document document = writer.getDocument();
        if (document.getTemplate() != null)
        {
            document.getTemplate().draw(writer);
        }
        Template sectionTemplate = getSectionTemplate(document, writer.getPageNumber());
        if (sectionTemplate != null)
        {
            sectionTemplate.draw(writer);
        }
    }

    /**
     * Draws the page elements and then the document's stamp template.
     * 
     * @param writer
     *            the <code>PageWriter</code> of the page
     */
    protected void drawAppend(PageWriter writer)
    {
        elements.draw(writer);
        // The stamp template is drawn after the elements, so it lies on top of the page's content.
        if (writer.getDocument().getStampTemplate() != null)
        {
            writer.getDocument().getStampTemplate().draw(writer);
        }
    }

    /**
     * Gives each signature of the document that no form field holds yet an invisible signature field on this page.
     */
    protected void addInvisibleSignature(PageWriter writer)
    {
        // Walks the names in the document's signature table. A name that already has a form field
        // is skipped, so no second field is created for it.
        Enumeration names = writer.getDocument().getSignatures().keys();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            if (writer.getDocument().getForm().getFields().getFormField(name) == null)
            {
                new Signature(name).draw(writer);
            }
        }
    }

    /**
     * Determines whether anything is drawn on the page: its own elements or a template.
     */
    protected boolean hasPageElements(DocumentWriter writer, int pageNumber)
    {
        Document document = writer.getDocument();
        // Returns at the first source that would draw on this page. The order affects only how
        // much work is done, not the answer.
        if (elements.size() > 0)
        {
            return true;
        }
        if (document.getTemplate() != null && document.getTemplate().hasPageElements(pageNumber))
        {
            return true;
        }
        if (document.getStampTemplate() != null && document.getStampTemplate().hasPageElements(pageNumber))
        {
            return true;
        }
        Template sectionTemplate = getSectionTemplate(document, pageNumber);
        return sectionTemplate != null && sectionTemplate.hasPageElements(pageNumber);
    }

    private Template getSectionTemplate(Document document, int pageNumber)
    {
        // Sections index pages from zero while pageNumber is one-based, so page 1 looks up index
        // 0. The result is null when no section covers the page.
        Section section = document.getSections().getPageSection(pageNumber - 1);
        return section == null ? null : section.getTemplate();
    }
}
