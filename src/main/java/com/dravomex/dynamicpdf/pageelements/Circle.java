package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/** <summary>
/// Used to add a Circle page element to a Page object.
/// </summary>
/// <remarks>The Circle class allows you to place a Circle on a PDF Page.</remarks>
*/
public class Circle extends TaggablePageElement {

    private static Color defaultBorderColor = Grayscale.getBlack();
    private static LineStyle defaultBorderStyle = LineStyle.getSolid();
    private static Color defaultFillColor = null;
    private static final float defaultBorderWidth = 1;
    private static final float bezierConstant = 0.5522848F;
    private float centerX;
    private float centerY;
    private float radiusX;
    private float radiusY;
    private Color fillColor;
    private Color borderColor;
    private float borderWidth;
    private LineStyle borderStyle;

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radius">Radius of the circle.</param>
    */
    public Circle(float centerX, float centerY, float radius) {
        this(centerX, centerY, radius, radius, defaultBorderColor,
                defaultFillColor, defaultBorderWidth, defaultBorderStyle);
    }

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radiusX">Radius on the X axis.</param>
    /// <param name="radiusY">Radius on the Y axis.</param>
      */
    public Circle(float centerX, float centerY, float radiusX, float radiusY) {
        this(centerX, centerY, radiusX, radiusY, defaultBorderColor,
                defaultFillColor, defaultBorderWidth, defaultBorderStyle);
    }

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radiusX">Radius on the X axis.</param>
    /// <param name="radiusY">Radius on the Y axis.</param>
    /// <param name="borderColor">Color of the circle border.</param>
    /// <param name="fillColor">Color used to fill in the circle.</param>
    /// <param name="borderWidth">Width of the circle border.</param>
    /// <param name="borderStyle">Line style of the circle border.</param>
    */
    public Circle(float centerX, float centerY, float radiusX, float radiusY, Color borderColor, Color fillColor, float borderWidth, LineStyle borderStyle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.fillColor = fillColor;
        this.borderColor = borderColor;

        if (borderWidth <= 0) {
            this.borderWidth = 0;
        } else {
            this.borderWidth = borderWidth;
        }
        this.borderStyle = borderStyle;
    }

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radius">Radius of the circle.</param>
    /// <param name="borderWidth">Width of the circle border.</param>
    /// <param name="borderStyle">Line style of the circle border.</param>
    */
    public Circle(float centerX, float centerY, float radius, float borderWidth, LineStyle borderStyle) {
        this(centerX, centerY, radius, radius, defaultBorderColor,
                defaultFillColor, borderWidth, borderStyle);
    }

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radius">Radius of the circle.</param>
    /// <param name="borderColor">Color of the circle border.</param>
    */
    public Circle(float centerX, float centerY, float radius, Color borderColor) {
        this(centerX, centerY, radius, radius, borderColor, defaultFillColor,
                defaultBorderWidth, defaultBorderStyle);
    }

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radius">Radius of the circle.</param>
    /// <param name="borderColor">Color of the circle border.</param>
    /// <param name="borderWidth">Width of the circle border.</param>
    /// <param name="borderStyle">Line style of the circle border.</param>
    */
    public Circle(float centerX, float centerY, float radius, Color borderColor, float borderWidth, LineStyle borderStyle) {
        this(centerX, centerY, radius, radius, borderColor, defaultFillColor,
                borderWidth, borderStyle);
    }

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radius">Radius of the circle.</param>
    /// <param name="borderColor">Color of the circle border.</param>
    /// <param name="fillColor">Color used to fill in the circle.</param>
    */
    public Circle(float centerX, float centerY, float radius, Color borderColor, Color fillColor) {
        this(centerX, centerY, radius, radius, borderColor, fillColor,
                defaultBorderWidth, defaultBorderStyle);
    }

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radius">Radius of the circle.</param>
    /// <param name="borderColor">Color of the circle border.</param>
    /// <param name="fillColor">Color used to fill in the circle.</param>
    /// <param name="borderWidth">Width of the circle border.</param>
    */
    public Circle(float centerX, float centerY, float radius, Color borderColor, Color fillColor, float borderWidth) {
        this(centerX, centerY, radius, radius, borderColor, fillColor, borderWidth, defaultBorderStyle);
    }

    /** <summary>
    /// Circle Constructor.
    /// </summary>
    /// <param name="centerX">Horizontal coordinate of the center of the circle from the left margin.</param>
    /// <param name="centerY">Vertical coordinate of the center of the circle from the top margin.</param>
    /// <param name="radius">Radius of the circle.</param>
    /// <param name="borderColor">Color of the circle border.</param>
    /// <param name="fillColor">Color used to fill in the circle.</param>
    /// <param name="borderWidth">Width of the circle border.</param>
    /// <param name="borderStyle">Line style of the circle border.</param>
    */
    public Circle(float centerX, float centerY, float radius, Color borderColor, Color fillColor, float borderWidth, LineStyle borderStyle) {
        this(centerX, centerY, radius, radius, borderColor, fillColor, borderWidth, borderStyle);
    }

    @Override
    public byte getElementType() {
        return 56;
    }

    @Override
    protected void applyLayoutHint(long layoutHint) {
        //Layout hint not used.
    }

