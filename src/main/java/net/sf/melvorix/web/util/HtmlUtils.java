package net.sf.melvorix.web.util;

/**
 * Utility class for html related manipulations
 */
public final class HtmlUtils {

	/**
	 * Converts newlines to <code>&lt;br /&gt;</code> tags
	 * 
	 * @param original the text to convert
	 * @return the converted text, or <code>null</code> if <code>original</code> is <code>null</code>
	 */
	public static String newlineToBr(String original) {
		if (original == null){
			return null;
		}
		else {
			// "\r\n" is matched before a lone "\r" could be left behind, but a bare "\r" is not
			// converted.
			return original.replaceAll("(\n|\r\n)", "<br />");
		}
	}

}
