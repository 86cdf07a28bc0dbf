/*
 * Contract for a rule that is checked on the server against a wrapped command object and in the
 * browser through generated script, with afterPropertiesSet validating configuration before use.
 */
package net.sf.melvorix.web.validator.condition;

import net.sf.melvorix.web.layout.OnPageFieldInstance;

import org.springframework.beans.BeanWrapper;

public interface Condition {
    
    boolean evaluate(String fieldId, BeanWrapper wrappedObject);
    
    String getJavascript(OnPageFieldInstance instance, Object command, String formName);
    
    void afterPropertiesSet();
    
    String getPostProcessingJavascript(OnPageFieldInstance instance, String formName);
    
}
