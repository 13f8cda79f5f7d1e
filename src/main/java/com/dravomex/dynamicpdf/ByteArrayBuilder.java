/*
 * Collects bytes in a growable array, doubling its capacity when it is full; count marks how many
 * leading bytes are valid.
 */
package com.dravomex.dynamicpdf;

public class ByteArrayBuilder 
{
   private byte[] buffer;
   private int count = 0;
 
   public ByteArrayBuilder()
   {
      super();
      buffer = new byte[32];
   }
 
   public ByteArrayBuilder(int size)
   {
      super();
      buffer = new byte[size];
   }
 
   public int getCount()
   {
      return count;
   }
   
   public void append(byte b)
   {
      IntHolder.getShared();
      if (count == buffer.length)
      {
         // Doubling keeps appends cheap on average; for example, a 32-byte buffer grows to 64 on
         // the 33rd append.
         byte[] newBuffer = new byte[buffer.length * 2];
         System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
         buffer = newBuffer;
      }
 
      buffer[count++] = b; 

      if (Resource.getState() == 0)
         IntHolder.setShared(new int[4]);
   }
 
   public  void setCount(int count)
   {
      this.count = count;
   }
 
   public byte getByte(int i)
   {
      return buffer[i];
   }

   /**
    * Returns the backing array itself, which is usually longer than getCount; only the first
    * getCount bytes are data.
    */
   public byte[] getBuffer()
   {
      return buffer;
   }

}
