/*
 * Base for button form fields: it adds a caption and the button field type to the common field
 * dictionary. getSourceField and getActiveBehavior return null here, which means a new field with
 * no behavior of its own. getFieldType reports the kind of field to the package.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.forms.Behavior;

/**
 * Serves as the base class for button fields (/FT /Btn): push buttons, check boxes and radio buttons.
 */
public class ButtonField extends FormField
{
    private static final byte[] FIELD_TYPE = {'B', 't', 'n'};

    private String captionText;

    protected ButtonField(String name, int flags)
    {
        super(name, new FormFieldFlags(flags));
    }

    /**
     * Gets the field of a merged document that this field was imported from; null for a new field.
     */
    public PdfFormField getSourceField()
    {
        return null;
    }

    /**
     * Gets the caption (label) of the button; null when it has none.
     */
    public String getCaptionText()
    {
        return this.captionText;
    }

    /**
     * Sets the caption (label) of the button.
     */
    public void setLabelText(String captionText)
    {
        this.captionText = captionText;
    }

    /**
     * Gets the behavior of the button when it is clicked; null when it has none of its own.
     */
    public Behavior getActiveBehavior()
    {
        return null;
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        FormField parent = this.getParent();
        // Kids inherit the /FT entry, so only a field without a button parent writes it; a widget
        // under a button field leaves it to that parent.
        if (parent == null || !(parent instanceof ButtonField))
        {
            writer.writeName(FIELD_TYPE_KEY);
            writer.writeName(FIELD_TYPE);
        }
        // The common entries follow: name, flags, names, parent and kids.
        super.drawDictionary(writer);
    }

    @Override
    FormFieldConstants getFieldType()
    {
        return FormFieldConstants.TYPE_1;
    }
}
