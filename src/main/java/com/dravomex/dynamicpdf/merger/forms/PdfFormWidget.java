/*
 * Wraps a read text field as an output TextField. Its look and dictionary come from the source
 * field: most getters forward to it, and only the value is held here. setValue records new text
 * and marks the form modified; until then getValue falls back to the source text. When the
 * dictionary is written or the field is flattened, a set value makes a fresh normal appearance,
 * while an unchanged field reuses the source appearance stream and /AP. Widgets that inherit their
 * value send reads and writes to their parent.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;
import com.dravomex.dynamicpdf.merger.PdfAppearanceStream;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

/**
 * The output field of a text field (/FT /Tx) of a merged document. The field dictionary's entries
 * are kept; when a value is set, it is written as /V and the normal appearance is made anew.
 */
public class PdfFormWidget extends TextField
{
    /**
     * The read source field; it supplies geometry, styles, the original value and the dictionary
     * entries copied on output.
     */
    private PdfTextField field;
    /**
     * Written as /P; a value of zero or below leaves /P out.
     */
    private int pageNumber;
    /**
     * True once setValue ran on this object, so text, even an empty one, replaces the source
     * value.
     */
    private boolean valueSet = false;
    private String text = null;

    /**
     * Name, alignment and flag bits come from the source; the alternate and mapping names are
     * copied only when the source has them, otherwise the base class's defaults remain.
     */
    PdfFormWidget(PdfTextField field, int pageNumber)
    {
        super(field.getPartialName(), toAlign(field.getQuadding()), field.getFlags().getValue());
        super.setAnnotation(field.getFieldAnnotation());
        this.field = field;
        this.pageNumber = pageNumber;
        if (field.getAlternateNameObject() != null)
        {
            super.setAlternateName(field.getAlternateNameObject().getText());
        }
        if (field.getMappingNameObject() != null)
        {
            super.setMappingName(field.getMappingNameObject().getText());
        }
    }

    /**
     * Maps the /Q quadding value: 1 centres, 2 right-aligns, and 0 or any other value, such as 3
     * or -1, gives left.
     */
    private static FormFieldAlign toAlign(int quadding)
    {
        switch (quadding)
        {
            case 1:
                return FormFieldAlign.CENTER;
            case 2:
                return FormFieldAlign.RIGHT;
            default:
                return FormFieldAlign.LEFT;
        }
    }

    @Override
    public PdfFormField getSourceField()
    {
        return field;
    }

    @Override
    public String getText()
    {
        return getValue();
    }

    @Override
    public String getValue()
    {
        // A widget that inherits its value reads it from the parent, so all kids of one field show
        // the same value.
        if (inheritsValue())
        {
            return getParent().getValue();
        }
        return valueSet ? text : field.getText();
    }

    @Override
    public void setValue(String value)
    {
        if (inheritsValue())
        {
            getParent().setValue(value);
            return;
        }
        // Null is stored as the empty string, so a set value never reads back as null.
        text = value == null ? "" : value;
        valueSet = true;
        getForm().requireLicense(13);
        getForm().setModified(true);
    }

    /**
     * Whether a value was set on this field (or, for a widget, on its parent).
     */
    boolean isValueSet()
    {
        // Only a PdfFormWidget parent keeps this flag; for any other parent, this object's own
        // flag is returned.
        if (inheritsValue() && getParent() instanceof PdfFormWidget)
        {
            return ((PdfFormWidget) getParent()).isValueSet();
        }
        return valueSet;
    }

    @Override
    public int getMaximumLength()
    {
        return field.getMaximumLength();
    }

