package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncodedChunkSlice;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Represents a page to input and draw to an output document during merging.
 */
public class ImportedPage extends Page
{
    private Group backgroundElements = new Group();
    private boolean importAllOtherData = true;
    private boolean importAnnotations = true;
    private boolean importFormFields = true;
    private boolean logicalStructure = true;
    private String pageKey = "";
    private PdfPage sourcePage;
    private boolean structParentsRequired = true;
    
    /**
     * Initializes a new instance of the <b>ImportedPage</b> class.
     *
     * @param page The source page object from which to import.
     */
    public ImportedPage(PdfPage page)
    {
        super(page.getDimensions());
        this.sourcePage = page;
        super.setRotate(page.getRotate());
    }

    /**
     * Initializes a new instance of the <b>ImportedPage</b> class.
     *
     * @param page The source page object from which to import.
     * @param margin The margin length for all sides.
     */
    public ImportedPage(PdfPage page, float margin)
    {
        super(page.getDimensions());
        this.sourcePage = page;
        super.setRotate(page.getRotate());
        super.getDimensions().setMargins(margin);
        this.importAnnotations = true;
        this.importFormFields = true;
        this.importAllOtherData = true;
        this.logicalStructure = true;
    }

    /**
     * Initializes a new instance of the <b>ImportedPage</b> class.
     *
     * @param fileName A string that contains the name of a file containing the source page.
     * @param pageNumber The page number of the source page in the input document.
     * @throws Exception If the source page cannot be imported.
     */
    public ImportedPage(String fileName, int pageNumber) throws Exception
    {
        this(new PdfDocument(fileName).getPage(pageNumber));
    }

    /**
     * Initializes a new instance of the <b>ImportedPage</b> class.
     *
     * @param fileName A string that contains the name of a file containing the source page.
     * @param pageNumber The page number of the source page in the input document.
     * @param margin The margin length for all sides.
     * @throws Exception If the source page cannot be imported.
     */
    public ImportedPage(String fileName, int pageNumber, float margin) throws Exception
    {
        this(new PdfDocument(fileName).getPage(pageNumber), margin);
    }

    /**
     * Draws the imported contents without making dynamic page changes.
     *
     * @param writer The <b>DocumentWriter</b> associated with the document that the object is created for.
     * @param pageNumber The number of the page in the output document.
     */
    private void drawContent(DocumentWriter writer, int pageNumber)
    {
        if(sourcePage.getContentRef() != null)
        {
            writer.writeName(text_Contents);
            sourcePage.getContentRef().draw(writer);
        }
        drawResources(writer, null);
        if(this.hasAnnotationsToImport())
        {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            sourcePage.getFontSet().writeAnnotations(writer, writer.getDocument().getFormFields(this.pageKey), this.importFormFields, this.importAnnotations, pageNumber, this.logicalStructure);
            writer.writeArrayClose();
        }
    }

    /**
     * Draws the resources in case of merge.
     *
     * @param writer The <b>DocumentWriter</b> associated with the document that the object is created for.
     * @param resources The <b>PageResources</b> of the destination page to draw the resources to. If null, draws the resources of the source page.
     */
    private void drawResources(DocumentWriter writer, PageResources resources)
    {
    	int[] vars1 = PdfDocument.getFlags();
    	
    	if(resources == null)
        {
            if(sourcePage.getPageBox() == null)
                return;

            sourcePage.getPageBox().writeBase(writer);
            if(vars1 == null)
                return;
        }

        if(sourcePage.getPageBox() == null)
        {
            resources.draw(writer);
            if(vars1 == null)
                return;
        }

        sourcePage.getPageBox().writeResources(writer, resources);
    }

