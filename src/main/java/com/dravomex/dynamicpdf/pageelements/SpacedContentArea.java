/*
 * Content area that creates its height profile on first request and, in applySpacing, passes that
 * profile to each page element, then grows its own height by the profile's total height.
 */
package com.dravomex.dynamicpdf.pageelements;

public class SpacedContentArea extends ContentArea {
   private HeightProfile spacing = null;

   public SpacedContentArea(float x, float y, float width, float height) {
      super(x, y, width, height);
   }

   public HeightProfile getSpacing() {
      if (this.spacing == null) {
         this.spacing = new HeightProfile();
      }

      return this.spacing;
   }

   public void applySpacing() {
       int flag = TaggablePageElement.getFlowFlag();
      // Nothing is adjusted until a profile exists and has entries.
      if (this.spacing != null && this.spacing.hasEntries()) {
         int i = 0;

         while(i < this.size()) {
            this.getPageElement(i).adjustForSpacing(this.spacing);
            ++i;
            if (flag == 0) {
               break;
            }
         }

         this.setHeight(this.getHeight() + this.spacing.getTotalHeight());
      }
   }
}
