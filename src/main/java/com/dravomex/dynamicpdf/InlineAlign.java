package com.dravomex.dynamicpdf;

/**
 * Represents inline alignment values.
 * 
 * <p><i>Inherits from com.dravomex.dynamicpdf.Enums</i></p>
 * <b>Members</b> 
 * <table>
 * <tr><th align="left">Name</th><th align="left">Value</th></tr>
 * <tr><td>START</td><td>0</td></tr>
 * <tr><td>CENTER</td><td>1</td></tr>
 * <tr><td>END</td><td>2</td></tr>
 * </table> 
 */
public class InlineAlign extends Enums
{
   public static final int VAR_START = 0;
   public static final int VAR_CENTER = 1;
   public static final int VAR_END = 2;

   public static final InlineAlign START = new InlineAlign(0);
   public static final InlineAlign CENTER = new InlineAlign(1);
   public static final InlineAlign END = new InlineAlign(2);

   private InlineAlign(int value) 
   { 
      super(value);
   }
   
   /**
    * Gets the name of the enumerated type.
    * 
    * @return The name of the enumeration
    */
   @Override
   public String getName()
   {
      String name;
      
      switch(getValue())
      {
         case 0: { name = decodedNames[1]; break; }
         case 1: { name = decodedNames[0]; break; }
         case 2: { name = decodedNames[2]; break; }
         default: { name = String.valueOf(getValue()); }
      }
      return name;
   }
   
   /**
    * Returns the name of the current setting.
    * 
    * @return The name of the enumeration
    */
   @Override
   public String toString() { return getName(); }
   
   /**
    * Tests for equality and comparison.
    * 
    * @param value The object to compare with the current object
    * @return True if the specified objects are equal
    */
   @Override
   public boolean equals(Object value)
   {
      return 
         (value instanceof InlineAlign) &&
         (((InlineAlign)value).getValue() == getValue());
   }
   
   private static final String[] decodedNames;
   static {
      decodedNames = new String[3];
      int count = "".length(); 
      char seed = 39;
      
      for(int i = 0, index = -1, len = 6; count > 0;) 
      {
         decodedNames[i++] = decodeString(seed, toXorChars(""
            .substring(index+1,index + 1 + len)));
         index += len + 1;
         
         if(index >= count) { break; }
         
         len = "".charAt(index);
         
      } 
   }
   
   private static String decodeString(int seed, char[] chars){
     for(int index=0, tot=chars.length; tot>index; index++){
       char c = chars[index];
       switch(index%7){
       
         case 0:c^=162;break;
         case 1:c^=179;break;
         case 2:c^=117;break;
         case 3:c^=216;break;
         case 4:c^=137;break;
         case 5:c^=203;break;
         
         default:c^=78;
       }
       c^=seed;
       chars[index]=(char)c;
     }
     return (new String(chars)).intern();
   }
   
   private static char[] toXorChars(String str){
     char[] chars = str.toCharArray();
     if(chars.length<2){ @SuppressWarnings("cast")
     char toXor=(char)78;chars[0]^=toXor; }
     return chars;
   }
}
