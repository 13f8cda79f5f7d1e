/*
 * Wraps a signature field read from a merged PDF form so it can be flattened or written back as a
 * dictionary. Flattening happens only when the field's own output setting, or the inherited
 * signature-field or form-wide options, resolve to FLATTEN. In that case the stored normal
 * appearance found by findSignatureObject is drawn as an XObject at the field's position.
 * drawDictionary writes the base class entries, then the source's entries, appearance dictionary,
 * state and page reference.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.IndirectObject;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.ResourceWrapper;

public class SignatureFormField extends SignatureField
{
	private PdfSignatureField field;
	private int pageNumber;
	
	@Override
	public void drawFlattened(PageWriter writer, int docIndex) 
	{
		if(field.getAppearanceDictionary() != null) // if there is no appearance, why bother writing
		{
			// Example: with the field set to INHERIT, the signature option set to INHERIT and the
			// form output set to FLATTEN, the field is flattened. If the signature option is
			// neither FLATTEN nor INHERIT, an inheriting field is not flattened, whatever the form
			// output.
			if (getFieldOutput() == FormFieldOutput.FLATTEN || (
					getFieldOutput() ==  FormFieldOutput.INHERIT && 
							writer.getDocument().getFormOptions().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN) || 
					(getFieldOutput() ==  FormFieldOutput.INHERIT && 
					writer.getDocument().getFormOptions().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && 
					writer.getDocument().getFormOptions().getOutput() == FormOutput.FLATTEN) )
			{
			
				PdfObject obj = findSignatureObject();
				// A null result means there is no normal appearance given by reference, so nothing
				// is drawn.
				if(obj != null)
				{
					writer.write_q_();
					// The position uses the page at this wrapper's pageNumber - 1, not docIndex.
					writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, field.getRectangle().getLeft(), writer.getDimensions().getPdfY(field.getY(writer.getDocument().getPages().getPage(pageNumber - 1)) + field.getHeight()));
					
					// ResourceWrapper lets the stored PdfObject be referenced by Do directly,
					// without rebuilding an appearance.
					writer.write_Do(new ResourceWrapper(obj));
					writer.write_Q();
				}
			}
		}
	}
	
	
	/**
	 * Walks the linked entries of the appearance dictionary looking for the key N. It returns the
	 * resolved object only when N's value is a reference with an indirect object behind it; a
	 * direct value or a missing key gives null.
	 */
	private PdfObject findSignatureObject()
	{
		Resource[] arrResource = PdfFormField.getSharedResources();
		DictionaryEntry entry = this.field.getAppearanceDictionary().getEntries();
		while(entry != null)
		{
			if(entry.hasKey())
			{	
				// the normal appearance (N), when it references a stream
				if(entry.getKey().getName().equals("N"))
				{
					if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT)
					{
						PdfReference ref = (PdfReference)entry.getValue();
						IndirectObject indObj = ref.getIndirectObject2();
						return indObj == null ? null: ref.resolve(field.getResolver());
					}
				}
			}
			entry = entry.getNext();
			if (arrResource == null)
			{
				break;
			}
		}
		return null;
	}
	
	SignatureFormField(PdfSignatureField field, int pageNum)
	{
		// Copies the name and flags, then the annotation, alternate name and mapping name, from
		// the source. Everything else is read from the source when it is written.
		super(
				field.getPartialName(), field.getFlags().getValue());
		super.setAnnotation(field.getFieldAnnotation());
		this.field = field;
		pageNumber = pageNum;
		if(field.getAlternateNameObject() != null)
		{
			super.setAlternateName(field.getAlternateNameObject().getText());
		}
		if (field.getMappingNameObject() != null)
		{
			super.setMappingName(field.getMappingNameObject().getText());
		}
	}
	
	@Override
	public PdfFormField getSourceField()
	{
		return field;
	}
	
	
	
	/**
	 * Tags the field in the structure tree when it is found there and tagging is enabled. Then it
	 * calls prepareDictionary on the source before the base entries are written. The source's
	 * entries and string entry are each skipped when null.
	 */
	@Override
	protected void drawDictionary(DocumentWriter writer)
	{		
		StructureElement element=null;
		StructureTree structureTree = writer.getDocument().getStructureTree();
		if (field.isTagged() && structureTree != null)
		{
			element = structureTree.findElement(field.getForm().getOwnerDocument().getPages().getPdfPage(field.getOriginalPageNumber() - 1), field.getStructureKey(), field.getObjectNumber());
			if(element != null && super.isTaggingEnabled() && field.isTaggable())
			{
				super.setStructureElement(element);
				element.addField(this, field.getOriginalPageNumber() - 1);
				structureTree.addElement(element);
			}
		}	
		field.prepareDictionary(writer);
		super.drawDictionary(writer);
		DictionaryEntry da = field.getEntries();
		if(da != null)
		{
			getForm().writeEntries(writer, da);
		}
		PdfStringObject dv = field.getStringEntry();
		if(dv != null)
		{
			getForm().writeString(writer, dv);
		}
		if (field.getAppearanceDictionary() != null)
		{
			writer.writeName(this.text_AP);
			field.getAppearanceDictionary().draw(writer);
		}
		if (field.getAppearanceState() != null)
		{
			writer.writeName(this.text_AS);
			field.getAppearanceState().draw(writer);
		}	
		// The page reference entry is written only for a positive page number.
		if (pageNumber > 0)
		{
			writer.writeName((byte)80);
			writer.writeReferenceShallow(writer.getPageObject(pageNumber));
		}
		// write the tag entry when one has been assigned
		if(getTagElement() != null && getTagIndex() != -1)
		{
			this.getTagElement().writeStructureReference(writer, getTagIndex());
		}
	}
	
	
}
