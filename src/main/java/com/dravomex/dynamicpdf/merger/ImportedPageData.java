package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a single page's drawable contents.
 */
public class ImportedPageData extends PageElement {
	private float angle = 0, xAdjust = 0, yAdjust = 0, xOffset, yOffset, scaleX, scaleY;
	private ImportedPageContents contents;

	/**
	 * Creates a new instance of <code>ImportedPageData</code>.
	 * 
	 * @param contents the page's <code>ImportedPageContents</code>.
	 */
	public ImportedPageData(ImportedPageContents contents) {
		this(contents, 0, 0, (float) 1);
	}

	/**
	 * Creates a new instance of <code>ImportedPageData</code> with offsets.
	 * 
	 * @param contents the page's <code>ImportedPageContents</code>.
	 * @param xOffset the horizontal offset.
	 * @param yOffset the vertical offset.
	 */
	public ImportedPageData(ImportedPageContents contents, float xOffset,
			float yOffset) {
		this(contents, xOffset, yOffset, (float) 1);
	}

	/**
	 * Creates a new instance of <code>ImportedPageData</code> with offsets and
	 * scale.
	 * 
	 * @param contents the page's <code>ImportedPageContents</code>.
	 * @param xOffset the horizontal offset.
	 * @param yOffset the vertical offset.
	 * @param scale the scale ratio.
	 */
	public ImportedPageData(ImportedPageContents contents, float xOffset,
			float yOffset, float scale) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.scaleX = scale;
		this.scaleY = scale;
		this.contents = contents;

