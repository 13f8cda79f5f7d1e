/*
 * Keeps a form's fields in the order they were added, along with an index from name to field.
 * Adding a field makes its name unique, then attaches it to the form and owner. Names with dots
 * are looked up one level at a time through each parent's child list. When writing, the fields are
 * sorted and a reference is written for each field whose own output is retain, or is inherit while
 * the form's signature-field or form output settings say retain. writeRetained and needsOutput
 * apply the same kind of test to the signature fields gathered by a collector.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
	Represents a list of Form Fields in a Form.
*/
public class FormFieldList
{
	/**
	 * Holds only fields with a non-empty name; unnamed fields are kept in fields alone.
	 */
	private Hashtable fieldsByName = new Hashtable();
	private ArrayList fields = new ArrayList();
	private Form form;
	private FormField owner;

	protected FormFieldList(Form form, FormField owner)
	{
		this.form = form;
		this.owner = owner;
	}

	private SignatureFieldCollector newCursor()
	{
		return new SignatureFieldCollector(this);
	}

	public void writeRetained(DocumentWriter docWriter)
	{
		SignatureFieldCollector cursor = this.newCursor();
		for(int index = 0; index < cursor.count(); index++)
		{
			SignatureField field = cursor.getSignatureField(index);
			if ((field != null) && (field.getFieldOutput() == FormFieldOutput.RETAIN))
			{
				docWriter.writeReference(field);
			}
		}
	}

	/**
	 * Moves the index entry from the old name to the new one; the position in fields stays the
	 * same.
	 */
	void renameField(String oldName, String newName)
	{
		this.fieldsByName.put(newName, this.fieldsByName.get(oldName));
		this.fieldsByName.remove(oldName);
	}

	public int add(FormField field)
	{
		if (!field.getName().equals(""))
		{
			// A duplicate name gets the first free suffix starting at 2, so adding "Name" three
			// times gives "Name", "Name(2)" and "Name(3)"; the field's own name is changed to
			// match.
			if (this.fieldsByName.containsKey(field.getName()))
			{
				int i = 2;
				while(this.fieldsByName.containsKey(field.getName() + "(" + i + ")"))
				{
					i++;
				}
				field.setName(field.getName() + "(" + i + ")");
			}
			this.fieldsByName.put(new String(field.getName()), field);
		}
		field.attach(this.form, this.owner);
		this.fields.add(field);
		// The result is the position that indexOf finds after appending.
		return this.fields.indexOf(field);
	}

	/**
	 * Returns at the first signature field that retains, or that inherits while the form's
	 * signature output retains, or while both inherit and the form output retains.
	 */
	public boolean needsOutput(DocumentWriter docWriter)
	{
		SignatureFieldCollector cursor = this.newCursor();
		for(int i = 0; i < cursor.count(); i++)
		{
			if (cursor.getSignatureField(i).getFieldOutput() == FormFieldOutput.RETAIN)
				return true;
			else if (cursor.getSignatureField(i).getFieldOutput() == FormFieldOutput.INHERIT)
			{
				if(docWriter.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
				{
					return true;
				}
				if( docWriter.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
				{
					if(docWriter.getDocument().getForm().getOutput() == FormOutput.RETAIN)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public void drawKidReferences(DocumentWriter docWriter)
	{
		if( this.owner != null )
		{
			// With no flags and a type other than TYPE_0, sorting is done by the first child field
			// instead of the owner.
			if( this.owner.getFlags().equals(FormFieldFlags.NONE) && ! this.owner.getFieldType().equals(   FormFieldConstants.TYPE_0 ) )
			{
				FormField tempField = (FormField)this.fields.get(0);
				this.fields = tempField.sortFields( this.fields );
			}
			else
			{
				this.fields = this.owner.sortFields( this.fields );
			}
		}

		for(int i = 0; i < this.fields.size(); i++)
		{
			FormField field = (FormField)this.fields.get(i);
			if (field != null)
			{
				if (field.getResolvedOutput() == FormFieldOutput.RETAIN)
				{
					docWriter.writeReference(field);
				}
				else if (field.getResolvedOutput() == FormFieldOutput.INHERIT)
				{
					if(field instanceof SignatureField)
					{
						if(docWriter.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
						{
							docWriter.writeReference(field);
						}
						else if( docWriter.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
						{
							if(docWriter.getDocument().getForm().getOutput() == FormOutput.RETAIN)
							{
								docWriter.writeReference(field);
							}
						}
					}
					else
					{
						if(docWriter.getDocument().getForm().getOutput() == FormOutput.RETAIN)
						{
							docWriter.writeReference(field);
						}
					}
				}
			}
		}
	}

	public FormField getFormField(int i)
	{
		return (FormField)this.fields.get(i);
	}

	/**
	 * For "a.b.c" this looks up "a" here, then "b.c" in a's child list, and returns null if any
	 * level is missing.
	 */
	public FormField getFormField(String name)
	{
		int index = name.indexOf('.');

		if (index < 0)
		{
			return (FormField)this.fieldsByName.get(name);
		}
		else
		{
			FormField parent = (FormField)this.fieldsByName.get(name.substring(0, index));
			return parent == null ? null : parent.getChildFields().getFormField(name.substring(index + 1));
		}
	}

	public Iterator getIterator()
	{
		return this.fields.iterator();
	}

	public FormField getOwner()
	{
		return this.owner;
	}

	public TextFieldList getTextFields()
	{
		return new TextFieldList(this);
	}

	public boolean remove(FormField field)
	{
		// Removes the index entry by the field's current name, so a field renamed without
		// renameField keeps its old entry.
		this.fieldsByName.remove(field.getName());
		return this.fields.remove(field);
	}

	public int size()
	{
		return this.fields.size();
	}
}
