/*
 * Wraps a source object and creates the Resource for it only when first needed, then reuses that
 * one instance for every later write and getResource call. getResource picks the wrapper by the
 * dictionary's Type, while write and writeShallow create a plain ResourceWrapper, so which wrapper
 * is kept depends on which of these runs first.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

class LazyResourceReference extends ObjectState {
	private Resource resource = null;
	
	LazyResourceReference(PdfObject source) {
		super(source);
	}
	
	/**
	 * Only the first Type entry is checked: a Font type gets a ShallowResourceWrapper, while any
	 * other type, a dictionary without Type, or a non-dictionary gets a ResourceWrapper.
	 */
	private ResourceWrapper resolveResource() {
		
		if (getObject() instanceof PdfDictionary) {
			PdfDictionary dictionary = (PdfDictionary) getObject();
			
			DictionaryEntry entry = dictionary.getEntries();
			
			do {
				if (entry == null)
					break;
				
		        int k = entry.getKey().getNumber();
			    
		        // Type
		        if (k != 5479461) {
					entry = entry.getNext();
		        	continue;
		        }
		        
		        k = ((PdfName) entry.getValue()).getNumber();

				switch(k) {
		        case 1768372: // Font
		        	return new ShallowResourceWrapper((PdfDictionary)getObject()); 
				default:
					return new ResourceWrapper(getObject());
				}
			} while (true);
		}
		
		return new ResourceWrapper(getObject());
	}

	@Override
	public void write(DocumentWriter writer) {
		if (resource == null) {
			resource = new ResourceWrapper(getObject());
		}
		
		writer.writeReference(resource);
	}
	
	@Override
	Resource getResource() {
		if (resource == null) {
			resource = resolveResource();
		}
		
		return resource;
	}
	
	@Override
	void writeShallow(DocumentWriter writer) {
		if (resource == null) {
			resource = new ResourceWrapper(getObject());
		}
		
		writer.writeReferenceShallow(resource);
	}
}
