/*
 * Places a list-box form element on a PDF page as a widget, merging it with any list-box field of
 * the same name already in the document. Both addField and draw split the element name into a
 * field path, find the field list for that path, and build a ListBoxField widget from the
 * element's page position through createWidget. An existing field with no children is turned into
 * a parent that takes this element's settings, and the unnamed widget becomes its child. draw also
 * registers the widget as a page annotation and applies field properties.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class ListBox extends ChoiceField
{
	/**
	 * Entries 1 and 2 are the separators passed to splitName in addField and draw; entry 0 is the
	 * message of the GeneratorException thrown when a same-named field cannot be merged.
	 */
	private static final String[] STRINGS;
	private boolean multiselect = false;
	/**
	 * Cache for computeFlags; zero means not yet computed, so an element with no flag set
	 * recomputes on every call.
	 */
	private int flags = 0;
	
	static
	{
		String[] strings = new String[3];
		int count = 0;
		int length = ""
				.length();
		int offset = -1;
		char chunkLength = ',';
		while (length > 0)
		{
			int start = offset + 1;
			String s = decode(16,
					toChars(""
					.substring(start, start + chunkLength)));
			int next = count + 1;
			strings[count] = s;
			offset = chunkLength + start;
			if (offset >= length)
			{
				break;
			}
			chunkLength = ""
					.charAt(offset);
			count = next;
		}
		STRINGS = strings;
	}
	
	
	public ListBox(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);
	}
	
	private ListBoxField createWidget(String fieldName, PageWriter writer)
	{
		// The top-left corner is converted to PDF coordinates here; the far corner and the scaled
		// sizes follow below.
		float topPdfY = writer.getPage().getDimensions().getPdfY(getY());
		int inIOC = FormElement.getControlFlag();
		float leftPdfX = writer.getPage().getDimensions().getPdfX(getX());
		float rotatedHeight;
		float rotatedWidth;
		float width2;
		float height2;
		try
		{
			// The rotated layout is only used while the control flag is clear.
			if (((getRotate() % 360 == 90) || (getRotate() % 360 == 270)) && inIOC == 0)
			{
				// At 90 or 270 degrees width and height swap, so the far corner uses x plus height
				// and y plus width, and each size is scaled on the other axis. Java's % keeps the
				// sign, so a rotation of 450 gives 90, but -90 stays -90 and takes the plain
				// branch.
				rotatedHeight = writer.getDimensions().getPdfX(getX() + getHeight());
				rotatedWidth = writer.getDimensions().getPdfY(getY() + getWidth());
				width2 = getWidth() * writer.getDimensions().getVerticalScale();
				height2 = getHeight() * writer.getDimensions().getHorizontalScale();
			}
			else
			{
				rotatedHeight = writer.getDimensions().getPdfX(getX() + getWidth());
				rotatedWidth = writer.getDimensions().getPdfY(getY() + getHeight());
				width2 = getWidth() * writer.getDimensions().getHorizontalScale();
				height2 = getHeight() * writer.getDimensions().getVerticalScale();
			}
		}
		catch (GeneratorException e)
		{
			throw e;
		}
		
		return new ListBoxField(fieldName, this, width2, height2, topPdfY, leftPdfX, rotatedHeight, rotatedWidth, writer.getPageNumber());
	}
	
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int index = 0; length > index; index++)
		{
			char ch = chars[index];
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 187;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 158;
					break;
				default:
					mask = 51;
					break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x33;
		}
		return chars;
	}
	
	@Override
	public void addField(PageWriter writer)
	{
		// The last path part is the field's own name; the earlier parts select the nested field
		// list it belongs to.
		String[] parts = splitName(getName(), STRINGS[1]);
		String fieldName = parts[(parts.length - 1)];
		int inIOC = FormElement.getControlFlag();
		FormFieldList fieldList = writer.getDocument().getFieldList(parts, parts.length - 1);
		ListBoxField listField = createWidget(fieldName, writer);
		FormField field = fieldList.getFormField(fieldName);
		// With no existing field of this name, the widget is written as a standalone field at the
		// end.
		if (field != null)
		{
			try
			{
				if ((field instanceof ListBoxField))
				{
					if (!field.hasChildFields())
					{
						// The childless field is removed and replaced by the parent from
						// convertToParent, which takes this element's settings. The widget is
						// renamed to empty so that it writes as an unnamed child.
						fieldList.remove(field);
						
						FormField parentField = ((ListBoxField) field).convertToParent(fieldList);
						
						((ListBoxField) parentField).applyFrom(this);
						listField.setName("");
						listField.addField(writer);
						
						if (inIOC == 0)
							return;
					}
					((ListBoxField) field).applyFrom(this);
					listField.setName("");
					listField.addField(writer);
					
					if (inIOC == 0)
						return;
				}
				// Reached when the existing field is not a list box, or when the control flag
				// skips the returns above.
				throw new GeneratorException(STRINGS[0]);
			}
			catch (GeneratorException e)
			{
				throw e;
			}
		}
		listField.addField(writer);
	}
	
	@Override
	public void draw(PageWriter writer)
	{
		String[] parts = splitName(getName(), STRINGS[2]);
		String fieldName = parts[(parts.length - 1)];
		FormFieldList fieldList = writer.getDocument().getFieldList(parts, parts.length - 1);
		int inIOC = FormElement.getControlMode();
		ListBoxField listField = createWidget(fieldName, writer);
		FormField field = fieldList.getFormField(fieldName);
		if (field != null)
		{
			try
			{
				if ((field instanceof ListBoxField))
				{
					// Attaching to the new parent field is final only while the control mode is set.
					boolean attached = false;
					if (!field.hasChildFields())
					{
						fieldList.remove(field);
						FormField parentField = ((ListBoxField) field).convertToParent(fieldList);
						
						((ListBoxField) parentField).applyFrom(this);
						listField.setName("");
						// draw puts the widget in the parent's child list instead of writing it,
						// as addField does.
						parentField.getChildFields().add(listField);
						
						attached = inIOC != 0;
					}
					if (!attached)
					{
						((ListBoxField) field).applyFrom(this);
						listField.setName("");
						field.getChildFields().add(listField);
						
						if (inIOC == 0)
							throw new GeneratorException(STRINGS[0]);
					}
				}
				else
				{
					throw new GeneratorException(STRINGS[0]);
				}
			}
			catch (GeneratorException e)
			{
				throw e;
			}
		}
		else
		{
			// A new name puts the widget itself into the field list.
			fieldList.add(listField);
		}
		listField.setFieldOutput(getFieldOutput());
		// Every path that reaches here registers the widget as a page annotation. The cast of the
		// tag below throws ClassCastException if the tag is not a StructureElement.
		writer.getAnnotations().add(listField);
		applyFieldProperties(writer, listField);
		listField.setStructureElement((StructureElement) getTag());
	}
	
	public boolean isMultiselect()
	{
		return this.multiselect;
	}
	
	int computeFlags()
	{
		try
		{
			// The bits are XORed onto zero, so each is set once: multiselect plus read-only gives
			// 2097152 + 1 = 2097153. A nonzero result is kept, so later setter calls no longer
			// change it.
			if (flags == 0)
			{
				if (multiselect)
					flags ^= 2097152;
				if (isNoExport())
					flags ^= 4;
				if (isReadOnly())
					flags ^= 1;
			}
		}
		catch (GeneratorException e)
		{
			throw e;
		}
		
		return flags;
	}
	
	public void setMultiselect(boolean multiselect)
	{
		// This affects computeFlags only until flags first becomes nonzero.
		this.multiselect = multiselect;
	}
}
