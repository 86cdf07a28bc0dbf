package net.sf.melvorix.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * A Filter that stores the ApplicationContext in a thread local for the duration of the request so that
 * it can be retrieved by any class that needs it (such as a custom Tag).  If you have Spring autowire
 * and/or use Spring annotations in your Tag classes, then using this filter in your application will
 * allow you to access a Spring bean in your Tag classes in the doStartTag method (if you need a bean in
 * your jsp tags, they need to be setup as Singletons (which is the default setting for Spring beans)).
 * 
 */
public class LocalApplicationContext implements Filter {

	/**
	 * Static, so every thread handled by this filter shares one holder while each thread keeps its
	 * own value.
	 */
	private static ThreadLocal appContextHolder = new ThreadLocal();
	
	public void init(FilterConfig config)	throws ServletException {
	}
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)	throws IOException, ServletException {
		// getSession() creates a session for requests that lack one.
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(
			((HttpServletRequest)request).getSession().getServletContext());
		
		appContextHolder.set(ctx);
		chain.doFilter(request, response);
		// Cleared after the chain so pooled threads do not keep the context; an exception from the
		// chain skips this and leaves it set.
		appContextHolder.set(null);
	}
	
	public void destroy() {
		// After destroy, any later doFilter or getApplicationContext call throws
		// NullPointerException.
		appContextHolder = null;
	}
	
	/**
	 * Returns null outside a request passing through this filter.
	 */
	public static ApplicationContext getApplicationContext() {
		return (ApplicationContext) appContextHolder.get();
	}
}
