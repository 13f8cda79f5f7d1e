/*
 * Builds a PDF combo box field and registers it with the page's form. Both addField and draw split
 * the full name into parts, have the document build the parent field list from all but the last
 * part, and build a widget whose rectangle buildWidget converts to PDF coordinates. If a combo box
 * with the same name already exists, it becomes or stays a parent whose properties are overwritten
 * from this element, and the new widget is renamed to an empty name; any other field type with
 * that name raises GeneratorException. draw also attaches the widget, adds it to the page
 * annotations and tags it, while computeFlags caches the field-flag word.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a combo box.
 */
public class ComboBox extends ChoiceField
{
   /**
    * Strings built once by the static initializer; index 1 is used as the name separator and index
    * 0 as the message of GeneratorException.
    */
   private static final String[] messages;
   private boolean required = false;
   private boolean editable = false;
   /**
    * Zero means not yet computed; a computed value always carries the combo bit, so it is never
    * zero again.
    */
   private int flags = 0;
   
   static
   {
      String[] decoded = new String[2];
      int count = 0;
      int length = "".length();
      int start = -1;
      char partLength = ',';
      // Each packed entry is prefixed by its length.
      while (length > 0)
      {
         int offset = start + 1;
         String s = decode(210, toChars("".substring(offset, offset + partLength)));
         int next = count + 1;
         decoded[count] = s;
         start = partLength + offset;
         if (start >= length)
         {
            break;
         }
         partLength = "".charAt(start);
         count = next;
      }
      messages = decoded;
   }
   
   /**
    * Instantiates a new ComboBox.
    * @param name The field name.
    * @param x The left-most x co-ordinate of the ComboBox.
    * @param y The top-most y co-ordinate of the ComboBox.
    * @param width The width of the ComboBox.
    * @param height The height of the ComboBox.
    */
   public ComboBox(String name, float x, float y, float width, float height)
   {
      super(name, x, y, width, height);
   }
   
   private ComboBoxWidget buildWidget(String name, PageWriter pw)
   {
      // Converts the element's layout position into PDF page coordinates through the writer's page
      // dimensions.
      float y = pw.getDimensions().getPdfY(this.getY());
      float x = pw.getDimensions().getPdfX(this.getX());
      
      float x2;
      float y2;
      float width;
      float height;
            
      // At 90 or 270 degrees the box lies sideways, so height extends along x and width along y;
      // e.g. width 100 and height 20 at x 10 give x2 = getPdfX(30).
      if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270)
      {   
         x2 = pw.getDimensions().getPdfX(this.getX() + this.getHeight()); 
         y2 = pw.getDimensions().getPdfY(this.getY() + this.getWidth());
         width = this.getWidth() * pw.getDimensions().getVerticalScale();
         height = this.getHeight() * pw.getDimensions().getHorizontalScale();
      }
      else
      {
         x2 = pw.getDimensions().getPdfX(this.getX() + this.getWidth());
         y2 = pw.getDimensions().getPdfY(this.getY() + this.getHeight());
         width = this.getWidth() * pw.getDimensions().getHorizontalScale();
         height = this.getHeight() * pw.getDimensions().getVerticalScale();
      }
      