		super.setRequiredLicenseLevel(contents.getPage().getOptionFlags());

	}

	/**
	 * Creates a new instance of <code>ImportedPageData</code>.
	 * 
	 * @param page the page from which to construct a page data object.
	 */
	public ImportedPageData(PdfPage page) {
		this(new ImportedPageContents(page), 0, 0, 1);
	}

	/**
	 * Creates a new instance of <code>ImportedPageData</code> with offsets.
	 * 
	 * @param page the page from which to construct a page data object.
	 * @param xOffset the horizontal offset.
	 * @param yOffset the vertical offset.
	 */
	public ImportedPageData(PdfPage page, float xOffset, float yOffset) {
		this(new ImportedPageContents(page), xOffset, yOffset, 1);
	}

	/**
	 * Creates a new instance of <code>ImportedPageData</code> with offsets and
	 * scale.
	 * 
	 * @param page the page from which to construct a page data object.
	 * @param xOffset the horizontal offset.
	 * @param yOffset the vertical offset.
	 * @param scale the scale ratio.
	 */
	public ImportedPageData(PdfPage page, float xOffset, float yOffset,
			float scale) {
		this(new ImportedPageContents(page), xOffset, yOffset, scale);
	}

	/**
	 * Creates a new instance of <code>ImportedPageData</code>.
	 * 
	 * @param path the file path to the PDF document.
	 * @param pageIndex the index of the page in the document to import.
	 */
	public ImportedPageData(String path, int pageIndex) throws Exception {
		this(new ImportedPageContents(new PdfDocument(path).getPage(
				pageIndex)), 0, 0, 1);
	}

	/**
	 * Creates a new instance of <code>ImportedPageData</code> with offsets.
	 * 
	 * @param path the file path to the PDF document.
	 * @param pageIndex the index of the page in the document to import.
	 * @param xOffset the horizontal offset.
	 * @param yOffset the vertical offset.
	 */
	public ImportedPageData(String path, int pageIndex, float xOffset,
			float yOffset) throws Exception {
		this(new ImportedPageContents(new PdfDocument(path)
				.getPage(pageIndex)), xOffset, yOffset, 1);
	}

	/**
	 * Creates a new instance of <code>ImportedPageData</code> with offsets and
	 * scale.
	 * 
	 * @param path the file path to the PDF document.
	 * @param pageIndex the index of the page in the document to import.
	 * @param xOffset the horizontal offset.
	 * @param yOffset the vertical offset.
	 * @param scale the scale ratio.
	 */
	public ImportedPageData(String path, int pageIndex, float xOffset,
			float yOffset, float scale) throws Exception {
		this(new ImportedPageContents(new PdfDocument(path)
				.getPage(pageIndex)), xOffset, yOffset, scale);
	}

	// place page contents
	private void placeContents(PageWriter writer) {
		double angleRadians = Math.PI / 180 * angle;

		float M00 = (float) Math.cos(-angleRadians);
		float M01 = (float) Math.sin(-angleRadians);
		float M10 = -M01;

		float dx = (writer.getDimensions().getWidth()
				- contents.getBounds().getWidth() * scaleX * M00
				+ contents.getBounds().getHeight() * scaleY * M01)
				/ 2f
				+ writer.getDimensions().getEdge().getLeft()
				- (contents.getBounds().getLeft() * M00 * scaleX + contents
						.getBounds().getTop()
						* M10 * scaleY) + (xOffset + xAdjust);
		float dy = (writer.getDimensions().getEdge().getHeight()
				- contents.getBounds().getHeight() * M00 * scaleY
				+ contents.getBounds().getWidth() * M10 * scaleX)
				/ 2f
				+ writer.getDimensions().getEdge().getTop()
				- (contents.getBounds().getLeft() * M01 * scaleX + contents
						.getBounds().getTop()
						* M00 * scaleY) - (yOffset + yAdjust);

		writer.write_cm(dx, dy);

		if (M00 != 1 || M01 != 0) {
			writer.write_cm(M00, M01, M10, M00);
		}
		if (scaleX != 1 || scaleY != 1) {
			writer.write_cm(scaleX, 0, 0, scaleY);
		}
	}

	/**
	 * Sets a horizontal page adjustment.
	 * 
	 * @param xAdjust the horizontal adjustment.
	 */
	public void setXAdjust(float xAdjust) {
		this.xAdjust = xAdjust;
	}

	/**
	 * Sets a vertical page adjustment.
	 * 
	 * @param yAdjust the vertical adjustment.
	 */
	public void setYAdjust(float yAdjust) {
		this.yAdjust = yAdjust;
	}

	/**
	 * Draws the page's contents.
	 * 
	 * @param writer the <code>PageWriter</code>.
	 */
	@Override
	public void draw(PageWriter writer) {
		super.setRequiredLicenseLevel(13);
		writer.write_q_(true);
		writer.setCharacterSpacing(0);
		writer.setWordSpacing(0);
		writer.setHorizontalScaling(100);
		writer.setLeading(0);
		writer.setTextRenderingMode(TextRenderingMode.FILL);
		writer.setTextRise(0);
		writer.setLineWidth(1);
		writer.setLineCap(LineCap.BUTT);
		writer.setLineJoin(LineJoin.MITER);
		writer.setMiterLimit(10);
		writer.setLineStyle(LineStyle.getSolid());
		writer.setStrokeColor(Grayscale.getBlack());
		writer.setFillColor(Grayscale.getBlack());
		placeContents(writer);
		writer.write_Do(contents);
		writer.write_Q(true);
	}

	/**
	 * Gets the horizontal page adjustment.
	 * 
	 * @return the horizontal adjustment.
	 */
	public float getXAdjust() {
		return xAdjust;
	}

	/**
	 * Gets the vertical page adjustment.
	 * 
	 * @return the vertical adjustment.
	 */
	public float getYAdjust() {
		return yAdjust;
	}

	/**
	 * Gets the page's output rotation.
	 * 
	 * @return the output rotation.
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * Gets the page's content.
	 * 
	 * @return the page's content.
	 */
	public ImportedPageContents getContents() {
		return contents;
	}

	/**
	 * Gets the page's output height in points.
	 * 
	 * @return the output height.
	 */
	public float getHeight() {
		return scaleY * contents.getBounds().getHeight();
	}

	/**
	 * Gets the page's output horizontal scale ratio.
	 * 
	 * @return the horizontal ratio.
	 */
	public float getScaleX() {
		return scaleX;
	}

	/**
	 * Gets the page's output vertical scale ratio.
	 * 
	 * @return the vertical ratio.
	 */
	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Gets the page's output width in points.
	 * 
	 * @return the output width.
	 */
	public float getWidth() {
		return scaleX * contents.getBounds().getWidth();
	}

	/**
	 * Gets the page's output horizontal page offset.
	 * 
	 * @return the horizontal offset.
	 */
	public float getXOffset() {
		return xOffset;
	}

	/**
	 * Gets the page's output vertical page offset.
	 * 
	 * @return the vertical offset.
	 */
	public float getYOffset() {
		return yOffset;
	}

	/**
	 * Sets the page's output rotation.
	 * 
	 * @param angle the output rotation.
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}

	/**
	 * Sets the page's output height in points.
	 * 
	 * @param height the output height.
	 */
	public void setHeight(float height) {
		scaleY = height / contents.getBounds().getHeight();
	}

	/**
	 * Sets the page's output horizontal scale ratio.
	 * 
	 * @param scaleX the horizontal ratio.
	 */
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	/**
	 * Sets the page's output vertical scale ratio.
	 * 
	 * @param scaleY the vertical ratio.
	 */
	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	/**
	 * Sets the page's output width in points.
	 * 
	 * @param width the output width.
	 */
	public void setWidth(float width) {
		scaleX = width / contents.getBounds().getWidth();
	}

	/**
	 * Sets the page's output horizontal page offset.
	 * 
	 * @param xOffset the horizontal offset.
	 */
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	/**
	 * Sets the page's output vertical page offset.
	 * 
	 * @param yOffset the vertical offset.
	 */
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

}
