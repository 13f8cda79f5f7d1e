/*
 * Turns a ChoiceField page element into PDF choice field objects, with subclasses setting the kind
 * through createField and drawItems. drawDictionary writes /FT only on a top-level field. Unless
 * the value is inherited, it also writes the /Opt items and, for a selection, /V, /DV and /I.
 * While there are no child fields, it adds the widget entries and an /AP normal stream. Both kinds
 * share one appearance routine: background, border, then a clip inside the border where the
 * subclass draws its items. mergeElement lets a later element of the same name replace the flags,
 * the tool tip and, when that element has a selection, the element itself.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FieldAppearance;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The choice field (/FT /Ch) of a ComboBox or ListBox page element; without child fields it is
 * also the element's widget annotation. The two kinds differ in their appearance.
 */
abstract class ChoiceFieldWidget extends FormField {

	private static final byte[] FIELD_TYPE = { 'C', 'h' };
	private static final byte[] OPT_KEY = { 'O', 'p', 't' };

	private ChoiceField element;
	private FormField wrapperField = null;
	/**
	 * Protected so subclasses can lay out items; 0 with the two-argument constructor, which is how
	 * the parent from getParentField is built.
	 */
	protected float width = 0, height = 0;
	private float top, left, right, bottom;
	private int pageIndex;

	ChoiceFieldWidget(String name, ChoiceField element) {
		super(name);
		// Flags come from the element at construction; mergeElement may replace them.
		this.setFlag(element.computeFlags());
		this.element = element;
		this.setToolTipName(element.getToolTip());
		if (element.getMappingName() != null)
			this.setMappingName(element.getMappingName());
	}

	ChoiceFieldWidget(String name, ChoiceField element, float w, float h, float b, float l, float r, float t,
			int pageIndex) {
		this(name, element);
		this.width = w;
		this.height = h;
		this.top = t;
		this.left = l;
		this.right = r;
		this.bottom = b;
		this.pageIndex = pageIndex;
	}

	/** Creates the parent field of this widget's kind for the element. */
	abstract ChoiceFieldWidget createField(String name, ChoiceField element);

	/** Draws the items into the appearance, inside the border. */
	abstract void drawItems(FieldAppearance appearance, Font font, float fontSize, float padding);

	ChoiceField getElement() {
		return element;
	}

	private void setToolTipName(String name) {
		if (name != null)
			setAlternateName(name);
	}

	/**
	 * Makes a field of this widget's name the parent of this widget, in its place in the list;
	 * the widget gives up its name.
	 */
	FormField getParentField(FormFieldList fieldList) {
		if (wrapperField == null) {
			// createField makes a parent of the subclass's own kind, so the child's drawDictionary
			// sees a ChoiceFieldWidget parent and leaves out /FT.
			wrapperField = createField(getName(), element);
			becomeChildOf(wrapperField, fieldList);
		}
		return wrapperField;
	}

	/**
	 * Takes the field settings of another element of the same name: its flags and tool tip, and
	 * its items when it has a selection.
	 */
	void mergeElement(ChoiceField other) {
		// Flags are replaced, not combined, so the last merged element's flags win.
		setFlag(other.computeFlags());
		setToolTipName(other.getToolTip());
		// Replacing the element changes every property read from it, including colors, font and
		// visibility, not only the items; an element without a selection changes none of them.
		if (other.getItems().getSelectedItems().length > 0)
			this.element = other;
	}

	/** Gets the font the items are drawn with. */
	Font getItemFont() {
		// Falls back to the form's substitute font when the element has none.
		return element.getFont() != null ? element.getFont() : getForm().getSubstituteFont();
	}

	private FieldAppearance drawAppearance(DocumentWriter writer, Font font) {
		// Copied to a final local so the anonymous appearance class can read it.
		final Font itemFont = font;
		FieldAppearance appearance = new FieldAppearance(this, width, height, writer, writer.createContentBuffer()) {
			public void drawContents() {
				if (getBackgroundColor() != null) {
					getBackgroundColor().drawFill(this);
					write_re(0, 0, width, height);
					write_f();
				}
				// Stays 0 unless both a style and a color are set; then no border is stroked, and
				// padding falls back to 1.
				float borderWidth = 0;
				if (getBorderStyle() != null && getBorderColor() != null) {
					borderWidth = getBorderStyle().getBorderWidth();
					getBorderColor().drawStroke(this);
					drawBorderStyle(getBorderStyle());
					// With style type 85, no rectangle is added, so only the style settings and
					// the closing stroke operator are written.
					if (getBorderStyle().getType() != 85) {
						// Inset by half the width so the stroke stays inside the box; width 1 on a
						// 100 by 20 box strokes from 0.5,0.5 to 99.5,19.5.
						write_re(borderWidth / 2, borderWidth / 2, width - borderWidth, height - borderWidth);
					}
					write_s_();
				}
				// Padding is the border width, or 1 without a border; width 2 on a 100 by 20 box
				// clips to x 2..98 and y 2..18.
				float padding = borderWidth == 0 ? 1 : borderWidth;
				// Saving the graphics state here and restoring it after the items keeps the clip
				// from outlasting them.
				write_q_();
				write_re(padding, padding, width - padding * 2, height - padding * 2);
				// W then n makes the rectangle the clipping path without painting it.
				write_W();
				write_n();
				// Marks the stream as using fonts and selects the item font before the subclass
				// draws.
				setHasFonts(true);
				setCurrentFont(itemFont);
				// The element's font size is passed as is, 0 included.
				drawItems(this, itemFont, element.getFontSize(), padding);
				write_Q();
			}
		};
		appearance.drawContents();
		appearance.finish();
		return appearance;
	}

