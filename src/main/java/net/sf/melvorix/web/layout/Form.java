package net.sf.melvorix.web.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.validator.AbstractValidationRule;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.validation.Errors;

/**
 * A form on a page: its name, the URL it posts to and the definitions of its fields.
 */
public class Form implements InitializingBean {

	private String formName;
	private String formAction;
	/**
	 * Empty by default, so a form without definitions validates nothing and getFieldDefinition
	 * returns null.
	 */
	private List fieldDefinitions = new ArrayList();

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFormAction() {
		return formAction;
	}

	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	public void setFieldDefinitions(List fieldDefinitions) {
		this.fieldDefinitions = fieldDefinitions;
	}

	/**
	 * Returns the definition for a path without indexes, or null when this form has none.
	 */
	public FieldDefinition getFieldDefinition(String strippedPath) {
		Iterator it = fieldDefinitions.iterator();
		while (it.hasNext()) {
			FieldDefinition fieldDefinition = (FieldDefinition) it.next();
			// The first definition with an equal path wins. A null strippedPath throws
			// NullPointerException.
			if (strippedPath.equals(fieldDefinition.getPath())) {
				return fieldDefinition;
			}
		}
		return null;
	}

	public void validate(HttpServletRequest request, Object command, Errors errors) {
		Iterator it = fieldDefinitions.iterator();
		// Every definition runs in list order, and all of their errors go into the same Errors.
		while (it.hasNext()) {
			((FieldDefinition) it.next()).validate(request, command, errors);
		}
	}

	/**
	 * Checks the condition of every rule, so a misconfigured condition fails at start-up.
	 */
	public void afterPropertiesSet() {
		Iterator it = fieldDefinitions.iterator();
		while (it.hasNext()) {
			Iterator rules = ((FieldDefinition) it.next()).getValidationRules().iterator();
			while (rules.hasNext()) {
				Object rule = rules.next();
				// Only an AbstractValidationRule exposes a condition, so other ValidationRule
				// types are not checked here.
				if (rule instanceof AbstractValidationRule && ((AbstractValidationRule) rule).getCondition() != null) {
					((AbstractValidationRule) rule).getCondition().afterPropertiesSet();
				}
			}
		}
	}

}
