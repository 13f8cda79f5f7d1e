/*
 * Holds text that the font wraps into a TextLineList sized to the given width and height, and
 * writes those lines at the element's position when the rotating base class asks it to draw. Text,
 * font, size and width live only in the line list, so their getters and setters go straight to it.
 * Alignment, colors, outline and the underline, right-to-left and strikethrough switches are kept
 * here instead and passed to the line list on every draw. In a tagged document the lines are
 * wrapped in a paragraph tag, which is created on the first draw if none was set.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * An area of text placed at an x and y coordinate of the page body; the text is wrapped
 * into lines inside the width, and the lines that fit in the height are drawn.
 */
public class TextArea extends RotatingPageElement implements IArea, ICoordinate {

   /**
    * Shared defaults for the shorter constructors: 12 point Helvetica, left aligned, in black.
    */
   private static final float defaultFontSize = 12;
   private static Font defaultFont = Font.getHelvetica();
   private static final TextAlign defaultAlign = TextAlign.LEFT;
   private static Color defaultTextColor = Grayscale.getBlack();

   private TextLineList textLines;
   private TextAlign align;
   private Color textColor;
   /**
    * Null until it is set, and passed to the line list as it is on every draw.
    */
   private Color textOutlineColor;
   private float textOutlineWidth = 1F;
   private boolean underline = false;
   private boolean rightToLeft = false;
   private boolean strikethrough = false;

   public TextArea(String text, float x, float y, float w, float h) {
      this(text, x, y, w, h, defaultFont, defaultFontSize, defaultAlign, defaultTextColor);
   }

   public TextArea(String text, float x, float y, float w, float h, Font font) {
      this(text, x, y, w, h, font, defaultFontSize, defaultAlign, defaultTextColor);
   }

   public TextArea(String text, float x, float y, float w, float h, Font font, float fontSize) {
      this(text, x, y, w, h, font, fontSize, defaultAlign, defaultTextColor);
   }

   public TextArea(String text, float x, float y, float w, float h, Font font, float fontSize,
         TextAlign align) {
      this(text, x, y, w, h, font, fontSize, align, defaultTextColor);
   }

   public TextArea(String text, float x, float y, float w, float h, Font font, float fontSize,
         TextAlign align, Color textColor) {
      // The base class gets only the position and the height; the width is held solely by the line
      // list.
      super(x, y, h);
      // The font does the wrapping at construction, so a null text or a null font fails at once
      // with a NullPointerException.
      textLines = font.getTextLines(text.toCharArray(), w, h, fontSize);
      this.align = align;
      this.textColor = textColor;
   }

   @Override
   public byte getElementType() {
      // Overrides the element type chain of TaggablePageElement with a fixed code.
      return 65;
   }

   /**
    * Draws the lines of text that fit in the area.
    *
    * @param writer the page writer.
    */
   @Override
   protected void drawRotated(PageWriter writer) {
      // Read once, so the closing Tag.endTag is written exactly when the tag was begun.
      boolean tagged = writer.getDocument().getTag() != null;
      if (tagged) {
         writer.setTextMode();
         if (getTag() == null) {
            // A paragraph tag is made only when none was set. It takes the tag order that is
            // current at this first draw, and later draws reuse it.
            StructureElement paragraph = new StructureElement(TagType.getParagraph(), true);
            paragraph.setOrder(this.getTagOrder());
            setTag(paragraph);
         }
         getTag().beginTag(writer, this);
      }
      // The lines are drawn from the element's own x and y, and the line list itself settles which
      // lines fit in the height.
      textLines.draw(writer, getX(), getY(), align, textColor, textOutlineColor, textOutlineWidth,
            underline, rightToLeft, strikethrough);
      if (tagged) {
         Tag.endTag(writer);
      }
   }

   /** Returns the lines of text of the area. */
   public TextLineList getLines() {
      return textLines;
   }

   /** Returns the distance between the baselines of two lines. */
   public float getLeading() {
      return textLines.getLeading();
   }

   public String getText() {
      return textLines.getText();
   }

   public Font getFont() {
      return textLines.getFont();
   }

   public float getFontSize() {
      return textLines.getFontSize();
   }

   /**
    * The width is the line list's, not a field of this class, so it follows setWidth.
    */
   public float getWidth() {
      return textLines.getWidth();
   }

   public TextAlign getAlign() {
      return align;
   }

   public Color getTextColor() {
      return textColor;
   }

   public Color getTextOutlineColor() {
      return textOutlineColor;
   }

   public float getTextOutlineWidth() {
      return textOutlineWidth;
   }

   public boolean getUnderline() {
      return underline;
   }

   public boolean getRightToLeft() {
      return rightToLeft;
   }

   public boolean getStrikethrough() {
      return strikethrough;
   }

   public void setText(String value) {
      textLines.setText(value);
   }

   public void setFont(Font value) {
      textLines.setFont(value);
   }

   public void setFontSize(float value) {
      textLines.setFontSize(value);
   }

   public void setWidth(float value) {
      textLines.setWidth(value);
   }

   /**
    * Updates both the element's height and the line list's height, so the drawn area and the lines
    * fitted into it agree.
    */
   public void setHeight(float value) {
      super.setHeight(value);
      textLines.setHeight(value);
   }

   public void setAlign(TextAlign value) {
      align = value;
   }

   public void setTextColor(Color value) {
      textColor = value;
   }

   public void setTextOutlineColor(Color value) {
      textOutlineColor = value;
   }

   public void setTextOutlineWidth(float value) {
      textOutlineWidth = value;
   }

   public void setUnderline(boolean value) {
      underline = value;
   }

   public void setRightToLeft(boolean value) {
      rightToLeft = value;
   }

   public void setStrikethrough(boolean value) {
      strikethrough = value;
   }
}
