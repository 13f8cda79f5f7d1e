package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;

/**
 * Provides the Content Object  that represents a List that contains of OrderedListItems of type ListItem.
 * 
 */
public class OrderedList extends List {
   
  private NumberingStyle bulletType = NumberingStyle.NUMERIC;
  private OrderedSubList subList;
  private boolean rightToLeft = false;

  /**
   * Creates a new OrderedList object with x, y coordinats, width and height parameters.
   * @param x The x coordinate where to place the list.
   * @param y The y coordinate where to place the list.
   * @param w The width of the list.
   * @param h The height of the list.
   */
  public OrderedList(float x, float y, float w, float h){
    super(x, y, w, h);
    subList = new OrderedSubList(w, h, Font.getHelvetica(),12f, bulletType, rightToLeft);
    super.setSubList(subList);
  }
  
  /**
   * Creates a new OrderedList object with x, y coordinats, width and height, font and font size parameters.
   * @param x The x coordinate where to place the list.
   * @param y The y coordinate where to place the list.
   * @param w The width of the list.
   * @param h The height of the list.
   * @param f The font of the list.
   * @param s The font size of the list.
   */
  public OrderedList(float x, float y, float w, float h, Font f, float s){
     super(x, y, w, h);
     subList = new OrderedSubList(w, h, f,s,bulletType, rightToLeft);
     super.setSubList(subList);
  }
  
  /**
   * Creates a new OrderedList object with x, y coordinats, width and height, font, font size and bullet type parameters.
   * @param x, The x coordinate where to place the list.
   * @param y, The y coordinate where to place the list.
   * @param w, The width of the list.
   * @param h, The height of the list.
   * @param f, The font of the list.
   * @param s, The font size of the list.
   * @param b, The bullet type for the list items.
  */
  public OrderedList(float x, float y, float w, float h, Font f, float s, NumberingStyle b){
     super(x, y, w, h);
     bulletType = b;
     subList = new OrderedSubList(w, h, f,s, bulletType, rightToLeft);
     super.setSubList(subList);
  }
  
  /**
   * Internal constructor for overflow.
   * @param x The x coordinate where to place the list.
   * @param y The y coordinate where to place the list.
   * @param w The width of the list.
   * @param h The height of the list.
   * @param s The state.
   * @param l The sub list.
   */
  OrderedList(float x, float y, float w, float h, ObjectStack s, OrderedSubList l){
    super(x, y, w, h);        
    subList = l;
    super.setSubList(subList);
    super.setLayoutState(s);
  }  
  
  /**
   * Gets the string prefix before the number for all list items.
   * @return String The string prefix before the number for all list items.
   */
  public String getBulletPrefix(){
    return subList.getBulletPrefix();
  }
  
  /**
   * Gets the string suffix after the number for all list items.
   * @return String The string suffix after the number for all list items.
   */
  public String getBulletSuffix(){
    return subList.getBulletSuffix();
  }
  
  /**
   * Gets the bullet type for all items.
   * @return NumberingStyle The bullet type for all items.
   */
  public NumberingStyle getBulletType(){
    return subList.getBulletType();
  }
  
  /**
   * Gets the overflow ordered list if lines were unable to be fitted on the page.
   * @return OrderedList The ordered list that is re-created given that lines were unable to be fitted.
   */
  public OrderedList getOverFlowList(){
    return getOverFlowList(super.getX(), super.getY());
  }
  
  /**
   * Gets the overflow list if lines were unable to be fitted on the page.
   * @return OrderedList The list that is re-created given that lines were unable to be fitted.
   * @param x The x coordinate, in points, where to place the overflow list.
   * @param y The y coordinate, in points, where to place the overflow list.
   */
  public OrderedList getOverFlowList(float x, float y){
    ObjectStack overflowState = computeOverflowState();
    return overflowState == null ? null : new OrderedList(x, y, getWidth() , getHeight(), overflowState, subList);
  }

  /**
   * Sets the string prefix before the number for all list items.
   * @param s The String prefix before the number for all list items.
   */
  public void setBulletPrefix(String s){
    subList.setBulletPrefix(s);
  }
  
  /**
   * Sets the String suffix after the number for all list items.
   * @param s The String suffix after the number for all list items
   */
  public void setBulletSuffix(String s){
    subList.setBulletSuffix(s);
  }
  
}
