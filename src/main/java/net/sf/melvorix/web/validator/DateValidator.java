package net.sf.melvorix.web.validator;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;

/**
 * Validates that field can be parsed as a <code>java.util.Date</code>
 * object. This assumes that the correct custom property editors
 * for dates have been setup to parse the dates in the correct format
 * (depending on locale)
 */
public class DateValidator extends AbstractValidationRule {

	private static Log log = LogFactory.getLog(DateValidator.class);

	public void validate(HttpServletRequest request, Object obj, Errors errors, String fieldKey) {
		if (!isValid(obj, fieldKey)) {
			errors.rejectValue(fieldKey, "errors.invalidDate");
		}
	}

	/**
	 * Returns <code>true</code> if the provided field value is
	 * <code>null</code> or a <code>java.util.Date</code>
	 */
	public boolean isValid(Object obj, String fieldKey) {
		Object fieldValue = getFieldValue(obj, fieldKey);
		
		if (fieldValue != null) {
			try {
				// Passes only if the bound value is already a Date; a string left unconverted by
				// the property editor fails the cast and is rejected.
				Date date = (Date) fieldValue;
				log.debug(new StringBuffer().append("Date '").append(date).append("' passed validation").toString());
			}
			catch (ClassCastException e) {
				log.debug(new StringBuffer().append("Date '").append(fieldValue.toString()).append("' failed validation").toString());
				return false;
			}
		}

		return true;
	}

	public String getJavascript() {
		return "validateDate(field, alerts)";
	}

}
