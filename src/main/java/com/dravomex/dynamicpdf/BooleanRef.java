/*
 * Mutable boolean holder that lets a method hand a changed flag back to its caller.
 */
package com.dravomex.dynamicpdf;

/**
 * A boolean that a method can change for its caller.
 */
public class BooleanRef
{
   public boolean value;

   public BooleanRef(boolean b)
   {
      value = b;
   }
}
