package net.sf.melvorix.web.validator;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * 
 * Tests that the field contains a value of at least the configured minimum length.  If
 * the field is absent, this condition returns 'false'.
 * 
 */
public class MinLengthValidator extends AbstractValidationRule {

    /**
     * Minimum length
     */
    private int minLength;

    /**
     * Gets the javascript function for validating a minimum length
     */
    public String getJavascript() {
        // The length is emitted unquoted as a number, e.g. validateMinLength(field,3,alerts).
        StringBuffer buf = new StringBuffer();
        buf.append("validateMinLength(field,");
        buf.append(minLength);
        buf.append(",");
        buf.append("alerts)");

        return buf.toString();
    }

    /**
     * Adds this as a validation rule for the given field
     */
    public void validate(HttpServletRequest request, Object command, Errors errors, String qname) {

        // if the field's not valid against the min length, create an error message
        if(!isValid(command, qname)) {
            // No message arguments are given, so the message cannot show the configured length.
            errors.rejectValue(qname, "errors.invalidLength");
        }
    }

    /**
     * Returns true if the field's value is 'minLength' characters in length or more
     */
    public boolean isValid(Object command, String fieldName) {
        Object value = getFieldValue(command, fieldName);

        // Unlike the value rules, an absent field fails even when minLength is 0, so this rule
        // also acts as a presence check. An empty string passes only when minLength is 0.
        if(value == null || value.toString().length() < minLength) {
            return false;
        } else {
            return true;
        }        
    }

    /**
     * Sets the minimum length for this condition
     */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

}
