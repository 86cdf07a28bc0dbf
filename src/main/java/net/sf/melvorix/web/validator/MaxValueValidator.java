package net.sf.melvorix.web.validator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;

/**
 * 
 * Tests that the field's value is a number less than or equal to
 * the configured maximum value
 * 
 */
public class MaxValueValidator extends AbstractValidationRule {

    /*
     * LOGGER
     */
    private static Log log = LogFactory.getLog(MaxValueValidator.class);

    /**
     * Used at validation
     */
    private double maxValue;

    /**
     * Default constructor
     */
    public MaxValueValidator() {
        // maxValue stays 0.0 until setMaxValue is called, so every positive value fails.
        super();
    }

    /**
     * Instantiates the validator and sets the max value
     * 
     * @param value
     */
    public MaxValueValidator(double value) {
        this.maxValue = value;
    }

    /**
     * Sets the maximum field value
     * 
     * @param value a number
     */
    public void setMaxValue(double value) {
        this.maxValue = value;
    }

    /**
     * Validates the field by a simple numerical comparison
     */
    public void validate(HttpServletRequest request, Object command, Errors errors, String qname) {

        // if the field's not valid against the max value, create an error message
        if(!isValid(command, qname)) {
            // maxValue is passed as a string message argument, e.g. "10.0", and the code doubles
            // as the default message.
            errors.rejectValue(qname, "errors.maxValueValidation", new Object[]{""+maxValue}, "errors.maxValueValidation");
        }
    }

    /**
     * Returns true if the field is numerical and less than or equal to the max value. If
     * the field is absent, return true; if it is not numeric, return false.
     */
    public boolean isValid(Object command, String fieldName) {
        Object value = getFieldValue(command, fieldName);

        // An absent field passes; only a value that is present is compared.
        if(value == null) {
            return true;
        } else {

            try {
                // Parses the value's string form, so both a String "12.5" and a Number field work;
                // anything unparseable goes to the catch.
                double dval = Double.parseDouble(value.toString());

                // The bound is inclusive: with a max of 10, 10 passes and 10.01 fails.
                if(dval > maxValue) {
                    log.debug("Failed max value validation. Value " + dval + " is > " + maxValue);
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
     * Gets the javascript function for validating the max value
     */
    public String getJavascript() {
        StringBuffer buf = new StringBuffer();
        // The bound is quoted, so the script receives it as a string, e.g. '10.0', because a
        // double always prints with a decimal point.
        buf.append("validateMaxValue(field,'");
        buf.append(maxValue);
        buf.append("',");
        buf.append("alerts)");
        return buf.toString();
    }
}
