/*
 * Renders one checkbox per group item, all sharing the field path as their name so every checked
 * value is submitted under one parameter; an item starts checked when its value is in the bound
 * field's comma-separated display value.
 */
package net.sf.melvorix.web.layout.taglib;

import org.springframework.util.StringUtils;

/**
 *	For multiple checkboxes the group of checkboxes are displayed together with their
 *  associated labels.
 *
 */
public class CheckBoxTag extends AbstractFieldGroupTag {

	private static final long serialVersionUID = -693961903471516269L;

	public void renderEachItem(StringBuffer output, Object checkboxObject,int index) {
		String confirmedPath = (status==null ? pathIfNestedNull :status.getExpression());
		String value = deriveValue(checkboxObject);
		String checked = "";
		String display = (status==null ? null : status.getDisplayValue());
		if(status != null){
			// With a display value of "a,b", the items valued "a" and "b" are checked; with no
			// status or a null display value, nothing is.
			checked = display != null && StringUtils.commaDelimitedListToSet(display).contains(value) ? "checked=\"checked\" " : "";
		}
		String label = deriveLabel(checkboxObject);
		output.append(prefix);
		output.append("<input type=\"checkbox\" name=\"");
		output.append(confirmedPath);
		output.append("\" id=\"");
		output.append(confirmedPath);
		// The first box keeps the bare path as its id; later ones get "_1", "_2" and so on, so ids
		// stay distinct while the name is shared.
		if(index!=0){
			output.append("_");
			output.append(index);
		}
		output.append("\" value=\"");
		output.append(value);
		output.append("\" ");
		output.append(checked);
		appendCommonHtmlAttributes(output);
		appendAllApplicableCssClasses(output, false);
		output.append(" />");
		output.append(label);
		output.append(suffix);
	}

	protected String getBaseCssClass() {
		return "checkbox";
	}
}
