package net.sf.melvorix.web.layout;

/**
 * Thrown at start-up when a form definition, or a condition in it, is configured wrongly.
 */
public class LayoutFormConfigurationException extends RuntimeException {

	/**
	 * A fixed serial version keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = -6418409233850941046L;

	public LayoutFormConfigurationException(String message) {
		super(message);
	}

}
