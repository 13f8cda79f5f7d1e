/*
 * Draws the items of an unordered sublist downward from y within a limited height, resuming from a
 * saved drawing stack when an item was split across pages. It draws the bullet only for an item's
 * first line and stops when the remaining height cannot hold the next line.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.io.PageWriter;

public class UnorderedListItemList extends ListItemList {
   private UnorderedSubList subList;



   UnorderedListItemList(UnorderedSubList parent) {
      super(parent);
      // The sublist supplies the bullet style for every item drawn here.
      this.subList = parent;
   }

   /**
    * Returns the y reached after drawing. saved_drw, when present, carries the index of the first
    * item to draw and whether that item starts on its first line.
    */
   @Override
   float drawContent(PageWriter pageWriter, float x, float y, ObjectStack saved_drw, float contentHeight) {
      int flag = TaggablePageElement.getLoopFlag();
      int endIndex    = 0;
      ObjectStack stack = saved_drw;
      int itemFirstLine = 0;

      if (saved_drw != null) {
          // A null entry leaves the start index at 0.
          Integer integer = (Integer)saved_drw.pop();
          if (integer != null) {
             endIndex = integer.intValue();
          }

         // getRequiredHeight reads this clone, while draw receives the original stack.
         stack = saved_drw.cloneMe();
         // When the front is two from the end, the next value tells whether the resumed item is at
         // its first line; 0 means it is, so its bullet is drawn.
         if (saved_drw.length() - 2 == saved_drw.getFront()) {
            itemFirstLine = (Integer) saved_drw.getNext();
         }
      }

      for (int i = endIndex; i <= super.size() - 1; i++) {
         ListItem listItem = super.getItem(i);
         boolean skipLastCheck = false;
         if (saved_drw != null) {
            // Resume positions before the last two leave itemFirstLine at -1, so no bullet is
            // drawn.
            if (saved_drw.getFront() < saved_drw.length() - 2) {
               itemFirstLine = -1;
               if (flag == 0) {
                  skipLastCheck = true;
               }
            }

            if (!skipLastCheck) {
               if (saved_drw.length() - 1 == saved_drw.getFront()) {
                  itemFirstLine = 0;
               }
            }
         }

         if (pageWriter.getDocument().getTag() != null) {
            this.createTags (pageWriter, listItem, x, y, listItem.getLineCount() == 1 && listItem.getLeading() + listItem.getListItemTopMargine() + listItem.getListItemBottomMargine() > contentHeight && itemFirstLine == 0);
         }

         float requiredHeight = listItem.getRequiredHeight (stack);
         // An item that fits gets its bullet and body, and its height is removed from the budget;
         // e.g. 40 left and an item needing 15 leaves 25.
         if (requiredHeight < contentHeight) {
             if (itemFirstLine == 0 && this.subList.getBulletStyle() != UnorderedListStyle.NONE) {
                this.subList.getBulletStyle().drawBullet(pageWriter, x, y + listItem.getListItemTopMargine(), listItem, this.subList.getBulletStyle());
             }

            y = listItem.draw(pageWriter, x, y, contentHeight, saved_drw);
            contentHeight -= requiredHeight;
            if (flag == 0) {
               continue;
            }
         }

         // Stops without drawing when even the first line cannot fit; e.g. leading 14 plus top
         // margin 2 exceeds 12 left for a multi-line item. Otherwise the item is drawn in part
         // below.
         if (listItem.getLineCount() > 1 && listItem.getLeading() + listItem.getListItemTopMargine() > contentHeight && itemFirstLine == 0 || listItem.getLineCount() == 1 && listItem.getLeading() + listItem.getListItemTopMargine() + listItem.getListItemBottomMargine() > contentHeight && itemFirstLine == 0 || itemFirstLine > 0 && listItem.getLeading() > contentHeight) {
            return y;
         }

         if (itemFirstLine == 0 && this.subList.getBulletStyle() != UnorderedListStyle.NONE) {
            this.subList.getBulletStyle().drawBullet(pageWriter, x, y + listItem.getListItemTopMargine(), listItem, this.subList.getBulletStyle());
         }

         y = listItem.draw(pageWriter, x, y, contentHeight, saved_drw);
         if (flag == 0) {
            return y;
         }

         if (flag != 0) {
            break;
         }
      }

      return y;
   }
}
