/*
 * Writes the page boxes of a merged page: the media box always, and the crop, bleed, trim and art
 * boxes only when they differ from the box they would otherwise match.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The dimensions of a page whose media box need not start at the origin and
 * which may have a bleed, trim and art box besides its crop box, as taken over
 * from a merged page. The boxes are held as [left bottom right top] in PDF units.
 */
public class ExtendedPageDimensions extends PageDimensions {

   private static final byte[] mediaBoxKey = new byte[]{'M','e','d','i','a','B','o','x'};
   private static final byte[] cropBoxKey = new byte[]{'C','r','o','p','B','o','x'};
   private static final byte[] bleedBoxKey = new byte[]{'B','l','e','e','d','B','o','x'};
   private static final byte[] trimBoxKey = new byte[]{'T','r','i','m','B','o','x'};
   private static final byte[] artBoxKey = new byte[]{'A','r','t','B','o','x'};

   private Dimensions bleedBox;
   private Dimensions trimBox;
   private Dimensions artBox;
   // the last box of the merged page; its key is not known, so it is kept but not written
   private Dimensions lastBox;

   public ExtendedPageDimensions(Dimensions mediaBox, Dimensions cropBox,
      Dimensions bleedBox, Dimensions trimBox, Dimensions artBox, Dimensions lastBox) {
      super(mediaBox, cropBox);
      this.bleedBox = bleedBox;
      this.trimBox = trimBox;
      this.artBox = artBox;
      this.lastBox = lastBox;
   }

   @Override
   public void draw(DocumentWriter writer) {
      // getEdge is written as the media box and getBody as the crop box; the crop box is left out
      // when it equals the media box.
      drawBox(writer, mediaBoxKey, getEdge());
      if (!getBody().equals(getEdge())) {
         drawBox(writer, cropBoxKey, getBody());
      }
      // Bleed, trim and art boxes are written only when they are set and differ from the crop box,
      // which in PDF is their default.
      if (bleedBox != null && !bleedBox.equals(getBody())) {
         drawBox(writer, bleedBoxKey, bleedBox);
      }
      if (trimBox != null && !trimBox.equals(getBody())) {
         drawBox(writer, trimBoxKey, trimBox);
      }
      if (artBox != null && !artBox.equals(getBody())) {
         drawBox(writer, artBoxKey, artBox);
      }
   }

   private static void drawBox(DocumentWriter writer, byte[] key, Dimensions box) {
      // Writes the four stored fields in left, top, right, bottom order; these fields already hold
      // the PDF order of left, bottom, right, top, so the array comes out as stored.
      writer.writeName(key);
      writer.writeArrayOpen();
      writer.writeNumber(box.getLeft());
      writer.writeNumber(box.getTop());
      writer.writeNumber(box.getRight());
      writer.writeNumber(box.getBottom());
      writer.writeArrayClose();
   }
}
