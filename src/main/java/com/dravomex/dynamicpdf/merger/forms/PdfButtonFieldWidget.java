package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.io.CheckBoxAppearanceWriter;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfAppearanceStream;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

import java.util.ArrayList;

/**
 * A check box widget created from a button field.
 */
public class PdfButtonFieldWidget extends CheckBoxField
{

    private static final String[] stringTable;

    private PdfButtonField field;
    private boolean valueSet = false;
    private int pageNumber;
    private PdfButtonState customValue = null;

    private byte[] appearanceBytes = null;
    private static byte[] emptyBytes = new byte[] {'O', 'f', 'f'};

    // decode the packed string table
    static
    {
        String[] strings = new String[2];
        int stringIndex = 0;
        int length = "".length();
        int end = -1;
        char chunkLength = '\u0003';
        while (length > 0)
        {
            int start = end + 1;
            String decoded = decodeString(103, toCharsKeyed("".substring(start, start + chunkLength)));
            int nextIndex = stringIndex + 1;
            strings[stringIndex] = decoded;
            end = chunkLength + start;
            if (end >= length)
            {
                break;
            }
            chunkLength = "".charAt(end);
            stringIndex = nextIndex;
        }
        stringTable = strings;
    }

    /**
     * Initializes a new instance of the PdfButtonFieldWidget class.
     * 
     * @param parent
     *            The button field.
     * @param pageNumber
     *            The page number.
     */
    public PdfButtonFieldWidget(PdfButtonField parent, int pageNumber)
    {
        super(parent.getPartialName(), parent.getFlags().getValue());
        super.setAnnotation(parent.getFieldAnnotation());
        this.field = parent;
        this.pageNumber = pageNumber;

        if (parent.getAlternateNameObject() != null)
            super.setAlternateName((parent.getAlternateNameObject()).getText());

        if (parent.getMappingNameObject() != null)
            super.setMappingName((parent.getMappingNameObject()).getText());
    }

    private PdfButtonFieldWidget findMatchingWidget(PdfFormField field,
            PdfButtonFieldWidget[] widgets)
    {
        Resource[] resources = PdfFormField.getSharedResources();
        int i = 0;
        while (i < widgets.length)
        {
            if ((widgets[i]).getField().getObjectNumber() == field.getObjectNumber())
                return widgets[i];
            ++i;
            if (resources == null)
                break;
        }
        return null;
    }

    @Override
    public ArrayList sortFields(ArrayList widgets)
    {
        Resource[] resources = PdfFormField.getSharedResources();
        if (field.hasChildFields())
        {
            PdfButtonFieldWidget[] newWidgets = new PdfButtonFieldWidget[widgets
                    .size()];
            int i = 0;
            while (i < widgets.size())
            {
                newWidgets[i] = (PdfButtonFieldWidget) widgets.get(i);
                ++i;
                if (resources == null)
                    break;
            }
            PdfFormFieldList fields = field.getChildFields();
            PdfButtonFieldWidget[] widgetArr = new PdfButtonFieldWidget[fields
                    .size()];

            int i2 = 0;
            while (i2 < fields.size())
            {
                widgetArr[i2] = findMatchingWidget(fields.getPdfFormField(i2),
                        newWidgets);
                ++i2;
                if (resources == null)
                    break;
            }
            widgets = new ArrayList(widgets.size());
            for (int i3 = 0; i3 < widgetArr.length; ++i3)
            {
                widgets.add(widgetArr[i3]);
                if (resources == null)
                    break;
            }
        }
        return widgets;
    }

