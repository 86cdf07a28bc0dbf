package net.sf.melvorix.web.validator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;

/**
 * Validates that a particular numeric field is within
 * a specified range.
 */
public class DecimalNumberRangeValidator extends AbstractValidationRule {
	
	private static Log log = LogFactory.getLog(DecimalNumberRangeValidator.class);
	private double minValue;
	private double maxValue;
		
	/**
	 * Default constructor
	 */
	public DecimalNumberRangeValidator() {}
	
    /**
     * Constructor with min and max values for the range
     * e.g. between 1 and 100
     *
     * @param minValue the minimum value of the range
     * @param maxValue the maximum value of the range
     */
    public DecimalNumberRangeValidator(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    /**
     * The maximum value in the range
     * 
     * @param maxValue
     * @spring.property 
     * required="true"
     * no-arg="java.lang.Double"
     */
    public void setMaxValue(double maxValue) {
    	this.maxValue = maxValue;
    }
    
    /**
     * The minimum value in the range
     * 
     * @param minValue
     * @spring.property 
     * required="true"
     * no-arg="java.lang.Double"
     */
    public void setMinValue(double minValue) {
    	this.minValue = minValue;
    }
    
	/**
	 * Null passes silently, so required-ness must come from another rule. Any value whose toString
	 * parses as a double is checked, with both bounds inclusive: with min 1 and max 100, 100
	 * passes and 100.5 fails.
	 */
	public void validate(HttpServletRequest request, Object obj, Errors errors, String fieldKey) {
    	Object fieldValue = getFieldValue(obj, fieldKey);
    	
    	if (fieldValue != null) {
	    	try {
				double numValue = Double.parseDouble(fieldValue.toString());
		    	
				// A NaN input compares false on both sides and so passes the range check.
				if (numValue < minValue || numValue > maxValue) {
		            log.debug(new StringBuffer().append("Failed number range validation. Value ").append(numValue)
		                    .append(" is not between ").append(minValue).append(" and ").append(maxValue).toString());
					
		            // Bounds are passed as strings, so a message shows them as Java prints
		            // doubles, e.g. "1.0" and "100.0".
		            String strMinValue = new StringBuffer().append("").append(minValue).toString();
		            String strMaxValue = new StringBuffer().append("").append(maxValue).toString();
		            Object[] args = { strMinValue, strMaxValue };
		            
		            errors.rejectValue(fieldKey, "errors.numberRangeValidation", args, "errors.numberRangeValidation");
				}
			}
			catch (NumberFormatException e) {
	            log.debug("Attempt to validate a non-numeric value");
	            errors.rejectValue(fieldKey, "typeMismatch.java.lang.Double");
			}
	    }
	}

	/**
	 * Mirrors validate without writing errors; the two must be kept in step.
	 */
	public boolean isValid(Object obj, String fieldKey) {
		Object fieldValue = getFieldValue(obj, fieldKey);
		
		if (fieldValue != null) {
			try {
				double numValue = Double.parseDouble(fieldValue.toString());
		    	
				if (numValue < minValue || numValue > maxValue) {
					return false;
				}
			}
			catch (NumberFormatException e) {
				return false;
			}
	    }
		
		return true;
	}
	
	public String getJavascript() {
		StringBuffer script = new StringBuffer();
		// Bounds are inlined with Java's double formatting, e.g.
		// "validateRange(field,1.0,100.0,alerts)".
		script.append("validateRange(field,");
		script.append(minValue);
		script.append(",");
		script.append(maxValue);
		script.append(",alerts)");
		return script.toString();
	}
}
