/*
 * Holds one list entry as the choice-field widgets read it: ListBoxField draws every item's name
 * and highlights the selected ones, while ComboBoxWidget shows only the first selected name.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * An item of a list box or combo box: the text shown, the value exported for it (when it
 * differs from the text) and whether it is selected.
 */
public class ChoiceItem {

   private String itemName;
   private String exportValue;
   private boolean selected;

   /**
    * Package-private, so only code in this package creates items. A null exportValue is stored as
    * is and means the text itself is exported.
    */
   ChoiceItem(String itemName, String exportValue, boolean selected) {
      this.itemName = itemName;
      this.exportValue = exportValue;
      this.selected = selected;
   }

   /**
    * Gets the text of the item.
    */
   public String getItemName() {
      return itemName;
   }

   /**
    * Gets the export value of the item; null when it is the item's text.
    */
   public String getExportValue() {
      return exportValue;
   }

   /**
    * Gets whether the item is selected.
    */
   public boolean getSelected() {
      return selected;
   }
}
