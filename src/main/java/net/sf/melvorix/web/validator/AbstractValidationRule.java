package net.sf.melvorix.web.validator;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.OnPageFieldInstance;
import net.sf.melvorix.web.validator.condition.Condition;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.NullValueInNestedPathException;
import org.springframework.validation.Errors;

/**
 * Convenience class which contains the core logic for applying a condition
 * to the validation of a field. The conditional validate method delegates
 * to the core <code>validate</code> method, which should be implemented
 * by the validation classes which follow.
 */
public abstract class AbstractValidationRule implements ValidationRule {
	
	private Condition condition;
	
	/**
	 * @return the condition if one is set, <code>null</code> otherwise
	 */
	public Condition getCondition() {
		return condition;
	}
	
	/**
	 * @param condition the condition to set
	 */
	public void setCondition(Condition condition) {
		this.condition = condition;
	}
	
	/**
	 * A null link in a nested path yields null rather than an error, which every validator here
	 * treats as valid; other property access failures still propagate.
	 */
	public Object getFieldValue(Object obj, String fieldKey) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(obj);
		Object fieldValue = null;
		try {
			fieldValue = beanWrapper.getPropertyValue(fieldKey);
		}
		catch (NullValueInNestedPathException e) {
			fieldValue = null;
		}
		return fieldValue;
	}

	/**
	 * Validates the conditional rule and applies the core
	 * validation logic specific to each rule
	 */
	public void conditionallyValidate(HttpServletRequest request, Object obj, Errors errors, String fieldKey) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(obj);
		
		// No condition means always validate; the second null check is redundant but harmless.
		if (condition == null || (condition != null && condition.evaluate(fieldKey, beanWrapper))) {
			validate(request, obj, errors, fieldKey);
		}
	}
	
	protected abstract void validate(HttpServletRequest request, Object obj, Errors errors, String fieldKey);
	
	/* (non-Javadoc)
	 * @see net.sf.melvorix.web.validator.ValidationRule#getConditionalJavascript(net.sf.melvorix.web.layout.OnPageFieldInstance, java.lang.Object, java.lang.String)
	 */
	public String getConditionalJavascript(OnPageFieldInstance fieldInstance, Object command, String formName) {
		StringBuffer script = new StringBuffer();
		// Conditional rules produce "cond ? rule : true;" so a false condition passes client-side,
		// matching the server skipping validate; the unconditional branch ends with ";\n" instead.
		if (condition != null) {
			script.append(condition.getJavascript(fieldInstance, command, formName));
			script.append(" ? ");
			script.append(getJavascript());
			script.append(" : true;");
		}
		else {
			script.append(getJavascript());
			script.append(";\n");
		}
		return script.toString();
	}

	/**
	 * Returns the simple javascript function that validates
	 * this rule. This will be put inside a conditional
	 * statement if the rule has a condition
	 */
	public abstract String getJavascript();
}
