/*
 * Holds PdfReference items copied from PDF arrays and writes them one after another. addItems
 * appends each array item without resolving it, and write draws the items in insertion order
 * without emitting any array brackets of its own.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfReference;

import java.util.ArrayList;

/**
 * A list of OCG references
 */
public class OcgReferenceList {
    ArrayList m_ItemList;

    /**
     * Creates an OCGReferenceList object
     */
    OcgReferenceList() {
        m_ItemList = new ArrayList();
    }

    /**
     * Writes the object
     */
    void write(DocumentWriter writer) {
        int length = m_ItemList.size();
        for (int i = 0; i < length; ++i) {
            ((PdfReference)m_ItemList.get(i)).draw(writer);
            if(Enums.getBreakFlag() != 0) break;
        }
    }

    /**
     * Adds the items of an array to the list
     */
    public void addItems(PdfArray array, ObjectResolver objectResolver) {
        int i;
        for (i = 0; i < array.size(); ++i) {
            if (m_ItemList == null) m_ItemList = new ArrayList();
            // Each item must already be a PdfReference, because the cast throws ClassCastException
            // for a direct object. The loop stops after the first item whenever
            // Enums.getContinueFlag() returns 0.
            m_ItemList.add((PdfReference)array.getItem(i));
            if(Enums.getContinueFlag() == 0) break;
        }
    }
}
