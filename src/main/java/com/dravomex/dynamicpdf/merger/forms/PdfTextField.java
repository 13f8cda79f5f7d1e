/*
 * Reads a text field's own dictionary entries and resolves each text-field property, such as
 * flags, maximum length, default value and text, falling back to the parent field when the entry
 * is absent here. The constructor scans the field dictionary once for the length limit, and
 * loadFonts walks resource dictionaries recursively to register referenced fonts with the owning
 * form. Widgets created through createKid point back to this field as their parent.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfNumber;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

/**
 * Provides a text form field object.
 * 
 * PdfTextField is based on the PDF Text Field object.
 */
public class PdfTextField
    extends PdfFormField
{

    /**
     * Resolved length-limit number, or null when this field's dictionary has no such entry; in
     * that case getMaximumLength asks the parent instead.
     */
    private PdfNumber maxLengthObject;

	/* package */PdfTextField(ObjectResolver resolver, PdfForm form,
			int objectID, PdfFormField parent, PdfDictionary dict)
	{
		super(resolver, form, objectID, parent, dict);
        Resource[] resources = PdfFormField.getSharedResources();
        DictionaryEntry entry = null;
        maxLengthObject = null;
        // Walks the linked list of dictionary entries by following getNext until null.
        for (entry = dict.getEntries(); entry != null; entry = entry.getNext())
        {
            switch (entry.getKey().getNumber())
            {
                // maximum length entry
                case 226984715:
                {
                    // The value is resolved through the resolver so an indirect reference yields
                    // the actual number; a value of any other type would throw ClassCastException
                    // on this cast.
                    maxLengthObject = (PdfNumber) entry.getValue().resolve(resolver);
                }
            }
            if (resources == null)
            {
                break;
            }
        }
	}

    /* package */PdfNumber getMaxLengthObject()
    {
        return maxLengthObject;
    }

    @Override
    public FormField createKid(int objectID)
    {
        // Each kid is a PdfFormWidget whose parent is this field, so its properties can be looked
        // up through this object.
        FormField retField = new PdfFormWidget(this, objectID);
        return retField;
    }

    /* package */void loadFonts(PdfDictionary dict)
    {
        Resource[] resources = PdfFormField.getSharedResources();
        // Nothing is done when no dictionary is given or a font is already set, so the first font
        // found wins over later calls.
        if (dict != null && super.getFont() == null)
        {
            DictionaryEntry entry = dict.getEntries();
            do
            {
                if (entry == null)
                {
                    return;
                }
                nextEntry:
                {
                    readFonts:
                    {
                        // Dispatches on the numeric key id: key 14 and key 308085382 both recurse
                        // into the value as a nested dictionary, key 1768372 goes straight to font
                        // registration, and every other key is skipped.
                        switch (entry.getKey().getNumber())
                        {
                            case 14:
                            {
                                loadFonts((PdfDictionary) entry.getValue().resolve(getResolver()));
                                if (resources == null)
                                {
                                    break;
                                }
                                break nextEntry;
                            }
                            case 1768372:
                            {
                                break readFonts;
                            }
                            case 308085382:
                            {
                                break;
                            }
                            default:
                            {
                                break nextEntry;
                            }
                        }
                        // Reached by falling out of the switch for key 308085382, so that entry's
                        // value is searched recursively like key 14.
                        loadFonts((PdfDictionary) entry.getValue().resolve(getResolver()));
                        if (resources != null)
                        {
                            break nextEntry;
                        }
                    }
                    // font resources: register each referenced font
                    if (super.getFont() == null)
                    {
                        PdfDictionary fontsDictionary = (PdfDictionary) entry
                                .getValue().resolve(getResolver());
                        DictionaryEntry fontEntry = fontsDictionary.getEntries();
                        while (fontEntry != null)
                        {
                            // Only indirect font references are registered; fonts given directly
                            // as inline dictionaries are skipped.
                            if (fontEntry.getValue().getType() == ObjectType.REFERENCEOBJECT)
                            {
                                PdfFontReference font = new PdfFontReference(
                                        fontEntry.getValue(), getResolver());
                                // Called once per reference, so with several fonts in the
                                // dictionary the last reference processed becomes this field's
                                // font, while every one is registered with the form under its
                                // resource name.
                                super.setFont(font);
                                getForm().registerFont(fontEntry.getKey().getName(), font);
                            }
                            fontEntry = fontEntry.getNext();
                            if (resources == null)
                            {
                                break;
                            }
                        }
                    }
                }
                // Advances to the next entry; the loop ends through the null check at the top of
                // the do block.
                entry = entry.getNext();
            }
            while (resources != null);
        }
    }

    @Override
    public boolean getComb()
    {
        // Flags are inherited as a whole: when this field has no flags entry the parent decides,
        // and a field with no parent reports false.
        if (super.getFlagsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getComb();
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Once a flags entry exists the parent is never consulted; for example a flags value
            // of 0x1000000 (bit 25) makes this true even if the parent says otherwise.
            if ((super.getFlagsValue() & 0x1000000) == 0x1000000)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDefaultValue()
    {
        // A missing default value yields the empty string rather than null; a present one must be
        // a string object or the cast fails.
        if (super.getDefaultValueObject() == null)
        {
            return "";
        }
        else
        {
            return ((PdfStringObject) super.getDefaultValueObject()).getText();
        }
    }

    @Override
    public boolean getDoNotScroll()
    {
        if (super.getFlagsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getDoNotScroll();
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Tests bit 24; a flags value of 0x800000 gives true, 0x400000 gives false.
            if ((super.getFlagsValue() & 0x800000) == 0x800000)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getDoNotSpellCheck()
    {
        if (super.getFlagsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getDoNotSpellCheck();
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Tests bit 23; same inheritance rule as the other flag getters.
            if ((super.getFlagsValue() & 0x400000) == 0x400000)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getFileSelect()
    {
        if (super.getFlagsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getFileSelect();
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Tests bit 21 of the field flags.
            if ((super.getFlagsValue() & 0x100000) == 0x100000)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Font getFont()
    {
        return super.getFont();
    }

    /**
     * Gets the maximum length of the field text, or -1 if none is set.
     * 
     * @return the maximum length.
     */
    public int getMaximumLength()
    {
        // A local entry takes priority; its integer value is returned even when the parent also
        // has a limit.
        if (this.maxLengthObject != null)
        {
            return maxLengthObject.getIntValue();
        }
        // Only a text-field parent can supply an inherited limit; any other parent type, or no
        // parent, gives -1.
        if (getParent() instanceof PdfTextField)
        {
            return ((PdfTextField) getParent()).getMaximumLength();
        }
        return -1;
    }

    @Override
    public boolean getMultiline()
    {
        if (super.getFlagsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getMultiline();
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Tests bit 13; for example flags 0x1000 make this true while getPassword, which tests
            // 0x2000, stays false.
            if ((super.getFlagsValue() & 0x1000) == 0x1000)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getPassword()
    {
        if (super.getFlagsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getPassword();
            }
            else
            {
                return false;
            }
        }
        else
        {
            if ((super.getFlagsValue() & 0x2000) == 0x2000)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getRichText()
    {
        if (super.getFlagsEntry() == null)
        {
            if (super.getParent() != null)
            {
                return super.getParent().getRichText();
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Tests bit 26 of the field flags.
            if ((super.getFlagsValue() & 0x2000000) == 0x2000000)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the field text.
     * 
     * @return the text.
     */
    public String getText()
    {
        // Unlike getMaximumLength, the text is not inherited from the parent; a missing value
        // gives the empty string.
        if (super.getValueObject() == null)
            return "";
        else
            return ((PdfStringObject) super.getValueObject()).getText();
    }

    @Override
    public String getValue()
    {
        // The value of a text field is its text, so both accessors always agree.
        return getText();
    }

}
