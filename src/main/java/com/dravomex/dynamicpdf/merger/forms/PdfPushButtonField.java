/*
 * Wraps a push button read from a merged PDF form (a PdfButtonField) so it can be written to the
 * output document, either flattened into page content or as a field dictionary. The style getters
 * return the source field's values, so the inherited ButtonAppearanceWriter draws with the
 * imported colors, font and rotation. Flattening first tries the source's stored default
 * appearance stream. It copies that stream's bytes into a new form XObject and places it at the
 * field's top-left corner. drawDefaultAppearance builds an appearance from the label text when the
 * source has no appearance dictionary. drawDictionary writes the base class entries first and then
 * the source's own entries.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.io.ButtonAppearanceWriter;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfAppearanceStream;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

public class PdfPushButtonField extends ButtonField
{
	/**
	 * Source field that supplies the styling, geometry, appearance and dictionary entries; the
	 * wrapper holds no copies of them.
	 */
	private PdfButtonField field;
	/**
	 * Page number written as the page reference in drawDictionary, only when it is greater than
	 * zero.
	 */
	private int pageNumber;
	/**
	 * Content bytes of the appearance stream most recently flattened; each call to drawFlattened
	 * overwrites it.
	 */
	private  byte[] imageBytes=null;
	
	
	/**
	 * Draws nothing unless the source reports itself drawable. The stored default appearance is
	 * used only when the source has an appearance dictionary and that stream has content bytes.
	 */
	@Override
	public void drawFlattened(PageWriter writer, int docIndex) 
	{
		Resource[] arrResource = PdfFormField.getSharedResources();
		if(field.isDrawable())
		{
			if(field.getAppearanceDictionary() != null)
			{
				PdfAppearanceStream ap;
				
				ap=field.getDefaultAppearanceStream();
				if(ap != null)
				{
					imageBytes = ap.getContentBytes();
					if(imageBytes != null)
					{
						float w;
						float h;
						// The check is on getRotate() % 360, so 450 counts as 90; in Java -90 %
						// 360 is -90, so a negative rotation takes the else branch.
						if(getRotate() % 360 == 90 || getRotate() % 360 == 270)
						{
							w = field.getHeight();
							h = field.getWidth(); 
							if (arrResource == null)
							{
								w = field.getWidth();
								h = field.getHeight();
							}
						}
						else
						{
							w = field.getWidth();
							h = field.getHeight();
						}
						// The stored appearance bytes are copied into a fresh content buffer
						// created by the document writer, which then becomes the body of the new
						// XObject.
						ContentBuffer contentBuffer = writer.getDocumentWriter().createContentBuffer();
						ButtonAppearanceWriter xObject = new ButtonAppearanceWriter(this, w, h, 11, writer.getDocumentWriter(), contentBuffer);
						PdfFormField.copyContent(contentBuffer, imageBytes);
						// References and fonts used by the stored stream are loaded from it into
						// the XObject before finish() completes it and Do references it.
						xObject.loadReferences(ap);
						xObject.loadFormFonts(ap);
						xObject.finish();
						// The q/Q pair keeps the translation from leaking into later page content.
						// The origin moves to the field's left edge and to the PDF y of its top
						// edge: the field's y on page docIndex - 1 plus its height. docIndex is
						// therefore one-based, and docIndex 1 reads page 0.
						writer.write_q_();
						writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, field.getRectangle().getLeft(), writer.getDimensions().getPdfY(field.getY(writer.getDocument().getPages().getPage(docIndex - 1)) + field.getHeight()));
						writer.write_Do(xObject);
						writer.write_Q();
					}
				}
				if (arrResource != null)
				{
					return;
				}
			}
			// Reached when the source has no appearance dictionary, and also in some cases after
			// the stored path above.
			drawDefaultAppearance(writer, docIndex);
		}
	}
	/**
	 * Builds an appearance without a stored stream. The label text is set from the source's
	 * default value, ButtonAppearanceWriter draws the contents itself, and the result is placed
	 * the same way as in drawFlattened.
	 */
	private void drawDefaultAppearance(PageWriter writer, int docIndex)
	{
		Resource[] arrResource = PdfFormField.getSharedResources();
		float w;
		float h;
		if(getRotate() % 360 == 90 || getRotate() % 360 == 270)
		{
			w = field.getHeight();
			h = field.getWidth();
				if (arrResource == null)
				{
					w = field.getWidth();
					h = field.getHeight();
				}
		}
		else
		{
			w = field.getWidth();
			h = field.getHeight();
		}
		// The label must be set before drawContents, which reads it through this wrapper.
		this.setLabelText(field.getDefaultValueText());
		ButtonAppearanceWriter xObject = new ButtonAppearanceWriter(this, w, h, 11, writer.getDocumentWriter(), writer.getDocumentWriter().createContentBuffer());
		xObject.drawContents();
		// The null cast picks the PdfAppearanceStream overload; there is no stored stream whose
		// fonts could be loaded.
		xObject.loadFormFonts((PdfAppearanceStream)null);
		xObject.finish();
		writer.write_q_();
		writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, field.getRectangle().getLeft(), writer.getDimensions().getPdfY(field.getY(writer.getDocument().getPages().getPage(docIndex - 1)) + field.getHeight()));
		writer.write_Do(xObject);
		writer.write_Q();
	}
	
	
	/**
	 * Copies only the name, flags, annotation, alternate name and mapping name from the source.
	 * Every other property is read live from the source through the getters below.
	 */
	PdfPushButtonField(PdfButtonField field, int pageNum)
	{
		super(field.getPartialName(), field.getFlags().getValue());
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
	 * These getters return the source field's values, so the base class drawing code uses the
	 * imported styling rather than its own defaults.
	 */
	@Override
	public RgbColor getBackgroundColor()
	{
		return field.getBackgroundColor();
	}
	@Override
	public DeviceColor getBorderColor()
	{
		return field.getBorderColor();
	}
	@Override
	public BorderStyle getBorderStyle()
	{
		return field.getBorderStyle();
	}
	@Override
	public Font getFont()
	{
		return field.getFont();
	}
	@Override
	public float getFontSize()
	{
		return field.getFontSize();
	}
	@Override
	public int getRotate()
	{
		return field.getRotate();
	}
	@Override
	public DeviceColor getTextColor()
	{
		return field.getTextColor();
	}
	
	/**
	 * Writes the field dictionary in a fixed order: first the structure-tree tagging, then
	 * prepareDictionary on the source, then the base class entries, then the entries copied from
	 * the source.
	 */
	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		StructureElement element=null;
		
		// The element is looked up on the field's original page (a one-based number, hence the -
		// 1) by its structure key, and only when the output document has a structure tree.
		if(field.isTagged())
		{
			if (writer.getDocument().getStructureTree() !=  null)
			{
				element = writer.getDocument().getStructureTree().findPageElement(field.getForm().getOwnerDocument().getPages().getPdfPage(field.getOriginalPageNumber() - 1), field.getStructureKey());
			}
		}
		if(element != null && super.isTaggingEnabled())
		{
			super.setStructureElement(element);
			element.addField(this, field.getOriginalPageNumber() - 1);
			writer.getDocument().getStructureTree().addElement(element);
		}
			
		// prepareDictionary is called on the source before the base class writes any entries.
		field.prepareDictionary(writer);
		super.drawDictionary(writer);
		
		// The source's remaining entries and its string entry are written after the base entries.
		getForm().writeEntries(writer, field.getEntries());		
		getForm().writeString(writer, field.getStringEntry());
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
		// The page reference entry is written only for a positive page number; zero or less leaves
		// it out.
		if (pageNumber > 0)
		{
			writer.writeName((byte)80);
			writer.writeReferenceShallow(writer.getPageObject(pageNumber));
		}
		if (field.getCharacteristics() != null)
		{
			writer.writeName(this.text_MK);
			field.getCharacteristics().draw(writer);
		}
		if (field.getBorderStyleObject() != null)
		{
			writer.writeName(this.text_BS);
			field.getBorderStyleObject().draw(writer);
		}
		// write the tag entry when one has been assigned
		if(getTagElement() != null && getTagIndex() != -1)
		{
			this.getTagElement().writeStructureReference(writer, getTagIndex());
		}
	}
}
