package net.sf.melvorix.web.layout.taglib;

import java.util.Collection;

import org.springframework.util.ObjectUtils;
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
		if(status != null){
			// checked only when the bound value, or one of its elements, is exactly this value
			Object bound = status.getValue();
			Object[] boundValues = bound instanceof Collection ? ((Collection) bound).toArray()
					: bound != null && bound.getClass().isArray() ? ObjectUtils.toObjectArray(bound)
					: StringUtils.commaDelimitedListToStringArray(ObjectUtils.getDisplayString(bound));
			for(int ii = 0; ii < boundValues.length; ii++){
				if(value.equals(String.valueOf(boundValues[ii]))) checked = "checked=\"checked\" ";
			}
		}
		String label = deriveLabel(checkboxObject);
		output.append(prefix);
		output.append("<input type=\"checkbox\" name=\"");
		output.append(confirmedPath);
		output.append("\" id=\"");
		output.append(confirmedPath);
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