    /**
     * Draws the imported contents making dynamic page changes intended for merge.
     *
     * @param writer The <b>DocumentWriter</b> associated with the document that the object is created for.
     * @param pageNumber The number of the page in the output document.
     * @param objectNumber The object number of the page.
     */
    private void drawLayered(DocumentWriter writer, int pageNumber, int objectNumber)
    {
        PageResources pageResources = new PageResources();
        PageWriter prependPageWriter = new PageWriter(this, pageResources, writer, writer.getPrependStream(), pageNumber, objectNumber);
        drawPrepend(prependPageWriter);
        int[] vars1 = PdfDocument.getFlags();
        prependPageWriter.write_q_(false);
        
        PageWriter appendPageWriter = new PageWriter(this, pageResources, writer, writer.getAppendStream(), pageNumber, objectNumber);
        appendPageWriter.write_Q(false);
        drawAppend(appendPageWriter);

        if(this.hasAnnotationsToImport())
            sourcePage.getFontSet().writeFlattened(appendPageWriter, writer.getDocument().getFormFields(this.pageKey), this.importFormFields, this.importAnnotations, pageNumber, this.logicalStructure);

        writer.getDocument().requireLicense(appendPageWriter.getRequiredLicenseLevel());
        writer.getDocument().requireLicense(prependPageWriter.getRequiredLicenseLevel());
        if(writer.getDocument().hasWatermark())
        {
        	EncodedChunkSlice mainSlice = prependPageWriter.getCurrentSlice();
            prependPageWriter.drawWatermarkPrepend();
            prependPageWriter.appendSlice(mainSlice);
            prependPageWriter.finish();
            appendPageWriter.drawWatermarkAppend();
            appendPageWriter.finish();
            if(vars1 != null)
            {
                prependPageWriter.finish();
                appendPageWriter.finish();
            }
        }
        else
        {
            prependPageWriter.finish();
            appendPageWriter.finish();
        }

        writer.writeName(text_Contents);
        writer.writeArrayOpen();
        writer.writeReferenceUnique(prependPageWriter);
        contents:
        {
            if(sourcePage.getContentRef() != null)
            {
                if(sourcePage.getContentRef().getType() == ObjectType.ARRAYOBJECT)
                {
                    ((PdfArray)sourcePage.getContentRef()).drawItems(writer);
                    if(vars1 == null)
                        break contents;
                }
                if(sourcePage.getContentRef().getType() == ObjectType.REFERENCEOBJECT)
                    sourcePage.getContentRef().draw(writer);
            }
        }

        writer.writeReferenceUnique(appendPageWriter);
        writer.writeArrayClose();
        drawResources(writer, pageResources);
        if(this.hasAnnotationsToImport() || ((prependPageWriter.getAnnotations().getCount() > 0) || (appendPageWriter.getAnnotations().getCount() > 0)))
        {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            prependPageWriter.getAnnotations().drawReferences(writer);
            if(this.hasAnnotationsToImport())
                sourcePage.getFontSet().writeAnnotations(writer, writer.getDocument().getFormFields(this.pageKey), this.importFormFields, this.importAnnotations, pageNumber, this.logicalStructure);
            appendPageWriter.getAnnotations().drawReferences(writer);
            writer.writeArrayClose();
        }
    }

    /**
     * Determines whether an ImportedPage has annotations to import or not.
     *
     * @return A value of <b>true</b> if the page has annotations for drawing; otherwise, a value of <b>false</b> is returned.
     */
    private boolean hasAnnotationsToImport()
    {
        return sourcePage.getFontSet() != null && sourcePage.getFontSet().hasResources(this.importFormFields, this.importAnnotations);
    }

    /**
     * Gets the source page.
     *
     * @return A <b>PdfPage</b> representing the source page.
     */
    @Override
    public PdfPage getSourcePage()
    {
        return sourcePage;
    }

