package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.BoundingBox;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

/**
 The BackgroundImage object displays an image to the background.
 */
public class BackgroundImage extends TaggablePageElement
{
    private int bottomPadding = 0;
    private ImageData imageData;
    private int leftPadding = 0;
    private int rightPadding = 0;
    private int topPadding = 0;
    private boolean useMargins = false;

    /**
     The constructor of <code>BackgroundImage</code> class.
     @param imageData The ImageData object to display as a background.
     */
    public BackgroundImage(ImageData imageData)
    {
        super();
        this.imageData = imageData;
    }

    /**
     The constructor of <code>BackgroundImage</code> class.
     @param filePath The filename of the background image to display.
     */
    public BackgroundImage(String filePath) throws FileNotFoundException
    {
        this(ImageData.getImage(filePath));
    }

    /**
     The constructor of <code>BackgroundImage</code> class.
     @param imageData A byte array of the background image to display.
     */
    public BackgroundImage(byte[] imageData)
    {
        this(ImageData.getImage(imageData));
    }

    @Override
    protected void checkLicense(long l)
    {
    }

    /**
     The public draw method of <code>BackgroundImage</code> class.
     @param pageWriter PDFWriter object.
     */
    public void draw(PageWriter pageWriter)
    {
        super.draw(pageWriter);

        if (pageWriter.getDocument().getTag() != null)
        {
            if (this.getTag() == null)
            {
                Artifact tag = new Artifact();
                tag.setType(ArtifactType.BACKGROUND);

                Dimensions bbx = pageWriter.getDimensions().getEdge();
                tag.setBoundingBox(new BoundingBox(bbx.getLeft(), bbx.getBottom(), bbx.getRight(), bbx.getTop()));
                this.setTag(tag);
            }

            this.getTag().beginTag(pageWriter, this);
        }

        if (this.useMargins)
        {
            float width = (pageWriter.getDimensions().getBody().getWidth() - this.rightPadding) - this.leftPadding;
            float height = (pageWriter.getDimensions().getBody().getHeight() - this.topPadding) - this.bottomPadding;
            float x = pageWriter.getDimensions().getPdfX(this.leftPadding);
            float y = pageWriter.getDimensions().getPdfY(height) - this.topPadding;
            this.imageData.draw(pageWriter, x, y, width, height);
        }
        else
        {
            Dimensions dimensions = pageWriter.getDimensions().getEdge();
            float width = (dimensions.getWidth() - this.rightPadding) - this.leftPadding;
            float height = (dimensions.getHeight() - this.topPadding) - this.bottomPadding;
            this.imageData.draw(pageWriter, dimensions.getLeft() + this.leftPadding, dimensions.getTop() + this.bottomPadding, width, height);
        }

        if (pageWriter.getDocument().getTag() != null)
        {
            pageWriter.endTag();
        }
    }

    /**
     The getBottomPadding method of <code>BackgroundImage</code> class. This is a property.
     @return Gets or sets the height spacing in Space of the bottom of the BackgroundImage.
     */
    public int getBottomPadding()
    {
        return bottomPadding;
    }

    /**
     The getImageData method of <code>BackgroundImage</code> class. This is a property.
     @return Gets the ImageData object that represents the image displayed in the background to the page.
     */
    public ImageData getImageData()
    {
        return imageData;
    }

    /**
     The getLeftPadding method of <code>BackgroundImage</code> class. This is a property.
     @return Gets or sets the width of spacing at the left of the BackgroundImage.
     */
    public int getLeftPadding()
    {
        return leftPadding;
    }

    /**
     The getRightPadding method of <code>BackgroundImage</code> class. This is a property.
     @return Gets or sets the width of spacing at the right of the BackgroundImage.
     */
    public int getRightPadding()
    {
        return rightPadding;
    }

    /**
     The getTopPadding method of <code>BackgroundImage</code> class. This is a property.
     @return Gets or sets the height of spacing at the top of the BackgroundImage.
     */
    public int getTopPadding()
    {
        return topPadding;
    }

    /**
     The getUseMargins method of <code>BackgroundImage</code> class. This is a property.
     @return Gets or sets a value indicating whether the image should be displayed between the margins.
     */
    public boolean getUseMargins()
    {
        return useMargins;
    }

    /**
     The public setBottomPadding method of <code>BackgroundImage</code> class. This is a property.
     @param value An int value of the bottom padding.
     */
    public void setBottomPadding(int value)
    {
        this.bottomPadding = value;
    }

    /**
     The public setLeftPadding method of <code>BackgroundImage</code> class. This is a property.
     @param value An int value of the left padding.
     */
    public void setLeftPadding(int value)
    {
        this.leftPadding = value;
    }

    /**
     The public setRightPadding method of <code>BackgroundImage</code> class. This is a property.
     @param value An int value of the right padding.
     */
    public void setRightPadding(int value)
    {
        this.rightPadding = value;
    }

    /**
     The public setTopPadding method of <code>BackgroundImage</code> class. This is a property.
     @param value An int value of the top padding.
     */
    public void setTopPadding(int value)
    {
        this.topPadding = value;
    }

    /**
     The public setUseMargins method of <code>BackgroundImage</code> class. This is a property.
     @param value A boolean value to use margins.
     */
    public void setUseMargins(boolean value)
    {
        this.useMargins = value;
    }

}
