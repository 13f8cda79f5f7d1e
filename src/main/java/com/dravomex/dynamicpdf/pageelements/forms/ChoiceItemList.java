package com.dravomex.dynamicpdf.pageelements.forms;

import java.util.ArrayList;

public class ChoiceItemList {
  private ArrayList items = new ArrayList();
  
  public int indexOf(ChoiceItem item) {
    return items.indexOf(item);
  }
  
  ChoiceItem[] getSelectedItems() {
    ChoiceItem[] tempSelectedItems = new ChoiceItem[this.items.size()];
    int count = 0;
    
    
    for(int i = 0; i < this.items.size(); i++) {
      if(((ChoiceItem) this.items.get(i)).getSelected()) {
        tempSelectedItems[count] = (ChoiceItem) this.items.get(i);
        count++;
      }
    }
    
    ChoiceItem[] selectedItems = new ChoiceItem[count];
    
    System.arraycopy(tempSelectedItems, 0, selectedItems, 0, count);
    
    return selectedItems;
  }
  
  /**
   * Adds a choice item, unless an item with the same
   * name already exists, and returns it.
   * 
   * @param itemValues
   *          The item to add.
   *          
   * @return The ChoiceItem in the list.
   */
  public ChoiceItem add(String itemValues) {
    return this.add(itemValues, null, false);
  }

  /**
   * Adds a choice item, unless an item with the same
   * name already exists, and returns it.
   * 
   * @param itemValues
   *          The item to add.
   *               
   * @param itemNames
   *          The second value of the new item.
   *          
   * @return The ChoiceItem in the list.
   */
  public ChoiceItem add(String itemValues, String itemNames) {
    return this.add(itemValues, itemNames, false);
  }
  
  /**
   * Adds a choice item, unless an item with the same
   * name already exists, and returns it.
   * 
   * @param itemValues
   *          The item to add.
   *               
   * @param itemNames
   *          The second value of the new item.
   *          
   * @param selected
   *          A value indicating whether the item is selected.
   *          
   * @return The ChoiceItem in the list.
   */
  public ChoiceItem add(String itemValues, String itemNames,
    boolean selected) {
    
    ChoiceItem choiceItem = getChoiceItem(itemValues);
    
    if (choiceItem == null) {
      choiceItem = new ChoiceItem(itemValues, itemNames, selected);
      this.items.add(choiceItem);
    }
    
    return choiceItem;
  }

  /**
   * Adds a choice item, unless an item with the same
   * name already exists, and returns it.
   * 
   * @param itemNames
   *          The item to add.
   *          
   * @param selected
   *          A value indicating whether the item is selected.
   *          
   * @return The ChoiceItem in the list.
   */
  public ChoiceItem add(String itemNames, boolean selected) {
    return this.add(itemNames, null, selected);
  }
  
  /**
   * Returns the ChoiceItem with the specified index.
   * 
   * @return the ChoiceItem with the specified index.
   */
  public ChoiceItem getChoiceItem(int index) {
    return (ChoiceItem) this.items.get(index);
  }
  
  /**
   * Returns the ChoiceItem with the specified item name.
   * 
   * @return the ChoiceItem with the specified item name.
   */
  public ChoiceItem getChoiceItem(String itemName) {
    for (int i = 0; i < this.items.size(); i++)
    {
     if (((ChoiceItem) this.items.get(i)).getItemName().equals(itemName))
      return (ChoiceItem) this.items.get(i);
    }

    return null;
  }
  
  /**
   * Removes the ChoiceItem with the specified index from the list.
   */
  public void remove(int index) {
    this.items.remove(index);
  }
  
  /**
   * Returns the number of items in the list.
   * 
   * @return the number of items in the list.
   */
  public int size() {
    return (items != null) ? items.size() : 0;
  }
}
