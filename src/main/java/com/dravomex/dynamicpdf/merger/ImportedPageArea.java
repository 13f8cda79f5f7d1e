package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The ImportedPageArea class is a document element that can be used to add the contents of a PDF page to the
 * destination page with the ability to scale and rotate as well as re-position the entire drawing area.
 */
public class ImportedPageArea extends PageElement implements ICoordinate, IArea
{
    private float angle = 0.0f;
    private ImportedPageContents contents;
    private static final String decimalPattern
    	= decodeString(137, toKeyChars(
    			""));
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float positionX;
    private float positionY;
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;

    /**
     * Initializes a new instance of the <b>ImportedPageArea</b> class.
     *
     * @param contents The ImportedPageContents to import.
     * @param x The horizontal location where the imported page area starts.
     * @param y The vertical location where the imported page area starts.
     */
    public ImportedPageArea(ImportedPageContents contents, float x, float y)
    {
        this(contents, x, y, 1);
    }

    /**
     * Initializes a new instance of the <b>ImportedPageArea</b> class.
     *
     * @param contents The ImportedPageContents to import.
     * @param x The horizontal location where the imported page area starts.
     * @param y The vertical location where the imported page area starts.
     * @param scale The horizontal and vertical scale factor. 1.0 represents 100%.
     */
    public ImportedPageArea(ImportedPageContents contents, float x, float y, float scale)
    {
        this.positionX = x;
        this.positionY = y;
        this.contents = contents;
        this.scaleX = scale;
        this.scaleY = scaleX;
        super.setRequiredLicenseLevel(contents.getPdfPage().getOptionFlags());
    }

    /**
     * Initializes a new instance of the <b>ImportedPageArea</b> class.
     *
     * @param page The PdfPage to import.
     * @param x The horizontal location where the imported page area starts.
     * @param y The vertical location where the imported page area starts.
     */
    public ImportedPageArea(PdfPage page, float x, float y)
    {
        this(new ImportedPageContents(page), x, y, 1);
    }

    /**
     * Initializes a new instance of the <b>ImportedPageArea</b> class.
     *
     * @param page The PdfPage to import.
     * @param x The horizontal location where the imported page area starts.
     * @param y The vertical location where the imported page area starts.
     * @param scale The horizontal and vertical scale factor. 1.0 represents 100%.
     */
    public ImportedPageArea(PdfPage page, float x, float y, float scale)
    {
        this(new ImportedPageContents(page), x, y, scale);
    }

    /**
     * Initializes a new instance of the <b>ImportedPageArea</b> class.
     *
     * @param fileName The path to the PdfDocument from which to import the page.
     * @param pageNumber The page number to import.
     * @param x The horizontal location where the imported page area starts.
     * @param y The vertical location where the imported page area starts.
     * @throws Exception If the page cannot be imported.
     */
    public ImportedPageArea(String fileName, int pageNumber, float x, float y) throws Exception
    {
        this(new ImportedPageContents(new PdfDocument(fileName).getPage(pageNumber)), x, y, 1);
    }

    /**
     * Initializes a new instance of the <b>ImportedPageArea</b> class.
     *
     * @param fileName The path to the PdfDocument from which to import the page.
     * @param pageNumber The page number to import.
     * @param x The horizontal location where the imported page area starts.
     * @param y The vertical location where the imported page area starts.
     * @param scale The horizontal and vertical scale factor. 1.0 represents 100%.
     * @throws Exception If the page cannot be imported.
     */
    public ImportedPageArea(String fileName, int pageNumber, float x, float y, float scale) throws Exception
    {
        this(new ImportedPageContents(new PdfDocument(fileName).getPage(pageNumber)), x, y, scale);
    }
    
    private static String decodeString(int keySeed, char[] buffer)
	{
    	int length = buffer.length;
    	for(int i = 0; length > i; i++)
    	{
    		char c = buffer[i];
    		int keyChar;
    		switch(i % 7)
    		{
    			case 0:
    				keyChar = 61;
    				break;
    			case 1:
    				keyChar = 245;
    				break;
    			case 2:
    				keyChar = 150;
    				break;
    			case 3:
    				keyChar = 12;
    				break;
    			case 4:
    				keyChar = 213;
    				break;
    			case 5:
    				keyChar = 109;
    				break;
    			default:
    				keyChar = 187;
    				break;
    		}
    		buffer[i] = (char)(keyChar ^ keySeed ^ c);
    	}
		return new String(buffer).intern();
	}
    
