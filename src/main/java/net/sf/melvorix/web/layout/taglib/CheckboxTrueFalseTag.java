/*
 * Renders a single checkbox bound to a true/false field that submits "1" when checked, paired with
 * a hidden field named "_" plus the path that always carries "0". Edit mode may add a help icon
 * after the pair; read-only mode shows the same box disabled. The constructor prepends a
 * triggerEvent('change',this) call to the onclick attribute.
 */
package net.sf.melvorix.web.layout.taglib;

import org.springframework.util.StringUtils;

/**
 *	Page tag that generates a single checkbox html input along with some associated 
 *  meta fields and optional context sensitive help
 *
 */
public class CheckboxTrueFalseTag extends AbstractHtmlInputAttributesTag{

	private static final long serialVersionUID = -8166414520110645500L;

	public CheckboxTrueFalseTag() {
		prependMap.put("onclick", "triggerEvent('change',this);");
	}

	protected void appendEditModeOutput(StringBuffer output) {
		String confirmedPath = (status==null ? pathIfNestedNull :status.getExpression());

		output.append("<input type=\"checkbox\" name=\"");
		output.append(confirmedPath);
		output.append("\" id=\"");
		output.append(confirmedPath);
		output.append("\" value=\"1\" ");

		// Without a bound status the box is rendered disabled and is never checked.
		if(status==null){
			output.append(" disabled=\"disabled\" ");
		} else if("1".equals(String.valueOf(status.getValue())) || "true".equals(String.valueOf(status.getValue()))){
			output.append("checked=\"checked\" ");
		}

		appendCommonHtmlAttributes(output);
		appendAllApplicableCssClasses(output,false);
		output.append("/>");

		// Browsers do not submit unchecked boxes, so in that case only this hidden "0" reaches the
		// request for the field.
		output.append("<input type=\"hidden\" name=\"_");
		output.append(confirmedPath);
		output.append("\" id=\"_");
		output.append(confirmedPath);
		output.append("\" value=\"0\"/>");
		appendAfterFieldIcons(output, confirmedPath);
	}

	protected void appendAfterFieldIcons(StringBuffer output, String confirmedPath) {
		if(StringUtils.hasText(getHelpMessage())){
			appendContextSensitiveHelp(output, confirmedPath);
		}
	}

	protected String getBaseCssClass() {
		return "checkbox";
	}

	protected void appendReadOnlyOutput(StringBuffer output) {
		// Read-only output tests the display value rather than the raw value; a missing status
		// gives "" and so an unchecked box.
		String confirmedPath = status==null ? pathIfNestedNull :status.getExpression();
		String confirmedValue = status==null ? "" : status.getDisplayValue();

		output.append("<input type=\"checkbox\" name=\"");
		output.append(confirmedPath);
		output.append("\" id=\"");
		output.append(confirmedPath);
		output.append("\" value=\"1\" ");
		if("1".equals(confirmedValue) || "true".equals(confirmedValue)){
			output.append("checked=\"checked\" ");
		}
		appendCommonHtmlAttributes(output);
		appendAllApplicableCssClasses(output, true);
		output.append(" disabled=\"disabled\" />");
		output.append("<input type=\"hidden\" name=\"_");
		output.append(confirmedPath);
		// Unlike edit mode, this hidden companion has no id and no help icon follows.
		output.append("\"  value=\"0\"/>");
	}
}
