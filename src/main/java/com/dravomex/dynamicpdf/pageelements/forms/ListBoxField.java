/*
 * Renders a list box's appearance. drawItems walks the items from the top, one line each, fills a
 * highlight band behind each selected item and then writes its name. It stops once the running
 * line position has reached the bottom padding. The other members pass straight to the inherited
 * ChoiceFieldWidget helpers.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.FieldAppearance;

/**
 * The choice field and widget of a ListBox element; its appearance lists the items from the
 * top, the selected ones highlighted.
 */
public class ListBoxField extends ChoiceFieldWidget {

	ListBoxField(String name, ListBox listBox) {
		super(name, listBox);
	}

	ListBoxField(String name, ListBox listBox, float w, float h, float b, float l, float r, float t, int pageIndex) {
		super(name, listBox, w, h, b, l, r, t, pageIndex);
	}

	ChoiceFieldWidget createField(String name, ChoiceField element) {
		return new ListBoxField(name, (ListBox) element);
	}

	FormField convertToParent(FormFieldList fieldList) {
		return getParentField(fieldList);
	}

	void applyFrom(ListBox listBox) {
		mergeElement(listBox);
	}

	void drawItems(FieldAppearance appearance, Font font, float fontSize, float padding) {
		ChoiceItemList items = getElement().getItems();
		// Unlike the combo box, there is no fitting: an unset size simply means 12.
		if (fontSize <= 0)
			fontSize = 12;
		// Line height is the glyph box in font units per 1000, scaled by the size. For example, a
		// box from 900 to -200 at size 12 gives 1100*12/1000 = 13.2.
		float lineHeight = (font.getBoundingBoxTop() - font.getBoundingBoxBottom()) * fontSize / 1000f;
		float y = height - padding;
		for (int i = 0; i < items.size() && y > padding; i++) {
			ChoiceItem item = items.getChoiceItem(i);
			y -= lineHeight;
			if (item.getSelected()) {
				// the highlight viewers use for selected items
				appearance.setFillColor(0.6f, 0.75686f, 0.8549f);
				// the operators' rectangles are placed from the top
				appearance.write_re(padding, height - y - lineHeight, width - padding * 2, lineHeight);
				appearance.write_f();
			}
			appearance.write_BT();
			appearance.write_Tf(font, fontSize);
			getElement().getTextColor().drawFill(appearance);
			// Lifts the baseline above the line's bottom by the descender depth so descenders stay
			// inside the line; with the example this is y + 2.4.
			appearance.write_Td_(padding * 2, y - font.getBoundingBoxBottom() * fontSize / 1000f);
			appearance.write_Tj_(item.getItemName().toCharArray(), false);
			appearance.write_ET();
		}
	}
}
