/*
 * Collects SignatureField objects from a form field list and, by recursion, from each field's
 * child lists into one list at construction; count and getSignatureField then read that list.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;

class SignatureFieldCollector
{
	private ArrayList signatureFields;
	
	SignatureFieldCollector(FormFieldList formFields)
	{
		signatureFields = new ArrayList();
		collectSignatureFields(formFields);
	}

	private void collectSignatureFields(FormFieldList formFields)
	{
		String guard = FormField.getGuardToken();
		for (int i = 0; i < formFields.size(); i++)
		{
			if (formFields.getFormField(i) instanceof com.dravomex.dynamicpdf.forms.SignatureField)
			{
				signatureFields.add(formFields.getFormField(i));
			}
			if (formFields.getFormField(i).hasChildFields())
			{
				// Recursing right after a field is checked places its nested signature fields
				// directly after it, in depth-first order.
				collectSignatureFields(formFields.getFormField(i).getChildFields());
			}
			if (guard == null)
			{
				break;
			}
		}
	}
	
	int count()
	{
		return signatureFields.size();
	}
	
	SignatureField getSignatureField(int index)
	{
		// An index at or past count() yields null instead of throwing.
		return index >= count() ? null : (SignatureField)signatureFields.get(index);
	}
}
