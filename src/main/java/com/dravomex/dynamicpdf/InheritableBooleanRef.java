/*
 * Holds one InheritableBoolean in a public field, so a method can write a new value there and its
 * caller reads it back afterwards.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

/**
 * An {@link InheritableBoolean} that a method can change for its caller; it starts out as
 * {@link InheritableBoolean#INHERIT}.
 */
public class InheritableBooleanRef
{
   public InheritableBoolean value = InheritableBoolean.INHERIT;

   public InheritableBooleanRef()
   {
   }
}
