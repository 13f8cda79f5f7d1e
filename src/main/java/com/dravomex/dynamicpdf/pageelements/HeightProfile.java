/*
 * Keeps height entries sorted by ascending start position in an array that grows on demand.
 * addHeight inserts a new start or raises the height at an existing one. getHeightAt returns the
 * height of the last entry starting at or before a position, and getTotalHeight returns the height
 * of the last entry.
 */
package com.dravomex.dynamicpdf.pageelements;

public class HeightProfile {
   private HeightEntry[] entries = null;
   private int count = 0;

   /**
    * Allocates two slots on first use and doubles the array when only one slot is left, so
    * entries[count] is free afterwards for the shift in addHeight; e.g. length 4 with count 3
    * grows to 8.
    */
   private void ensureCapacity() {
      if (this.entries == null) {
         this.entries = new HeightEntry[2];
      } else if (this.count == this.entries.length - 1) {
         HeightEntry[] oldEntries = this.entries;
         this.entries = new HeightEntry[oldEntries.length * 2];
         System.arraycopy(oldEntries, 0, this.entries, 0, oldEntries.length);
      }

   }

   public float getTotalHeight() {
      return this.count == 0 ? 0.0F : this.entries[this.count - 1].getHeight();
   }

   /**
    * With starts 0 and 10 holding heights 5 and 8, position 7 stops the scan at i = 1 and returns
    * 5; a position before the first start returns 0.
    */
   public float getHeightAt(float position) {
       int flag = TaggablePageElement.getLoopFlag();
      if (this.count != 0) {
         int i = 0;

         while(i < this.count && this.entries[i].getStart() <= position) {
            ++i;
             if (flag != 0) {
                break;
             }
         }

         return i == 0 ? 0.0F : this.entries[i - 1].getHeight();
      } else {
         return 0.0F;
      }
   }

   /**
    * The new height is the height of the last entry starting at or before startOfElement, plus
    * height; an entry already at startOfHeight is only raised, never lowered.
    */
   public void addHeight(float startOfElement, float startOfHeight, float height) {
       int flag = TaggablePageElement.getLoopFlag();
      int i = 0;
      float heightAtStart = 0.0F;

      while(i < this.count) {
         if (this.entries[i].getStart() <= startOfElement) {
            heightAtStart = this.entries[i].getHeight();
         }

         if (this.entries[i].getStart() == startOfHeight) {
            if (height + heightAtStart > this.entries[i].getHeight()) {
               this.entries[i].setHeight(heightAtStart + height);
            }

            return;
         } else if (this.entries[i].getStart() > startOfHeight) {
            // Inserting before the first later start keeps the entries sorted; the right shift
            // fills the free slot that ensureCapacity leaves.
            this.ensureCapacity();

             for(int auxCount = this.count; auxCount > i; --auxCount) {
                 this.entries[auxCount] = this.entries[auxCount - 1];
                 if (flag != 0) {
                     break;
                 }
             }

            this.entries[i] = new HeightEntry(startOfHeight, heightAtStart + height);
            ++this.count;
            return;
         }

         ++i;
         if (flag != 0) {
            break;
         }
      }

      this.ensureCapacity();
      this.entries[i] = new HeightEntry(startOfHeight, heightAtStart + height);
      ++this.count;
   }

   public boolean hasEntries() {
      return this.count != 0;
   }
}