	/**
	 * Draws the field's appearance onto its page (the field is not kept as a form field).
	 */
	@Override
	public void addField(PageWriter writer) {
		if (!element.isVisible())
			return;
		// Uses the element font or, failing that, the substitute font of the document's form.
		FieldAppearance appearance = drawAppearance(writer.getDocumentWriter(),
				element.getFont() != null ? element.getFont() : writer.getDocument().getForm().getSubstituteFont());
		drawAppearanceOnPage(writer, appearance, element);
	}

	private static String getValue(ChoiceItem item) {
		// An item's export value takes precedence over its display name when present.
		return item.getExportValue() != null ? item.getExportValue() : item.getItemName();
	}

	private void writeValue(DocumentWriter writer, ChoiceItem[] selected) {
		// One selection is written as a single string and several as an array; items with export
		// values a and b give an array of a and b.
		if (selected.length == 1) {
			writer.writeText(getValue(selected[0]));
		} else {
			writer.writeArrayOpen();
			for (int i = 0; i < selected.length; i++)
				writer.writeText(getValue(selected[i]));
			writer.writeArrayClose();
		}
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {
		// /FT is left to the parent when the parent is a ChoiceFieldWidget, since a child field
		// inherits it.
		if (!(getParent() instanceof ChoiceFieldWidget)) {
			writer.writeName(FIELD_TYPE_KEY);
			writer.writeName(FIELD_TYPE);
		}
		super.drawDictionary(writer);

		// Items and selection are written only when this field does not inherit its value.
		if (!inheritsValue()) {
			ChoiceItemList items = element.getItems();
			writer.writeName(OPT_KEY);
			writer.writeArrayOpen();
			for (int i = 0; i < items.size(); i++) {
				ChoiceItem item = items.getChoiceItem(i);
				// An item with an export value becomes a two-element array of export value then
				// name; otherwise only the name is written.
				if (item.getExportValue() != null) {
					writer.writeArrayOpen();
					writer.writeText(item.getExportValue());
					writer.writeText(item.getItemName());
					writer.writeArrayClose();
				} else {
					writer.writeText(item.getItemName());
				}
			}
			writer.writeArrayClose();
			ChoiceItem[] selected = items.getSelectedItems();
			// With no selection, /V, /DV and /I are all left out.
			if (selected.length > 0) {
				writer.writeName((byte) 'V');
				writeValue(writer, selected);
				writer.writeName(text_DV);
				writeValue(writer, selected);
				// /I lists the selected items' positions in the item list, such as 0 and 2 for the
				// first and third.
				writer.writeName((byte) 'I');
				writer.writeArrayOpen();
				for (int i = 0; i < selected.length; i++)
					writer.writeNumber(items.indexOf(selected[i]));
				writer.writeArrayClose();
			}
		}

		// Widget entries are written only on a field without children.
		if (!hasChildFields()) {
			writeWidgetEntries(writer, element.getVisibility(), pageIndex, left, bottom, right, top);

			if (element.getBorderStyle() != null)
				element.getBorderStyle().draw(writer);

			writeAppearanceCharacteristics(writer);

			// The same font goes into /DA and into the appearance stream.
			Font font = getItemFont();
			writeDefaultAppearance(writer, font);

			// Only a normal appearance is written; there are no down or rollover streams here.
			if (!getForm().needsAppearances()) {
				writer.writeName(text_AP);
				writer.writeDictionaryOpen();
				writer.writeName((byte) 'N');
				writer.writeReference(writer.getResources().add(drawAppearance(writer, font)));
				writer.writeDictionaryClose();
			}

			writeStructureReference(writer, element.isVisible());
		}
	}

	@Override
	public boolean hasValue() {
		// Reports a value even when no item is selected.
		return true;
	}

	@Override
	public RgbColor getBackgroundColor() {
		return element.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() {
		return element.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() {
		return element.getBorderStyle();
	}

	@Override
	public Font getFont() {
		return element.getFont();
	}

	@Override
	public float getFontSize() {
		return element.getFontSize();
	}

	@Override
	public int getRotate() {
		return element.getRotate();
	}

	@Override
	public DeviceColor getTextColor() {
		return element.getTextColor();
	}
}
