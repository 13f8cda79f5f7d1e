package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 The AnchorGroup object groups Page Elements together and aligns them as a group at a specified point on a page.
 */
public class AnchorGroup extends Group
{
    private Align align;
    private AnchorTo anchorTo = AnchorTo.MARGINS;
    private float height;
    private float width;
    private VAlign vAlign;
    /**
     The constructor of <code>AnchorGroup</code> class.
     @param width The width of the AnchorGroup object.
     @param height The height of the AnchorGroup object.
     @param align The {@link Align  Aligns the AnchorGroup horizontally } of the AnchorGroup object.
     @param vAlign The {@link VAlign  Aligns the AnchorGroup vertically } of the AnchorGroup object.
     */
    public AnchorGroup(float width, float height, Align align, VAlign vAlign)
    {
        this.width = width;
        this.height = height;
        this.align = align;
        this.vAlign = vAlign;
    }

    /**
     The public draw method of <code>AnchorGroup</code> class.
     @param pageWriter Use PageWriter object.
     */
    public void draw(PageWriter pageWriter)
    {
        float x = 0;
        float y = 0;

        // Only do work if there are actually elements in the group
        if (this.hasPageElements())
        {
            // 0 aligns left, 2 aligns right, any other value centers
            switch (this.align.getValue())
            {
                case 0:
                    x = 0;

                    if (this.anchorTo == AnchorTo.EDGES)
                    {
                        x = 0 - pageWriter.getDimensions().getLeftMargin();
                    }

                    break;
                case 2:
                    if (this.anchorTo != AnchorTo.EDGES)
                    {
                        x = pageWriter.getDimensions().getBody().getWidth() - this.width;
                    }
                    else
                    {
                        x = pageWriter.getDimensions().getBody().getWidth() - this.width;
                        x = x + pageWriter.getDimensions().getRightMargin();
                    }

                    break;
                default:
                    if (this.anchorTo != AnchorTo.EDGES)
                    {
                        x = (pageWriter.getDimensions().getBody().getWidth() - this.width) / 2;
                    }
                    else
                    {
                        x = (pageWriter.getDimensions().getBody().getWidth() - this.width) / 2;
                        x = x + ((pageWriter.getDimensions().getRightMargin() - pageWriter.getDimensions().getLeftMargin()) / 2);
                    }

                    break;
            }

            // 1 aligns top, 3 aligns bottom, any other value centers
            switch (this.vAlign.getValue())
            {
                case 1:
                    y = 0;

                    if (this.anchorTo == AnchorTo.EDGES)
                    {
                        y = 0 - pageWriter.getDimensions().getTopMargin();
                    }

                    break;
                case 3:
                    if (this.anchorTo != AnchorTo.EDGES)
                    {
                        y = pageWriter.getDimensions().getBody().getHeight() - this.height;
                    }
                    else
                    {
                        y = pageWriter.getDimensions().getBody().getHeight() - this.height;
                        y = y + pageWriter.getDimensions().getBottomMargin();
                    }

                    break;
                default:
                    if (this.anchorTo != AnchorTo.EDGES)
                    {
                        y = (pageWriter.getDimensions().getBody().getHeight() - this.height) / 2;
                    }
                    else
                    {
                        y = (pageWriter.getDimensions().getBody().getHeight() - this.height) / 2;
                        y = y + ((pageWriter.getDimensions().getBottomMargin() - pageWriter.getDimensions().getTopMargin()) / 2);
                    }

                    break;
            }

            pageWriter.setDimensionsShift(x, y, this.width, this.height);

            super.draw(pageWriter);

            pageWriter.resetDimensions();
        }
    }

    /**
     The getAlign method of <code>AnchorGroup</code> class. This is a property
     @return Returns the {@link Align  Aligns the AnchorGroup horizontally } of the AnchorGroup object.
     */
    public Align getAlign()
    {
        return align;
    }

    /**
     The getAnchorTo method of <code>AnchorGroup</code> class. This is a property.
     @return Returns the {@link AnchorTo enum value } of<code>AnchorGroup</code> controls.
     */
    public AnchorTo getAnchorTo()
    {
        return anchorTo;
    }

    /**
     The getHeight method of <code>AnchorGroup</code> class. This is a property
     @return Returns or sets an height of the AnchorGroup object.
     */
    public float getHeight()
    {
        return height;
    }

    /**
     The getVAlign method of <code>AnchorGroup</code> class. This is a property
     @return Returns or sets the {@link VAlign vertical alignment } of<code>AnchorGroup</code> controls.
     */
    public VAlign getVAlign()
    {
        return vAlign;
    }

    /**
     The getWidth method of <code>AnchorGroup</code> class. This is a property
     @return Returns or sets the width of the AnchorGroup object.
     */
    public float getWidth()
    {
        return width;
    }

    /**
     The public setAlign method of <code>AnchorGroup</code> class. This is a property
     @param value The horizontal valuation of the element Align.Left
     */
    public void setAlign(Align value)
    {
        this.align = value;
    }

    /**
     The public setAnchorTo method of <code>AnchorGroup</code> class. This is a property
     @param value The Anchor valuation of the element AnchorTo.Margins
     */
    public void setAnchorTo(AnchorTo value)
    {
        this.anchorTo = value;
    }

    /**
     The public setHeight method of <code>AnchorGroup</code> class. This is a property
     @param value An object of type float
     */
    public void setHeight(float value)
    {
        this.height = value;
    }

    /**
     The public setVAlign method of <code>AnchorGroup</code> class. This is a property
     @param value The vertical valuation of the element VAlign.Top
     */
    public void setVAlign(VAlign value)
    {
        this.vAlign = value;
    }

    /**
     The public setWidth method of <code>AnchorGroup</code> class. This is a property
     @param value An object of type float
     */
    public void setWidth(float value)
    {
        this.width = value;
    }

}
