package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The list of XObject resources that is drawn as an XObject dictionary.
 */
public class PageXObjectList
{
    private static final String errorMessagePrefix = 
        decryptString(114,stringToChars(""));

    private static byte[] namePrefix = new byte[]{'/', 'X'};
    private static byte[] dictionaryName = new byte[]{'X', 'O', 'b', 'j', 'e', 'c', 't'};

    private ArrayList resources = null;
    private Hashtable resourceIndex = null;
    private int startingNameNumber = 0;

static private String decryptString(int mask, char[] chars)
{
    for (int n = 0, len = chars.length; len > n; n++)
        {
            switch (n % 7)
            {
                case 0: chars[n] ^= (char)(mask ^ 0xBF);break;
                case 1: chars[n] ^= (char)(mask ^ 0xBA);break;
                case 2: chars[n] ^= (char)(mask ^ 0xA6);break;
                case 3: chars[n] ^= (char)(mask ^ 0xF6);break;
                case 4: chars[n] ^= (char)(mask ^ 0x46);break;
                case 5: chars[n] ^= (char)(mask ^ 0x57);break;
                default: chars[n] ^= (char)(mask ^ 0x0B);break;
            }
        }
    return String.valueOf(chars).intern();
}

static private char[] stringToChars(String str)
{
    char[] chars = str.toCharArray();
    if (chars.length == 1)
        chars[0] = (char) (chars[0] ^ 0x0B);
    return chars;
}

/**
 * Adds a resource to the list and returns an index
 * of the resource in the list.
*/
int getOrAddIndex(Resource resource)
{
    String[] stateFlags = DocumentWriter.getStateFlags();

    if (resources == null)
    {
        resources = new ArrayList();
        resourceIndex = new Hashtable();
    }
    
    Long key = new Long(resource.getUid());
    
    try
    {
        boolean hasResourceID = resourceIndex.containsKey(key);
        
        if (hasResourceID)
        {
            int indexNumber = ((Integer) resourceIndex.get(key)).intValue();
            
            if (stateFlags == null)
                return indexNumber;
        }
        
        resources.add(resource);
        
        int index = resources.size() - 1 + startingNameNumber;
        resourceIndex.put(key, new Integer(index));
        
        return index;
    }
    catch (NullPointerException npe)
    {
        throw new GeneratorException(new StringBuffer().append(errorMessagePrefix).append(npe).toString());
    }
}

/**
 * Adds a resource to the list and draws a reference
 * name in the content stream.
*/
public void add(Resource resource, OperatorWriter writer)
{ 
    String[] stateFlags = DocumentWriter.getStateFlags();

    if (resources == null)
    {
        resources = new ArrayList();
        resourceIndex = new Hashtable();
    }
    
    writer.write(namePrefix);
    
    Long key = new Long(resource.getUid());
    try
    {
        if (resourceIndex.containsKey(key))
        {
            Integer indexNumber = (Integer) resourceIndex.get(key);
        
            writer.write(indexNumber.intValue());
            if (stateFlags == null)
                return;
        }
    
        resources.add(resource);
        
        int index = resources.size() - 1 + startingNameNumber;
        resourceIndex.put(key, new Integer(index));
        
        writer.write(index);
    }
    catch (NullPointerException npe)
    {
        throw new GeneratorException(new StringBuffer().append(errorMessagePrefix).append(npe).toString());
    }
}

/**
 * Draws the XObject dictionary if any resources were added.
*/
public void draw(DocumentWriter writer)
{ 
    // If resources were added then write the
    // XObject resource dictionary
    if (resources != null)
    {
        writer.writeName(dictionaryName);
        writer.writeDictionaryOpen();
        
        drawEntries(writer);
        
        writer.writeDictionaryClose();
    }
}

/**
 * Draws the entries of the dictionary object representing
 * the XObject.
*/
public void drawEntries(DocumentWriter writer)
{
    int nameNumber = startingNameNumber;
    String[] stateFlags = DocumentWriter.getStateFlags();

    int i = 0;
    while (i < resources.size())
    {
        Resource resource = (Resource)resources.get(i);

        writer.writeName((byte)'X', nameNumber++);
        writer.writeReference(resource);
        i++;
        if (stateFlags != null)
            break;
    }

}

/**
 * Sets the starting name number of the resources
*/
public void setStartingNameNumber(int startingNameNumber)
{   
    this.startingNameNumber = startingNameNumber;
}

/**
 * Gets the number of resources contained in the object
*/
public int size()
{
    return resources == null ? 0 : resources.size();
}

}
