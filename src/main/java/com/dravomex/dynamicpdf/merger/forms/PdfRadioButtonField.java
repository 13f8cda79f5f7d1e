/*
 * Wraps a radio button read from a merged PDF form so it can be edited, ordered, flattened or
 * written back as a field dictionary. setValue keeps a value locally as selectedOption plus
 * hasValue, except when the field inherits its value, in which case the value goes to the parent.
 * getValue and hasOwnValue read that same chain. drawFlattened picks an appearance state name from
 * the value, or else from the source's own state or value, and places the matching stored
 * appearance stream as a form XObject; a generated appearance is the fallback. drawDictionary
 * writes the value and appearance state to match, and sortFields reorders sibling wrappers to the
 * source's child order.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.RadioAppearanceWriter;
import com.dravomex.dynamicpdf.merger.PdfAppearanceStream;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

public class PdfRadioButtonField extends RadioButtonField
{
	/**
	 * Two state names built once by the static initializer. Index 0 is the fallback appearance
	 * state in drawFlattened; index 1 is compared with the value in drawDefaultAppearance.
	 */
	private static final String[] stateNames;
	/**
	 * The name Off, written as the appearance state when the value matches no button option.
	 */
	private static byte[] emptyName=new byte[]{'O', 'f', 'f'};
	/**
	 * Becomes true once setValue stores a value locally. From then on getValue and drawDictionary
	 * use selectedOption instead of the source's stored value.
	 */
	private boolean hasValue=false;
	/**
	 * Option matched by the last local setValue. It stays null when the value matched no option,
	 * and getValue then reports "".
	 */
	private PdfButtonState selectedOption=null;
	private PdfButtonField field;
	private int pageNumber;
	private  byte[] imageBytes=null;
	
	/**
	 * Reorders wrappers only when the source has child fields; otherwise the list passed in is
	 * returned unchanged. Entries are placed in the order of the source's child fields, and each
	 * child is matched to a wrapper by object number through findMatchingField. A child with no
	 * matching wrapper adds a null entry.
	 */
	@Override
	public ArrayList sortFields(ArrayList radioButtons)
	{
		Resource[] arrResource = PdfFormField.getSharedResources();
		if(this.field.hasChildFields())
		{
			PdfRadioButtonField[] radiobuttons = new PdfRadioButtonField[radioButtons.size()];
			for(int i = 0; i <radioButtons.size(); i++)
			{
				radiobuttons[i] = (PdfRadioButtonField)radioButtons.get(i);
				if (arrResource == null)
				{
					break;
				}
			}
			PdfFormFieldList children = this.field.getChildFields();
			PdfRadioButtonField[] childFields = new PdfRadioButtonField[children.size()];
			for(int i = 0; i<children.size(); i++)
			{
				childFields[i] = findMatchingField(children.getPdfFormField(i), radiobuttons);
				if (arrResource == null)
				{
					break;
				}
			}
			ArrayList returnList = new ArrayList(radioButtons.size());
			for(int i =0; i<childFields.length; i++)
			{
				returnList.add(childFields[i]);
				if (arrResource == null)
				{
					break;
				}
			}
			radioButtons = returnList;
		}
		return radioButtons;
	}
	
	/**
	 * Linear search that compares the object number of each wrapper's source field with the given
	 * field's object number. It returns the first match, or null.
	 */
	private PdfRadioButtonField findMatchingField(PdfFormField field, PdfRadioButtonField[] fields)
	{
		Resource[] arrResource = PdfFormField.getSharedResources();
		for(int i = 0; i<fields.length; i++)		
		{
			if(fields[i].getSourceField().getObjectNumber() == field.getObjectNumber())
			{
				return fields[i];
			}
			if (arrResource == null)
			{
				break;
			}
		}
		return null;
	}
	
	/**
	 * Copies the name, flags, annotation, alternate name and mapping name from the source. Style
	 * and value are read from the source when needed.
	 */
	PdfRadioButtonField(PdfButtonField field, int pageNum)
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
	/**
	 * A font set on this wrapper takes precedence over the source's font.
	 */
	@Override
	public Font getFont()
	{
		return super.getFont() != null ? super.getFont(): field.getFont();
	}
	/**
	 * A size of -1 or less means no size was set here, so the source's size is used; a size of 0
	 * counts as set and is returned.
	 */
	@Override
	public float getFontSize()
	{
		return super.getFontSize() > -1f? super.getFontSize():field.getFontSize();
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
	 * The value is resolved in this order: the parent's value when inherited; the export value of
	 * the local option, or "" if setValue matched none; otherwise the source's stored value. For
	 * example, setValue("X") with no option named X makes this return "".
	 */
	@Override
	public String getValue()
	{
		return inheritsValue() ? getParent().getValue(): hasValue ? selectedOption == null ? "": selectedOption.getExportValue(): field.getValue();
	}
	/**
	 * An inheriting field forwards the value to its parent. findButtonOption may return null, in
	 * which case hasValue is still set and getValue yields "". The form is marked modified so the
	 * change is written out.
	 */
	@Override
	public void setValue(String value)
	{
		Resource[] arrResource = PdfFormField.getSharedResources();
		if(inheritsValue())
		{
			getParent().setValue(value);
			if (arrResource != null)
			{
				selectedOption = null;
				return;
			}
		}
		selectedOption = field.findButtonOption(value);
		hasValue = true;
		getForm().requireLicense(13);
		getForm().setModified(true);
	}
	
	/**
	 * For an inheriting field, this walks up the parents for as long as they are
	 * PdfRadioButtonField wrappers. It uses the field's own hasValue when the field does not
	 * inherit, or when its parent is some other type.
	 */
	boolean hasOwnValue()
	{
		return !inheritsValue()? hasValue : getParent() instanceof PdfRadioButtonField? ((PdfRadioButtonField)getParent()).hasOwnValue(): hasValue;
	}
	
	/**
	 * The labelled block resolveState chooses the appearance state name. With an own value, the
	 * choices are the selected option's state, then the option found for getValue(), then
	 * stateNames[0]. Without one, the source's appearance state is used, or else its value. The
	 * stream stored under that name is then drawn.
	 */
	@Override
	public void drawFlattened(PageWriter writer, int docIndex)
	{
		String appState;
		PdfAppearanceStream ap;
		Resource[] arrResource = PdfFormField.getSharedResources();
		if(field.isDrawable())
		{
			if(field.getAppearanceDictionary() != null)
			{
				resolveState:
				{
					if(hasOwnValue())
					{
						if (selectedOption != null)
						{
							appState = selectedOption.getStateName().getName();
							if (arrResource != null)
							{
								break resolveState;
							}
						}
						String value = getValue();
						
						PdfButtonState state = this.field.findButtonOption(value);
						if (value != null && state != null)
						{
							appState = state.getStateName().getName();
							if (arrResource == null)
							{								
								appState = stateNames[0];
							}
						}
						else
						{
							appState = stateNames[0];
						}
						if (arrResource != null)
						{
							break resolveState;
						}
					}
					if (field.getAppearanceState() != null)
					{
						appState = field.getAppearanceState().getName();
						if (arrResource == null)
						{
							appState = field.getValue();
						}
					}
					else
					{
						appState = field.getValue();
					}
				}
				
				// If no appearance stream is stored under appState, ap is null and nothing is
				// drawn from the stored appearance.
				ap = field.getAppearanceStream(appState);
				if(ap != null)
				{
					imageBytes = ap.getContentBytes();
					if(imageBytes != null)
					{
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
						ContentBuffer contentBuffer = writer.getDocumentWriter().createContentBuffer();
						RadioAppearanceWriter xObject = new RadioAppearanceWriter(this, w, h, 1, writer.getDocumentWriter(), contentBuffer);
						PdfFormField.copyContent(contentBuffer, imageBytes);
						xObject.loadFormFonts(ap);
						xObject.finish();
						writer.write_q_();
						// The origin moves to the field's left edge and top in PDF coordinates on
						// page docIndex - 1, inside q/Q so that the translation does not affect
						// later content.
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
			drawDefaultAppearance(writer, docIndex);
		}
	}
	
	/**
	 * Builds a generated appearance when no usable stored one exists. The mode passed to
	 * RadioAppearanceWriter depends on whether getValue() equals stateNames[1].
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
		RadioAppearanceWriter xObject;
		if (getValue().equals(stateNames[1]))
		{
			 xObject = new RadioAppearanceWriter(this, w, h, 1, writer.getDocumentWriter(), writer.getDocumentWriter().createContentBuffer());
			 if (arrResource == null)
			 {
				 xObject = new RadioAppearanceWriter(this, w, h, 2, writer.getDocumentWriter(), writer.getDocumentWriter().createContentBuffer());
			 }
		}
		else
		{
			xObject = new RadioAppearanceWriter(this, w, h, 2, writer.getDocumentWriter(), writer.getDocumentWriter().createContentBuffer());
		}
		xObject.drawContents();
		xObject.loadFormFonts((PdfAppearanceStream)null);
		xObject.finish();
		writer.write_q_();
		writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, field.getRectangle().getLeft(), writer.getDimensions().getPdfY(field.getY(writer.getDocument().getPages().getPage(docIndex - 1)) + field.getHeight()));
		writer.write_Do(xObject);
		writer.write_Q();
	}
	
	@Override
	public PdfFormField getSourceField()
	{
		return field;
	}
	
	
	
	/**
	 * Tagging here also matches by object number and requires the source to be taggable. The value
	 * entry is written only for a field that does not inherit its value. It is written when a
	 * local option is selected, or when there is no local value and the source has a value object.
	 * A local value that matched no option writes no value entry at all.
	 */
	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		Resource[] arrResource = PdfFormField.getSharedResources();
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
		if (!inheritsValue())
		{
			if (hasValue && selectedOption != null || !hasValue && field.getValueObject() != null)
			{
				writer.writeName ((byte)86);
				if (hasValue)
				{
					selectedOption.getStateName().draw(writer);
					if (arrResource == null)
					{
						field.getValueObject().draw(writer);
					}
				}
				else
				{
					field.getValueObject().draw(writer);
				}
			}
		}
		getForm().writeEntries(writer, field.getEntries());
		if(field.getStringEntry() != null)
		{
			getForm().writeString(writer, field.getStringEntry());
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
		if (field.getAppearanceDictionary() != null)
		{
			writer.writeName(this.text_AP);
			field.getAppearanceDictionary().draw(writer);			
		}
		// Only fields without child fields get an appearance state entry. With an own value, the
		// state is the selected option's state name, then the state of the option matching
		// getValue(), then Off. Without one, the source's appearance state is copied if present.
		writeState:
		if (!hasChildFields())	
		{
			if (hasOwnValue())
			{
				writer.writeName(this.text_AS);
				if(selectedOption != null)
				{
					selectedOption.getStateName().draw(writer);
					if (arrResource != null)
					{
						break writeState;
					}
				}
				String value = getValue();
				PdfButtonState state = field.findButtonOption(value);
				if (value != "" && state != null)
				{
					state.getStateName().draw(writer);
					if (arrResource == null)
					{
						writer.writeName(emptyName);
					}
				}
				else
				{
					writer.writeName(emptyName);
				}
				if (arrResource != null)
				{
					break writeState;
				}
			}
			if (field.getAppearanceState() != null)
			{
				writer.writeName(this.text_AS);
				field.getAppearanceState().draw(writer);
			}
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
	
	
	
	
	/**
	 * Fills stateNames once at class load, before any drawing code can read it. The code splits a
	 * string into segments and passes each segment through toCharArrayXor and decodeChars.
	 */
	static
	{
		String[] strings = new String[2];
		int index=0;
		String value = "";
		int length=value.length();
		int start=-1;
		char key=3;
		while (length > 0)
		{
			int from = start + 1;
			String decoded = decodeChars(86, toCharArrayXor(value.substring(from, from + key)));
			strings[index++] = decoded;
			start = key + from;
			if (start >= length)
			{
				break;
			}
			key = value.charAt(start);
		}
		stateNames=strings;
	}
	
	/**
	 * Returns the string's characters. A one-character string has that character XORed with 0xB5;
	 * longer strings come back unchanged.
	 */
	private static char[] toCharArrayXor(String str)
	{
	  char[] charArray = str.toCharArray();
	  if (charArray.length == 1)
	  {
	    charArray[0] = 
	      ((char)(charArray[0] ^ 0xB5));
	  }
	  return charArray;
	}
	/**
	 * XORs each character with the seed and with one of seven constants chosen by its position
	 * modulo 7, so position 7 reuses the constant of position 0. The result is interned.
	 */
	private static String decodeChars(int seed, char[] code)
	{
	  for (int i = 0; i < code.length; i++)
	  {
	    char xorValue=0;
	    switch (i % 7)
	    {
	    case 0: 
	      xorValue=0x65;
	      break;
	    case 1: 
	      xorValue=0x90;
	      break;
	    case 2: 
	      xorValue=0x50;
	      break;
	    case 3: 
	      xorValue=0xFF;
	      break;
	    case 4: 
	      xorValue=0x85;
	      break;
	    case 5: 
	      xorValue=0x8A;
	      break;
	    default: 
	      xorValue=0xB5;
	    }
	    code[i] = ((char)(code[i] ^ xorValue ^ seed));
	  }
	  return new String(code).intern();
	}
}
