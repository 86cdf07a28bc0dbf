package net.sf.melvorix.web.security;

/**
 * Thrown when the current user has no access to the object a page shows.
 */
public class AccessDeniedException extends RuntimeException {

	private static final long serialVersionUID = 2385102942766329127L;

	/**
	 * This exception is unchecked, so callers need not declare it.
	 */
	public AccessDeniedException(String message) {
		super(message);
	}

}
