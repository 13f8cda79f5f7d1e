/*
 * Stores structure elements in a growable array by position, where size is one past the highest
 * index ever set.
 */
package com.dravomex.dynamicpdf;

public class StructureElementArray
{
    public StructureElementArray()
    {
        strElementList = new StructureElement[1];
    }

    public StructureElementArray(int capacity)
    {
        strElementList = new StructureElement[capacity];
    }

    public int size()
    {
        return count;
    }

    public StructureElement get(int index)
    {
        // Indices below the array length but at or past size return null rather than failing.
        return strElementList[index];
    }

    public void set(int index, StructureElement strElem)
    {
        // Grows to index + 5; from capacity 1, set(3, e) gives length 8 and count 4, leaving unset
        // slots null.
        if (index >= strElementList.length)
        {
            StructureElement[] temp =
            new StructureElement[index + 5];

            System.arraycopy(strElementList, 0, temp, 0, strElementList.length);
            strElementList = temp;
        }
        strElementList[index] = strElem;
        if (count <= index)
        {
            count = index + 1;
        }
    }

    public StructureElement[] toArray()
    {
        // Returns the backing array itself, which can be longer than size.
        return (strElementList==null? null:strElementList);
    }
    protected StructureElement[] strElementList      =   null;
    private int                  count              =   0;
}
