package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

/**
 * Represents a PDF attribute class.
 */
public class AttributeClass {
	private String name = null;
	private AttributeTypeList attributeObjects;

	/**
	 * Creates a new AttributeClass object.
	 * @param name the name of the attribute
	 */
	public AttributeClass(String name) {
		this.attributeObjects = new AttributeTypeList(1);
		this.name = name;
	}
	
	/**
	 * Resolves the attributes to their indirect values if indirect.
	 * @param objectPool master Object pool
	 * @return Resolved AttributeClass, or null if no attribute could be resolved
	 */
	public AttributeClass resolve(HashMap objectPool) {
		AttributeClass ac = new AttributeClass(name + "" );
		AttributeObject obj;
		for (int i = 0; i < attributeObjects.size(); i++) {
			if(attributeObjects.getAttributeType(i).getOwner().getValue() != 11) { // user properties (owner 11) are carried over as they are
				obj = ((AttributeObject) attributeObjects.getAttributeType(i)).resolve(objectPool);
				if(obj != null) ac.attributeObjects.add(obj);
			}
			else ac.attributeObjects.add(attributeObjects.getAttributeType(i));
		}
		return ac.attributeObjects.size() == 0 ? null : ac;
	}

	 /**
      * Returns the name of the attribute.
      * @return The name of the attribute.
	 */	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Sets the attribute objects.
	 * @param obj the attribute objects
	 */
	public void setAttributeObjects(AttributeTypeList obj){
		attributeObjects = obj;
	}
	
	public void write(DocumentWriter wStream) {
        wStream.writeBeginObject();

		if(attributeObjects.size() == 1){				
			((AttributeType)attributeObjects.getAttributeType(0)).write(wStream);
			wStream.writeEndObject();
		}
		else{
			wStream.writeArrayOpen();
			for(int i = 0; i < attributeObjects.size(); i++){			
				((AttributeType)attributeObjects.getAttributeType(i)).write(wStream);
				wStream.writeByte((byte)0x0A);
			}
			wStream.writeArrayClose();
			wStream.writeEndObject();
		}
	}
	
	
	 /**
      * Sets the name of the attribute.
      * @param name The name of the attribute
	 */	
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * Returns a copy of the AttributeClass.
	 * @return a copy of the AttributeClass
	 */
	public AttributeClass copy(){
		AttributeClass cloneAc = new AttributeClass(name);
		AttributeType attributeObj;
		for(int i = 0; i < getAttributeObjects().size(); i++){
			attributeObj = getAttributeObjects().getAttributeType(i);
			
			if(getAttributeObjects().getAttributeType(i).getOwner().getValue() != 11) attributeObj = ((AttributeObject)attributeObj).copy();
			
			cloneAc.getAttributeObjects().add(attributeObj);
		}
		return cloneAc;
	}

	 /**
      * Returns the attribute objects associated with the attribute.
      * @return The attribute objects associated with the attribute.
	 */	
	public AttributeTypeList getAttributeObjects(){
		return attributeObjects;
	}
}
