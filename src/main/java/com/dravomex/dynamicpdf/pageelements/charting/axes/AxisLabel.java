/*
 * Holds one axis label's text and style with cached text measurements, and turns them into the
 * extents and anchor offsets a rotated label needs. measureTextWidth and measureTextHeight fill
 * textWidth, textHeight and textLines from the font only while those values are zero or below. The
 * other geometry methods read whatever those calls or the setters left behind. The skew and anchor
 * methods take a rotation angle in degrees with its cosine and sine, and pick a formula by
 * quadrant or axis-aligned angle.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.TextLineList;

public abstract class AxisLabel
{
	private String text;
	/**
	 * Zero or below means not yet measured; both measure methods treat that as the signal to
	 * measure.
	 */
	private float textWidth;
	private float textHeight;
	private float fontSize;
	private Color textColor;
	private Font font;
	/**
	 * Used by measureTextHeight as the wrap width when no positive text width has been set.
	 */
	private float defaultWidth;
	private TextLineList textLines;
	private boolean visible = false;

	public AxisLabel(String text)
	{
		this.text = text;
	}

	public AxisLabel(String text, Font font, float fontSize, Color textColor)
	{
		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
	}

	/**
	 * Horizontal extent of the rotated label's box, e.g. a label 40 wide and 10 high spans 10 at 0
	 * degrees and 40 at 90 degrees.
	 */
	double getSkewedWidth(float cosTheta, float sinTheta)
	{
		return Math.abs(cosTheta)*this.textHeight + this.textWidth*Math.abs(sinTheta);
	}

	float measureTextWidth()
	{
		if (this.textWidth <= 0)
		{
			this.textWidth = this.font.getTextWidth(this.text.toCharArray(), this.fontSize);
		}
		if (this.textHeight <= 0)
		{
			// Lines are laid out at the measured width with unbounded height, so the required
			// height counts every line the text wraps into.
			this.textLines = this.font.getTextLines(this.text.toCharArray(), this.textWidth, Float.MAX_VALUE, this.fontSize);
			this.textHeight = (this.textLines.getRequiredHeight(0));
		}
		return this.textWidth;
	}

	/**
	 * Angles 90 or 270 give half the height, 0, 180 or 360 give half the width, and angles in
	 * between give a cosine-scaled height or width; other angles give 0. When XAxis.getGuard()
	 * returns non-null, the first matching branch returns at once.
	 */
	float getAnchorOffsetX(int rotationAngle, float cosTheta, float sinTheta)
	{
		String[] guard = XAxis.getGuard();
		float anchorOffsetX = 0.0f;
		if (rotationAngle == 90 || rotationAngle == 270)
		{
			anchorOffsetX = this.textHeight/2.0f;
			if (guard != null)
			{
				return anchorOffsetX;
			}
		}
		if (rotationAngle == 180 || rotationAngle == 0 || rotationAngle == 360)
		{
			// A box wider than the text's own width is narrowed to the text, e.g. box 100 with
			// text 60 gives 30 when the guard is non-null.
			if (this.textWidth > this.font.getTextWidth(this.text, this.fontSize))
			{
				anchorOffsetX = this.font.getTextWidth(this.text, this.fontSize)/2.0f;
				if (guard != null)
				{
					return anchorOffsetX;
				}
			}
			anchorOffsetX = this.textWidth/2.0f;
			if (guard != null)
			{
				return anchorOffsetX;
			}
		}
		if ((rotationAngle > 0 && rotationAngle < 90) || (rotationAngle > 180 && rotationAngle < 270))
		{
			anchorOffsetX = Math.abs(cosTheta)*this.textHeight;
			if (guard != null)
			{
				return anchorOffsetX;
			}
		}
		if ((rotationAngle > 90 && rotationAngle < 180) || (rotationAngle > 270 && rotationAngle < 360))
		{
			if (this.textWidth > this.font.getTextWidth(this.text, this.fontSize))
			{
				anchorOffsetX = Math.abs(cosTheta)*this.font.getTextWidth(this.text, this.fontSize);
				if (guard != null)
				{
					return anchorOffsetX;
				}
			}
			anchorOffsetX = Math.abs(cosTheta)*this.textWidth;
		}
		return anchorOffsetX;
	}

	/**
	 * If the flag is false, or XAxis.getGuard() returns null, the height comes from
	 * getTextHeight(1) instead of the required height of all wrapped lines.
	 */
	float measureTextHeight(boolean shouldOtherLabelDrawFalse)
	{
		String[] guard = XAxis.getGuard();
		if (this.textWidth <= 0)
		{
			this.textWidth = this.defaultWidth;
		}
		if (this.textHeight <= 0)
		{
			this.textLines = this.font.getTextLines(this.text.toCharArray(), this.textWidth, Float.MAX_VALUE, this.fontSize);
			if (shouldOtherLabelDrawFalse)
			{
				this.textHeight = (this.textLines.getRequiredHeight(0));
				if (guard == null)
				{
					this.textHeight = this.textLines.getTextHeight(1);
				}
			}
			else
			{
				this.textHeight = this.textLines.getTextHeight(1);
			}
		}
		return this.textHeight;
	}

	void setDefaultWidth(float defaultWidth)
	{
		this.defaultWidth = defaultWidth;
	}

	/**
	 * Vertical extent of the rotated box, the counterpart of getSkewedWidth: the width at 0
	 * degrees and the height at 90.
	 */
	double getSkewedHeight(float cosTheta, float sinTheta)
	{
		return this.textWidth*Math.abs(cosTheta) + this.textHeight*Math.abs(sinTheta);
	}

	float getTextWidth()
	{
		return this.textWidth;
	}

	/**
	 * Mirrors getAnchorOffsetX, except that between 0 and 90 and between 180 and 270 it scales the
	 * width by the cosine, and in the other two quadrants it scales the height by the sine.
	 */
	float getAnchorOffsetY(int rotationAngle, float cosTheta, float sinTheta)
	{
		String[] guard = XAxis.getGuard();
		float anchorOffsetY = 0.0f;
		if (rotationAngle == 90 || rotationAngle == 270)
		{
			anchorOffsetY = this.textHeight/2.0f;
			if (guard != null)
			{
				return anchorOffsetY;
			}
		}
		if (rotationAngle == 180 || rotationAngle == 0 || rotationAngle == 360)
		{
			if (this.textWidth > this.font.getTextWidth(this.text, this.fontSize))
			{
				anchorOffsetY = this.font.getTextWidth(this.text, this.fontSize)/2.0f;
				if (guard != null)
				{
					return anchorOffsetY;
				}
			}
			anchorOffsetY = this.textWidth/2.0f;
			if (guard != null)
			{
				return anchorOffsetY;
			}
		}
		if ((rotationAngle > 0 && rotationAngle < 90) || (rotationAngle > 180 && rotationAngle < 270))
		{
			if (this.textWidth > this.font.getTextWidth(this.text, this.fontSize))
			{
				anchorOffsetY = Math.abs(cosTheta)*this.font.getTextWidth(this.text, this.fontSize);
				if (guard != null)
				{
					return anchorOffsetY;
				}
			}
			anchorOffsetY = Math.abs(cosTheta)*this.textWidth;
			if (guard != null)
			{
				return anchorOffsetY;
			}
		}
		if ((rotationAngle > 90 && rotationAngle < 180) || (rotationAngle > 270 && rotationAngle < 360))
		{
			anchorOffsetY = Math.abs(sinTheta)*this.textHeight;
		}
		return anchorOffsetY;
	}

	/**
	 * A positive width stops measureTextWidth from measuring again; set zero or below to force a
	 * new measurement.
	 */
	void setTextWidth(float textWidth)
	{
		this.textWidth = textWidth;
	}

	public void setVisible(boolean isVisible)
	{
		this.visible = isVisible;
	}

	float getTextHeight()
	{
		return this.textHeight;
	}

	void setTextHeight(float textHeight)
	{
		this.textHeight = textHeight;
	}

	float getHalfTextHeight()
	{
		return this.textHeight/2;
	}

	TextLineList getTextLines()
	{
		return this.textLines;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public Font getFont()
	{
		return this.font;
	}

	public float getFontSize()
	{
		return this.fontSize;
	}

	public String getText()
	{
		return this.text;
	}

	public Color getTextColor()
	{
		return this.textColor;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}
}
