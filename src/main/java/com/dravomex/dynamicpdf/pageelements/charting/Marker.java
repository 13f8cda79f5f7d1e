package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;

/** Represents a point marker within a data series. */
public class Marker
{
	private float size;
	private char shape;
	private Color borderColor;

	private static Marker triangleInstance;
	private static Marker squareInstance;
	private static Marker circleInstance;
	private static Marker diamondInstance;
	private static Marker plusInstance;
	private static Marker crossInstance;
	private static Marker dashInstance;
	private static Marker asteriskInstance;

	//internal
	Marker(float size)
	{
		this.shape= ' ';
		this.borderColor=
			null;
		this.size = size;
	}

	/** Gets a marker in shape of an asterisk.
	    @return The marker in shape of an asterisk. */
	public static Marker getAsterisk(float size)
	{

		asteriskInstance=
			new Marker(size);
		asteriskInstance.setShape('E');
		return asteriskInstance;
	}

	/** Gets a marker in shape of a circle.
	    @return The marker in shape of a circle. */
	public static Marker getCircle(float size)
	{

		circleInstance=
			new Marker(size);
		circleInstance.setShape('A');
		return circleInstance;
	}

	/** Gets a marker in shape of a cross.
	    @return The marker in shape of a cross. */
	public static Marker getCross(float size)
	{

		crossInstance=
			new Marker(size);
		crossInstance.setShape('D');
		return crossInstance;
	}

	/** Gets a marker in shape of a dash.
	    @return The marker in shape of a dash. */
	public static Marker getDash(float size)
	{

		dashInstance=
			new Marker(size);
		dashInstance.setShape('H');
		return dashInstance;
	}

	/** Gets a marker in shape of a diamond.
	    @return The marker in shape of a diamond. */
	public static Marker getDiamond(float size)
	{

		diamondInstance=
			new Marker(size);
		diamondInstance.setShape('G');
		return diamondInstance;
	}

	/** Gets a marker in shape of a plus.
	    @return The marker in shape of a plus. */
	public static Marker getPlus(float size)
	{

		plusInstance=
			new Marker(size);
		plusInstance.setShape('C');
		return plusInstance;
	}

	/** Gets a marker in shape of a square.
	    @return The marker in shape of a square. */
	public static Marker getSquare(float size)
	{

		squareInstance=
			new Marker(size);
		squareInstance.setShape('B');
		return squareInstance;
	}

	/** Gets a marker in shape of a triangle.
	    @return The marker in shape of a triangle. */
	public static Marker getTriangle(float size)
	{

		triangleInstance=
			new Marker(size);
		triangleInstance.setShape('F');
		return triangleInstance;
	}

	void setShape(char s)
	{
		this.shape= s;
	}

	/** Draws the current marker on a PDF page.
	    @param writer PDFPageWriter. */
	public void draw(PageWriter writer, float x, float y)
	{
		int flowState = PlotAreaElement.getFlowState();
		// Each shape stops after drawing unless the flow state is set; then the following shapes are drawn too.
		switch (shape)
		{
			case 'A':
			{
				drawCircle(writer, x, y);
				if (flowState == 0)
				{
					return;
				}
			}

			case 'B':
			{
				drawSquare(writer, x, y);
				if (flowState == 0)
				{
					return;
				}
			}
			case 'C':
			{
				drawPlus(writer, x, y);
				if (flowState == 0)
				{
					return;
				}
			}
			case 'D':
			{
				drawCross(writer, x, y);
				if (flowState == 0)
				{
					return;
				}
			}
			case 'E':
			{
				drawAsterisk(writer, x, y);
				if (flowState == 0)
				{
					return;
				}
			}
			case 'F':
			{
				drawTriangle(writer, x, y);
				if (flowState == 0)
				{
					return;
				}
			}

			case 'G':
			{
				drawDiamond(writer, x, y);
				if (flowState == 0)
				{
					return;
				}
			}

			case 'H':
			{
				drawDash(writer, x, y);
				break;
			}
			default:
			{
			}
		}
	}


