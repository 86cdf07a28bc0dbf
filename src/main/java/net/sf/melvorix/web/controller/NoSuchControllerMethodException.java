package net.sf.melvorix.web.controller;

/**
 * An exception class that is thrown when a specified controller method does not exist,
 * but was requested via the generic controller's methodNameResolver.  If you see this
 * exception, it means that the jsp referenced, and the method name requested by it, do
 * not match.
 */
public class NoSuchControllerMethodException extends RuntimeException {

	private static final long serialVersionUID = 1747237324634530771L;

	/**
	 * The message names both the requested method and the controller class so the mismatched page
	 * can be traced.
	 */
	public NoSuchControllerMethodException(String name, Class controllerClass) {
		super("No public method in controller with name '" + name + "' in class '" + 
				controllerClass.getName() + "'");
	}
	
}
