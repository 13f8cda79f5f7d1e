/*
 * Provides five shared border-style constants, each a style code character with a width of 1. draw
 * writes a style as a /BS dictionary with /W set to the width and /S set to the code as a
 * one-letter name. ButtonWidget and ChoiceFieldWidget call it when their element has a border
 * style.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The border style of a form field: its PDF style code (S, B, D, I or U) and its width.
 */
public class BorderStyle {

   private static final byte[] bsKey = { 'B', 'S' };

   /** A solid border. */
   public static final BorderStyle SOLID = new BorderStyle('S');
   /** A beveled border. */
   public static final BorderStyle BEVELED = new BorderStyle('B');
   /** A dashed border. */
   public static final BorderStyle DASHED = new BorderStyle('D');
   /** An inset border. */
   public static final BorderStyle INSET = new BorderStyle('I');
   /** An underline border. */
   public static final BorderStyle UNDERLINE = new BorderStyle('U');

   private int type;
   /**
    * No setter exists, so every instance keeps 1; the choice appearance also uses this width as
    * its inner padding.
    */
   private float borderWidth = 1.0F;

   private BorderStyle(int type) {
      this.type = type;
   }

   /**
    * Returns the style code, the character of the PDF style name.
    *
    * @return the style code.
    */
   public int getType() {
      return type;
   }

   /**
    * The constants are shared, so changing the type of one changes it for every field that uses
    * that constant.
    */
   void setType(int type) {
      this.type = type;
   }

   /**
    * Returns the width of the border.
    *
    * @return the border width.
    */
   public float getBorderWidth() {
      return borderWidth;
   }

   /**
    * Writes the border style dictionary entry of a widget annotation.
    *
    * @param writer the document writer.
    */
   public void draw(DocumentWriter writer) {
      writer.writeName(bsKey);
      writer.writeDictionaryOpen();
      writer.writeName((byte) 'W');
      writer.writeNumber(borderWidth);
      writer.writeName((byte) 'S');
      // The int code is narrowed to a byte and written as a one-letter name; DASHED gives /S /D.
      writer.writeName((byte) type);
      writer.writeDictionaryClose();
   }
}
