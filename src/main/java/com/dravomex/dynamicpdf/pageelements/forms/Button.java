package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Button extends FormElement {
  private static final String[] messages2 = initializeMessages();
  private Font font = Font.getHelveticaBold();
  private float fontSize = 0.0f;
  private String label = null;
  private Action action = null;
  private int flags = 0;
  private Behavior behavior = Behavior.INVERT;
  
  /**
   * Creates a new instance of Button with a light grey background.
   * 
   * @param name
   *          The name of the button's form field.
   *          
   * @param x
   *          The x-coordinate of the button.
   * 
   * @param y
   *          The y-coordinate of the button.
   * 
   * @param width
   *          The width of the button.
   * 
   * @param height
   *          The height of the button.
   */
  public Button(final String name, final float x, final float y,
    final float width, final float height) {
    super(name, x, y, width, height);
    
    super.setBackgroundColor(RgbColor.getLightGrey());
  }
  
  private ButtonWidget createElement(final String fieldName,
    final PageWriter writer) {    
    float x1;
    float y1;
    float x2;
    float y2;
    float width;
    float height;
    
    x1 = writer.getDimensions().getPdfX(getX());
    y1 = writer.getDimensions().getPdfY(getY());
    
    if ((getRotate() % 360 == 90) || ((getRotate() % 360 == 270))) {
      x2 = writer.getDimensions().getPdfX(this.getX() + this.getHeight());
      y2 = writer.getDimensions().getPdfY(this.getY() + this.getWidth());
      width = this.getWidth() * writer.getDimensions().getHorizontalScale();
      height = this.getHeight() * writer.getDimensions().getVerticalScale();
    } else {
      x2 = writer.getDimensions().getPdfX(this.getX() + this.getWidth());
      y2 = writer.getDimensions().getPdfY(this.getY() + this.getHeight());
      width = this.getWidth() * writer.getDimensions().getVerticalScale();
      height = this.getHeight() * writer.getDimensions().getHorizontalScale();
    }
    return new ButtonWidget(
      fieldName,
      this, width,
      height,
      y1,
      x1,
      x2,
      y2,
      writer.getPageNumber());
  }
  
  /**
   * Adds the button's field to the document's form fields.
   * 
   * @param writer The PageWriter of the page containing the button.
   */
  @Override
  public void addField(final PageWriter writer) {
    String[] fullyQualifiedFieldName = splitName(this.getName(), messages2[1]);
    String fieldName = fullyQualifiedFieldName[fullyQualifiedFieldName.length - 1];
    FormFieldList fields = writer.getDocument().buildFormFields(
      fullyQualifiedFieldName, fullyQualifiedFieldName.length - 1);

    ButtonWidget buttonWidget = createElement(fieldName, writer);

    // See if the field already exists        
    FormField field = fields.getFormField(fieldName);

    if(field != null) {
      // It does exist, make sure it is the correct type
      if(field instanceof ButtonWidget) {
        if(!field.hasChildFields()) {
          // Remove it
          fields.remove(field);

          // Change the flags & toolTipName of the widget field
          ButtonWidget buttonField = (ButtonWidget)((ButtonWidget) field).getWidgetField(fields);
          buttonField.setFlags(flags);
          buttonField.setToolTipName(getToolTip());

          // Add the widget
          buttonWidget.setName("");
          buttonWidget.addField(writer);
        } else {
          // Change the flags & toolTip
          ButtonWidget buttonField = (ButtonWidget) field;
          buttonField.setFlags(flags);
          buttonField.setToolTipName(getToolTip());

          // Add the widget
          buttonWidget.setName("");
          buttonWidget.addField(writer);
        }
      } else {
        throw new GeneratorException(messages2[0]);
      }
    } else {
      // Add the widget
      buttonWidget.addField(writer);
    }
  }

  /**
   * Draws the button on the page and adds its field to the document's form fields.
   * 
   * @param writer The PageWriter of the page containing the button.
   */
  @Override
  public void draw(final PageWriter writer) {
    String[] fullyQualifiedFieldName = splitName(this.getName(), messages2[1]);
    String fieldName = fullyQualifiedFieldName[fullyQualifiedFieldName.length - 1];
    FormFieldList fields = writer.getDocument().buildFormFields(
      fullyQualifiedFieldName, fullyQualifiedFieldName.length - 1);

    ButtonWidget buttonWidget = createElement(fieldName, writer);
    
    // See if the field already exists
    FormField field = fields.getFormField(fieldName);

    if(field != null) {
      // It does exist, make sure it is the correct type
      if(field instanceof ButtonWidget) {
        if(!field.hasChildFields()) {
          // Remove it
          fields.remove(field);
          
          // Change the flags & toolTipName of the widget field
          ButtonWidget buttonField = (ButtonWidget)((ButtonWidget) field).getWidgetField(fields);
          buttonField.setFlags(computeFlags());
          buttonField.setToolTipName(getToolTip());

          // Add the widget to the  field list
          buttonWidget.setName("");
          buttonField.getChildFields().add(buttonWidget);
        } else {
          // Change the flags & toolTip
          ButtonWidget buttonField = (ButtonWidget) field;
          buttonField.setFlags(computeFlags());
          buttonField.setToolTipName(getToolTip());

          // Add the widget to the  field list
          buttonWidget.setName("");
          buttonField.getChildFields().add(buttonWidget);
        }
      } else {
        throw new GeneratorException(messages2[0]);
      }
    } else {
      // Add it to the field list
      fields.add(buttonWidget);
    }

    // Add it to the annotation list
    buttonWidget.setFieldOutput(getFieldOutput());
    writer.getAnnotations().add(buttonWidget);
    
    applyFieldProperties(writer, buttonWidget);
    
    buttonWidget.setTag((StructureElement) getTag());
  }

  /**
   * Specifies the action that will occur when
   * the button is clicked by a mouse.
   * 
   * @param value
   *          The Action to attach to the button.
   */
  public void setAction(final Action value) {
    this.action = value;
  }
  
  /**
   * Specifies onscreen button behavior.  The default
   * is <code>INVERT</code>.
   * 
   * @param value
   *          Determines onscreen button behavior.
   */
  public void setBehavior(final Behavior value) {
    this.behavior = value;
  }
  
  /**
   * Specifies the font for the button's label.
   * A null value is ignored.
   * 
   * @param value
   *          The font to use.
   */
  public void setFont(final Font value) {
    if(value != null) {
      this.font = value;
    }
  }
  
  /**
   * Specifies the font size to use for the button's label.
   * Values that are not greater than zero are ignored.
   * 
   * @param value
   *          The font size to use.
   */
  public void setFontSize(final float value) {
    if(value > 0) {
      this.fontSize = value;
    }
  }
  
  /**
   * Specifies the label for the button.
   * 
   * @param value
   *          The button's label.
   */
  public void setLabel(final String value) {
    this.label = value;
  }

  /**
   * Gets the action that will occur when
   * the button is clicked by a mouse.
   *          
   * @return The action that will occur when
   * the button is clicked by a mouse.
   */
  public Action getAction() {
    return this.action;
  }

  /**
   * Gets the onscreen button behavior.  The default
   * is <code>INVERT</code>.
   *          
   * @return The onscreen button behavior.
   */
  public Behavior getBehavior() {
    return this.behavior;
  }

  /**
   * Gets the font for the button's label.
   *          
   * @return The font for the button's label.
   */
  public Font getFont() {
    return this.font;
  }
  
  /**
   * Gets the font size for the button's label.
   *          
   * @return The font size for the button's label.
   */
  public float getFontSize() {
    return this.fontSize;
  }

  /**
   * Gets the label for the button.
   *          
   * @return The button's label.
   */
  public String getLabel() {
    return this.label;
  }

  int computeFlags() {
    if(flags == 0) {
      flags = (1 << 16);
      if (this.isReadOnly())
        flags = flags ^ (1 << 0);
    }
    return flags;
  }

  private static GeneratorException unchecked(final GeneratorException ex) {
    return ex;
  }

  private static String[] initializeMessages() {
    String[] result = new String[2];
    int index = 0;
    int length = "".length();
    int offset = -1;
    char partLength = ',';
    // The packed string holds the encoded parts, each followed by the length of the next one
    while (length > 0) {
      int start = offset + 1;
      result[index++] = decodeString(0x7f, toKeyChars("".substring(start, start + partLength)));
      offset = partLength + start;
      if (offset >= length) {
        break;
      }
      partLength = "".charAt(offset);
    }
    return result;
  }

  private static String decodeString(int keyOffset, 
    char[] encryptedData) 
  {
    for(int i = 0, l = encryptedData.length; i < l; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 226;
          break;
        case 1:
          key = 173;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 46;
          break;
        case 4:
          key = 249;
          break;
        case 5:
          key = 9;
          break;
        default:
          key = 89;
          break;
      }
      encryptedData[i] = 
        (char)(key ^ keyOffset ^ encryptedData[i]);
    }
    return new String(encryptedData).intern();
  };
  
  private static char[] toKeyChars(final String str) {
    final char[] charArray = str.toCharArray();
    
    if(charArray.length < 2) {
      charArray[0] ^= 0x59;
    }
    
    return charArray;
  }
}
