package net.sf.melvorix.web.validator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;

/**
 * 
 * Tests that the field contains a numerical value that is greater than or equal to the
 * minimum specified value
 * 
 */
public class MinValueValidator extends AbstractValidationRule {

    /*
     * LOGGER
     */
    private static Log log = LogFactory.getLog(MinValueValidator.class);
    
    /**
     * Used at validation
     */
    private double minValue;

    /**
     * Default constructor
     */
    public MinValueValidator() {
        // minValue stays 0.0 until setMinValue is called, so every negative value fails.
        super();
    }

    /**
     * Instantiates the validator, with the required min value
     */
    public MinValueValidator(double value) {
        this.minValue = value;
    }

    /**
     * Sets the minimum value for this rule
     * 
     * @param value
     */
    public void setMinValue(double value) {
        this.minValue = value;
    }

    /**
     * Validates the field by a numerical comparison
     */
    public void validate(HttpServletRequest request, Object command, Errors errors, String qname) {

        // If the field's not valid against the min value, create an error message
        if(!isValid(command, qname)) {
            // The minimum is passed as a string message argument, e.g. "5.0".
            errors.rejectValue(qname, "errors.minValueValidation", new Object[]{""+minValue}, "errors.minValueValidation");
        }
    }

    /**
     * Returns true if the field is numeric and greater than or equal to the min value.
     * If the field is absent, this condition returns 'true'; if it is not numeric, 'false'.
     */
    public boolean isValid(Object command, String fieldName) {
        Object value = getFieldValue(command, fieldName);
        
        // An absent field passes; only a value that is present is compared.
        if(value == null) {
            return true;
        } else {

            try {
                // Parses the value's string form; anything unparseable goes to the catch and
                // fails.
                double dval = Double.parseDouble(value.toString());
                
                // The bound is inclusive: with a min of 5, 5 passes and 4.99 fails.
                if(dval < minValue) {
                    log.debug("Failed min value validation. Value " + dval + " is < " + minValue);
                    return false;
                } else {
                    return true;
                }
            } catch (NumberFormatException nfe) {
                log.debug("Attempt to validate a non-numeric value");
                return false;
            }
        }
    }

    /**
     * Returns the javascript function for validating the min value
     */
    public String getJavascript() {
        StringBuffer buf = new StringBuffer();
        // The bound is quoted, so the script receives it as a string, e.g. '5.0'.
        buf.append("validateMinValue(field,'");
        buf.append(minValue);
        buf.append("',");
        buf.append("alerts)");

        return buf.toString();
    }
}
