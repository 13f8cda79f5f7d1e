/*
 * Draws a list of page elements in insertion order. Each one is either drawn, or, when it is a
 * form element for which isFlattened(writer) is true, handed to addField instead. After either
 * path the writer is told the license level the element requires. The group keeps no state besides
 * the element list.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.ArrayList;

/**
 * A group of page elements that are drawn together, in the order they were added.
 * A page's elements and a template's elements are held in a group.
 */
public class Group extends PageElement implements GroupElement {

   private ArrayList elements = new ArrayList();

   /**
    * Creates an empty group.
    */
   public Group() {
   }

   /**
    * Adds a page element to the group.
    *
    * @param element the page element.
    */
   public void add(PageElement element) {
      elements.add(element);
   }

   /**
    * Returns the number of page elements in the group.
    *
    * @return the number of elements.
    */
   public int size() {
      return elements.size();
   }

   /**
    * Returns whether the group holds any page elements.
    *
    * @return true when the group is not empty.
    */
   public boolean hasPageElements() {
      return elements.size() > 0;
   }

   /**
    * Draws the page elements of the group, each in turn (a form element whose field is
    * flattened draws its appearance onto the page instead), and passes on the license level
    * each one requires.
    *
    * @param writer the page writer.
    */
   public void draw(PageWriter writer) {
      for (int i = 0; i < elements.size(); i++) {
         PageElement element = (PageElement) elements.get(i);
         if (element instanceof FormElement && ((FormElement) element).isFlattened(writer)) {
            ((FormElement) element).addField(writer);
         } else {
            element.draw(writer);
         }
         // The license requirement is reported for every element, whichever of the two paths
         // handled it.
         writer.requireLicense(element.getRequiredLicenseLevel());
      }
   }
}
