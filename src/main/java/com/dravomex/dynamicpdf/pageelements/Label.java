/*
 * Places text inside a rectangle on a page. The constructor lays the text out into a TextLineList
 * sized by the given width, height and font size, and most getters and setters pass straight
 * through to that list. When drawn, drawRotated uses writeContent's tagged path if the document
 * has a tag and plain drawing if not. In both paths the vertical alignment sets the text block's
 * top from the label's y, its height and the lines' text height.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**An area object for formatting text*/
public class Label extends RotatingPageElement implements IArea, ICoordinate
{
    /**
     * These defaults fill in whatever the shorter constructors leave out, such as Helvetica at 12
     * points, left-aligned and black.
     */
    private static final float defaultFontSize = 12;
    private static Font defaultFont = Font.getHelvetica();
    private static final TextAlign defaultAlign = TextAlign.LEFT;
    private static Color defaultTextColor = Grayscale.getBlack();
    /**
     * Starts as null and is passed to the draw calls as it stands.
     */
    private Color textOutlineColor;
    private VAlign vAlign = VAlign.TOP;
    private float textOutlineWidth = 1F;
    private boolean underline = false;
    private boolean rightToLeft = false;
    private boolean strikethrough = false;

    /**
     * Handed to the base class's setMarker in the constructor.
     */
    private long marker = 1979032355532309791L;
    private TextLineList textLines;
    private TextAlign align;
    private Color textColor;

    public Label(String text, float x, float y, float w, float h)
    {
        this(text, x, y, w, h, defaultFont, defaultFontSize, defaultAlign, defaultTextColor);
    }

    public Label(String text, float x, float y, float w, float h, Font font)
    {
        this(text, x, y, w, h, font, defaultFontSize, defaultAlign, defaultTextColor);
    }

    public Label(String text, float x, float y, float w, float h, Font font,
                 float fontSize)
    {
        this(text, x, y, w, h, font, fontSize, defaultAlign, defaultTextColor);
    }

    public Label(String text, float x, float y, float w, float h, Font font,
                 float fontSize, Color textColor)
    {
        this(text, x, y, w, h, font, fontSize, defaultAlign, textColor);
    }

    public Label(String text, float x, float y, float w, float h, Font font, 
        float fontSize, TextAlign align)
    {
        this(text, x, y, w, h, font, fontSize, align, defaultTextColor);
    }

    public Label(String text, float x, float y, float w, float h, Font font, 
        float fontSize, TextAlign align, Color textColor)
    {
        // The base class gets only x, y and height, so the width exists only inside textLines;
        // getWidth and setWidth go through the list for that reason.
        super(x, y, h);
        // A null text throws NullPointerException here, through toCharArray.
        textLines = font.getTextLines(text.toCharArray(), w, h, fontSize);
        this.align = align;
        this.textColor = textColor;
        // Calls the base method directly because the override in this class does nothing, so later
        // setMarker calls on a Label have no effect.
        super.setMarker(marker);
    }

    /**@exclude*/
    @Override
    protected void setMarker(long value)
    {

    }

