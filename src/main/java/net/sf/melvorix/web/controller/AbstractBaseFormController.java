package net.sf.melvorix.web.controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.melvorix.web.layout.Form;
import net.sf.melvorix.web.security.PageAccessHolder;
import net.sf.melvorix.web.security.PageAccessManager;
import net.sf.melvorix.web.security.PageAccessResolver;
import net.sf.melvorix.web.util.RequestUtilSupport;
import net.sf.melvorix.web.util.WebConstants;

import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.mvc.multiaction.MethodNameResolver;

/**
 * Form controller that validates its command with a Form definition, sets up the page access
 * for the request, keeps the page state in a state map and, with a methodNameResolver, hands a
 * submission to the public handler method that the resolver names.
 */
public abstract class AbstractBaseFormController extends SimpleFormController implements FormController {

	/**
	 * The parameter list every handler method must have, e.g. save(HttpServletRequest,
	 * HttpServletResponse, Object, BindException).
	 */
	private static final Class[] HANDLER_METHOD_TYPES = new Class[] {
			HttpServletRequest.class, HttpServletResponse.class, Object.class, BindException.class };

	/**
	 * Copied into a new state map only when present. The edit mode is added separately because it
	 * has a default.
	 */
	private static final String[] STATE_PARAMETERS = new String[] {
			WebConstants.RECORD_ID_PARAM, WebConstants.COMMAND_DIRTY, WebConstants.VALIDATE_MODE_PARAM };

	private Form form;
	private PageAccessResolver pageAccessResolver;
	private MethodNameResolver methodNameResolver;

	public void setForm(Form form) {
		this.form = form;
	}

	public void setPageAccessResolver(PageAccessResolver pageAccessResolver) {
		this.pageAccessResolver = pageAccessResolver;
	}

	public void setMethodNameResolver(MethodNameResolver methodNameResolver) {
		this.methodNameResolver = methodNameResolver;
	}

	/**
	 * The page state of this request, kept in the request attribute "stateMap". It starts with
	 * the request parameters id, e (absent: "0"), commandDirty and validateMode that are present.
	 */
	protected Map getStateMap(HttpServletRequest request) {
		Map stateMap = (Map) request.getAttribute(WebConstants.STATE_MAP);
		// Built once per request and cached in the request, so later calls and setStateMapField
		// all share one map.
		if (stateMap == null) {
			stateMap = new HashMap();
			for (int ii = 0; ii < STATE_PARAMETERS.length; ii++) {
				if (request.getParameter(STATE_PARAMETERS[ii]) != null) {
					stateMap.put(STATE_PARAMETERS[ii], request.getParameter(STATE_PARAMETERS[ii]));
				}
			}
			String editMode = request.getParameter(WebConstants.EDIT_MODE_PARAM);
			// The edit mode is always in the map, so the read/edit test in handleRequestInternal
			// always has a value to compare.
			stateMap.put(WebConstants.EDIT_MODE_PARAM, editMode == null ? WebConstants.EDIT_MODE_DEFAULT : editMode);
			request.setAttribute(WebConstants.STATE_MAP, stateMap);
		}
		return stateMap;
	}

	protected void setStateMapField(HttpServletRequest request, Object key, Object value) {
		getStateMap(request).put(key, value);
	}

	/**
	 * The state map without the entries that must not travel in a URL.
	 */
	protected Map getStateMapForUrl(HttpServletRequest request) {
		return RequestUtilSupport.getStateMapForUrl(getStateMap(request));
	}

	/**
	 * Subclasses return true to keep the validate mode in the session through the GET that
	 * follows a redirect.
	 */
	protected boolean isPersistValidateModeThroughGetRedirect(HttpServletRequest request) {
		return false;
	}

	/**
	 * Gives the thread a new PageAccessHolder, in read mode when the state map's "e" is "0" and in
	 * edit mode otherwise, before the request is handled.
	 */
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// A new holder for every request, so the mode of an earlier request on the same thread is
		// not carried over.
		PageAccessHolder pageAccessHolder = new PageAccessHolder();
		if (WebConstants.EDIT_MODE_DEFAULT.equals(getStateMap(request).get(WebConstants.EDIT_MODE_PARAM))) {
			pageAccessHolder.setReadMode();
		}
		else {
			pageAccessHolder.setEditMode();
		}
		PageAccessManager.setPageAccessHolder(pageAccessHolder);
		// The form tags read the command name from this attribute to set the nested path and to
		// find the errors.
		request.setAttribute(WebConstants.COMMAND_NAME, getCommandName());
		return super.handleRequestInternal(request, response);
	}

	/**
	 * The resolver sees the command on every GET, and on a POST only when it asks to run on form
	 * submission.
	 */
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		// Called before binding, so on a submission the resolver sees the command before the
		// request values are applied.
		Object command = getCommandObject(request);
		if (pageAccessResolver != null && (!isFormSubmission(request) || pageAccessResolver.isRunOnFormSubmission())) {
			pageAccessResolver.initialisePageAccess(request, command);
		}
		return command;
	}

	public void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		super.initBinder(request, binder);
	}

	protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws Exception {
		// Without a form no rules run. suppressValidation lets a request skip them.
		if (form != null && !suppressValidation(request)) {
			form.validate(request, command, errors);
		}
	}

	/**
	 * With a methodNameResolver, calls this controller's public method of the resolved name that
	 * takes (request, response, command, errors), and returns its ModelAndView.
	 */
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception {
		// Without a resolver the usual SimpleFormController submit flow runs unchanged.
		if (methodNameResolver == null) {
			return super.onSubmit(request, response, command, errors);
		}
		String methodName = methodNameResolver.getHandlerMethodName(request);
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included. A method of that name
			// with other parameter types is not found.
			method = getClass().getMethod(methodName, HANDLER_METHOD_TYPES);
		}
		catch (NoSuchMethodException e) {
			// An unknown name is reported with the method name and this class.
			throw new NoSuchControllerMethodException(methodName, getClass());
		}
		try {
			return (ModelAndView) method.invoke(this, new Object[] { request, response, command, errors });
		}
		catch (InvocationTargetException e) {
			// Rethrows the handler's own exception rather than the reflection wrapper, so callers
			// see what the handler threw.
			if (e.getTargetException() instanceof Exception) {
				throw (Exception) e.getTargetException();
			}
			throw (Error) e.getTargetException();
		}
	}

}
