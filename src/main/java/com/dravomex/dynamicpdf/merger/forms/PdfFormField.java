/*
 * Models one field of a read AcroForm, built through createField, which picks a subclass by field
 * type, registers the field with its form and parent, and recurses into the kids. The constructor
 * resolves the needed entries once; getters read those values and, for inheritable properties such
 * as type, flags, value, alignment and default appearance, walk up the parents and finally to the
 * form. The default appearance string is split into tokens to find font, size and text color, and
 * MK gives widget colors. createFormField lazily makes the output FormField and hooks it under its
 * parent's.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ByteChunk2;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfAppearanceStream;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfName;
import com.dravomex.dynamicpdf.merger.PdfNumber;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfReference;
import com.dravomex.dynamicpdf.merger.PdfStream;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

/**
 * A field of the interactive form of a read PDF document. Its entries are read from the field
 * dictionary (FT, Ff, V, DV, Kids, and for a widget Rect, AP, AS, MK, BS, DA); entries not found
 * are taken from the parent field where the PDF specification makes them inheritable.
 */
public class PdfFormField {
	/**
	 * A zero-length array shared by every caller; it holds no resources.
	 */
	private static final Resource[] sharedResources = new Resource[0];

	private PdfForm form;
	private ObjectResolver resolver;
	private int objectNumber;
	private PdfFormField parent;
	private PdfDictionary fieldDictionary;
	private boolean lastForm = false;
	/**
	 * Set on the first createFormField call and returned by every later one, whatever page number
	 * is passed.
	 */
	private FormField outputField = null;
	/**
	 * Non-null exactly when Kids resolved to an array, even an empty one; hasChildFields also
	 * checks that kids were added.
	 */
	private PdfFormFieldList childFields = null;
	/**
	 * Cache for getFont; a null result is not remembered, so the lookup runs again on the next
	 * call, and setFont overrides it.
	 */
	private Font font = null;

	/**
	 * Resolved values of the field's own entries, null when an entry is absent; inherited values
	 * are looked up through parent when read.
	 */
	private PdfObject fieldType, flagsEntry, valueObject, defaultValueObject, kidsEntry, rectangle,
			annotationFlags, appearanceDictionary, appearanceState, characteristics, borderStyle,
			defaultAppearance, alternateName, mappingName, structParent, quadding;

	PdfFormField(ObjectResolver resolver, PdfForm form, int objectNumber, PdfFormField parent,
			PdfDictionary fieldDictionary) {
		this.form = form;
		this.resolver = resolver;
		this.objectNumber = objectNumber;
		this.parent = parent;
		this.fieldDictionary = fieldDictionary;
		// A key that occurs twice leaves the later value in place.
		for (DictionaryEntry entry = fieldDictionary.getEntries(); entry != null; entry = entry.getNext()) {
			PdfObject value = entry.getValue();
			switch (entry.getKey().getNumber()) {
			case 404: fieldType = value.resolve(resolver); break; // FT
			case 422: flagsEntry = value.resolve(resolver); break; // Ff
			case 22: valueObject = value.resolve(resolver); break; // V
			case 278: defaultValueObject = value.resolve(resolver); break; // DV
			case 3053875: kidsEntry = value.resolve(resolver); break; // Kids
			case 4872436: rectangle = value.resolve(resolver); break; // Rect
			case 6: annotationFlags = value.resolve(resolver); break; // F
			case 80: appearanceDictionary = value.resolve(resolver); break; // AP
			case 83: appearanceState = value.resolve(resolver); break; // AS
			case 843: characteristics = value.resolve(resolver); break; // MK
			case 147: borderStyle = value.resolve(resolver); break; // BS
			case 257: defaultAppearance = value.resolve(resolver); break; // DA
			case 1301: alternateName = value.resolve(resolver); break; // TU
			case 1293: mappingName = value.resolve(resolver); break; // TM
			case 663829106: structParent = value.resolve(resolver); break; // StructParent
			case 17: quadding = value.resolve(resolver); break; // Q
			}
		}
		// Created before kids are loaded, because createField adds each kid to its parent's
		// childFields.
		if (kidsEntry instanceof PdfArray) {
			childFields = new PdfFormFieldList();
		}
	}

