package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.ContentLayout;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * The base class for page elements that represent a form field.
 */
public abstract class FormElement extends TaggablePageElement
{
   /**
    * The name of the field.
    */
   private String name;
   /**
    * The mapping name.
    */
   private String mappingName = null;
   /**
    * The tool tip text.
    */
   private String toolTip = null;
   /**
    * Indicates whether or not a field is read only or not.
    */
   private boolean readOnly = false;
   /**
    * Indicates whether or not a field is visible or not.
    */
   private boolean visible = true;
   /**
    * Indicates whether or not a field is printable.
    */
   private boolean printable = true;
   /**
    * The x co-ordinate of the field.
    */
   private float posX;
   /**
    * The y co-ordinate of the field.
    */
   private float posY;
   /**
    * The field width.
    */
   private float width;
   /**
    * The field height.
    */
   private float height;
   /**
    * The text color of the field.
    */
   private DeviceColor textColor = Grayscale.getBlack();
   /**
    * The border color.
    */
   private DeviceColor borderColor = null;
   /**
    * The background color.
    */
   private RgbColor backgroundColor = null;
   /**
    * The border style.
    */
   private BorderStyle borderStyle = null;
   /**
    * The rotation in degrees that the field will be displayed at.
    */
   private int rotate = 0;
   /**
    * The field visibility flag.
    */
   private FormFieldFlags visibility = FormFieldFlags.PRINT;
   /**
    * Indicates whether or not the FormElement will be tagged automatically.
    */
   private boolean autoTag = true;
   
   /**
    * Instantiates a new FormElement.
    * @param name The name of the field.
    * @param x The x-coordinate of the field.
    * @param y The y-coordinate of the field.
    * @param width The width of the field.
    * @param height The height of the field.
    */
   protected FormElement(String name, float x, float y, float width, float height)
   {
      this.name = name;
      this.posX = x;
      this.posY = y;
      this.width = width;
      this.height = height;
      super.setRequiredLicenseLevel(3);
     
   }
      
   public void addField(PageWriter pw)
   {
      
   }
   
   @Override
   public byte getType()
   {
      return 64;
   }
   
   void writeTag(PageWriter pl, Resource r)
   {
      if (pl.getDocument().getTag() != null)
      {   
         if (this.getTag() == null || autoTag)
         {
            super.setTag(new StructureElement(TagType.getForm(), true));
            ((StructureElement)this.getTag()).setOrder(getTagOrder());
         }
         if (visible)
         {   
            ((StructureElement)this.getTag()).tagElement(pl, this, r);
         }
      }
   }
   
   FormFieldFlags getVisibility()
   {
      if (visible)
      {
         if (printable)
         {   
            visibility = FormFieldFlags.PRINT;
         }
         else
         {
            visibility = FormFieldFlags.NONE;
         }
      }
      else
      {
         if (printable)
         {
            visibility = new FormFieldFlags(32 + 4);
         }
         else
         {   
            visibility = FormFieldFlags.HIDDEN;
         }
      }
      return visibility;
   }
   
   public RgbColor getBackgroundColor()
   {
      return backgroundColor;
   }

   /**
    * Gets the field border color.
    * @return The border color of the form field.
    */
   public DeviceColor getBorderColor()
   {
      return borderColor;
   }

   /**
    * Gets the field border style.
    * @return The border style of the field.
    */
   public BorderStyle getBorderStyle()
   {
      return borderStyle;
   }

   /**
    * Gets the field height.
    * @return The field height.
    */
   public float getHeight()
   {
      return height;
   }
   
   /**
    * Gets the mapping name of the field.
    * @return The mapping name of the field.
    */
   public String getMappingName()
   {
      return mappingName;
   }

   /**
    * Gets the name of the field.
    * @return The name of the field.
    */
   public String getName()
   {
      return name;
   }

   /**
    * Gets the field output.
    * @return The field output.
    */
   public FormFieldOutput getOutput()
   {
      return super.getFormOutput();
   }

