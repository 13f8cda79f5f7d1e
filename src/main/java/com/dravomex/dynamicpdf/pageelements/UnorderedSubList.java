/*
 * Holds the bullet style and the item list of an unordered list, on top of the width, height, font
 * and direction that SubList keeps.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * The items of an unordered list, each drawn behind a bullet of the list's style.
 */
class UnorderedSubList extends SubList {
   private UnorderedListStyle bulletStyle;
   private UnorderedListItemList items;

   UnorderedSubList(float width, float height, Font font, float fontSize, UnorderedListStyle bulletStyle,
         boolean rightToLeft) {
      super(width, height, font, fontSize, rightToLeft);
      this.bulletStyle = bulletStyle;
      // The item list is given this sub list, and it is built only after the bullet style is set.
      this.items = new UnorderedListItemList(this);
   }

   @Override
   ListItemList getListItems() {
      return items;
   }

   UnorderedListStyle getBulletStyle() {
      return bulletStyle;
   }
}
