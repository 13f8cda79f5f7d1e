/*
 * Holds a group of page elements that is drawn onto each page the template applies to. draw passes
 * the page writer to the group, and hasPageElements checks whether the group holds anything.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Represents a document or section template: a collection of page elements
 * that is drawn on every page it applies to.
 */
public class Template
{
    private Group elements = new Group();

    /**
     * Creates a new instance of the <code>Template</code> class.
     */
    public Template()
    {
    }

    /**
     * Gets the collection of elements drawn by the template.
     * 
     * @return A <code>pageelements.Group</code> of the template's elements
     */
    public Group getElements()
    {
        return elements;
    }

    /**
     * Draws the elements of the template on the specified page.
     * 
     * @param pageWriter
     *            the <code>PageWriter</code> of the page the template is drawn on
     */
    public void draw(PageWriter pageWriter)
    {
        // Draws the whole group each time it is called, with no per-page choice made here.
        elements.draw(pageWriter);
    }

    /**
     * Determines whether the template has elements to draw on the given page.
     * 
     * @param pageNumber
     *            the page number
     * @return <code>true</code> if the template draws anything on that page
     */
    public boolean hasPageElements(int pageNumber)
    {
        // The page number does not change the result: a template with at least one element reports
        // true for every page.
        return elements.size() > 0;
    }
}
