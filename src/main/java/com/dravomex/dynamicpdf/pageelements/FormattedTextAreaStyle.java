/*
 * Groups the character flags, font, paragraph and line-spacing settings used for formatted text,
 * and picks the concrete font variant from the bold and italic flags. The copy constructor builds
 * new FontStyle, ParagraphStyle and LineSpacing objects, so setting a field on the copy's font,
 * paragraph or line object leaves the source's unchanged.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;

public class FormattedTextAreaStyle {
	int index;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public float textRise;
	public FontStyle font;
	public ParagraphStyle paragraph;
	public LineSpacing line;
	public FormattedTextAreaStyle(FontFamily font, float size, boolean preserveWhiteSpace){
		bold = false;
		italic = false;
		underline = false;
		textRise = 0;
		// Text color starts as black.
		this.font = new FontStyle(font, size, Grayscale.getBlack());
		// Paragraphs start with zero spacing and indents, left alignment, orphan lines not
		// allowed, and the caller's white-space flag.
		paragraph = new ParagraphStyle(0, 0, 0, 0, 0, TextAlign.LEFT, false, preserveWhiteSpace);
		// The default leading is the regular face's descender at this size added to the size
		// itself, with AUTO leading; the style passes itself to the LineSpacing.
		line = new LineSpacing(this, font.getRegular().getDescender(size) + size, LineLeadingType.AUTO);
	}
	public FormattedTextAreaStyle(FormattedTextAreaStyle style){
		bold = style.bold;
		italic = style.italic;
		underline = style.underline;
		textRise = style.textRise;
		font = new FontStyle(style.font.face, style.font.size, style.font.color);
		paragraph = new ParagraphStyle(style.paragraph.spacingBefore, style.paragraph.spacingAfter, style.paragraph.indent, style.paragraph.leftIndent, style.paragraph.rightIndent, style.paragraph.align, style.paragraph.allowOrphanLines, style.paragraph.preserveWhiteSpace);
		// The new LineSpacing is tied to this copy rather than to the source style, while keeping
		// the source's leading and leading type.
		line = new LineSpacing(this, style.line.leading, style.line.leadingType);
	}
	protected void mark(long id) {}
	public boolean equals(Object obj){
		return 	obj instanceof FormattedTextAreaStyle &&
				bold == ((FormattedTextAreaStyle)obj).bold &&
				italic == ((FormattedTextAreaStyle)obj).italic &&
				underline == ((FormattedTextAreaStyle)obj).underline &&
				textRise == ((FormattedTextAreaStyle)obj).textRise &&
				font.equals(((FormattedTextAreaStyle)obj).font) &&
				line.equals(((FormattedTextAreaStyle)obj).line) &&
				paragraph.equals(((FormattedTextAreaStyle)obj).paragraph);
	}
	/**
	 * Bold and italic together give bold-italic, bold alone gives bold, italic alone gives italic,
	 * and neither gives regular.
	 */
	public Font getFont(){
		return bold ?
							italic ?
								font.face.getBoldItalic()
							:
								font.face.getBold()
						:
							italic ?
								font.face.getItalic()
							:
								font.face.getRegular();
	}
	public int getHashCode(){
		return	new Boolean(bold).hashCode() ^
				new Boolean(italic).hashCode() ^
				new Boolean(underline).hashCode() ^
				new Float(textRise).hashCode() ^
				font.getHashCode() ^
				line.getHashCode() ^
				paragraph.hashCode();
	}
}
