/*
 * Pairs a start position with the extra height that applies from it on; the height can be changed
 * later, the start cannot.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * An entry of a height profile: the extra height in force from a start position on.
 */
class HeightEntry {
   private float start;
   private float height;

   HeightEntry(float start, float height) {
      this.start = start;
      this.height = height;
   }

   float getStart() {
      return this.start;
   }

   float getHeight() {
      return this.height;
   }

   void setHeight(float height) {
      this.height = height;
   }
}
