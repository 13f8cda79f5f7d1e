/*
 * Renders a combo box's closed appearance: drawItems writes the first selected item's name as one
 * line of text, centred vertically, and picks a font size automatically when none is set. Creating
 * child fields, converting to a parent and merging another element's settings are passed straight
 * to the inherited ChoiceFieldWidget helpers.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.FieldAppearance;

/**
 * The choice field and widget of a ComboBox element; its appearance shows the selected item.
 */
public class ComboBoxWidget extends ChoiceFieldWidget {

	ComboBoxWidget(String name, ComboBox comboBox) {
		super(name, comboBox);
	}

	ComboBoxWidget(String name, ComboBox comboBox, float w, float h, float b, float l, float r, float t,
			int pageIndex) {
		super(name, comboBox, w, h, b, l, r, t, pageIndex);
	}

	ChoiceFieldWidget createField(String name, ChoiceField element) {
		return new ComboBoxWidget(name, (ComboBox) element);
	}

	FormField createParent(FormFieldList fieldList) {
		return getParentField(fieldList);
	}

	void applyProperties(ComboBox comboBox) {
		mergeElement(comboBox);
	}

	void drawItems(FieldAppearance appearance, Font font, float fontSize, float padding) {
		ChoiceItem[] selected = getElement().getItems().getSelectedItems();
		// With nothing selected, no text operators are written.
		if (selected.length == 0)
			return;
		char[] text = selected[0].getItemName().toCharArray();
		// A size of zero or less means automatic. The glyph box height, in font units per 1000, is
		// fitted into the height minus four paddings and then clamped to 4..12. For example,
		// height 20, padding 1 and a box from 900 to -200 give 16*1000/1100 ≈ 14.5, which is
		// clamped to 12.
		if (fontSize <= 0) {
			// fills the height, as a single line text field does
			fontSize = (height - padding * 4) * 1000f / (font.getBoundingBoxTop() - font.getBoundingBoxBottom());
			if (fontSize > 12)
				fontSize = 12;
			if (fontSize < 4)
				fontSize = 4;
		}
		// Places the baseline so the middle of the glyph box sits at half the height; with the
		// example above this is 10 - 350*12/1000 = 5.8.
		float y = height / 2 - (font.getBoundingBoxTop() + font.getBoundingBoxBottom()) / 2f * fontSize / 1000f;
		appearance.write_BT();
		appearance.write_Tf(font, fontSize);
		getElement().getTextColor().drawFill(appearance);
		appearance.write_Td_(padding * 2, y);
		appearance.write_Tj_(text, false);
		appearance.write_ET();
	}
}
