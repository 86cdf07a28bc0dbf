/*
 * Base for Spring MVC controllers that turns off response caching and looks up message texts in
 * the locale of each request.
 */
package net.sf.melvorix.web.controller;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.NoSuchMessageException;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.support.RequestContextUtils;

public abstract class AbstractBaseController extends AbstractController implements
		InitializingBean {

	/** Shared logger available to subclasses */
	protected static Log log = LogFactory.getLog(AbstractBaseController.class);
	
	public AbstractBaseController() {
		super();
		// Zero cache seconds makes AbstractController send headers that stop clients from caching
		// responses.
		setCacheSeconds(0);
	}
	
	/**
	 * The locale comes from the request's locale resolver, so one code can give different text per
	 * user; an unknown code throws NoSuchMessageException.
	 */
	protected String getMessage(String code, Object[] args, HttpServletRequest request) throws NoSuchMessageException {
		Locale locale = RequestContextUtils.getLocale(request);
		return getMessageSourceAccessor().getMessage(code, args, locale);
	}
	
	protected String getMessage(String code, HttpServletRequest request) throws NoSuchMessageException {
		Locale locale = RequestContextUtils.getLocale(request);
		return getMessageSourceAccessor().getMessage(code, locale);
	}



	/**
	 * Empty, so subclasses that need no checks after Spring sets their properties do not have to
	 * override it.
	 */
	public void afterPropertiesSet() throws Exception {
		
	}

}
