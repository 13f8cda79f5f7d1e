/*
 * Adapts a TextField page element to the form's text-field object. Nearly every property getter
 * reads through to the wrapped element, so the field reflects the element as it currently is. When
 * another element shares the name, createParentField inserts a parent of the same name and makes
 * this object its child, and mergeElement folds in the other element's settings. drawDictionary
 * writes the value entries unless the value is inherited, and writes widget entries only for a
 * field without children. registerField instead paints the appearance into the page content.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;

/**
 * The text field (/FT /Tx) of a TextField page element; without child fields it is also the
 * element's widget annotation, with a rectangle on its page and a normal appearance.
 */
public class FormFieldWidget extends com.dravomex.dynamicpdf.forms.TextField
{
    private static final byte[] MAX_LENGTH_KEY = {'M', 'a', 'x', 'L', 'e', 'n'};

    private TextField element;
    /**
     * Created on the first createParentField call and reused afterwards, so one widget never gets
     * two parents.
     */
    private FormField parentField = null;
    private float width, height;
    private float top, left, right, bottom;
    private int pageIndex;

    FormFieldWidget(String name, TextField element)
    {
        super(name, element.getAlign(), element.getFlags());
        this.element = element;
        this.setToolTipName(element.getToolTip());
        if (element.getMappingName() != null)
        {
            this.setMappingName(element.getMappingName());
        }
    }

    FormFieldWidget(String name, TextField element, float width, float height, float top, float left,
            float right, float bottom, int pageIndex)
    {
        // Runs the two-argument constructor first, so name, flags and tool tip are set before the
        // geometry. A field built with the short constructor keeps zero sizes and page 0, as the
        // parent field does.
        this(name, element);
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }

    private void setToolTipName(String name)
    {
        // Null tool tips are ignored, so merging an element that has none keeps the earlier
        // alternate name.
        if (name != null)
        {
            this.setAlternateName(name);
        }
    }

    /**
     * Makes a field of this widget's name the parent of this widget, in its place in the list;
     * the widget gives up its name.
     */
    FormField createParentField(FormFieldList fieldList)
    {
        if (this.parentField == null)
        {
            // The parent wraps the same element, so its getters return the same text, colours and
            // font as the child.
            this.parentField = new FormFieldWidget(this.getName(), this.element);
            this.becomeChildOf(this.parentField, fieldList);
        }
        return this.parentField;
    }

    /**
     * Takes the field settings of another element of the same name: its flags and tool tip.
     */
    void mergeElement(TextField other)
    {
        this.setFlag(other.getFlags());
        this.setToolTipName(other.getToolTip());
        // The other element becomes the source of value and appearance only if it has a default
        // value, so an element without a value never replaces one that has a value. When both have
        // values, the later merge wins.
        if (other.getDefaultValue() != null)
        {
            this.element = other;
        }
    }

    public TextField getTextField()
    {
        return this.element;
    }

    @Override
    public String getText()
    {
        // A missing default value reads as an empty string, so callers of this getter never see
        // null.
        String value = this.element.getDefaultValue();
        return value == null ? "" : value;
    }

    @Override
    public int getMaximumLength()
    {
        // Both length getters return the element's max length unchanged; drawDictionary treats
        // zero or negative as no limit.
        return this.element.getMaxLength();
    }

    @Override
    public int getMaxValueLength()
    {
        return this.element.getMaxLength();
    }

    @Override
    public RgbColor getBackgroundColor()
    {
        return this.element.getBackgroundColor();
    }

    @Override
    public DeviceColor getBorderColor()
    {
        return this.element.getBorderColor();
    }

    @Override
    public BorderStyle getBorderStyle()
    {
        return this.element.getBorderStyle();
    }

    @Override
    public Font getFont()
    {
        return this.element.getFont();
    }

    @Override
    public float getFontSize()
    {
        return this.element.getFontSize();
    }

    @Override
    public int getRotate()
    {
        return this.element.getRotate();
    }

    @Override
    public DeviceColor getTextColor()
    {
        return this.element.getTextColor();
    }

    private TextFieldAppearance drawAppearance(DocumentWriter writer)
    {
        // Each call builds a fresh appearance in a new content buffer sized to the widget, so
        // registerField and writeAppearanceDictionary never share one.
        TextFieldAppearance appearance = new TextFieldAppearance(this, this.width, this.height, writer,
                writer.newContentBuffer());
        appearance.drawContents();
        appearance.finish();
        return appearance;
    }

    /**
     * Draws the field's appearance onto its page (the field is not kept as a form field).
     */
    public void registerField(PageWriter writer)
    {
        if (this.element.isVisible())
        {
            drawAppearanceOnPage(writer, this.drawAppearance(writer.getDocumentWriter()), this.element);
        }
    }

    private void writeAppearanceDictionary(DocumentWriter writer)
    {
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();
        writer.writeName((byte) 'N');
        // The appearance is added to the writer's resources and referenced by its object number as
        // the /N normal appearance.
        writer.writeReference(writer.getResources().add(this.drawAppearance(writer)));
        writer.writeDictionaryClose();
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        super.drawDictionary(writer);

        // Value entries are written only for a field that does not inherit its value, and the same
        // default string goes into both /V and /DV.
        if (!this.inheritsValue())
        {
            String value = this.element.getDefaultValue();
            if (value != null)
            {
                writer.writeName((byte) 'V');
                writer.writeText(value);
                writer.writeName(text_DV);
                writer.writeText(value);
            }
            if (this.element.getMaxLength() > 0)
            {
                writer.writeName(MAX_LENGTH_KEY);
                writer.writeNumber(this.element.getMaxLength());
            }
        }

        // Widget entries belong only to a terminal field; a field that has become a parent writes
        // just the field part above.
        if (!this.hasChildFields())
        {
            this.writeWidgetEntries(writer, this.element.getVisibility(), this.pageIndex, this.left, this.bottom,
                    this.right, this.top);

            if (this.element.getBorderStyle() != null)
            {
                this.element.getBorderStyle().draw(writer);
            }

            this.writeAppearanceCharacteristics(writer);

            // An element without its own font falls back to the form's substitute font for the
            // default appearance string.
            Font font = this.element.getFont() != null ? this.element.getFont()
                    : this.getForm().getSubstituteFont();
            this.writeDefaultAppearance(writer, font);

            // When the form leaves appearances to the viewer, no /AP is written and the appearance
            // is never drawn.
            if (!this.getForm().needsAppearances())
            {
                this.writeAppearanceDictionary(writer);
            }

            this.writeStructureReference(writer, this.element.isVisible());
        }
    }
}
