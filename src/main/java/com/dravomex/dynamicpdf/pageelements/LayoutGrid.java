/*
 * Draws a measurement grid over the page body, sized from the page writer's body width and height.
 * draw picks one of four routines by the grid type's numeric value. Each routine may place a title
 * label, writes 6-point Helvetica coordinate labels along the edges, then strokes dotted minor
 * lines, a darker middle line and black major lines at fixed offsets that repeat over a fixed
 * period. Every routine switches to text mode before writing labels and to graphics mode before
 * stroking lines. Afterwards draw restores a solid black 1-point stroke and outlines the body, and
 * title strings come from a static labels array filled once when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
* The LayoutGrid class allows you to draw a layout grid on a page for use in laying out objects on the page.  
*/

public class LayoutGrid extends PageElement {

	/**
	 * Chooses the drawing routine in draw by its getValue() result; a null value makes draw throw
	 * a NullPointerException.
	 */
	private GridType gridType;
    /**
     * Whether each routine places a title label before its grid; it defaults to true.
     */
    private boolean title = true;

	@Override
	protected void checkLicense(long key)
	{
	}
    /**
     * Five title strings, indexed by the routines as 3 decimal, 2 inches, 4 and 0 centimeters, and
     * 1 twelfths.
     */
    private static final String[] labels;

    /**
     * Fills labels in two passes over packed data, each cutting length-prefixed segments and
     * running them through toChars and decode. The first pass uses key 201 and the second uses key
     * 96, continuing from next, which the first pass advances as it writes. Slots that are never
     * written stay null, and titleText turns those into an empty title.
     */
    static
    {
        String[] decoded = new String[5];
        // each segment of the packed data is preceded by its length
        int index = 0;
        int packedLength = "".length();
        char segmentLength = ')';
        int position = -1;
        int next = index;
        while (packedLength > 0)
        {
            // Steps one past the length character at position; position starts at -1, so the first
            // segment begins at 0 and takes its length from the initial segmentLength.
            int start = position + 1;
            String s = decode(201, toChars("".substring(start, start + segmentLength)));
            next = index + 1;
            decoded[index] = s;
            // Moves position onto the length character of the following segment; reaching
            // packedLength ends the pass.
            position = segmentLength + start;
            if (position >= packedLength)
            {
                break;
            }
            segmentLength = "".charAt(position);
            index = next;
        }
        int offset = -1;
        int secondPackedLength = "".length();
        char secondSegmentLength = 'N';
        while (secondPackedLength > 0)
        {
            offset++;
            String s = decode(96, toChars("".substring(offset, offset + secondSegmentLength)));
            int following = next + 1;
            decoded[next] = s;
            offset += secondSegmentLength;
            if (offset >= secondPackedLength)
            {
                break;
            }
            secondSegmentLength = "".charAt(offset);
            next = following;
        }
        labels = decoded;
    }

	/**
    * LayoutGrid constructor.
    * */
	public LayoutGrid()
	{
		// Delegates through the one-argument constructor to the two-argument one, so a default
		// grid is decimal with a title.
		this(GridType.DECIMAL);
	}
	
	/**
    * LayoutGrid constructor.
    * @param        gridType grid type indicating the x and y values to use for graph points.  Allowable values: Decimal, 
    * 				Centimeter, Twelfth, Inches
    */
	public LayoutGrid(GridType gridType)
	{
		this(gridType, true);
	}
    
    /**
    * LayoutGrid constructor.
    * @param        gridType grid type indicating the x and y values to use for graph points.  Allowable values: Decimal, 
    * 				Centimeter, Twelfth, Inches
    * @param        includeTitle indicates if a title should be displayed
    */
	public LayoutGrid(GridType gridType, boolean includeTitle)
	{
		super.checkLicense(1979032355532309791L);
		title = includeTitle;		
		this.gridType = gridType;
	}
    
    /**
    * LayoutGrid constructor.
    * @param        includeTitle indicates if a title should be displayed
    */
	public LayoutGrid(boolean includeTitle)
	{
		this(GridType.DECIMAL, includeTitle);
	}

