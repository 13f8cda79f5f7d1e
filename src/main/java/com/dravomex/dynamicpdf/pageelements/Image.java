package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.imaging.GifImageData;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

public class Image extends RotatingPageElement implements IArea, ICoordinate {
	private static final String nullImageMessage = decode(203,
			toChars(""));
	private Align align = Align.LEFT;
	private VAlign vAlign = VAlign.TOP;
	private long elementId = 1979032355532309791L;
	private String alternateText = null;
	private ImageData imageData;
	private float scaleX;
	private float scaleY;
	public Image(ImageData imageData, float x, float y) {
		this(imageData, x, y, imageData.getScaleX(), imageData.getScaleY());
	}
	/**
	 * Creates a new Image from the specified ImageData at x, y scaled by scale.
	 * 
	 * @param imageData
	 *            The ImageData.
	 * @param x
	 *            The X coordinate.
	 * @param y
	 *            The Y coordinate.
	 * @param scale
	 *            The scale.
	 */
	public Image(ImageData imageData, float x, float y, float scale) {
		this(imageData, x, y, scale, scale);
	}
	private Image(ImageData imageData, float x, float y, float scaleX, float scaleY) {
		super(x, y, 0.0F);
		if (imageData instanceof GifImageData) {
			super.mark(elementId);
		}
		try {
			this.imageData = imageData;
			if (imageData == null) {
				throw new ImageParsingException(nullImageMessage);
			}
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		} catch (ImageParsingException e) {
			throw asException(e);
		}
	}
	/**
	 * Creates a new Image from the specified image file path at x, y.
	 * 
	 * @param imagePath
	 *            The image file path.
	 * @param x
	 *            The X coordinate.
	 * @param y
	 *            The Y coordinate.
	 * @throws java.io.FileNotFoundException
	 *             Thrown when the image file path doesn't exist on disk.
	 */
	public Image(String imagePath, float x, float y) throws FileNotFoundException {
		this(ImageData.getImage(imagePath), x, y);
	}
	/**
	 * Creates a new Image from the specified image file path at x, y scaled by
	 * scale.
	 * 
	 * @param imagePath
	 *            The image file path.
	 * @param x
	 *            The X coordinate.
	 * @param y
	 *            The Y coordinate.
	 * @param scale
	 *            The scale.
	 * @throws java.io.FileNotFoundException
	 *             Thrown when the image file path doesn't exist on disk.
	 */
	public Image(String imagePath, float x, float y, float scale) throws FileNotFoundException {
		this(ImageData.getImage(imagePath), x, y, scale, scale);
	}
	/**
	 * Creates a new Image from the specified image byte array at x, y.
	 * 
	 * @param imageBytes
	 *            The byte array.
	 * @param x
	 *            The X coordinate.
	 * @param y
	 *            The Y coordinate.
	 */
	public Image(byte[] imageBytes, float x, float y) {
		this(ImageData.getImage(imageBytes), x, y);
	}
	/**
	 * Creates a new image from the specified image byte array at x, y scaled by
	 * scale.
	 * 
	 * @param imageBytes
	 *            The byte array.
	 * @param x
	 *            The X coordinate.
	 * @param y
	 *            The Y coordinate.
	 * @param scale
	 *            The scale.
	 */
	public Image(byte[] imageBytes, float x, float y, float scale) {
		this(ImageData.getImage(imageBytes), x, y, scale, scale);
	}
	private float alignHorizontal(float x, float width) {
		switch (align.getValue()) {
		case 0:
			break;
		case 1:
			x -= width / 2f;
			break;
		default:
			x -= width;
			break;
		}
		return x;
	}
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char ch = chars[index];
			int mask;
			switch (index % 7) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 246;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 216;
				break;
			case 4:
				mask = 57;
				break;
			case 5:
				mask = 23;
				break;
			default:
				mask = 98;
				break;
			}
			chars[index] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x62;
		}
		return chars;
	}
	private float alignVertical(float y, float height) {
		switch (vAlign.getValue()) {
		case 1:
			y -= height;
			break;
		case 2:
			y -= height / 2f;
			break;
		default:
			break;
		}
		return y;
	}
	private static ImageParsingException asException(ImageParsingException e) {
		return e;
	}
	@Override
	public byte getTypeId() {
		return 55;
	}
	@Override
	protected void mark(long id) {}
	/**
	 * Draws the Image element on the PDF document.
	 * 
	 * @param writer
	 *            The PageWriter object.
	 */
	protected void drawRotated(PageWriter writer) {
		float imgWidth = this.scaleX * this.imageData.getWidth();
		float imgHeight = this.scaleY * this.imageData.getHeight();
		float pdfX = this.alignHorizontal(writer.getDimensions().getPdfX(this.getX()), imgWidth);
		float pdfY = this.alignVertical(writer.getDimensions().getPdfY(this.getY()), imgHeight);
		if (this.alternateText != null && this.alternateText.length() != 0 || writer.getDocument().getTag() != null) {
			writer.setGraphicsMode();
			Tag tag = this.getTag();
			if (tag == null) {
				writer.setTagged(true);
				StructureTree structureTree = writer.getDocument().getStructureTree();
				if (structureTree == null && writer.getDocument().getTag() == null) {
					writer.getDocument().requireLicense(1);
					structureTree = new StructureTree();
					writer.getDocument().setStructureTree(structureTree);
					writer.getPage().setStructParent(writer.getDocument().nextStructParent());
					writer.getDocument().getStructureTree().addParentTreeEntry(writer.getPage().getStructParent(), writer.getDocumentWriter().getObjectNumber());
				} else if (writer.getDocument().getStructureTree() != null && writer.getDocument().getTag() == null) {
					writer.getDocument().requireLicense(1);
					writer.getPage().setStructParent(writer.getDocument().nextStructParent());
					writer.getDocument().getStructureTree().addParentTreeEntry(writer.getPage().getStructParent(), writer.getDocumentWriter().getObjectNumber());
				}
				StructureElement structureElement = new StructureElement(TagType.getFigure(), true);
				structureElement.setOrder(this.getTagOrder());
				structureElement.setAlternateText(this.alternateText);
				structureElement.beginTag(writer, this);
			} else if (writer.getDocument().getTag() != null) {
				if (tag.isStructureElement() && ((StructureElement)tag).getAlternateText() == null) {
					String currentAltText = this.getAlternateText();
					((StructureElement)tag).setAlternateText(currentAltText);
				}
				tag.beginTag(writer, this);
			}
		}
		this.imageData.draw(writer, pdfX, pdfY, imgWidth, imgHeight);
		if (this.alternateText != null || writer.getDocument().getTag() != null) {
			Tag.endTag(writer);
		}
	}
	/**
	 * Gets the alignment of the Image.
	 * 
	 * @return The alignment.
	 */
	public Align getAlign() {
		return this.align;
	}
	/**
	 * Gets the alternate text for the image. If a Tag has been specified for
	 * the Document, this property will set or get the Alt entry for the
	 * resulting structure element.
	 * 
	 * @return A String nominating the intended alternate or
	 *         replacement text.
	 */
	public String getAlternateText() {
		return this.alternateText;
	}
	/**
	 * Gets the height of the Image.
	 * 
	 * @return The height.
	 */
	public float getHeight() {
		try {
			return this.scaleY * this.imageData.getHeight();
		} catch (ImageParsingException e) {
			throw asException(e);
		}
	}
	/**
	 * Gets the horizontal DPI of the Image.
	 * 
	 * @return The horizontal DPI.
	 */
	public float getHorizontalDpi() {
		try {
			return 72 / this.scaleX;
		} catch (ImageParsingException e) {
			throw asException(e);
		}
	}
	/**
	 * Gets the ImageData object.
	 * 
	 * @return The ImageData object.
	 */
	public ImageData getImageData() {
		return this.imageData;
	}
	/**
	 * Gets the scale factor for the Image along the X axis.
	 * 
	 * @return The scale factor.
	 */
	public float getScaleX() {
		try {
			return this.scaleX;
		} catch (ImageParsingException e) {
			throw asException(e);
		}
	}
	/**
	 * Gets the scale factor for the Image along the Y axis.
	 * 
	 * @return The scale factor.
	 */
	public float getScaleY() {
		try {
			return this.scaleY;
		} catch (ImageParsingException e) {
			throw asException(e);
		}
	}
	/**
	 * Gets the vertical alignment of the Image.
	 * 
	 * @return The vertical alignment.
	 */
	public VAlign getVAlign() {
		return this.vAlign;
	}
	/**
	 * Gets the vertical DPI of the Image.
	 * 
	 * @return The vertical DPI.
	 */
	public float getVerticalDpi() {
		try {
			return 72 / this.scaleY;
		} catch (ImageParsingException e) {
			throw asException(e);
		}
	}
	/**
	 * Gets the width of the Image.
	 * 
	 * @return The width.
	 */
	public float getWidth() {
		try {
			return this.scaleX * this.imageData.getWidth();
		} catch (ImageParsingException e) {
			throw asException(e);
		}
	}
	/**
	 * Sets the alignment of the image.
	 * 
	 * @param align
	 *            The Align to apply to the image.
	 */
	public void setAlign(Align align) {
		this.align = align;
	}
	/**
	 * Sets the alternate text for the image. If a Tag has been specified for
	 * the Document, this property will set or get the Alt entry for the
	 * resulting structure element.
	 * 
	 * @param value
	 *            A String nominating the intended alternate or
	 *            replacement text.
	 */
	public void setAlternateText(String value) {
		this.alternateText = value;
	}
	/**
	 * Scales the Image proportionally to fit within the specified width and
	 * height.
	 * 
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	public void setBounds(float width, float height) {
		float scaleCheck1 = width / this.imageData.getScaleX() / this.imageData.getWidth();
		float scaleCheck2 = height / this.imageData.getScaleY() / this.imageData.getHeight();
		try {
			if (scaleCheck1 > scaleCheck2) {
				this.scaleX = this.imageData.getScaleX() * scaleCheck2;
				this.scaleY = this.imageData.getScaleY() * scaleCheck2;
			} else {
				this.scaleX = this.imageData.getScaleX() * scaleCheck1;
				this.scaleY = this.imageData.getScaleY() * scaleCheck1;
			}
		} catch (ImageParsingException e) {
			throw asException(e);
		}
	}
	/**
	 * Sets an equal scale factor from the specified DPI.
	 * 
	 * @param dpi
	 *            The DPI.
	 */
	public void setDpi(float dpi) {
		this.scaleX = this.scaleY = 72 / dpi;
	}
	/**
	 * Sets the X scale factor from the specified horizontal DPI and the Y
	 * scaleY factor from the specified vertical DPI.
	 * 
	 * @param horizontalDPI
	 *            The horizontal DPI.
	 * @param verticalDPI
	 *            The vertical DPI.
	 */
	public void setDpi(float horizontalDPI, float verticalDPI) {
		this.scaleX = 72 / horizontalDPI;
		this.scaleY = 72 / verticalDPI;
	}
	/**
	 * Sets the height of the Image.
	 * 
	 * @param value
	 *            The height.
	 */
	public void setHeight(float value) {
		this.scaleY = value / this.imageData.getHeight();
	}
	/**
	 * Sets the horizontal DPI of the Image.
	 * 
	 * @param value
	 *            The horizontal DPI.
	 */
	public void setHorizontalDpi(float value) {
		this.scaleX = 72 / value;
	}
	/**
	 * Sets the scale factor for the Image along the X axis.
	 * 
	 * @param value
	 *            The scale factor.
	 */
	public void setScaleX(float value) {
		this.scaleX = value;
	}
	/**
	 * Sets the scale factor for the Image along the Y axis.
	 * 
	 * @param value
	 *            The scale factor.
	 */
	public void setScaleY(float value) {
		this.scaleY = value;
	}
	/**
	 * Sets the width and height of the Image.
	 * 
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	public void setSize(float width, float height) {
		this.scaleX = width / this.imageData.getWidth();
		this.scaleY = height / this.imageData.getHeight();
	}
	/**
	 * Sets the vertical alignment of the image.
	 * 
	 * @param vAlign
	 *            The VAlign to apply to the image.
	 */
	public void setVAlign(VAlign vAlign) {
		this.vAlign = vAlign;
	}
	/**
	 * Sets the vertical DPI of the Image.
	 * 
	 * @param value
	 *            The vertical DPI.
	 */
	public void setVerticalDpi(float value) {
		this.scaleY = 72 / value;
	}
	/**
	 * Sets the width of the Image.
	 * 
	 * @param value
	 *            The width.
	 */
	public void setWidth(float value) {
		this.scaleX = value / this.imageData.getWidth();
	}
}
