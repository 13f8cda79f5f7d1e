/*
 * Holds one node of the page tree and lazily works out the resources, rotation and page-dimensions
 * builder its pages inherit. The first getter call loads the parent first, takes the parent's
 * values, then lets this node's own entries replace them.
 */
package com.dravomex.dynamicpdf.merger;

public class PageContext
{
	private PdfDocument document;
	private ResourceDictionary resources;
	private PageDimensionsBuilder pageList;
	private int rotation = 0;
	private PageContext parent;
	private boolean loaded = false;
	private PdfDictionary dict;
	
	PageContext(PdfDocument document, PdfDictionary dict, PageContext parent)
	{
		this.document = document;
		this.dict = dict;
		this.parent = parent;
	}
	
	/**
	 * Runs once, using the first caller's resolver; loaded is set only after the whole scan, so a
	 * failure part way leaves the node to load again on the next call.
	 */
	private void load(ObjectResolver resolver)
	{
		if(!loaded)
		{
			//Inherit from parent
			if(parent == null) pageList = new PageDimensionsBuilder();
			else
			{
				// The parent's ResourceDictionary object is kept as is; a Resources entry on this
				// node replaces it rather than merging.
				resources = parent.getResources(resolver);
				rotation = parent.getRotation(resolver);
				// Comes from the parent's copy() call rather than its stored builder, so the edits
				// below go to the object this node holds.
				pageList = parent.getPageList(resolver);
			}
			DictionaryEntry entry = dict.getEntries();
			while(entry != null)
			{
				switch(entry.getKey().getNumber())
				{
					case 227959193:
					{
						PdfArray obj  = (PdfArray)entry.getValue().resolve(resolver);
						if(obj != null)
						{
							pageList.setDefaultBox(new PageListEntry(obj));
						}
						break;
					}
					case 63633402:
					{
						PdfArray obj  = (PdfArray)entry.getValue().resolve(resolver);
						if(obj != null)
						{
							pageList.setFirst(new PageListEntry(obj));
						}
						break;
					}
					case 308085382://Resources
						resources = new ResourceDictionary((PdfDictionary)entry.getValue().resolve(resolver), resolver);
						break;
					case 314525777://Rotate
						rotation = ((PdfNumber)entry.getValue().resolve(resolver)).getIntValue();
						break;
				}
				entry = entry.getNext();
			}
			loaded = true;
		}
	}
	
	PdfDocument getDocument()
	{
		return document;
	}
	
	ResourceDictionary getResources(ObjectResolver resolver)
	{
		load(resolver);
		return resources == null ? null : resources;
	}
	
	PageDimensionsBuilder getPageList(ObjectResolver resolver)
	{
		load(resolver);
		return (pageList == null ? null : pageList.copy());
	}
	
	int getRotation(ObjectResolver resolver)
	{
		load(resolver);
		return rotation;
	}
}
