/*
 * Wraps a highlighting mode as a character code; INVERT holds 'I', and ButtonWidget narrows the
 * mode to a byte to write it as the one-letter name after /H.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * The way a button shows that it is clicked: its highlighting mode (/H of the widget
 * annotation: N none, I invert, O outline, P push).
 */
public class Behavior {

   /** The inside of the button is inverted while it is clicked (the default). */
   public static final Behavior INVERT = new Behavior('I');

   private final int mode;

   Behavior(int mode) {
      this.mode = mode;
   }

   /**
    * Gets the highlighting mode: the character of its PDF name.
    */
   int getMode() {
      return mode;
   }
}
