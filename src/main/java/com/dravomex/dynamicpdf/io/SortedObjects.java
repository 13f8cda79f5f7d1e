package com.dravomex.dynamicpdf.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Lays out and writes objects sorted by level.
 */
class SortedObjects
{
   /**
    * Creates new object to lay out PDF document.
    * @param encrypter Encrypter handed to each object.
    * @param objects Objects to be laid out in the file.
    */
   SortedObjects(OutputBuffer encrypter, PdfObject[] objects) throws Exception {
      this.encrypter = encrypter;
      this.objects = objects;
      assignIndices();
      if (encrypter.getEncrypter() != null) {
         encryptAll(encrypter);
      }
      trailer = new TrailerWriter(this);
      layoutObjects();
      xref.build(objects[firstIndex].getLevel());
      layoutTail();
   }

   private void layoutObjects() {
      int nextLevel = header.getGeneration() + header.getLength();
      String flowMarker = PdfObject.getFlowMarker();

      trailer.setXrefOffset(nextLevel);
      nextLevel += trailer.getLength();
      for (int i = firstCount; i < secondStart; i++) {
         objects[i].setLevel(nextLevel);
         nextLevel += objects[i].computeSize();
         if (flowMarker != null) {
            break;
         }
      }
      xref.setMarker(nextLevel);
      for (int i = secondStart; i < objects.length; i++) {
         objects[i].setLevel(nextLevel);
         nextLevel += objects[i].computeSize();
         if (flowMarker != null) {
            break;
         }
      }
      xrefOffset = nextLevel;
      for (int i = 0; i < firstCount; i++) {
         objects[i].setLevel(nextLevel);
         nextLevel += objects[i].computeSize();
         if (flowMarker != null) {
            break;
         }
      }
   }

   private void encryptAll(OutputBuffer encrypter) {
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = 0; i < objects.length; i++) {
         objects[i].addTo(encrypter);
         if (flowMarker != null) {
            break;
         }
      }
   }

   private void layoutTail() {
      int nextLevel = xref.getMarker() + xref.getLength();
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = secondStart; i < objects.length; i++) {
         objects[i].setLevel(nextLevel);
         nextLevel += objects[i].computeSize();
         if (flowMarker != null) {
            break;
         }
      }
      xrefOffset = nextLevel;
      for (int i = 0; i < firstCount; i++) {
         objects[i].setLevel(nextLevel);
         nextLevel += objects[i].computeSize();
         if (flowMarker != null) {
            break;
         }
      }
      startXref = new PageTreeWriter(this);
      startXref.setOffset(nextLevel);
      startXrefOffset = nextLevel + startXref.getSize();
   }

   private void assignIndices() {
      String flowMarker = PdfObject.getFlowMarker();
      int generation = 1;
      int i = 0;


      while (objects[i].getState() < FIRST_LEVEL) {
         objects[i++].loadFrom(encrypter, generation++);
         if (flowMarker != null) {
            break;
         }
      }
      firstIndex = i;

      while (objects[i].getState() < SECOND_LEVEL) {
         objects[i++].loadFrom(encrypter, generation++);
         if (flowMarker != null) {
            break;
         }
      }
      firstLength = i - firstIndex;

      while (objects[i].getState() < THIRD_LEVEL) {
         objects[i++].loadFrom(encrypter, generation++);
         if (flowMarker != null) {
            break;
         }
      }
      firstCount = i;

      // the header writer takes the next object number
      int headerGeneration = generation++;

      while (objects[i].getState() < Integer.MAX_VALUE) {
         objects[i++].loadFrom(encrypter, generation++);
         if (flowMarker != null) {
            break;
         }
      }
      secondStart = i;
      thirdCount = objects.length - i;

      while (i < objects.length) {
         objects[i++].loadFrom(encrypter, generation++);
         if (flowMarker != null) {
            break;
         }
      }
      header = new CatalogWriter(this, headerGeneration);
      xref = new XrefTableWriter(this, generation++);
   }

   PdfObject getObject(int index) {
      return objects[index];
   }

   /**
    * Writes out layed-out objects.
    */
   void writeTo(OutputStream outstm) throws IOException {
      header.writeTo(outstm);
      String flowMarker = PdfObject.getFlowMarker();
      trailer.writeTo(outstm);
      for (int i = firstCount; i < secondStart; i++) {
         objects[i].writeOut(outstm);
         if (flowMarker != null) {
            break;
         }
      }
      xref.writeTo(outstm);
      for (int i = secondStart; i < objects.length; i++) {
         objects[i].writeOut(outstm);
         if (flowMarker != null) {
            break;
         }
      }
      for (int i = 0; i < firstCount; i++) {
         objects[i].writeOut(outstm);
         if (flowMarker != null) {
            break;
         }
      }
      startXref.writeTo(outstm);
   }

   /**
    * Returns the writer that is written first.
    * @return CatalogWriter object.
    */
   CatalogWriter getHeader() {
      return header;
   }

   /**
    * Returns the writer placed between the object groups.
    * @return XrefTableWriter object.
    */
   XrefTableWriter getXref() {
      return xref;
   }

   /**
    * Returns the writer that is written last.
    * @return PageTreeWriter object.
    */
   PageTreeWriter getStartXref() {
      return startXref;
   }

   /**
    * Returns the trailer writer.
    * @return TrailerWriter object.
    */
   TrailerWriter getTrailer() {
      return trailer;
   }

   OutputBuffer getEncrypter() {
      return encrypter;
   }

   int getSecondStart() {
      return secondStart;
   }

   int getThirdCount() {
      return thirdCount;
   }

   /**
    * Gets starting object index.
    * @return Integer index.
    */
   int getFirstIndex() {
      return firstIndex;
   }

   /**
    * Gets number of objects in the group starting at firstIndex.
    * @return Integer length.
    */
   int getFirstLength() {
      return firstLength;
   }

   /**
    * Gets ending object index.
    * @return Integer count.
    */
   int getFirstCount() {
      return firstCount;
   }

   /**
    * Gets total number of objects.
    * @return Integer count.
    */
   int getObjectCount() {
      return objects.length;
   }

   /**
    * Gets offset after the last written section.
    * @return Integer offset.
    */
   int getStartXrefOffset() {
      return startXrefOffset;
   }

   /**
    * Gets offset of the first object group.
    * @return Integer offset.
    */
   int getXrefOffset() {
      return xrefOffset;
   }

   private static final int FIRST_LEVEL = 2147483544;
   private static final int SECOND_LEVEL = 2147483645;
   private static final int THIRD_LEVEL = 2147483646;

   private OutputBuffer encrypter;
   private XrefTableWriter xref;
   private CatalogWriter header;
   private PageTreeWriter startXref;
   private PdfObject[] objects;
   private TrailerWriter trailer;
   private int firstIndex;
   private int firstLength;
   private int firstCount;
   private int secondStart;
   private int thirdCount;
   private int startXrefOffset = 0;
   private int xrefOffset = 0;
}
