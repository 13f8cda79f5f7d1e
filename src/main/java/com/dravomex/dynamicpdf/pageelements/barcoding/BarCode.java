/*
 * Base for barcode page elements: it holds the value, bar colour, module width in points and
 * pixels per module, plus the bitmap helpers that subclasses draw with. A subclass's drawBarCode,
 * reached through drawRotated, builds a row of module bits and passes it to scaleBits, which
 * widens each bit into pixels and hands the result to packBits for byte packing.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

import java.util.BitSet;

public abstract class BarCode extends RotatingPageElement implements ICoordinate{

	static {
		// Static initializers run in textual order, and the field declared at the bottom has no
		// initializer, so this array survives. getResources() then stays non-null until
		// setResources(null) is called; while it is null, the helper loops below each run a single
		// pass.
		if(getResources() == null) {
			setResources(new Resource[2]);
		}
	}	
	private Color m_color = Grayscale.getBlack();
	private boolean m_pending = false;
	/**
	 * scaleBits repeats each module bit this many times, so the default 3 turns a 47-module row
	 * into 141 pixels.
	 */
	private int m_pixelsPerXDimension = 3;
	private String m_value;
	private float m_xDimension;


	protected BarCode(String value, float x, float y, float width, float xDimension){
		super(x, y, width);
		this.m_value = value;
		this.m_xDimension = xDimension;
		super.setRequiredLicenseLevel(3);
	}
	
	@Override
	protected void setTimestamp(long value) {
		
	}

	/**
	 * Emits rows of targetPixelWidth bits, most significant bit first, until totalPixel reaches
	 * symbolPixelWidth, and pads each row's last byte with 1 bits; symbolPixelHeigth only sizes
	 * the buffer. Example: a 141-pixel row gives 17 full bytes plus one byte holding 5 pixels and
	 * 3 padding ones.
	 */
	static byte[] packBits(BitSet bitSet, int symbolPixelWidth, int targetPixelWidth, int symbolPixelHeigth) {
		Resource[] resources = getResources();
		
		int rowByteWidth = targetPixelWidth / 8;
		if((targetPixelWidth % 8) != 0) {
			rowByteWidth++;
		}
		int totalByteWidth = rowByteWidth * symbolPixelHeigth;
		int p = 0;
		int totalPixel = 0;
		ByteArrayBuilder data = new ByteArrayBuilder(totalByteWidth);
		while(totalPixel < symbolPixelWidth) {
			int pixel = targetPixelWidth;
			while(pixel >= 8) {
				int bt = 0;
				byte bt2 = 0;
				do {
					if(bitSet.get(p)) {
						bt2 = (byte)(bt2 | (byte)(1 << (7 - bt)));
					}
					p++;
					bt++;
				} while((bt < 8) && (resources != null));
				data.append(bt2);
				pixel -= 8;
				if(resources == null) {
					break;
				}
			}
			if(pixel != 0) {
				int bt = 0;
				byte bt2 = 0;
				do {
					if(bt < pixel) {
						if(bitSet.get(p)) {
							bt2 = (byte)(bt2 | (byte)(1 << (7 - bt)));
						}
						p++;
						if(resources == null) {
							bt2 = (byte)(bt2 | (byte)(1 << (7 - bt)));
						}
					}
					else {
						bt2 = (byte)(bt2 | (byte)(1 << (7 - bt)));
					}
					bt++;
				} while((bt < 8) && (resources != null));
				data.append(bt2);
			}
			totalPixel += targetPixelWidth;
			if(resources == null) {
				break;
			}
		}
		return data.getBuffer();
	}

	/**
	 * Repeats each source row pixelsPerYDimension times and each bit in it pixelsPerXDimension
	 * times, writing at position i; for example, bits 1,0 at 3 per X become 1,1,1,0,0,0. The last
	 * written index, i - 1, becomes the bound at which packBits stops.
	 */
	static byte[] scaleBits(BitSet bitSet, int pixelsPerXDimension, int pixelsPerYDimension, int symbolPixelWidth, int symbolPixelHeight) {
		Resource[] resource = getResources();
		
		int index = 0;
		BitSet bitSet2 = new BitSet(symbolPixelWidth * pixelsPerXDimension * (pixelsPerYDimension * symbolPixelHeight));
		int rowStart = 0;
		int i = 0;
		while(index < symbolPixelHeight)
		{
			int j = 0;
			while(j < pixelsPerYDimension)
			{
				int k = rowStart;
				while(k < (symbolPixelWidth * (index + 1)))
				{
					int l = 0;
					while(l < pixelsPerXDimension)
					{
						bitSet2.set(i, bitSet.get(k));
						i++;
						l++;
						if(resource == null) {
							break;
						}
					}
					k++;
					if(resource == null) {
						break;
					}
				}
				j++;
				if(resource == null) {
					break;
				}
			}
			index++;
			rowStart += symbolPixelWidth;
			if(resource == null) {
				break;
			}
		}
		return packBits(bitSet2, i - 1, symbolPixelWidth * pixelsPerXDimension, symbolPixelHeight * pixelsPerYDimension);
	}

	@Override
	public byte getElementType()
	{
		return 32;
	}

	/**
	 * Creates a figure structure element on first use, with this element's tag order, then writes
	 * its start; the caller closes it with Tag.writeEnd after drawing.
	 */
	void writeTag(PageWriter textMode) {
		if(getTag() == null) {
			setTag(new StructureElement(TagType.getFigure(), true));
			((StructureElement)getTag()).setOrder(getTagOrder());
		}
		getTag().writeStart(textMode, this);			
	}

	void setPending(boolean value)
	{
		this.m_pending = value;
	}

	protected abstract void drawBarCode(PageWriter page);

	protected void drawRotated(PageWriter page) {
		drawBarCode(page);
	}

	boolean isPending()
	{
		return this.m_pending;
	}

	public Color getColor()
	{
		return this.m_color;
	}

	public static Resource[] getResources() {
		return resources;
	}

	public int getPixelsPerXDimension()
	{
		return this.m_pixelsPerXDimension;
	}

	public abstract float getSymbolWidth();

	public static void setResources(Resource[] value) {
		resources = value;
	}

	public String getValue()
	{
		return this.m_value;
	}

	public float getXDimension()
	{
		return this.m_xDimension;
	}

	/**
	 * Converts at 25.4 / 72 mm per point, so a 1-point module is about 0.353 mm.
	 */
	public float getXDimensionMilliMeters()
	{
		return getXDimension() * 0.35277778F;
	}

	public float getXDimensionMils()
	{
		return getXDimension() * 13.888889F;
	}

	/**
	 * Divides 72 / 2.54 points per centimetre by the module width; a zero width yields float
	 * Infinity, not an exception.
	 */
	public float getXDimensionsPerCentiMeter()
	{
		return 28.346457F / this.m_xDimension;
	}

	public float getXDimensionsPerInch()
	{
		return 72 / this.m_xDimension;
	}

	public void setColor(Color value)
	{
		this.m_color = value;
	}

	public void setPixelsPerXDimension(int value)
	{
		this.m_pixelsPerXDimension = value;
	}

	public void setValue(String value)
	{
		this.m_value = value;
	}

	public void setXDimension(float value)
	{
		this.m_xDimension = value;
	}

	public void setXDimensionMilliMeters(float value)
	{
		setXDimension(value / 0.35277778F);
	}

	public void setXDimensionMils(float value)
	{
		setXDimension(value / 13.888889F);
	}

	public void setXDimensionsPerCentiMeter(float value)
	{
		this.m_xDimension = (28.346457F / value);
	}

	public void setXDimensionsPerInch(float value)
	{
		this.m_xDimension = (72 / value);
	}
	private static Resource[] resources;	
}
