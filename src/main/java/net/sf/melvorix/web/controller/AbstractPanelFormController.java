package net.sf.melvorix.web.controller;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.melvorix.web.layout.Form;
import net.sf.melvorix.web.layout.PanelForm;
import net.sf.melvorix.web.layout.PanelFormGroup;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * Abstract controller to manage a form that has many tabs in it.
 * 
 */
public abstract class AbstractPanelFormController extends AbstractBaseFormController implements InitializingBean {
	
	private PanelFormGroup panelFormGroup;
	private String redirectFormView;
	
	protected static Log log = LogFactory.getLog(AbstractPanelFormController.class);
	
	public AbstractPanelFormController() {
		super();
	}

	/**
	 * @param panelFormGroup the panelFormGroup to set 
	 */
	public void setPanelFormGroup(PanelFormGroup panelFormGroup) {
		this.panelFormGroup = panelFormGroup;
	}
	
	/**
	 * @return the panelFormGroup 
	 */
	public PanelFormGroup getPanelFormGroup() {
		return panelFormGroup;
	}
	
	/**
	 * <b>NOT SUPPORTED</b>
	 * 
	 * This method is not supported.  Forms should be defined as the 
	 * formView property of an Form instance in a PanelFormGroup instance
	 * set to this controller using the panelFormGroup property.
	 */
	public void setForm(Form form) {
		Assert.isNull(form, "Cannot specify a form in an AbstractPanelFormController." +
			"  Please specifiy a panelForm instead.");
	}
	
	/**
	 * Redirects to the panel given by the 'targetPanel' request parameter.
	 * 
	 * An example of how to turn off validation on a given form submit:
	 * 
	 * 	<a href="javascript:doFormSubmit('<c:out value="${thisForm.formName}"/>', 'targetPanel', '1', false)">
	 *  
	 */
	public ModelAndView changePanel(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors)
		throws Exception {
		
		// get the panel form to go to
		int targetPanelNo = RequestUtils.getIntParameter(request, "targetPanel", 0);
		// An index past the configured panels throws from get(); a missing or non-numeric
		// targetPanel falls back to panel 0.
		PanelForm targetPanelForm = (PanelForm) panelFormGroup.getPanelForms().get(targetPanelNo);
		Map urlArgsMap = getStateMapForUrl(request);
		
		return new ModelAndView(targetPanelForm.getRedirectFormViewName(), urlArgsMap);
	}
	
	/**
	 * It is expected that panels have no field editors on them for the most part (with the exception of
	 * a few conditions, such as the current panel is a read-only page).  This means that formPostSubmit 
	 * will be true on every request, even though the user may not have modified anything on the page.
	 * We put in the special 'validateMode' property to handle this.  The 'validateMode' property can be:
	 * 	-1	-- the request is a validateRequest, but we are in read-only mode, so we are just refreshing
	 * 	0	-- validation is turned off for this request
	 * 	1	-- validation is turned on for this request
	 * 
	 * The 'validateMode' property is set by JavaScript methods when the user submits the form.  If the 
	 * validateMode is null or -1, then we suppress validation.
	 * 
	 * <b>FIXME</b> -- There is a problem with this when refreshing the current page, and refreshing must be
	 *  performed on a GET.... because if a GET is used for a refresh, then the validateMode will be null,
	 *  and therefore we will suppress validation... which is no good.  The only solution I can figure for this
	 *  is to get rid of the supressValidation logic from an PanelFormController.
	 */
	protected boolean suppressValidation(HttpServletRequest request) {
		try {
			// Only an explicit true enables validation; a missing, false or unparseable value
			// suppresses it.
			Boolean validate = RequestUtils.getBooleanParameter(request, "validateMode");
			
			if (validate == null) {
				log.debug("supressing validation...");
				return true;
			}
			if (validate.booleanValue() == true) {
				return false;
			}
			else {
				log.debug("supressing validation...");
				return true;
			}
		}
		catch (ServletRequestBindingException e) {
			log.debug("supressing validation...");
			return true;
		}
	}
	
