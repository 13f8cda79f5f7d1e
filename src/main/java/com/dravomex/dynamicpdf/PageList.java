/*
 * Holds a document's pages in insertion order and writes the PDF page tree that references them.
 * Pages are added at the end or at an index, and read back by index or through an iterator.
 * getPageTreeNodeCount gives the number of Pages objects that drawPageTree writes with a zero flow
 * flag for a range covering every page: one flat node for up to 16 pages, otherwise a root plus
 * one intermediate node per 16 pages.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class PageList {

   // -------------------------------------------------------------------------
   // local data
   // -------------------------------------------------------------------------

   private static byte[] typeKey = new byte[]{'T', 'y', 'p', 'e'};

   /**
    * ASCII name bytes for the page-tree dictionary's Type, Kids, Parent and Count entries.
    */
   private static byte[] pagesTypeValue = new byte[]{'P', 'a', 'g', 'e', 's'};

   private static byte[] kidsKey = new byte[]{'K', 'i', 'd', 's'};

   private static byte[] parentKey = new byte[]{'P', 'a', 'r', 'e', 'n', 't'};

   private static byte[] countKey = new byte[]{'C', 'o', 'u', 'n', 't'};

   /**
    * Holds only Page objects, since both add methods take a Page; getPage casts entries back.
    */
   private ArrayList pages = new ArrayList();

   private boolean dirty = false;

   /**
    * Returns <code>true</code> if the page list is dirty.
    * 
    * @return true if the pages list is dirty.
    */
   public boolean isDirty() {
      return dirty;
   }

   /**
    * Returns the zero-based index the page now has, which is the list size minus one.
    */
   public int add(Page page) {
      pages.add(page);
      return pages.size() - 1;
   }

   public void add(int pageIndex, Page page) {
      // Inserts at the index and shifts later pages up by one; ArrayList throws
      // IndexOutOfBoundsException for an index below zero or above size().
      pages.add(pageIndex, page);
   }

   public int getPageTreeNodeCount() {
      // Example: 16 pages give 1 node; 40 pages give (40 - 1) / 16 + 2 = 4, meaning a root and
      // three intermediate nodes holding 16, 16 and 8 pages.
      return pages.size() <= 16 ? 1 : (pages.size() - 1) / 16 + 2;
   }

   public void drawPageTree(DocumentWriter pcw, int aPdfStartPageNumber,
      int aPdfEndPageNumber) {
      // The loops below stop after one pass whenever this flag is non-zero, and the method returns
      // after the two-level tree only when the flag is zero.
      int flowFlag = Enums.getFlowFlag();
      if (pages.size() > 16) {
         pcw.writeBeginObject();
         pcw.writeDictionaryOpen();
         pcw.writeName(typeKey);
         pcw.writeName(pagesTypeValue);
         pcw.writeName(kidsKey);
         pcw.writeArrayOpen();
         // The root's kids are numbered consecutively from the object after this one, so the
         // intermediate nodes written below must be the next objects in order. Example: 40 pages
         // with mainPageObjectNumber 10 give kids 11, 12 and 13.
         int mainPageObjectNumber = pcw.getObjectNumber();
         int startPageObjectNumber = mainPageObjectNumber + 1;
         int endPageObjectNumber = startPageObjectNumber +
            (pages.size() - 1) / 16;
         for(int i = startPageObjectNumber; i <= endPageObjectNumber;) {
            pcw.writeReference(i);
            i++;
            if (flowFlag != 0) break;
         }
         pcw.writeArrayClose();
         pcw.writeName(countKey);
         // The root's Count is the full page total, not the number of its kids.
         pcw.writeNumber(pages.size());
         pcw.writeDictionaryClose();
         pcw.writeEndObject();
         int pageMapObjectNumber = startPageObjectNumber + 1;
         int actualPageIndex = aPdfStartPageNumber;
         // Each pass writes one intermediate node that points back to the root and holds up to 16
         // page references. For pages 1 to 40 the nodes get 1-16, 17-32 and 33-40; the last one
         // ends because the index passes aPdfEndPageNumber.
         while (actualPageIndex <= aPdfEndPageNumber) {
            int pdfKidsInPageMap = 0;
            pcw.writeBeginObject();
            pcw.writeDictionaryOpen();
            pcw.writeName(typeKey);
            pcw.writeName(pagesTypeValue);
            pcw.writeName(parentKey);
            pcw.writeReference(mainPageObjectNumber);
            pcw.writeName(kidsKey);
            pcw.writeArrayOpen();
            while (pdfKidsInPageMap < pages.size()) {
               pcw.writeReference(actualPageIndex++);
               pdfKidsInPageMap++;
               if (pdfKidsInPageMap % 16 == 0 ||
                  actualPageIndex > aPdfEndPageNumber)
                  break;
            }
            pcw.writeArrayClose();
            pcw.writeName(countKey);
            pcw.writeNumber(pdfKidsInPageMap);
            pcw.writeDictionaryClose();
            pcw.writeEndObject();
            pageMapObjectNumber++;
            if (flowFlag != 0) break;
         }
         if (flowFlag == 0)
            return;
      }
      // Flat layout for 16 pages or fewer: one Pages node referencing every object number from
      // aPdfStartPageNumber to aPdfEndPageNumber, with Count set to the list size.
      pcw.writeBeginObject();
      pcw.writeDictionaryOpen();
      pcw.writeName(typeKey);
      pcw.writeName(pagesTypeValue);
      pcw.writeName(kidsKey);
      pcw.writeArrayOpen();
      for(int i = aPdfStartPageNumber; i <= aPdfEndPageNumber;) {
         pcw.writeReference(i);
         i++;
         if (flowFlag != 0) break;
      }
      pcw.writeArrayClose();
      pcw.writeName(countKey);
      pcw.writeNumber(pages.size());
      pcw.writeDictionaryClose();
      pcw.writeEndObject();
   }

   /**
    * Iterates the backing list directly; adding a page during iteration makes the next iterator
    * call throw ConcurrentModificationException, as ArrayList does.
    */
   public Iterator getIterator() {
      return pages.iterator();
   }

   /**
    * pageNumber is a zero-based list index, not the PDF object number used by drawPageTree.
    */
   public Page getPage(int pageNumber) {
      return (Page)pages.get(pageNumber);
   }

   public int size() {
      return pages.size();
   }
}
