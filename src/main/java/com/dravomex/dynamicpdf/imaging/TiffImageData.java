/*
 * Holds one TIFF image directory as PDF image data: the constructor reads the tags for size,
 * samples, compression, photometric interpretation and resolution, and turns the resolution into a
 * per-pixel scale. The pixel decoder is picked by compression code and built lazily by
 * ensureDecoded, which both draw methods call; getData goes to that decoder. getNextImage follows
 * the directory chain to the next subfile, building and caching a TiffImageData for it. A static
 * short-circuit flag kept by ImageData changes loop and switch flow here, and the constructor may
 * flip it.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.tiff.ImageStreamBase;
import com.dravomex.dynamicpdf.imaging.tiff.CcittFaxImage;
import com.dravomex.dynamicpdf.imaging.tiff.ModifiedHuffmanDecoder;
import com.dravomex.dynamicpdf.imaging.tiff.TiffCcittImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffRawImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageXObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffFileReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class TiffImageData extends ImageData {

  /**
   * Set only by createDecoder.
   */
  private ImageStreamBase decoder;
  private TiffFileReader directory;

  /**
   * Points per pixel; stays 1.0 unless the ResolutionUnit tag is 2 or 3.
   */
  private float scaleX;
  private float scaleY;
  private int width;
  private int height;
  private int samplesPerPixel;
  private int bitsPerSample[];
  private int compression;
  private int photometric;

  private static final String messages[];
  /**
   * Cached next subfile; it may stay null after loading when there is no further directory.
   */
  private TiffImageData nextImage;
  private boolean nextLoaded;
  private boolean decoded;
  /**
   * Defaults to 1 and can be changed through setRequiredPdfObjects.
   */
  private int requiredPdfObjects;

  /**
   * Not read from the directory; getNextImage copies it to each following image.
   */
  private boolean littleEndian;

  public TiffImageData(int number, TiffReader source, boolean littleEndian) {
    // Set after the delegated constructor, which always leaves it false.
    this(new TiffFileReader(source, number));
    this.littleEndian = littleEndian;
  }

  public TiffImageData(TiffFileReader directory) {
    boolean shortCircuit = ImageData.isShortCircuit();
    nextImage = null;
    nextLoaded = false;
    decoded = false;
    requiredPdfObjects = 1;
    samplesPerPixel = 1;
    scaleX = 1.0F;
    scaleY = 1.0F;
    littleEndian = false;

    try {

      this.directory = directory;

      // Get the image width.
      if (directory.moveTo(256)) { // ImageWidth
        width = directory.readShortOrLong();
      }

      // Get the image height.
      if (directory.moveTo(257)) { // ImageLength
        height = directory.readShortOrLong();
      }

      // Determine the number and size of the color components.
      if (directory.moveTo(258)) { // BitsPerSample
        bitsPerSample = directory.readShortArray();
      }

      // Get the compression type.
      if (directory.moveTo(259)) { // Compression
        compression = directory.readShort();
      }

      // Get the photometric interpretation.
      if (directory.moveTo(262)) { // PhotometricInterpretation
        photometric = directory.readShort();
      }

      // Get the number of color components.
      if (directory.moveTo(277)) { // SamplesPerPixel
        samplesPerPixel = directory.readShortOrLong();
      }

      // With no BitsPerSample tag each sample gets 1 bit; when the short-circuit flag is set only
      // the first entry is filled.
      if (bitsPerSample == null) {
        bitsPerSample = new int[samplesPerPixel];
        for (int i = 0; i < samplesPerPixel; i++) {
          bitsPerSample[i] = 1;
          if (shortCircuit) {
            break;
          }
        }
      }

      float xRes = 0f;
      float yRes = 0f;
      // Defaults to 1, which neither switch case handles, so the scale stays 1.0.
      int unit = 1;

      // Get the horizontal resolution.
      if (directory.moveTo(282)) { // XResolution
        xRes = directory.readRational();
      }

      // Get the vertical resolution.
      if (directory.moveTo(283)) { // YResolution
        yRes = directory.readRational();
      }

      if (directory.moveTo(296)) { // ResolutionUnit
        unit = directory.readShort();
      }

      directory.moveBackTo(262);

      switch (unit) {
        case 2: {
          // 72 points per inch divided by pixels per inch: 300 dpi gives 0.24. A missing or zero
          // resolution falls back to 0.24, the value for 300 dpi.
          if (xRes > 0 || shortCircuit) {
            scaleX = 72F / xRes;
          } else {
            scaleX = 0.24F;
          }

          if (yRes > 0 || shortCircuit) {
            scaleY = 72F / yRes;
          } else {
            scaleY = 0.24F;
          }
          if (!shortCircuit) {
            break;
          }
        }
        case 3: {
          if (xRes > 0 || shortCircuit) {
            // 28.346457 points per centimetre divided by pixels per centimetre: 118.11 px/cm gives
            // about 0.24.
            scaleX = 28.346457F / xRes;
          } else {
            scaleX = 0.24F;
          }

          if (yRes > 0 || shortCircuit) {
            scaleY = 28.346457F / yRes;
          } else {
            scaleY = 0.24F;
          }
          break;
        }
      }
    } catch (ImageParsingException iex) {
      throw unwrap(iex);
    }

    try {
      // In mode 0 each construction inverts the shared short-circuit flag.
      if (Resource.getMode() == 0) {
        ImageData.setShortCircuit(!shortCircuit);
      }
    } catch (ImageParsingException iex) {
      throw unwrap(iex);
    }
  }

  /**
   * decoded is set only after createDecoder returns, so a failed construction is tried again on
   * the next draw.
   */
  private void ensureDecoded() {
    try {
      if (!decoded) {
        createDecoder();
        decoded = true;
      }
    } catch (ImageParsingException iex) {
      throw unwrap(iex);
    }
  }

  /**
   * Picks the decoder class from the TIFF compression code read in the constructor. Codes 7 and 8
   * and any unlisted code throw ImageParsingException, the last with the code in its message. When
   * the short-circuit flag is set, cases fall through to the following ones.
   */
  private void createDecoder() {
    boolean shortCircuit = ImageData.isShortCircuit();
    try {
      switch (compression) {
        case 1:
          decoder = new TiffImage(this, directory);
          if (!(shortCircuit)) {
            return;
          }
        case 2:
          try {
            decoder = new ModifiedHuffmanDecoder(this, directory);
            if (!(shortCircuit)) {
              return;
            }
          } catch (ImageParsingException iex) {
            throw unwrap(iex);
          }
        case 3:
          try {
            decoder = new CcittFaxImage(this, directory);
            if (!(shortCircuit)) {
              return;
            }
          } catch (ImageParsingException iex) {
            throw unwrap(iex);
          }
        case 4:
          try {
            decoder = new TiffCcittImage(this, directory);
            if (!(shortCircuit)) {
              return;
            }
          } catch (ImageParsingException iex) {
            throw unwrap(iex);
          }

        case 5:
          try {
            decoder = new TiffImageObject(this, directory);
            if (!(shortCircuit)) {
              return;
            }
          } catch (ImageParsingException iex) {
            throw unwrap(iex);
          }


        case 6:
          try {
            decoder = new TiffRawImage(this, directory);
            if (!(shortCircuit)) {
              return;
            }
          } catch (ImageParsingException iex) {
            throw unwrap(iex);
          }
        case 7:
          throw new ImageParsingException(messages[3]);
        case 8:
          throw new ImageParsingException(messages[2]);
        case 32773:
          decoder = new TiffImageXObject(this, directory);
          if (!(shortCircuit)) {
            return;
          }
        default:
          throw new ImageParsingException(new StringBuffer().append(messages[0]).append(compression).append(messages[1]).toString());
      }
    } catch (ImageParsingException iex) {
      throw unwrap(iex);
    }
  }

  public void setRequiredPdfObjects(int i) {
    requiredPdfObjects = i;
  }

  @Override
  public void draw(DocumentWriter writer) {
    ensureDecoded();
    decoder.draw(writer);
  }

  @Override
  public void draw(OperatorWriter writer, float x, float y,
                   float width, float height) {
    ensureDecoded();
    // Creates the decoder before the shared drawing path runs.
    super.draw(writer, x, y, width, height);
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getRequiredPdfObjects() {
    return requiredPdfObjects;
  }

  @Override
  public float getScaleX() {
    return scaleX;
  }

  @Override
  public float getScaleY() {
    return scaleY;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public byte[] getData() {
    return decoder.getData();
  }

  public int getSamplesPerPixel() {
    return samplesPerPixel;
  }

  public int[] getBitsPerSample() {
    return bitsPerSample;
  }

  public int getPhotometric() {
    return photometric;
  }

  public boolean isLittleEndian() {
    return littleEndian;
  }

  /**
   * The subfile is looked up at most once: nextLoaded is set even when no next directory exists,
   * so later calls return the cached null without reading again.
   */
  public TiffImageData getNextImage() {
    if (!nextLoaded) {
      TiffFileReader reader =
          directory.getNextSubFile();
      if (reader != null) {
        try {
          nextImage =
              new TiffImageData(reader);
          nextImage.littleEndian = littleEndian;
        } catch (ImageParsingException iex) {
          throw unwrap(iex);
        }
      }
      nextLoaded = true;
    }
    return nextImage;
  }

  /**
   * Returns the exception unchanged.
   */
  private static ImageParsingException unwrap(ImageParsingException ex) {
    return ex;
  }

  /**
   * XORs each character with a key that cycles through seven values by position and with magic,
   * writes the result back into the array, and interns the resulting string.
   */
  private static String decodeString8(int magic, char chars[]) {
    int l;
    int i;

    l = chars.length;

    for (i = 0; l > i; i++) {
      int mod;
      char s;

      s = chars[i];
      mod = i % 7;
      switch (mod) {
        case 0: {
          mod = 27;
          break;
        }

        case 1: {
          mod = 67;
          break;
        }

        case 2: {
          mod = 56;
          break;
        }

        case 3: {
          mod = 45;
          break;
        }

        case 4: {
          mod = 149;
          break;
        }

        case 5: {
          mod = 48;
          break;
        }

        default: {
          mod = 138;
          break;
        }
      }

      s = (char) (mod ^ s ^ (char) magic);
      chars[i] = s;
    }


    return new String(chars).intern();
  }

  static {

    // Each encoded entry is preceded by its length; the first length of each group is fixed.
    String results[];
    String source;
    int idx, l, count, next = 0;
    char len;

    results = new String[4];
    count = 0;

    source = "";
    l = source.length();
    len = 23;
    idx = -1;
    // The loop runs only when source is non-empty.
    for (; l > 0; ) {
      String result;
      int start;

      start = idx + 1;
      result = decodeString8(145, toChars(source.substring(start, start + len)));
      next = count + 1;
      results[count] = result;
      idx = len + start;
      if (idx >= l) {
        break;
      }
      len = source.charAt(idx);
      count = next;
    }

    source = "";
    l = source.length();
    len = 58;
    idx = -1;
    for (; l > 0; ) {
      String result;
      int following;

      idx++;
      result = decodeString8(118, toChars(source.substring(idx, idx + len)));
      following = next + 1;
      results[next] = result;
      idx += len;
      if (idx >= l) {
        break;
      }
      len = source.charAt(idx);
      next = following;
    }

    messages = results;
  }

  /**
   * A single character also gets XORed with 138 before decoding.
   */
  private static char[] toChars(String string) {
    char toks[];

    toks = string.toCharArray();
    if (toks.length < 2) {
      toks[0] ^= (char) 138;
    }

    return toks;
  }
}