	/**
	 * 
	 * Detect if a GET request wants to show the form... if so, then we should check the session
	 * and see if there is a BindException in the session (which means that there are some binding
	 * errors from a previous request).  If there is, merge any errors in the BindException object
	 * in the session into the new BindException passed in.... we are trying to account for the case
	 * where we did a GET to refresh the page with a BindException that has error messages in it.
	 */
	protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors)
		throws Exception {
		
		// Errors stored by processFormSubmission are merged in only when validating, and are
		// removed either way so they show once.
		HttpSession session = request.getSession();
		BindException oldErrors = (BindException) session.getAttribute("errors");
		if ( oldErrors != null) {
			// In any other mode the saved errors are dropped unseen; a form change shows the
			// submission's own errors, which are the saved ones.
			if (isValidateMode(request) && oldErrors != errors) {
				Iterator iter = oldErrors.getAllErrors().iterator();
				while (iter.hasNext()) {
					errors.addError( (ObjectError) iter.next() );
				}
			}
			session.removeAttribute("errors");
		}
		
		return super.showForm(request, response, errors);
	}
	
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// The validateMode state is seeded before the parent runs, because isValidateMode and
		// suppressValidation read it during binding.
		Map stateMap = getStateMap(request);
		
		// Default value for the validateMode request parameter to 0 -- fail safe by not 
		// doing full validation on every panel in the page
		if ( isFormSubmission(request) ) {
			// On submission the request parameter wins, defaulting to "0"; otherwise a value from
			// the session, kept by the prior submit, is reused.
			String validateMode = RequestUtils.getStringParameter(request, "validateMode", "0");
			setStateMapField(request, "validateMode", validateMode);
		}
		else if (stateMap.get("validateMode") == null) {
			String validateMode = (String) request.getSession().getAttribute("validateMode");
			if (validateMode == null) {
				validateMode = "0";
			}
			setStateMapField(request, "validateMode", validateMode);
		}
		
		ModelAndView mav = super.handleRequestInternal(request, response);
		
		// Read again after the parent runs, since handlers may have changed it through
		// setValidateMode.
		String validateMode = (String) getStateMap(request).get("validateMode");
		
		// On a form submission, keep the validateMode in the session for the following request
		if (isFormSubmission(request)) {
			if (validateMode != null) {
				request.getSession().setAttribute("validateMode", validateMode);
			}
		}
		else {
			// if not persisting validateMode through redirect, then go ahead and clear it
			if ( isPersistValidateModeThroughGetRedirect(request) == false ) {
				// A GET drops the kept value unless the subclass asks to carry it through a
				// redirect.
				request.getSession().removeAttribute("validateMode");
			}
		}
		
		return mav;
	}
	
	/**
	 * Refreshes the current page
	 */
	public ModelAndView refresh(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors)
		throws Exception {
		
		log.debug("refreshing page...");
		return new ModelAndView(getRedirectFormView(), getStateMapForUrl(request));
	}
	
	protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors) throws Exception {
		// The flag is set only around the group validation so editors can tell they are being
		// called for validation; an exception leaves it true for this request.
		if (suppressValidation(request) == false && panelFormGroup != null) {
			setCurrentlyValidating(request, true);
			panelFormGroup.validate(request, command, errors);
			setCurrentlyValidating(request, false);
		}
			
		super.onBindAndValidate(request, command, errors);
	}
	
	public void setRedirectFormView(String redirectFormView) {
		this.redirectFormView = redirectFormView;
	}
	
	public String getRedirectFormView() {
		return this.redirectFormView;
	}
	
	protected ModelAndView processFormSubmission(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception {
		// Outside validate mode the parent handles errors normally; in validate mode errors go to
		// the session so the following GET can show them.
		if (isValidateMode(request) == false) {
			return super.processFormSubmission(request, response, command, errors);
		}
		
		// save the BindException to the Session
		request.getSession().setAttribute("errors", errors);
		
		if (isFormChangeRequest(request)) {
			logger.debug("Detected form change request -> routing request to onFormChange");
			onFormChange(request, response, command, errors);
			return showForm(request, response, errors);
		}
		return onSubmit(request, response, command, errors);
	}
	
	protected boolean isValidateMode(HttpServletRequest request) {
		Map stateMap = getStateMap(request);
		// Only the string "1" counts; "0", "-1" or a missing entry are all false.
		return "1".equals(stateMap.get("validateMode"));
	}
	
	protected void setValidateMode(HttpServletRequest request, boolean validateMode) {
		Map stateMap = getStateMap(request);
		
		if (validateMode) {
			stateMap.put("validateMode", "1");
		}
		else {
			stateMap.put("validateMode", "0");
		}
	}
	
	protected void setCurrentlyValidating(HttpServletRequest request, boolean validating) {
		// Stored per request, so concurrent requests sharing this controller do not see each
		// other's flag.
		request.setAttribute("currentlyValidating", new Boolean(validating));
	}
	
	public boolean isCurrentlyValidating(HttpServletRequest request) {
		Boolean validating = (Boolean) request.getAttribute("currentlyValidating");
		if (validating == null) {
			return false;
		}
		return validating.booleanValue();
	}
	
	public void addToStateMap(HttpServletRequest request, Object key, Object value) {
		getStateMap(request).put(key, value);
	}
	
	public void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		super.initBinder(request, binder);
	}
	
	public void afterPropertiesSet() throws Exception {
	}
}
