/*
 * Associates object numbers of a read document with the output resources written for them, so
 * references such as a form's calculation order can be redirected.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

import java.util.HashMap;

/**
 * Maps the object numbers of a read document to the resources written for them.
 */
public class ResourceMap {
	private HashMap map = new HashMap();

	public ResourceMap() {
	}

	public void register(int objectNumber, Resource resource) {
		map.put(new Integer(objectNumber), resource);
	}

	/**
	 * Returns null for a number never registered; registering a number again replaces the earlier
	 * resource.
	 */
	public Resource get(int objectNumber) {
		return (Resource) map.get(new Integer(objectNumber));
	}

}
