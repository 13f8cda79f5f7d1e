/*
 * Gives read and write access to an element's width and height, so layout code can size any
 * element that covers an area.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * An element that covers an area of a given width and height.
 */
public interface IArea {

   float getWidth();

   float getHeight();

   void setWidth(float value);

   void setHeight(float value);
}
