/*
 * Represents one entry of an outline tree and writes it as a dictionary object. An entry holds its
 * title text, style, color, expanded flag and optional action, and creates its own child
 * OutlineList on demand. Its parent list sets its parent and index through init when the entry is
 * added. assignNumber must run over the whole tree before writeTo, because writeTo emits
 * references to the numbers of the parent list, the siblings and the children, and then writes the
 * children recursively.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OutputBuffer;

public class Outline {

   /**
    * Dictionary key names, held as ASCII bytes for the writer.
    */
   private static byte[] parentKey = new byte[]{'P', 'a', 'r', 'e', 'n', 't'};
   private static byte[] prevKey = new byte[]{'P', 'r', 'e', 'v'};
   private static byte[] nextKey = new byte[]{'N', 'e', 'x', 't'};
   private static byte[] firstKey = new byte[]{'F', 'i', 'r', 's', 't'};
   private static byte[] lastKey = new byte[]{'L', 'a', 's', 't'};
   private static byte[] countKey = new byte[]{'C', 'o', 'u', 'n', 't'};
   protected static final byte[] text_Title = new byte[]{'T', 'i', 't', 'l', 'e'};
   /**
    * Position within the parent list, set by init; writeTo uses it to find the previous and next
    * siblings.
    */
   private int index;
   private boolean isExpanded;
   private OutlineList childOutlines;
   private OutlineList parent;
   private TextStyle style;
   private RgbColor color;
   private Action action;
   private int number;
   /**
    * Descendant count saved by the first call to getDescendantCount; it is reused once countValid
    * is true.
    */
   private int cachedCount;
   private boolean countValid;
   private String text;

   /**
    * Sets the defaults first, then overrides them with the arguments; the text stays empty.
    */
   protected Outline(boolean isExpanded, TextStyle style, Action action) {
      this.isExpanded = true;
      this.childOutlines = null;
      this.parent = null;
      this.style = TextStyle.REGULAR;
      this.color = null;
      this.action = null;
      this.number = 0;
      this.cachedCount = 0;
      this.countValid = false;
      this.text = "";
      this.isExpanded = isExpanded;
      this.style = style;
      this.action = action;
   }

   /**
    * Used by OutlineList.add(String, Action); the style stays REGULAR and the entry starts
    * expanded.
    */
   Outline(String text, Action action) {
      this.isExpanded = true;
      this.childOutlines = null;
      this.parent = null;
      this.style = TextStyle.REGULAR;
      this.color = null;
      this.action = null;
      this.number = 0;
      this.cachedCount = 0;
      this.countValid = false;
      this.text = text;
      this.action = action;
   }

   public int getNumber() {
      return this.number;
   }

   /**
    * Numbers the tree in pre-order from one shared counter. If the counter is at 4, this entry
    * gets 5 and its first child gets 6. The child list records the value 5 without incrementing,
    * so the children's Parent references resolve to this entry's number.
    */
   public void assignNumber(IntHolder counter) {
      ++counter.value;
      this.number = counter.value;
      if (this.childOutlines != null) {
         this.childOutlines.assignNumbers(counter);
      }

   }

   /**
    * Needs init and numbering done first; parent is dereferenced unconditionally.
    */
   void writeTo(DocumentWriter writer) {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      this.drawTitle(writer);
      int guard = Enums.getGuardFlag();
      this.drawColor(writer);
      if (this.style.getValue() != 0) {
         writer.writeName((byte)70);
         writer.writeNumber(this.style.getValue());
      }

      writer.writeName(parentKey);
      writer.writeReference(this.parent.getNumber());
      // The first entry omits Prev and the last omits Next. For index 0 of three entries, only
      // Next is written, pointing to the entry at index 1.
      if (this.index != 0) {
         writer.writeName(prevKey);
         writer.writeReference(this.parent.getOutline(this.index - 1).getNumber());
      }

      if (this.index != this.parent.size() - 1) {
         writer.writeName(nextKey);
         writer.writeReference(this.parent.getOutline(this.index + 1).getNumber());
      }

      countWritten: {
         // First and Last reference the child list's end entries by their assigned numbers.
         if (this.childOutlines != null && this.childOutlines.size() > 0) {
            writer.writeName(firstKey);
            writer.writeReference(this.childOutlines.getOutline(0).getNumber());
            writer.writeName(lastKey);
            writer.writeReference(this.childOutlines.getOutline(this.childOutlines.size() - 1).getNumber());
            if (this.isExpanded) {
               writer.writeName(countKey);
               writer.writeNumber(this.getDescendantCount());
               if (guard != 0) {
                  break countWritten;
               }
            }

            // A negative count marks a collapsed entry.
            writer.writeName(countKey);
            writer.writeNumber(-this.getDescendantCount());
            if (guard == 0) {
               writer.writeName(countKey);
               writer.writeNumber0();
            }
         } else {
            // An entry without children gets a Count of 0.
            writer.writeName(countKey);
            writer.writeNumber0();
         }
      }

      if (this.action != null) {
         this.action.draw(writer);
      }

      writer.writeDictionaryClose();
      writer.writeEndObject();
      // Children are written after this object is closed, so each child becomes a separate object.
      if (this.childOutlines != null) {
         this.childOutlines.writeTo(writer);
      }

   }

   /**
    * Decrements the kind byte of this entry's object-table slot by one. It recurses only into the
    * children of expanded entries.
    */
   public void release(OutputBuffer buffer) {
      buffer.getObjectTable().getEntry(this.number).setKind((byte)(buffer.getObjectTable().getEntry(this.number).getKind() - 1));
      if (this.isExpanded && this.childOutlines != null) {
         this.childOutlines.release(buffer);
      }

   }

   int getIndex() {
      return this.index;
   }

   /**
    * Counts the direct children plus all of their descendants. With two children, one of which has
    * three descendants, the result is 2 + 3 = 5.
    */
   int getDescendantCount() {
      int count;
      if (this.childOutlines == null) {
         count = 0;
      } else {
         if (!this.countValid) {
            this.cachedCount = this.childOutlines.size() + this.childOutlines.getDescendantCount();
            this.countValid = true;
         }

         count = this.cachedCount;
      }

      return count;
   }

   protected void drawColor(DocumentWriter writer) {
      if (this.color != null) {
         writer.writeName((byte)67);
         this.color.drawArray(writer);
      }

   }

   protected void drawTitle(DocumentWriter writer) {
      writer.writeName(text_Title);
      writer.writeText(this.text);
   }

   /**
    * Creates the child list on first call, with this entry as its owner.
    */
   public OutlineList getChildOutlines() {
      if (this.childOutlines == null) {
         this.childOutlines = new OutlineList(this);
      }

      return this.childOutlines;
   }

   public RgbColor getColor() {
      return this.color;
   }

   public boolean getIsExpanded() {
      return this.isExpanded;
   }

   public OutlineList getParent() {
      return this.parent;
   }

   public TextStyle getStyle() {
      return this.style;
   }

   public String getText() {
      return this.text;
   }

   /**
    * Called by OutlineList when this entry is added.
    */
   protected void init(OutlineList parent, int index) {
      this.parent = parent;
      this.index = index;
   }

   public void setColor(RgbColor color) {
      this.color = color;
   }

   public void setIsExpanded(boolean isExpanded) {
      this.isExpanded = isExpanded;
   }

   public void setStyle(TextStyle style) {
      this.style = style;
   }

   public void setText(String text) {
      this.text = text;
   }
}
