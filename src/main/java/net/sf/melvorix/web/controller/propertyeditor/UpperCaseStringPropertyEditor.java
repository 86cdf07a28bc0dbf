/*
 * Property editor that stores text unchanged and only uppercases it on display; a null value
 * displays as an empty string.
 */
package net.sf.melvorix.web.controller.propertyeditor;

import java.beans.PropertyEditorSupport;

public class UpperCaseStringPropertyEditor extends PropertyEditorSupport {
	
	public UpperCaseStringPropertyEditor() {
		super();
	}
	
	public String getAsText() {
		String value = (String) getValue();
		return (value != null ? value.toUpperCase() : "");
	}
	
	public void setAsText(String text) throws IllegalArgumentException {
		setValue(text);
	}
}
