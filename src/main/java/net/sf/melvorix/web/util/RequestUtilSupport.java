package net.sf.melvorix.web.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.bind.ServletRequestBindingException;

/**
 * A utility class for controllers that need to extract request parameters,
 * especially Integers or Longs  
 *
 */
public class RequestUtilSupport {

	private static Log log = LogFactory.getLog(RequestUtilSupport.class);
	
	/**
	 * Return an Integer request parameter, or <code>null</code> if not found.
	 * An empty parameter value is converted to <code>null</code> only if the
	 * <code>allowEmpty</code> flag is set to <code>true</code>.
	 *
	 * @param request current HTTP request
	 * @param name the name of the parameter
	 * @param allowEmpty determines whether a parameter with no value is converted to a
	 * null value or simply throws a <code>ServletRequestBindingException</code>.
	 * @return the parameter as an Integer object
	 * @throws ServletRequestBindingException if the parameter value is not a valid number
	 * 
	 */
	public static Integer getIntegerParameter(HttpServletRequest request, String name, boolean allowEmpty) throws ServletRequestBindingException {
		try {
			// Spring throws the binding exception both for a missing parameter and for an
			// unparseable one, so the catch below must tell empty from invalid.
			return RequestUtils.getIntParameter(request, name);
		}
		catch (ServletRequestBindingException e) {
			if (allowEmpty) {
				// A missing parameter makes getParameter return null and this throws a
				// NullPointerException instead of returning null.
				if (request.getParameter(name).equals("")) {
					return null;
				}
				else {
					throw e;
				}
			}
			else {
				throw e;
			}
		}
	}

	/**
	 * Return a Long request parameter, or <code>null</code> if not found.
	 * An empty parameter value is converted to <code>null</code> only if the
	 * <code>allowEmpty</code> flag is set to <code>true</code>.
	 *
	 * @param request current HTTP request
	 * @param name the name of the parameter
	 * @param allowEmpty determines whether a parameter with no value is converted to a
	 * null value or simply throws a <code>ServletRequestBindingException</code>.
	 * @return the parameter as a Long object
	 * @throws ServletRequestBindingException if the parameter value is not a valid number
	 * 
	 */
	public static Long getLongParameter(HttpServletRequest request, String name, boolean allowEmpty) throws ServletRequestBindingException {
		try {
			// Same handling as getIntegerParameter: only an empty string with allowEmpty yields
			// null, and an absent parameter fails at the equals call.
			return RequestUtils.getLongParameter(request, name);
		}
		catch (ServletRequestBindingException e) {
			if (allowEmpty) {
				if (request.getParameter(name).equals("")) {
					return null;
				}
				else {
					throw e;
				}
			}
			else {
				throw e;
			}
		}
	}
	
	/**
	 * Strips a Map of invalid parameters for URL creation
	 */
	public static Map getStateMapForUrl(Map stateMap) {
		// Works on a copy so the caller's state map keeps the dirty and validate-mode entries.
		Map urlArgsMap = new HashMap();
		urlArgsMap.putAll(stateMap);
		// Remove this parameter
		urlArgsMap.remove(WebConstants.COMMAND_DIRTY);
		// Remove this parameter
		urlArgsMap.remove(WebConstants.VALIDATE_MODE_PARAM);
		
		return urlArgsMap;
	}
	
}
