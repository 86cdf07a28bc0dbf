package net.sf.melvorix.web.security.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import net.sf.melvorix.web.security.PageAccessManager;
import net.sf.melvorix.web.security.PageFunctionState;

/**
 * Tag to determine if the current user has access based on whether
 * they have permission to enable, disable or hide a particular
 * field on a page
 * 
 * @jsp:tag name="hasPageFunction"
 * tag-class="net.sf.melvorix.web.security.taglib.HasPageFunctionTag"
 * description="Allows a developer to determine the effective state of a function for a specific screen for the current user in order to determine what components should be displayed on a screen based on their permissions."
 */
public final class HasPageFunctionTag extends TagSupport {

	private static final long serialVersionUID = 8723436265463875824L;
	// Name of the function in the properties file
	private String functionName;	
	// Hidden, disabled, or enabled
	private String state;
	
	/**
	 * The name of the function for which to determine permission
	 * 
	 * @jsp.attribute
	 * required="true"
	 * description="The name of the function for which to determine permission"
	 */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	/**
	 * The state to check whether or not the current user has access for
	 * 
	 * @jsp.attribute
	 * required="true"
	 * description="The effective state of the function as applied to the current page"
	 * rtexprvalue="true"
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Body is included only when the looked-up state matches the requested state; a null
	 * functionState or an unrecognised state string falls through to SKIP_BODY. The state
	 * attribute is lower-cased before comparison, so "Enabled" and "ENABLED" both match; a missing
	 * state attribute throws a NullPointerException here.
	 */
	public int doStartTag() throws JspException {
		PageFunctionState functionState = PageAccessManager.getPageAccessHolder().getPageFunctionState(functionName);
		
		// Comparing from the constant side keeps a null functionState from throwing; it just fails
		// the match.
		if (PageFunctionState.ENABLED.equals(functionState) && "enabled".equals(state.toLowerCase())) {
			return EVAL_BODY_INCLUDE;
		}
		else if (PageFunctionState.DISABLED.equals(functionState) && "disabled".equals(state.toLowerCase())) {
			return EVAL_BODY_INCLUDE;
		}
		else if (PageFunctionState.HIDDEN.equals(functionState) && "hidden".equals(state.toLowerCase())) {
			return EVAL_BODY_INCLUDE;
		}
		
		return SKIP_BODY;
	}

}
