package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.ElementVisitor;
import com.dravomex.dynamicpdf.pageelements.GroupElement;
import com.dravomex.dynamicpdf.pageelements.HeightProfile;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.LayoutVisitor;

public abstract class PageElement {

   /**
    * Key that lowers the required license level to zero.
    */
   private long licenseKey = 1979032355532309791L;

   private int requiredLicenseLevel = 1;
   private String strID = null;

   private FormFieldOutput formFieldOutput = FormFieldOutput.INHERIT;

   /**
    * Constructor for PageElement.
    */
   protected PageElement() {
   }

   public byte getKind() {
      return 0;
   }

   public void addTo(float offset, ContentArea contentArea, GroupElement ge) {
      contentArea.add(this);
   }

   public abstract void draw(PageWriter pcw);

   /**
    * Moves the element down by the extra height that the spacing inserts above its
    * position.
    *
    * @param spacing the height profile of the content area.
    */
   public void adjustForSpacing(HeightProfile spacing) {
      if(this instanceof ICoordinate) {
         ICoordinate coordinate = (ICoordinate) this;
         float shift = spacing.getHeightAt(coordinate.getY());
         if(shift != 0.0F) {
            coordinate.setY(coordinate.getY() + shift);
         }
      }
   }

   /**
    * Clears the required license level when the given key matches.
    *
    * @param key the license key.
    */
   protected void checkLicense(long key) {
      if(key == licenseKey) {
         this.requiredLicenseLevel = 0;
      }
   }

   public void setFormFieldOutput(FormFieldOutput formFieldOutput) {
      this.formFieldOutput = formFieldOutput;
   }

   public void accept(ElementVisitor visitor) {
   }

   public void accept(LayoutVisitor visitor) {
   }

   public boolean isDetached() {
      return false;
   }

   public boolean isExpandable() {
      return false;
   }

   public FormFieldOutput getFormFieldOutput() {
      return formFieldOutput;
   }

   // -------------------------------------------------------------------------
   // public methods
   // -------------------------------------------------------------------------
   /**
    * Returns the requiredLicenseLevel.
    *
    * @return int
    */
   public int getRequiredLicenseLevel() {
      return requiredLicenseLevel;
   }

   /**
    * Returns the string ID.
    *
    * @return java.lang.String
    */
   public String getStrID() {
      return strID;
   }

   /**
    * Sets the requiredLicenseLevel.
    *
    * @param requiredLicenseLevel the required license level.
    */
   protected void setRequiredLicenseLevel(int requiredLicenseLevel) {
      this.requiredLicenseLevel |= requiredLicenseLevel;
   }

   /**
    * Sets the string ID.
    *
    * @param strID the string ID.
    */
   public void setStrID(String strID) {
      this.strID = strID;
   }
}
