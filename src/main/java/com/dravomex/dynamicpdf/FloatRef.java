/*
 * Mutable float holder whose public value field a method can update for its caller.
 */
package com.dravomex.dynamicpdf;

/**
 * A float that a method can change for its caller.
 */
public class FloatRef
{
   public float value;

   public FloatRef(float f)
   {
      value = f;
   }
}