    /**
     * Both length getters report the source field's maximum length.
     */
    @Override
    public int getMaxValueLength()
    {
        return field.getMaximumLength();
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

    @Override
    public Font getFont()
    {
        return field.getFont();
    }

    @Override
    public float getFontSize()
    {
        return field.getFontSize();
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

    private TextFieldAppearance createAppearance(DocumentWriter writer)
    {
        // The appearance is built unrotated, so for 90 or 270 degrees width and height swap: a 100
        // by 20 field rotated 90 gets a 20 by 100 appearance.
        float w = field.getWidth();
        float h = field.getHeight();
        if (getRotate() % 360 == 90 || getRotate() % 360 == 270)
        {
            w = field.getHeight();
            h = field.getWidth();
        }
        ContentBuffer buffer = writer.createContentBuffer();
        TextFieldAppearance appearance = new TextFieldAppearance(this, w, h, writer, buffer);
        // A set value must be drawn anew, so the source stream is reused only while the value is
        // unchanged.
        PdfAppearanceStream source = isValueSet() ? null : field.getDefaultAppearanceStream();
        if (source != null && source.getContentBytes() != null)
        {
            // The source stream's bytes and the resources they refer to are copied as they are.
            PdfFormField.copyContent(buffer, source.getContentBytes());
            appearance.loadReferences(source);
        }
        else
        {
            appearance.drawContents();
            // Cleared so that loadFormFonts gets null whenever the contents were drawn here rather
            // than copied.
            source = null;
        }
        appearance.loadFormFonts(source);
        appearance.finish();
        return appearance;
    }

    @Override
    public void drawFlattened(PageWriter writer, int pageIndex)
    {
        // Fields that are not drawable leave no mark on the flattened page.
        if (field.isDrawable())
        {
            TextFieldAppearance appearance = createAppearance(writer.getDocumentWriter());
            // q and Q keep the translation from reaching content drawn after the field.
            writer.write_q_();
            // Places the appearance's origin at the rectangle's left and at the y that getPdfY
            // converts from the field's y plus its height on that page.
            writer.write_cm(1, 0, 0, 1, field.getRectangle().getLeft(),
                    writer.getDimensions().getPdfY(field.getY(writer.getDocument().getPages().getPage(pageIndex - 1)) + field.getHeight()));
            writer.write_Do(appearance);
            writer.write_Q();
        }
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        // The source prepares its dictionary before the base class writes the common entries.
        field.prepareDictionary(writer);
        super.drawDictionary(writer);
        // Widgets that inherit their value write no /V of their own.
        if (!inheritsValue())
        {
            // A set value wins over the source's /V; with neither, no /V is written.
            if (valueSet)
            {
                writer.writeName((byte) 'V');
                writer.writeText(text);
            }
            else if (field.getValueObject() != null)
            {
                writer.writeName((byte) 'V');
                field.getValueObject().draw(writer);
            }
        }
        // The source's remaining entries and its string entry are copied through the form's
        // writers.
        getForm().writeEntries(writer, field.getEntries());
        getForm().writeString(writer, field.getStringEntry());
        if (field.getCharacteristics() != null)
        {
            writer.writeName(text_MK);
            field.getCharacteristics().draw(writer);
        }
        if (field.getBorderStyleObject() != null)
        {
            writer.writeName(text_BS);
            field.getBorderStyleObject().draw(writer);
        }
        // Without a set value, or for a field that is not an annotation, the source /AP is copied
        // unchanged if it has one.
        if (field.getFieldAnnotation() && isValueSet())
        {
            // the value changed: a new normal appearance
            TextFieldAppearance appearance = createAppearance(writer);
            writer.writeName(text_AP);
            writer.writeDictionaryOpen();
            writer.writeName((byte) 'N');
            writer.writeReference(writer.getResources().add(appearance));
            writer.writeDictionaryClose();
        }
        else if (field.getAppearanceDictionary() != null)
        {
            writer.writeName(text_AP);
            field.getAppearanceDictionary().draw(writer);
        }
        if (pageNumber > 0)
        {
            writer.writeName((byte) 'P');
            writer.writeReferenceShallow(writer.getPageObject(pageNumber));
        }
        // The structure reference is written only when a tag element is set and its index is not
        // -1.
        if (getTagElement() != null && getTagIndex() != -1)
        {
            getTagElement().writeStructureReference(writer, getTagIndex());
        }
    }
}
