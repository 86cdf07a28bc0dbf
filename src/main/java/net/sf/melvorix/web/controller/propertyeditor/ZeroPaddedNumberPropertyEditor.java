/*
 * Property editor that parses base-10 text into an Integer, with blank text giving null, and
 * displays the value left-padded with zeros to totalLength characters.
 */
package net.sf.melvorix.web.controller.propertyeditor;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

public class ZeroPaddedNumberPropertyEditor extends PropertyEditorSupport {
	
	private final int totalLength;
	
	public ZeroPaddedNumberPropertyEditor(int totalLength) throws IllegalArgumentException {
		this.totalLength = totalLength;
	}
	
	public void setAsText(String text) throws IllegalArgumentException {
		if (!StringUtils.hasText(text)) {
			setValue(null);
		} else {
			// Non-numeric text, including surrounding spaces, makes parseInt throw
			// NumberFormatException, which is an IllegalArgumentException.
			setValue(new Integer(Integer.parseInt(text, 10)));
		}
	}
	
	public String getAsText() {
		Object value = getValue();
		if (value == null) {
			return "";
		}
		else {
			String valueStr = value.toString();
			// For example, 42 with totalLength 5 becomes "00042", while 123456 is returned
			// unpadded.
			if (valueStr.length() >= totalLength) {
				return valueStr;
			}
			else {
				StringBuffer sb = new StringBuffer();
				// pad with zeros up to totalLength
				for (int ii=valueStr.length(); ii<totalLength; ii++) {
					sb.append("0");
				}
				sb.append(valueStr);
				return sb.toString();
			}
		}
	}
	
}