    /**
     * Sets up tagging and then draws the lines. For structured lines there are three cases: with
     * no tag, a new paragraph element with layout attributes is built; with a structure-element
     * tag, that tag is applied and its attribute lists are used; with any other tag, the tag is
     * applied and the lines are marked unstructured. For unstructured lines, a paragraph tag is
     * applied when none is set.
     */
    private void writeContent(PageWriter writer)
    {
        // non-zero selects the alternate tagging and drawing path
        int tagState = TaggablePageElement.getTagState();
        StructureElement structureElement = null;
        AttributeTypeList attrList = null;
        AttributeClassList attrClassList = null;
        if (textLines.isStructured())
        {
            if (getTag() == null)
            {
                structureElement = new StructureElement(
                    TagType.getParagraph(), true);
                //Add layout attributes to structure element
                AttributeObject layoutAtt = new AttributeObject(
                    AttributeOwner.LAYOUT);
                layoutAtt.addAttributes(writer, this);
                structureElement.getAttributeLists().add(layoutAtt);
                // The paragraph's attribute list is used only when underline is on; otherwise
                // drawTagged receives null.
                if (getUnderline())
                {
                    attrList = structureElement.getAttributeTypeList();
                }
                structureElement.setOrder(this.getTagOrder());
            }
            else if (getTag().isStructureElement())
            {
                structureElement = (StructureElement)getTag();
                structureElement.applyStructure(writer, this, writer.getDocument()
                    .getStructureTree());
                // A structure-element tag supplies both attribute lists, whether or not underline
                // is set.
                attrList = structureElement.getAttributeTypeList();
                attrClassList = structureElement.getAttributeClassList();
            }
            else
            {
                getTag().applyTag(writer, this);
                // Marking the lines unstructured makes the closing check after drawing close the
                // tag, unless underline is on.
                textLines.setStructured(false);
                if (tagState != 0)
                {
                    if (getTag() == null)
                    {
                        StructureElement paragraph = new StructureElement(
                            TagType.getParagraph(), true);
                        paragraph.setOrder(this.getTagOrder());
                        paragraph.applyTag(writer, this);
                        getTag().applyTag(writer, this);
                    }
                    else
                    {
                        getTag().applyTag(writer, this);
                    }
                }
            }
        }
        else
        {
            if (getTag() == null)
            {
                StructureElement paragraph = new StructureElement(
                    TagType.getParagraph(), true);
                paragraph.setOrder(this.getTagOrder());
                // A new paragraph is applied only when the label has no tag of its own; an
                // existing tag is applied as it stands.
                paragraph.applyTag(writer, this);
                if (tagState != 0)
                {
                    getTag().applyTag(writer, this);
                }
            }
            else
            {
                getTag().applyTag(writer, this);
            }
        }
        // Case 1 draws from y, case 2 centres the block and case 3 aligns it to the bottom. With y
        // = 100, height = 50 and text height 20, case 2 draws at 100 + 25 − 10 = 115 and case 3 at
        // 100 + 50 − 20 = 130. Any other code draws nothing.
        switch (vAlign.getValue())
        {
            case 1:
                {
                    textLines.drawTagged(writer, super.getX(), super.getY(), align,
                                 textColor, textOutlineColor, textOutlineWidth,
                                 underline, rightToLeft, strikethrough,
                                 structureElement, attrList, attrClassList);
                    // Only a zero tag state leaves the switch here; otherwise control falls into
                    // the next case.
                    if (tagState == 0)
                    {
                        break;
                    }
                }
            case 2:
                {
                    float textDraw_y = super.getY() + super.getHeight() / 2F -
                                       textLines.getTextHeight() / 2F;
                    textLines.drawTagged(writer, super.getX(), textDraw_y,
                                 align, textColor, textOutlineColor, textOutlineWidth,
                                 underline, rightToLeft, strikethrough,
                                 structureElement, attrList, attrClassList);
                    if (tagState == 0)
                    {
                        break;
                    }
                }
            case 3:
                {
                    float textDraw_y = super.getY() + super.getHeight() -
                                       textLines.getTextHeight();
                    textLines.drawTagged(writer, super.getX(), textDraw_y, align,
                                 textColor, textOutlineColor, textOutlineWidth,
                                 underline, rightToLeft, strikethrough,
                                 structureElement, attrList, attrClassList);
                    break;
                }

        }
        // The tag is closed only when the lines are not structured and underline is off.
        if (!(textLines.isStructured() || underline))
        {
            Tag.closeTag(writer);
        }
    }

