package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 *  Serves as the base class for text fields.
 */
public abstract class TextField extends com.dravomex.dynamicpdf.forms.FormField
{
    private static byte[] FIELD_TYPE = {84, 120};  // "Tx"
    private FormFieldAlign align;
    
    /** 
     * Return the associated alignemnt for this field.
     * @return The associated alignemnt for this field.
     */
    public FormFieldAlign getFormFieldAlign()
    {
        return this.align;
    }

    /** 
     * Return the alignemnt for this field.
     * @return The alignemnt for this field.
     */
    public Align getAlign()
    {
        Align ret;
        switch (align.getValue())
        {
            case 1:
                ret = Align.CENTER;
                break;
            case 2:
                ret = Align.RIGHT;
                break;
            default:
                ret = Align.LEFT;
        }
        return ret;
    }

    /** 
     * Set the alignemnt for this field.
     * @param value Represents the alignment to assign to the text field.
     */
    public void setAlign(FormFieldAlign value)
    {
        align = value;
    }

    /**
     * Gets the value of the field.
     * @return The Text of the field
     */
    public abstract String getText();
    /**
     * Gets the maximum length of the field.
     * @return The maximum length of the field
     */
    public abstract int getMaximumLength();
    /**
     * Gets the maximum length of the fields value.
     * @return The maximum length of the fields value
     */
    public abstract int getMaxValueLength();


    protected TextField(String name, FormFieldAlign align, int flags)
    {
        super(name, new FormFieldFlags(flags));
        this.align = align;
    }


    @Override
    public boolean hasValue()
    {
        return true;
    }
    
    /**
     * Draw the content to PDF
     * @param writer DocumentWriter
     */
    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        FormField tmp = this.getParent();
        if ((tmp == null) || ((tmp instanceof TextField) == false))
        {
            writer.writeName(FIELD_TYPE_KEY);
            writer.writeName(FIELD_TYPE);
        }
        super.drawDictionary(writer);
        // the alignment is only written when it differs from the form's default
        if (writer.getDocument().getForm().getDefaultAlign().getValue() != align.getValue())
        {
            writer.writeName((byte)81);
            writer.writeNumber(align.getValue());
        }
    }
    @Override
    FormFieldConstants getFieldType()
    {
        return FormFieldConstants.TYPE_7;
    }
}
