package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfName;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

public class PdfButtonField extends PdfFormField
{
    private PdfObject options = null;
    private PdfDictionary appearanceDictionary;
    private PdfName appearanceState;
    private String exportValue;
    private PdfStringObject defaultValueObject;

    private static final String[] strings;

    // string table decoded at class load
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        int length = "".length();
        int offset = -1;
        char segmentLength = '\u0003';
        while (length > 0)
        {
            int start = offset + 1;
            String s = decode(197, toChars("".substring(start, start + segmentLength)));
            decoded[count++] = s;
            offset = segmentLength + start;
            if (offset >= length)
            {
                break;
            }
            segmentLength = "".charAt(offset);
        }
        strings = decoded;
    }

    PdfButtonField(ObjectResolver resolver, PdfForm form, int index, PdfFormField parent, PdfDictionary fieldDictionary)
    {
        super(resolver, form, index, parent, fieldDictionary);
        DictionaryEntry entry = fieldDictionary.getEntries();
        appearanceDictionary = null;
        appearanceState = null;
        exportValue = "";
        defaultValueObject = null;
        while (entry != null)
        {
            switch (entry.getKey().getNumber())
            {
                case 80:
                    appearanceDictionary = (PdfDictionary)
                            entry.getValue().resolve(resolver);
                    break;
                case 64564:
                    options = entry.getValue().resolve(resolver);
                    break;
            }
            entry = entry.getNext();
        }
        if (super.getFieldDictionary() != null)
        {
            entry = super.getFieldDictionary().getEntries();
            while (entry != null)
            {
                if ((entry.getKey().getName().equals(strings[2])) && (entry
                        .getValue().getType() == ObjectType.STRINGOBJECT))
                {
                    defaultValueObject = (PdfStringObject) entry.getValue();
                }
                entry = entry.getNext();
            }
        }
    }

    private static String decode(int seed, char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 128;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 119;
                    break;
                case 5:
                    key = 164;
                    break;
                default:
                    key = 255;
                    break;
            }
            chars[i] = (char) (key ^ seed ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0xff;
        }
        return chars;
    }

    String[] getStateNames()
    {
        if (options == null)
        {
            if (hasChildFields())
            {
                String[] names;
                names = new String[getChildFields().size()];
                for (int i = 0;i < getChildFields().size();i++)
                {
                    names[i] = ((PdfButtonField) getChildFields()
                            .getPdfFormField(i)).getOnState()
                                    .getName();
                }
                return names;
            }
            else
            {
                return new String[]
                {
                    getOnState().getName()
                };
            }
        }
        if (options instanceof PdfStringObject)
        {
            return new String[]
            {
                ((PdfStringObject) options).getText()
            };
        }
        else
        {
            PdfArray array = (PdfArray) options;
            String[] results = new String[array.size()];
            for (int i = 0;i < array.size();i++)
            {
                results[i] = ((PdfStringObject) array.getItem(i)).getText();
            }
            return results;
        }
    }

    PdfObject getOptionsValue()
    {
        return options;
    }

    @Override
    public FormField createFormField(int pageNumber)
    {
        ButtonField field;
        switch (getFlags().getValue() & (1 << 15 | 1 << 16))
        {
            case 1 << 15:
                field = new PdfRadioButtonField(this, pageNumber);
                break;
            case 1 << 16:
                field = new PdfPushButtonField(this, pageNumber);
                break;
            default:
                field = new PdfButtonFieldWidget(this, pageNumber);
                break;
        }
        return field;
    }

    PdfButtonState findButtonOption(String name)
    {
        name = name.replaceAll(" ", strings[0]);
        if (options != null)
        {
            if (options.getType() == ObjectType.STRINGOBJECT)
            {
                if (((PdfStringObject) options).getText().equals(name))
                {
                    return new PdfButtonState(appearanceState,
                            (PdfStringObject) options);
                }
            }
            if (options.getType() == ObjectType.ARRAYOBJECT)
            {
                PdfArray array = (PdfArray) options;
                for (int i = 0;i < array.size();i++)
                {
                    if (((PdfStringObject) array.getItem(i)).getText().equals(name))
                    {
                        PdfButtonState state;
                        if (getChildFields() != null)
                        {
                            state = new PdfButtonState(((PdfButtonField)
                                    getChildFields().getPdfFormField(i))
                                    .getOnState(),
                                    (PdfStringObject) array.getItem(i));
                        }
                        else
                        {
                            state = new PdfButtonState(getOnState(),
                                    (PdfStringObject) array.getItem(i));
                        }
                        return state;
                    }
                }
                return null;
            }
        }
        if (hasChildFields())
        {
            for (int i = 0;i < getChildFields().size();i++)
            {
                PdfButtonField field = (PdfButtonField) getChildFields()
                        .getPdfFormField(i);
                if ((field.getOnState() != null)
                        && (field.getOnState().getName()
                        .equals(name)))
                {
                    return new PdfButtonState(field.getOnState());
                }
            }
        }
        if ((getOnState() != null)
                && (getOnState().getName().equals(name)))
        {
            return new PdfButtonState(getOnState());
        }
        else
        {
            return null;
        }
    }

    private void loadAppearanceState()
    {
        if (appearanceState == null)
        {
            if (appearanceDictionary != null)
            {
                DictionaryEntry entry = appearanceDictionary.getEntries();
                while (entry != null)
                {
                    switch (entry.getKey().getNumber())
                    {
                        case 14:
                            PdfDictionary appearance = (PdfDictionary) entry
                                    .getValue().resolve(getResolver());
                            loadActionState(appearance);
                            return;
                    }
                    entry = entry.getNext();
                }
            }
        }
    }

    private void loadActionState(PdfDictionary dictionary)
    {
        DictionaryEntry entry = dictionary.getEntries();
        while (entry != null)
        {
            switch (entry.getKey().getNumber())
            {
                case 63910:
                    // skip the off state
                    entry = entry.getNext();
                    continue;
            }
            appearanceState = entry.getKey();
            break;
        }
    }

    private void loadExportValue()
    {
        if (getFieldDictionary() != null)
        {
            DictionaryEntry entry = getFieldDictionary().getEntries();
            while (entry != null)
            {

                switch (entry.getKey().getNumber())
                {
                    case 14:
                        PdfDictionary d = (PdfDictionary) entry.getValue()
                                .resolve(getResolver());
                        DictionaryEntry de = d.getEntries();
                        exportValue = de.getKey().getName();
                        if (exportValue.indexOf(strings[1]) >= 0)
                        {
                            exportValue = de.getNext().getKey().getName();
                        }
                        break;
                }
                entry = entry.getNext();
            }
        }
    }

    private String getValueString()
    {
        String s = null;
        if (super.hasChildFields())
        {
            s = ((PdfStringObject) ((PdfArray) options)
                    .getItem(((PdfName) super.getValueObject()).readNumber()))
                            .getText();
        }
        else if (options.getType() == ObjectType.STRINGOBJECT)
        {
            s = ((PdfStringObject) options).getText();
        }
        else
        {
            s = ((PdfStringObject) ((PdfArray) options).getItem(0)).getText();
        }
        return s;
    }

    private String getDefaultValueString()
    {
        String s = null;
        if (super.hasChildFields())
        {
            s = ((PdfStringObject) ((PdfArray) options).getItem(
                    ((PdfName) super.getDefaultValueObject()).readNumber()))
                            .getText();
        }
        else if (options.getType() == ObjectType.STRINGOBJECT)
        {
            s = ((PdfStringObject) options).getText();
        }
        else
        {
            s = ((PdfStringObject) ((PdfArray) options).getItem(0)).getText();
        }
        return s;
    }

    @Override
    public String getExportValue()
    {
        String ret = "";
        switch (getFlags().getValue() & (1 << 15 | 1 << 16))
        {
            case 1 << 16:
                return "";
            default:
                if ((exportValue == null) || (exportValue.length() == 0))
                {
                    loadExportValue();
                }
                ret = exportValue;
        }
        return ret;
    }

    @Override
    public boolean getRadio()
    {
        if (super.getKidsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getRadio();
            }
            return false;
        }
        return (super.getFlagsValue() & (1 << 15)) == (1 << 15);
    }

    @Override
    public boolean getRadiosInUnison()
    {
        if (super.getKidsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getRadiosInUnison();
            }
            return false;
        }
        return (super.getFlagsValue() & (1 << 25)) == (1 << 25);
    }

    @Override
    public boolean getPushbutton()
    {
        if (super.getKidsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getPushbutton();
            }
            return false;
        }
        return (super.getFlagsValue() & (1 << 16)) == (1 << 16);
    }

    @Override
    public boolean getNoToggleToOff()
    {
        if (super.getKidsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getNoToggleToOff();
            }
            return false;
        }
        return (super.getFlagsValue() & (1 << 14)) == (1 << 14);
    }

    @Override
    public String getDefaultValue()
    {
        if (super.getDefaultValueObject() == null)
        {
            return super.getDefaultValue();
        }
        if (((PdfName) super.getDefaultValueObject()).getNumber() == 63910)
        {
            return " ";
        }
        if (options == null)
        {
            return ((PdfName) super.getDefaultValueObject()).getName();
        }
        return getDefaultValueString();
    }

    @Override
    public String getValue()
    {
        if (super.getValueObject() == null)
        {
            return super.getValue();
        }
        if (((PdfName) super.getValueObject()).getNumber() == 63910)
        {
            return "";
        }
        if (options == null)
        {
            return ((PdfName) super.getValueObject()).getName();
        }
        return getValueString();
    }

    @Override
    public Font getFont()
    {
        return super.getFont();
    }

    PdfName getOnState()
    {
        loadAppearanceState();
        return appearanceState;
    }

    public String getDefaultValueText()
    {
        if (defaultValueObject != null)
        {
            return defaultValueObject.getText();
        }
        return null;
    }

    private void loadFont(PdfDictionary dictionary)
    {
        if (dictionary != null)
        {
            if (super.getFont() == null)
            {
                DictionaryEntry entry = dictionary.getEntries();
                while (entry != null)
                {
                    switch (entry.getKey().getNumber())
                    {
                        case 14:
                            PdfDictionary d = (PdfDictionary) entry.getValue()
                                    .resolve(getResolver());
                            loadFont(d);
                            break;
                        case 308085382:
                            PdfDictionary ds = (PdfDictionary) entry.getValue()
                                    .resolve(getResolver());
                            loadFont(ds);
                            break;
                        case 1768372:
                            if (super.getFont() == null)
                            {
                                DictionaryEntry ide = ((PdfDictionary) entry
                                        .getValue().resolve(getResolver()))
                                        .getEntries();
                                while (ide != null)
                                {
                                    if (ide.getValue().getType() ==
                                            ObjectType.REFERENCEOBJECT)
                                    {
                                        PdfFontReference fref = new PdfFontReference(
                                                ide.getValue(), getResolver());
                                        super.setFont(fref);
                                        getForm().registerFont(ide.getKey()
                                                .getName(), fref);
                                    }
                                    ide = ide.getNext();
                                }
                            }
                            break;
                    }
                    entry = entry.getNext();
                }
            }
        }
        if (super.getFont() == null)
        {
            super.setFont(Font.getHelvetica());
        }
    }
}
