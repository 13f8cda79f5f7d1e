/*
 * Wraps an annotation dictionary that sits inline in a source page's annotation array, so that it
 * can be rewritten into a merged document. The constructor scans the dictionary once, recording
 * flags and marking the entries that draw writes itself. createResource must run with its
 * formFlatten argument true before writeResourceReference or draw, because both read the resource
 * it creates. draw then copies the remaining entries and adds a page reference, a structure parent
 * number and the appearance drawable.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfAnnotation implements PdfObjectEntry
{
    private PdfDictionary dictionary;
    private PdfAnnotationList owner;
    /**
     * Slot of this annotation in the owner's array; writeReference and draw pass it on to the
     * writer.
     */
    private int index;
    private PdfPage page = null;
    private boolean hasPageRef = false;
    PdfAnnotationResource resource = null;
    private boolean hasStructure = false;
    /**
     * Holds the number read from the source dictionary until draw replaces it with one allocated
     * by the target document.
     */
    private int structParentKey = -1;
    private boolean linked = false;
    private boolean formFieldFlag = false;
    private StructureElement structureElement = null;

    public PdfAnnotation(PdfAnnotationList owner, int index, PdfDictionary dictionary, PdfPage page)
    {
        this.dictionary = dictionary;
        this.owner = owner;
        this.index = index;
        this.page = page;
        // Single pass over the linked entry list, matching keys by number; the entries given
        // setIncluded(false) here are the two that draw writes itself afterwards.
        DictionaryEntry entry = dictionary.getEntries();
        while (entry != null)
        {
            switch (entry.getKey().getNumber())
            {
                case 16:
                    this.hasPageRef = true;
                    entry.setIncluded(false);
                    break;
                case 663829106:
                    this.hasStructure = true;
                    // The cast requires the value to be a direct number.
                    this.structParentKey = ((PdfNumber) entry.getValue())
                            .getIntValue();
                    entry.setIncluded(false);
                    break;
                case 277293402:
                    this.linked = true;
                    break;
                case 404:
                    this.formFieldFlag = true;
                    break;
            }
            entry = entry.getNext();
        }
    }

    public boolean isFormField()
    {
        return formFieldFlag;
    }

    public PdfDictionary getDictionary()
    {
        return dictionary;
    }

    public void writeReference(DocumentWriter writer)
    {
        // The slot index is shifted by the writer's base offset before the object number lookup,
        // e.g. index 7 with base offset 5 looks up entry 2.
        writer.writeReferenceShallow(writer.getObjectNumber(index - writer
                .getBaseOffset()));
    }

    public void writeResourceReference(DocumentWriter writer)
    {
        // Resources are keyed by uid; an unregistered resource produces a PDF null rather than a
        // reference.
        Long key = new Long(resource.getUid());
        if (writer.getResources().getEntries().containsKey(key))
        {
            writer.writeReferenceShallow(((Integer) writer.getResources()
                    .getEntries().get(key)).intValue());
        }
        else
        {
            writer.writeNull();
        }
    }

    PdfPage getPage()
    {
        return page;
    }

    void setStructureElement(StructureElement structureElement)
    {
        this.structureElement = structureElement;
    }

    public boolean isLinked()
    {
        return linked;
    }

    @Override
    public Resource createResource(Document targetDocument, FormFieldList formFieldList, boolean mergeResources, boolean formFlatten, int nextPageIndex, boolean structureFlag)
    {
        // The resource is created only in this branch, and it is marked structured only when the
        // source had a structure key and the caller's flag is set.
        if (formFlatten)
        {
            resource = new PdfAnnotationResource(this, nextPageIndex);
            if ((hasStructure) && (structureFlag))
            {
                resource.setStructured(true);
            }
            return resource;
        }
        return null;
    }

    public void draw(DocumentWriter ownerWriter)
    {
        StructureElement structureElement = null;
        StructureTree tagWriter = ownerWriter.getDocument().getTagWriter();
        // An element is used only when the source had a structure key, the target has a tag writer
        // and setStructureElement supplied one.
        if ((hasStructure) && (tagWriter != null))
        {
            structureElement = this.structureElement;
        }
        if (structureElement != null)
        {
            // The source number is dropped; the target document hands out the next one, and the
            // parent tree maps it to the element.
            structParentKey = ownerWriter.getDocument().nextStructParent();
            tagWriter.addParentTreeEntry(structParentKey, structureElement);
            resource.setStructureElement(structureElement);
            structureElement.setReference(resource, page.getOrdinal());
            tagWriter.register(structureElement);
        }
        ownerWriter.writeDictionaryOpen();
        // The list and index are set only while the entries are drawn and are cleared right after,
        // so later writes are not tied to this annotation.
        ownerWriter.setAnnotationList(owner);
        ownerWriter.setAnnotationIndex(index);
        dictionary.drawEntries(ownerWriter);
        ownerWriter.setAnnotationList((PdfAnnotationList) null);
        if (hasPageRef)
        {
            // /P entry pointing at the owning page
            ownerWriter.writeName((byte) 80);
            ownerWriter.writeReferenceShallow(page.getReferenceNumber());
        }
        if (structureElement != null)
        {
            ownerWriter.writeName("StructParent");
            ownerWriter.writeNumber(structParentKey);
        }
        // A position of -1 means no appearance is placed, so nothing is written.
        if (resource.getPosition() != -1)
        {
            if (resource.getDrawable() != null)
            {
                resource.getDrawable().writeTo(ownerWriter,
                        resource.getPosition());
            }
        }
        ownerWriter.writeDictionaryClose();
    }

    @Override
    public int getOriginalObjectNumber()
    {
        // Returning -1 keeps PdfAnnotationList.createResources from registering inline annotations
        // in its resource map, which needs a number above zero.
        return -1;
    }
}
