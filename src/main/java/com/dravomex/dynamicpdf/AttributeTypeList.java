/*
 * Growable array of AttributeType entries: add appends and doubles the capacity when full, set and
 * getAttributeType use raw slots, and resolve converts entries in place.
 */
package com.dravomex.dynamicpdf;

public class AttributeTypeList {
   private AttributeType[] types = null;
   private int count = 0;

   public AttributeTypeList() {
      this.types = new AttributeType[3];
   }

   public AttributeTypeList(int capacity) {
      this.types = new AttributeType[capacity];
   }

   /**
    * Shallow copy: the same entry objects sit in a new array of equal capacity, so later adds to
    * one list do not reach the other.
    */
   public AttributeTypeList copy() {
      AttributeTypeList list = new AttributeTypeList(this.types.length);
      System.arraycopy(this.types, 0, list.types, 0, this.types.length);
      list.count = this.count;
      return list;
   }

   /**
    * Writes any slot below capacity without changing count.
    */
   public void set(int index, AttributeType type) {
      this.types[index] = type;
   }

   public void add(AttributeType type) {
      // For example, the default capacity of 3 grows to 6 on the fourth add.
      if (this.count == this.types.length) {
         AttributeType[] grown = new AttributeType[this.types.length * 2];
         System.arraycopy(this.types, 0, grown, 0, this.types.length);
         this.types = grown;
      }

      this.types[this.count++] = type;
   }

   // Replaces stored attribute objects with the types they convert to
   public void resolve() {
      int flag = Enums.controlFlag();
      int index = 0;

      // Converted entries are cast to AttributeObject, so each one reached must be of that type.
      while (index < this.count) {
         if (this.types[index].getOwner().getValue() == 11) {
            this.types[index] = this.types[index];
            if (flag == 0) {
               this.types[index] = ((AttributeObject)this.types[index]).toAttributeType();
            }
         } else {
            this.types[index] = ((AttributeObject)this.types[index]).toAttributeType();
         }

         ++index;
         if (flag == 0) {
            break;
         }
      }
   }

   public AttributeType getAttributeType(int index) {
      return this.types[index];
   }

   public int size() {
      return this.count;
   }
}