	public void draw(PageWriter pageWriter)
	{
		// The body size bounds everything: lines stop before X2 and Y2, labels are placed just
		// outside them, and the border rectangle matches them.
		final float X2 = pageWriter.getDimensions().getBody().getWidth();
		final float Y2 = pageWriter.getDimensions().getBody().getHeight();
		
		// A value outside 0 to 3 matches no case, so only the border below is drawn.
		switch (gridType.getValue())
		{
			case 0:
				drawDecimal(pageWriter, X2, Y2);
			 	break;
			case 1:
				drawInches(pageWriter, X2, Y2);
			 	break;
			case 2:
				drawCentimeters(pageWriter, X2, Y2);
			 	break;
			case 3:
				drawTwelfths(pageWriter, X2, Y2);
			 	break;
		}
		
		// Every routine ends with a black 1-point stroke that is still in the dotted {1, 2} style,
		// so setting the solid style here is what makes the border continuous; width and colors
		// are set again regardless.
		pageWriter.setGraphicsMode();
        pageWriter.setLineWidth(1.0f);
        pageWriter.setStrokeColor(Grayscale.getBlack());
        pageWriter.setFillColor(Grayscale.getBlack());
        pageWriter.setLineStyle(LineStyle.getSolid());
      
        // Outlines the whole body from the origin to (X2, Y2).
        pageWriter.write_re(0.0f, 0.0f, X2, Y2);
        pageWriter.write_S();
	}

