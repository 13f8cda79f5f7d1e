package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 An AreaGroup object groups Page Elements together within an area of a given width and height.
 */
public class AreaGroup extends Group implements IArea, ICoordinate
{
    private static final String[] errorMessages;
    private float height;
    private float width;

    static
    {
        // The messages are packed into one string as length-prefixed chunks
        String[] decoded = new String[2];
        int count = 0;
        int length = "".length();
        int offset = -1;
        char chunkLength = '!';
        while (length > 0)
        {
            int start = offset + 1;
            decoded[count++] = decode(150, toChars("".substring(start, start + chunkLength)));
            offset = start + chunkLength;
            if (offset >= length)
            {
                break;
            }
            chunkLength = "".charAt(offset);
        }
        errorMessages = decoded;
    }

    /**
     The constructor of <code>AreaGroup</code> class.
     @param width A float value of width.
     @param height A float value of height.
     */
    public AreaGroup(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    private static String decode(int i, char[] arr) {for (int s = 0, l = arr.length; s < l; s++) {arr[s] = (char) (arr[s] ^ i ^ (int) (s % 7 == 3 ? 32 : (s % 7 == 2 ? 79 : (s % 7 == 1 ? 41 : (s % 7 == 0 ? 182 : (s % 7 == 5 ? 84 : (s % 7 == 6 ? 203 : 154)))))));} return new String(arr).intern();}
    private static char[] toChars(String s) {char[] a = s.toCharArray(); if (a.length < 2) {a[0] = (char) ((int) a[0] ^ 203);} return a;}

    /**
     The getHeight method of <code>AreaGroup</code> class. This is a property
     @return Returns or sets the height of the AreaGroup object.
     */
    public float getHeight()
    {
        return height;
    }

    /**
     The getWidth method of <code>AreaGroup</code> class. This is a property
     @return Returns or sets the width of the AreaGroup object.
     */
    public float getWidth()
    {
        return width;
    }

    /**
     The getX method of <code>AreaGroup</code> class. This is a property
     @return Gets the x value of the AreaGroup object, which is always 0.
     */
    public float getX()
    {
        return 0;
    }

    /**
     The getY method of <code>AreaGroup</code> class. This is a property
     @return Gets the y value of the AreaGroup object, which is always 0.
     */
    public float getY()
    {
        return 0;
    }

    /**
     The public setHeight method of <code>AreaGroup</code> class. This is a property
     @param value An object of type float.
     */
    public void setHeight(float value)
    {
        this.height = value;
    }

    /**
     The public setWidth method of <code>AreaGroup</code> class. This is a property
     @param value An object of type float.
     */
    public void setWidth(float value)
    {
        this.width = value;
    }

    /**
     The public setX method of <code>AreaGroup</code> class. Always throws a GeneratorException.
     @param value An object of type float.
     */
    public void setX(float value)
    {
        throw new GeneratorException(errorMessages[1]);
    }

    /**
     The public setY method of <code>AreaGroup</code> class. Always throws a GeneratorException.
     @param value An object of type float.
     */
    public void setY(float value)
    {
        throw new GeneratorException(errorMessages[0]);
    }

}
