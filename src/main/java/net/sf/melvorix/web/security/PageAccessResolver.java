package net.sf.melvorix.web.security;

import javax.servlet.http.HttpServletRequest;

/**
 * Sets up page access for a request and object, and answers function states from the thread's
 * holder.
 */
public interface PageAccessResolver {

	/**
	 * Initialise the page and utilise thread local on request thread to store
	 * AccessLevel of logged on user.
	 * 
	 * @param request
	 * @param object
	 */
	void initialisePageAccess(HttpServletRequest request, Object object);

	PageFunctionState getPageFunctionState(String functionName);

	boolean isRunOnFormSubmission();
	
}
