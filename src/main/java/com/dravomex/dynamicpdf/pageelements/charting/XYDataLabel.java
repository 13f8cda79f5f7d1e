/*
 * Places and draws chart data-point labels, turning a text string, an anchor point and the label's
 * style settings into rotated text lines on a PageWriter. Both drawing methods follow the same
 * path: measure the text, build a TextLineList, normalise the angle, resolve an AUTO position,
 * then rotate the writer, offset the origin, draw and reset. drawLabel moves the anchor along the
 * label's angle by the padding, while drawLabelAt moves it along a single axis for bar and other
 * charts. applyChartDefaults fills an unset font, size and colour from the chart, and drawing
 * needs a non-null font.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Style holder and renderer for a label. Font and colour start null, so applyChartDefaults or the
 * setters must supply them before either draw method runs.
 */
public abstract class XYDataLabel {

	private Font font;
	private float fontSize;
	private Color color;
	private String suffix = "";
	private String prefix = "";
	/**
	 * A single field backs both the getSeparator and getSeperator accessor pairs.
	 */
	private String separator = ",";
	private DataLabelPosition position = DataLabelPosition.AUTO;
	/**
	 * Distance in drawing units that the label is pushed away from its anchor point.
	 */
	private float padding = 10;
	private float angle = 0;
	private boolean wrapText = true;
	/**
	 * Zero means the wrap width is the text's own measured single-line width; a positive value
	 * wraps to that width.
	 */
	private float width = 0;
	private DataLabelAlign align = DataLabelAlign.AUTO;
	
	/**
	 * Maps the align setting to a TextAlign. Align value 5 picks by position: for example, a LEFT
	 * label becomes right-aligned so its text ends nearest the point. Values that match no case,
	 * or a position outside the three branches, keep the LEFT default.
	 */
	private TextAlign textAlignFor(DataLabelPosition position) {
		TextAlign align = TextAlign.LEFT;
		
		switch(this.align.getValue()) {
		case 1:
			align = TextAlign.LEFT;
			break;
		case 2:
			align = TextAlign.CENTER;
			break;
		case 3:
			align = TextAlign.RIGHT;
			break;
		case 4:
			align = TextAlign.JUSTIFY;
			break;
		case 5:
			if (position == DataLabelPosition.ABOVE ||
				position == DataLabelPosition.BELOW ||
				position == DataLabelPosition.CENTER) {
				align = TextAlign.CENTER;
			}
			else if (position == DataLabelPosition.LEFT) {
				align = TextAlign.RIGHT;
			}
			else if (position == DataLabelPosition.RIGHT) {
				align = TextAlign.LEFT;
			}
			break;
		}
		
		return align;
	}
	