    @Override
    public void drawFlattened(PageWriter pageWriter, int n)
    {
        Resource[] resources = PdfFormField.getSharedResources();
        if (field.isDrawable())
        {
            if (field.getAppearanceDictionary() != null)
            {
                String appearanceName = null;
                selectName:
                {
                    if (isValueSet())
                    {
                        if (customValue != null)
                        {
                            appearanceName = customValue.getStateName().getName();
                            if (resources != null)
                                break selectName;
                        }
                        String value = getValue();
                        PdfButtonState buttonState = field.findButtonOption(value);
                        if (!(value == null) && !(buttonState == null))
                        {
                            appearanceName = buttonState.getStateName().getName();

                            if (resources == null)
                                appearanceName = stringTable[0];
                        }
                        else
                        {
                            appearanceName = stringTable[0];
                        }

                        if (resources != null)
                            break selectName;
                    }

                    if (field.getAppearanceState() != null)
                    {
                        appearanceName = field.getAppearanceState().getName();
                        if (resources == null)
                            appearanceName = field.getValue();
                    }
                    else
                    {
                        appearanceName = field.getValue();
                    }
                }

                PdfAppearanceStream appearance = field.getAppearanceStream(appearanceName);
                if (appearance != null)
                {
                    appearanceBytes = appearance.getContentBytes();
                    if (!(appearanceBytes == null))
                    {
                        float w;
                        float h;
                        if (!(getRotate() % 360 == 90)
                                && !(getRotate() % 360 == 270))
                        {
                            w = field.getWidth();
                            h = field.getHeight();
                        }
                        else
                        {
                            w = field.getHeight();
                            h = field.getWidth();
                            if (resources == null)
                            {
                                w = field.getWidth();
                                h = field.getHeight();
                            }
                        }
                        ContentBuffer buffer = pageWriter.getDocumentWriter().createContentBuffer();
                        CheckBoxAppearanceWriter appearanceWriter = new CheckBoxAppearanceWriter(
                                this,
                                w,
                                h,
                                1, pageWriter.getDocumentWriter(), buffer);

                        PdfFormField.copyContent(buffer, appearanceBytes);

                        appearanceWriter.loadFormFonts(appearance);

                        appearanceWriter.finish();
                        pageWriter.write_q_();
                        pageWriter.write_cm(1, 0, 0, 1, field.getRectangle().getLeft(),
                                pageWriter.getDimensions().getPdfY(
                                        field.getY(pageWriter.getDocument().getPages().getPage(n - 1)) +
                                field.getHeight()));
                        pageWriter.write_Do(appearanceWriter);
                        pageWriter.write_Q();
                    }
                }
                if (resources != null)
                    return;
            }
            drawDefaultAppearance(pageWriter, n);
        }
    }

