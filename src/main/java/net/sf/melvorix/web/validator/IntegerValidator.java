/*
 * Accepts every value on the server: validate records no error and isValid always returns true, so
 * only the generated client-side script call checks the field.
 */
package net.sf.melvorix.web.validator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;

/**
 * 
 * Restricts the field to having an integer value
 * 
 */
public class IntegerValidator extends AbstractValidationRule{

    /*
     * LOGGER
     */
    private static Log log = LogFactory.getLog(IntegerValidator.class);
    
    public void validate(HttpServletRequest request, Object command, Errors errors, String qname) {
 
    }

    public boolean isValid(Object command, String qname) {
        return true;
    }

    public String getJavascript() {
        StringBuffer buf = new StringBuffer();
        buf.append("validateDecimal(field,");
        // The literal 0 becomes the second argument, so the result is always
        // "validateDecimal(field,0,alerts)".
        buf.append(0);
        buf.append(",");
        buf.append("alerts)");

        return buf.toString();
    }

}
