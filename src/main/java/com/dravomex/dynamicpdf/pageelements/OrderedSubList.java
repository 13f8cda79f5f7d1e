/*
 * Holds the items of an ordered list together with the numbering style, prefix and suffix that
 * frame each item's number; the prefix starts empty and the suffix starts as a dot. It creates one
 * OrderedListItemList owned by itself, and SubList's measuring, layout and drawing all reach the
 * items through getListItems.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/**
 * The items of an ordered list, numbered in a numbering style between a prefix and a suffix.
 */
class OrderedSubList extends SubList {
   private NumberingStyle bulletType;
   private String bulletPrefix = "";
   private String bulletSuffix = ".";
   private OrderedListItemList items;

   OrderedSubList(float width, float height, Font font, float fontSize, NumberingStyle bulletType,
         boolean rightToLeft) {
      super(width, height, font, fontSize, rightToLeft);
      this.bulletType = bulletType;
      this.items = new OrderedListItemList(this);
   }

   @Override
   ListItemList getListItems() {
      return items;
   }

   NumberingStyle getBulletType() {
      return bulletType;
   }

   String getBulletPrefix() {
      return bulletPrefix;
   }

   void setBulletPrefix(String value) {
      this.bulletPrefix = value;
   }

   String getBulletSuffix() {
      return bulletSuffix;
   }

   void setBulletSuffix(String value) {
      this.bulletSuffix = value;
   }
}
