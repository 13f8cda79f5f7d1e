/*
 * Subclass of FloatRef that adds nothing but a constructor passing the value on.
 */
package com.dravomex.dynamicpdf;

/**
 * A float that a method can change for its caller (the same as {@link FloatRef}).
 */
public class FloatHolder extends FloatRef
{
   public FloatHolder(float f)
   {
      super(f);
   }
}
