/*
 * Writes a page copied from an existing PDF, choosing between re-emitting the source page's
 * content, resources and annotations as they are and a merged form that wraps the source content
 * between a new prepend stream and a new append stream. drawPage decides the path: page or
 * background elements, watermarks, or a form or field setting that flattens force drawMerged, and
 * otherwise drawSourceOnly runs. The form fields built in the constructor are the state both paths
 * share; each path filters them by their resolved output, flattening some into the append stream
 * and listing retained ones under Annots. Structure-tree numbering and licensing are settled in
 * drawPage before either path writes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.WriterState;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * A page taken from an existing PDF document, onto which further page elements can be drawn.
 */
public class AppendedPage extends Page
{
	private PdfPage sourcePage;
	/**
	 * Resources built from the source page's font set in the constructor; null when there is no
	 * font set or it reports nothing to include, and the drawing loops skip null elements.
	 */
	private Resource[] formFields;
	/**
	 * Drawn in the prepend stream after its base content, so the source page's content, which
	 * comes later in the Contents array, paints over them.
	 */
	private Group backgroundElements = new Group();
	/**
	 * Result of the structure check made in drawPage; reads true until the first drawPage call.
	 */
	private boolean mergeEnabled = true;
	private MergeSpec mergeSpec;
	
	AppendedPage(PdfPage sourcePage, MergeSpec mergeSpec)
	{
		super(sourcePage.getDimensions());
		this.sourcePage = sourcePage;
		this.setRotate(sourcePage.getRotate());
		this.mergeSpec = mergeSpec;
		// Fields and annotations are only built when the source has a font set holding some of the
		// kinds the merge spec asks for; otherwise formFields stays null and drawSourceOnly writes
		// no Annots array.
		if(sourcePage.getFontSet() != null && sourcePage.getFontSet().hasResources(mergeSpec.includesFormFields(), mergeSpec.includesPageAnnotations()))
		{
			formFields = sourcePage.getFontSet().createResources(mergeSpec, mergeSpec.includesFormFields(), mergeSpec.includesPageAnnotations(), mergeSpec.getFormData());
		}
	}
	
	// a field's own output, or for a field that inherits it (a radio group's kid) its parent's
	private static FormFieldOutput outputOf(Resource field)
	{
		return field instanceof FormField ? ((FormField) field).getResolvedOutput() : field.getFieldOutput();
	}
	
	private void requireFormLicense(DocumentWriter writer)
	{
		// A document-wide flatten or remove needs license 13 without looking at the fields;
		// otherwise the first field whose own or inherited output flattens or removes triggers it
		// and the loop stops.
		if(writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN || writer.getDocument().getForm().getOutput() == FormOutput.REMOVE)
		{
			writer.getDocument().requireLicense(13);
		}
		else
		{
			if(formFields != null && formFields.length > 0)
			{
				for(int i = 0; i < formFields.length; i++)
				{
					if(outputOf(formFields[i]) == FormFieldOutput.FLATTEN || outputOf(formFields[i]) == FormFieldOutput.REMOVE)
					{
						writer.getDocument().requireLicense(13);
						break;
					}
				}
			}
		}
	}
	
	private void drawResources(DocumentWriter writer, PageResources resources)
	{
		// With no merged resources the source's resource dictionary is written unchanged, or
		// nothing if the source has none; with merged resources they are written alone when there
		// is no page box, and otherwise combined with it.
		if(resources == null) 
		{
			if(sourcePage.getPageBox() == null) return;
			sourcePage.getPageBox().writeBase(writer);
			return;
		}
		if(sourcePage.getPageBox() == null)
		{
			resources.draw(writer);
		}
		else
		{
			sourcePage.getPageBox().writeResources(writer, resources);
		}
	}
	
