/*
 * Base for choice page elements, holding their items, font, font size and no-export setting.
 * Subclasses supply the field flags through computeFlags, which ChoiceFieldWidget reads both when
 * it is built and when another element of the same name is merged into it.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;

/**
 * The base class of the page elements for choice fields (/FT /Ch): list boxes and combo boxes.
 */
public abstract class ChoiceField extends FormElement {

   /**
    * Created with the element and never replaced; callers change the items through the returned
    * list.
    */
   private ChoiceItemList items = new ChoiceItemList();
   private Font font = null;
   private float fontSize = 0;
   private boolean noExport = false;

   protected ChoiceField(String name, float x, float y, float width, float height) {
      super(name, x, y, width, height);
   }

   /**
    * Gets the field flags of the choice field.
    */
   abstract int computeFlags();

   /**
    * Gets the items of the field.
    */
   public ChoiceItemList getItems() {
      return items;
   }

   /**
    * Gets the font of the items; null for the form's substitute font.
    */
   public Font getFont() {
      return font;
   }

   public void setFont(Font font) {
      this.font = font;
   }

   /**
    * Gets the font size of the items; 0 for automatic.
    */
   public float getFontSize() {
      return fontSize;
   }

   public void setFontSize(float fontSize) {
      this.fontSize = fontSize;
   }

   public boolean isNoExport() {
      return noExport;
   }

   public void setNoExport(boolean noExport) {
      this.noExport = noExport;
   }
}
