/*
 * Builds the document's AcroForm dictionary from the top-level field list, the calculation order,
 * the signature flags and the default resources. Fields are added through getFields. merge and
 * addEntries bring in a merged document's form, and requireLicense and setModified record what was
 * done to merged fields. prepare must run before draw so that the signature count used for
 * /SigFlags is current. draw then writes the form as one indirect object that refers to each field
 * instead of writing it inline.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.util.ArrayList;

/**
 * Represents the interactive form (AcroForm) of a document.
 */
public class Form extends Resource
{
    private static final byte[] FIELDS_KEY = {'F', 'i', 'e', 'l', 'd', 's'};
    private static final byte[] SIG_FLAGS_KEY = {'S', 'i', 'g', 'F', 'l', 'a', 'g', 's'};
    private static final byte[] CO_KEY = {'C', 'O'};
    private static final byte[] DR_KEY = {'D', 'R'};
    private static final byte[] DA_KEY = {'D', 'A'};

    /**
     * Top-level fields; the list is built with this form as owner and no parent field.
     */
    private FormFieldList fields;
    private FormOutput output = FormOutput.RETAIN;
    private FormFieldOutput signatureFieldsOutput = FormFieldOutput.INHERIT;
    private FormFieldAlign defaultAlign = FormFieldAlign.LEFT;
    private int signatureFieldCount = 0;
    private boolean merged = false;
    /**
     * Entries of the first merged form dictionary. When set, they take the place of the default
     * resources this form would otherwise write.
     */
    private PdfDictionary mergedEntries = null;
    /**
     * Fields listed in /CO, in the order they were added; a field added twice is written twice.
     */
    private ArrayList calculationOrder = new ArrayList();
    private FormFontList fonts = new FormFontList();
    private Font substituteFont = Font.getHelvetica();
    /**
     * Highest licence level asked for so far; 0 means none.
     */
    private int requiredLicense = 0;
    private boolean modified = false;

    public Form()
    {
        this.fields = new FormFieldList(this, null);
    }

    /**
     * Gets the fields of the form.
     */
    public FormFieldList getFields()
    {
        return this.fields;
    }

    public FormOutput getOutput()
    {
        return this.output;
    }

    public void setOutput(FormOutput output)
    {
        this.output = output;
    }

    public FormFieldOutput getSignatureFieldsOutput()
    {
        return this.signatureFieldsOutput;
    }

    public void setSignatureFieldsOutput(FormFieldOutput output)
    {
        this.signatureFieldsOutput = output;
    }

    /**
     * Takes the form of a merged document into this form; its fields are then kept as fields of
     * this form.
     */
    public void merge(PdfForm source)
    {
        this.merged = true;
    }

    /**
     * Takes the remaining entries of a merged document's form dictionary (DR, DA, ...), written
     * with this form. Only the first merged form's entries are kept.
     */
    public void addEntries(PdfDictionary entries)
    {
        // Later calls are ignored, so a second merged document cannot replace the first one's
        // entries.
        if (this.mergedEntries == null)
        {
            this.mergedEntries = entries;
        }
    }

    /**
     * Adds a field to the calculation order of the form.
     */
    public void addCalculationOrder(Resource field)
    {
        this.calculationOrder.add(field);
    }

    /**
     * Tells whether the form of a merged document was taken into this form.
     */
    public boolean isMerged()
    {
        return this.merged;
    }

