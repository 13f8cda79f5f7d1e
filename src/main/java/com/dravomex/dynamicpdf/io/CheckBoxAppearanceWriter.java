/*
 * Writes the appearance stream for a check box in one of four modes. Mode 1 draws the background
 * and border, then the symbol. Mode 2 draws only the background and border. Modes 3 and 4 fill
 * with a darkened background, and mode 3 also adds the symbol. The symbol is either a font glyph,
 * centred and sized to the box, or a cross of two stroked diagonals. The symbol is drawn inside a
 * clip that is saved and restored within drawSymbol.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class CheckBoxAppearanceWriter extends FieldAppearance{

	private CheckBoxField checkBox;
	/**
	 * Chooses the appearance in drawContents: 1, 2, 3 or 4; other values write nothing.
	 */
	private int mode;

	public CheckBoxAppearanceWriter(CheckBoxField checkBox,float width, float height, int mode, DocumentWriter writer,ContentBuffer buffer){
		super(checkBox,width,height,writer,buffer);
		this.checkBox=checkBox;
		this.mode = mode;
	}
	private void drawCheckedState(){
		drawBackgroundAndBorder();
		if(this.getField() instanceof CheckBoxField){
			drawSymbol((CheckBoxField)this.getField());
		}
	}

	private void drawBackgroundAndBorder(){
		

		// The fill is skipped when no background colour is set, leaving the box transparent.
		if(this.getField().getBackgroundColor()!= null){
			this.getField().getBackgroundColor().drawFill(this);
			this.write_re(0,0,width,height);
			this.write_f();	
		}
		if(this.getField().getBorderStyle()!= null){
			this.drawBorderStyle(this.getField().getBorderStyle());
			}
		if(this.getField().getBorderColor()!= null){
			this.getField().getBorderColor().drawStroke(this);
			}
		// Type 85 strokes the path from drawBorderStyle; otherwise a rectangle inset by half the
		// border width is stroked, defaulting to width 1, e.g. at (0.5,0.5) sized width-1 by
		// height-1.
		if(this.getField().getBorderStyle()!= null && this.getField().getBorderStyle().getType() == 85){
				this.write_s_();
		}
		else{
			float borderWidth=1.0f;
			if(checkBox.getBorderStyle()!= null){
				borderWidth = checkBox.getBorderStyle().getBorderWidth();
			}
			float _offset = borderWidth / 2;
			this.write_re(_offset,(borderWidth - _offset),this.width - borderWidth,this.height - borderWidth);				
			this.write_s_();
		}
	}
	private void drawRolloverState(){
		drawOffState();
		if(this.getField() instanceof CheckBoxField){
			drawSymbol((CheckBoxField)this.getField());
		}
	}
	private void drawOffState(){
		float borderWidth = 1.0f;

		if(this.getField().getBackgroundColor()!= null){
			// Each channel is lowered by 0.25, so (1.0, 0.8, 0.6) becomes (0.75, 0.55, 0.35); with
			// no background colour a fixed grey is used instead.
			float red = this.getField().getBackgroundColor().getR();
			red -= 0.25f;
			float green = this.getField().getBackgroundColor().getG();
			green -= 0.25f;
			float blue = this.getField().getBackgroundColor().getB();
			blue -= 0.25f;
			this.setFillColor(red,green,blue);
		}
		else {
			float rollOverValue = 0.749023f;
			this.write_g_(new Grayscale(rollOverValue));
		}
		// Unlike drawBackgroundAndBorder, this always fills the whole box.
		this.write_re(0,0,width,height);
		this.write_f();

		if(this.getField().getBorderStyle()!= null){
			this.drawBorderStyle(this.getField().getBorderStyle());
			}
		if(this.getField().getBorderColor()!= null){
			this.getField().getBorderColor().drawStroke(this);
			}

		if(this.getField().getBorderStyle()!= null && this.getField().getBorderStyle().getType() == 85){
			this.write_s_();
		}
		else{
			if(checkBox.getBorderStyle()!= null){
				borderWidth = checkBox.getBorderStyle().getBorderWidth();
			}
			float _offset = borderWidth / 2;
			this.write_re(_offset,(borderWidth - _offset),this.width - borderWidth,this.height - borderWidth);				
			this.write_s_();
		}
	}

	// writes "[] 0 d" to reset the dash pattern
	private void setSolidLine(){
		// Reserves exactly the seven bytes appended below.
		ByteChunk2 w = this.reserve(7);
		w.append((byte)91);
		w.append((byte)93);
		w.append((byte)32);
		w.append((byte)48);
		w.append((byte)32);
		w.append((byte)100);
		w.append((byte)10);
	}

	private float computeGlyphSize(char glyph,Font font){
		// Padding is three border widths; for types 66 and 73 it becomes seven widths when the
		// border is thicker than 1, otherwise six.
		float padding = (this.getBorderWidth() * 3);
		if(checkBox.getBorderStyle()!= null && (checkBox.getBorderStyle().getType() == 66 || checkBox.getBorderStyle().getType() == 73)){		  
			if(this.getBorderWidth() > 1){
				padding = (this.getBorderWidth() * 7);
			}
			else{
				padding *= 2;
			}		   
		}

		// Glyph widths are per 1000 units, so the size is the target width times 1000 over the
		// glyph width: a 20 by 20 box with border 1 gives padding 3 and w = 17 - 3 = 14; a glyph
		// 500 wide then yields size about 28.
		float w = this.width * 0.970000000f;
		w = w - padding;
	   
		if(this.width == this.height)
			w = (this.width * 0.850000000f) - padding;
		   
		if(glyph == '4'){
			if(this.width > this.height)
				w = (this.height * 0.850000000f) - padding;
			// Glyph '4' uses 85% of the height in wide boxes, while other glyphs use 81%.
			return (w * 1000.001f) / font.getGlyphWidth(glyph);
		}
		   
		if(this.width > this.height)
			w = (this.height * 0.810000000f) - padding;
		   
		return (w * 1000.001f) / font.getGlyphWidth(glyph);
	}

	private void drawSymbol(CheckBoxField checkBoxField){
		float offsetX = 0.0f;
		float offsetY = 0.0f;
		float paddingX = this.width;
		float paddingY = this.height;
		float padding = this.height-4.0f;
		float borderWidth =1.0f;

		if(checkBox.getBorderStyle()!= null){
			borderWidth = checkBox.getBorderStyle().getBorderWidth();
		}
		
		// Clips to the area inside the border; every path through this method ends with the
		// matching Q.
		this.write_q_();
		this.write_re(borderWidth,borderWidth,this.width - (borderWidth * 2), this.height - (borderWidth * 2));
		this.write_W();
		this.write_n();
		
		// Any symbol other than CROSS is drawn as a text glyph whose character code is the
		// symbol's value.
		if(checkBoxField.getSymbol()!=Symbol.CROSS)
		{
			checkBoxField.getTextColor().drawFill(this);
			com.dravomex.dynamicpdf.Font f = checkBoxField.getFont();
			int sym= checkBoxField.getSymbol().getValue();
			float size;
			// A font size of zero means the size is computed from the box and glyph width.
			if(checkBoxField.getFontSize() == 0){
				size = computeGlyphSize((char)sym,checkBoxField.getFont());
			} 
			else{
				size=checkBoxField.getFontSize();
			}
			this.setHasFonts(true);
			this.setCurrentFont(checkBoxField.getFont());
			this.write_BT();
			this.write_Tf(checkBoxField.getFont(), size);
			float x;
			// Centres the glyph: x is half the space left beside it, and y moves the midpoint of
			// ascender and descender, scaled by size/1000, to half the height.
			x= (paddingX - (f.getTextWidth(new char[]{(char)sym}, size))) / 2.0f;
			float s=(f.getAscender() + f.getDescender())/2;
			float y;
			y=(paddingY / 2.0f) - (((float)size / 1000f) * s);
			this.write_Td_(x,y);
			showGlyph(sym);
	        this.write_ET();
	        this.write_Q();
	        // Returns early so the cross drawing below is skipped.
	        return;
		}

		// Types 66 and 73 double the margin kept clear of the border.
		if(this.getField().getBorderStyle()!= null && (this.getField().getBorderStyle().getType() == 66 || this.getField().getBorderStyle().getType() == 73))
			borderWidth *= 2;

		// Centres a square in the box: for 30 by 20 with border 1, offsetX is 5, giving left 7,
		// right 23, bottom 2, top 18, a 16 by 16 square.
		if(this.width > this.height){
			offsetX = Math.abs(this.width - this.height) / 2;
		}
		else {
			offsetY = Math.abs(this.height - this.width) / 2;
		}

		float left = offsetX + borderWidth + 1.0f;
		float right = (this.width - (borderWidth + 1.0f)) - offsetX;
		float bottom = offsetY + borderWidth + 1.0f;
		float top = (this.height - (borderWidth + 1.0f)) - offsetY;
		// The cross is stroked with width 1 whatever the field's border width.
		if(getBorderWidth() != 1){
			this.write_w_(1.0f);
		}

		// Type 68 resets the dash pattern so the cross is drawn solid.
		if(getField().getBorderStyle()!= null && this.getField().getBorderStyle().getType() == 68){
			setSolidLine();
		}

		this.write_m_(left, bottom);
		this.write_l_(right,top);
		this.write_m_(right, bottom);
		this.write_l_(left, top);	
		this.write_s_();
		
		this.write_Q();
	}

	// writes "(<glyph>) Tj"
	private void showGlyph(int sym){
		// The symbol value is cast to one byte, so only its low 8 bits are written.
		ByteChunk2 txt = this.reserve(7);
		txt.append((byte)40);
		txt.append((byte)sym);
		txt.append((byte)41);
		txt.append((byte)32);
		txt.append((byte)84);
		txt.append((byte)106);
		txt.append((byte)10);
	}


	public void drawContents() {
		switch(mode){
		case 1:
			drawCheckedState();
			break;
		case 2:
			drawBackgroundAndBorder();
			break;
		case 3:
			drawRolloverState();
			break;
		case 4:
			drawOffState();
			break;
		}

	}
}
