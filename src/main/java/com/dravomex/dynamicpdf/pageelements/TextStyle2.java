/*
 * Text style in which every property can be left unset: null for objects, INHERIT for the three
 * flags, Float.MIN_VALUE for the sizes and spacings. The two-argument constructor merges two
 * styles, taking each property from primary unless it is unset there. inheritFrom fills unset
 * properties in place from a parent. copyWithDefaults copies the style and can replace unset
 * properties with fixed defaults. A style is typically layered through these before drawing, so
 * unset values must be resolved before a property is used as a real number or object.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

public class TextStyle2 {
   private Color backgroundColor;
   private Font font;
   /**
    * Float.MIN_VALUE is the smallest positive float, not a negative number, so it serves as the
    * unset mark and cannot also be stored as a real size.
    */
   private float fontSize;
   private InheritableBoolean bold;
   private InheritableBoolean italic;
   private TextAlign textAlign;
   private VAlign verticalAlign;
   private Color textColor;
   private InheritableBoolean wordWrap;
   /**
    * Leading, spaceBefore and spaceAfter share the fontSize rule: Float.MIN_VALUE means unset.
    */
   private float leading;
   private float spaceBefore;
   private float spaceAfter;

   /**
    * Starts fully unset; the object properties stay null until set.
    */
   TextStyle2() {
      this.fontSize = Float.MIN_VALUE;
      this.bold = InheritableBoolean.INHERIT;
      this.italic = InheritableBoolean.INHERIT;
      this.wordWrap = InheritableBoolean.INHERIT;
      this.leading = Float.MIN_VALUE;
      this.spaceBefore = Float.MIN_VALUE;
      this.spaceAfter = Float.MIN_VALUE;
   }

   /**
    * With a zero loop flag, each property comes from primary unless unset there, then from
    * fallback; e.g. primary fontSize Float.MIN_VALUE and fallback fontSize 10 give 10. Primary
    * must be non-null, and fallback is read only for properties primary leaves unset.
    */
   TextStyle2(TextStyle2 primary, TextStyle2 fallback) {
       int flag = TaggablePageElement.getLoopFlag();
      this.fontSize = Float.MIN_VALUE;
      this.bold = InheritableBoolean.INHERIT;
      this.italic = InheritableBoolean.INHERIT;
      this.wordWrap = InheritableBoolean.INHERIT;
      this.leading = Float.MIN_VALUE;
      this.spaceBefore = Float.MIN_VALUE;
      this.spaceAfter = Float.MIN_VALUE;
      if (primary.font == null) {
         this.font = fallback.font;
          if (flag != 0) {
             this.font = primary.font;
          }
      } else {
         this.font = primary.font;
      }

      // Exact float equality works here because the mark is only ever assigned, never computed.
      if (primary.fontSize == Float.MIN_VALUE) {
         this.fontSize = fallback.fontSize;
          if (flag != 0) {
              this.fontSize = primary.fontSize;
          }
      } else {
         this.fontSize = primary.fontSize;
      }

      if (primary.textAlign == null) {
         this.textAlign = fallback.textAlign;
          if (flag != 0) {
              this.textAlign = primary.textAlign;
          }
      } else {
         this.textAlign = primary.textAlign;
      }

      if (primary.verticalAlign == null) {
         this.verticalAlign = fallback.verticalAlign;
          if (flag != 0) {
              this.verticalAlign = primary.verticalAlign;
          }
      } else {
         this.verticalAlign = primary.verticalAlign;
      }

      if (primary.textColor == null) {
         this.textColor = fallback.textColor;
          if (flag != 0) {
              this.textColor = primary.textColor;
          }
      } else {
         this.textColor = primary.textColor;
      }

      if (primary.backgroundColor == null) {
         this.backgroundColor = fallback.backgroundColor;
          if (flag != 0) {
              this.backgroundColor = primary.backgroundColor;
          }
      } else {
         this.backgroundColor = primary.backgroundColor;
      }

      // INHERIT is compared by reference, so only the shared constant counts as unset.
      if (primary.bold == InheritableBoolean.INHERIT) {
         this.bold = fallback.bold;
          if (flag != 0) {
              this.bold = primary.bold;
          }
      } else {
         this.bold = primary.bold;
      }

      if (primary.italic == InheritableBoolean.INHERIT) {
         this.italic = fallback.italic;
          if (flag != 0) {
              this.italic = primary.italic;
          }
      } else {
         this.italic = primary.italic;
      }

      if (primary.wordWrap == InheritableBoolean.INHERIT) {
         this.wordWrap = fallback.wordWrap;
          if (flag != 0) {
              this.wordWrap = primary.wordWrap;
          }
      } else {
         this.wordWrap = primary.wordWrap;
      }

      if (primary.leading == Float.MIN_VALUE) {
         this.leading = fallback.leading;
          if (flag != 0) {
              this.leading = primary.leading;
          }
      } else {
         this.leading = primary.leading;
      }

      if (primary.spaceBefore == Float.MIN_VALUE) {
         this.spaceBefore = fallback.spaceBefore;
          if (flag != 0) {
              this.spaceBefore = primary.spaceBefore;
          }
      } else {
         this.spaceBefore = primary.spaceBefore;
      }

      if (primary.spaceAfter == Float.MIN_VALUE) {
         this.spaceAfter = fallback.spaceAfter;
          if (flag != 0) {
              this.spaceAfter = primary.spaceAfter;
          }
      } else {
         this.spaceAfter = primary.spaceAfter;
      }

   }

   InheritableBoolean getWordWrap() {
      return this.wordWrap;
   }

   /**
    * With useDefaults false this is a plain copy. With it true and a nonzero flow flag, unset
    * properties become Helvetica, 12, LEFT, TOP, black, not bold, not italic, word wrap on and
    * spacing 0. Leading and background colour are always copied as they are, so an unset leading
    * stays Float.MIN_VALUE.
    */
   TextStyle2 copyWithDefaults(boolean useDefaults) {
       int flag = TaggablePageElement.getFlowFlag();
      TextStyle2 copy = new TextStyle2();
      copy.setBackgroundColor(this.backgroundColor);
      copy.setLeading(this.leading);
      // On a zero flow flag the default set just above is overwritten again with the style's own
      // value.
      if (this.font == null && useDefaults) {
         copy.setFont(Font.getHelvetica());
          if (flag == 0) {
              copy.setFont(this.font);
          }
      } else {
         copy.setFont(this.font);
      }

      if (this.fontSize == Float.MIN_VALUE && useDefaults) {
         copy.setFontSize(12.0F);
          if (flag == 0) {
              copy.setFontSize(this.fontSize);
          }
      } else {
         copy.setFontSize(this.fontSize);
      }

      if (this.textAlign == null && useDefaults) {
         copy.setTextAlign(TextAlign.LEFT);
          if (flag == 0) {
              copy.setTextAlign(this.textAlign);
          }
      } else {
         copy.setTextAlign(this.textAlign);
      }

      if (this.verticalAlign == null && useDefaults) {
         copy.setVerticalAlign(VAlign.TOP);
          if (flag == 0) {
              copy.setVerticalAlign(this.verticalAlign);
          }
      } else {
         copy.setVerticalAlign(this.verticalAlign);
      }

      if (this.textColor == null && useDefaults) {
         copy.setTextColor(Grayscale.getBlack());
          if (flag == 0) {
              copy.setTextColor(this.textColor);
          }
      } else {
         copy.setTextColor(this.textColor);
      }

      if (this.bold == InheritableBoolean.INHERIT && useDefaults) {
         copy.setBold(InheritableBoolean.FALSE);
          if (flag == 0) {
              copy.setBold(this.bold);
          }
      } else {
         copy.setBold(this.bold);
      }

      if (this.italic == InheritableBoolean.INHERIT && useDefaults) {
         copy.setItalic(InheritableBoolean.FALSE);
          if (flag == 0) {
              copy.setItalic(this.italic);
          }
      } else {
         copy.setItalic(this.italic);
      }

      if (this.wordWrap == InheritableBoolean.INHERIT && useDefaults) {
         copy.setWordWrap(InheritableBoolean.TRUE);
          if (flag == 0) {
              copy.setWordWrap(this.wordWrap);
          }
      } else {
         copy.setWordWrap(this.wordWrap);
      }

      if (this.spaceBefore == Float.MIN_VALUE && useDefaults) {
         copy.setSpaceBefore(0.0F);
          if (flag == 0) {
              copy.setSpaceBefore(this.spaceBefore);
          }
      } else {
         copy.setSpaceBefore(this.spaceBefore);
      }

      // Returning early keeps the 0 default; otherwise control falls through and copies the
      // original spaceAfter.
      if (this.spaceAfter == Float.MIN_VALUE && useDefaults) {
         copy.setSpaceAfter(0.0F);
          if (flag != 0) {
             return copy;
          }
      }

      copy.setSpaceAfter(this.spaceAfter);
      return copy;
   }

   void setLeading(float leading) {
      this.leading = leading;
   }

   public void setTextColor(Color textColor) {
      this.textColor = textColor;
   }

   void setFont(Font f) {
      this.font = f;
   }

   public void setTextAlign(TextAlign textAlign) {
      this.textAlign = textAlign;
   }

   void setVerticalAlign(VAlign verticalAlign) {
      this.verticalAlign = verticalAlign;
   }

   void setWordWrap(InheritableBoolean wordWrap) {
      this.wordWrap = wordWrap;
   }

   /**
    * Only unset properties are taken from the parent, so values set on this style win. A parent
    * property that is itself unset leaves this one unset; e.g. a null font under a parent with a
    * null font stays null. The parent must be non-null.
    */
   void inheritFrom(TextStyle2 parent) {
      if (this.backgroundColor == null) {
         this.backgroundColor = parent.getBackgroundColor();
      }

      if (this.font == null) {
         this.font = parent.getFont();
      }

      if (this.fontSize == Float.MIN_VALUE) {
         this.fontSize = parent.getFontSize();
      }

      if (this.textAlign == null) {
         this.textAlign = parent.getTextAlign();
      }

      if (this.verticalAlign == null) {
         this.verticalAlign = parent.getVerticalAlign();
      }

      if (this.textColor == null) {
         this.textColor = parent.getTextColor();
      }

      if (this.bold == InheritableBoolean.INHERIT) {
         this.bold = parent.getBold();
      }

      if (this.italic == InheritableBoolean.INHERIT) {
         this.italic = parent.getItalic();
      }

      if (this.wordWrap == InheritableBoolean.INHERIT) {
         this.wordWrap = parent.getWordWrap();
      }

      if (this.leading == Float.MIN_VALUE) {
         this.leading = parent.getLeading();
      }

      if (this.spaceBefore == Float.MIN_VALUE) {
         this.spaceBefore = parent.getSpaceBefore();
      }

      if (this.spaceAfter == Float.MIN_VALUE) {
         this.spaceAfter = parent.getSpaceAfter();
      }

   }

   float getLeading() {
      return this.leading;
   }

   void setSpaceBefore(float spaceBefore) {
      this.spaceBefore = spaceBefore;
   }

   public void setBackgroundColor(Color backgroundColor) {
      this.backgroundColor = backgroundColor;
   }

   public void setBold(InheritableBoolean bold) {
      this.bold = bold;
   }

   float getSpaceBefore() {
      return this.spaceBefore;
   }

   void setSpaceAfter(float spaceAfter) {
      this.spaceAfter = spaceAfter;
   }

   public void setItalic(InheritableBoolean italic) {
      this.italic = italic;
   }

   float getSpaceAfter() {
      return this.spaceAfter;
   }

   /**
    * Passing Float.MIN_VALUE marks the size as unset again.
    */
   void setFontSize(float fontSize) {
      this.fontSize = fontSize;
   }

   public InheritableBoolean getBold() {
      return this.bold;
   }

   public InheritableBoolean getItalic() {
      return this.italic;
   }

   Font getFont() {
      return this.font;
   }

   float getFontSize() {
      return this.fontSize;
   }

   public Color getTextColor() {
      return this.textColor;
   }

   public TextAlign getTextAlign() {
      return this.textAlign;
   }

   VAlign getVerticalAlign() {
      return this.verticalAlign;
   }

   public Color getBackgroundColor() {
      return this.backgroundColor;
   }
}
