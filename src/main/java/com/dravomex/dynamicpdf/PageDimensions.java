/*
 * Describes a PDF page's size and margins for layout and writes them into the page dictionary as a
 * MediaBox and, when needed, a CropBox. Every constructor turns its arguments into a Dimensions
 * size plus either one margin value or a margin Dimensions, and then hands both to AreaDimensions.
 * Layout code converts element positions through getPdfY, computeWidth, computeHeight, adjustLeft
 * and adjustTop, which measure vertically from the body's top against the edge's bottom. draw
 * requires the edge to start at left and top zero.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class PageDimensions extends AreaDimensions {

   /**
    * Margin used by every constructor that takes no margin argument; it is applied through the
    * Dimensions(size, margin) constructor.
    */
   private static final float defaultMargin = 50f;
   /**
    * Message texts filled by the static block: index 0 is the GeneratorException text thrown by
    * copy, and index 1 is the IllegalArgumentException text thrown by draw.
    */
   private static final String[] messages = new String[2];

   // Each entry is preceded by its length, except the first whose length is given here.
   static {
      int index = 0, messagesLength = "".length();
      char chunkLength = '$';
      // Each pass decodes chunkLength characters into the next slot, then reads the next chunk's
      // length from the character right after that chunk; the loop runs only when the source
      // length is positive and ends once the offset reaches the end.
      for(int messagesOffset = -1; messagesLength > 0;) {
         int start = messagesOffset + 1;
         messages[index++] = decodeString(128, prepareChars("".substring(start, start + chunkLength)));
         messagesOffset = start + chunkLength;
         if (messagesOffset < messagesLength) {
            chunkLength = "".charAt(messagesOffset);
         } else {
            break;
         }
      }
   }

   /**
    * Orientation used by the PageSize constructors that take no orientation.
    */
   private static final PageOrientation defaultOrientation =
      PageOrientation.PORTRAIT;

   // -------------------------------------------------------------------------
   // constructors
   // -------------------------------------------------------------------------
   public PageDimensions(float width, float height) {
      this(create(width, height), PageDimensions.defaultMargin);
   }

   public PageDimensions(float width, float height, float margin) {
      this(create(width, height), margin);
   }

   public PageDimensions(Dimensions size) {
      this(size, defaultMargin);
   }

   /**
    * All other constructors end up here or in the next constructor; the size goes in as the first
    * AreaDimensions argument, and a Dimensions built from the size and the margin goes in as the
    * second.
    */
   public PageDimensions(Dimensions size, float margin) {
      super(size.cloneMe(), new Dimensions(size.cloneMe(), margin));
   }

   /**
    * Takes separate margin dimensions instead of one margin value; both arguments pass through
    * cloneMe before they reach AreaDimensions.
    */
   public PageDimensions(Dimensions size, Dimensions margins) {
      super(size.cloneMe(), margins.cloneMe());
   }

   /**
    * The PageSize constructors build the size from the named size and an orientation; they use
    * portrait and a margin of 50 when either is omitted.
    */
   public PageDimensions(PageSize size) {
      this(create(size, defaultOrientation), defaultMargin);
   }

   public PageDimensions(PageSize size, float margin) {
      this(create(size, defaultOrientation), margin);
   }

   public PageDimensions(PageSize size, PageOrientation orientation) {
      this(create(size, orientation), defaultMargin);
   }

   public PageDimensions(PageSize size, PageOrientation orientation,
      float margin) {
      this(create(size, orientation), margin);
   }

   /**
    * Creates a new <code>Dimensions</code> initialised to the specified
    * parameter values.
    * 
    * @param width
    *           the width.
    * 
    * @param height
    *           the height.
    */
   private static Dimensions create(float width, float height) {
      return new Dimensions(width, height);
   }

   /**
    * Creates a new <code>Dimensions</code> initialised to the specified
    * parameter values.
    * 
    * @param pageSize
    *           the page size.
    * 
    * @param pageOrientation
    *           the page orientation.
    */
   private static Dimensions create(PageSize pageSize,
      PageOrientation pageOrientation) {
      return new Dimensions(pageSize, pageOrientation);
   }

   /**
    * Changes each character by XORing it with a key picked by its position modulo 7 and then with
    * i, writes it back into the array, and returns the interned string, so equal results share one
    * instance.
    */
   private static String decodeString(int i, char[] cs) {
      int csLength = cs.length;
      for (int j = 0; csLength > j; ++j) {
         char c = cs[j];
         switch(j % 7){
         case 0:
            c ^= '\u00c5';
            break;
         case 6:
            c ^= '+';
            break;
         case 4:
            c ^= '\u008e';
            break;
         case 3:
            c ^= '\u00ef';
            break;
         case 2:
            c ^= '\u00f4';
            break;
         case 5:
            c ^= '/';
            break;
         case 1:
            c ^= '6';
            break;
         }
         cs[j] = (char)(c ^ i);
      }
      return new String(cs).intern();
   }

   /**
    * Converts the text to a char array; a one-character input has its character XORed with an
    * extra constant before decodeString runs.
    */
   private static char[] prepareChars(String s) {
      char cs[] = s.toCharArray();
      if (cs.length < 2) cs[0] ^= '+';
      return cs;
   }

   private static IllegalArgumentException rethrow(IllegalArgumentException iae) {
      return iae;
   }

   // -------------------------------------------------------------------------
   // implements AreaDimensions
   // -------------------------------------------------------------------------
   @Override
   public float computeWidth(float width) {
      // Horizontal conversion is left entirely to getPdfX.
      return getPdfX(width);
   }

   @Override
   public float computeHeight(float height) {
      // Vertical values go through this class's getPdfY, so they are measured from the body's top.
      return getPdfY(height);
   }

   @Override
   public float getMinWidth() {
      // The smallest width reported for a page area is one unit; getMinHeight does the same for
      // height.
      return 1f;
   }

   @Override
   public float getMinHeight() {
      return 1f;
   }

   public void draw(DocumentWriter pcw) {
      // The MediaBox below always starts with 0 0, so an edge whose left or top is non-zero is
      // rejected with messages[1] before anything is written.
      if (getEdge().getLeft() != 0 ||
         getEdge().getTop() != 0)
         throw new IllegalArgumentException(messages[1]);
      pcw.writeName(mediaBoxKey);
      pcw.writeArrayOpen();
      pcw.writeNumber0();
      pcw.writeNumber0(); // left, top
      pcw.writeNumber(getEdge().getRight()); // right
      pcw.writeNumber(getEdge().getBottom()); // bottom
      pcw.writeArrayClose();
      // The CropBox entry is written only when body and edge differ; when the two boxes are equal,
      // the page gets just a MediaBox.
      if (!getBody().equals(getEdge())) {
         pcw.writeName(cropBoxKey);
         pcw.writeArrayOpen();
         pcw.writeNumber(getBody().getLeft());
         pcw.writeNumber(getBody().getTop());
         pcw.writeNumber(getBody().getRight());
         pcw.writeNumber(getBody().getBottom());
         pcw.writeArrayClose();
      }
   }

   /**
    * Adjusts the left position.
    * 
    * @return the left position to be used for drawing.
    */
   @Override
   public float adjustLeft(AreaDimensions areaDimensions, float width, float left) {
      // Converts the width with computeWidth and subtracts the given area's left margin.
      return computeWidth(width) - areaDimensions.getLeftMargin();

   }

   /**
    * Adjusts the top position.
    * 
    * @return the top position to be used for drawing.
    */
   @Override
   public float adjustTop(AreaDimensions areaDimensions, float height,
      float top) {
      // computeHeight(top) is this page's getPdfY, so the area's height and top margin are set
      // against the page's converted position. Example: an area height of 700, a top margin of 20
      // and getPdfY(30) of 712 give 700 - 20 - 712 = -32.
      return areaDimensions.getHeight() - areaDimensions.getTopMargin() -
         computeHeight(top);
   }

   /**
    * Both hooks write nothing for a page.
    */
   @Override
   public void writeBegin(OperatorWriter pcws) {
   }

   @Override
   public void writeEnd(OperatorWriter pcws) {
   }

	@Override
	public AreaDimensions copy() {
		// Copying is not supported: every call throws GeneratorException with messages[0].
		throw new GeneratorException(messages[0]);
	}
	
   @Override
   public float getPdfY(float y) {
      // Measures y downward from the body's top. Example: with an edge bottom of 792 and a body
      // top of 50, y = 100 gives 792 - 50 - 100 = 642.
      return getEdge().getBottom() - getBody().getTop() - y;
   }

   // -------------------------------------------------------------------------
   // public methods
   // -------------------------------------------------------------------------
   public void setMargins(float margins) {
      // A single value sets all four margins.
      setLeftMargin(margins);
      setTopMargin(margins);
      setRightMargin(margins);
      setBottomMargin(margins);
   }

   public void setMargins(float leftMarginValue, float topMarginValue) {
      // Two values mirror across the page: the first sets left and right, and the second sets top
      // and bottom.
      setLeftMargin(leftMarginValue);
      setTopMargin(topMarginValue);
      setRightMargin(leftMarginValue);
      setBottomMargin(topMarginValue);
   }

   public void setMargins(float leftMarginValue, float topMarginValue,
      float rightMarginValue, float bottomMarginValue) {
      setLeftMargin(leftMarginValue);
      setTopMargin(topMarginValue);
      setRightMargin(rightMarginValue);
      setBottomMargin(bottomMarginValue);
   }

   // -------------------------------------------------------------------------
   // private static data types
   // -------------------------------------------------------------------------

   private static byte[] mediaBoxKey = new byte[]{'M','e','d','i','a','B','o','x'};

   /**
    * ASCII bytes of the MediaBox and CropBox names, which draw passes to writeName as dictionary
    * keys.
    */
   private static byte[] cropBoxKey = new byte[]{'C','r','o','p','B','o','x'};
}
