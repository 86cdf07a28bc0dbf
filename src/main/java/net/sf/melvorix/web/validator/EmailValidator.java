package net.sf.melvorix.web.validator;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;

/**
 * Validates that a field can be parsed correctly as
 * an internet email address
 */
public class EmailValidator extends AbstractValidationRule {

	private static Log log = LogFactory.getLog(EmailValidator.class);

	/**
	 * Validates that the value of the given field of <code>obj</code> is a
	 * valid internet address. If validation fails, the field is rejected
	 * with the message key <var>errors.invalidEmailAddress</var>.
	 */
	public void validate(HttpServletRequest request, Object obj, Errors errors, String fieldKey) {
		if (!isValid(obj, fieldKey)) {
			errors.rejectValue(fieldKey, "errors.invalidEmailAddress");
		}
	}

	/**
	 * Returns <code>true</code> if the provided field value is
	 * parseable as an internet email address, false otherwise
	 */
	public boolean isValid(Object obj, String fieldKey) {
		Object fieldValue = getFieldValue(obj, fieldKey);
		
		if (fieldValue != null) {
			try {
				// The InternetAddress constructor and validate() can both throw AddressException;
				// either counts as a failure. Null passes as valid.
				InternetAddress emailAddress = new InternetAddress(fieldValue.toString());
				// Check the address syntax
				emailAddress.validate();
				log.debug(new StringBuffer().append("Email address '").append(emailAddress.getAddress()).append("' passed validation").toString());
			}
			catch (AddressException e) {
				log.debug(new StringBuffer().append("Email address '").append(fieldValue.toString()).append("' failed validation").toString());
				return false;
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see net.sf.melvorix.web.validator.AbstractValidationRule#getJavascript()
	 */
	public String getJavascript() {
		return "validateEmail(field,alerts)";
	}

}
