/*
 * At the start tag it stores itself, an empty end-script buffer and the current form as
 * attributes, and sets the nested path to the command name. It then writes the form element, the
 * state map as hidden inputs and, for a panel, its tabs, and lets the body with its field tags be
 * written. At the end tag it builds the validation script from the collected field instances,
 * writes any panel footer, closes the form and removes its attributes. It also restores the
 * earlier nested path. doFinally resets the per-use state so the tag instance can be used again.
 */
package net.sf.melvorix.web.layout.taglib;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

import net.sf.melvorix.web.layout.Form;
import net.sf.melvorix.web.layout.OnPageFieldInstance;
import net.sf.melvorix.web.layout.PanelForm;
import net.sf.melvorix.web.util.WebConstants;
import net.sf.melvorix.web.validator.AbstractValidationRule;
import net.sf.melvorix.web.validator.ValidationRule;

import org.springframework.context.ApplicationContext;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;
import org.springframework.web.servlet.tags.NestedPathTag;
import org.springframework.web.util.HtmlUtils;

/**
 * Writes a form element around its field tags, with the page state as hidden fields and, for a
 * panel, the tabs and footer. At the end it writes the script that registers the validation of
 * every field written in edit mode.
 */
public abstract class AbstractFormTag extends HtmlEscapingAwareTag {

	private static final long serialVersionUID = 5820394715624470118L;

	/**
	 * Refreshed by init at each start tag, so the context always comes from the current request.
	 */
	protected ApplicationContext ctx;

	/**
	 * Read in doEndTag. doFinally replaces it with a new list, so each use of the tag starts
	 * empty.
	 */
	private List onPageFieldInstances = new ArrayList();

	/**
	 * The nested path held in the request before this tag set its own. doEndTag puts it back.
	 */
	private String previousNestedPath;

	protected void init() {
		ctx = getRequestContext().getWebApplicationContext();
	}

	protected abstract Form getCurrentForm();

	protected abstract boolean isValidationMode(HttpServletRequest request);

	/**
	 * The fields written in edit mode inside this form so far
	 */
	public List getOnPageFieldInstances() {
		// Returns the live list, not a copy, so whatever is added to it is what doEndTag reads.
		return onPageFieldInstances;
	}

