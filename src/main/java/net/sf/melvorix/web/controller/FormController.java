package net.sf.melvorix.web.controller;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.ServletRequestDataBinder;

/**
 * A controller that supplies a command object and its name, and initialises the binder for it.
 */
public interface FormController {
	
	/**
	 * Returns the command object to bind the request into.
	 */
	public abstract Object getCommandObject(HttpServletRequest request);
	
	public abstract String getCommandName();
	
	/**
	 * Registers editors on the binder before the request is bound.
	 */
	public abstract void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception;
	
}
