/*
 * Writes the appearance stream for a push button in one of three states chosen by mode: caption,
 * pressed or rollover. Each state first paints the background and border. It then opens a saved
 * graphics state clipped to the area inside the border. drawText writes a centred label and ends
 * with Q, so every state's q is closed by drawText. When the field's font size is zero or
 * negative, fitFontSize searches for the largest size that fits the inner box.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.merger.forms.PdfFontReference;
import com.dravomex.dynamicpdf.pageelements.forms.PushBehavior;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ButtonAppearanceWriter extends FieldAppearance{
	
	private ButtonField buttonField;
	/**
	 * Selects the state drawn by drawContents: 11 caption, 22 pressed, 33 rollover; any other
	 * value writes nothing.
	 */
	private int mode;
	                                                  
	public ButtonAppearanceWriter(ButtonField buttonField, float width, float height, int mode, DocumentWriter writer,ContentBuffer buffer){
		super(buttonField,width,height,writer,buffer);
		this.buttonField=buttonField;
		this.mode=mode;
		
	}

	private void drawCaption(){
		drawBackground();
		if(buttonField.getCaptionText()!= null){
			drawText(buttonField.getCaptionText().toCharArray());
		}
	}
	/**
	 * Unlike drawBackground, this always fills the full rectangle and uses white when no
	 * background colour is set.
	 */
	private void drawPressed(){
		float borderWidth = 1.0f;
		if(buttonField.getBorderStyle()!= null){
			borderWidth = buttonField.getBorderStyle().getBorderWidth();
		}

		if(buttonField.getBackgroundColor()!= null){
			buttonField.getBackgroundColor().drawFill(this);
		}
		else {
			//fill the background of the button with white
			this.write_g_(new Grayscale(1.0f));
		}

		this.write_re(0, 0, width,height);
		this.write_f();
		if(buttonField.getBorderColor()!= null){
			buttonField.getBorderColor().drawStroke(this);
		}
		
		if(buttonField.getBorderStyle()!= null){
			this.drawBorderStyle(buttonField.getBorderStyle());
			// Border type 85 strokes the path left by drawBorderStyle; other types stroke a
			// rectangle inset by half the border width so the stroke stays inside the field, e.g.
			// width 2 gives a rectangle at (1,1) sized width-2 by height-2.
			if(buttonField.getBorderStyle().getType() == 85){
				this.write_s_();
			}
			else{
				float _offset = borderWidth / 2;
				this.write_re(_offset,(borderWidth - _offset),this.width - borderWidth,this.height - borderWidth);				
				this.write_s_();
			}
		}
		
		// Opens a state clipped to the inside of the border; the Q at the end of drawText restores
		// it, so these two must stay paired.
		this.write_q_();
		this.write_re(borderWidth,borderWidth,width - (borderWidth * 2), height - (borderWidth * 2));
		this.write_W();
		this.write_n();
		// Offsets the label by 1 and -1 so the pressed state's text sits shifted from its normal
		// position.
		this.write_cm(1.0f,-1.0f);
		// The down label wins over the caption; the cast requires the active behaviour to be a
		// PushBehavior.
		String downLabel = ((PushBehavior)buttonField.getActiveBehavior()).getDownLabel();
		if(downLabel!= null){
			drawText(downLabel.toCharArray());
		}
		else
			if(buttonField.getCaptionText()!= null){
				drawText(buttonField.getCaptionText().toCharArray());
			}
	}
	private void drawRollover(){
		drawBackground();
		drawText(((PushBehavior)buttonField.getActiveBehavior()).getRolloverLabel().toCharArray());

	}

	/**
	 * Shared by the caption and rollover states; it fills only when a background colour is set and
	 * leaves the clip state open for drawText.
	 */
	private void drawBackground(){
		float borderWidth = 1.0f;
		if(buttonField.getBorderStyle()!= null){
			borderWidth = buttonField.getBorderStyle().getBorderWidth();
		}

		if(this.getField().getBackgroundColor()!= null){
			this.getField().getBackgroundColor().drawFill(this);
			this.write_re(0,0,width,height);
			this.write_f();	
			}
		if(this.getField().getBorderColor()!= null){
			this.getField().getBorderColor().drawStroke(this);
			}
		if(this.getField().getBorderStyle()!= null){
			this.drawBorderStyle(this.getField().getBorderStyle());
			if(this.getField().getBorderStyle().getType() == 85){
				this.write_s_();
			}
			else{
				float _offset = borderWidth / 2;
				this.write_re(_offset,(borderWidth - _offset),this.width - borderWidth,this.height - borderWidth);				
				this.write_s_();
			}
		}

		this.write_q_();
		this.write_re(borderWidth,borderWidth,width - (borderWidth * 2), height - (borderWidth * 2));
		this.write_W();
		this.write_n();
	}

	private float fitFontSize(char[] s,Font font,float width,float height){
		// For border types 66 and 73 the box shrinks by the border width on every side, using 1
		// when getBorderWidth() is zero.
		if(buttonField.getBorderStyle()!= null && (buttonField.getBorderStyle().getType() == 66 || buttonField.getBorderStyle().getType() == 73)){
			float borderWidth = 1.0f;
			if(this.getBorderWidth() != 0){
				borderWidth = this.getBorderWidth();
			}

			width -= (borderWidth * 2);
			height -= (borderWidth * 2);
		}

		// Search starts at size 1 with step 5: if text fits at 11 but not at 16, size returns to
		// 11, the step halves to 2.5 and 13.5 is tried next; it stops once an overshoot happens
		// with a step of 0.01 or less, or at size 1600.
		float size = 1.0f;
		boolean flag=true;
		float iterate  = 5.0f;
		// Fonts other than fixed-pitch OpenType fonts and PdfFontReference get 75% of the height,
		// so 20 units of height require a leading under 15.
		if(!(font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData().getInfo().isFixed() || font instanceof PdfFontReference))
		{
			//need a little padding on top and bottom.
			height *= 0.75f;
		}

		// grow the size while the text fits, halving the step after each overshoot
		while(flag && size < 1600.0f){
			float w = font.getTextWidth(s,size);
			float h = font.getDefaultLeading(size);
			if(w < width && h < height){
				size += iterate;
			}
			else {
				size -= iterate;
				if(iterate > 0.01f)
					iterate /= 2;
				else
					flag=false;
			}
		}

		// Results below 4 are raised to 4.
		if(size < 4.0f)
			return 4.0f;
		
		return size;
	}

	private void drawText(char[] s){
		float size = 0;
		float paddingX = this.width;
		float paddingY = this.height;
		float hpadding = 4.0f;
		float padding = this.height-hpadding;
		Font font = buttonField.getFont();
		float fontSize = buttonField.getFontSize();
		if(this.getBorderWidth() != 0){
			size = this.getBorderWidth();
		}
		// An unset size (zero or less) is fitted to the field minus the border width on both
		// sides.
		if(fontSize <= 0){
			fontSize = fitFontSize(s,font,this.width - (this.getBorderWidth() * 2),this.height - (this.getBorderWidth() * 2)); 
		}
		this.setHasFonts(true);
		this.setCurrentFont(font);
		this.write_BT();
		this.write_Tf(font, fontSize);
		this.getField().getTextColor().drawFill(this);
		// Centres horizontally, so a 100-wide field with 40-wide text starts at x = 30; the
		// baseline is the descender at this size plus half of height minus 4, e.g. plus 8 for a
		// field 20 high.
		float x = (paddingX / 2.0f) - (font.getTextWidth(s, fontSize) / 2.0f);
		float y = font.getDescender(fontSize);
		y += padding/2;
		this.write_Td_(x,y);
		this.write_Tj_(s, false);
		this.write_ET();
		// Closes the clipped state opened by drawBackground or drawPressed.
		this.write_Q();
	}

	public void drawContents() {
		// Only ButtonField fields are drawn; for any other field nothing is written.
		if(this.getField() instanceof ButtonField){
			switch(mode){
			case 11:
				drawCaption();
				break;
			case 22:
				drawPressed();
				break;
			case 33:
				drawRollover();
				break;
			}
		}
	}
	
}