	private void drawDecimal(PageWriter pageWriter, float x2, float y2)
	{
		pageWriter.setTextMode();
		if(title)
		{
	    	// Placed at 2 minus the left margin and at minus the top margin, which shifts it back
	    	// from the body origin by the margins, in a 400 by 10 box at 10-point Helvetica, using
	    	// slot 3.
	    	Label label = new Label(titleText(3), 2.0f - pageWriter.getDimensions().getLeftMargin(), 0.0f - pageWriter.getDimensions().getTopMargin(), 400.0f, 10.0f, Font.getHelvetica(), 10.0f);
	    	label.draw(pageWriter);
		}
			
    	// The label helpers measure text as Helvetica at 6 points, so this font must be set before
    	// calling them, or the right-aligned labels land in the wrong place.
    	pageWriter.setFont(Font.getHelvetica(), 6.0f);
    	drawVerticalLabels(pageWriter, x2, y2, 10);
    	drawHorizontalLabels(pageWriter, x2, y2, 10);
    	pageWriter.setGraphicsMode();
        // Minor lines are dotted, half a point wide and mid-gray.
        pageWriter.setLineStyle(new LineStyle(new float[]{1, 2}));
        pageWriter.setLineWidth(0.5f);
		pageWriter.setStrokeColor(new Grayscale(127));

        // Each call strokes one family of lines at location, location + 100 and so on, stopping
        // below x2. For x2 = 540 and location 10 that gives 10, 110, 210, 310, 410 and 510. These
        // eight calls cover offsets 10 to 90 except 50, which is drawn darker below.
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 10.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 20.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 30.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 40.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 60.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 70.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 80.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 90.0f);

        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 10.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 20.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 30.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 40.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 60.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 70.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 80.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 90.0f);

        // Offset 50 gets a darker gray and a full-point width, marking the middle of each 100-unit
        // period.
        pageWriter.setStrokeColor(new Grayscale(63));
        pageWriter.setLineWidth(1.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 50.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 50.0f);

        // Black lines fall on each multiple of 100, starting with the body edge at 0.
        pageWriter.setStrokeColor(Grayscale.getBlack());
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 0.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 0.0f);		
	}
    
    /**
     * Sets the grid type.
     * @param gridType The grid type.
     */
    public void setType(GridType gridType)
    {
        this.gridType = gridType;
    }
    
    /**
     * Gets the grid type.
     * @return gridType The grid type.
     */
    public GridType getType()
    {
        return gridType;
    }
    
    /**
     * Sets whether the title is displayed.
     * @param flag The boolean indicating whether the title is displayed.
     */    
    public void setTitle(boolean flag)
    {
    	title = flag;
    }
	
    /**
     * Gets whether the title is displayed.
     * @return title a boolean indicating whether the title is displayed.
     */   	
	public boolean getTitle()
	{
		return title;
	}

	private void drawHorizontalLabels(PageWriter pageWriter, float x2, float y2, int interval)
	{
		// Steps i from 0 by interval while i < y2 - 6, so the last step label is more than 6 units
		// from the final y2 label. For y2 = 720 and interval 10 the loop ends at 710, because 710
		// < 714, and then 720.0 is written.
		for(int i = 0; i < (y2 - 6.0f); i+=interval)
		{
			Integer num = new Integer(i);
			char[] numbers = num.toString().toCharArray();
			float width = Font.getHelvetica().getTextWidth(num.toString(), 6.0f);

			// Right-aligns the number on the left side: starting at -2.5 - width makes it end 2.5
			// units before x = 0. The right copy starts 2.5 past x2, and both are raised 2 from
			// the line at i.
			pageWriter.write_Tm(-2.5f - width, i + 2);
			pageWriter.write_Tj_(numbers, false);
			
			pageWriter.write_Tm(x2 + 2.5f, i + 2);
			pageWriter.write_Tj_(numbers, false);
		}
		
		// The end value is printed from a Float, so it keeps a decimal part, for example 720.0 for
		// y2 = 720, unlike the integer step labels.
		Float num2 = new Float(y2);
		char[] numbers2 = num2.toString().toCharArray();
		float width = Font.getHelvetica().getTextWidth(num2.toString(), 6.0f);

		pageWriter.write_Tm(-2.5f - width, y2 + 2.0f);
		pageWriter.write_Tj_(numbers2, false);
		
		pageWriter.write_Tm(x2 + 2.5f, y2 + 2.0f);
		pageWriter.write_Tj_(numbers2, false);
	}

	private void drawVerticalLabels(PageWriter pageWriter, float x2, float y2, int interval)
	{
		// Uses the same stopping rule as the horizontal labels, applied to x2.
		for(int i = 0; i < (x2 - 6.0f); i+=interval)
		{
			char[] numbers = new Integer(i).toString().toCharArray();
			// The matrix (0, 1, -1, 0) turns the text a quarter turn. The first copy sits 2 past
			// the line at i, with y = -2.
			pageWriter.write_Tm(0.0f, 1.0f, -1.0f, 0.0f, i + 2, -2.0f);
			pageWriter.write_Tj_(numbers, false);		

			// The second copy starts beyond y2 by 2 plus its own rendered width, so the offset
			// grows with the number of digits.
			pageWriter.write_Tm(0.0f, 1.0f, -1.0f, 0.0f, i + 2, 2.0f + (Font.getHelvetica().getTextWidth(numbers, 6.0f) + y2));
			pageWriter.write_Tj_(numbers, false);
		}
		
		// As with the horizontal end label, x2 is printed with its decimal part.
		char[] numbers = new Float(x2).toString().toCharArray();
		pageWriter.write_Tm(0.0f, 1.0f, -1.0f, 0.0f, x2 + 2.0f, -2.0f);
		pageWriter.write_Tj_(numbers, false);		

		pageWriter.write_Tm(0.0f, 1.0f, -1.0f, 0.0f, x2 + 2.0f, 2.0f + (Font.getHelvetica().getTextWidth(numbers, 6.0f) + y2));
		pageWriter.write_Tj_(numbers, false);
	}

	private void drawVerticalLine(PageWriter pageWriter, float x2, float y2, float interval, float location)
	{
		// Starts at location and adds interval until reaching x2, so a location at or past x2
		// draws nothing; each line spans the full body height.
		for(float i = location; i < x2; i+=interval)
		{
			pageWriter.write_m_(i, 0.0f);
			pageWriter.write_l_(i, y2);
			pageWriter.write_S();
		}
	}

	private void drawHorizontalLine(PageWriter pageWriter, float x2, float y2, float interval, float location)
	{
		// Mirrors drawVerticalLine, with each line spanning the full body width at height i.
		for(float i = location; i < y2; i+=interval)
		{
			pageWriter.write_m_(0.0f, i);
			pageWriter.write_l_(x2, i);
			pageWriter.write_S();
        }
	}
	
	/**
	 * Divides each 72-unit period (an inch in PDF points) into eighths, with dotted lines every 9
	 * units, a darker line at 36 and black lines at each multiple of 72; labels go every 18 units.
	 */
	private void drawInches(PageWriter pageWriter, float x2, float y2)
	{
		pageWriter.setTextMode();
		if(title)
		{
	    	Label label = new Label(titleText(2), 2.0f - pageWriter.getDimensions().getLeftMargin(), 0.0f - pageWriter.getDimensions().getTopMargin(), 400.0f, 10.0f, Font.getHelvetica(), 10.0f);
	    	label.draw(pageWriter);
		}
		pageWriter.setFont(Font.getHelvetica(), 6.0f);
		drawVerticalLabels(pageWriter, x2, y2, 18);
		drawHorizontalLabels(pageWriter, x2, y2, 18);
		pageWriter.setGraphicsMode();
        pageWriter.setLineStyle(new LineStyle(new float[]{1, 2}));
        pageWriter.setLineWidth(0.5f);
		pageWriter.setStrokeColor(new Grayscale(127));
		
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 9.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 18.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 27.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 45.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 54.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 63.0f);

        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 9.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 18.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 27.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 45.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 54.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 63.0f);

        pageWriter.setStrokeColor(new Grayscale(63));
        pageWriter.setLineWidth(1.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 36.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 36.0f);

        pageWriter.setStrokeColor(Grayscale.getBlack());
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 0.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 0.0f);
	}

	/**
	 * Overlays two grids: blue dashed lines every 28.346 units (72 / 2.54, one centimeter in
	 * points) starting at 0, then the same 100-unit grid as drawDecimal, with labels every 10
	 * units.
	 */
	private void drawCentimeters(PageWriter pageWriter, float x2, float y2)
	{
		pageWriter.setTextMode();
		if(title)
		{
	    	Label label = new Label(titleText(4), 2.0f - pageWriter.getDimensions().getLeftMargin(), 0.0f - pageWriter.getDimensions().getTopMargin(), 400.0f, 10.0f, Font.getHelvetica(), 10.0f);
	    	label.draw(pageWriter);
			// A second title from slot 0, drawn in blue 230 units in, matching the color of the
			// centimeter lines.
			label = new Label(titleText(0), 230.0f - pageWriter.getDimensions().getLeftMargin(), 0.0f - pageWriter.getDimensions().getTopMargin(), 400.0f, 10.0f, Font.getHelvetica(), 10.0f, RgbColor.getBlue());
	    	label.draw(pageWriter);
		}
    	pageWriter.setFont(Font.getHelvetica(), 6.0f);
    	pageWriter.setFillColor(Grayscale.getBlack());
    	drawVerticalLabels(pageWriter, x2, y2, 10);
    	drawHorizontalLabels(pageWriter, x2, y2, 10);
    	pageWriter.setGraphicsMode();
        // The centimeter lines use the {2, 1} pattern in blue, which sets them apart from the {1,
        // 2} gray lines restored below.
        pageWriter.setLineStyle(new LineStyle(new float[]{2 , 1}));
        pageWriter.setLineWidth(0.5f);
		pageWriter.setStrokeColor(RgbColor.getBlue());

        drawVerticalLine(pageWriter, x2, y2, 28.346f, 0.0f);
        drawHorizontalLine(pageWriter, x2, y2, 28.346f, 0.0f);
        
        pageWriter.setLineStyle(new LineStyle(new float[]{1, 2}));
		pageWriter.setStrokeColor(new Grayscale(127));
		
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 10.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 20.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 30.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 40.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 60.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 70.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 80.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 90.0f);

        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 10.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 20.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 30.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 40.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 60.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 70.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 80.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 90.0f);

        pageWriter.setStrokeColor(new Grayscale(63));
        pageWriter.setLineWidth(1.0f);
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 50.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 50.0f);

        pageWriter.setStrokeColor(Grayscale.getBlack());
        drawVerticalLine(pageWriter, x2, y2, 100.0f, 0.0f);
        drawHorizontalLine(pageWriter, x2, y2, 100.0f, 0.0f);
	}

	/**
	 * Divides each 72-unit period into twelfths, with dotted lines every 6 units, a darker line at
	 * 36 and black lines at each multiple of 72; labels go every 12 units.
	 */
	private void drawTwelfths(PageWriter pageWriter, float x2, float y2)
	{
		pageWriter.setTextMode();
		if(title)
		{
	    	Label label = new Label(titleText(1), 2.0f - pageWriter.getDimensions().getLeftMargin(), 0.0f - pageWriter.getDimensions().getTopMargin(), 400.0f, 10.0f, Font.getHelvetica(), 10.0f);
	    	label.draw(pageWriter);
		}
			
		pageWriter.setFont(Font.getHelvetica(), 6.0f);
		drawVerticalLabels(pageWriter, x2, y2, 12);
		drawHorizontalLabels(pageWriter, x2, y2, 12);
		pageWriter.setGraphicsMode();
        pageWriter.setLineStyle(new LineStyle(new float[]{1, 2}));
        pageWriter.setLineWidth(0.5f);
		pageWriter.setStrokeColor(new Grayscale(127));

        drawVerticalLine(pageWriter, x2, y2, 72.0f, 6.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 12.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 18.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 24.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 30.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 42.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 48.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 54.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 60.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 66.0f);

        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 6.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 12.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 18.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 24.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 30.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 42.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 48.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 54.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 60.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 66.0f);

        pageWriter.setStrokeColor(new Grayscale(63));
        pageWriter.setLineWidth(1.0f);
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 36.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 36.0f);

        pageWriter.setStrokeColor(Grayscale.getBlack());
        drawVerticalLine(pageWriter, x2, y2, 72.0f, 0.0f);
        drawHorizontalLine(pageWriter, x2, y2, 72.0f, 0.0f);
	}
	
	// a title whose hidden text is absent adds nothing
	private static String titleText(int index)
	{
		return labels[index] != null ? labels[index] : "";
	}

	/**
	 * XORs each character with key and with one of seven fixed values chosen by its position
	 * modulo 7, so index 8 uses the same value as index 1. Because XOR undoes itself, running it
	 * again with the same key restores the input. The array is changed in place, and the resulting
	 * string is interned.
	 */
	private static String decode(int key, char[] chars) 
	{
	        int length = chars.length;
	
	        for (int i = 0; length > i; i++) 
	        {
	            char thisChar = chars[i];
	
	            int salt;
	
	            switch (i % 7) 
	            {
	                case 0:
	                    salt = 192;
	                    break;
	                case 1:
	                    salt = 141;
	                    break;
	                case 2:
	                    salt = 25;
	                    break;
	                case 3:
	                    salt = 176;
	                    break;
	                case 4:
	                    salt = 201;
	                    break;
	                case 5:
	                    salt = 40;
	                    break;
	                default:
	                    salt = 13;
	                    break;
	            }
	
	            chars[i] = (char) (salt ^ key ^ thisChar);
	        }
	
	        return new String(chars).intern();
	}

	/**
	 * Copies the string into an array; a one-character string also has that character XORed with
	 * 0xd before decode sees it.
	 */
	private static char[] toChars(String s)
	{
	        char[] chars = s.toCharArray();
	        if (chars.length < 2)
	        {
	            chars[0] ^= 0xd;
	        }
	        return chars;
	}
	
}
