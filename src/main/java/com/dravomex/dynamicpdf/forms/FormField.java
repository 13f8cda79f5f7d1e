/*
 * Holds the common state of a form field (its partial name, flags, alternate and mapping names,
 * parent and kids) and writes it as an indirect dictionary object. attach records the owning form
 * and parent field, and child fields get a list tied to this field's form and to this field.
 * Subclasses add entries through drawDictionary. They use the protected helpers to write widget
 * annotation entries, appearance characteristics, the default appearance and structure references.
 * Many getters return neutral defaults that a subclass can replace.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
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
    private static final byte[] ALTERNATE_NAME_KEY = {'T', 'U'};
    private static final byte[] MAPPING_NAME_KEY = {'T', 'M'};
    /** Keys of the widget annotation of a field. */
    protected static final byte[] text_Annot = {'A', 'n', 'n', 'o', 't'};
    protected static final byte[] text_Widget = {'W', 'i', 'd', 'g', 'e', 't'};
    protected static final byte[] text_Rect = {'R', 'e', 'c', 't'};
    protected static final byte[] text_MK = {'M', 'K'};
    protected static final byte[] text_BC = {'B', 'C'};
    protected static final byte[] text_BG = {'B', 'G'};
    protected static final byte[] text_CA = {'C', 'A'};
    protected static final byte[] text_AP = {'A', 'P'};
    protected static final byte[] text_AS = {'A', 'S'};
    protected static final byte[] text_DV = {'D', 'V'};
    protected static final byte[] text_BS = {'B', 'S'};

    private String name;
    private FormFieldFlags flags;
    private Form form;
    private FormField parent;
    private FormFieldList childFields;
    private String alternateName;
    private String mappingName;
    private StructureElement tagElement;
    /**
     * -1 means untagged; setStructureElement sets the index to 0 whenever an element is given.
     */
    private int tagIndex = -1;
    /**
     * True when the field's dictionary is also its widget annotation.
     */
    private boolean annotation = false;

    /**
     * Creates a form field with the given name.
     * @param name The partial name of the field.
     */
    public FormField(String name)
    {
        this(name, FormFieldFlags.NONE);
    }

    /**
     * Flags may be null; drawDictionary then writes no /Ff entry.
     */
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

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the flags of the field.
     */
    public void setFlag(int flags)
    {
        this.flags = new FormFieldFlags(flags);
    }

    /**
     * Sets the alternate name (tool tip, /TU) of the field.
     */
    public void setAlternateName(String alternateName)
    {
        this.alternateName = alternateName;
    }

    public String getAlternateName()
    {
        return this.alternateName;
    }

    /**
     * Sets the mapping name (/TM) of the field.
     */
    public void setMappingName(String mappingName)
    {
        this.mappingName = mappingName;
    }

    public String getMappingName()
    {
        return this.mappingName;
    }

    /**
     * Makes this field a widget of a parent field of its name: it gives up its own name.
     */
    protected void markAsChild()
    {
        // An empty name on a field that has a parent makes inheritsName true, and drawDictionary
        // then leaves /T out.
        this.name = "";
    }

    /**
     * Tells whether the field takes its name from its parent (a widget of a field).
     */
    public boolean inheritsName()
    {
        // Null and empty names both count as no name. A top-level field without a name still
        // reports false, because it has no parent.
        return this.parent != null && (this.name == null || this.name.length() == 0);
    }

    /**
     * Tells whether the field takes its value from its parent (a widget of a field).
     */
    public boolean inheritsValue()
    {
        // Uses the same test as inheritsName: a nameless kid shares its parent's value.
        return this.inheritsName();
    }

    /**
     * Sets the structure element that the widget of the field is content of.
     */
    public void setStructureElement(StructureElement element)
    {
        this.tagElement = element;
        // Clearing the element resets the index to -1, so writeStructureReference then skips the
        // field.
        this.tagIndex = element == null ? -1 : 0;
    }

    public void setTag(StructureElement element)
    {
        this.setStructureElement(element);
    }

    /**
     * Sets whether the field's dictionary is also its widget annotation (a merged field).
     */
    public void setAnnotation(boolean annotation)
    {
        this.annotation = annotation;
    }

    /**
     * Gets the field of a merged document that this field was imported from; null for a new field.
     */
    public com.dravomex.dynamicpdf.merger.forms.PdfFormField getSourceField()
    {
        return null;
    }

    public boolean isAnnotation()
    {
        return this.annotation;
    }

    /**
     * Tells whether the field may be made content of a structure element of a tagged output.
     */
    public boolean isTaggingEnabled()
    {
        return true;
    }

    public StructureElement getTagElement()
    {
        return this.tagElement;
    }

    /**
     * Gets the index of the field's tag, -1 when it is not tagged.
     */
    public int getTagIndex()
    {
        return this.tagIndex;
    }

    public RgbColor getBackgroundColor()
    {
        return null;
    }

    public DeviceColor getBorderColor()
    {
        return null;
    }

    public BorderStyle getBorderStyle()
    {
        return null;
    }

    public Font getFont()
    {
        return null;
    }

    public float getFontSize()
    {
        return 0;
    }

    public int getRotate()
    {
        return 0;
    }

    public DeviceColor getTextColor()
    {
        // Black by default; this is the color written into the field's /DA.
        return Grayscale.getBlack();
    }

    /**
     * Tells whether the form's substitute font is used when the field has no font.
     */
    public boolean getUseSubstituteFont()
    {
        return true;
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
        // True maps to RETAIN and false to FLATTEN; INHERIT cannot be set through this method.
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
        // Only a field with neither a form nor a parent is added, so a kid, or a field that
        // already has a form, is left alone.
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
        // The list is created on first use, so hasChildFields can report no kids without building
        // one.
        if (this.childFields == null)
        {
            this.childFields = new FormFieldList(this.form, this);
        }
        return this.childFields;
    }

    public boolean hasChildFields()
    {
        // False both when the list was never built and when it is empty, so /Kids is never written
        // empty.
        return this.childFields != null && this.childFields.size() > 0;
    }

    /**
     * Gets the output of this field, taking an inherited output from its parent.
     */
    public FormFieldOutput getResolvedOutput()
    {
        // Walks up the parents until a field sets its own output. For example, a kid with INHERIT
        // under a parent with FLATTEN resolves to FLATTEN. A top-level field with INHERIT returns
        // INHERIT itself.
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
    public ArrayList sortFields(ArrayList fields)
    {
        return fields;
    }

    public boolean hasValue()
    {
        return false;
    }

    /**
     * Gets the value of the field; a field without a value gives null.
     */
    public String getValue()
    {
        return null;
    }

    /**
     * Sets the value of the field; a field without a value ignores it.
     */
    public void setValue(String value)
    {
    }

    /**
     * Draws the field's appearance onto the page it is placed on (the field is not kept as a form field).
     */
    public void addField(PageWriter writer)
    {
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
        // Each field is one indirect object; subclasses change only the dictionary's contents,
        // through drawDictionary.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        this.drawDictionary(writer);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * Makes the given field the parent of this widget, in its place in the list; the widget
     * gives up its name.
     */
    protected void becomeChildOf(FormField parentField, FormFieldList fieldList)
    {
        // The parent is added to the list, then the widget loses its name and becomes the parent's
        // kid, so from then on the name comes only from the parent.
        fieldList.add(parentField);
        this.markAsChild();
        parentField.getChildFields().add(this);
    }

    /**
     * Draws the appearance of a form element onto its page at the element's place (the field
     * is not kept as a form field).
     */
    protected static void drawAppearanceOnPage(PageWriter writer, Resource appearance,
            com.dravomex.dynamicpdf.pageelements.forms.FormElement element)
    {
        writer.write_q_();
        // Moves the origin to the element's x and to its y plus its height, both converted through
        // the page dimensions, so the appearance is placed from the element's lower edge.
        writer.write_cm(1, 0, 0, 1, writer.getDimensions().getPdfX(element.getX()),
                writer.getDimensions().getPdfY(element.getY() + element.getHeight()));
        // Only quarter turns that swap width and height need the extra shift. For example, width
        // 100 and height 20 rotated by 90 move the origin by -80 on y. A negative rotate value
        // matches neither case.
        int rotation = element.getRotate() % 360;
        if (rotation == 90 || rotation == 270)
        {
            writer.write_cm(1, 0, 0, 1, 0, -(element.getWidth() - element.getHeight()));
        }
        writer.write_Do(appearance);
        // The q and Q operators bracket the translation, so the page's graphics state is restored
        // afterwards.
        writer.write_Q();
    }

    /**
     * Writes the entries that make the field's dictionary its widget annotation: its type and
     * subtype, its annotation flags (unless none), its page and its rectangle.
     */
    protected void writeWidgetEntries(DocumentWriter writer,
            com.dravomex.dynamicpdf.pageelements.forms.FormFieldFlags visibility, int pageIndex, float left,
            float bottom, float right, float top)
    {
        writer.writeName(text_Type);
        writer.writeName(text_Annot);
        writer.writeName(text_SubType);
        writer.writeName(text_Widget);

        // Visibility NONE leaves the /F entry out altogether.
        if (visibility != com.dravomex.dynamicpdf.pageelements.forms.FormFieldFlags.NONE)
        {
            writer.writeName((byte) 'F');
            writer.writeNumber(visibility.getValue());
        }

        writer.writeName((byte) 'P');
        writer.writeReferenceShallow(writer.getPageObject(pageIndex));

        writer.writeName(text_Rect);
        writer.writeArrayOpen();
        // The numbers are written as given; the caller must pass them already in PDF coordinates.
        writer.writeNumber(left);
        writer.writeNumber(bottom);
        writer.writeNumber(right);
        writer.writeNumber(top);
        writer.writeArrayClose();
    }

    /**
     * Writes the appearance characteristics dictionary (/MK) of the field's widget: its
     * rotation, border color and background color, then the entries of writeCaptionEntries.
     */
    protected void writeAppearanceCharacteristics(DocumentWriter writer)
    {
        writer.writeName(text_MK);
        writer.writeDictionaryOpen();
        // The rotation is reduced modulo 360, so 450 writes 90. Zero, multiples of 360 and
        // negative results write no /R.
        int rotation = this.getRotate() % 360;
        if (rotation > 0)
        {
            writer.writeName((byte) 'R');
            writer.writeNumber(rotation);
        }
        if (this.getBorderColor() != null)
        {
            writer.writeName(text_BC);
            this.getBorderColor().drawArray(writer);
        }
        if (this.getBackgroundColor() != null)
        {
            writer.writeName(text_BG);
            this.getBackgroundColor().drawArray(writer);
        }
        // Caption entries belong inside /MK, so they are written before the dictionary is closed.
        this.writeCaptionEntries(writer);
        writer.writeDictionaryClose();
    }

    /**
     * Writes the caption entries of the widget's appearance characteristics; a field without a
     * caption writes none.
     */
    protected void writeCaptionEntries(DocumentWriter writer)
    {
    }

    /**
     * Writes the form's default resources and the field's default appearance (/DA) with the
     * given font, after adding the font to the form's fonts.
     */
    protected void writeDefaultAppearance(DocumentWriter writer, Font font)
    {
        // The font is added to the form's fonts before /DR is written, so the resources include
        // it. Both /DR and /DA go into this field's dictionary.
        this.getForm().getFonts().add(font);
        this.getForm().writeDefaultResources(writer);
        // The size and color come from the getters; by default they are 0, printed as "0", and
        // black.
        this.getForm().writeDefaultAppearance(writer, font, this.getFontSize(), this.getTextColor());
    }

    /**
     * Writes the reference to the structure element the widget is content of, when the
     * document is tagged and the widget is tagged and visible.
     */
    protected void writeStructureReference(DocumentWriter writer, boolean visible)
    {
        // All three conditions must hold: the document is tagged, the field has a tag index other
        // than -1, and the widget is visible.
        if (writer.getDocument().getTag() != null && this.getTagIndex() != -1 && visible)
        {
            this.getTagElement().writeStructureReference(writer, this.getTagIndex());
        }
    }

    protected void drawDictionary(DocumentWriter writer)
    {
        // A null or empty name writes no /T; this is how a widget takes its parent's name.
        if (this.name != null && this.name.length() > 0)
        {
            writer.writeName(NAME_KEY);
            writer.writeText(this.name);
        }
        // A flag value of zero leaves /Ff out.
        if (this.flags != null && this.flags.getValue() != 0)
        {
            writer.writeName(FLAGS_KEY);
            writer.writeNumber(this.flags.getValue());
        }
        if (this.alternateName != null)
        {
            writer.writeName(ALTERNATE_NAME_KEY);
            writer.writeText(this.alternateName);
        }
        if (this.mappingName != null)
        {
            writer.writeName(MAPPING_NAME_KEY);
            writer.writeText(this.mappingName);
        }
        // /Parent and /Kids are written as references, so the parent and the kids must also be
        // written as objects of the same document.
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
