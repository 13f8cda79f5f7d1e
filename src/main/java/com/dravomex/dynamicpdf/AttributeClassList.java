package com.dravomex.dynamicpdf;

/**
 * Represents a list of PDF attribute classes.
 */
public class AttributeClassList {
	private AttributeClass[] items = null;
	private int count = 0;
	 
	
	 /**
      * Creates a new AttributeClassList object.
	 */
	public AttributeClassList(){
		items = new AttributeClass[1];
	}
	
	public AttributeClassList(int capacity){
		items = new AttributeClass[capacity];
	}

	 /**
      * Creates a copy of an AttributeClassList object.
      * @return A copy of the AttributeClassList.
	 */
	public AttributeClassList copy(){
		AttributeClassList list = new AttributeClassList(items.length);
		System.arraycopy(items, 0, list.items, 0, items.length);
		list.count = count;
		return list;
	}
	
	 /**
      * Sets the AttributeClass object at the specified index.
      * @param index The index of the AttributeClass object
      * @param at The AttributeClass object to set.
	 */	
	public void setAttributeClass(int index, AttributeClass at){
		items[index] = at;
	}
	
	 /**
      * Adds an AttributeClass to the collection.
      * @param at The AttributeClass object to add.
	 */	
	public void add(AttributeClass at){
		if (count == items.length) {
			AttributeClass[] swap = new AttributeClass[items.length * 2];
			System.arraycopy(items, 0, swap, 0, items.length);						
			items = swap;
		}
		items[count++] = at;		
	}
	
	/**
	 * Resolves the attribute objects of every AttributeClass in the collection.
	 */
	public void resetAll() {
		for (int i = 0; i < count; i++) {
			items[i].getAttributeObjects().resolve();
		}
	}

	 /**
      * Returns the AttributeClass at the specified index.
      * @param index The index of the desired AttributeClass.
      * @return The AttributeClass at the specified index.
	 */	
	public AttributeClass getAttributeClass(int index){
		return items[index];
	}

	 /**
      * Returns the count of AttributeClass objects within the collection.
	  * @return The number of items in the collection.
	 */
	public int size() {
		return count;
	}
}
