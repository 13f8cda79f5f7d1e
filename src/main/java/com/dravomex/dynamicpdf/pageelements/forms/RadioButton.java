package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class RadioButton extends FormElement
{
	private static final String[] STRINGS;
	private boolean required = false;
	private boolean noExport = false;
	private boolean defaultChecked = false;
	private boolean radiosInUnison = false;
	private String exportValue = RadioButton.STRINGS[1];
	private int fieldFlags = 0;
	private Symbol symbol = Symbol.CIRCLE;
	
	static
	{
		int position = -1;
		String[] strings = new String[4];
		int count = 0;
		int length = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		int next = count;
		while (length > 0)
		{
			int start = offset + 1;
			String s = decode(11, toChars("".substring(start, start + chunkLength)));
			next = count + 1;
			strings[count] = s;
			offset = chunkLength + start;
			if (offset >= length)
			{
				break;
			}
			chunkLength = "".charAt(offset);
			count = next;
		}
		int secondLength = ""
				.length();
		char secondChunkLength = ',';
		while (secondLength > 0)
		{
			position++;
			String s = decode(166,
					toChars(""
					.substring(position, position + secondChunkLength)));
			int following = next + 1;
			strings[next] = s;
			position += secondChunkLength;
			if (position >= secondLength)
			{
				break;
			}
			secondChunkLength = ""
					.charAt(position);
			next = following;
		}
		STRINGS = strings;
	}
	
	
	public RadioButton(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);
	}
	
	private RadioButtonField createWidget(String fieldName, PageWriter writer)
	{
		float rotatedHeight;
		float rotatedWidth;
		float y;
		float x;
		int inIOC = FormElement.getControlMode();
		float topPdfY = writer.getDimensions().getPdfY(getY());
		float leftPdfX = writer.getDimensions().getPdfX(getX());
		try
		{
			// The rotated layout is only used while the control mode is set.
			if (((getRotate() % 360 == 90) || (getRotate() % 360 == 270)) && inIOC != 0)
			{
				y = writer.getDimensions().getPdfX(getX() + getHeight());
				x = writer.getDimensions().getPdfY(getY() + getWidth());
				rotatedHeight = getWidth() * writer.getDimensions().getVerticalScale();
				rotatedWidth = getHeight() * writer.getDimensions().getHorizontalScale();
			}
			else
			{
				y = writer.getDimensions().getPdfX(getX() + getWidth());
				x = writer.getDimensions().getPdfY(getY() + getHeight());
				rotatedHeight = getWidth() * writer.getDimensions().getHorizontalScale();
				rotatedWidth = getHeight() * writer.getDimensions().getVerticalScale();
			}
		}
		catch (GeneratorException e)
		{
			throw e;
		}
		
		return new RadioButtonField(fieldName, this, rotatedHeight, rotatedWidth, topPdfY, leftPdfX, y, x, writer.getPageNumber());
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
					mask = 96;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 238;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 209;
					break;
				default:
					mask = 56;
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
			chars[0] ^= 0x38;
		}
		return chars;
	}
	
	@Override
	public void addField(PageWriter writer)
	{
		String[] parts = splitName(getName(), STRINGS[0]);
		int inIOC = FormElement.getControlMode();
		String fieldName = parts[(parts.length - 1)];
		FormFieldList fieldList = writer.getDocument().getFieldList(parts, parts.length - 1);
		RadioButtonField radioField = createWidget(fieldName, writer);
		FormField field = fieldList.getFormField(fieldName);
		if (field != null)
		{
			try
			{
				if ((field instanceof RadioButtonField))
				{
					if (!field.hasChildFields())
					{
						fieldList.remove(field);
						RadioButtonField parentField = (RadioButtonField) ((RadioButtonField) field).getOrCreateFormField(fieldList);
						try
						{
							parentField.applyFlag(fieldFlags);
							parentField.applyAlternateName(getToolTip());
							if (defaultChecked)
							{
								parentField.setRadioButton(this);
							}
						}
						catch (GeneratorException e)
						{
							throw e;
						}
						radioField.setName("");
						radioField.addField(writer);
						
						if (inIOC != 0)
							return;
					}
					try
					{
						((RadioButtonField) field).applyFlag(fieldFlags);
						((RadioButtonField) field).applyAlternateName(getToolTip());
						if (defaultChecked)
						{
							((RadioButtonField) field).setRadioButton(this);
						}
					}
					catch (GeneratorException e)
					{
						throw e;
					}
					radioField.setName("");
					radioField.addField(writer);
					
					if (inIOC != 0)
						return;
				}
				throw new GeneratorException(STRINGS[2]);
			}
			catch (GeneratorException e)
			{
				throw e;
			}
		}
		radioField.addField(writer);
	}
	
	@Override
	public void draw(PageWriter writer)
	{
		String[] parts = splitName(getName(), STRINGS[3]);
		String fieldName = parts[(parts.length - 1)];
		int inIOC = FormElement.getControlMode();
		FormFieldList fieldList = writer.getDocument().getFieldList(parts, parts.length - 1);
		RadioButtonField radioField = createWidget(fieldName, writer);
		FormField field = fieldList.getFormField(fieldName);
		if (field != null)
		{
			try
			{
				if ((field instanceof RadioButtonField))
				{
					// Attaching to the new parent field is final only while the control mode is set.
					boolean attached = false;
					if (!field.hasChildFields())
					{
						fieldList.remove(field);
						RadioButtonField parentField = (RadioButtonField) ((RadioButtonField) field).getOrCreateFormField(fieldList);
						try
						{
							parentField.applyFlag(computeFlags());
							parentField.applyAlternateName(getToolTip());
							if (defaultChecked)
							{
								parentField.setRadioButton(this);
							}
						}
						catch (GeneratorException e)
						{
							throw e;
						}
						radioField.setName("");
						parentField.getChildFields().add(radioField);
						
						attached = inIOC != 0;
					}
					if (!attached)
					{
						try
						{
							((RadioButtonField) field).applyFlag(computeFlags());
							((RadioButtonField) field).applyAlternateName(getToolTip());
							if (defaultChecked)
							{
								((RadioButtonField) field).setRadioButton(this);
							}
						}
						catch (GeneratorException e)
						{
							throw e;
						}
						radioField.setName("");
						field.getChildFields().add(radioField);
						
						if (inIOC == 0)
							throw new GeneratorException(STRINGS[2]);
					}
				}
				else
				{
					throw new GeneratorException(STRINGS[2]);
				}
			}
			catch (GeneratorException e)
			{
				throw e;
			}
		}
		else
		{
			fieldList.add(radioField);
		}
		radioField.setFieldOutput(getFieldOutput());
		writer.getAnnotations().add(radioField);
		applyFieldProperties(writer, radioField);
		radioField.setStructureElement((StructureElement) getTag());
	}
	
	public String getExportValue()
	{
		return this.exportValue;
	}
	
	public Symbol getSymbol()
	{
		return this.symbol;
	}
	
	public boolean isDefaultChecked()
	{
		return this.defaultChecked;
	}
	
	public boolean isNoExport()
	{
		return this.noExport;
	}
	
	public boolean isRadiosInUnison()
	{
		return this.radiosInUnison;
	}
	
	public boolean isRequired()
	{
		return this.required;
	}
	
	Font getSymbolFont()
	{
		return Font.getZapfDingbats();
	}
	
	float getSymbolOffset()
	{
		return 0.0F;
	}
	
	int computeFlags()
	{
		if (fieldFlags == 0)
		{
			int flags = 49152;
			if (required)
				flags = 49154;
			if (noExport)
				flags ^= 4;
			if (radiosInUnison)
				flags ^= 33554432;
			if (isReadOnly())
				flags ^= 1;
			fieldFlags = flags;
		}
		return fieldFlags;
	}
	
	public void setDefaultChecked(boolean defaultChecked)
	{
		this.defaultChecked = defaultChecked;
	}
	
	public void setExportValue(String exportValue)
	{
		this.exportValue = exportValue;
	}
	
	public void setNoExport(boolean noExport)
	{
		this.noExport = noExport;
	}
	
	public void setRadiosInUnison(boolean radiosInUnison)
	{
		this.radiosInUnison = radiosInUnison;
	}
	
	public void setRequired(boolean required)
	{
		this.required = required;
	}
	
	public void setSymbol(Symbol symbol)
	{
		this.symbol = symbol;
	}
}