	/**
	 * Reads the shared PlotAreaElement flow state first and may write it back incremented once
	 * drawing has finished.
	 */
	public void drawLabel(PageWriter writer, float x, float y, String text) {
		int flowState = PlotAreaElement.getFlowState();
		char[] textArray = text.toCharArray();
		float maxTextWidth;
		if(this.width == 0.0F) {
			maxTextWidth = this.font.getTextWidth(textArray, this.fontSize);
		} else {
			maxTextWidth = this.width;
		}

		// With wrapping on, the height covers every wrapped line; otherwise it is trimmed to the
		// first line's height below.
		TextLineList textLineList = this.font.getTextLines(textArray, maxTextWidth, this.fontSize);
		if(!this.wrapText) {
			textLineList.setHeight(textLineList.getTextHeight(1));
		}

		float textHeight = textLineList.getTextHeight();
		float newPaddingValue = this.padding;
		DataLabelPosition actualPosition = this.position;
		float head = this.angle;
		// Reduces the angle to the range 0 to 360. For example, -450 gives -450 % 360 = -90, then
		// +360 = 270.
		if(this.angle < -360.0F || this.angle > 360.0F) {
			head = this.angle % 360.0F;
		}

		if(head < 0.0F) {
			head = head + 360.0F;
		}

		// AUTO chooses a side from the angle. Angles in (180, 270] become LEFT with 180
		// subtracted, so 270 becomes LEFT at 90 and the text is not drawn upside down.
		if (this.position == DataLabelPosition.AUTO) {
			if(head == 0.0F) {
				actualPosition = DataLabelPosition.ABOVE;
			} else if((head > 0.0F && this.angle <= 90.0F) || (head > 270.0F && head <= 360.0F)) {
				actualPosition = DataLabelPosition.RIGHT;
			} else if(head > 90.0F && head <= 180.0F) {
				actualPosition = DataLabelPosition.LEFT;
				head += 180.0F;
			} else if(head > 180.0F && head <= 270.0F) {
				actualPosition = DataLabelPosition.LEFT;
				head -= 180.0F;
			}
		}

		if (this.position != DataLabelPosition.CENTER) {
			float angle = 0.0F;
			// Direction in which the padding pushes the anchor: the normalised angle, plus 90, 180
			// or 270 depending on the resolved position's value.
			switch(actualPosition.getValue()) {
				case 0:
					angle = head + 180.0F;
					break;
				case 2:
					angle = head + 270.0F;
					break;
				case 3:
					angle = head + 90.0F;
					break;
				default:
					angle = head;
			}
	
			// Polar offset by padding. With padding 10 and direction 0 this gives nextX = x + 10
			// and leaves y unchanged.
			double nextX = (double)x + (double)newPaddingValue * Math.cos((double)angle * (3.141592653589793D / 180D));
			double nextY = (double)y + (double)newPaddingValue * Math.sin((double)angle * (3.141592653589793D / 180D));
			// Turns the direction a quarter turn so the shift runs across the push. It centres the
			// label on half its width or half its height, depending on the side.
			angle += 90.0F;
			double shiftX = 0.0D;
			double shiftY = 0.0D;
			if(actualPosition == DataLabelPosition.ABOVE || actualPosition == DataLabelPosition.BELOW) {
				shiftX = Math.cos((double)angle * 3.141592653589793D / 180.0D) * (double)maxTextWidth / 2.0D;
				shiftY = Math.sin((double)angle * 3.141592653589793D / 180.0D) * (double)maxTextWidth / 2.0D;
			}
	
			if(actualPosition == DataLabelPosition.LEFT || actualPosition == DataLabelPosition.RIGHT) {
				shiftX = Math.cos((double)angle * 3.141592653589793D / 180.0D) * (double)textHeight / 2.0D;
				shiftY = Math.sin((double)angle * 3.141592653589793D / 180.0D) * (double)textHeight / 2.0D;
			}
	
			x = (float)(nextX - shiftX);
			y = (float)(nextY - shiftY);
			// An AUTO label rotates by the adjusted head, while an explicit position keeps the raw
			// configured angle.
			if(this.position == DataLabelPosition.AUTO) {
				writer.setDimensionsSimpleRotate(x, y, head);
			} else {
				writer.setDimensionsSimpleRotate(x, y, this.angle);
			}
	
			// These shifts happen after the rotation is set, so they move the text box within the
			// rotated frame so it sits on the correct side of the origin.
			switch(actualPosition.getValue()) {
				case 0:
					x = x - maxTextWidth;
					y = y - textHeight;
					break;
				case 2:
					y = y - textHeight;
					break;
				case 3:
					x = x - maxTextWidth;
					break;
				default:
					break;
			}
	
			textLineList.draw(writer, x, y, this.textAlignFor(actualPosition), this.color, null, 0.0F, false, false, false);
			writer.resetDimensions();
		} else {
			// CENTER skips the padding and centres the box on the point. It is drawn at half the
			// width and half the height back from the anchor.
			writer.setDimensionsSimpleRotate(x, y, head);
			textLineList.draw(writer, x - maxTextWidth / 2.0F, y - textHeight / 2.0F, this.textAlignFor(this.position), this.color, null, 0.0F, false, false, false);
			writer.resetDimensions();
		}

		// Advances the shared flow state read at the start of this call.
		if(Resource.getDefaultOffset() != 0)
			PlotAreaElement.setFlowState(flowState + 1);
	}

	
	/**
	 * Axis-aligned variant: bar charts push the anchor by padding along x, and other charts pull
	 * it by padding along y, before the rotation origin is set.
	 */
	public void drawLabelAt(PageWriter writer, float x, float y, String text, boolean barChart, boolean minusX, boolean minusY, DataLabelLocation location) {
		char[] textArray = text.toCharArray();
		float maxTextWidth;
		if(this.width == 0.0F) {
			maxTextWidth = this.font.getTextWidth(textArray, this.fontSize);
		} else {
			maxTextWidth = this.width;
		}

		TextLineList textLineList = this.font.getTextLines(textArray, maxTextWidth, this.fontSize);
		if(!this.wrapText) {
			textLineList.setHeight(textLineList.getTextHeight(1));
		}

		float textHeight = textLineList.getTextHeight();
		float head = this.angle;
		DataLabelPosition newPosition = this.position;
		if(this.angle < -360.0F || this.angle > 360.0F) {
			head = this.angle % 360.0F;
		}

		if(head < 0.0F) {
			head += 360.0F;
		}

		if (this.position == DataLabelPosition.AUTO) {
			// Under AUTO, minusX wins over every angle test and centres the label on the point.
			if(minusX) {
				newPosition = DataLabelPosition.CENTER;
			} else if(head == 0.0F) {
				// At angle zero, bar labels go beside the bar and other labels go above the point.
				if(barChart) {
					newPosition = DataLabelPosition.RIGHT;
				} else {
					newPosition = DataLabelPosition.ABOVE;
				}
			} else if((head > 0.0F && this.angle <= 90.0F) || (head > 270.0F && head <= 360.0F)) {
				newPosition = DataLabelPosition.RIGHT;
			} else if(head > 90.0F && head <= 180.0F) {
				newPosition = DataLabelPosition.LEFT;
				head += 180.0F;
			} else if(head > 180.0F && head <= 270.0F) {
				newPosition = DataLabelPosition.LEFT;
				head -= 180.0F;
			}
		}

		switch(newPosition.getValue()) {
			case 0:
				if(barChart) {
					x += this.padding;
					writer.setDimensionsSimpleRotate(x, y, head);
					x -= maxTextWidth;
					y -= textHeight / 2.0F;
				} else {
					y -= this.padding;
					writer.setDimensionsSimpleRotate(x, y, head);
					x -= maxTextWidth;
					y -= textHeight / 2.0F;
				}
				break;
			case 1:
				if(barChart) {
					x += this.padding;
					writer.setDimensionsSimpleRotate(x, y, head);
					y -= textHeight / 2.0F;
				} else {
					y -= this.padding;
					writer.setDimensionsSimpleRotate(x, y, head);
					y -= textHeight / 2.0F;
				}
				break;
			case 2:
				if(barChart) {
					x += this.padding;
					writer.setDimensionsSimpleRotate(x, y, head);
					x -= maxTextWidth / 2.0F;
					y -= textHeight;
					break;
				}

				writer.setDimensionsSimpleRotate(x, y, head);
				x -= maxTextWidth / 2.0F;
				// Non-bar branch for this value: MIDDLE centres vertically, minusY adds the
				// padding, and otherwise the box moves back by padding plus its full height.
				if(location == DataLabelLocation.MIDDLE) {
					y -= textHeight / 2.0F;
				} else if(minusY) {
					y += this.padding;
				} else {
					y = y - this.padding - textHeight;
				}
				break;
			case 3:
				if(barChart) {
					x += this.padding;
					writer.setDimensionsSimpleRotate(x, y, head);
					x -= maxTextWidth / 2.0F;
				} else {
					y -= this.padding;
					writer.setDimensionsSimpleRotate(x, y, head);
					x -= maxTextWidth / 2.0F;
				}
				break;
			// Any other value, including CENTER, centres the box on the unpadded anchor.
			default:
				writer.setDimensionsSimpleRotate(x, y, head);
				y -= textHeight / 2.0F;
				x -= maxTextWidth / 2.0F;
		}

		textLineList.draw(writer, x, y, this.textAlignFor(newPosition), this.color, null, 0.0F, false, false, false);
		writer.resetDimensions();
	}

