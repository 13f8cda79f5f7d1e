/*
 * Holds the ordered child entries of one outline owner. Entries are either created from text or
 * wrapped from merged-document bookmarks as BookmarkEntry objects. Each add passes this list and
 * the entry's current position to init, giving the entry the parent and index it needs for Prev
 * and Next links. assignNumbers, writeTo, release and getDescendantCount visit the items in order
 * and delegate to the entries, which recurse into their own child lists.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OutputBuffer;
import com.dravomex.dynamicpdf.merger.BookmarkData;
import com.dravomex.dynamicpdf.merger.BookmarkEntry;
import com.dravomex.dynamicpdf.merger.PdfOutline;
import com.dravomex.dynamicpdf.merger.PdfOutlineList;

import java.util.ArrayList;
import java.util.Iterator;

public class OutlineList {

   private boolean hasItems;
   private ArrayList items;
   private Outline owner;
   /**
    * Object number recorded by assignNumbers and read by children as their Parent reference.
    */
   private int number;

   OutlineList(Outline owner) {
      this.hasItems = false;
      this.items = new ArrayList();
      this.owner = null;
      this.number = 0;
      this.owner = owner;
   }

   /**
    * The index is the size before insertion, so the first entry gets 0, the next 1, and so on.
    */
   private void addOutline(Outline outline) {
      this.hasItems = true;
      outline.init(this, this.items.size());
      this.items.add(outline);
   }

   private void addMergedOutline(BookmarkEntry entry) {
      entry.init(this, this.items.size());
      this.items.add(entry);
   }

   /**
    * Records the counter without incrementing it, so the list takes the number its owner entry has
    * just received.
    */
   public void assignNumbers(IntHolder counter) {
      this.number = counter.value;
      int breakFlag = Enums.getBreakFlag();

      for(int i = 0; i < this.items.size(); ) {
         ((Outline)this.items.get(i)).assignNumber(counter);
         ++i;
         if(breakFlag != 0) {
            break;
         }
      }

   }

   public void writeTo(DocumentWriter writer) {
      int breakFlag = Enums.getBreakFlag();

      for(int i = 0; i < this.items.size(); ) {
         ((Outline)this.items.get(i)).writeTo(writer);
         ++i;
         if(breakFlag != 0) {
            break;
         }
      }

   }

   public void release(OutputBuffer buffer) {
      int breakFlag = Enums.getBreakFlag();

      for(int i = 0; i < this.items.size(); ) {
         ((Outline)this.items.get(i)).release(buffer);
         ++i;
         if(breakFlag != 0) {
            break;
         }
      }

   }

   boolean hasItems() {
      return this.hasItems;
   }

   /**
    * Copies the whole subtree of the merged bookmark.
    */
   public Outline add(PdfOutline outline) {
      return this.add(outline, true);
   }

   /**
    * Wraps the bookmark's node in a BookmarkEntry. When children are requested and the node has a
    * first child, the merged child list is added into the new entry's own child list, which
    * repeats this step at each level.
    */
   public Outline add(PdfOutline outline, boolean includeChildren) {
      this.hasItems = true;
      BookmarkData data = outline.getNode();
      BookmarkEntry entry = new BookmarkEntry(data);
      this.addMergedOutline(entry);
      if(includeChildren && data.getFirstChild() != null) {
         entry.getChildOutlines().add(outline.getChildOutlines());
      }

      return entry;
   }

   public Outline add(String text) {
      return this.add(text, (Action)null);
   }

   public Outline add(String text, Action action) {
      Outline outline = new Outline(text, action);
      this.addOutline(outline);
      return outline;
   }

   public void add(PdfOutlineList list) {
      this.hasItems = true;
      int guard = Enums.getGuardFlag();

      for(int i = 0; i < list.size(); ) {
         this.add(list.getPdfOutline(i), true);
         ++i;
         if(guard == 0) {
            break;
         }
      }

   }

   /**
    * Adds the given node and then every sibling reached through getNext. Each node brings its
    * subtree through a recursive add of its first child, so one call copies a whole sibling chain.
    */
   public void add(BookmarkData data) {
      BookmarkEntry entry = new BookmarkEntry(data);
      int breakFlag = Enums.getBreakFlag();
      this.addMergedOutline(entry);
      if(data.getFirstChild() != null) {
         entry.getChildOutlines().add(data.getFirstChild());
      }

      BookmarkData sibling = data.getNext();

      while(sibling != null) {
         BookmarkEntry siblingEntry = new BookmarkEntry(sibling);
         this.addMergedOutline(siblingEntry);
         if(sibling.getFirstChild() != null) {
            siblingEntry.getChildOutlines().add(sibling.getFirstChild());
         }

         sibling = sibling.getNext();
         if(breakFlag != 0) {
            break;
         }
      }

   }

   public int getNumber() {
      return this.number;
   }

   /**
    * Sums only the entries' own descendant counts; the owning entry adds this list's size itself.
    */
   public int getDescendantCount() {
      int breakFlag = Enums.getBreakFlag();
      int count = 0;

      for(int i = 0; i < this.items.size(); ) {
         count += ((Outline)this.items.get(i)).getDescendantCount();
         i++;
         if(breakFlag != 0) {
            break;
         }
      }

      return count;
   }

   public Iterator getEnumerator() {
      return this.items.iterator();
   }

   public Outline getOutline(int index) {
      return (Outline)this.items.get(index);
   }

   public int size() {
      return this.items.size();
   }
}