    /** <summary>
    /// Draws the element using the specified PageWriter object.
    /// </summary>
    /// <param name="writer">PageWriter object used to draw the element.</param>
    */
    @Override
    public void draw(PageWriter writer) {
        boolean performFill = false;
        boolean performStroke = false;
        boolean performDraw = true;
        super.draw(writer);
        writer.setGraphicsMode();
        if (writer.getDocument().getTag() != null) {
            if (this.getTag() == null) {
                this.setTag(new StructureElement(TagType.getFigure(), true));
                ((StructureElement)this.getTag()).setOrder(this.getTagOrder());
            }
            this.getTag().beginMarkedContent(writer, this);
        }
        boolean stroke = borderWidth > 0 && borderColor != null && borderStyle != LineStyle.getNone();
        if (stroke && fillColor != null) {
            writer.setLineWidth(borderWidth);
            writer.setStrokeColor(borderColor);
            writer.setFillColor(fillColor);
            writer.setLineStyle(borderStyle);
            performFill = true;
            performStroke = true;
        } else if (stroke) {
            writer.setLineWidth(borderWidth);
            writer.setStrokeColor(borderColor);
            writer.setLineStyle(borderStyle);
            performStroke = true;
        } else if (fillColor != null) {
            writer.setFillColor(fillColor);
            performFill = true;
        } else {
            performDraw = false;
        }
        if (performDraw) {
            writer.write_m_(centerX, centerY - radiusY);
            writer.write_c(centerX + (radiusX * bezierConstant), centerY - radiusY, centerX + radiusX, centerY - (radiusY * bezierConstant), centerX + radiusX, centerY);
            writer.write_c(centerX + radiusX, centerY + (radiusY * bezierConstant), centerX + (radiusX * bezierConstant), centerY + radiusY, centerX, centerY + radiusY);
            writer.write_c(centerX - (radiusX * bezierConstant), centerY + radiusY, centerX - radiusX, centerY + (radiusY * bezierConstant), centerX - radiusX, centerY);
            writer.write_c(centerX - radiusX, centerY - (radiusY * bezierConstant), centerX - (radiusX * bezierConstant), centerY - radiusY, centerX, centerY - radiusY);
            if (performFill) {
                if (performStroke) {
                    writer.write_b_();
                } else {
                    writer.write_f();
                }
            } else {
                writer.write_s_();
            }
        }
        if (writer.getDocument().getTag() != null) {
            Tag.endMarkedContent(writer);
        }
    }

    /** <summary>
    /// Gets the color of the border for the circle.
    /// </summary>
    /// <value>A Color object.</value>
    */
    public Color getBorderColor() {
        return borderColor;
    }

    /** <summary>
    /// Gets the style of the border for the circle.
    /// </summary>
    /// <value>A LineStyle object.</value>
    */
    public LineStyle getBorderStyle() {
        return borderStyle;
    }

    /** <summary>
    /// Gets the width of the border for the circle.
    /// </summary>
    /// <value>Width of the border for the circle.</value>
    */
    public float getBorderWidth() {
        return borderWidth;
    }

    /** <summary>
    /// Gets the color used to fill in the circle.
    /// </summary>
    /// <value>A Color object.</value>
    */
    public Color getFillColor() {
        return fillColor;
    }

    /** <summary>
    /// Gets the radius of the x-axis of the circle.
    /// </summary>
    /// <value>Radius of the X-axis of the circle.</value>
    */
    public float getRadiusX() {
        return radiusX;
    }

    /** <summary>
    /// Gets the radius of the y-axis of the circle.
    /// </summary>
    /// <value>Radius of the Y-axis of the circle.</value>
    */
    public float getRadiusY() {
        return radiusY;
    }

    /** <summary>
    /// Gets the x-coordinate of the center of the circle.
    /// </summary>
    /// <value>X-coordinate of the center of the circle.</value>
    */
    public float getX() {
        return centerX;
    }

    /** <summary>
    /// Gets the y-coordinate of the center of the circle.
    /// </summary>
    /// <value>Y-coordinate of the center of the circle.</value>
    */
    public float getY() {
        return centerY;
    }

    /** <summary>
    /// Sets the color of the border for the circle.
    /// </summary>
    /// <value>A Color object.</value>
    */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /** <summary>
    /// Sets the style of the border for the circle.
    /// </summary>
    /// <value>A LineStyle object.</value>
    */
    public void setBorderStyle(LineStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    /** <summary>
    /// Sets the width of the border for the circle.
    /// </summary>
    /// <value>Width of the border for the circle.</value>
    */
    public void setBorderWidth(float borderWidth) {
        if (borderWidth <= 0) {
            this.borderWidth = 0;
            return;
        }
        this.borderWidth = borderWidth;
    }

    /** <summary>
    /// Sets the color used to fill in the circle.
    /// </summary>
    /// <value>A Color object.</value>
    */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /** <summary>
    /// Sets the radius of the x-axis of the circle.
    /// </summary>
    /// <value>Radius of the X-axis of the circle.</value>
    */
    public void setRadiusX(float radiusX) {
        this.radiusX = radiusX;
    }

    /** <summary>
    /// Sets the radius of the y-axis of the circle.
    /// </summary>
    /// <value>Radius of the Y-axis of the circle.</value>
    */
    public void setRadiusY(float radiusY) {
        this.radiusY = radiusY;
    }

    /** <summary>
    /// Sets the x-coordinate of the center of the circle.
    /// </summary>
    /// <value>X-coordinate of the center of the circle.</value>
    */
    public void setX(float centerX) {
        this.centerX = centerX;
    }

    /** <summary>
    /// Sets the y-coordinate of the center of the circle.
    /// </summary>
    /// <value>Y-coordinate of the center of the circle.</value>
    */
    public void setY(float centerY) {
        this.centerY = centerY;
    }
}