    /**
     * Draws the page to a DocumentWriter.
     *
     * @param writer The <b>DocumentWriter</b> associated with the document that the object is created for.
     * @param pageNumber The number of the page in the output document.
     * @param objectNumber The object number of the page.
     */
    @Override
    public void writeTo(DocumentWriter writer, int pageNumber, int objectNumber)
    {
    	int[] vars1 = PdfDocument.getFlags();
        boolean flagtest = true;
    	
        if(this.logicalStructure)
            sourcePage.getHeader().getDocument().getCatalog().mergeAcroForm(writer.getDocument(), sourcePage.getDocumentContext(), sourcePage.getOrdinal() + 1, 1);

        this.structParentsRequired = (!sourcePage.isFinished() && !hasPageElements(writer, pageNumber)) || !this.logicalStructure || (writer.getDocument().getStructTreeRoot() == null) ? false: flagtest;
        writer.getDocument().requireLicense(sourcePage.getOptionFlags());

        if (((sourcePage.isFinished() || hasPageElements(writer, pageNumber)) && this.logicalStructure) && (writer.getDocument().getStructTreeRoot() != null))
        {
            writer.getDocument().requireLicense(4);
            super.setStructParents(writer.getDocument().getStructParentsCount());
            writer.getDocument().getStructTreeRoot().addPage(super.getStructParents(), writer.getObjectNumber());
        }

        if(hasPageElements(writer, pageNumber) || writer.getDocument().hasWatermark()||
        		writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN
        		||writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
        {
        	drawLayered(writer, pageNumber, objectNumber);
            if (vars1 != null)
            	drawContent(writer, pageNumber);
        }
        else 
        {
        	drawContent(writer, pageNumber);
        }
        	
        if(this.importAllOtherData)
            sourcePage.getResources().drawEntries(writer);
        
        if((sourcePage.isFinished() || hasPageElements(writer, pageNumber)) && this.logicalStructure && (writer.getDocument().getStructTreeRoot() != null))
        {
            if(sourcePage.isFlagged() && !this.importAllOtherData)
            {
                writer.writeName(text_Tabs);
                writer.writeName((byte) 83);
            }
            writer.getDocument().setStructParentsCount(super.getStructParents()+1);
            writer.writeName(text_StructParents);
            writer.writeNumber(super.getStructParents());
        }
    }

    /**
     * Determines whether the page requires StructParents to be added or not.
     *
     * @return <b>True</b> if the page requires StructParents.
     */
    @Override
    public boolean requiresStructParents()
    {
        return this.structParentsRequired;
    }


    /**
     * Draws the prepend portion of the page to the output.
     *
     * @param writer The <b>PageWriter</b> that the element is drawn to.
     */
    @Override
    protected void drawPrepend(PageWriter writer)
    {
        if(sourcePage.getPageBox() != null)
            writer.getResources().setStartingNameNumber(sourcePage.getPageBox().getValue());

        super.drawPrepend(writer);
        if(this.backgroundElements.size() > 0)
        {
            writer.write_q_(true);
            this.backgroundElements.draw(writer);
            writer.write_Q(true);
        }
    }

    /**
     * Gets the collection of elements to appear at the background of the page.  Use with caution.
     *
     * @return A <b>Group</b> collection of elements to appear at the background of the page.
     */
    public Group getBackgroundElements()
    {
        return this.backgroundElements;
    }

    /**
     * Gets whether or not the ImportedPage copies the other entries of the source page to the new document.
     *
     * @return A value of <b>true</b> if the other entries are copied; otherwise the object ignores them.
     */
    public boolean getImportAllOtherData()
    {
        return this.importAllOtherData;
    }

    /**
     * Gets whether or not the ImportedPage imports annotations.
     *
     * @return A value of <b>true</b> if the ImportedPage imports annotations; otherwise a value of <b>false</b>.
     */
    public boolean getImportAnnotations()
    {
    	return this.importAnnotations;
    }

    /**
     * Gets whether or not the ImportedPage imports form fields.
     *
     * @return A value of <b>true</b> if the ImportedPage imports form fields; otherwise a value of <b>false</b>.
     */
    public boolean getImportFormFields()
    {
    	return this.importFormFields;
    }

    /**
     * Gets a value indicating whether to add logical structure information.
     *
     * @return A value of <b>true</b> if logical structure information is to be added; otherwise, a value of <b>false</b>.
     */
    public boolean getLogicalStructure()
    {
    	return this.logicalStructure;
    }

    /**
     * Determines whether the page has page elements or not.
     *
     * @param writer The <b>DocumentWriter</b> associated with the document that the object is created for.
     * @param pageNumber The number of the page in the output document.
     * @return A value of <b>true</b> if the page has page elements; otherwise, a value of <b>false</b> is returned.
     */
    @Override
    protected boolean hasPageElements(DocumentWriter writer, int pageNumber)
    {
    	boolean isValid = super.hasPageElements(writer, pageNumber);
        return (this.backgroundElements.size() > 0)|isValid;
    }

    /**
     * Sets whether or not the ImportedPage copies the other entries of the source page to the new document.
     *
     * @param value   A value of <b>true</b> if the other entries are copied; otherwise the object ignores them.
     */
    public void setImportAllOtherData(boolean value)
    {
    	this.importAllOtherData = value;
    }

    /**
     * Sets whether or not the ImportedPage imports annotations.
     *
     * @param value  A value of <b>true</b> if the ImportedPage imports annotations; otherwise a value of <b>false</b>.
     */
    public void setImportAnnotations(boolean value)
    {
    	this.importAnnotations = value;
    }

    /**
     * Sets whether or not the ImportedPage imports form fields.
     *
     * @param value A value of <b>true</b> if the ImportedPage imports Form fields; otherwise a value of <b>false</b>.
     */
    public void setImportFormFields(boolean value)
    {
    	this.importFormFields = value;
    }

    /**
     * Sets a value indicating whether to add logical structure information.
     *
     * @param value A value of <b>true</b> if logical structure information is to be added; otherwise, a value of <b>false</b>.
     */
    public void setLogicalStructure(boolean value)
    {
    	this.logicalStructure = value;
    }
}