	private static char[] toKeyChars(String keyString)
	{
		char[] chars = keyString.toCharArray();
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0xbb);
		return chars;
	}

	/**
     * Writes the transformation that positions, rotates and scales the imported contents.
     *
     * @param writer The PageWriter that the transformation is written to.
     */
    private void writeTransform(PageWriter writer)
    {
    	int[] vars = PdfDocument.getFlags();
        
        if(this.angle == 0.0)
        {
            writer.write_cm((writer.getDimensions().getEdge().getLeft() -this.contents.getBoxLeft()) * this.scaleX + writer.getDimensions().getPdfX(this.positionX + this.offsetX), (writer.getDimensions().getEdge().getTop() - this.contents.getBoxTop()) * this.scaleY + writer.getDimensions().getPdfY(this.positionY + this.offsetY));
            if((this.scaleX != 1.0) || (this.scaleY != 1.0))
                writer.write_cm(this.scaleX, 0.0f, 0.0f, this.scaleY);

            if(vars == null)
                return;
        }
        
        double alpha = (-this.angle * 0.017453292519943295);
        
        float cosAlpha = (float)Math.cos(alpha);
        float sinAlpha = (float)Math.sin(alpha);

        writer.write_cm((writer.getDimensions().getEdge().getLeft() - this.contents.getBoxLeft()) * this.scaleX * cosAlpha + (this.contents.getBoxTop() - writer.getDimensions().getEdge().getTop()) * this.scaleY * sinAlpha + writer.getDimensions().getPdfX(this.positionX + this.offsetX), (this.contents.getBoxLeft() - writer.getDimensions().getEdge().getLeft()) * this.scaleX * -sinAlpha - (this.contents.getBoxTop() - writer.getDimensions().getEdge().getTop()) * this.scaleY * cosAlpha + writer.getDimensions().getPdfY(this.positionY + this.offsetY));
        writer.write_cm(cosAlpha, sinAlpha, -sinAlpha, cosAlpha);

        if((this.scaleX != 1.0) || (this.scaleY != 1.0))
            writer.write_cm(this.scaleX, 0.0f, 0.0f, this.scaleY);
    }

    /**
     * Sets the horizontal offset of the imported page area.
     *
     * @param offsetX The horizontal offset.
     */
    public void setOffsetX(float offsetX)
    {
    	this.offsetX = offsetX;
    }

    /**
     * Sets the vertical offset of the imported page area.
     *
     * @param offsetY The vertical offset.
     */
    public void setOffsetY(float offsetY)
    {
    	this.offsetY = offsetY;
    }

    /**
     * Draws the ImportedPageArea to the output.
     *
     * @param writer The PageWriter that the element is drawn to.
     */
    @Override
    public void draw(PageWriter writer)
    {
        super.setRequiredLicenseLevel(13);
        writer.write_q_(true);
        writer.setCharacterSpacing(0.0f);
        writer.setWordSpacing(0.0f);
        writer.setHorizontalScaling(100.0f);
        writer.setLeading(0.0f);
        writer.setTextRenderingMode(TextRenderingMode.FILL);
        writer.setTextRise(0.0f);
        writer.setLineWidth(1.0f);
        writer.setLineCap(LineCap.BUTT);
        writer.setLineJoin(LineJoin.MITER);
        writer.setMiterLimit(10.0f);
        writer.setLineStyle(LineStyle.getSolid());
        writer.setStrokeColor(Grayscale.getBlack());
        writer.setFillColor(Grayscale.getBlack());
        this.writeTransform(writer);
        writer.write_Do(this.contents);
        writer.write_Q(true);
    }

    /**
     * Specifies the horizontal offset of the imported page area. It may be negative. The default is 0.
     *
     * @return The horizontal offset of the imported page area.
     */
    public float getOffsetX()
    {
    	return offsetX;
    }

    /**
     * Specifies the vertical offset of the imported page area. It may be negative. The default is 0.
     *
     * @return The vertical offset of the imported page area.
     */
    public float getOffsetY()
    {
        return offsetY;
    }

    /**
     * Gets the angle of rotation.
     *
     * @return The angle of rotation (positive or negative). The default is 0.
     */
    public float getAngle()
    {
        return this.angle;
    }

    /**
     * Gets the imported page contents.
     *
     * @return The contents of the imported page.
     */
    public ImportedPageContents getContents()
    {
    	return this.contents;
    }

    /**
     * Gets the height of the imported page.
     *
     * @return The height of the imported page.
     */
    @Override
    public float getHeight()
    {
        return this.scaleY * this.contents.getHeight();
    }


    /**
     * Specifies a horizontal scale factor. The default is 1.0. Negative values will mirror (flip) the imported page area.
     *
     * @return The horizontal scale factor.
     */
    public float getScaleX()
    {
    	return this.scaleX;
    }


    /**
     * Specifies a vertical scale factor. The default is 1.0. Negative values will mirror (flip) the imported page area.
     *
     * @return The vertical scale factor.
     */
    public float getScaleY()
    {
    	return this.scaleY;
    }

    /**
     * Gets the width of the PdfPage.
     *
     * @return The width of the PdfPage.
     */
    @Override
    public float getWidth()
    {
        return this.scaleX * this.contents.getWidth();
    }

    /**
     * Gets the horizontal location where the PdfPage starts.
     *
     * @return The horizontal location where the PdfPage starts.
     */
    @Override
    public float getX()
    {
        return this.positionX;
    }

    /**
     * Gets the vertical location where the PdfPage starts.
     *
     * @return The vertical location where the PdfPage starts.
     */
    @Override
    public float getY()
    {
        return this.positionY;
    }

    /**
     * Sets the angle of rotation.
     *
     * @param angle The amount of rotation (positive or negative). The default is 0.
     */
    public void setAngle(float angle)
    {
        this.angle = angle;
    }

    /**
     * Sets the Bounds.
     *
     * @param width The width.
     * @param height The height.
     */
    public void setBounds(float width, float height)
    {
    	float widthRatio = width / this.contents.getBounds().getWidth();
    	int[] vars = PdfDocument.getFlags();
        float heightRatio = height / this.contents.getBounds().getHeight();
        
        if (widthRatio > heightRatio)
        {
            this.scaleX = heightRatio;
            this.scaleY = heightRatio;
            if(vars == null)
                return;
        }

        this.scaleX = widthRatio;
        this.scaleY = widthRatio;
    }


    /**
     * Sets the height of the imported page.
     *
     * @param height The height of the imported page.
     */
    @Override
    public void setHeight(float height)
    {
    	DecimalFormat decimalFormat = new DecimalFormat(decimalPattern, new DecimalFormatSymbols(Locale.US));
        String valueString = decimalFormat.format((height / this.contents.getHeight()) + .01f);
        this.scaleY = Float.parseFloat(valueString);
    }

    /**
     * Specifies a horizontal scale factor. The default is 1.0. Negative values will mirror (flip) the imported page area.
     *
     * @param value The horizontal scale factor.
     */
    public void setScaleX(float value)
    {
        this.scaleX = value;
    }

    /**
     * Specifies a vertical scale factor. The default is 1.0. Negative values will mirror (flip) the imported page area.
     *
     * @param value The vertical scale factor.
     */
    public void	setScaleY(float value)
    {
        this.scaleY= value;
    }

    /**
     * Sets the Size.
     *
     * @param width The width.
     * @param height The height.
     */
    public void setSize(float width, float height)
    {
        this.scaleX = width / this.contents.getBounds().getWidth() ;
        this.scaleY = height / this.contents.getBounds().getHeight();
    }

    /**
     * Sets the width of the imported page.
     *
     * @param width The width of the imported page.
     */
    @Override
    public void setWidth(float width)
    {
    	DecimalFormat decimalFormat = new DecimalFormat(decimalPattern, new DecimalFormatSymbols(Locale.US));
        String valueString = decimalFormat.format((width / this.contents.getWidth()) + .01f);
        this.scaleX = Float.parseFloat(valueString);
    }

    /**
     * Sets the horizontal location where the imported page starts.
     *
     * @param x The horizontal location where the imported page starts.
     */
    @Override
    public void setX(float x)
    {
        this.positionX = x;
    }

    /**
     * Sets the vertical location where the imported page starts.
     *
     * @param y The vertical location where the imported page starts.
     */
    @Override
    public void setY(float y)
    {
        this.positionY = y;
    }
}
