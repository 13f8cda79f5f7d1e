package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * Represents a field of the interactive form of a document.
 */
public class FormField extends Resource
{
    protected static final byte[] FIELD_TYPE_KEY = {'F', 'T'};
    private static final byte[] NAME_KEY = {'T'};
    private static final byte[] FLAGS_KEY = {'F', 'f'};
    private static final byte[] PARENT_KEY = {'P', 'a', 'r', 'e', 'n', 't'};
    private static final byte[] KIDS_KEY = {'K', 'i', 'd', 's'};
    private static final byte[] ANNOTATION_FLAGS_KEY = {'F'};
    private static final String guardToken = "";

    private String name;
    private FormFieldFlags flags;
    private Form form;
    private FormField parent;
    private FormFieldList childFields;

    /**
     * Creates a form field with the given name.
     * @param name The partial name of the field.
     */
    public FormField(String name)
    {
        this(name, FormFieldFlags.NONE);
    }

    protected FormField(String name, FormFieldFlags flags)
    {
        this.name = name;
        this.flags = flags;
    }

    /**
     * A value that is never null; loops over fields run on while it is set.
     */
    static String getGuardToken()
    {
        return guardToken;
    }

    public String getName()
    {
        return this.name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    public FormFieldFlags getFlags()
    {
        return this.flags;
    }

    void attach(Form form, FormField parent)
    {
        this.form = form;
        this.parent = parent;
    }

    protected Form getForm()
    {
        return this.form;
    }

    public FormField getParent()
    {
        return this.parent;
    }

    /**
     * Gets the form that holds this field.
     */
    public Form getContainer()
    {
        return this.form;
    }

    /**
     * Sets whether the field stays an interactive field of the output; a field that is not
     * retained is drawn flat onto its page.
     */
    public void setRetained(boolean retained)
    {
        this.setFieldOutput(retained ? FormFieldOutput.RETAIN : FormFieldOutput.FLATTEN);
    }

    /**
     * Gets the key of the annotation flags entry.
     */
    public static byte[] getFlagsKey()
    {
        return ANNOTATION_FLAGS_KEY;
    }

    /**
     * Registers a field written on a page with the form of the document being written, so that
     * a field that belongs to no form yet is listed among the form's fields.
     */
    public void registerField(DocumentWriter writer)
    {
        if (this.form == null && this.parent == null)
        {
            writer.getDocument().getForm().getFields().add(this);
        }
    }

    /**
     * Gets the child fields of this field.
     * @return The list of child fields.
     */
    public FormFieldList getChildFields()
    {
        if (this.childFields == null)
        {
            this.childFields = new FormFieldList(this.form, this);
        }
        return this.childFields;
    }

    public boolean hasChildFields()
    {
        return this.childFields != null && this.childFields.size() > 0;
    }

    /**
     * Gets the output of this field, taking an inherited output from its parent.
     */
    public FormFieldOutput getResolvedOutput()
    {
        if (this.getFieldOutput() == FormFieldOutput.INHERIT && this.parent != null)
        {
            return this.parent.getResolvedOutput();
        }
        return this.getFieldOutput();
    }

    FormFieldConstants getFieldType()
    {
        return FormFieldConstants.TYPE_0;
    }

    /**
     * Returns the child fields in the order they are written.
     */
    ArrayList sortFields(ArrayList fields)
    {
        return fields;
    }

    public boolean hasValue()
    {
        return false;
    }

    /**
     * Draws the field's appearance onto its page when the form is flattened.
     */
    public void drawFlattened(PageWriter writer, int pageIndex)
    {
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        this.drawDictionary(writer);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    protected void drawDictionary(DocumentWriter writer)
    {
        if (this.name != null && this.name.length() > 0)
        {
            writer.writeName(NAME_KEY);
            writer.writeText(this.name);
        }
        if (this.flags != null && this.flags.getValue() != 0)
        {
            writer.writeName(FLAGS_KEY);
            writer.writeNumber(this.flags.getValue());
        }
        if (this.parent != null)
        {
            writer.writeName(PARENT_KEY);
            writer.writeReference(this.parent);
        }
        if (this.hasChildFields())
        {
            writer.writeName(KIDS_KEY);
            writer.writeArrayOpen();
            this.childFields.drawKidReferences(writer);
            writer.writeArrayClose();
        }
    }
}
