/*
 * Holds a mutable int per instance, plus one static int array that all code shares through
 * setShared and getShared and that is set to four elements when the class loads.
 */
package com.dravomex.dynamicpdf;

public class IntHolder
{
   private static int[] shared;
   
   static { if(getShared() == null) setShared(new int[4]); }
   
   public int value;

   public IntHolder(int i)
   {
      value = i;
   }
   
   public static void setShared(int[] ints)
   {
      shared = ints;
   }
   
   public static int[] getShared()
   {
      return shared;
   }
}
