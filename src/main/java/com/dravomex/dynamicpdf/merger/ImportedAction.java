/*
 * Wraps an action dictionary read from an existing PDF so it can be written out again as an Action
 * and asked for its kind. draw emits a fixed name followed by the stored dictionary. getActionType
 * calls resolveActionType, which scans the dictionary's linked entries for the key numbered 19 and
 * maps that value's number onto an ImportedActionType. Both paths read the same m_dictionary
 * reference, and m_actionType holds the result only until the next call recomputes it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents an imported action.
 */
public class ImportedAction extends Action
{
    /**
     * Stays null until getActionType finds a recognised value; an unrecognised or absent value
     * leaves whatever was stored before.
     */
    private ImportedActionType m_actionType;
    /**
     * Kept as passed, with no copy or check; when it is null, getActionType skips resolution and
     * returns the current m_actionType.
     */
    private PdfDictionary m_dictionary;

    /**
     * Initializes a PdfDictionary as an Imported Action.
     *
     * @param dictionary Action dictionary.
     */
    public ImportedAction(PdfDictionary dictionary)
    {
        m_dictionary = dictionary;
    }

    /**
     * Works in two steps: find the value under key 19, then translate that value's number through
     * the switch below. The result is written to m_actionType rather than returned.
     */
    private void resolveActionType()
    {
        DictionaryEntry entry = null;
        PdfName pdfActionNameMappingIndex = null;

        // Fetched once, so the entry scan and the type switch below see the same flags.
        int[] controlFlags = PdfDocument.getFlags();

        // Walks the entries through getNext; if key 19 appears more than once, the last one seen
        // wins because each match overwrites the variable.
        for (entry = m_dictionary.getEntries(); entry != null; )
        {
            switch (entry.getKey().getNumber())
            {
                case 19:
                    // The value must be a PdfName, otherwise this cast throws ClassCastException.
                    pdfActionNameMappingIndex = (PdfName) entry.getValue();

                    break;
            }

            entry = entry.getNext();

            // With non-null flags only the first entry is examined, so key 19 is found only when
            // it comes first.
            if (controlFlags != null)
            {
                break;
            }
        }

        // Without key 19 nothing is assigned, and m_actionType keeps its earlier value.
        if (pdfActionNameMappingIndex != null)
        {
            // while control flags are set, each case falls through to the next
            switch (pdfActionNameMappingIndex.getNumber())
            {
                // With null flags each case sets its type and returns at once: a value numbered
                // 87177 jumps to the URI case, stores URI and returns. With non-null flags every
                // later case also runs, so any match ends as GO_TO_3DVIEW.
                case 2028847:
                    m_actionType = ImportedActionType.GO_TO;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 129846226:
                    m_actionType = ImportedActionType.GO_TO_REMOTE;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 129846213:
                    m_actionType = ImportedActionType.GO_TO_EMBEDDED;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 210197387:
                    m_actionType = ImportedActionType.LAUNCH;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 346237253:
                    m_actionType = ImportedActionType.THREAD;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 87177:
                    m_actionType = ImportedActionType.URI;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 331307940:
                    m_actionType = ImportedActionType.SOUND;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 230648421:
                    m_actionType = ImportedActionType.MOVIE;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 2267429:
                    m_actionType = ImportedActionType.HIDE;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 243718500:
                    m_actionType = ImportedActionType.NAMED;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 667736004:
                    m_actionType = ImportedActionType.SUBMIT_FORM;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 311281113:
                    m_actionType = ImportedActionType.RESET_FORM;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 1034229459:
                    m_actionType = ImportedActionType.IMPORT_DATA;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 692974695:
                    m_actionType = ImportedActionType.JAVA_SCRIPT;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 349703058:
                    m_actionType = ImportedActionType.SET_OCG_STATE;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 306475719:
                    m_actionType = ImportedActionType.RENDITION;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                case 348789683:
                    m_actionType = ImportedActionType.TRANSITION;
                    
                    if (controlFlags == null)
                    {
                        return;
                    }
                    
                // The last case breaks instead of returning, and a number matching no case leaves
                // m_actionType untouched.
                case 65524356:
                    m_actionType = ImportedActionType.GO_TO_3DVIEW;
                    
                    break;
            }
        }
    }

    @Override
    public void draw(DocumentWriter documentWriter)
    {
        // The name is written before the dictionary, so the dictionary body follows it directly in
        // the writer's output.
        documentWriter.writeName((byte) 65);
        m_dictionary.draw(documentWriter);
    }

    /**
     * Gets the action type for this action item.
     */
    public ImportedActionType getActionType()
    {
        // Resolution repeats on every call while a dictionary is held, costing one pass over its
        // entries each time.
        if (m_dictionary != null)
        {
            resolveActionType(); 
        }

        return m_actionType;
    }
}
