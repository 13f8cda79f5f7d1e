package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.XYDestination;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 The Bookmark object allows you to control an entry in the table of contents, otherwise known as the Bookmark Panel of the Acrobat Viewer.
 */
public class Bookmark extends PageElement implements ICoordinate
{
    private RgbColor color = null;
    private float originX = 0;
    private float originY = 0;
    private Outline parentOutline = null;
    private TextStyle style = TextStyle.REGULAR;
    private String text = "";

    /**
     The constructor of <code>Bookmark</code> class.
     @param text The text to display in the table of contents.
     @param xPosition The x-coordinate of the destination location.
     @param yPosition The y-coordinate of the destination location.
     */
    public Bookmark(String text, float xPosition, float yPosition)
    {
        this(text, xPosition, yPosition, null);
    }

    /**
     The constructor of <code>Bookmark</code> class.
     @param text The text to display in the table of contents.
     @param xPosition The x-coordinate of the destination location.
     @param yPosition The y-coordinate of the destination location.
     @param parentOutline The Parent Outline of the table of contents.
     */
    public Bookmark(String text, float xPosition, float yPosition, Outline parentOutline)
    {
        super();
        this.text = text;
        this.originX = xPosition;
        this.originY = yPosition;
        this.parentOutline = parentOutline;
    }

    @Override
    protected void checkLicense(long l)
    {

    }

    /**
     The draw method of <code>Bookmark</code> class.
     @param pageWriter Use PageWriter object.
     */
    public void draw(PageWriter pageWriter)
    {
        Outline tmpParentOutline;

        if (this.parentOutline == null)
        {
            tmpParentOutline = pageWriter.getDocument().getOutlines().add(this.text, new XYDestination(pageWriter.getPageNumber(), this.originX, this.originY));
        }
        else
        {
            tmpParentOutline = this.parentOutline;
            tmpParentOutline = tmpParentOutline.getChildOutlines().add(this.text, new XYDestination(pageWriter.getPageNumber(), this.originX, this.originY));
        }

        tmpParentOutline.setColor(this.color);
        tmpParentOutline.setStyle(this.style);
    }

    /**
     The getColor method of <code>Bookmark</code> class. This is a property.
     @return Gets or sets the RgbColor value that represents the colour of the Outline.
     */
    public RgbColor getColor()
    {
        return color;
    }

    /**
     The getParentOutline method of <code>Bookmark</code> class. This is a property.
     @return Gets or sets the Parent Outline of the table of contents.
     */
    public Outline getParentOutline()
    {
        return parentOutline;
    }

    /**
     The getStyle method of <code>Bookmark</code> class. This is a property.
     @return Gets or sets the TextStyle value that represents the style of the OutLine.
     */
    public TextStyle getStyle()
    {
        return style;
    }

    /**
     The getText method of <code>Bookmark</code> class. This is a property.
     @return Gets or sets the text that is displayed in the table of contents.
     */
    public String getText()
    {
        return text;
    }

    /**
     The getX method of <code>Bookmark</code> class.
     @return Gets the x-coordinate of the destination location.
     */
    public float getX()
    {
        return this.originX;
    }

    /**
     The getY method of <code>Bookmark</code> class.
     @return Gets the y-coordinate of the destination location.
     */
    public float getY()
    {
        return this.originY;
    }

    /**
     The public setColor method of <code>Bookmark</code> class. This is a property.
     @param value An Object of tye RgbColor.
     */
    public void setColor(RgbColor value)
    {
        this.color = value;
    }

    /**
     The public setParentOutline method of <code>Bookmark</code> class. This is a property.
     @param value A parentOutline value.
     */
    public void setParentOutline(Outline value)
    {
        this.parentOutline = value;
    }

    /**
     The public setStyle method of <code>Bookmark</code> class. This is a property.
     @param value An object of type TextStyle.
     */
    public void setStyle(TextStyle value)
    {
        this.style = value;
    }

    /**
     The public setText method of <code>Bookmark</code> class. This is a property.
     @param value An object of type String.
     */
    public void setText(String value)
    {
        this.text = value;
    }

    /**
     The public setX method of <code>Bookmark</code> class.
     @param value An object of type float.
     */
    public void setX(float value)
    {
        this.originX = value;
    }

    /**
     The public setY method of <code>Bookmark</code> class.
     @param value An object of type float.
     */
    public void setY(float value)
    {
        this.originY = value;
    }

}
