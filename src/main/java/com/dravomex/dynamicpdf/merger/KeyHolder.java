/*
 * Keeps one process-wide static string, read through getKey and written through setKey. The static
 * initializer gives it a non-null value whenever it is null. Subclasses supply an ObjectResolver
 * through getProvider.
 */
package com.dravomex.dynamicpdf.merger;

public abstract class KeyHolder {
	 private static String key;
	 public abstract ObjectResolver getProvider();
	 static{
		 if(getKey() == null)
		  setKey("");
	  }
	 KeyHolder() {}
	 public static String getKey(){
		  return key;
	  }
	  public static void setKey(String aKey)
	  {
	    key = aKey;
	  }
}
