/*
 * Builds a bulleted list whose items live in an UnorderedSubList, while the List base class
 * handles drawing and layout. The public constructors fill in Helvetica 12 and the disc bullet
 * style, then reach the package constructor with no layout state. Overflow creates a new list that
 * takes its state from computeOverflowState and shares the same sub list. Items are therefore
 * shared between a list and its continuation, and a change to them shows in both.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ObjectStack;

/**
 * Provides the Content Object  that represents a List that contains bulleted items of type ListItem.
 * 
 */
public class UnorderedList extends List {

  private UnorderedSubList subList;

  /**
   * Creates a new UnorderedList object with x, y coordinats, width and height parameters.
   * @param x The x coordinate where to place the list.
   * @param y The y coordinate where to place the list.
   * @param w The width of the list.
   * @param h The height of the list.
   */
  public UnorderedList(float x, float y, float w, float h){
    this(x, y, w, h, Font.getHelvetica(), 12f);
  }

  /**
   * Creates a new UnorderedList object with x, y coordinats, width and height, font and font size parameters.
   * @param x The x coordinate where to place the list.
   * @param y The y coordinate where to place the list.
   * @param w The width of the list.
   * @param h The height of the list.
   * @param f The font of the list.
   * @param s The font size of the list.
   */
  public UnorderedList(float x, float y, float w, float h, Font f, float s){
    this(x, y, w, h, f, s, UnorderedListStyle.DISC);
  }

  /**
   * Creates a new UnorderedList object with x, y coordinats, width and height, font, font size and bullet style parameters.
   * @param x The x coordinate where to place the list.
   * @param y The y coordinate where to place the list.
   * @param w The width of the list.
   * @param h The height of the list.
   * @param f The font of the list.
   * @param s The font size of the list.
   * @param b The bullet style for the list items.
   */
  public UnorderedList(float x, float y, float w, float h, Font f, float s, UnorderedListStyle b){
    // Passes a null layout state and a new left-to-right sub list with the list's own width and
    // height.
    this(x, y, w, h, null, new UnorderedSubList(w, h, f, s, b, false));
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
  UnorderedList(float x, float y, float w, float h, ObjectStack s, UnorderedSubList l){
    super(x, y, w, h);
    subList = l;
    // The sub list is also kept in this class, so getOverFlowList can hand the very same instance
    // to the continuation.
    super.setSubList(subList);
    super.setLayoutState(s);
  }

  /**
   * Gets the overflow unordered list if lines were unable to be fitted on the page.
   * @return UnorderedList The unordered list that is re-created given that lines were unable to be fitted.
   */
  public UnorderedList getOverFlowList(){
    // Places the continuation at this list's own x and y.
    return getOverFlowList(super.getX(), super.getY());
  }

  /**
   * Gets the overflow list if lines were unable to be fitted on the page.
   * @return UnorderedList The list that is re-created given that lines were unable to be fitted.
   * @param x The x coordinate, in points, where to place the overflow list.
   * @param y The y coordinate, in points, where to place the overflow list.
   */
  public UnorderedList getOverFlowList(float x, float y){
    // When computeOverflowState returns null this method returns null, so a caller can keep asking
    // until no overflow list is left. Otherwise the continuation keeps this list's width and
    // height.
    ObjectStack overflowState = computeOverflowState();
    return overflowState == null ? null : new UnorderedList(x, y, getWidth(), getHeight(), overflowState, subList);
  }
}