      // The converted y is passed before x here; keep this argument order if the call is changed.
      return new ComboBoxWidget(
         name, 
         this,
         width, 
         height,
         y,
         x, 
         x2,
         y2,
         pw.getPageNumber());
   }
   
   // Reverses the character masking applied to the packed strings.
   private static String decode(int key, char[] chars)
   {
      int length = chars.length;
      for (int index = 0; length > index; index++)
      {
         char c = chars[index];
         int mask;
         switch (index % 7)
         {
            case 0:
               mask = 243;
               break;
            case 1:
               mask = 171;
               break;
            case 2:
               mask = 125;
               break;
            case 3:
               mask = 255;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 235;
               break;
            default:
               mask = 89;
               break;
         }
         // XOR is its own inverse, so applying the same key and position mask again restores the
         // original character.
         chars[index] = (char) (mask ^ key ^ c);
      }
      return new String(chars).intern();
   }
   
   private static char[] toChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x59;
      }
      return chars;
   }
   
   @Override
   public void addField(com.dravomex.dynamicpdf.io.PageWriter pw)           
   {
      // The last part is this field's own name and the earlier parts name its parents; e.g. with a
      // period separator, "a.b.c" gives parents "a", "b" and field "c".
      String[] tmpName = splitName(this.getName(), messages[1]);
      String name = tmpName[tmpName.length - 1];
      
      FormFieldList parent = pw.getDocument().buildFormFields(tmpName, tmpName.length - 1);
      ComboBoxWidget cbw = buildWidget(name, pw);
      FormField field = parent.getFormField(name);
      if (field != null)
      {
         if (field instanceof ComboBoxWidget)
         {
            // A field with no children is a single widget; it is removed and replaced by a parent
            // created from it, so both widgets can share one field.
            if (!field.hasChildFields())
            {
               parent.remove(field);
               ComboBoxWidget tmp = (ComboBoxWidget)((ComboBoxWidget)field).createParent(parent);
               tmp.applyProperties(this);
               // The empty name keeps the new widget from being a separately named field.
               cbw.setName("");
               cbw.addField(pw);
            }
            else
            {  
               ((ComboBoxWidget)field).applyProperties(this);
               cbw.setName("");
               cbw.addField(pw);
            }
         }  
         else
         {   
            throw new GeneratorException(messages[0]);
         }
      }
      else
      {
         cbw.addField(pw);
      }
   }
      
   public boolean isEditable()
   {
      return editable;
   }

   public boolean isRequired()
   {
      return required;
   }
   
   @Override
   public void draw (PageWriter pw)
   {
      String[] names = splitName(this.getName(), messages[1]);
      String name = names[names.length - 1];
      FormFieldList parent = pw.getDocument().buildFormFields(names, names.length - 1);
      ComboBoxWidget cbw = buildWidget(name, pw);
      FormField field = parent.getFormField(name);
      if (field != null)
      {
         if (field instanceof ComboBoxWidget)
         {
            if (!field.hasChildFields())
            {
               parent.remove(field);
               ComboBoxWidget tmp = (ComboBoxWidget)((ComboBoxWidget)field).createParent(parent);
               tmp.applyProperties(this);
               cbw.setName("");
               // The new widget becomes a child of the freshly created parent that replaced the
               // old widget.
               tmp.getChildFields().add(cbw);
            }
            else
            {  
               ((ComboBoxWidget)field).applyProperties(this);
               cbw.setName("");
               field.getChildFields().add(cbw);
            }
         }  
         else
         {   
            throw new GeneratorException(messages[0]);
         }
      }
      else
      {
         parent.add(cbw);
      }
      // Copying the output lets the widget follow this element's flatten or inherit setting.
      cbw.setFieldOutput(this.getFieldOutput());
      pw.getAnnotations().add(cbw);
      // writeTag runs first because it may replace this element's tag with a new form structure
      // element, which the next line hands to the widget.
      this.writeTag(pw, cbw);
      cbw.setStructureElement((StructureElement) this.getTag());
   }
   
   /**
    * Values follow the PDF field flags: 131072 is the combo bit, 262144 edit, 2 required, 4
    * no-export and 1 read-only; e.g. editable and read-only but not required gives 131072 ^ 262144
    * ^ 1 = 393217.
    */
   int computeFlags()
   {
      // Because the result is cached, setters called after the first computation no longer change
      // it.
      if (flags == 0)
      {
         flags = 65536 * 2;
         if (editable)
         {   
            flags = flags ^ (65536 * 4);
         }
         // The no-export bit is only set for fields that are not required.
         if (required)
         {
            flags = flags ^ 2;
         }
         else if (isNoExport())
         {
            flags = flags ^ 4;
         }
         if (isReadOnly())
         {  
            flags = flags ^ 1;
         }
      }
      return flags;
   }

   public void setEditable(boolean editable)
   {
      this.editable = editable;
   }

   public void setRequired(boolean required)
   {
      this.required = required;
   }
}
