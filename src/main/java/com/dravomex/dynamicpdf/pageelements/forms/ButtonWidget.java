/*
 * Turns a Button page element into PDF push button field objects. The element supplies the
 * caption, behavior, action and every visual property, and the overridden getters pass them
 * through. drawDictionary writes the field entries and, while the field has no children, the
 * widget entries: rectangle and page, /H mode, action, /BS, appearance characteristics, /DA and,
 * unless the form needs appearances, an /AP dictionary of freshly drawn streams. When the field is
 * not kept as a form field, addField only paints the normal appearance onto the page.
 * getWidgetField inserts a parent field once.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.Destination;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ButtonAppearanceWriter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The push button field (/FT /Btn with the push button flag) of a Button page element; without
 * child fields it is also the element's widget annotation, with its caption, action and
 * normal (and, for a push behavior, down and rollover) appearances.
 */
public class ButtonWidget extends ButtonField {

	/**
	 * RC and AC keys hold the rollover and down captions, and GOTO_NAME is the subtype of the
	 * action written for a destination.
	 */
	private static final byte[] RC_KEY = { 'R', 'C' };
	private static final byte[] AC_KEY = { 'A', 'C' };
	private static final byte[] GOTO_NAME = { 'G', 'o', 'T', 'o' };
	// appearance modes of ButtonAppearanceWriter
	private static final int NORMAL = 11;
	private static final int DOWN = 22;
	private static final int ROLLOVER = 33;

	/**
	 * Created on the first getWidgetField call and returned unchanged on every later call.
	 */
	private FormField wrapperField = null;
	private Button button;
	/**
	 * Size of the appearance streams; both stay 0 with the two-argument constructor, which is how
	 * getWidgetField builds the parent.
	 */
	private float width = 0, height = 0;
	/**
	 * Widget rectangle edges and page index, written by writeWidgetEntries only while the field
	 * has no children.
	 */
	private float top, left, right, bottom;
	private int pageIndex;

	ButtonWidget(String name, Button button) {
		// Flags come from the element's settings at construction time; setFlags can replace them
		// later.
		super(name, button.computeFlags());
		this.button = button;
		this.setToolTipName(button.getToolTip());
		// Keeps the inherited mapping name when the element has none.
		if (button.getMappingName() != null)
			super.setMappingName(button.getMappingName());
	}

	ButtonWidget(String name, Button button, float w, float h, float b, float l, float r, float t, int pageIndex) {
		this(name, button);
		this.width = w;
		this.height = h;
		this.top = t;
		this.left = l;
		this.right = r;
		this.bottom = b;
		this.pageIndex = pageIndex;
	}

	/**
	 * Makes a field of this widget's name the parent of this widget, in its place in the list;
	 * the widget gives up its name.
	 */
	FormField getWidgetField(FormFieldList fieldList) {
		// Only the first call creates a parent and runs becomeChildOf; later calls return the same
		// field without touching the list.
		if (wrapperField == null) {
			// The parent shares this widget's name and element but has no size, rectangle or page.
			wrapperField = new ButtonWidget(getName(), button);
			becomeChildOf(wrapperField, fieldList);
		}
		return wrapperField;
	}

	void setFlags(int flags) {
		super.setFlag(flags);
	}

	void setToolTipName(String name) {
		// A null tool tip leaves any alternate name that is already set.
		if (name != null) {
			setAlternateName(name);
		}
	}

	public Button getButton() {
		return button;
	}

	@Override
	public String getCaptionText() {
		return button.getLabel();
	}

	@Override
	public Behavior getActiveBehavior() {
		return button.getBehavior();
	}

	private PushBehavior getPushBehavior() {
		// Null for any other behavior, such as INVERT, which then gets no rollover or down
		// captions and no down or rollover stream.
		return button.getBehavior() instanceof PushBehavior ? (PushBehavior) button.getBehavior() : null;
	}

	private ButtonAppearanceWriter drawAppearance(DocumentWriter writer, int mode) {
		// Each call draws a new stream into a new content buffer from the writer, so every /AP
		// entry gets its own stream.
		ButtonAppearanceWriter appearance = new ButtonAppearanceWriter(this, width, height, mode, writer,
				writer.createContentBuffer());
		appearance.drawContents();
		appearance.finish();
		return appearance;
	}

