package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents color that is painted with a specified spot color ink.
 * 
 */
public class SpotColor extends Color {

	private float tint;
	private SpotColorInk ink;

	
	/**
	 * Initializes a new instance of the SpotColor class.
	 *
	 * @param tint The tint.
	 * @param ink The ink for the spot color.
	 */
	public SpotColor(float tint, SpotColorInk ink) {

		this.tint = tint;
		this.ink = ink;

	}

	@Override
	public RgbColor toRgb()
    {
		float t = 0;
		float cyan = ink.getAlternateColor().getC();
		int mode= Enums.getMode();
		
		float mag = ink.getAlternateColor().getM();
		float yel = ink.getAlternateColor().getY();
		float bk = ink.getAlternateColor().getK();
		
		float value = this.tint;
		clamp: {
			if (value <= 0) {
				if (mode != 0)
					break clamp;
				value = 0;
			}
			if (value >= 1)
				t = 1;
			else
				t = value;
		}
		
		float c = t*cyan;
		float m = t*mag;
        float y = t*yel;
		float k = t*bk;
        CmykColor cmyk = new CmykColor(c, m, y, k);
        return cmyk.toRgb();
    }
	
	
	
	/// Draws the spot color through a page writing object.
	@Override
	public void drawFill(PageWriter writer)
    {
    	writer.setFillColorSpace(ink);
        writer.write_scn_(this);
    }
	
	
	/// Draws the spot color through a page writing object.
	@Override
	public void drawStroke(PageWriter writer)
    {
    	writer.setStrokeColorSpace(ink);
        writer.write_SCN(this);
    }
	
	@Override
	public boolean equals(Object o)
    {
        return o instanceof SpotColor && this.tint == ((SpotColor)o).tint &&
            this.ink.getName() == ((SpotColor)o).ink.getName() &&
            this.ink.getAlternateColor().equals(((SpotColor)o).ink.getAlternateColor());
    }
	
	@Override
	public ColorSpace getColorSpace() { return this.ink; }
	
	
	/**
     * Gets the tint that the ink is applied at.
     */
    public float getTint() { return tint; }

	
	
	@Override
	public int hashCode()
    {
        return new Float(this.tint).hashCode() ^ this.ink.hashCode();
    }
	
	

}