	protected int doStartTagInternal() throws Exception {
		init();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		Form form = getCurrentForm();
		// Both page attributes live only until doEndTag removes them. Script appended to the
		// buffer is written after the validation script.
		pageContext.setAttribute(WebConstants.LAYOUT_FORM_TAG, this);
		pageContext.setAttribute(WebConstants.FORM_END_JAVASCRIPT, new StringBuffer());
		// AbstractFieldTag reads this attribute to look up each field's definition.
		request.setAttribute(WebConstants.CURRENT_FORM, form);
		previousNestedPath = (String) request.getAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME);
		// Field paths then resolve against the command. For example, path "name" under command
		// "person" binds "person.name".
		request.setAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME, getCommandName() + ".");

		StringBuffer output = new StringBuffer();
		output.append("<form name=\"");
		output.append(form.getFormName());
		output.append("\" id=\"");
		output.append(form.getFormName());
		output.append("\" action=\"");
		output.append(form.getFormAction());
		output.append("\" method=\"post\">");
		// the page state travels with every submit
		Map stateMap = (Map) request.getAttribute(WebConstants.STATE_MAP);
		// When the request holds no state map, no hidden inputs are written.
		if (stateMap != null) {
			Iterator it = stateMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				output.append("<input type=\"hidden\" name=\"");
				output.append(entry.getKey());
				output.append("\" id=\"");
				output.append(entry.getKey());
				output.append("\" value=\"");
				// String.valueOf writes a null value as the text "null".
				output.append(HtmlUtils.htmlEscape(String.valueOf(entry.getValue())));
				output.append("\"/>");
			}
		}
		Writer writer = pageContext.getOut();
		writer.write(output.toString());
		// A panel form's group must already be set, or the renderer lookup fails. The tabs follow
		// the hidden inputs.
		if (form instanceof PanelForm) {
			PanelForm panelForm = (PanelForm) form;
			panelForm.getPanelFormGroup().getPanelTabRenderer().renderTabs(request, panelForm.getPanelFormGroup(), panelForm, getErrors(), form.getFormName(), writer);
		}
		// The body, with its field tags, is written into the page as it stands.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		Form form = getCurrentForm();
		Errors errors = getErrors();
		StringBuffer script = new StringBuffer();
		// Rules are registered only in validation mode. The command is the errors' target, or null
		// when the errors are not a BindingResult.
		if (isValidationMode(request)) {
			Object command = (errors instanceof BindingResult ? ((BindingResult) errors).getTarget() : null);
			Iterator fields = onPageFieldInstances.iterator();
			while (fields.hasNext()) {
				appendFieldValidation(script, (OnPageFieldInstance) fields.next(), command, form.getFormName());
			}
		}
		script.append(pageContext.getAttribute(WebConstants.FORM_END_JAVASCRIPT));
		try {
			Writer writer = pageContext.getOut();
			// The footer goes inside the form, just before the closing tag.
			if (form instanceof PanelForm) {
				PanelForm panelForm = (PanelForm) form;
				panelForm.getPanelFormGroup().getPanelFooterRenderer().renderFooter(request, panelForm.getPanelFormGroup(), panelForm, errors, writer);
			}
			writer.write("</form>\n<script language=\"JavaScript\" type=\"text/javascript\">\n" + script + "</script>\n");
		}
		catch (IOException e) {
			throw new JspTagException(e.getMessage());
		}
		catch (ServletException e) {
			throw new JspTagException(e.getMessage());
		}
		// Clearing these lets a later form or field outside this tag start without this form's
		// state.
		pageContext.removeAttribute(WebConstants.LAYOUT_FORM_TAG);
		pageContext.removeAttribute(WebConstants.FORM_END_JAVASCRIPT);
		request.removeAttribute(WebConstants.CURRENT_FORM);
		if (previousNestedPath == null) {
			request.removeAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME);
		}
		else {
			request.setAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME, previousNestedPath);
		}
		return EVAL_PAGE;
	}

	/**
	 * Registers the field's rules with the browser, addressing the field as the conditions'
	 * post-processing script does, followed by that script.
	 */
	private void appendFieldValidation(StringBuffer script, OnPageFieldInstance field, Object command, String formName) {
		StringBuffer postProcessing = new StringBuffer();
		// A grouped field, several elements sharing one name, is addressed by its first element,
		// e.g. document.forms['f']['colours'][0].
		script.append("registerFieldValidation(document.forms['" + formName + "']['" + field.getFieldId() + "']" + (field.isGrouped() ? "[0]" : "") + ", function(field, alerts) {");
		Iterator rules = field.getFieldDefinition().getValidationRules().iterator();
		while (rules.hasNext()) {
			ValidationRule rule = (ValidationRule) rules.next();
			// Every rule's script goes into the one function body. Condition post-processing is
			// gathered separately and appended after the closing "});".
			script.append(rule.getConditionalJavascript(field, command, formName));
			if (rule instanceof AbstractValidationRule && ((AbstractValidationRule) rule).getCondition() != null) {
				postProcessing.append(((AbstractValidationRule) rule).getCondition().getPostProcessingJavascript(field, formName));
			}
		}
		script.append("});\n");
		script.append(postProcessing);
	}

	private String getCommandName() {
		return (String) pageContext.getRequest().getAttribute(WebConstants.COMMAND_NAME);
	}

	private Errors getErrors() {
		return getRequestContext().getErrors(getCommandName(), false);
	}

	public void doFinally() {
		super.doFinally();
		// A new list rather than clear(), so a list handed out earlier by getOnPageFieldInstances
		// stays as it was.
		onPageFieldInstances = new ArrayList();
		previousNestedPath = null;
	}

}
