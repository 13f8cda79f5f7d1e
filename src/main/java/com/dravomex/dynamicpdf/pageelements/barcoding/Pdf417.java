/*
 * Renders a PDF417 two-dimensional barcode onto a page. Text, taken as ISO-8859-1 bytes, or raw
 * bytes becomes data codewords through CodewordEncoder, and the caller either gives an error
 * correction level or one is chosen from the codeword count. A column count, given directly or
 * derived from an aspect ratio, then fixes the rows, the padding and the symbol's size in points.
 * encode assembles the length descriptor, data, 900 pad codewords and reversed error correction
 * codewords into codeWordss; the draw methods walk that array row by row, writing start,
 * indicator, codeword and stop patterns as bit runs that become an inline image. draw encodes once
 * before rendering, the size getters encode and then clear the flag, and setValue clears it so the
 * next draw re-encodes.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class Pdf417 extends Dim2Barcode
{


    protected float x1, y1;

    /**
     * Bit grid of every row's modules laid end to end; drawRunLengths fills it from index
     * moduleIndex onward.
     */
    private BitSet modules;

    /**
     * Last cluster computed by the row indicator methods: 0, 3 or 6, from the row number modulo 3.
     */
    private int clusterIndex;

    /**
     * -1 means no aspect ratio was set, so encode lays out by column count instead; any other
     * value must be below 1.
     */
    protected float aspectRatio=-1;

    /**
     * -1 marks an unset count; encode replaces rows, and also cols when an aspect ratio is set.
     */
    protected int rows = -1,  cols = -1;

    protected int[] errorCorrections;

    protected ErrorCorrection errorCorrectionLevel = ErrorCorrection.AUTO;

    /**
     * securityLevel is errorCorrectionLevel.getValue(); eccCodewordCount is 2 to the power
     * securityLevel + 1, e.g. 8 for a value of 2.
     */
    protected int securityLevel, dataCodewordCount, eccCodewordCount;

    /**
     * Count of the descriptor itself plus data and pad codewords, stored as the first entry of
     * codeWordss.
     */
    protected int symbolLengthDescriptor;

    /**
     * Number of 900 codewords that fill the grid after the data; set only when the layout's
     * capacity check passes, otherwise it keeps its earlier value.
     */
    protected int paddingCodewords;

    /**
     * Data codewords from the last encode; empty until then, which is what setErrorCorrection
     * compares against.
     */
    protected int[] codeWords = new int[0];

    /**
     * Full symbol sequence after encode (descriptor, data, padding, error correction), read in
     * order by the draw methods, one per grid cell.
     */
    protected int[] codeWordss = new int[1024];

   
    private String text;

    private boolean compactPdf417 = false;

    protected byte[] value;

    protected CodewordEncoder pdf417Encoder;

    private boolean encoded = false, sized = false;

    protected float width, height, yDimension;

    /**
     * Write cursor into modules; each draw method resets it to 0, and its final value divided by
     * rows gives the row width in modules.
     */
    private int moduleIndex = 0;

    protected Compaction compaction = Compaction.AUTOMATIC;

    /**
     * Sets rows as well, but encode recomputes rows from cols through calculateColumnLayout.
     */
    Pdf417(String text, float x, float y, int cols, int rows, float xDimension)
    {
        super(x, y);
        this.text = text;
        try
        {
            // Characters outside ISO-8859-1 are replaced by getBytes with the charset's
            // replacement byte, so one byte per character reaches the encoder.
            this.value = text.getBytes("ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            throw rethrow(new GeneratorException( messages[10] + e));
        }
        this.cols = cols;
        this.rows = rows;
        super.setXDimension(xDimension);

    }

    /**
	 * PDF417(String value,float x,float y,int columnCount,float xDimension) is
	 * a constructor for Pdf417 class.
	 */

    public Pdf417(String text, float x, float y, int cols, float xDimension)
    {
        super(x, y);
        this.text = text;
        try
        {
            this.value = text.getBytes("ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            throw rethrow(new GeneratorException( messages[10] + e));
        }
        this.cols = cols;
        super.setXDimension(xDimension);

    }

    Pdf417(byte[] value, float x, float y, int cols, int rows, float xDimension)
    {
        super(x, y);
        // The array is kept as given and text stays null, so getValue returns null until setValue
        // is called.
        this.value = value;
        this.cols = cols;
        this.rows = rows;
        super.setXDimension(xDimension);

    }

    /**
	 * Pdf417(byte[] value,float x,float y,int columnCount,float xDimension) is
	 * a constructor for Pdf417 class.
	 */
    public Pdf417(byte[] value, float x, float y, int cols, float xDimension)
    {
        super(x, y);
        this.value = value;
        this.cols = cols;
        super.setXDimension(xDimension);
    }


    // Appends alternating runs of modules whose widths are given as digits.
    private void drawRunLengths(String runLengths)
    {
        // Even positions clear bits and odd positions set them, so the run string must begin with
        // the first cleared run; e.g. "213" adds 2 cleared, 1 set and 3 cleared bits and advances
        // moduleIndex by 6.
        for (int i = 0; i < runLengths.length(); i++)
        {
            boolean b = (i % 2 == 0);
            // Character.digit gives -1 for a non-digit character, so such a character adds no
            // modules but still flips the run parity.
            for (int j = 0; j < Character.digit(runLengths.charAt(i), 10); j++)
            {
                modules.set(moduleIndex, !b);
                moduleIndex++;
            }
        }
    }

    /**
     * Draws one full-width row per iteration: start pattern, left indicator, cols codewords, right
     * indicator and stop pattern. Every row must add the same number of modules, because the image
     * width is moduleIndex / rows.
     */
    private void drawSymbolPixels(PageWriter pageStreamWriter)
    {

        moduleIndex = 0;
        pageStreamWriter.setGraphicsMode();
        pageStreamWriter.setFillColor(getColor());
        // Initial capacity of 17 modules per codeword plus 69 for the fixed patterns and
        // indicators, the same figure calculateColumnLayout uses for the width.
        modules = new BitSet((cols * 17 + 69) * rows);
        float symboWidth = getSymbolWidth();
        int j = 0;
        for (int i = 1; i <= rows; i++)
        {
            drawRunLengths(ClusterPatterns.startPattern());
            drawRunLengths(getLeftRowIndicator(i));
            for (int k = 1; k <= cols; k++)
            {
                // j runs over codeWordss across all rows, so it consumes cols * rows entries;
                // encode sizes the array to match that grid when padding was applied.
                drawRunLengths(ClusterPatterns
                        .codewordPattern(codeWordss[j++], i));
            }
            drawRunLengths(getRightRowIndicator(i));
            drawRunLengths(ClusterPatterns.stopPattern());
        }

        // Each module row becomes three times its pixel width in height, matching yDimension = 3 *
        // xDimension set during layout.
        int height = 3 * getPixelsPerXDimension();
        byte[] imgData = BarCode.scaleBits(modules, getPixelsPerXDimension(), height,
                (int) (moduleIndex / rows), rows);

        // The image is scaled to the symbol size in points, while the pixel size is rows of width
        // (moduleIndex / rows) * pixelsPerXDimension and height 3 * pixelsPerXDimension.
        pageStreamWriter.writeInlineImage(getX(), getY() + getSymbolHeight(),
                symboWidth, getSymbolHeight(), (int) (moduleIndex / rows)
                        * getPixelsPerXDimension(), height * rows, imgData);
    }

    private void drawSymbolBits(PageWriter pageStreamWriter)
    {
        moduleIndex=0;
        pageStreamWriter.setGraphicsMode();
        pageStreamWriter.setFillColor(getColor());
        modules = new BitSet((cols * 17 + 69) * rows);
        float symboWidth = getSymbolWidth();
        int j = 0;
        for (int i = 1; i <= rows; i++)
        {
            drawRunLengths(ClusterPatterns.startPattern());
            drawRunLengths(getLeftRowIndicator(i));
            for (int k = 1; k <= cols; k++)
            {
                drawRunLengths(ClusterPatterns
                        .codewordPattern(codeWordss[j++], i));
            }
            drawRunLengths(ClusterPatterns.stopPattern());
        }

       
        byte[] imgData = BarCode.packBits(modules,
                (int) (moduleIndex), (int) (moduleIndex / rows), rows);

        pageStreamWriter.writeInlineImage(getX(), getY() + getSymbolHeight(),
                symboWidth, getSymbolHeight(), (int) (moduleIndex / rows),
                rows, imgData);
    }

    /**
     * Compact layout: each row drops the right indicator and ends with the compact stop pattern,
     * matching the 17 * cols + 35 width used by the layout methods.
     */
    private void drawSymbolCentered(PageWriter pageStreamWriter)
    {
        moduleIndex=0;
        pageStreamWriter.setGraphicsMode();
        pageStreamWriter.setFillColor(getColor());
        modules = new BitSet((cols * 17 + 69) * rows);
        float symboWidth = getSymbolWidth();
        int j = 0;
        for (int i = 1; i <= rows; i++)
        {
            drawRunLengths(ClusterPatterns.startPattern());
            drawRunLengths(getLeftRowIndicator(i));
            for (int k = 1; k <= cols; k++)
            {
                drawRunLengths(ClusterPatterns
                        .codewordPattern(codeWordss[j++], i));
            }
            drawRunLengths(ClusterPatterns.compactStopPattern());
        }

        int height = 3 * getPixelsPerXDimension();
        byte[] imgData = BarCode.scaleBits(modules, getPixelsPerXDimension(), height,
                (int) (moduleIndex / rows), rows);

        pageStreamWriter.writeInlineImage(getX(), getY() + getSymbolHeight(),
                symboWidth, getSymbolHeight(), (int) (moduleIndex / rows)
                        * getPixelsPerXDimension(), height * rows, imgData);
    }

    /**
     * Picks the right indicator by cluster. Row 1 uses cluster 0, row 2 uses cluster 3 and row 3
     * uses cluster 6, then the cycle repeats; each group of three rows moves 30 entries further
     * into the table. E.g. rows 6 and cols 5, row 4: cluster 0, index 30 + (5 - 1) = 34.
     */
    private String getRightRowIndicator(int row)
    {
        int num = 0;
        // Also stores the cluster in the clusterIndex field as a side effect.
        this.clusterIndex = ((row - 1) % 3) * 3;
        String rightIndicator = "";
        if (clusterIndex == 0)
        {
            num = ((row - 1) / 3) * 30 + (cols - 1);
            // The table entry is turned into a string that drawRunLengths reads digit by digit as
            // run widths.
            rightIndicator = String.valueOf(ClusterPatterns.cluster0Indicators[num]);
        }
        else
        {
            if (clusterIndex == 3)
            {
                num = ((row - 1) / 3) * 30 + (rows - 1) / 3;
                rightIndicator = String.valueOf(ClusterPatterns.cluster3Indicators[num]);
            }
            else
            {
                if (clusterIndex == 6)
                {
                    num = ((row - 1) / 3) * 30 + securityLevel * 3 + (rows - 1) % 3;
                    rightIndicator = String.valueOf(ClusterPatterns.cluster6Indicators[num]);
                }
            }
        }
        return rightIndicator;

    }

    /**
     * Mirror of getRightRowIndicator: the same three values (row-count group, security level with
     * row remainder, column count) are spread over the clusters in a different order. E.g. rows 6
     * and cols 5, row 4: cluster 0, index 30 + (6 - 1) / 3 = 31.
     */
    private String getLeftRowIndicator(int row)
    {

        int num = 0;
        this.clusterIndex = ((row - 1) % 3) * 3;
        String leftIndicator = "";
        if (clusterIndex == 0)
        {
            num = ((row - 1) / 3) * 30 + (rows - 1) / 3;
            leftIndicator = String.valueOf(ClusterPatterns.cluster0Indicators[num]);
        }
        else
        {
            if (clusterIndex == 3)
            {
                num = ((row - 1) / 3) * 30 + securityLevel * 3 + (rows - 1) % 3;
                leftIndicator = String.valueOf(ClusterPatterns.cluster3Indicators[num]);
            }
            else
            {
                if (clusterIndex == 6)
                {
                    num = ((row - 1) / 3) * 30 + (cols - 1);
                    leftIndicator = String.valueOf(ClusterPatterns.cluster6Indicators[num]);
                }
            }
        }
        return leftIndicator;

    }

    /**
     * Runs the whole pipeline: encode data, settle the error correction level, lay out rows and
     * columns, then build codeWordss. The layout must come before the array is built, because
     * paddingCodewords sets the array length.
     */
    private void encode()
    {
        CodewordEncoder encoder = new CodewordEncoder(value, compaction);
        codeWords = encoder.encode();

        dataCodewordCount = codeWords.length;

        if (errorCorrectionLevel == ErrorCorrection.AUTO)
        {
            // The AUTO level is replaced by the chosen one, so later encodes treat it as an
            // explicit choice.
            errorCorrectionLevel = chooseErrorCorrection(codeWords.length);
            securityLevel = errorCorrectionLevel.getValue();
            eccCodewordCount = (int) Math.pow(2, securityLevel + 1);
        }
        else
        {
            securityLevel = errorCorrectionLevel.getValue();
            eccCodewordCount = (int) Math.pow(2, securityLevel + 1);
        }
        // An aspect ratio takes priority over the column count; with neither set, no layout runs
        // and width, height and padding keep their earlier values.
        if (aspectRatio != -1)
        {
            calculateAspectLayout();
        }
        else
        {
            if (cols != -1)
            {
                calculateColumnLayout();
            }
        }

        encoded = true;
        // The descriptor counts itself: e.g. 20 data codewords and 1 pad give 22, which fills
        // codeWordss[0].
        symbolLengthDescriptor = dataCodewordCount + 1 + paddingCodewords;
        codeWordss = new int[codeWords.length + 1 + paddingCodewords];
        codeWordss[0] = symbolLengthDescriptor;
        System.arraycopy(codeWords, 0, codeWordss, 1, codeWords.length);
        // Slots after the data get 900 as pad codewords.
        for (int i = codeWords.length + 1; i < codeWordss.length; i++)
        {
            codeWordss[i] = 900;
        }

        errorCorrections = ErrorCorrectionCalculator.calculate(codeWordss,
                errorCorrectionLevel);

        int[] combined = new int[codeWordss.length + errorCorrections.length];

        System.arraycopy(codeWordss, 0, combined, 0, codeWordss.length);
        int i2 = 0;
        // Error correction codewords are appended in reverse order of the calculator's array. E.g.
        // 20 data, 1 pad and 8 error correction codewords make 30 entries, which fits a 5 by 6
        // grid exactly.
        for (int j2 = errorCorrections.length; j2 > 0; j2--)
        {
            combined[codeWordss.length + i2] = errorCorrections[j2 - 1];
            i2++;
        }
        codeWordss = new int[combined.length];
        System.arraycopy(combined, 0, codeWordss, 0, combined.length);
    }

    /**
     * Maps the data codeword count to a level through disjoint ranges; a count of 0 or above 863
     * falls through to the LEVEL1 default. E.g. 25 codewords give LEVEL2.
     */
    ErrorCorrection chooseErrorCorrection(int numberofCodewords)
    {

        ErrorCorrection errorLevel = ErrorCorrection.LEVEL1;
        if ((numberofCodewords >= 1) && (numberofCodewords <= 10))
        {
            errorLevel = ErrorCorrection.LEVEL1;
        }
        if ((numberofCodewords >= 11) && (numberofCodewords <= 40))
        {
            errorLevel = ErrorCorrection.LEVEL2;
        }
        if ((numberofCodewords >= 41) && (numberofCodewords <= 160))
        {
            errorLevel = ErrorCorrection.LEVEL3;
        }
        if ((numberofCodewords >= 161) && (numberofCodewords <= 320))
        {
            errorLevel = ErrorCorrection.LEVEL4;
        }
        if ((numberofCodewords >= 321) && (numberofCodewords <= 863))
        {
            errorLevel = ErrorCorrection.LEVEL5;
        }

        return errorLevel;
    }

    void setEncoded(boolean encoded)
    {
        this.encoded = encoded;
    }

    void setSized(boolean sized)
    {
        this.sized = sized;
    }

    /**
     * Wraps the drawing in tagged content only when the document has a tag, opening it before the
     * pixels and closing it after them.
     */
    public void renderSymbol(PageWriter pageStreamWriter)
    {

        if (pageStreamWriter.getDocument().getTag() != null)
        {
            pageStreamWriter.setGraphicsMode();
            super.writeTag(pageStreamWriter);
        }
        if (!compactPdf417)
        {
            drawSymbolPixels(pageStreamWriter);
        }
        else
        {
            drawSymbolCentered(pageStreamWriter);
        }
        if (pageStreamWriter.getDocument().getTag() != null)
        {
            Tag.endTaggedContent(pageStreamWriter);
        }

    }

    /**
	 * Draws the barcode with the given page writer.
	 * 
	 * @param pageStreamWriter
	 *            The page writer to draw to.
	 */
    @Override
    public void draw(PageWriter pageStreamWriter)
    {
        // Encoding happens once per draw cycle; a size getter called earlier leaves encoded false,
        // so encode runs again here.
        if (!encoded)
        {
            encode();
        }

        renderWithRotation(pageStreamWriter);
    }

    /**
     * Rotates about the element's (x, y) and resets the dimensions afterward, so later content on
     * the page is not drawn rotated.
     */
    void renderWithRotation(PageWriter pageStreamWriter)
    {
        if (getAngle() != 0)
        {
            pageStreamWriter.setDimensionsSimpleRotate(getX(), getY(), getAngle());
            renderSymbol(pageStreamWriter);
            pageStreamWriter.resetDimensions();
        }
        else
        {
            renderSymbol(pageStreamWriter);
        }
    }

    /**
     * Derives the column count from the aspect ratio as the positive root of 17a·c² + b·c − n = 0.
     * Here a is the ratio, b = 73a − 4, and n is 3 times the descriptor, data and error correction
     * total. E.g. a = 0.5 with a total of 29 gives n = 87 and b = 32.5; sqrt(2958 + 1056.25) ≈
     * 63.36, minus 32.5, over 17 gives cols = 1 after truncation.
     */
    void calculateAspectLayout()
    {

        final int K = 17;
        this.yDimension = 3 * getXDimension();
        if (this.aspectRatio >= 1)
        {
            throw rethrow(new GeneratorException(messages[13]));
        }
        // Column count from the positive root of the aspect ratio equation.
        float moduleHeightWidthRatio = yDimension / getXDimension();
        float c = (dataCodewordCount + 1 + eccCodewordCount) * moduleHeightWidthRatio;
        float b = aspectRatio * 73 - 4;
        float numerator = (float) Math.pow(aspectRatio * K * 4 * c + (float) Math.pow(b, 2), 0.5) + -b;
        float denominator = aspectRatio * K * 2;
        cols = (int) (numerator / denominator);

        // One extra row covers a remainder; the check below drops it when the total fills whole
        // rows. E.g. a total of 30 with cols 5 gives 7, then 35 >= 35 brings it back to 6.
        rows = (dataCodewordCount + 1 + eccCodewordCount) / cols
                + 1;

        if ((cols * rows) >= (dataCodewordCount + 1
                + eccCodewordCount + cols))
        {
            rows--;
        }
        // Padding applies only when the grid holds everything and stays under 929 cells; e.g. 5 by
        // 6 = 30 cells for 29 codewords gives 1 pad.
        if ( (dataCodewordCount + 1 + eccCodewordCount) <=
               cols * rows && (cols * rows < 929))
        {
            this.paddingCodewords = ((cols) * rows) -
                    (dataCodewordCount + 1 + eccCodewordCount);
        }



        if (compactPdf417)
        {
            this.width = (K * cols + 35)
                    * getXDimension();
        }
        else
        {
            this.width = (K * cols + 69) * getXDimension();
        }

        this.height = yDimension * rows;
        // The column and row limits are checked only after width and height have already been
        // assigned.
        if ( cols > 30)
        {
            throw rethrow(new GeneratorException(messages[14]));
        }
        if (rows > 90)
        {
            throw rethrow(new GeneratorException(messages[3]));
        }


    }

    /**
	 * Returns Pdf417 class's property compactPdf417 which set by
	 * setCompactPDF417.
	 * 
	 * @return boolean : A boolean value representing compactPdf417 property of
	 *         Pdf417 class.
	 */
    public boolean getCompactPdf417()
    {
        return this.compactPdf417;
    }

    /**
	 * Returns the compaction mode.
	 * 
	 * @return Compaction : The compaction property of Pdf417 class.
	 */
    public Compaction getCompaction()
    {
        return this.compaction;
    }


    /**
	 * Returns the error correction level.
	 * 
	 * @return ErrorCorrection : The errorCorrectionLevel property of Pdf417
	 *         class.
	 */
    public ErrorCorrection getErrorCorrectionLevel()
    {
        return this.errorCorrectionLevel;
    }

    /**
	 * Returns the symbol height of the barcode.
	 * 
	 * @return float : The symbol height of the barcode.
	 */
    @Override
    public float getSymbolHeight()
    {
        if (!encoded)
        {
            encode();
            encoded = false;
        }
        return height;
    }

    /**
	 * Returns the symbol width of the barcode.
	 * 
	 * @return float : The symbol width of the barcode.
	 */
    @Override
    public float getSymbolWidth()
    {
        if (!encoded)
        {
            encode();
            encoded = false;
        }
        return width;
    }

    /**
	 * Returns String value which set by constructor and setValue.
	 * 
	 * @return String : A String value representing value property of Pdf417
	 *         class.
	 */
    public String getValue()
    {
        return text;
    }

    /**
	 * Returns a float value
	 * 
	 * @return float : The xDimension property of Pdf417 class in millimeters.
	 */
    @Override
    public float getXDimensionMilliMeters()
    {
        // 0.3527... is millimeters per point (25.4 / 72).
        return getXDimension() * (float) 0.35277777777;
    }

    /**
	 * Returns a float value
	 * 
	 * @return float : The xDimension property of Pdf417 class in mils.
	 */
    @Override
    public float getXDimensionMils()
    {
        // 13.888... is mils per point (1000 / 72).
        return getXDimension() * (float) 13.888888888;
    }

    /**
	 * Returns a float value
	 * 
	 * @return float : A float value representing yDimension property of
	 *         Pdf417 class.
	 */
    public float getYDimension()
    {
        return yDimension;
    }

    /**
	 * Returns a float value
	 * 
	 * @return float : The yDimension property of Pdf417 class in millimeters.
	 */
    public float getYDimensionMilliMeters()
    {
        return getYDimension() * (float) 0.35277777777;
    }

    /**
	 * Returns a float value
	 * 
	 * @return float : The yDimension property of Pdf417 class in mils.
	 */
    public float getYDimensionMils()
    {
        return getYDimension() * (float) 13.888888888;
    }

    /**
	 * Returns a float value
	 * 
	 * @return float : The yDimension property of Pdf417 class multiplied by
	 *         points per centimeter.
	 */
    public float getYDimensionsPerCentiMeter()
    {
        // 28.3464... is points per centimeter (72 / 2.54).
        return yDimension * (float) 28.346456692;
    }

    /**
	 * Returns a float value
	 * 
	 * @return float : The yDimension property of Pdf417 class multiplied by
	 *         points per inch.
	 */
    public float getYDimensionsPerInch()
    {
        return yDimension * 72;
    }

    /**
     * Lays out rows for the given cols and sets width and height in points. E.g. 20 data, 1
     * descriptor and 8 error correction codewords (29) with cols 5: rows = 29 / 5 + 1 = 6, 30 >=
     * 34 is false so rows stays 6, padding = 1, width = (85 + 69) · x = 154x and height = 18x.
     */
    void calculateColumnLayout()
    {
        final int K = 17;
        this.yDimension = 3 * getXDimension();
        if (cols > 30)
        {
            throw rethrow(new GeneratorException(messages[11]));
        }
        else
        {
            rows = (dataCodewordCount + 1 + eccCodewordCount) / cols
                    + 1;
            if ((cols * rows) >= (dataCodewordCount + 1
                    + eccCodewordCount + cols))
            {
                rows--;
            }

            // At least three rows are kept, which may add padding to fill them.
            if (rows < 3)
            {
                rows = 3;
            }

            if ( (dataCodewordCount + 1 + eccCodewordCount) <=
                   cols * rows && (cols * rows < 929))
            {
                this.paddingCodewords = ((cols) * rows) -
                        (dataCodewordCount + 1 + eccCodewordCount);
            }



            if (compactPdf417)
            {
                this.width = (K * cols + 35)
                        * getXDimension();
            }
            else
            {
                this.width = (K * cols + 69)
                        * getXDimension();
            }

            this.height = yDimension * rows;
            if (rows > 90)
            {
                throw new GeneratorException(messages[6]);
            }
        }
    }

    /**
     * Checks a caller-set cols and rows grid instead of deriving one, then sets width, height and
     * sized. E.g. 29 needed codewords on 5 by 6 = 30 cells passes with other compaction modes, but
     * AUTOMATIC demands two spare cells (30 <= 31) and fails.
     */
    void validateLayout()
    {
        if (this.rows < 3)
        {
            throw new GeneratorException(messages[7]);
        }
        final int K = 17;
        // The row height is always tied to three times the module width here, overriding any
        // earlier setYDimension.
        this.yDimension = 3 * getXDimension();
        if (cols > 30 || rows > 90)
        {
            throw rethrow(new GeneratorException(messages[5]));
        }
        else if (cols * rows > 929)
        {
            throw rethrow(new GeneratorException(messages[4]));
        }
        else if (compaction == Compaction.AUTOMATIC && 
        		(cols * rows
                 <= (dataCodewordCount + 1 + eccCodewordCount + 2)))
        {
            throw rethrow(new GeneratorException(messages[2]));
        }
        else if (cols * rows <= (dataCodewordCount + 1
                + eccCodewordCount))
        {
            throw rethrow(new GeneratorException(messages[2]));
        }
        if (compactPdf417)
        {
            this.width = (K * cols + 35) * getXDimension();
        }
        else
        {
            this.width = (K * cols + 69) * getXDimension();
        }

        this.height = yDimension * rows;
        sized = true;
    }

    /**
	 * Returns "true" if Barcode symbol is encoded already.
	 * 
	 * @returns "true" if Barcode symbol is encoded already.
	 */
    boolean isEncoded()
    {
        return encoded;
    }

    /**
	 * Returns "true" if the height and width of the barcode is calculated.
	 * 
	 * @returns "true" if the height and width of the barcode is calculated.
	 */
    boolean isSized()
    {
        return sized;
    }

    /**
	 * Sets Pdf417 class's compactPDFStatus.
	 * 
	 * @param compactPdf417
	 *            Represents the compactPdf417 property of Pdf417 class.
	 */

    public void setCompactPdf417(boolean compactPdf417)
    {
        this.compactPdf417 = compactPdf417;
    }

    /**
	 * Sets Pdf417 class's compaction.
	 * 
	 * @param compaction
	 *            Represents the compaction property of Pdf417 class.
	 */

    public void setCompaction(Compaction compaction)
    {
        this.compaction = compaction;
    }

    /**
     * Limits depend on codeWords.length, which is 0 before the first encode, so any level passes
     * until then. The branches are checked in order: e.g. 700 codewords with LEVEL7 fails the
     * second check, and 800 with LEVEL8 already fails the first.
     */
    public void setErrorCorrection(ErrorCorrection errorCorrectionLevel)
    {
        if ((this.codeWords.length >= 415)
                && (errorCorrectionLevel == ErrorCorrection.LEVEL8))
        {
            throw rethrow(new GeneratorException(messages[8]));
        }
        else if ((this.codeWords.length >= 671)
                && ((errorCorrectionLevel == ErrorCorrection.LEVEL7) || (errorCorrectionLevel == ErrorCorrection.LEVEL8)))
        {
            throw rethrow(new GeneratorException(messages[12]));
        }
        else if ((this.codeWords.length >= 799)
                && ((errorCorrectionLevel == ErrorCorrection.LEVEL6)
                        || (errorCorrectionLevel == ErrorCorrection.LEVEL7) || 
                        (errorCorrectionLevel == ErrorCorrection.LEVEL8)))
        {
            throw rethrow(new GeneratorException(messages[0]));
        }
        else
        {
            this.errorCorrectionLevel = errorCorrectionLevel;
        }
    }

    /**
     * Clearing encoded makes the next draw or size query encode the new bytes.
     */
    public void setValue(String text)
    {
        this.text = text;
        this.encoded = false;
        try
        {
            this.value = text.getBytes("ISO-8859-1");

        }
        catch (UnsupportedEncodingException ex)
        {

            throw new GeneratorException(messages[1]
                    + ex);
        }

    }

    @Override
    public void setXDimensionMilliMeters(float xDimensionMilliMeters)
    {
        setXDimension(xDimensionMilliMeters / (float) 0.35277777777);
    }

    @Override
    public void setXDimensionMils(float xDimensionMils)
    {
        setXDimension(xDimensionMils / (float) 13.888888888);
    }

    /**
     * Keeps the 3:1 module height to width ratio by deriving xDimension from the new row height.
     */
    public void setYDimension(float yDimension)
    {
        this.yDimension = yDimension;
        setXDimension(this.yDimension / 3);
    }

    public void setYDimensionMilliMeters(float yDimensionMilliMeters)
    {
        setYDimension(yDimensionMilliMeters / (float) 0.35277777777);
    }

    public void setYDimensionMils(float yDimensionMils)
    {
        setYDimension(yDimensionMils / (float) 13.888888888);
    }

    public void setYDimensionsPerCentiMeter(float yDimensionsPerCentiMeter)
    {
        this.yDimension = yDimensionsPerCentiMeter / (float) 28.346456692;
        setXDimension(this.yDimension / 3);
    }

    public void setYDimensionsPerInch(float yDimensionsPerInch)
    {
        this.yDimension = yDimensionsPerInch / 72;
        setXDimension(this.yDimension / 3);
    }

    /**
     * Exception texts indexed by the throw sites, from 0 to 14; filled once by the static
     * initializer.
     */
    private static final String[] messages;

    /**
     * Returns the exception unchanged so that each call site can be written as a throw statement.
     */
    private static GeneratorException rethrow(GeneratorException ex)
    {
    	return ex;
    }
    
    // Decodes one entry of the message table with a rotating XOR key.
    private static String decodeString(int initialVal,char[] arr)
    {
         // Changes the given array in place; each character is XORed with initialVal and with one
         // of seven constants chosen by its position modulo 7.
         int n = arr.length;      
          for(int i=0;n > i;i++)
          {
                   char ch = arr[i];
                   int n2=0;
                   int mod = (i % 7);
                   switch(mod)
                   {
                       case 0:
                           n2=0x000E;
                           break;
                           
                       case 1:
                           n2=0x00FB;
                           break;
                           
                       case 2:
                           n2=0x00C0;
                           break;
                           
                       case 3:
                           n2=0x00ED;
                           break;
                           
                       case 4:
                           n2=0x0037;
                           break;
                           
                       case 5:
                           n2=0x00B5;
                           break;
                       
                       default:
                           n2=0x00FD;
                           
                   }
                arr[i] = (char)(n2 ^ initialVal ^ ch);
              }
          
          return new String(arr).intern();
    }
     
    private static char[] toXoredChars(String str)
    {
        char[] arr = str.toCharArray();
        // A one-character chunk gets an extra XOR with 0xFD before decodeString runs.
        if(arr.length < 2)
            arr[0] ^= 0xFD;
        
        return arr;
    }

      // Builds the message table from length-prefixed encoded chunks.
      static 
      {
        // Fifteen slots, filled in order by the two loops below; counter carries on from the first
        // loop into the second.
        String[] decoded = new String[15];
        int counter=0;
        final String str = "";
        int len = str.length();
        int lenv = 40;
        int k = -1;
        for ( ; len > 0; )
        {        
            // Each pass takes lenv characters after position k, decodes them with key 221, then
            // reads the next chunk's length from the character that follows; it stops once k
            // reaches the end.
            int start = k + 1;
            String str2=str.substring(start, start + lenv);
            decoded[counter++]=decodeString(221, toXoredChars(str2));
            k = start + lenv;
 
            if(k >= len)
            {
                break;
            }
            else
            {
               lenv = str.charAt(k);
            }
                    
        }
        
        final String str3 = "";
        len = str3.length();
        lenv = 34;
        k=-1;
       
         // Same chunk walk as the first loop, starting with 34 characters and using key 109.
         for ( ; len > 0; )
         {        
            int start = k + 1;
            String str2=str3.substring(start, start + lenv);
            decoded[counter++]=decodeString(109, toXoredChars(str2));
            k = start + lenv;
 
            if(k >= len)
            {
                break;
            }
            else
            {
               lenv = str3.charAt(k);
            }
                    
        }
        messages = decoded;
    }


}
