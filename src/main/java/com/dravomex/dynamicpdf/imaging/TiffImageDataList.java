/*
 * Lists the images of a multi-image TIFF, starting with the first TiffImageData and adding later
 * subfiles only on demand. getIterator, size and any index above 0 call loadSubImages, which walks
 * the getNextImage chain once and appends each image. Index 0 is served without walking the chain.
 * An out-of-range index becomes a GeneratorException whose message joins errorPrefix with the
 * original exception's text.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;

import java.util.ArrayList;
import java.util.Iterator;

public class TiffImageDataList {

  private static final String errorPrefix = decodeString(161, toChars(""));
  private ArrayList images;
  private TiffReader source;
  private TiffImageData first;
  /**
   * Once set, the chain is never walked again, so images found earlier are not added twice.
   */
  private boolean expanded;

  TiffImageDataList(TiffReader source, TiffImageData first) {
    images = new ArrayList();
    expanded = false;
    this.source = source;
    this.first = first;
    images.add(first);
  }

  private void loadSubImages() {
    boolean shortCircuit;

    shortCircuit = ImageData.isShortCircuit();

    if (expanded) {
      return;
    }

    // Each image's getNextImage caches its successor, so walking stops at the first null; with the
    // short-circuit flag set only the second image is added.
    for (TiffImageData data = first.getNextImage();
         (data != null);) {
      images.add(data);
      data = data.getNextImage();
      if (shortCircuit) {
        break;
      }
    }
    expanded = true;
  }

  public Iterator getIterator() {

    loadSubImages();
    return images.iterator();
  }

  public TiffImageData getTiffImageData(int idx) {

    // Index 0 always holds first, so it needs no expansion.
    if (idx > 0) {
      try {
        loadSubImages();
      } catch (IndexOutOfBoundsException iex) {
        throw unwrap(iex);
      }
    }

    TiffImageData th;
    try {
      th = (TiffImageData) images.get(idx);
    } catch (IndexOutOfBoundsException iex) {
      // A negative or too-large index, checked after expansion, ends here.
      throw new GeneratorException(new StringBuffer().append(errorPrefix).append(iex).toString());
    }

    return th;
  }

  public int size() {
    loadSubImages();
    return images.size();
  }

  private static IndexOutOfBoundsException unwrap(IndexOutOfBoundsException ex) {
    return ex;
  }

  /**
   * XORs each character with a seven-value position key and with magic, in place, and interns the
   * result.
   */
  private static String decodeString(int magic, char chars[]) {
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
          mod = 44;
          break;
        }

        case 1: {
          mod = 213;
          break;
        }

        case 2: {
          mod = 38;
          break;
        }

        case 3: {
          mod = 93;
          break;
        }

        case 4: {
          mod = 101;
          break;
        }

        case 5: {
          mod = 115;
          break;
        }

        default: {
          mod = 201;
          break;
        }
      }

      s = (char) (mod ^ s ^ (char) magic);
      chars[i] = s;
    }


    return new String(chars).intern();
  }

  /**
   * A single character also gets XORed with 201 before decoding.
   */
  private static char[] toChars(String string) {
    char toks[];

    toks = string.toCharArray();
    if (toks.length == 1) {
      toks[0] ^= (char) 201;
    }

    return toks;
  }
}
