/*
 * Gives read and write access to an element's position, so layout code can move any element placed
 * at a coordinate.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * An element placed at an x and y coordinate, measured from the top left of the page body.
 */
public interface ICoordinate {

   float getX();

   float getY();

   void setX(float value);

   void setY(float value);
}
