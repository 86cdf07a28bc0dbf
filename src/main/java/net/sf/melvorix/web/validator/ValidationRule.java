package net.sf.melvorix.web.validator;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.OnPageFieldInstance;

import org.springframework.validation.Errors;

/**
 * 
 * Interface for form field validation rules
 *
 */
public interface ValidationRule {
    
    /**
     * If a precondition for this rule is met, then validate
     * 
     * @param request the http servlet request
     * @param command the command bean
     * @param errors the reference to [errors] object
     * @param qname fully-qualified field name
     */
    void conditionallyValidate(HttpServletRequest request, Object command, Errors errors, String qname);
    
    /**
     * Returns 'true' if the field fulfills this validation rule
     * 
     * @param command the command bean
     * @param qname fully-qualified field name
     * @return
     */
    boolean isValid(Object command, String qname);

    /**
     * Returns the javascript function to test for validity
     */
    String getConditionalJavascript(OnPageFieldInstance field, Object command, String viewName);
}