	/**
	 * Creates the field for a field dictionary by its (inherited) field type and adds it to the form;
	 * its kids are read as fields too.
	 */
	public static PdfFormField createField(ObjectResolver resolver, PdfForm form, int objectNumber,
			PdfFormField parent, PdfDictionary fieldDictionary) {
		// 0 means no FT name was found in this dictionary; the type is then taken from the nearest
		// ancestor that has one.
		int type = 0;
		for (DictionaryEntry entry = fieldDictionary.getEntries(); entry != null; entry = entry.getNext()) {
			if (entry.getKey().getNumber() == 404 && entry.getValue().resolve(resolver) instanceof PdfName) {
				type = ((PdfName) entry.getValue().resolve(resolver)).getNumber();
			}
		}
		if (type == 0 && parent != null) {
			type = parent.getFieldTypeNumber();
		}
		PdfFormField field;
		// Any other type, or none, gets the base class, whose flag getters all report false.
		switch (type) {
		case 1336: // Tx
			field = new PdfTextField(resolver, form, objectNumber, parent, fieldDictionary);
			break;
		case 11566: // Btn
			field = new PdfButtonField(resolver, form, objectNumber, parent, fieldDictionary);
			break;
		case 80487: // Sig
			field = new PdfSignatureField(resolver, form, objectNumber, parent, fieldDictionary);
			break;
		default:
			field = new PdfFormField(resolver, form, objectNumber, parent, fieldDictionary);
			break;
		}
		// Registration comes before loadKids, so a field is in the form's list and its parent's
		// childFields before any of its kids are.
		if (form != null) {
			form.getFields().add(field);
		}
		if (parent != null && parent.childFields != null) {
			parent.childFields.add(field);
		}
		field.loadKids();
		return field;
	}

	private void loadKids() {
		if (childFields == null) {
			return;
		}
		// The cast holds because childFields exists only when kidsEntry is an array.
		PdfArray kids = (PdfArray) kidsEntry;
		for (int i = 0; i < kids.size(); i++) {
			// Only references are followed; kids written inline are skipped.
			if (kids.getItem(i).getType() == ObjectType.REFERENCEOBJECT) {
				PdfReference kid = (PdfReference) kids.getItem(i);
				kid.getIndirectObject2().createChildFormField(kid, form, this, resolver);
			}
		}
	}

	int getFieldTypeNumber() {
		if (fieldType instanceof PdfName) {
			return ((PdfName) fieldType).getNumber();
		}
		// Walks up until an ancestor has an FT name; 0 when none does.
		return parent == null ? 0 : parent.getFieldTypeNumber();
	}

	/**
	 * Gets the (empty) list whose presence tells loops over the field's entries to run on.
	 */
	public static Resource[] getSharedResources() {
		return sharedResources;
	}

	/**
	 * Copies content bytes (an appearance stream of the read document) into a content buffer.
	 */
	static void copyContent(ContentBuffer buffer, byte[] bytes) {
		// The chunk is reserved at the full length first, then filled byte by byte.
		ByteChunk2 chunk = buffer.reserve(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			chunk.appendByte(bytes[i]);
		}
	}

	/**
	 * Whether the field's object stands in the annotations of a page (a widget of the field).
	 */
	public boolean requiresHolder() {
		return rectangle != null;
	}

	public PdfObject getFieldObject() {
		return fieldDictionary;
	}

	public PdfDictionary getFieldDictionary() {
		return fieldDictionary;
	}

	public int getObjectNumber() {
		return objectNumber;
	}

	public void setLastForm(boolean lastForm) {
		this.lastForm = lastForm;
	}

	ObjectResolver getResolver() {
		return resolver;
	}

	PdfForm getForm() {
		return form;
	}

	public PdfFormField getParent() {
		return parent;
	}

	public PdfFormFieldList getChildFields() {
		return childFields;
	}

	public boolean hasChildFields() {
		return childFields != null && childFields.size() > 0;
	}

	/**
	 * Gets the partial name of the field (its T entry), or an empty string when it has none.
	 */
	public String getPartialName() {
		DictionaryEntry entry = fieldDictionary.getEntries();
		while (entry != null) {
			// The value is not resolved, so only a T written inline as a string is found; anything
			// else falls through to the empty result.
			if (entry.getKey().getNumber() == 20 && entry.getValue() instanceof PdfStringObject) { // T
				return ((PdfStringObject) entry.getValue()).getText();
			}
			entry = entry.getNext();
		}
		return "";
	}