    /**
     * Tells whether any field sets its own output instead of inheriting the form's.
     */
    public boolean hasFieldOverrides()
    {
        for (int i = 0; i < this.fields.size(); i++)
        {
            // The comparison is by identity, so only the INHERIT constant itself counts as not
            // overriding.
            if (this.fields.getFormField(i).getFieldOutput() != FormFieldOutput.INHERIT)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the fonts the fields of the form use (its default resources).
     */
    public FormFontList getFonts()
    {
        return this.fonts;
    }

    /**
     * Gets the font used for a text field that has none.
     */
    public Font getSubstituteFont()
    {
        return this.substituteFont;
    }

    public void setSubstituteFont(Font font)
    {
        this.substituteFont = font;
    }

    /**
     * Tells whether the viewer is to build the fields' appearances (/NeedAppearances); the
     * fields then write none.
     */
    public boolean needsAppearances()
    {
        // Always false here, so fields write their own appearances.
        return false;
    }

    /**
     * Writes the default resources entry (/DR) with the fonts used so far.
     */
    public void writeDefaultResources(DocumentWriter writer)
    {
        writer.writeName(DR_KEY);
        writer.writeDictionaryOpen();
        this.fonts.draw(writer);
        writer.writeDictionaryClose();
    }

    /**
     * Writes a default appearance entry (/DA): the font, its size and the text color.
     */
    public void writeDefaultAppearance(DocumentWriter writer, Font font, float fontSize, DeviceColor color)
    {
        // Builds a fragment such as "/F1 12 Tf" followed by the color operands, for a font
        // displayed as F1 at size 12.
        StringBuffer da = new StringBuffer();
        if (font != null)
        {
            da.append('/').append(font.getDisplayName()).append(' ');
            da.append(formatNumber(fontSize)).append(" Tf");
        }
        if (color != null)
        {
            // The space only separates the color from a font part; with no font, the string starts
            // with the color.
            if (da.length() > 0)
            {
                da.append(' ');
            }
            color.toStringBuffer(da);
            // The operator follows the color's component count: 1 is gray (g), 4 is CMYK (k), and
            // any other count is written as RGB (rg).
            switch (color.getComponents())
            {
                case 1:
                    da.append(" g");
                    break;
                case 4:
                    da.append(" k");
                    break;
                default:
                    da.append(" rg");
                    break;
            }
        }
        // With neither a font nor a color, /DA is still written, as an empty string.
        writer.writeName(DA_KEY);
        writer.writeText(da.toString());
    }

    private static String formatNumber(float value)
    {
        // Whole sizes print without a fraction, so 12.0 gives "12" while 10.5 gives "10.5".
        if (value == (int) value)
        {
            return Integer.toString((int) value);
        }
        return Float.toString(value);
    }

    /**
     * Notes a licence level that the document needs for what was done to the form's fields
     * (filling merged fields); it is asked of the document when the form is written.
     */
    public void requireLicense(int level)
    {
        // Only the highest level is kept, so asking for 2 and then 1 leaves 2.
        if (level > this.requiredLicense)
        {
            this.requiredLicense = level;
        }
    }

    /**
     * Sets whether fields of a merged form were changed (filled).
     */
    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public boolean isModified()
    {
        return this.modified;
    }

    /**
     * Writes the included entries of a merged field's dictionary.
     */
    public void writeEntries(DocumentWriter writer, DictionaryEntry entries)
    {
        for (DictionaryEntry entry = entries; entry != null; entry = entry.getNext())
        {
            entry.draw(writer);
        }
    }

    /**
     * Writes the default appearance string (/DA) of a merged field, when it has one.
     */
    public void writeString(DocumentWriter writer, PdfStringObject defaultAppearance)
    {
        if (defaultAppearance != null)
        {
            writer.writeName(DA_KEY);
            defaultAppearance.draw(writer);
        }
    }

    FormFieldAlign getDefaultAlign()
    {
        return this.defaultAlign;
    }

    /**
     * Tells whether the form holds signature fields.
     */
    public boolean hasAdvancedFields()
    {
        // Counts again on every call, while prepare stores the count for draw.
        return new SignatureFieldCollector(this.fields).count() > 0;
    }

    /**
     * Tells whether the form has fields to write.
     */
    public boolean hasContent()
    {
        return this.fields.size() > 0;
    }

    /**
     * Counts the signature fields before the form is written.
     */
    public void prepare()
    {
        // Must run before draw; otherwise the stored count stays at its last value, and 0 means
        // /SigFlags is left out.
        this.signatureFieldCount = new SignatureFieldCollector(this.fields).count();
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        // The licence is asked of the document being written, at the moment the form is written.
        if (this.requiredLicense > 0)
        {
            writer.getDocument().requireLicense(this.requiredLicense);
        }
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(FIELDS_KEY);
        writer.writeArrayOpen();
        // Only references go into /Fields; each field writes itself as its own object.
        this.fields.drawKidReferences(writer);
        writer.writeArrayClose();
        if (this.signatureFieldCount > 0)
        {
            // SignaturesExist and AppendOnly
            writer.writeName(SIG_FLAGS_KEY);
            writer.writeNumber(3);
        }
        if (this.calculationOrder.size() > 0)
        {
            writer.writeName(CO_KEY);
            writer.writeArrayOpen();
            for (int i = 0; i < this.calculationOrder.size(); i++)
            {
                writer.writeReference((Resource) this.calculationOrder.get(i));
            }
            writer.writeArrayClose();
        }
        // The collected fonts are written as /DR only when there are no merged entries. Otherwise
        // the merged dictionary's own entries are written instead, and the fonts gathered here are
        // not.
        if (this.fonts.size() > 0 && this.mergedEntries == null)
        {
            this.writeDefaultResources(writer);
        }
        if (this.mergedEntries != null)
        {
            this.mergedEntries.drawEntries(writer);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