    private void drawDefaultAppearance(PageWriter pageWriter, int n)
    {

        Resource[] resources = PdfFormField.getSharedResources();
        float w;
        float h;
        if (!(getRotate() % 360 == 90) &&
        !(getRotate() % 360 == 270))
        {
            w = field.getWidth();
            h = field.getHeight();
        }
        else
        {
            w = field.getHeight();
            h = field.getWidth();
            if (resources == null)
            {
                w = field.getWidth();
                h = field.getHeight();
            }
        }
        CheckBoxAppearanceWriter appearanceWriter = null;
        createWriter:
        {
            if (getValue().equals(stringTable[1]))
            {
                appearanceWriter = new CheckBoxAppearanceWriter(this,
                                                                w,
                                                                h,
                                                                1,
                                                                pageWriter.getDocumentWriter(),
                                                                pageWriter.getDocumentWriter().createContentBuffer());
                if (resources != null)
                    break createWriter;
            }
            appearanceWriter = new CheckBoxAppearanceWriter(this,
                                                            w,
                                                            h,
                                                            2,
                                                            pageWriter.getDocumentWriter(),
                                                            pageWriter.getDocumentWriter().createContentBuffer());
        }

        appearanceWriter.drawContents();

        appearanceWriter.loadFormFonts((PdfAppearanceStream)null);

        appearanceWriter.finish();
        pageWriter.write_q_();
        pageWriter.write_cm(1, 0, 0, 1, field.getRectangle().getLeft(),
                pageWriter.getDimensions().getPdfY(field.getY(pageWriter.getDocument().getPages().getPage(n - 1)) + field.getHeight()));
        pageWriter.write_Do(appearanceWriter);
        pageWriter.write_Q();
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        Resource[] resources = PdfFormField.getSharedResources();
        StructureTree tree = writer.getDocument().getStructureTree();
        if (field.isTagged() && tree != null)
        {
            StructureElement elem = tree.findElement(field.getForm().getOwnerDocument().getPages().getPdfPage(field.getOriginalPageNumber() - 1),
                    field.getStructureKey(), field.getObjectNumber());
            if (elem != null && super.isTaggingEnabled() && field.isTaggable())
            {
                super.setStructureElement(elem);
                elem.addFormField(this, field.getOriginalPageNumber() - 1);
                tree.addElement(elem);

            }
        }
        field.prepareDictionary(writer);

        super.drawDictionary(writer);
        if (!inheritsValue())
        {
            // value
            if ((valueSet && !(customValue == null)) ||
            (!valueSet && !(field.getValueObject() == null)))
            {
                writer.writeName((byte) 'V');
                if (valueSet)
                {
                    customValue.getStateName().draw(writer);

                    if (resources == null)
                        field.getValueObject().draw(writer);
                }
                else
                {
                    field.getValueObject().draw(writer);
                }

            }
        }

        getForm().writeEntries(writer, field.getEntries());

        if (!hasChildFields())
        {
            // write the AS entry for the current state
            writeState:
            {
                if (isValueSet())
                {

                    writer.writeName(text_AS);
                    if (customValue != null)
                    {
                        customValue.getStateName().draw(writer);

                        if (resources != null)
                            break writeState;
                    }
                    String value = getValue();
                    PdfButtonState buttonState = field.findButtonOption(value);
                    if (value.trim().equals("") ||
                            buttonState == null)
                    {
                        writer.writeName(emptyBytes);
                    }
                    else
                    {
                        buttonState.getStateName().draw(writer);

                        if (resources == null)
                            writer.writeName(emptyBytes);
                    }
                    if (resources != null)
                        break writeState;
                }
                if (field.getAppearanceState() != null)
                {
                    writer.writeName(text_AS);
                    field.getAppearanceState().draw(writer);
                }
            }
        }

        if (field.getExtraEntries() != null)
        {
            getForm().writeEntries(writer, field.getExtraEntries());
        }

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
        if (field.getAppearanceDictionary() != null)
        {
            writer.writeName(text_AP);
            field.getAppearanceDictionary().draw(writer);
        }

        if (pageNumber > 0)
        {
            writer.writeName((byte) 'P');
            writer.writeReferenceShallow(writer.getPageObject(pageNumber));
        }
        // structure elements!
        if (getTagElement() != null)
        {
            int parentKey = getTagIndex();
            if (parentKey != -1)
            {
                getTagElement().writeStructureReference(writer, parentKey);
            }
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

    @Override
    public String getValue()
    {
        if (inheritsValue())
        {
            return getParent().getValue();
        }

        if (valueSet)
            if (customValue == null)
                return "";
            else
                return customValue.getExportValue();
        else
            return field.getValue();
    }

    @Override
    public PdfFormField getField()
    {
        return field;
    }

    @Override
    public void setValue(String value)
    {
        Resource[] resources = PdfFormField.getSharedResources();
        if (inheritsValue())
        {
            getParent().setValue(value);
            if (resources != null)
            {
                customValue = null;
                return;
            }
        }
        customValue = field.findButtonOption(value);
        valueSet = true;
        getForm().requireLicense(13);
        getForm().setModified(true);
    }

    @Override
    public Symbol getSymbol()
    {
        return Symbol.CHECK;
    }

    /* package */boolean isValueSet()
    {
        if (inheritsValue() && getParent() instanceof PdfButtonFieldWidget)
        {
            return ((PdfButtonFieldWidget) getParent()).isValueSet();
        }
        return valueSet;
    }

    private static char[] toCharsKeyed(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 0xa9);
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars)
    {
        int len = chars.length;
        for (int i = 0; len > i; ++i)
        {
            char c = chars[i];
            int b;
            switch (i % 7)
            {
                case 0:
                    b = 214;
                    break;
                case 1:
                    b = 114;
                    break;
                case 2:
                    b = 134;
                    break;
                case 3:
                    b = 204;
                    break;
                case 4:
                    b = 248;
                    break;
                case 5:
                    b = 163;
                    break;
                default:
                    b = 169;
                    break;
            }
            chars[i] = (char) (b ^ key ^ c);
        }

        return (new String(chars)).intern();
    }
}