	PdfStringObject getAlternateNameObject() {
		return alternateName instanceof PdfStringObject ? (PdfStringObject) alternateName : null;
	}

	PdfStringObject getMappingNameObject() {
		return mappingName instanceof PdfStringObject ? (PdfStringObject) mappingName : null;
	}

	PdfObject getKidsEntry() {
		return kidsEntry;
	}

	PdfObject getFlagsEntry() {
		return flagsEntry;
	}

	int getFlagsValue() {
		return flagsEntry instanceof PdfNumber ? ((PdfNumber) flagsEntry).getIntValue() : 0;
	}

	/**
	 * Gets the field flags (Ff), inherited from the parent field when the field has none.
	 */
	public FormFieldFlags getFlags() {
		// Inherited only when Ff is absent: an Ff present but not a number gives flags 0 rather
		// than the parent's. Example: parent Ff 4096 and a child without Ff gives 4096.
		if (flagsEntry == null && parent != null) {
			return parent.getFlags();
		}
		return new FormFieldFlags(getFlagsValue());
	}

	PdfObject getValueObject() {
		return valueObject;
	}

	PdfObject getDefaultValueObject() {
		return defaultValueObject;
	}

	/**
	 * Gets the alignment (Q) of the field's text, inherited; 0 (left) when none is given.
	 */
	int getQuadding() {
		// Unlike flags, a Q that is present but not a number still falls back to the parent.
		if (quadding instanceof PdfNumber) {
			return ((PdfNumber) quadding).getIntValue();
		}
		return parent == null ? 0 : parent.getQuadding();
	}

	/**
	 * A string gives its text and a name its name; anything else, such as an absent V or an array,
	 * defers to the parent, and a root without V gives an empty string.
	 */
	public String getValue() {
		if (valueObject instanceof PdfStringObject) {
			return ((PdfStringObject) valueObject).getText();
		}
		if (valueObject instanceof PdfName) {
			return ((PdfName) valueObject).getName();
		}
		return parent == null ? "" : parent.getValue();
	}

	public String getDefaultValue() {
		if (defaultValueObject instanceof PdfStringObject) {
			return ((PdfStringObject) defaultValueObject).getText();
		}
		if (defaultValueObject instanceof PdfName) {
			return ((PdfName) defaultValueObject).getName();
		}
		return parent == null ? "" : parent.getDefaultValue();
	}

	public String getExportValue() {
		return "";
	}

	/**
	 * Defaults for a field without a specific type; every flag reads as unset here.
	 */
	public boolean getComb() { return false; }
	public boolean getDoNotScroll() { return false; }
	public boolean getDoNotSpellCheck() { return false; }
	public boolean getFileSelect() { return false; }
	public boolean getMultiline() { return false; }
	public boolean getPassword() { return false; }
	public boolean getRichText() { return false; }
	public boolean getRadio() { return false; }
	public boolean getRadiosInUnison() { return false; }
	public boolean getPushbutton() { return false; }
	public boolean getNoToggleToOff() { return false; }

	/**
	 * Gets the font of the field: the font its default appearance (DA) names in the form's
	 * default resources (DR).
	 */
	public Font getFont() {
		if (font == null) {
			// Example: DA /Helv 12 Tf 0 g yields /Helv, so findFont is asked for Helv; a token
			// without the leading slash gives no font.
			String name = getDefaultAppearanceToken(0);
			if (name != null && name.startsWith("/") && form != null) {
				font = form.findFont(name.substring(1));
			}
		}
		return font;
	}