   /**
    * Gets the rotation in degrees that the field will be displayed at.
    * @return The rotation in degrees that the field will be displayed at.
    */
   public int getRotate()
   {
      return rotate;
   }

   /**
    * Gets the text color of the field.
    * @return The text color of the field.
    */
   public DeviceColor getTextColor()
   {
      return textColor;
   }

   /**
    * Gets the field tool tip text.
    * @return The field tool tip text.
    */
   public String getToolTip()
   {
      return toolTip;
   }

   /**
    * Gets the field width.
    * @return The field width.
    */
   public float getWidth()
   {
      return width;
   }

   /**
    * Gets the x co-ordinate of the field.
    * @return The x co-ordinate of the field.
    */
   public float getX()
   {
      return posX;
   }

   /**
    * Gets the y co-ordinate of the field.
    * @return The y co-ordinate of the field.
    */
   public float getY()
   {
      return posY;
   }

   /**
    * Indicates whether or not a field is printable.
    * @return Whether or not a field is printable.
    */
   public boolean isPrintable()
   {
      return printable;
   }
    
   /**
    * Indicates whether or not a field is read only.
    * @return Whether or not a field is read only.
    */
   public boolean isReadOnly()
   {
      return readOnly;
   }

   /**
    * Indicates whether or not a field is visible.
    * @return Whether or not a field is visible.
    */
   public boolean isVisible()
   {
      return visible;
   }

   /**
    * Sets the background color.
    * @param backgroundColor The background color.
    */
   public void setBackgroundColor(RgbColor backgroundColor)
   {
      this.backgroundColor = backgroundColor;
   }

   /**
    * Sets the field border color.
    * @param borderColor The border color of the field.
    */
   public void setBorderColor(DeviceColor borderColor)
   {
      this.borderColor = borderColor;
      if (borderStyle == null)
      {   
         borderStyle = BorderStyle.SOLID;
         borderStyle.setType(83);
      }
   }

   /**
    * Sets the field border style.
    * @param borderStyle The border style of the field.
    */
   public void setBorderStyle(BorderStyle borderStyle)
   {
      this.borderStyle = borderStyle;
      if (borderColor == null)
      {   
         this.borderColor = Grayscale.getBlack();
      }
   }

   /**
    * Sets the field height.
    * @param height The field height.
    */
   public void setHeight(float height)
   {
      this.height = height;
   }

   /**
    * Sets the mapping name of the field.
    * @param mappingName The mapping name of the field.
    */
   public void setMappingName(String mappingName)
   {
      this.mappingName = mappingName;
   }

   /**
    * Sets the name of the field.
    * @param name The name of the field.
    */
   public void setName(String name)
   {
      this.name = name;
   }
   
   public void setOutput(FormFieldOutput output)
   {
      super.setFormOutput(output);
   }

   /**
    * Sets whether or not the field is printable.
    * @param printable Whether or not the field is printable.
    */
   public void setPrintable(boolean printable)
   {
      this.printable = printable;
   }

   /**
    * Sets whether or not a field is read only.
    * @param readOnly Whether or not the field is read only.
    */
   public void setReadOnly(boolean readOnly)
   {
      this.readOnly = readOnly;
   }

   /**
    * Sets the rotation in degrees that the field will be displayed at.
    * @param rotate The rotation in degrees: 0, 90, 180 or 270.
    */
   public void setRotate(int rotate)
   {
      switch(rotate)
      {
         case 0:
         case 90:
         case 180:
         case 270:
            this.rotate = rotate;
            break;
         default:
            throw new GeneratorException(messages[0]);
      }
   }
   
   @Override
   public void setTag(Tag tag)
   {
      if (tag != null)
      {
         if (tag.getTagType() != TagType.getMarkedContent())
         {   
            super.setTag(tag);
            autoTag = false;
         }
         else
         {
            throw new GeneratorException(messages[1]);
         }
      }
      else
      {
         super.setTag(tag);
         autoTag = false;
      }
   }

