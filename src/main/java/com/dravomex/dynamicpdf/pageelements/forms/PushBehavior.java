/*
 * Records the two alternate labels of a push-style button, one shown while it is pressed and one
 * shown under the pointer. Both are stored as given, including null, and the getters return them
 * unchanged.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * The push behavior of a button: it shows a down appearance while it is clicked and a rollover
 * appearance while the pointer is over it, each with its own label.
 */
public class PushBehavior extends Behavior {

   private String downLabel;
   private String rolloverLabel;

   /**
    * Creates a push behavior with the labels shown while the button is down and while the
    * pointer is over it; a null label shows the button's own label.
    */
   public PushBehavior(String downLabel, String rolloverLabel) {
      super('P');
      this.downLabel = downLabel;
      this.rolloverLabel = rolloverLabel;
   }

   public String getDownLabel() {
      return downLabel;
   }

   public String getRolloverLabel() {
      return rolloverLabel;
   }
}