	//internal
	void drawCircle(PageWriter writer, float x, float y)
	{
		writer.setGraphicsMode();
		writer.setFillColor(this.borderColor);
		writer.write_m_(x,y-size/2);
		int stateFlag = PlotAreaElement.getStateFlag();
		// Bezier control-point factor for a quarter circle
		float k = 0.5522848F;
		writer.write_c(x+(size/2)*k,y-size/2, x+size/2,y-(size/2)*k, x+size/2, y);
		writer.write_c(x+size/2,y+(size/2)*k,x+(size/2)*k,y+size/2,x,y+size/2);
		writer.write_c(x-(size/2)*k,y+size/2,x-size/2,y+(size/2)*k,x-size/2,y);
		writer.write_c(x-size/2,(y-(size/2)*k),x-(size/2)*k,y-size/2,x,y-size/2);
		
		writer.write_f();
		if (stateFlag == 0)
		{
			Resource.setMode(Resource.getDefaultOffset()+1);
		}
		
	}

	void drawSquare(PageWriter writer, float x, float y)
	{
		writer.setGraphicsMode();
		writer.setFillColor(this.borderColor);
		writer.write_re(x-(size/2),y-(size/2),size, size);
		writer.write_f();
		
	}

	void drawTriangle(PageWriter writer, float x, float y)
	{
		writer.setGraphicsMode();
		writer.setFillColor(this.borderColor);
		float fh = size * 0.8660254F;
		float hdiv3=fh/3;
		writer.write_m_(x-size/2, y+hdiv3);
		writer.write_l_(x, y-(hdiv3*2));
		writer.write_l_(x+size/2, y+hdiv3);
		writer.write_l_(x-size/2, y+hdiv3);
		writer.write_f();
	}

	void drawDiamond(PageWriter writer, float x, float y)
	{
		writer.setGraphicsMode();
		writer.setFillColor(this.borderColor);
		writer.write_m_(x, y-size/2);
		writer.write_l_(x+size/2,y);
		writer.write_l_(x,y+size/2);
		writer.write_l_(x-size/2,y);
		writer.write_l_(x,y-size/2);
		writer.write_f();
		
	}

	void drawCross(PageWriter writer, float x, float y)
	{
		writer.setGraphicsMode();
		writer.setStrokeColor(this.borderColor);
		float qd = size / 1.4142135F;
		writer.write_m_(x-qd/2,y+qd/2);
		writer.write_l_(x+qd/2,y-qd/2);
		writer.write_m_(x-qd/2,y-qd/2);
		writer.write_l_(x+qd/2,y+qd/2);
		writer.write_S();
	}

	void drawPlus(PageWriter writer, float x, float y)
	{
		writer.setGraphicsMode();
		writer.setStrokeColor(this.borderColor);
		writer.write_m_(x,y-size/2);
		writer.write_l_(x,y+size/2);
		writer.write_m_(x-size/2,y);
		writer.write_l_(x+size/2,y);
		writer.write_S();
	}

	/** Gets the color of the border around the marker.
	    @return The color of the border around the marker. */
	public Color getBorderColor() { return this.borderColor; }
	/** Sets the color of the border around the marker.
	    @param value The color of the border around the marker. */
	public void setBorderColor(Color value) { this.borderColor = value; }

	void drawDash(PageWriter writer, float x, float y)
	{
		writer.setGraphicsMode();
		writer.setStrokeColor(this.borderColor);
		writer.write_m_(x+size/2,y);
		writer.write_l_(x-size/2,y);
		writer.write_S();
	}

	void drawAsterisk(PageWriter writer, float x, float y)
	{
		writer.setGraphicsMode();
		writer.setStrokeColor(this.borderColor);
		float qd = size / 1.4142135F;
		writer.write_m_(x-qd/2,y+qd/2);
		writer.write_l_(x+qd/2,y-qd/2);
		writer.write_m_(x-qd/2,y-qd/2);
		writer.write_l_(x+qd/2,y+qd/2);
		writer.write_m_(x,y+qd/2);
		writer.write_l_(x,y-qd/2);
		writer.write_S();
	}

	/** Gets the size of the marker.
	    @return The size of the marker, in points. */
	public float size() { return this.size; }
	/** Sets the size of the marker.
	    @param value The size of the marker, in points. */
	public void setSize(float value) { this.size = value; }

}
