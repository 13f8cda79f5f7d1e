package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class CheckBox extends FormElement {
  
  private static final String[] messages3 = initializeMessages();
  
  private float fontSize = 0.0f;
  private boolean noExport = false;
  private boolean defaultChecked = false;
  private String exportValue = messages3[1];
  private Symbol symbol = Symbol.CHECK;
  private int flags = 0;
  
  /**
   * Creates a new instance of CheckBox.
   * 
   * @param name
   *          The name of the check box's form field.
   *          
   * @param x
   *          The x-coordinate of the check box.
   * 
   * @param y
   *          The y-coordinate of the check box.
   * 
   * @param width
   *          The width of the check box.
   * 
   * @param height
   *          The height of the check box.
   */
  public CheckBox(final String name, final float x, final float y,
    final float width, final float height) {
    super(name, x, y, width, height);
  }
  
  private CheckBoxFieldWidget createElement(final String fieldName,
    final PageWriter writer) {    
    float x1;
    float y1;
    float x2;
    float y2;
    float width;
    float height;
    
    y1 = writer.getDimensions().getPdfY(getY());
    x1 = writer.getDimensions().getPdfX(getX());
    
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
    return new CheckBoxFieldWidget(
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
   * Adds the check box's field to the document's form fields.
   * 
   * @param writer The PageWriter of the page containing the check box.
   */
  @Override
  public void addField(final PageWriter writer) {
    String[] fullyQualifiedFieldName = splitName(this.getName(), messages3[2]);
    String fieldName = fullyQualifiedFieldName[fullyQualifiedFieldName.length - 1];
    FormFieldList fields = writer.getDocument().buildFormFields(
      fullyQualifiedFieldName, fullyQualifiedFieldName.length - 1);
    
    CheckBoxFieldWidget checkBoxWidget = createElement(fieldName, writer);
    
    // See if the field already exists
    FormField field = fields.getFormField(fieldName);

    if(field != null) {
      // It does exist, make sure it is the correct type
      if(field instanceof CheckBoxFieldWidget) {
        if(!field.hasChildFields()) {
          // Remove it
          fields.remove(field);

          // Change the flags & toolTipName of the widget field
          CheckBoxFieldWidget checkBoxField = (CheckBoxFieldWidget)((CheckBoxFieldWidget) field).getWidgetField(fields);
          checkBoxField.setFlags(flags);
          checkBoxField.setToolTipName(getToolTip());
          if(defaultChecked)
            checkBoxField.setCheckBox(this);

          // Add the widget
          checkBoxWidget.setName("");
          checkBoxWidget.addField(writer);
        } else {
          // Change the flags & toolTip
          CheckBoxFieldWidget checkBoxField = (CheckBoxFieldWidget) field;
          checkBoxField.setFlags(flags);
          checkBoxField.setToolTipName(getToolTip());
          if(defaultChecked)
            checkBoxField.setCheckBox(this);

          // Add the widget
          checkBoxWidget.setName("");
          checkBoxWidget.addField(writer);
        }
      } else {
        throw new GeneratorException(messages3[0]);
      }
    } else {
      // Add the widget
      checkBoxWidget.addField(writer);
    }
  }
  
  /**
   * Draws the check box on the page and adds its field to the document's form fields.
   * 
   * @param writer The PageWriter of the page containing the check box.
   */
  @Override
  public void draw(final PageWriter writer) {
    String[] fullyQualifiedFieldName = splitName(this.getName(), messages3[2]);
    String fieldName = fullyQualifiedFieldName[fullyQualifiedFieldName.length - 1];
    FormFieldList fields = writer.getDocument().buildFormFields(
      fullyQualifiedFieldName, fullyQualifiedFieldName.length - 1);

    CheckBoxFieldWidget checkBoxWidget = createElement(fieldName, writer);
    
    // See if the field already exists
    FormField field = fields.getFormField(fieldName);

    if(field != null) {
      // It does exist, make sure it is the correct type
      if(field instanceof CheckBoxFieldWidget) {
        if(!field.hasChildFields()) {
          // Remove it
          fields.remove(field);

          // Change the flags & toolTipName of the widget field
          CheckBoxFieldWidget checkBoxField = (CheckBoxFieldWidget)((CheckBoxFieldWidget) field).getWidgetField(fields);
          checkBoxField.setFlags(computeFlags());
          checkBoxField.setToolTipName(getToolTip());
          if(defaultChecked)
            checkBoxField.setCheckBox(this);

          // Add the widget to the field list
          checkBoxWidget.setName("");
          checkBoxField.getChildFields().add(checkBoxWidget);
        } else {
          // Change the flags & toolTip
          CheckBoxFieldWidget checkBoxField = (CheckBoxFieldWidget) field;
          checkBoxField.setFlags(computeFlags());
          checkBoxField.setToolTipName(getToolTip());
          if(defaultChecked)
            checkBoxField.setCheckBox(this);

          // Add the widget to the field list
          checkBoxWidget.setName("");
          checkBoxField.getChildFields().add(checkBoxWidget);
        }
      } else {
        throw new GeneratorException(messages3[0]);
      }
    } else {
      // Add it to the field list
      fields.add(checkBoxWidget);
    }

    // Add it to the annotation list
    checkBoxWidget.setFieldOutput(getFieldOutput());
    writer.getAnnotations().add(checkBoxWidget);
    
    applyFieldProperties(writer, checkBoxWidget);
    
    checkBoxWidget.setTag((StructureElement) getTag());
  }
  
  /**
   * Gets the export value of the check box.
   * 
   * @return The export value of the check box.
   */
  public String getExportValue() {
    return this.exportValue;
  }
  
  /**
   * Equivalent to <code>Font.getZapfDingbats()</code>.
   * 
   * @return The zapf dingbats font.
   */
  public Font getFont() {
    return Font.getZapfDingbats();
  }
  
  /**
   * Gets the font size of the check box's symbol.
   * 
   * @return The font size to use.
   */
  public float getFontSize() {
    return this.fontSize;
  }
  
  /**
   * Gets the symbol  that appears within the
   * element when the check box  is clicked.
   * 
   * @return The symbol specified for the check box.
   */
  public Symbol getSymbol() {
    return this.symbol;
  }
  
  /**
   * Gets a value indicating whether the default state
   * of the check box should be checked or not.
   * 
   * @return A value indicating whether the default state
   * of the check box should be checked or not.
   */
  public boolean isDefaultChecked() {
    return this.defaultChecked;
  }
  
  /**
   * Gets a value indicating whether the check box is
   * excluded from export.  Default is false.
   * 
   * @return The noExport setting for the check box.
   */
  public boolean isNoExport() {
    return this.noExport;
  }

  int computeFlags() {
    if(flags == 0) {
      if (noExport)
        flags = flags ^ (1 << 2);
      if (this.isReadOnly())
        flags = flags ^ (1 << 0);
    }
    return flags;
  }
  
  /**
   * Specifies whether the check box is checked by default.
   * 
   * @param value
   *          A value indicating whether the check box
   *          should be checked by default.
   */
  public void setDefaultChecked(final boolean value) {
    this.defaultChecked = value;
  }
  
  /**
   * Specifies the export value of the check box.
   * 
   * @param value
   *          The export value of the check box.
   */
  public void setExportValue(final String value) {
    this.exportValue = value;
  }
  
  /**
   * Specifies the font size of the check box's symbol.
   * Negative values are ignored.
   * 
   * @param value
   *          The font size to use.
   */
  public void setFontSize(final float value) {
    if(value >= 0) {
      this.fontSize = value;
    }
  }

  /**
   * Specifies whether the check box is excluded from export.
   * Default is false.
   * 
   * @param value
   *          The noExport setting for the check box.
   */
  public void setNoExport(final boolean value) {
    this.noExport = value;
  }
  
  /**
   * Specifies the symbol to appear within the
   * element when the check box is clicked.
   * 
   * @param value
   *          The symbol for the check box to use.
   */
  public void setSymbol(final Symbol value) {
    this.symbol = value;
  }

  private static GeneratorException unchecked(final GeneratorException ex) {
    return ex;
  }

  private static String[] initializeMessages() {
    String[] result = new String[3];
    int index = 0;
    int length = "".length();
    int offset = -1;
    char partLength = ',';
    // The packed string holds the encoded parts, each followed by the length of the next one
    while (length > 0) {
      int start = offset + 1;
      result[index++] = decodeString(0x11, toKeyChars("".substring(start, start + partLength)));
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
          key = 3;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 120;
          break;
        case 4:
          key = 79;
          break;
        case 5:
          key = 56;
          break;
        default:
          key = 29;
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
      charArray[0] ^= 0x1d;
    }
    
    return charArray;
  }
}
