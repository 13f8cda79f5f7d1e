/*
 * Keeps an ordered list of pushed objects with a read cursor, and pop hands items back in the
 * order they were pushed. last is the index of the newest item and position the index of the item
 * most recently popped, so isEmpty holds once the cursor reaches the newest item. reset rewinds
 * the cursor so the list can be read again. The list is created on the first push. cloneMe makes a
 * shallow copy that shares the same ArrayList but keeps its own counters.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * generic class to handle core functions of a stack
 */

public class ObjectStack implements Cloneable
{
   
   /**
    * Prefix of the message for the exception cloneMe throws when cloning fails.
    */
   private static final String errorPrefix = decryptString(187,
      toCharArray(""));
   private ArrayList items = null;
   private int position = -1;
   private int last = -1;
      
   private static String decryptString(int key, char[] c)
   {
      int i = 0;
      int length = c.length;
      while (length > i)
      {
         int x = 108;
         switch (i % 7)
         {
            default: break;
            case 0:
               x=11;
               break;
            case 1:
               x=10;
               break;
            case 2:
               x=200;
               break;
            case 3:
               x=213;
               break;
            case 4:
               x=225;
               break;
            case 5:
               x=218;
               break;
         }
         c[i] = (char)(x ^ key ^ c[i]);
         i++;
      }
      return new String(c).intern();
   }

   private static char[] toCharArray(String s)
   {
      char[] c = s.toCharArray();
      if (c.length == 1)
         c[0] ^= 0x6C;
      return c;
   }

   private static GeneratorException rethrow(
      GeneratorException e)
   {
      return e;
   }
   
   public ObjectStack cloneMe()
   {
      try
      {
         return (ObjectStack)super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         throw new GeneratorException(errorPrefix + e);
      }
   }
   
   /**
    * Index of the last popped item; it is -1 before any pop and after reset.
    */
   public int getFront()
   {
      return position;
   }

   /**
    * Peeks at the item pop would return next without moving the cursor; ArrayList.get throws when
    * nothing remains.
    */
   public Object getNext()
   {
      return items.get(position + 1);
   }
   
   public boolean hasNext()
   {
      try{return items != null && position != items.size() - 1;}
      catch(GeneratorException ge){throw rethrow(ge);}
   }

   public boolean isEmpty()
   {
      try{return position == last;}
      catch(GeneratorException ge){throw rethrow(ge);}
   }
  
   /**
    * Returns true only when the list exists and holds at least one item.
    */
   public boolean isNull()
   {
      try
      {
         return (items == null || items.size() < 1) ?
            false :
            true;
         }
      catch(GeneratorException ge)
      {
         throw rethrow(ge);
      }
   }
   
   /**
    * Counts every pushed item, whether popped or not.
    */
   public int length()
   {
      try{return (items != null) ? 
            (items.size()) : 0;}
      catch(GeneratorException ge){throw rethrow(ge);}
   }
   
   public Object pop()
   {
      try
      {
         // Returns null rather than throwing once every pushed item has been read.
         return (position == last) ? 
            null : 
            items.get(++position);
      }
      catch (GeneratorException ge)
      {
         throw rethrow(ge);
      }
   }
   
   public void push(Object o)
   {
      int holder[] = IntHolder.getShared();
      try
      {
         if (items == null)
         {
            items = new ArrayList();
            items.add(o);
            last++;
            if (holder != null)
               return;
         }
         items.add(o);
         last++;
      }
      catch (GeneratorException ge)
      {
         throw rethrow(ge);
      }
   }
   
   public void reset()
   {
      // Items stay in the list, so popping after reset returns them again from the first.
      position = -1;
   }
}