    /**Draws the label to the page*/
    protected void drawRotated(PageWriter writer)
    {
        // non-zero selects the alternate drawing path
        int drawState = TaggablePageElement.getDrawState();
        // A tag on the document sends drawing down the tagged path; otherwise the lines are drawn
        // with no structure data.
        if (writer.getDocument().getTag() != null)
        {
            writer.setTextMode();
            // The structured flag is reset before each tagged draw, because writeContent may have
            // set it to false on an earlier draw.
            textLines.resetStructured();
            writeContent(writer);
        }
        else
        {
            switch (vAlign.getValue())
            {
                case 1:
                    {
                        textLines.draw(writer, super.getX(), super.getY(), align,
                                  textColor, textOutlineColor, textOutlineWidth,
                                  underline, rightToLeft, strikethrough);
                        // This path leaves the switch on a non-zero state, the reverse of the
                        // check in writeContent.
                        if (drawState != 0)
                        {
                            break;
                        }
                    }
                case 2:
                    {
                        float textDraw_y = super.getY() + super.getHeight() / 2F -
                                           textLines.getTextHeight() / 2F;
                        textLines.draw(writer, super.getX(), textDraw_y, align,
                                  textColor, textOutlineColor, textOutlineWidth,
                                  underline, rightToLeft, strikethrough);
                        if (drawState != 0)
                        {
                            break;
                        }
                    }
                case 3:
                    {
                        // Bottom alignment puts the last line at y + height, so text taller than
                        // the label starts above y.
                        float textDraw_y = super.getY() + super.getHeight() -
                                           textLines.getTextHeight();
                        textLines.draw(writer, super.getX(), textDraw_y, align,
                                  textColor, textOutlineColor, textOutlineWidth,
                                  underline, rightToLeft, strikethrough);
                        break;
                    }
            }
        }
    }

    /**Returns a text lines object representing the text in the label*/
    public TextLineList getTextLines()
    {
        return textLines;
    }

    /**Returns the lines of text of the label*/
    public TextLineList getLines()
    {
        return textLines;
    }

    /**Returns the text alignment*/
    public TextAlign getAlign()
    {
        return align;
    }

    /**Returns the font currently in use for the label's text*/
    public Font getFont()
    {
        return textLines.getFont();
    }

    /**Returns the label's font size*/
    public float getFontSize()
    {
        return textLines.getFontSize();
    }

    /**Returns the label height*/
    public float getHeight()
    {
        return super.getHeight();
    }

    /**Returns a boolean value which specifies whether text should be displayed from right to left
     instead of the default setting, left to right.*/
    public boolean getRightToLeft()
    {
        return rightToLeft;
    }

    /**Returns a boolean value indicating true if text is strikethrough, false if otherwise*/
    public boolean getStrikethrough()
    {
        return strikethrough;
    }

    /**Gets the text contained in the label in the form of a string object*/
    public String getText()
    {
        return textLines.getText();
    }

    /**Gets the text color*/
    public Color getTextColor()
    {
        return textColor;
    }

    /**Gets the label text outline color*/
    public Color getTextOutlineColor()
    {
        return textOutlineColor;
    }

    /**Gets the label text outline width*/
    public float getTextOutlineWidth()
    {
        return textOutlineWidth;
    }

    /**Returns a boolean value indicating true if text is underlined, false if otherwise*/
    public boolean getUnderline()
    {
        return underline;
    }

    /**Returns the text vertical alignment*/
    public VAlign getVAlign()
    {
        return vAlign;
    }

    /**Returns the label width*/
    public float getWidth()
    {
        // Width is read from the line list, since the base class never received it.
        return textLines.getWidth();
    }

    public void setAlign(TextAlign value)
    {
        align = value;
    }

    public void setFont(Font value)
    {
        textLines.setFont(value);
    }

    public void setFontSize(float value)
    {
        textLines.setFontSize(value);
    }

    public void setHeight(float value)
    {
        // Both the base height and the line list's height are updated so that alignment and layout
        // use the same value.
        super.setHeight(value);
        textLines.setHeight(value);
    }

    public void setRightToLeft(boolean value)
    {
        rightToLeft = value;
    }

    public void setStrikethrough(boolean value)
    {
        strikethrough = value;
    }

    public void setText(String value)
    {
        textLines.setText(value);
    }

    public void setTextColor(Color value)
    {
        textColor = value;
    }

    public void setTextOutlineColor(Color value)
    {
        textOutlineColor = value;
    }

    public void setTextOutlineWidth(float value)
    {
        textOutlineWidth = value;
    }

    public void setUnderline(boolean value)
    {
        underline = value;
    }

    public void setVAlign(VAlign value)
    {
        vAlign = value;
    }

    public void setWidth(float value)
    {
        // Only the line list holds the width, so the base class is not touched.
        textLines.setWidth(value);
    }

    /**@exclude*/
    @Override
    public byte getElementType()
    {
        // A fixed code that identifies Label among the page element types.
        return 66; //B
    }
}
