/*
 * Base for the library's raster image resources: picks an image format from a file extension or
 * from the first bytes and builds the matching subclass, and derives page size, DPI and placement
 * for every image. Subclasses supply a pixel size and a scale in points per pixel; getPointWidth,
 * getPointHeight, the DPI getters and getPage are all computed from those two values. draw places
 * the image on a page through a transform, while each subclass writes its own image object. The
 * static block fills the PDF name byte arrays that subclasses write into their dictionaries.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.FileByteSource;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;

import java.io.FileNotFoundException;

public abstract class ImageData extends Resource {
   static byte[] interpolateKey;
   static byte[] widthKey;
   static byte[] heightKey;
   static byte[] bitsPerComponentKey;
   static byte[] colorSpaceKey;
   static byte[] deviceGrayName;
   static byte[] deviceRgbName;
   static byte[] maskKey;
   static byte[] indexedName;
   static byte[] decodeParmsKey;
   static byte[] deviceCmykName;
   /**
    * Static flag shared by all subclasses through isShortCircuit; the static block sets it to
    * false.
    */
   private static boolean shortCircuit;
   private static final String nullDataMessage;
   /**
    * When true, a subclass adds Interpolate true to its image dictionary, as GifImageData.draw
    * does.
    */
   private boolean interpolate;

   protected ImageData() {
      this.interpolate = false;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char c = chars[index];
         int mask;
         switch (index % 7) {
            case 0:
               mask = 245;
               break;
            case 1:
               mask = 250;
               break;
            case 2:
               mask = 134;
               break;
            case 3:
               mask = 133;
               break;
            case 4:
               mask = 185;
               break;
            case 5:
               mask = 105;
               break;
            default:
               mask = 167;
               break;
         }

         chars[index] = (char)(mask ^ key ^ c);
      }

      return new String(chars).intern();
   }

   private static char[] toCharArray(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 167;
      }

      return chars;
   }

   private static Exception asException(Exception e) {
      return e;
   }

   /**
    * Changes the flag for every image in the JVM, not for one instance.
    */
   public static void setShortCircuit(boolean value) {
      shortCircuit = value;
   }

   /**
    * The extension is everything after the last '.', lowercased; with no '.', lastIndexOf gives -1
    * and the whole name is used. Formats are tried in the order PNG, JPEG, GIF, TIFF, JPEG 2000.
    */
   public static ImageData getImage(String fileName) throws FileNotFoundException {
      String extension = fileName.substring(fileName.lastIndexOf(46) + 1).toLowerCase();
      if (PngImageData.isValid(extension)) {
         return new PngImageData(fileName);
      } else if (JpegImageData.isValid(extension)) {
         return new JpegImageData(fileName);
      } else if (GifImageData.isValid(extension)) {
         return new GifImageData(fileName);
      } else if (TiffFile.isValid(extension)) {
         TiffFile tiffFile = new TiffFile(fileName);
         // Only the first image of a multi-image TIFF is returned.
         return tiffFile.getFirstImage();
      } else {
         return (ImageData)(Jpeg2000ImageData.isValid(extension) ? new Jpeg2000ImageData(fileName) : getImageByHeader(fileName));
      }
   }

   // no extension name matched: tell the format from the file's first bytes, as getImage(byte[]) does
   private static ImageData getImageByHeader(String fileName) throws FileNotFoundException {
      byte[] header = new byte[16];
      FileByteSource source = new FileByteSource(new java.io.FileInputStream(fileName));
      source.read(header, 0, 16);
      source.close();
      if (PngImageData.isValid(header)) {
         return new PngImageData(fileName);
      } else if (JpegImageData.isValid(header)) {
         return new JpegImageData(fileName);
      } else if (GifImageData.isValid(header)) {
         return new GifImageData(fileName);
      } else if (TiffFile.isValid(header)) {
         return new TiffFile(fileName).getFirstImage();
      } else {
         // Returns null when no signature matches.
         return (ImageData)(Jpeg2000ImageData.isValid(header) ? new Jpeg2000ImageData(fileName) : null);
      }
   }

   /**
    * Null data throws GeneratorException; data with no known signature returns null.
    */
   public static ImageData getImage(byte[] data) {
      byte[] header = new byte[16];
      if (data == null) {
         throw new GeneratorException(nullDataMessage);
      } else {
         ByteArrayInput input = new ByteArrayInput(data);
         input.read(header, 0, 16);
         // Rewinds so the chosen parser reads from the start of the data.
         input.seek(0);
         if (PngImageData.isValid(header)) {
            return new PngImageData(input);
         } else if (JpegImageData.isValid(header)) {
            return new JpegImageData(input);
         } else if (GifImageData.isValid(header)) {
            return new GifImageData(input);
         } else if (TiffFile.isValid(header)) {
            TiffFile tiffFile = new TiffFile(input);
            return tiffFile.getFirstImage();
         } else {
            return (ImageData)(Jpeg2000ImageData.isValid(header) ? new Jpeg2000ImageData(input) : null);
         }
      }
   }

   public static boolean isShortCircuit() {
      return shortCircuit;
   }

   public static boolean isNotShortCircuit() {
      boolean value = isShortCircuit();
      return !value;
   }

   public abstract int getHeight();

   public float getHorizontalDpi() {
      // With a 0.24 scale this gives 300.
      return 72.0F / this.getScaleX();
   }

   public boolean getInterpolate() {
      return this.interpolate;
   }

   public Page getPage() {
      // The page is exactly the image's size in points, with no margin.
      Page page = new Page(this.getPointWidth(), this.getPointHeight(), 0.0F);
      BackgroundImage background = new BackgroundImage(this);
      page.getElements().add(background);
      return page;
   }

   public Page getPage(float margin) {
      // The margin is added on each side, e.g. a 240 by 180 point image with margin 36 gives a 312
      // by 252 page.
      Page page = new Page(this.getPointWidth() + margin * 2.0F, this.getPointHeight() + margin * 2.0F, margin);
      BackgroundImage background = new BackgroundImage(this);
      page.getElements().add(background);
      return page;
   }

   public float getPointHeight() {
      // Pixel count times points per pixel, e.g. 1000 pixels at 0.24 give 240 points.
      return (float)this.getHeight() * this.getScaleY();
   }

   public float getPointWidth() {
      return (float)this.getWidth() * this.getScaleX();
   }

   @Override
   public ResourceType getResourceType() {
      return ResourceType.XOBJECT;
   }

   public abstract float getScaleX();

   public abstract float getScaleY();

   public float getVerticalDpi() {
      return 72.0F / this.getScaleY();
   }

   public abstract int getWidth();

   /**
    * The base class has no data; subclasses such as GifImageData override this.
    */
   public byte[] getData() {
      return null;
   }

   /**
    * q and Q save and restore the graphics state so the cm transform applies to this image only;
    * the matrix scales the image's unit square to width by height and moves it to x, y.
    */
   public void draw(OperatorWriter writer, float x, float y, float width, float height) {
      writer.setGraphicsMode();
      writer.write_q_(false);
      writer.write_cm(width, 0.0F, 0.0F, height, x, y);
      writer.write_Do(this);
      writer.write_Q(false);
   }

   public void setInterpolate(boolean interpolate) {
      this.interpolate = interpolate;
   }

   static {
      // These byte arrays are written as PDF names by the subclasses' draw methods.
      setShortCircuit(false);
      nullDataMessage = decodeString(124, toCharArray(""));
      interpolateKey = new byte[]{'I', 'n', 't', 'e', 'r', 'p', 'o', 'l', 'a', 't', 'e'};
      widthKey = new byte[]{'W', 'i', 'd', 't', 'h'};
      heightKey = new byte[]{'H', 'e', 'i', 'g', 'h', 't'};
      bitsPerComponentKey = new byte[]{'B', 'i', 't', 's', 'P', 'e', 'r', 'C', 'o', 'm', 'p', 'o', 'n', 'e', 'n', 't'};
      colorSpaceKey = new byte[]{'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e'};
      deviceGrayName = new byte[]{'D', 'e', 'v', 'i', 'c', 'e', 'G', 'r', 'a', 'y'};
      deviceRgbName = new byte[]{'D', 'e', 'v', 'i', 'c', 'e', 'R', 'G', 'B'};
      maskKey = new byte[]{'M', 'a', 's', 'k'};
      indexedName = new byte[]{'I', 'n', 'd', 'e', 'x', 'e', 'd'};
      decodeParmsKey = new byte[]{'D', 'e', 'c', 'o', 'd', 'e', 'P', 'a', 'r', 'm', 's'};
      deviceCmykName = new byte[]{'D', 'e', 'v', 'i', 'c', 'e', 'C', 'M', 'Y', 'K'};
   }
}
