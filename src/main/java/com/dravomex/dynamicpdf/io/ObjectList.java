/*
 * Keeps an ordered list of segments to write plus a separate list of the object segments among
 * them, and runs per-object passes over that second list. Segments enter through add, addEntry or
 * addObject; only addObject also records a child, so writeTo, size and setEncrypter2 cover every
 * segment while the layout, marking and counting passes touch children only. Both arrays grow by
 * tripling and are filled from index zero, so itemCount and childCount give the valid slots. Every
 * loop checks PdfObject.getFlowMarker() and, when it is non-null, stops after the first element.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Collection of indirect objects and their data.
 */
class ObjectList
{
   /**
    * Returns total size of data in bytes including objects.
    */
   int size() {
      // Sums size() of every segment in items, object segments included; an empty list gives 0.
      int size = 0;
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = 0; i < itemCount; i++) {
         size += items[i].size();
         if (flowMarker != null) {
            break;
         }
      }
      return size;
   }

   /**
    * Assigns offsets to each of its objects.
    *
    * @param startLevel Starting offset.
    */
   void setOffsets(int startLevel) {
      String flowMarker = PdfObject.getFlowMarker();
      int level = startLevel;


      for (int i = 0; i < childCount; i++) {
         children[i].getObject().updateState(level);
         if (flowMarker != null) {
            break;
         }
      }
   }

   /**
    * Sets the encrypter for each object enumerated by writeTo()
    */
   void setEncrypter2(OutputBuffer encrypter, int generation) {
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = 0; i < itemCount; i++)

      {
         // Only segments implementing Encryptable take the encrypter and generation; other
         // segments are passed over.
         if (items[i] instanceof Encryptable) {
            ((Encryptable)items[i]).setEncrypter(encrypter, generation);
         }
         if (flowMarker != null) {
            break;
         }
      }
   }

   void initialize(ByteBuffer buf) {
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = 0; i < childCount; i++) {
         children[i].getObject().writeWithChildren(buf);
         if (flowMarker != null) {
            break;
         }
      }
   }

   void initializeWith(ByteBuffer buf, int level, LayoutBounds offsets) {
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = 0; i < childCount; i++) {
         children[i].getObject().writeAt(buf, level, offsets);
         if (flowMarker != null) {
            break;
         }
      }
   }

   /**
    * Adds a segment to the list.
    */
   void add(PdfSegment segment) {
      // When the array is full it is replaced by one three times as long, so capacity goes 1, 3,
      // 9, 27 as segments arrive.
      if (itemCount == items.length) {
         PdfSegment[] temp = new PdfSegment[itemCount * GROWTH_FACTOR];


         System.arraycopy(items, 0, temp, 0, items.length);
         items = temp;
      }
      items[itemCount++] = segment;
   }

   /**
    * Adds an object segment and records it as a child.
    */
   void addObject(ObjectSegment segment) {
      String flowMarker = PdfObject.getFlowMarker();

      if (itemCount == items.length) {
         PdfSegment[] temp = new PdfSegment[itemCount * GROWTH_FACTOR];


         System.arraycopy(items, 0, temp, 0, items.length);
         items = temp;
      }
      // children is created lazily with room for three on the first object; with no flow marker
      // the segment is stored at once and the capacity check below is skipped, since a fresh array
      // cannot be full.
      if (children == null) {
         children = new ObjectSegment[GROWTH_FACTOR];
         if (flowMarker == null) {
            items[itemCount++] = segment;
            children[childCount++] = segment;
            return;
         }
      }
      if (childCount == children.length) {
         ObjectSegment[] temp = new ObjectSegment[childCount * GROWTH_FACTOR];


         System.arraycopy(children, 0, temp, 0, children.length);
         children = temp;
      }
      // The segment goes into both arrays, so it is written with the other segments and also
      // visited by the per-child passes.
      items[itemCount++] = segment;
      children[childCount++] = segment;
   }

   void writeTo(OutputStream outstm) {
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = 0; i < itemCount; i++)

      {
         items[i].writeTo(outstm);
         if (flowMarker != null) {
            break;
         }
      }
   }

   void markFirstPage() {
      String flowMarker = PdfObject.getFlowMarker();

      for (int i = 0; i < childCount; i++) {
         children[i].getObject().markFirstPage();
         if (flowMarker != null) {
            break;
         }
      }
   }

   /**
    * Unlike addObject, the object segment is appended to items only, so it is written but left out
    * of the child passes and counts.
    */
   void addEntry(ObjectSegment seg) {
      if (itemCount == items.length) {
         PdfSegment[] temp = new PdfSegment[itemCount * GROWTH_FACTOR];


         System.arraycopy(items, 0, temp, 0, items.length);
         items = temp;
      }
      items[itemCount++] = seg;
   }

   int countEntries() {
      // The count starts at 1, so an empty list returns 1; each child whose object state is below
      // INDIRECT_LEVEL adds its countRefs(). For example, states 5 and INDIRECT_LEVEL with
      // countRefs 2 and 4 give 1 + 2 = 3.
      int total = 1;
      String flowMarker = PdfObject.getFlowMarker();

      if (childCount == 0) {
         return total;
      }
      for (int i = 0; i < childCount; i++) {
         if (children[i].getObject().getState() < INDIRECT_LEVEL) {
            total += children[i].getObject().countRefs();
         }
         if (flowMarker != null) {
            break;
         }
      }
      return total;
   }

   int sumSections() {
      // Starts at 0 and adds countReachable() of every child without filtering.
      int entryCount = 0;
      String flowMarker = PdfObject.getFlowMarker();

      if (childCount == 0) {
         return entryCount;
      }
      for (int i = 0; i < childCount; i++) {
         entryCount += children[i].getObject().countReachable();
         if (flowMarker != null) {
            break;
         }
      }
      return entryCount;
   }

   int countObjectsAbove() {
      int total = 1;
      String flowMarker = PdfObject.getFlowMarker();

      if (childCount == 0) {
         return total;
      }
      for (int i = 0; i < childCount; i++) {
         // State is an int, so this matches only children whose state equals Integer.MAX_VALUE.
         if (children[i].getObject().getState() >= Integer.MAX_VALUE) {
            total += children[i].getObject().countEntries();
         }
         if (flowMarker != null) {
            break;
         }
      }
      return total;
   }

   private static final int GROWTH_FACTOR = 3;
   /**
    * Threshold below which countEntries counts a child; the same value as FIRST_LEVEL in
    * SortedObjects.
    */
   private static final int INDIRECT_LEVEL = 2147483544;
   private ObjectSegment[] children = null;
   private int childCount = 0;
   private PdfSegment[] items = new PdfSegment[1];
   private int itemCount = 0;
}