   /**
    * Sets the text color of the field.
    * @param textColor The text color of the field.
    */
   public void setTextColor(DeviceColor textColor)
   {
      if (textColor != null)
      {   
         this.textColor = textColor;
      }
   }

   /**
    * Sets the tool tip text.
    * @param toolTip The tool tip text.
    */
   public void setToolTip(String toolTip)
   {
      this.toolTip = toolTip;
   }

   /**
    * Sets whether or not the field is visible.
    * @param visible Whether or not the field is visible.
    */
   public void setVisible(boolean visible)
   {
      this.visible = visible;
   }

   /**
    * Sets the field width.
    * @param width The field width.
    */
   public void setWidth(float width)
   {
      this.width = width;
   }

   /**
    * Sets the x co-ordinate of the field.
    * @param x The x co-ordinate of the field.
    */
   public void setX(float x)
   {
      this.posX = x;
   }

   /**
    * Sets the y co-ordinate of the field.
    * @param y The y co-ordinate of the field.
    */
   public void setY(float y)
   {
      this.posY = y;
   }
   
   /**
    * Lays out the content of the element in a content area; form elements have none.
    */
   public void layoutContent(float constraintHeight, ContentArea contentArea, ContentLayout parentContent)
   {
   }

   /**
    * Whether the element's field is flattened onto its page: its own output, or the form's
    * when it inherits.
    */
   public boolean isFlattened(PageWriter pageWriter)
   {
      return getOutput() == FormFieldOutput.FLATTEN || (getOutput() == FormFieldOutput.INHERIT
            && pageWriter.getDocument().getForm().getOutput() == FormOutput.FLATTEN);
   }

   /**
    * Gets the field output.
    * @return The field output.
    */
   public FormFieldOutput getFieldOutput()
   {
      return getOutput();
   }

   /**
    * Applies the properties of the element that the field carries: its tag.
    */
   void applyFieldProperties(PageWriter pageWriter, Resource field)
   {
      writeTag(pageWriter, field);
   }

   /**
    * Splits a fully qualified field name into its parts; with no separator known, the
    * partial names are joined by a period (ISO 32000, 12.7.3.2).
    */
   static String[] splitName(String name, String separator)
   {
      if (separator == null)
      {
         return name.split("\\.");
      }
      return name.split(separator);
   }

   /** The control flag of the layout: 0 on the normal path. */
   public static int getControlFlag()
   {
      return getState();
   }

   /** The control mode of the layout: non-zero on the normal path. */
   public static int getControlMode()
   {
      return getCounter();
   }

   /** Counts the fields drawn; non-zero. */
   private static int counter = 1;

   public static int getCounter()
   {
      return counter;
   }

   public static void setCounter(int value)
   {
      counter = value;
   }

   private static int state;
   private static final String[] messages;
   
   static
   {
      int count = 0;
      String[] decoded = new String[2];
      setState(0);
      int length = "".length();
      int start = -1;
      char partLength = '\u0017';
      // Each packed entry is prefixed by its length.
      while (length > 0)
      {
         int offset = start + 1;
         String s = decode(68, toChars("".substring(offset, offset + partLength)));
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
               mask = 213;
               break;
            case 1:
               mask = 24;
               break;
            case 2:
               mask = 157;
               break;
            case 3:
               mask = 93;
               break;
            case 4:
               mask = 133;
               break;
            case 5:
               mask = 193;
               break;
            default:
               mask = 9;
               break;
         }
         chars[index] = (char) (mask ^ key ^ c);
      }
      return new String(chars).intern();
   }
   
   private static char[] toChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 9;
      }
      return chars;
   }
   
   public static void setState(int state)
   {
      FormElement.state = state;
   }
   
   public static int getState()
   {
      return state;
   }
   
   // Returns 118 while the state is 0, otherwise 0.
   public static int getSeed()
   {
      return getState() == 0 ? 118 : 0;
   }
   
}