	/**
	 * Draws the button's normal appearance onto its page (the field is not kept as a form field).
	 */
	@Override
	public void addField(PageWriter writer) {
		// A hidden button leaves nothing on the page.
		if (!button.isVisible())
			return;
		// Only the normal mode is painted here, whatever the behavior.
		drawAppearanceOnPage(writer, drawAppearance(writer.getDocumentWriter(), NORMAL), button);
	}

	/**
	 * Writes the button's captions into its appearance characteristics: the normal one and, for
	 * a push behavior, the rollover and down ones.
	 */
	@Override
	protected void writeCaptionEntries(DocumentWriter writer) {
		// Each caption is written only when its text is non-null, so a null label leaves out /CA.
		if (button.getLabel() != null) {
			writer.writeName(text_CA);
			writer.writeText(button.getLabel());
		}
		PushBehavior push = getPushBehavior();
		if (push != null) {
			// Rollover and down captions are written only under a push behavior, each only when
			// set.
			if (push.getRolloverLabel() != null) {
				writer.writeName(RC_KEY);
				writer.writeText(push.getRolloverLabel());
			}
			if (push.getDownLabel() != null) {
				writer.writeName(AC_KEY);
				writer.writeText(push.getDownLabel());
			}
		}
	}

	private void writeAppearanceDictionary(DocumentWriter writer) {
		writer.writeName(text_AP);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'N');
		writer.writeReference(writer.getResources().add(drawAppearance(writer, NORMAL)));
		PushBehavior push = getPushBehavior();
		if (push != null) {
			// A push behavior always gets /D, but gets /R only with a rollover label; a button
			// with only a down label writes N and D.
			writer.writeName((byte) 'D');
			writer.writeReference(writer.getResources().add(drawAppearance(writer, DOWN)));
			if (push.getRolloverLabel() != null) {
				writer.writeName((byte) 'R');
				writer.writeReference(writer.getResources().add(drawAppearance(writer, ROLLOVER)));
			}
		}
		writer.writeDictionaryClose();
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {
		// Base field entries come first; the widget entries below join the same dictionary only
		// for a field without children, so a parent made by getWidgetField writes none of them.
		super.drawDictionary(writer);

		if (!hasChildFields()) {
			writeWidgetEntries(writer, button.getVisibility(), pageIndex, left, bottom, right, top);

			writer.writeName((byte) 'H');
			// The behavior's mode is written as a one-letter name; INVERT gives /H /I.
			writer.writeName((byte) button.getBehavior().getMode());

			if (button.getAction() instanceof Destination) {
				// a widget takes an action: the destination goes in a GoTo action's /D
				writer.writeName((byte) 'A');
				writer.writeDictionaryOpen();
				writer.writeName((byte) 'S');
				writer.writeName(GOTO_NAME);
				writer.writeName((byte) 'D');
				((Destination) button.getAction()).drawArray(writer);
				writer.writeDictionaryClose();
			} else if (button.getAction() != null) {
				// Any action other than a destination writes its own entries.
				button.getAction().draw(writer);
			}

			// No /BS entry is written when the element has no border style.
			if (button.getBorderStyle() != null)
				button.getBorderStyle().draw(writer);

			writeAppearanceCharacteristics(writer);

			// /DA uses the element's own font, without the substitute-font fallback that the
			// choice widget applies.
			writeDefaultAppearance(writer, button.getFont());

			// When needsAppearances is true, no streams are drawn and no /AP is written.
			if (!this.getForm().needsAppearances())
				writeAppearanceDictionary(writer);

			// Written last, tied to the element's visibility.
			writeStructureReference(writer, button.isVisible());
		}
	}

	@Override
	public RgbColor getBackgroundColor() {
		return button.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() {
		return button.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() {
		return button.getBorderStyle();
	}

	@Override
	public Font getFont() {
		return button.getFont();
	}

	@Override
	public float getFontSize() {
		return button.getFontSize();
	}

	@Override
	public int getRotate() {
		return button.getRotate();
	}

	@Override
	public DeviceColor getTextColor() {
		return button.getTextColor();
	}
}
