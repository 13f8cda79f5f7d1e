package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;

/**
 * The text field (/FT /Tx) of a TextField page element; without child fields it is also the
 * element's widget annotation, with a rectangle on its page and a normal appearance.
 */
public class FormFieldWidget extends com.dravomex.dynamicpdf.forms.TextField
{
    private static final byte[] MAX_LENGTH_KEY = {'M', 'a', 'x', 'L', 'e', 'n'};

    private TextField element;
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
            this.parentField = new FormFieldWidget(this.getName(), this.element);
            fieldList.add(this.parentField);
            this.markAsChild();
            this.parentField.getChildFields().add(this);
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
        String value = this.element.getDefaultValue();
        return value == null ? "" : value;
    }

    @Override
    public int getMaximumLength()
    {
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

    private void writeMkDictionary(DocumentWriter writer)
    {
        writer.writeName(text_MK);
        writer.writeDictionaryOpen();
        int rotation = this.element.getRotate() % 360;
        if (rotation > 0)
        {
            writer.writeName((byte) 'R');
            writer.writeNumber(rotation);
        }
        if (this.element.getBorderColor() != null)
        {
            writer.writeName(text_BC);
            this.element.getBorderColor().drawArray(writer);
        }
        if (this.element.getBackgroundColor() != null)
        {
            writer.writeName(text_BG);
            this.element.getBackgroundColor().drawArray(writer);
        }
        writer.writeDictionaryClose();
    }

    private void writeAppearanceDictionary(DocumentWriter writer)
    {
        TextFieldAppearance appearance = new TextFieldAppearance(this, this.width, this.height, writer,
                writer.newContentBuffer());
        appearance.drawContents();
        appearance.finish();
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();
        writer.writeName((byte) 'N');
        writer.writeReference(writer.getResources().add(appearance));
        writer.writeDictionaryClose();
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        super.drawDictionary(writer);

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

        if (!this.hasChildFields())
        {
            writer.writeName(text_Type);
            writer.writeName(text_Annot);
            writer.writeName(text_SubType);
            writer.writeName(text_Widget);

            if (this.element.getVisibility() != FormFieldFlags.NONE)
            {
                writer.writeName((byte) 'F');
                writer.writeNumber(this.element.getVisibility().getValue());
            }

            writer.writeName((byte) 'P');
            writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));

            writer.writeName(text_Rect);
            writer.writeArrayOpen();
            writer.writeNumber(this.left);
            writer.writeNumber(this.bottom);
            writer.writeNumber(this.right);
            writer.writeNumber(this.top);
            writer.writeArrayClose();

            if (this.element.getBorderStyle() != null)
            {
                this.element.getBorderStyle().draw(writer);
            }

            this.writeMkDictionary(writer);

            Font font = this.element.getFont() != null ? this.element.getFont()
                    : this.getForm().getSubstituteFont();
            this.getForm().getFonts().add(font);
            this.getForm().writeDefaultResources(writer);
            this.getForm().writeDefaultAppearance(writer, font, this.element.getFontSize(),
                    this.element.getTextColor());

            if (!this.getForm().needsAppearances())
            {
                this.writeAppearanceDictionary(writer);
            }

            if (writer.getDocument().getTag() != null && this.getTagIndex() != -1 && this.element.isVisible())
            {
                this.getTagElement().writeStructureReference(writer, this.getTagIndex());
            }
        }
    }
}
