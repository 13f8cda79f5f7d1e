/*
 * Gives page elements an optional tag and tag order for tagged PDF output, and wraps figure
 * content in marked content when the document is tagged. A subclass calls beginFigureContent
 * before it writes its content and endFigureContent after. Both methods test the document's tag in
 * the same way, so they pair up. The static flag accessors return fixed values, and the element
 * type reaches getKind through a chain of forwarding getters. Several long-valued setters all pass
 * their value to checkLicense, and form field output is reached through thin wrappers over the
 * inherited accessors.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class for page elements that can be tagged in a tagged PDF.
 */
public abstract class TaggablePageElement extends PageElement {

   /**
    * Stays null until setTag assigns it or beginFigureContent fills it in; once set, every later
    * draw reuses it.
    */
   private Tag tag = null;
   private int tagOrder = -1;

   protected TaggablePageElement() {
   }

   // -------------------------------------------------------------------------
   // control flags read by the page elements (values on the normal path)
   // -------------------------------------------------------------------------

   /** Zero: Label draws its tagged content once, for the chosen vertical alignment. */
   public static int getTagState() {
      return 0;
   }

   /** Non-zero: Label draws its text once, for the chosen vertical alignment. */
   public static int getDrawState() {
      return 1;
   }

   /** Non-zero: styles keep their defaults and loops over content run to the end. */
   public static int getFlowFlag() {
      return 1;
   }

   /** Zero: loops run on and inherited values are kept. */
   public static int getLoopFlag() {
      return 0;
   }

   /** Zero: loops run on, switch cases end at their break or return. */
   public static int getControlFlag() {
      return 0;
   }

   /** Non-zero: loops run on, switch cases end at their break. */
   public static int getAlternateControlFlag() {
      return 1;
   }

   /** Non-zero: defaults fill unset values and arrays are copied whole. */
   public static int getPrimaryFlag() {
      return 1;
   }

   /** Zero: copies fill unset values and arrays are copied whole. */
   public static int getSecondaryFlag() {
      return 0;
   }

   /** Non-zero: loops over list items run to the end. */
   public static int getContinueFlag() {
      return 1;
   }

   /** Zero: loops run on and items are added once. */
   public static int getBreakFlag() {
      return 0;
   }

   // -------------------------------------------------------------------------
   // element type and license marker (the names the subclasses override)
   // -------------------------------------------------------------------------

   /**
    * Returns the type code of the element.
    *
    * @return the type code.
    */
   public byte getElementType() {
      // Each getter in this chain forwards to the next one, so a subclass that overrides any of
      // them changes the result of every getter above it (TextArea overrides this top one).
      return getTypeId();
   }

   public byte getTypeId() {
      return getType();
   }

   public byte getType() {
      return getKind();
   }

   /**
    * setMarker, mark, setTimestamp, setReference and applyLayoutHint all behave the same: each
    * hands its value unchanged to checkLicense and does nothing else.
    */
   protected void setMarker(long value) {
      checkLicense(value);
   }

   protected void mark(long value) {
      checkLicense(value);
   }

   protected void setTimestamp(long value) {
      checkLicense(value);
   }

   protected void setReference(long value) {
      checkLicense(value);
   }

   protected void applyLayoutHint(long value) {
      checkLicense(value);
   }

   // -------------------------------------------------------------------------
   // drawing and tagging
   // -------------------------------------------------------------------------

   /**
    * Draws the element. Subclasses call this first and then draw their content.
    *
    * @param writer the page writer.
    */
   public void draw(PageWriter writer) {
   }

   /**
    * Returns the tag of the element, or null when it has none.
    *
    * @return the tag.
    */
   public Tag getTag() {
      return tag;
   }

   /**
    * Sets the tag of the element.
    *
    * @param value the tag.
    */
   public void setTag(Tag value) {
      this.tag = value;
   }

   /**
    * Returns the tag order of the element (-1 when none is set).
    *
    * @return the tag order.
    */
   public int getTagOrder() {
      return tagOrder;
   }

   /**
    * Sets the tag order of the element.
    *
    * @param value the tag order.
    */
   public void setTagOrder(int value) {
      this.tagOrder = value;
   }

   /**
    * Begins the element's marked content when the document is tagged; an element without a
    * tag is given a figure structure element of its tag order.
    *
    * @param writer the page writer.
    */
   protected void beginFigureContent(PageWriter writer) {
      // An untagged document gets no marked content at all, so the element's tag is neither
      // created nor used.
      if (writer.getDocument().getTag() != null) {
         // The figure tag is created only once, and it takes the tag order that is current at the
         // first draw. Changing the order after that does not reach the tag.
         if (this.getTag() == null) {
            this.setTag(new StructureElement(TagType.getFigure(), true));
            ((StructureElement) this.getTag()).setOrder(this.getTagOrder());
         }
         // Marked content begins under whichever tag the element now has, either one set by the
         // caller or the new figure.
         this.getTag().beginMarkedContent(writer, this);
      }
   }

   /**
    * Ends the marked content begun by beginFigureContent when the document is tagged.
    *
    * @param writer the page writer.
    */
   protected void endFigureContent(PageWriter writer) {
      // Tests the same condition as beginFigureContent, so begin and end are written in matching
      // pairs as long as the document's tag does not change between the two calls.
      if (writer.getDocument().getTag() != null) {
         Tag.endMarkedContent(writer);
      }
   }

   /**
    * Both form output accessors only forward to the inherited getFormFieldOutput and
    * setFormFieldOutput.
    */
   protected FormFieldOutput getFormOutput() {
      return getFormFieldOutput();
   }

   protected void setFormOutput(FormFieldOutput output) {
      setFormFieldOutput(output);
   }
}
