package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.CheckBoxAppearanceWriter;
import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class CheckBoxFieldWidget extends CheckBoxField {

	private FormField wrapperField = null;

	private CheckBox checkBox;
	private float width = 0, height = 0;

	private static final String[] stateNames;

	private static byte[] offStateName = { 'O', 'f', 'f' };

	private float top, left, right, bottom;
	private int pageIndex;

	// decodes the packed state names
	static {
		int secondPos = -1;
		String[] names = new String[5];
		int index = 0;
		int firstLength = "".length();
		char partLength = '\u0003';
		int pos = -1;
		int nextIndex = index;
		while (firstLength > 0) {
			int start = pos + 1;
			String name = toUniString(246, toXoredChars("".substring(start, start + partLength)));
			nextIndex = index + 1;
			names[index] = name;
			pos = partLength + start;
			if (pos >= firstLength) {
				break;
			}
			partLength = "".charAt(pos);
			index = nextIndex;
		}
		int secondLength = "".length();
		char secondPartLength = '\u0003';
		while (secondLength > 0) {
			secondPos++;
			String name = toUniString(77, toXoredChars("".substring(secondPos, secondPos + secondPartLength)));
			int followingIndex = nextIndex + 1;
			names[nextIndex] = name;
			secondPos += secondPartLength;
			if (secondPos >= secondLength) {
				break;
			}
			secondPartLength = "".charAt(secondPos);
			nextIndex = followingIndex;
		}
		stateNames = names;
	}

	CheckBoxFieldWidget(String name, CheckBox checkBox) {
		super(name, checkBox.computeFlags());

		if (checkBox.getToolTip() != null)
			super.setAlternateName(checkBox.getToolTip());
		if (checkBox.getMappingName() != null)
			super.setMappingName(checkBox.getMappingName());

		this.checkBox = checkBox;

	}

	CheckBoxFieldWidget(String name, CheckBox checkBox, float w, float h, float b, float l, float r, float t,
			int pageIndex) {
		super(name, checkBox.computeFlags());

		if (checkBox.getToolTip() != null)
			super.setAlternateName(checkBox.getToolTip());
		if (checkBox.getMappingName() != null)
			super.setMappingName(checkBox.getMappingName());

		this.checkBox = checkBox;
		this.width = w;
		this.height = h;
		this.top = t;
		this.left = l;
		this.right = r;
		this.bottom = b;
		this.pageIndex = pageIndex;

	}

	private void writeAppearance(CheckBoxAppearanceWriter xobjAppearance, DocumentWriter writer) {
		xobjAppearance.drawContents();
		xobjAppearance.finish();
		writer.writeReference(writer.getResources().add(xobjAppearance));

	}

	private static String toUniString(int key, char[] data) {
		int len = data.length;
		for (int i = 0; len > i; ++i) {
			char ch = data[i];
			int code;

			switch (i % 7) {

			case 0:
				code = 68;
				break;

			case 1:
				code = 71;
				break;

			case 2:
				code = 69;
				break;

			case 3:
				code = 69;
				break;

			case 4:
				code = 27;
				break;
			case 5:
				code = 137;
				break;

			default: {
				code = 138;
				break;
			}
			}

			data[i] = (char) (code ^ key ^ ch);
		}
		return new String(data).intern();

	}

	private void writeMkDictionary(DocumentWriter writer) {

		writer.writeName(text_MK);

		writer.writeDictionaryOpen();

		int n = checkBox.getRotate();
		n = n % 360;

		if (n > 0) {
			writer.writeName((byte) 82); // R
			writer.writeNumber(n);
		}

		if (checkBox.getBorderColor() != null) {
			writer.writeName(text_BC);
			checkBox.getBorderColor().drawArray(writer);

		}

		if (checkBox.getBackgroundColor() != null) {
			writer.writeName(text_BG);
			checkBox.getBackgroundColor().drawArray(writer);

		}

		writer.writeName(text_CA);
		writer.writeText(new byte[] { (byte) checkBox.getSymbol().getValue() });

		writer.writeDictionaryClose();

	}

	private void writeFontResources(DocumentWriter writer) {
		StringBuffer buff = new StringBuffer("");

		this.getForm().getFonts().add(checkBox.getFont());

		this.getForm().writeDefaultResources(writer);

		this.getForm().writeDefaultAppearance(writer, checkBox.getFont(), checkBox.getFontSize(),
				checkBox.getTextColor());

	}

	private void writeAppearanceDictionary(DocumentWriter writer) {

		String nonUnicodeExportValue = getOnStateName();

		// the escapes come from the packed state names; without them writeName escapes the name
		if (stateNames[0] != null) {

		nonUnicodeExportValue = nonUnicodeExportValue.replaceAll("", stateNames[4]).replaceAll(" ", stateNames[1])
				.replaceAll("", stateNames[2]);

		while (nonUnicodeExportValue.indexOf("") >= 0) {

			String first = nonUnicodeExportValue.substring(0, nonUnicodeExportValue.indexOf("") - 1);
			String last = nonUnicodeExportValue.substring(nonUnicodeExportValue.indexOf("") + 1);

			nonUnicodeExportValue = first + stateNames[0] + last;

		}

		while (nonUnicodeExportValue.indexOf("") >= 0) {

			String first = nonUnicodeExportValue.substring(0, nonUnicodeExportValue.indexOf("") - 1);
			String last = nonUnicodeExportValue.substring(nonUnicodeExportValue.indexOf("") + 1);

			nonUnicodeExportValue = first + stateNames[3] + last;

		}
		}

		writer.writeName(text_AP);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 78); // N

		writer.writeDictionaryOpen();
		writer.writeName(nonUnicodeExportValue);
		writeAppearance(new CheckBoxAppearanceWriter(this, width, height, 1, writer, writer.newContentBuffer()),
				writer);
		writer.writeName(offStateName);
		writeAppearance(new CheckBoxAppearanceWriter(this, width, height, 2, writer, writer.newContentBuffer()),
				writer);
		writer.writeDictionaryClose();

		writer.writeName((byte) 68); // D

		writer.writeDictionaryOpen();

		writer.writeName(nonUnicodeExportValue);
		writeAppearance(new CheckBoxAppearanceWriter(this, width, height, 3, writer, writer.newContentBuffer()),
				writer);
		writer.writeName(offStateName);
		writeAppearance(new CheckBoxAppearanceWriter(this, width, height, 4, writer, writer.newContentBuffer()),
				writer);
		writer.writeDictionaryClose();

		writer.writeDictionaryClose();

		if (isDefaultState()) {
			writer.writeName(text_AS);
			writer.writeName(getOnStateName());
		}

		else {
			writer.writeName(text_AS);
			writer.writeName(offStateName);
		}

	}

	/**
	 * Gets the name of the on state: the export value of the check box, or the name the PDF
	 * specification recommends (Yes) when there is none.
	 */
	private String getOnStateName() {
		String exportValue = checkBox.getExportValue();
		return exportValue != null ? exportValue : ON_STATE;
	}

	private static final String ON_STATE = "Yes";

	private static char[] toXoredChars(String src) {
		char[] data = src.toCharArray();
		if (data.length < 2)
			data[0] = (char) (data[0] ^ (char) 138);
		return data;

	}

	FormField getWidgetField(FormFieldList fieldList) {

		if (wrapperField == null) {
			wrapperField = new CheckBoxFieldWidget(getName(), checkBox);

			fieldList.add(wrapperField);
			markAsChild();
			wrapperField.getChildFields().add(this);

		}
		return wrapperField;
	}

	@Override
	public void addField(PageWriter writer) {

		if (!checkBox.isVisible())
			return;

		ContentBuffer contentBuffer = writer.getDocumentWriter().createContentBuffer();

		CheckBoxAppearanceWriter xobjectAppearance;

		if (checkBox.isDefaultChecked()) {
			xobjectAppearance = new CheckBoxAppearanceWriter(this, width, height, 1, writer.getDocumentWriter(),
					contentBuffer);
		} else {
			xobjectAppearance = new CheckBoxAppearanceWriter(this, width, height, 2, writer.getDocumentWriter(),
					contentBuffer);
		}

		xobjectAppearance.drawContents();
		xobjectAppearance.finish();

		writer.write_q_();

		writer.write_cm(1, 0, 0, 1, writer.getDimensions().getPdfX(this.checkBox.getX()),
				writer.getDimensions().getPdfY(this.checkBox.getY() + this.checkBox.getHeight()));

		int rotation = this.checkBox.getRotate();

		rotation %= 360;

		if (rotation > 0 && (rotation == 90 || rotation == 270)) {

			writer.write_cm(1, 0, 0, 1, 0, -(this.checkBox.getWidth() - this.checkBox.getHeight()));
		}

		writer.write_Do(xobjectAppearance);

		writer.write_Q();

	}

	void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	void setFlags(int flags) {
		super.setFlag(flags);

	}

	void setToolTipName(String name) {
		if (name != null) {
			setAlternateName(name);
		}
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {
		super.drawDictionary(writer);

		if (!this.inheritsValue()) {
			if (isDefaultState()) {
				writer.writeName((byte) 86); // V
				writer.writeName(getOnStateName());
				writer.writeName(text_DV);
				writer.writeName(getOnStateName());
			}

		}

		if (!hasChildFields()) {
			writer.writeName(text_Type);
			writer.writeName(text_Annot);
			writer.writeName(text_SubType);
			writer.writeName(text_Widget);

			if (checkBox.getVisibility() != FormFieldFlags.NONE) {
				writer.writeName((byte) 70); // F
				writer.writeNumber(checkBox.getVisibility().getValue());
			}

			// page
			writer.writeName((byte) 80); // P
			writer.writeReferenceShallow(writer.getPageObject(pageIndex));

			// rect
			writer.writeName(text_Rect);

			writer.writeArrayOpen();
			writer.writeNumber(left);
			writer.writeNumber(bottom);
			writer.writeNumber(right);
			writer.writeNumber(top);

			writer.writeArrayClose();

			if (checkBox.getBorderStyle() != null)
				checkBox.getBorderStyle().draw(writer);

			writeMkDictionary(writer);

			writeFontResources(writer);

			if (!this.getForm().needsAppearances())
				writeAppearanceDictionary(writer);

			if (writer.getDocument().getTag() != null) {
				if (getTagIndex() != -1 && checkBox.isVisible()) {
					getTagElement().writeStructureReference(writer, getTagIndex());

				}
			}
		}
	}

	@Override
	public RgbColor getBackgroundColor() {
		return checkBox.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() {
		return checkBox.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() {
		return checkBox.getBorderStyle();
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	@Override
	public Font getFont() {
		return checkBox.getFont();
	}

	@Override
	public float getFontSize() {
		return checkBox.getFontSize();
	}

	@Override
	public int getRotate() {
		return checkBox.getRotate();
	}

	@Override
	public DeviceColor getTextColor() {
		return checkBox.getTextColor();
	}

	@Override
	public Symbol getSymbol() {
		return checkBox.getSymbol();
	}

	boolean isDefaultState() {

		if (this.getParent() instanceof CheckBoxFieldWidget && inheritsName()) {
			return ((CheckBoxFieldWidget) this.getParent()).getOnStateName()
					.equals(getOnStateName()) && checkBox.isDefaultChecked();

		} else {
			return this.checkBox.isDefaultChecked();
		}

	}

}
