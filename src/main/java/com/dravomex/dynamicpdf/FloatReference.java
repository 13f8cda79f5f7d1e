/*
 * Another FloatRef subclass with only a constructor; it behaves exactly like FloatRef.
 */
package com.dravomex.dynamicpdf;

/**
 * A float that a method can change for its caller (the same as {@link FloatRef}).
 */
public class FloatReference extends FloatRef
{
   public FloatReference(float f)
   {
      super(f);
   }
}