	/**
	 * Fills only unset values (null colour or font, or size zero or below), so explicit settings
	 * survive. Calling it more than once changes nothing after the first fill.
	 */
	public void applyChartDefaults(Chart chart) {
		if (this.color == null) {
			this.color = chart.getTextColor();
		}

		if (this.font == null) {
			this.font = chart.getFont();
		}

		if (this.fontSize <= 0.0F) {
			this.fontSize = chart.getFontSize();
		}

	}

	public DataLabelAlign getAlign() {
		return this.align;
	}

	public float getAngle() {
		return this.angle;
	}

	public Color getColor() {
		return this.color;
	}

	public Font getFont() {
		return this.font;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public float getPadding() {
		return this.padding;
	}

	public DataLabelPosition getPosition() {
		return this.position;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public String getSeparator() {
		return this.separator;
	}

	public String getSeperator() {
		return this.separator;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public float getWidth() {
		return this.width;
	}

	public boolean getWrapText() {
		return this.wrapText;
	}

	public void setAlign(DataLabelAlign align) {
		this.align = align;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public void setPadding(float padding) {
		this.padding = padding;
	}

	public void setPosition(DataLabelPosition position) {
		this.position = position;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void setSeperator(String separator) {
		this.separator = separator;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setWrapText(boolean wrapText) {
		this.wrapText = wrapText;
	}
}
