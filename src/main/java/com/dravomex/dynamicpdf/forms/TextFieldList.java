/*
 * Gathers every TextField from a form field list and from their child fields, once, when the
 * object is constructed; no shown method changes the list after that.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;

/**
 * The text fields found in a list of form fields and in their children.
 */
public class TextFieldList
{
    private ArrayList textFields = new ArrayList();

    TextFieldList(FormFieldList formFields)
    {
        collectTextFields(formFields);
    }

    private void collectTextFields(FormFieldList formFields)
    {
        // Walks depth first in list order: a field is added before its children are visited, and a
        // text field with children adds itself and any text fields among them.
        for (int i = 0; i < formFields.size(); i++)
        {
            if (formFields.getFormField(i) instanceof TextField)
            {
                textFields.add(formFields.getFormField(i));
            }
            if (formFields.getFormField(i).hasChildFields())
            {
                collectTextFields(formFields.getFormField(i).getChildFields());
            }
        }
    }
}
