/*
 * Holds a font family, point size and color as one value, which compares equal to another by those
 * three fields and serves as the font part of a text style.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FontFamily;

public class FontStyle {
	public FontFamily face;
	public float size;
	public Color color;
	public FontStyle(FontFamily face, float size, Color color){
		this.face = face;
		this.size = size;
		this.color = color;
	}
	protected void mark(long id) {}
	public boolean equals(Object obj){
		// The face is compared by reference, while size and color are compared by value.
		return obj instanceof FontStyle && face == ((FontStyle)obj).face && size == ((FontStyle)obj).size && color.equals(((FontStyle)obj).color);
	}
	public int getHashCode(){
		return face.hashCode() ^ new Float(size).hashCode() ^ color.hashCode();
	}
}
