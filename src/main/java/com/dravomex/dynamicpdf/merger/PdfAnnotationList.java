/*
 * Holds the entries of one source page's annotation array and turns them into resources for the
 * merged document. The constructor resolves each array item. It counts annotation entries apart
 * from other referenced items and collects form fields reached through references. createResources
 * and hasResources use those counts to size their output. writeAnnotations writes references to
 * the resources the form settings keep, and writeFlattened draws onto the page the form fields the
 * settings flatten.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.merger.forms.PdfSignatureField;

import java.util.ArrayList;

public class PdfAnnotationList
{
    /**
     * One entry per array slot, in array order; each entry is given its slot index.
     */
    private PdfObjectEntry[] items;
    /**
     * Referenced items that resolve to something other than a PdfAnnotation, such as form field
     * holders; containsField scans only when this is non-zero.
     */
    private int referenceCount = 0;
    /**
     * Inline dictionaries plus referenced items that resolve to a PdfAnnotation.
     */
    private int dictionaryCount = 0;
    /**
     * Form fields built from referenced annotations that carry the form field flag; writeFlattened
     * casts them to PdfFormField and skips null entries.
     */
    private ArrayList formFields = new ArrayList();

    PdfAnnotationList(PdfFileReader reader, PdfArray array, ObjectResolver resolver, PdfPage page)
    {
        items = new PdfObjectEntry[array.size()];
        for (int i = 0;i < items.length;i++)
        {
            if (array.getItem(i).getType() == ObjectType.REFERENCEOBJECT)
            {
                // The indirect object builds the entry itself and receives this list and slot i,
                // so the entry can point back here.
                items[i] = reader.getIndirectObject((PdfReference) array.getItem(i)).getContent(this, i, resolver, page);
                if (items[i] instanceof PdfAnnotation)
                {
                    dictionaryCount++;
                }
                else
                {
                    referenceCount++;
                }
            }
            if (array.getItem(i).getType() == ObjectType.DICTIONARYOBJECT)
            {
                items[i] = new PdfAnnotation(this, i, (PdfDictionary) array.getItem(i), page);
                dictionaryCount++;
            }
            // Only referenced annotations get a form field, because building one needs the
            // PdfReference; inline dictionaries with the flag are left out.
            if ((items[i] instanceof PdfAnnotation) && (((PdfAnnotation) items[i]).isFormField()) && (array.getItem(i).getType() == ObjectType.REFERENCEOBJECT))
            {
                formFields.add(reader.getIndirectObject((PdfReference) array.getItem(i)).createFormField((PdfReference) array.getItem(i), reader.getDocument().getForm(), resolver));
            }
        }
    }

    public ArrayList getFormFields()
    {
        return formFields;
    }

    void writeAnnotations(DocumentWriter targetWriter, FormFieldList formFields, boolean output, boolean resourceCollected, int atPage, boolean formFlatten)
    {
        for (int i = 0 ; i < items.length ; i++)
        {
            // Arguments are passed by position, so for a PdfAnnotation item resourceCollected
            // lands in its formFlatten parameter and decides whether a resource exists, atPage is
            // the page index and formFlatten is the structure flag.
            Resource resource = items[i].createResource(targetWriter.getDocument(), formFields, output, resourceCollected, atPage, formFlatten);
            if (resource != null)
            {
                if (resource instanceof FormField)
                {
                    if (resource instanceof SignatureField)
                    {
                        // Signature fields follow their own setting: they are written when it is
                        // RETAIN, or when it is INHERIT and the form output is RETAIN; INHERIT
                        // with FLATTEN writes nothing here.
                        if (((targetWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)) || ((targetWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT) && (targetWriter.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)))
                        {
                            targetWriter.writeReference(resource);
                        }
                    }
                    else if (targetWriter.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
                    {
                        targetWriter.writeReference(resource);
                    }
                }
                else if (targetWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
                {
                    // Under FLATTEN only direct resources are referenced; indirect ones are not
                    // written.
                    if (!resource.isIndirect())
                    {
                        targetWriter.writeReference(resource);
                    }
                }
                else
                {
                    targetWriter.writeReference(resource);
                }
            }
        }
    }

    void writeFlattened(PageWriter targetWriter, FormFieldList formFields, boolean output, boolean resourceCollected, int atPage, boolean formFlatten)
    {
        for (int i = 0 ; i < items.length ; i++)
        {
            // Only form field holders can be flattened; plain annotations are skipped here.
            if (items[i] instanceof PdfFormFieldHolder)
            {
                if (((PdfFormFieldHolder) items[i]).getFormField() instanceof PdfSignatureField)
                {
                    // This mirrors the signature rule in writeAnnotations, so a signature field is
                    // never both referenced there and drawn here; INHERIT with FLATTEN is drawn
                    // here.
                    if ((targetWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN) || ((targetWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN) && (targetWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)))
                    {
                        Resource resource = items[i].createResource(targetWriter.getDocument(), formFields, output, resourceCollected, atPage, formFlatten);
                        // Null or non-field resources fail isInstance and are skipped.
                        if (FormField.class.isInstance(resource))
                        {
                            ((FormField) resource).drawFlattened(targetWriter, atPage);
                        }
                    }
                }
                else if (targetWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
                {
                    Resource resource = items[i].createResource(targetWriter.getDocument(), formFields, output, resourceCollected, atPage, formFlatten);
                    if (FormField.class.isInstance(resource))
                    {
                        ((FormField) resource).drawFlattened(targetWriter, atPage);
                    }
                }
            }
        }
        // The form fields collected in the constructor are also drawn, each rebuilt for atPage.
        if (targetWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
        {
            for (int i = 0 ; i < this.formFields.size() ; i++)
            {
                PdfFormField formField = (PdfFormField) this.formFields.get(i);
                if (formField != null)
                {
                    formField.createFormField(atPage).drawFlattened(targetWriter, atPage);
                }
            }
        }
    }

    public boolean containsField(PdfFormField field)
    {
        // Holders come only from referenced non-annotation items, so when there are none the scan
        // is skipped.
        if (referenceCount != 0)
        {
            for (int i = 0;i < items.length;i++)
            {
                if (items[i] instanceof PdfFormFieldHolder)
                {
                    // Identity comparison: the same PdfFormField object must be held, and an equal
                    // but separate one does not match.
                    if (field == ((PdfFormFieldHolder) items[i]).getFormField())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    boolean hasResources(boolean output, boolean resourceCollected)
    {
        // True exactly when createResources would allocate a non-empty array; e.g. referenceCount
        // 0, dictionaryCount 2, output true and resourceCollected false give false.
        return ((referenceCount > 0) & (output)) | ((dictionaryCount > 0) & (resourceCollected));
    }

    Resource[] createResources(MergeSpec spec, boolean output, boolean resourceCollected, ResourceMap resourceMap)
    {
        int count = 0;
        if (output)
        {
            count += referenceCount;
        }
        Resource[] resources;
        if (resourceCollected)
        {
            // Annotation entries yield a resource only when resourceCollected is true, so their
            // slots are reserved only then; e.g. 2 references, 3 dictionaries and both flags true
            // give length 5.
            resources = new Resource[count + dictionaryCount];
        }
        else
        {
            resources = new Resource[count];
        }
        int ri = 0;
        for (int i = 0 ; i < items.length ; i++)
        {
            // pages.size()+1 is the position just after the target's current pages, e.g. 5 when
            // the target already holds 4.
            Resource resource = items[i].createResource(spec.getTarget(), spec.getFormFieldList(), output, resourceCollected, spec.getTarget().getPages().size()+1, spec.includesFormFields());
            // Registration happens before the null check, so an original object number can map to
            // a null resource; entries returning -1 are never registered.
            if ((resourceMap != null) && (items[i].getOriginalObjectNumber() > 0))
            {
                resourceMap.register(items[i].getOriginalObjectNumber(), resource);
            }
            if (resource != null)
            {
                // Non-null resources are packed in item order, and unused trailing slots stay
                // null.
                resources[ri++] = resource;
            }
        }
        return resources;
    }
}
