/*
 * Holds border defaults (width, color, line style) plus one CellBorderStyle per side, and each
 * side falls back to these defaults for any value it leaves unset. An unset width is marked by
 * Float.MIN_VALUE and an unset color or line style by null. The setters clear the matching
 * per-side overrides and reset the owner's cell grid, so the new value reaches every side.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;

public class Border
{
  /**
   * Float.MIN_VALUE marks an unset width; every merge and fill step here and in CellBorderStyle
   * tests for this exact value.
   */
  private float width = Float.MIN_VALUE;
  private Color color = null; 
  private LineStyle lineStyle = null;

  private CellBorderStyle top, bottom, left, right;

  private ElementOwner owner;


  Border(ElementOwner owner)
  {
    this.owner = owner;
    top = new CellBorderStyle(this);
    bottom = new CellBorderStyle(this);
    left = new CellBorderStyle(this);
    right = new CellBorderStyle(this);
  }

  /**
   * When TaggablePageElement.getPrimaryFlag() is nonzero, each unset value of border is taken from
   * defaultBorder. A side that is null on border is shared with defaultBorder rather than copied,
   * so it still falls back to defaultBorder's values.
   */
  Border(Border border, Border defaultBorder)
  {
    int flag = TaggablePageElement.getPrimaryFlag();
    if (border.getWidth() == Float.MIN_VALUE && flag != 0) {this.width = defaultBorder.getWidth();} else {this.width = border.width;}
    if (border.getColor() == null && flag != 0) {this.color = defaultBorder.getColor();} else {this.color = border.getColor();}
    if (border.getLineStyle() == null && flag != 0) {this.lineStyle = defaultBorder.getLineStyle();} else {this.lineStyle = border.getLineStyle();}
    if (border.getTop() == null && flag != 0) {top = defaultBorder.getTop();
    } else{this.top = new CellBorderStyle(border.getTop(), defaultBorder.getTop(), this);}
    if (border.getBottom() == null && flag != 0) {bottom = defaultBorder.getBottom();
    } else{this.bottom = new CellBorderStyle(border.getBottom(), defaultBorder.getBottom(), this);}
    if (border.getLeft() == null && flag != 0) {left = defaultBorder.getLeft();
    } else{this.left= new CellBorderStyle(border.getLeft(), defaultBorder.getLeft(), this);}
    if (border.getRight() == null && flag != 0) {right = defaultBorder.getRight();
    } else{this.right= new CellBorderStyle(border.getRight(), defaultBorder.getRight(), this);}
  }

  /**
   * With forceInherit set and the secondary flag zero, unset values become width 1.0, black and
   * solid; otherwise values, unset markers included, carry over. Sides keep their raw fields but
   * are rebound to the copy, so unset sides inherit from it.
   */
  Border copy(boolean forceInherit)
  {
    int flag = TaggablePageElement.getSecondaryFlag();
    Border newBorder = new Border(this.owner);

    if (this.width == Float.MIN_VALUE && forceInherit && flag == 0) {newBorder.width = 1.0F;} else {newBorder.width = this.width;}

    if (this.color == null && forceInherit && flag == 0) {newBorder.color = Grayscale.getBlack();} else {newBorder.color = this.color;}

    if (this.lineStyle == null && forceInherit && flag == 0) {newBorder.lineStyle = LineStyle.getSolid();} else {newBorder.lineStyle = this.lineStyle;}

    newBorder.top = this.top.copy(newBorder);
    newBorder.bottom = this.bottom.copy(newBorder);
    newBorder.left = this.left.copy(newBorder);
    newBorder.right = this.right.copy(newBorder);

    return newBorder;
  }

  /**
   * Only still-unset fields are filled. Sides receive border's resolved values: if border has
   * width 2 and an unset top, an unset top here becomes 2.
   */
  void fillFrom(Border border)
  {
    if (this.width == Float.MIN_VALUE)
    {
      this.width = border.getWidth();
    }
    if (this.color == null)
    {
      this.color = border.getColor();
    }
    if (this.lineStyle == null)
    {
      this.lineStyle = border.getLineStyle();
    }

    top.fillFrom(border.getTop());
    bottom.fillFrom(border.getBottom());
    left.fillFrom(border.getLeft());
    right.fillFrom(border.getRight());
  }

  /**
   * Compares resolved side colors, so unset sides count as this border's color. The first test
   * catches one shared instance, including all null; the second needs every color non-null and
   * uses equals.
   */
  public boolean hasUniformColor()
  {
    if (getTop().getColor() == getBottom().getColor() &&
        getBottom().getColor() == getLeft().getColor() &&
        getLeft().getColor() == getRight().getColor())
    {
      return true;
    }

    if (getTop().getColor() != null && 
      getTop().getColor().equals(getBottom().getColor()) &&
      getBottom().getColor() != null && 
      getBottom().getColor().equals(getLeft().getColor()) &&
      getLeft().getColor() != null && 
      getLeft().getColor().equals(getRight().getColor()))
    {
      return true;
    }

    return false;
  }

  /**
   * Reference equality only, so distinct but equal line styles count as different.
   */
  public boolean hasUniformLineStyle()
  {
    if (getTop().getLineStyle() == getBottom().getLineStyle() &&
        getBottom().getLineStyle() == getLeft().getLineStyle() &&
        getLeft().getLineStyle() == getRight().getLineStyle())
    {
      return true;
    }

    return false;
  }

  /**
   * If no side and no border width is set, all four resolve to Float.MIN_VALUE and this returns
   * true.
   */
  public boolean hasUniformWidth()
  {
    if (getTop().getWidth() == getBottom().getWidth() &&
        getBottom().getWidth() == getLeft().getWidth() &&
        getLeft().getWidth() == getRight().getWidth())
    {
      return true;
    }

    return false;
  }

  ElementOwner getOwner()
  {
    return this.owner;
  }

  public CellBorderStyle getBottom()
  {
    return bottom;
  }

  public Color getColor()
  {
    return this.color;
  }

  public CellBorderStyle getLeft()
  {
    return left;
  }

  public LineStyle getLineStyle()
  {
    return this.lineStyle;
  }

  public CellBorderStyle getRight()
  {
    return right;
  }

  public CellBorderStyle getTop()
  {
    return top;
  }

  public float getWidth()
  {
    return this.width;
  }

  public void setColor(Color color)
  {
    this.color = color;
    top.setColor(null);
    bottom.setColor(null);
    left.setColor(null);
    right.setColor(null);
    owner.setCellGrid((TaggableElement [][])null);
  }

  public void setLineStyle(LineStyle lineStyle)
  {
    this.lineStyle = lineStyle;
    top.setLineStyle(null);
    bottom.setLineStyle(null);
    left.setLineStyle(null);
    right.setLineStyle(null);
    owner.setCellGrid((TaggableElement [][])null);
  }

  /**
   * After top.setWidth(3) then setWidth(2), top resolves to 2 because its override is reset.
   * Unlike color and line style, width changes layout, so widths and heights are marked changed.
   */
  public void setWidth(float width)
  {
    this.width = width;
    top.setWidth(Float.MIN_VALUE);
    bottom.setWidth(Float.MIN_VALUE);
    left.setWidth(Float.MIN_VALUE);
    right.setWidth(Float.MIN_VALUE);

    owner.setWidthsChanged(true);
    owner.setHeightsChanged(true);
    owner.setCellGrid((TaggableElement [][])null);
  }


}