	void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Gets the font size given in the default appearance; 0 means auto size.
	 */
	public float getFontSize() {
		String size = getDefaultAppearanceToken(1);
		try {
			// Missing, unparsable and 0 sizes all return 0. Example: DA /Helv 12 Tf gives 12.
			return size == null ? 0 : Float.parseFloat(size);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Gets the text color given in the default appearance.
	 */
	public DeviceColor getTextColor() {
		String[] tokens = getDefaultAppearanceTokens();
		// Scans from the end so the last color operator wins, and the index checks make sure the
		// operator has all its operands. Example: /Helv 0 Tf 0 0 1 rg gives RGB 0 0 1; with no g,
		// rg or k the text is black.
		for (int i = tokens.length - 1; i >= 0; i--) {
			if (tokens[i].equals("g") && i >= 1) {
				return new Grayscale(parse(tokens[i - 1]));
			}
			if (tokens[i].equals("rg") && i >= 3) {
				return new RgbColor(parse(tokens[i - 3]), parse(tokens[i - 2]), parse(tokens[i - 1]));
			}
			if (tokens[i].equals("k") && i >= 4) {
				return new CmykColor(parse(tokens[i - 4]), parse(tokens[i - 3]), parse(tokens[i - 2]), parse(tokens[i - 1]));
			}
		}
		return Grayscale.getBlack();
	}

	/**
	 * An operand that is not a number counts as 0.
	 */
	private static float parse(String s) {
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String getDefaultAppearanceText() {
		// A DA present but not a string falls through to the parent, then to the form-wide DA;
		// null when none of them has one.
		if (defaultAppearance instanceof PdfStringObject) {
			return ((PdfStringObject) defaultAppearance).getText();
		}
		if (parent != null) {
			return parent.getDefaultAppearanceText();
		}
		return form == null ? null : form.getDefaultAppearanceText();
	}

	private String[] getDefaultAppearanceTokens() {
		String da = getDefaultAppearanceText();
		// Trimming first keeps leading white space from producing an empty first token.
		return da == null ? new String[0] : da.trim().split("\\s+");
	}

	// the font name (0) or size (1) of the Tf operator of the default appearance
	private String getDefaultAppearanceToken(int which) {
		String[] tokens = getDefaultAppearanceTokens();
		// Starting at 2 requires two operands before Tf; the first Tf wins, and which picks the
		// operand: 0 gives the name two tokens back, 1 the size one back.
		for (int i = 2; i < tokens.length; i++) {
			if (tokens[i].equals("Tf")) {
				return tokens[i - 2 + which];
			}
		}
		return null;
	}

	private float[] getColorComponents(int key) {
		if (!(characteristics instanceof PdfDictionary)) {
			return null;
		}
		// The first entry with the key decides only if its value is an array; otherwise the search
		// goes on. Items that are not numbers count as 0.
		for (DictionaryEntry entry = ((PdfDictionary) characteristics).getEntries(); entry != null; entry = entry.getNext()) {
			if (entry.getKey().getNumber() == key) {
				PdfObject value = entry.getValue().resolve(resolver);
				if (value instanceof PdfArray) {
					PdfArray array = (PdfArray) value;
					float[] components = new float[array.size()];
					for (int i = 0; i < components.length; i++) {
						PdfObject item = array.getItem(i).resolve(resolver);
						components[i] = item instanceof PdfNumber ? ((PdfNumber) item).getFloatValue() : 0;
					}
					return components;
				}
			}
		}
		return null;
	}

	private static DeviceColor toColor(float[] c) {
		if (c == null) {
			return null;
		}
		// Only 1, 3 or 4 components make a color; any other count, including an empty array, gives
		// null.
		switch (c.length) {
		case 1: return new Grayscale(c[0]);
		case 3: return new RgbColor(c[0], c[1], c[2]);
		case 4: return new CmykColor(c[0], c[1], c[2], c[3]);
		default: return null;
		}
	}

	/**
	 * Gets the background color of the widget (MK BG) as an RGB color.
	 */
	public RgbColor getBackgroundColor() {
		float[] c = getColorComponents(135);
		if (c == null) {
			return null;
		}
		switch (c.length) {
		// Gray is copied to all three channels and CMYK is converted as (1 - component)(1 - k) per
		// channel. Example: CMYK 0 0 0 0.5 gives RGB 0.5 0.5 0.5.
		case 1: return new RgbColor(c[0], c[0], c[0]);
		case 3: return new RgbColor(c[0], c[1], c[2]);
		case 4: return new RgbColor((1 - c[0]) * (1 - c[3]), (1 - c[1]) * (1 - c[3]), (1 - c[2]) * (1 - c[3]));
		default: return null;
		}
	}

	/**
	 * Gets the border color of the widget (MK BC).
	 */
	public DeviceColor getBorderColor() {
		return toColor(getColorComponents(131));
	}

	/**
	 * Gets the border style of the widget (BS S).
	 */
	public BorderStyle getBorderStyle() {
		if (borderStyle instanceof PdfDictionary) {
			for (DictionaryEntry entry = ((PdfDictionary) borderStyle).getEntries(); entry != null; entry = entry.getNext()) {
				if (entry.getKey().getNumber() == 19 && entry.getValue().resolve(resolver) instanceof PdfName) { // S
					switch (((PdfName) entry.getValue().resolve(resolver)).getName().charAt(0)) {
					case 'B': return BorderStyle.BEVELED;
					case 'D': return BorderStyle.DASHED;
					case 'I': return BorderStyle.INSET;
					case 'U': return BorderStyle.UNDERLINE;
					default: return BorderStyle.SOLID;
					}
				}
			}
		}
		return BorderStyle.SOLID;
	}

	/**
	 * Gets the rotation of the widget (MK R) in degrees.
	 */
	public int getRotate() {
		if (characteristics instanceof PdfDictionary) {
			for (DictionaryEntry entry = ((PdfDictionary) characteristics).getEntries(); entry != null; entry = entry.getNext()) {
				if (entry.getKey().getNumber() == 18 && entry.getValue().resolve(resolver) instanceof PdfNumber) { // R
					// The number is read as an int; without MK or R the rotation is 0.
					return ((PdfNumber) entry.getValue().resolve(resolver)).getIntValue();
				}
			}
		}
		return 0;
	}

	/**
	 * Gets the widget rectangle (Rect) as dimensions; as elsewhere in this library the lower y
	 * is kept in "top" and the upper y in "bottom".
	 */
	Dimensions getRectangle() {
		float[] r = new float[4];
		if (rectangle instanceof PdfArray) {
			PdfArray array = (PdfArray) rectangle;
			// Missing items and items that are not numbers count as 0, and min and max put the
			// corners in order. Example: Rect [100 700 20 680] gives x from 20 to 100 and y from
			// 680 to 700.
			for (int i = 0; i < 4 && i < array.size(); i++) {
				PdfObject item = array.getItem(i).resolve(resolver);
				r[i] = item instanceof PdfNumber ? ((PdfNumber) item).getFloatValue() : 0;
			}
		}
		return new Dimensions(Math.min(r[0], r[2]), Math.min(r[1], r[3]), Math.max(r[0], r[2]), Math.max(r[1], r[3]));
	}

	float getWidth() {
		Dimensions d = getRectangle();
		return d.getRight() - d.getLeft();
	}

	float getHeight() {
		Dimensions d = getRectangle();
		return d.getBottom() - d.getTop();
	}

	/**
	 * Gets the distance of the widget's upper edge from the upper edge of the page's body, the y
	 * that the page's getPdfY takes.
	 */
	float getY(Page page) {
		return page.getDimensions().getPdfY(getRectangle().getBottom());
	}

	/**
	 * Whether the widget is drawn when the form is flattened: it has a rectangle and is not hidden.
	 */
	boolean isDrawable() {
		int flags = annotationFlags instanceof PdfNumber ? ((PdfNumber) annotationFlags).getIntValue() : 0;
		// Bit value 2 is the Hidden annotation flag. Example: F 6 is hidden and not drawn, F 4 is
		// drawn; without F the widget is drawn if it has a Rect.
		return rectangle != null && (flags & 2) == 0;
	}

	/**
	 * Whether the field dictionary is also the widget annotation.
	 */
	boolean getFieldAnnotation() {
		return rectangle != null;
	}

	PdfDictionary getAppearanceDictionary() {
		return appearanceDictionary instanceof PdfDictionary ? (PdfDictionary) appearanceDictionary : null;
	}

	PdfName getAppearanceState() {
		return appearanceState instanceof PdfName ? (PdfName) appearanceState : null;
	}

	PdfObject getCharacteristics() {
		return characteristics;
	}

	PdfObject getBorderStyleObject() {
		return borderStyle;
	}

	/**
	 * Gets the default appearance string (DA) of the field itself.
	 */
	PdfStringObject getStringEntry() {
		return defaultAppearance instanceof PdfStringObject ? (PdfStringObject) defaultAppearance : null;
	}

	/**
	 * Gets the entries of the field dictionary; those that the output field writes itself are
	 * left out by prepareDictionary.
	 */
	DictionaryEntry getEntries() {
		return fieldDictionary.getEntries();
	}

	/**
	 * Gets the entries of a widget dictionary kept apart from the field's; a field read with its
	 * widget in one dictionary has none.
	 */
	DictionaryEntry getExtraEntries() {
		return null;
	}

	/**
	 * Gets the normal appearance (AP N) for the given state; N itself when it is a stream.
	 */
	PdfAppearanceStream getAppearanceStream(String state) {
		PdfDictionary ap = getAppearanceDictionary();
		if (ap == null) {
			return null;
		}
		// A stream-valued N is returned whatever the state; a dictionary-valued N needs a state
		// and returns the stream under that key, or null when the key is missing or not a stream.
		for (DictionaryEntry entry = ap.getEntries(); entry != null; entry = entry.getNext()) {
			if (entry.getKey().getNumber() == 14) { // N
				PdfObject normal = entry.getValue().resolve(resolver);
				if (normal instanceof PdfStream) {
					return PdfAppearanceStream.fromStream((PdfStream) normal);
				}
				if (normal instanceof PdfDictionary && state != null) {
					for (DictionaryEntry s = ((PdfDictionary) normal).getEntries(); s != null; s = s.getNext()) {
						if (s.getKey().getName().equals(state)) {
							PdfObject stream = s.getValue().resolve(resolver);
							return stream instanceof PdfStream ? PdfAppearanceStream.fromStream((PdfStream) stream) : null;
						}
					}
				}
			}
		}
		return null;
	}

	PdfAppearanceStream getDefaultAppearanceStream() {
		// With no state only a stream-valued N gives a result.
		return getAppearanceStream(null);
	}

	/**
	 * Leaves out the entries of the field dictionary that the output field writes itself.
	 */
	void prepareDictionary(DocumentWriter writer) {
		// Only the include flags change and the entries stay in the dictionary, so this must run
		// before the dictionary is drawn; Rect, F and DV are still copied as read.
		for (DictionaryEntry entry = fieldDictionary.getEntries(); entry != null; entry = entry.getNext()) {
			switch (entry.getKey().getNumber()) {
			case 404: // FT
			case 20: // T
			case 422: // Ff
			case 1301: // TU
			case 1293: // TM
			case 277293402: // Parent
			case 3053875: // Kids
			case 22: // V
			case 80: // AP
			case 83: // AS
			case 843: // MK
			case 147: // BS
			case 257: // DA
			case 16: // P
			case 17: // Q
			case 663829106: // StructParent
				entry.setIncluded(false);
				break;
			}
		}
	}

	boolean isTagged() {
		return structParent instanceof PdfNumber;
	}

	boolean isTaggable() {
		return rectangle != null;
	}

	int getStructureKey() {
		// -1 marks a field without a numeric StructParent, matching isTagged being false.
		return structParent instanceof PdfNumber ? ((PdfNumber) structParent).getIntValue() : -1;
	}

	/**
	 * Gets the number (from 1) of the page of the read document whose annotations hold this
	 * field's widget; 0 when none does.
	 */
	int getOriginalPageNumber() {
		PdfDocument document = form.getOwnerDocument();
		// A linear scan over all pages; only pages with a font set are checked, and the first one
		// holding this field wins. Requires a form, since the owner document comes from it.
		for (int i = 0; i < document.getPages().size(); i++) {
			if (document.getPages().getPdfPage(i).getFontSet() != null
					&& document.getPages().getPdfPage(i).getFontSet().containsField(this)) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Creates the field of the output document for a widget of this field on the given page.
	 */
	public FormField createKid(int pageNumber) {
		return new FormField(getPartialName());
	}

	/**
	 * Creates the field of the output document that stands for this field on the given page.
	 */
	public FormField createFormField(int pageNumber) {
		return createKid(pageNumber);
	}

	/**
	 * Gets the field of the output document that stands for this field, creating it on first use
	 * and adding it to the field list, or, for a kid, to its parent's output field.
	 */
	public FormField createFormField(FormFieldList fieldList, Document document, int pageNumber) {
		if (outputField == null) {
			// Example: for kid K of root R, the first call creates K, then asks R for its output
			// with page 0, which creates R and adds it to fieldList, and K goes into R's child
			// fields. A root with a null fieldList is added nowhere.
			outputField = createFormField(pageNumber);
			if (parent != null) {
				parent.createFormField(fieldList, document, 0).getChildFields().add(outputField);
			} else if (fieldList != null) {
				fieldList.add(outputField);
			}
		}
		return outputField;
	}
}
