package net.sf.melvorix.web.layout.taglib;

import net.sf.melvorix.web.layout.FieldDefinition;
import net.sf.melvorix.web.layout.LayoutUtils;
import net.sf.melvorix.web.layout.OnPageFieldInstance;

/**
 * Renders the label for a form field: a label element in edit and multi mode, a span in read-only
 * mode. Labels never join the field set.
 */
public class FieldLabelTag extends AbstractHtmlAttributesTag {

	private static final long serialVersionUID = -4739903392228501053L;
	
	// Tag specific attributes
	public String suffix = ":";
	private String value;
	
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	protected String getBaseCssClass() {
		return "fieldLabel";
	}

	protected void appendEditModeOutput(StringBuffer output) {
		// With no bind status the path kept for a null nested path is used, so the label's for
		// attribute still matches the input id.
		final String confirmedPath = (status == null) ? pathIfNestedNull : status.getExpression();

		// Build the label tag and output
		output.append("<label for=\"");
		output.append(confirmedPath);

		output.append("\" id=\"");
		output.append(confirmedPath);
		output.append("_label\" ");
		appendAllApplicableCssClasses(output, false);
		appendCommonHtmlAttributes(output);
		output.append(">");
		output.append(getFieldLabel());
		output.append("</label>");
		
		// At form end, mark the labels of the corresponding field as disabled if that (non-hidden) field is disabled
		StringBuffer formEndJavascript = (StringBuffer)pageContext.getAttribute("formEndJS");
		// Reads the formEndJS buffer from page scope. An enclosing tag must store it first, or
		// this append throws a NullPointerException.
		formEndJavascript.append("field = $('");
		formEndJavascript.append(confirmedPath);
		formEndJavascript.append("');");
		formEndJavascript.append("if(field != null && field.disabled && field.type != 'hidden') {");
		formEndJavascript.append("for(var i = 0 ; i < field.fieldLabelsForError.length ; i++) {");
		formEndJavascript.append("Element.addClassName(");
		formEndJavascript.append("field.fieldLabelsForError[i],'disabled');");
		formEndJavascript.append("}}\n");
	}
	
	protected void appendReadOnlyOutput(StringBuffer output) {
		final String confirmedPath = (status == null) ? pathIfNestedNull : status.getExpression();
		
		// Output plain span node - no javascript needed on this component
		output.append("<span id=\"");
		output.append(confirmedPath);
		output.append("_label\" ");
		appendAllApplicableCssClasses(output, true);
		output.append(">");
		output.append(getFieldLabel());
		output.append("</span>");
	}
	
	protected void addToFieldSet(FieldDefinition fieldDefinition, OnPageFieldInstance fieldInstance) {
		// Field labels are not added to the field set so do nothing
	}
	
	protected void appendMultiModeOutput(StringBuffer output) {
		// In multimode the label is rendered the same as in edit mode
		appendEditModeOutput(output);
	}
	
	/**
	 * An explicit value wins. Otherwise the stripped path is used as a message code, honouring
	 * HTML escaping. The suffix is added either way, so value "Name" with the default suffix gives
	 * "Name:".
	 */
	private String getFieldLabel() {
		String fieldLabel;
		if (value == null) {
			final String strippedPath = LayoutUtils.getStrippedPropertyPath(this.path);
			fieldLabel = new StringBuffer().append(getRequestContext().getMessage(strippedPath, null, isHtmlEscape())).append(suffix).toString();
		}
		else {
			fieldLabel = new StringBuffer().append(value).append(suffix).toString();
		}
		return fieldLabel;
	}
	
}
