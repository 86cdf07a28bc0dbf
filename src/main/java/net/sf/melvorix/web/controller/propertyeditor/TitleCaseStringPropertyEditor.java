/*
 * Property editor that stores text unchanged and shows each word with a capital first letter and
 * the rest lowercased, so "new YORK" displays as "New York"; null shows as empty.
 */
package net.sf.melvorix.web.controller.propertyeditor;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang.WordUtils;

public class TitleCaseStringPropertyEditor extends PropertyEditorSupport {
	
	public TitleCaseStringPropertyEditor() {
		super();
	}
	
	public String getAsText() {
		String value = (String) getValue();
		return (value != null ? WordUtils.capitalizeFully(value) : "");
	}
	
	public void setAsText(String text) throws IllegalArgumentException {
		setValue(text);
	}
}
