package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;

/**
 * An item of an ordered or unordered list: its text, the look of its text and bullet, and
 * the structure tags of the item, its bullet and its body.
 */
public class ListItem extends TaggablePageElement {

   private String text;
   private Font font;
   private float fontSize;
   private Color textColor;
   private Color textOutlineColor = null;
   private float textOutlineWidth = 1.0F;
   private boolean rightToLeft = false;
   private float bulletSize = 0.0F;

   private Tag listTag = null;
   private Tag listItemTag = null;
   private Tag bulletTag = null;
   private Tag bodyTag = null;
   private boolean tagsCreated = false;
   private int bulletTagOrder = -1;
   private int bodyTagOrder = -1;

   /**
    * Returns the text of the item.
    *
    * @return the text.
    */
   public String getText() {
      return text;
   }

   public Font getFont() {
      return font;
   }

   public float getFontSize() {
      return fontSize;
   }

   public Color getTextColor() {
      return textColor;
   }

   public Color getTextOutlineColor() {
      return textOutlineColor;
   }

   public float getTextOutlineWidth() {
      return textOutlineWidth;
   }

   public boolean getRightToLeft() {
      return rightToLeft;
   }

   /**
    * Returns the font size of the bullet; zero uses the font size of the item.
    *
    * @return the bullet size.
    */
   public float getBulletSize() {
      return bulletSize;
   }

   /** Returns the tag of the list the item belongs to. */
   public Tag getListTag() {
      return listTag;
   }

   public void setListTag(Tag value) {
      this.listTag = value;
   }

   /** Returns the tag of the item itself (LI). */
   public Tag getListItemTag() {
      return listItemTag;
   }

   public void setListItemTag(Tag value) {
      this.listItemTag = value;
   }

   /** Returns the tag of the bullet (Lbl). */
   public Tag getBulletTag() {
      return bulletTag;
   }

   public void setBulletTag(Tag value) {
      this.bulletTag = value;
   }

   /** Returns the tag of the body (LBody). */
   public Tag getBodyTag() {
      return bodyTag;
   }

   public void setBodyTag(Tag value) {
      this.bodyTag = value;
   }

   public int getBulletTagOrder() {
      return bulletTagOrder;
   }

   public int getBodyTagOrder() {
      return bodyTagOrder;
   }

   /** Returns whether the structure tags of the item have been made. */
   public boolean isTagsCreated() {
      return tagsCreated;
   }

   public void setTagsCreated(boolean value) {
      this.tagsCreated = value;
   }
}
