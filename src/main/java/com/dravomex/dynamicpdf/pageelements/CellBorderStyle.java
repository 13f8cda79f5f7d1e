/*
 * Describes one side of a Border: width, color and line style that, when unset (Float.MIN_VALUE or
 * null), resolve to the owning Border's values in the getters. The setters store the override and
 * reset the owner's cell grid. A width change also marks widths and heights as changed.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BorderStyleAttribute;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.RgbColor;

public class CellBorderStyle
{
  private float width = Float.MIN_VALUE;
  private Color color = null;
  private LineStyle lineStyle = null;
  private Border border;


  CellBorderStyle(Border border)
  {
    this.border = border;
  }

  /**
   * Used by Border's merging constructor. When the primary flag is nonzero, unset fields take
   * defaultStyle's raw fields, not its resolved values.
   */
  CellBorderStyle(CellBorderStyle style, CellBorderStyle defaultStyle, Border border)
  {
    int flag = TaggablePageElement.getPrimaryFlag();
    this.border = border;
    if (style.width == Float.MIN_VALUE && flag != 0) {this.width = defaultStyle.width;} else {this.width = style.width;}
    if (style.color == null && flag != 0) {this.color = defaultStyle.color;} else {this.color = style.color;}
    if (style.lineStyle == null && flag != 0) {this.lineStyle = defaultStyle.lineStyle;} else {this.lineStyle = style.lineStyle;}
  }

  /**
   * Returns zero only when neither this side nor its Border has a width.
   */
  public float getWidthOrZero()
  {
    return getWidth() == Float.MIN_VALUE ? 0 : getWidth();
  }

  /**
   * Copies raw fields, so unset values stay unset and resolve through the new border.
   */
  CellBorderStyle copy(Border border)
  {
    CellBorderStyle newBorderStyle;
    newBorderStyle = new CellBorderStyle(border);

    newBorderStyle.width = this.width;	
    newBorderStyle.color = this.color;
    newBorderStyle.lineStyle = this.lineStyle;

    return newBorderStyle;
  }

  /**
   * Unlike copy, this takes the source's resolved values, so a value the source inherits becomes
   * concrete here.
   */
  void fillFrom(CellBorderStyle cellBorderStyle)
  {
    if (this.width == Float.MIN_VALUE)
    {
      this.width = cellBorderStyle.getWidth();
    }	
    if (this.color == null)
    {
      this.color = cellBorderStyle.getColor();
    }
    if (this.lineStyle == null)
    {
      this.lineStyle = cellBorderStyle.getLineStyle();
    }
  }

  public RgbColor getRgbColor()
  {
    return (getColor() == null) ? null : getColor().toRgbColor();
  }

  /**
   * Falls back to the NONE attribute's name when neither the side nor its border has a line style.
   */
  public String getLineStyleName()
  {
    return (getLineStyle() == null) ? BorderStyleAttribute.NONE.toString() : getLineStyle().getBorderStyleAttribute().toString();
  }

  public Color getColor()
  {
    return (color != null) ? color: border.getColor();
  }

  public LineStyle getLineStyle()
  {
    return (lineStyle != null) ? lineStyle: border.getLineStyle();
  }

  public float getWidth()
  {
    return (width != Float.MIN_VALUE) ? width: border.getWidth();
  }

  public void setColor(Color color)
  {
    this.color = color;
    border.getOwner().setCellGrid((TaggableElement[][])null);
  }

  public void setLineStyle(LineStyle lineStyle)
  {
    this.lineStyle = lineStyle;
    border.getOwner().setCellGrid((TaggableElement[][])null);
  }

  public void setWidth(float width)
  {
    this.width = width;
    border.getOwner().setWidthsChanged(true);
    border.getOwner().setHeightsChanged(true);
    border.getOwner().setCellGrid((TaggableElement[][])null);
  }

}