	private void drawMerged(DocumentWriter writer, int pageIndex, int pageCount)
	{
		// Both writers share one PageResources, so resources named in either stream end up in the
		// single dictionary that drawResources writes below.
		PageResources prependResources = new PageResources();
		PageWriter prependWriter = new PageWriter(this, prependResources, writer, writer.getPrependStream(), pageIndex, pageCount);
		drawPrepend(prependWriter);
		// Ending the prepend stream with q and opening the append stream with Q brackets the
		// source content streams that sit between them in Contents, so graphics state they change
		// does not reach appended elements.
		prependWriter.write_q_(false);
		PageWriter appendWriter = new PageWriter(this, prependResources, writer, writer.getAppendStream(), pageIndex, pageCount);
		appendWriter.write_Q(false);
		drawAppend(appendWriter);	
		if (formFields != null && formFields.length > 0)
		{
			for (int i = 0; i < formFields.length; i++)
			{
				if (formFields[i] != null)
				{
					if (formFields[i] instanceof FormField)
					{
						// A field is flattened when its own output is FLATTEN, or when it inherits
						// and the document decides: for signature fields a signature output of
						// FLATTEN, or INHERIT with form output FLATTEN; for other fields form
						// output FLATTEN.
						if (outputOf(formFields[i]) == FormFieldOutput.FLATTEN)
						{
							appendWriter.requireLicense(13);
							((FormField) formFields[i]).drawFlattened(appendWriter, pageIndex);
						}
						if(outputOf(formFields[i]) == FormFieldOutput.INHERIT)
						{
							if(formFields[i] instanceof SignatureField)
							{
								if (writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
								{
									((FormField) formFields[i]).drawFlattened(appendWriter, pageIndex);
								}
								else if(writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
								{
									if(writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
									{
										((FormField) formFields[i]).drawFlattened(appendWriter, pageIndex);
									}
								}
							}
							else if (writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
							{
								((FormField) formFields[i]).drawFlattened(appendWriter, pageIndex);
							}
						}
					}
				}
			}
			// Under a document-wide flatten every form field listed by the source font set is also
			// rebuilt for this page and drawn flattened; this is only reached when formFields is
			// non-empty.
			if (writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
			{
				for(int i = 0; i < sourcePage.getFontSet().getFormFields().size(); i++)
				{
					PdfFormField field = (PdfFormField) sourcePage.getFontSet().getFormFields().get(i);
					if (field != null)
					{
						field.createFormField(pageIndex).drawFlattened(appendWriter, pageIndex);
					}
				}
			}
		}
		// Licenses demanded while drawing into either stream are passed to the document before the
		// streams are finished.
		writer.getDocument().requireLicense(appendWriter.getRequiredLicense());
		writer.getDocument().requireLicense(prependWriter.getRequiredLicense());
		if(writer.getDocument().hasWatermarks())
		{
			// The prepend watermark is drawn between saveState and restoreState, so the writer
			// state it changes is put back before the prepend stream is finished.
			WriterState saveState = prependWriter.saveState();
			prependWriter.drawWatermarkPrepend();
			prependWriter.restoreState(saveState);
			prependWriter.finish();
			appendWriter.drawWatermarkAppend();
			appendWriter.finish();
		}
		else
		{
			prependWriter.finish();
		    appendWriter.finish();
		}
		
		//Prepend Stream
		writer.writeName(Page.text_Contents);
		writer.writeArrayOpen();
		writer.writeReferenceUnique(prependWriter);
		if(sourcePage.getContentRef() != null)
		{
			if(sourcePage.getContentRef().getType() == ObjectType.ARRAYOBJECT)
			{
				((PdfArray)sourcePage.getContentRef()).drawItems(writer);
			}
			if(sourcePage.getContentRef().getType() == ObjectType.REFERENCEOBJECT)
			{
				sourcePage.getContentRef().draw(writer);
			}
		}
		
		//Append stream
		writer.writeReferenceUnique(appendWriter);
		writer.writeArrayClose();
		drawResources(writer, prependResources);
		
		//Annots
		if ((formFields != null) 
				|| (prependWriter.getAnnotations().getCount() > 0) 
				|| (appendWriter.getAnnotations().getCount() > 0))
		{
			writer.writeName(Page.text_Annots);
			writer.writeArrayOpen();

			prependWriter.getAnnotations().drawReferences(writer);

			if (formFields != null)
			{
				for (int i = 0; i < formFields.length; i++)
				{
					if (formFields[i] != null)
					{
						if (formFields[i] instanceof FormField)
						{
							// Retention mirrors the flatten rule with RETAIN in place of FLATTEN,
							// so a field resolving to REMOVE is neither flattened nor referenced.
							if (outputOf(formFields[i]) == FormFieldOutput.RETAIN)
							{
								writer.writeReference(formFields[i]);
							}
							else if(outputOf(formFields[i]) == FormFieldOutput.INHERIT)
							{
								if(formFields[i] instanceof SignatureField)
								{
									if(writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
									{
										writer.writeReference(formFields[i]);
									}
									else if(writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
									{
										if(writer.getDocument().getForm().getOutput() == FormOutput.RETAIN)
										{
											writer.writeReference(formFields[i]);
										}
									}
								}
								else if(writer.getDocument().getForm().getOutput() == FormOutput.RETAIN)
								{
									writer.writeReference(formFields[i]);
								}
							}
						}
						else if (!formFields[i].isIndirect())
						{
							writer.writeReference(formFields[i]);
						}
					}
				}
			}

			appendWriter.getAnnotations().drawReferences(writer);
			writer.writeArrayClose();
		}
	}
	
	private boolean needsFlatten(DocumentWriter writer)
	{
		// Per-field outputs are consulted only when the form reports field overrides; otherwise
		// this returns false and the document-wide checks in drawPage decide alone. It returns
		// true at the first field that resolves to FLATTEN by the same rule as drawMerged.
		if(writer.getDocument().getForm().hasFieldOverrides())
		{
			if(formFields != null)
			{
				for(int i = 0; i < formFields.length; i++)
				{
					if(outputOf(formFields[i]) == FormFieldOutput.FLATTEN)
					{
						return true;
					}
					else if(outputOf(formFields[i]) == FormFieldOutput.INHERIT)
					{
						if(formFields[i] instanceof SignatureField)
						{
							if (writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
							{
								return true;
							}
							else if(writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
							{
								if(writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
								{
									return true;
								}
							}
						}
						else if(writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN)
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	private void drawSourceOnly(DocumentWriter writer)
	{
		// The source content entry is written as read, with no new streams around it.
		if(sourcePage.getContentRef() != null)
		{
			writer.writeName(Page.text_Contents);
			sourcePage.getContentRef().draw(writer);
		}
		drawResources(writer, null);
		//Annots
		if(formFields != null)
		{
			writer.writeName(Page.text_Annots);
			writer.writeArrayOpen();
			for(int i = 0; i < formFields.length; i++)
			{
				if(formFields[i] != null)
				{
					// Only fields resolving to RETAIN are listed; fields resolving to any other
					// output are left out, since nothing is drawn on this path.
					if(outputOf(formFields[i]) == FormFieldOutput.RETAIN)
					{
						writer.writeReference(formFields[i]);
					}
					else if(outputOf(formFields[i]) == FormFieldOutput.INHERIT)
					{
						if(formFields[i] instanceof SignatureField)
						{
							if(writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
							{
								writer.writeReference(formFields[i]);
							}
							else if(writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
							{
								if(writer.getDocument().getForm().getOutput() == FormOutput.RETAIN)
								{
									writer.writeReference(formFields[i]);
								}
							}
						}
						else if(writer.getDocument().getForm().getOutput() == FormOutput.RETAIN)
						{
							writer.writeReference(formFields[i]);
						}
					}
				}
			}
			writer.writeArrayClose();
		}
	}
	
	/**
	 * Gets the original page that this appended page object is representing.
	 * @return the sourcePage
	 */
	@Override
	public PdfPage getPdfPage()
	{
		return sourcePage;
	}

	@Override
	public void drawPage(DocumentWriter writer, int pageIndex, int pageCount)
	{
		// Licenses for the source page's option flags are required first, whichever path is taken.
		writer.getDocument().requireLicense(sourcePage.getOptionFlags());
		// Structure is carried over only when the merge spec asks for it, the document has a
		// structure tree, and the source page is finished or this page has elements; the same test
		// gates the registration below and the StructParents entry.
		mergeEnabled = (mergeSpec.includesLogicalStructure() && ((sourcePage.isFinished() 
				|| hasPageElements(writer, pageIndex)) 
				&& writer.getDocument().getStructureTree() != null));
		
		if(mergeSpec.includesLogicalStructure() && ((sourcePage.isFinished() 
				|| hasPageElements(writer, pageIndex)) 
				&& writer.getDocument().getStructureTree() != null))
		{
			writer.getDocument().requireLicense(4);
			// The page takes the document's next struct-parent number and is registered under the
			// object number being written; the counter is moved to this number plus one further
			// down, so taking 5 here leaves 6 for the next page.
			super.setStructParent(writer.getDocument().getNextStructParent());
			writer.getDocument().getStructureTree().registerPage(getStructParent(), writer.getObjectNumber());
		}
		requireFormLicense(writer);

		// The merged path is needed whenever something must be drawn: page or background elements,
		// watermarks, a document-wide form or signature flatten, or one field that flattens.
		if(hasPageElements(writer, pageIndex) || (writer.getDocument().hasWatermarks()) || (writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN) || writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN || needsFlatten(writer))
		{
			drawMerged(writer, pageIndex, pageCount);
		}
		else
		{
			drawSourceOnly(writer);
		}
		
		//Signatures
		if(writer.getDocument().getPages().size() == pageIndex && writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().size() > 0)
		{
			PageResources tempResources = new PageResources();
			PageWriter signatureWriter = new PageWriter(this, tempResources, writer, writer.getPrependStream(), pageIndex, pageCount);
			addInvisibleSignature(signatureWriter);
		}
		
		// With all other data requested, the source page's remaining dictionary entries are copied
		// into this page dictionary.
		if(mergeSpec.includesAllOtherData())
		{
			sourcePage.getResources().drawEntries(writer);
		}
		//Structure tree entries
		if(mergeSpec.includesLogicalStructure() && ((sourcePage.isFinished() || hasPageElements(writer, pageIndex)) && writer.getDocument().getStructureTree() != null))
		{
			if(sourcePage.isFlagged() && !mergeSpec.includesAllOtherData())
			{
				writer.writeName(Page.text_Tabs);
				writer.writeName((byte)'S');
			}
			writer.getDocument().setNextStructParent(super.getStructParent() + 1);
			writer.writeName(Page.text_StructParents);
			writer.writeNumber(super.getStructParent());
		}
		if(sourcePage.getTextInfo() != null)
		{
			sourcePage.getTextInfo().writeBeads(writer);
		}
	}
	
	@Override
	public boolean isMergeEnabled()
	{
		return mergeEnabled;
	}
	
	@Override
	protected void drawPrepend(PageWriter writer)
	{
		if(sourcePage.getPageBox()!= null)
		{
			// Numbering of new resource names starts from the page box's getValue(), and is set
			// before super.drawPrepend draws anything.
			writer.getResources().setStartingNameNumber(sourcePage.getPageBox().getValue());
		}
		super.drawPrepend(writer);
		
		if(backgroundElements.size() > 0)
		{
			// Background elements get their own q/Q, so their graphics state reaches neither the
			// rest of the prepend stream nor the source content.
			writer.write_q_(true);
			backgroundElements.draw(writer);
			writer.write_Q(true);
		}
	}

	public Group getBackgroundElements() 
	{
		return backgroundElements;
	}
	
	@Override
	protected boolean hasPageElements(DocumentWriter writer, int currentPageNumber) 
	{
		// Counting background elements means a page with only background elements still takes the
		// merged path and passes the structure check in drawPage.
		return super.hasPageElements(writer, currentPageNumber) || backgroundElements.size() > 0;
	}
}
