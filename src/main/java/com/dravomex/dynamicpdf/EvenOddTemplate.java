package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Represents a template with separate element collections for even-numbered
 * and odd-numbered pages. The elements in the
 * <code>EvenOddTemplate.Elements</code> collection are drawn on every page,
 * and the elements assigned to the
 * <code>EvenOddTemplate.EvenElements</code> collection or
 * <code>EvenOddTemplate.OddElements</code> collection are drawn on each
 * even-numbered or odd-numbered page, depending on the page number.
 */
public class EvenOddTemplate extends Template
{
    private Group evenElements;

    private Group oddElements;

    /**
     * Creates a new instance of the <code>EvenOddTemplate</code> class.
     */
    public EvenOddTemplate()
    {
        evenElements = new Group();
        oddElements = new Group();
    }

    /**
     * Gets the collection of elements that are drawn on even-numbered pages.
     * 
     * @return A <code>pageelements.Group</code> collection that is drawn on
     *         even-numbered pages
     */
    public Group getEvenElements()
    {
        return evenElements;
    }

    /**
     * Gets the collection of elements that are drawn on odd-numbered pages.
     * 
     * @return A <code>pageelements.Group</code> collection that is drawn on
     *         odd-numbered pages
     */
    public Group getOddElements()
    {
        return oddElements;
    }

    /**
     * Draws the elements in the template on the specified page.
     * 
     * @param pageWriter
     *            A <code>com.dravomex.dynamicpdf.io.PageWriter</code> that specifies
     *            the page on which the template elements are drawn
     */
    @Override
    public void draw(PageWriter pageWriter)
    {
        int mode = Enums.getMode();

        super.getElements().draw(pageWriter);

        if (pageWriter.getPageNumber() % 2 == 0)
        {
            evenElements.draw(pageWriter);
            if (mode != 0)
            {
                return;
            }
        }
        oddElements.draw(pageWriter);
    }

    /**
     * Determines if the <code>EvenOddTemplate</code> object has any elements to
     * be rendered on either an odd or even page.
     * 
     * @return A value indicating whether the <code>EvenOddTemplate</code> object
     *         has any elements to be rendered
     */
    @Override
    public boolean hasPageElements(int pageNumber)
    {
        boolean result = true;

        if (super.getElements().size() > 0)
        {
            return result;
        }

        if (pageNumber % 2 == 0)
        {
            if (evenElements.size() > 0)
            {
                return result;
            }
        } else
        {
            if (oddElements.size() > 0)
            {
                return result;
            }
        }
        result = false;
        return result;
    }
}
