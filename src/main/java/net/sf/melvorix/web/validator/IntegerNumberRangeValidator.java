package net.sf.melvorix.web.validator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;

/**
 * Validates that a particular numeric field is within
 * a specified range.
 */
public class IntegerNumberRangeValidator extends AbstractValidationRule {

	private static Log log = LogFactory.getLog(IntegerNumberRangeValidator.class);

	private int minValue;

	private int maxValue;

	/**
	 * Default constructor
	 */
	public IntegerNumberRangeValidator() {
	}

	/**
	 * Constructor with min and max values for the range e.g. between 1 and 100
	 * 
	 * @param minValue
	 *            the minimum value of the range
	 * @param maxValue
	 *            the maximum value of the range
	 */
	public IntegerNumberRangeValidator(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * The maximum value in the range
	 * 
	 * @param maxValue
	 * 
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * The minimum value in the range
	 * 
	 * @param minValue
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void validate(HttpServletRequest request, Object obj, Errors errors, String fieldKey) {
		Object fieldValue = getFieldValue(obj, fieldKey);

		if (fieldValue != null) {
			try {
				// Decimal input such as "5.0" or values beyond int range throw
				// NumberFormatException and are reported as a type mismatch, not a range error.
				int numValue = Integer.parseInt(fieldValue.toString());

				if (numValue < minValue || numValue > maxValue) {
					log.debug(new StringBuffer().append("Failed number range validation. Value ").append(numValue)
							.append(" is not between ").append(minValue).append(" and ").append(maxValue).toString());

					String strMinValue = new StringBuffer().append("").append(minValue).toString();
					String strMaxValue = new StringBuffer().append("").append(maxValue).toString();
					Object[] args = { strMinValue, strMaxValue };

					errors.rejectValue(fieldKey, "errors.numberRangeValidation", args, "errors.numberRangeValidation");
				}
			} catch (NumberFormatException e) {
				log.debug("Attempt to validate a non-numeric value");
				// The message key names Double although the value is parsed as an int; messages
				// shared with the decimal validator depend on that key.
				errors.rejectValue(fieldKey, "typeMismatch.java.lang.Double");
			}
		}
	}

	public boolean isValid(Object obj, String fieldKey) {
		Object fieldValue = getFieldValue(obj, fieldKey);

		if (fieldValue != null) {
			try {
				// Same parse and inclusive bounds as validate, e.g. with min 1 and max 10, both 1
				// and 10 pass.
				int numValue = Integer.parseInt(fieldValue.toString());

				if (numValue < minValue || numValue > maxValue) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}

		return true;
	}

	public String getJavascript() {
		StringBuffer script = new StringBuffer();
		script.append("validateRange(field,");
		script.append(minValue);
		script.append(",");
		script.append(maxValue);
		script.append(",alerts)");
		return script.toString();
	}
}
