/*
 * Base type for anything written into a PDF. Each instance gets a unique id from a shared static
 * counter, unless a subclass passes its own to the protected long constructor. Subclasses
 * implement draw against a DocumentWriter and may override the default draw order, sort order,
 * visibility, object count and inline or indirect flags. The static mode, counter and flow counter
 * are single global values shared by every resource, not per instance.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.text.ParseException;

import org.xml.sax.SAXException;

public abstract class Resource
{
    /**
     * ASCII bytes of PDF dictionary words shared by subclasses; the getters return these same
     * arrays, so callers must not modify them.
     */
    protected static final byte[] text_Type;
    protected static final byte[] text_SubType;
    protected static final byte[] text_Filter;
    protected static final byte[] text_FlateDecode;
    protected static final byte[] text_Length;
    protected static final byte[] text_Form;
    protected static final byte[] text_XObject;
    protected static final byte[] text_Image;
    protected static final byte[] text_Font;
    /**
     * Set once in the constructor and returned by getUid.
     */
    private long uid;
    /**
     * Last id handed out by newUid; shared across all subclasses.
     */
    private static long uidCounter;
    /**
     * Starts at 9 from the static block; getDefaultOffset gives 20 only when this is 0.
     */
    private static int mode;
    private static int counter;
    private static int flowCounter;
    private static int defaultOffset;
    /**
     * Starts as INHERIT for every new resource until setFieldOutput replaces it.
     */
    private FormFieldOutput fieldOutput = FormFieldOutput.INHERIT;
    
    public static byte[] getTypeText()
    {
        return text_Type;
    }
    
    public static void setMode(int value)
    {
        mode = value;
    }
    
    public static byte[] getSubTypeText()
    {
        return text_SubType;
    }
 
    
    public static byte[] getFontText()
    {
        return text_Font;
    }
    
    public static byte[] getFilterText()
    {
        return text_Filter;
    }
    
    public static byte[] getFlateDecodeText()
    {
        return text_FlateDecode;
    }
    
    public static byte[] getLengthText()
    {
        return text_Length;
    }
    
    public static int getMode()
    {
        return Resource.mode;
    }
    
    static
    {
        text_Type = new byte[] {'T', 'y', 'p', 'e'};
        text_SubType = new byte[] {'S', 'u', 'b', 't', 'y', 'p', 'e'};
        text_Filter = new byte[] {'F', 'i', 'l', 't', 'e', 'r'};
        text_FlateDecode = new byte[] {'F', 'l', 'a', 't', 'e', 'D', 'e', 'c', 'o', 'd', 'e'};
        text_Length = new byte[] {'L', 'e', 'n', 'g', 't', 'h'};
        text_Form = new byte[] {'F', 'o', 'r', 'm'};
        mode = 9;
        text_XObject = new byte[] {'X', 'O', 'b', 'j', 'e', 'c', 't'};
        text_Image = new byte[] {'I', 'm', 'a', 'g', 'e'};
        text_Font = new byte[] {'F', 'o', 'n', 't'};
        Resource.uidCounter = 0L;
    }
    
    /**
     * Takes the next counter value, so after class load the first resource built this way gets id
     * 1.
     */
    protected Resource()
    {
        this(newUid());
    }
    
    protected Resource(long uid)
    {
        this.uid = uid;
    }
    
    public abstract void draw(final DocumentWriter writer) throws ParseException, SAXException;
    
    public int getDrawOrder()
    {
        return -1;
    }
    
    /**
     * Defaults to the draw order, so a subclass that overrides only getDrawOrder changes its sort
     * position as well.
     */
    public int getSortOrder()
    {
        return getDrawOrder();
    }
    
    public boolean isVisible()
    {
        return true;
    }
    
    /**
     * Default count of PDF objects a resource needs; subclasses that emit more override it.
     */
    public int getRequiredPdfObjects()
    {
        return 1;
    }
    
    public static int getDefaultOffset()
    {
        // For example, mode 0 gives 20, while the initial mode 9 gives 0.
        return (getMode() == 0) ? 20 : 0;
    }
    
    public static int getState()
    {
        return 0;
    }
    
    public static int getFlag()
    {
        return 0;
    }
    
    public static int getDefaultW()
    {
        return 0;
    }
    
    public static int getCounter()
    {
        return counter;
    }
    
    public static void setCounter(int value)
    {
        counter = value;
    }
    
    public static int getFlowCounter()
    {
        return flowCounter;
    }
    
    public static void setFlowCounter(int value)
    {
        flowCounter = value;
    }
    
    public static void setDefaultOffset(int value)
    {
        defaultOffset = value;
    }
    
    public static void restoreDefaultOffset(int value)
    {
        defaultOffset = value;
    }
    
    public ResourceType getResourceType()
    {
        return ResourceType.DEFAULT;
    }
    
    // Wraps back to zero on overflow.
    public static long newUid()
    {
        // At Long.MAX_VALUE the increment wraps to a negative value, which is reset so that call
        // returns 0 and the next one returns 1.
        ++Resource.uidCounter;
        if (Resource.uidCounter < 0L)
        {
            Resource.uidCounter = 0L;
        }
        return Resource.uidCounter;
    }
    
    public long getUid()
    {
        return this.uid;
    }
    
    /**
     * Hook that receives the object ID; empty by default for resources that don't need it.
     */
    public void configure(final int objectID)
    {
    }
    
    public boolean isInline()
    {
        return false;
    }
    
    public boolean isIndirect()
    {
        return false;
    }
    
    public FormFieldOutput getFieldOutput()
    {
        return this.fieldOutput;
    }
    
    public void setFieldOutput(final FormFieldOutput fieldOutput)
    {
        this.fieldOutput = fieldOutput;
    }
}
