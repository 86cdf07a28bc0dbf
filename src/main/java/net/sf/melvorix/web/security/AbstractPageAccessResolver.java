/*
 * Base resolver that fills the current thread's page access holder for one domain object.
 * initialisePageAccess asks the subclass for the highest allowed level and throws on NO_ACCESS. On
 * non-POST requests it lowers an edit-mode holder to read access when only reading is allowed. It
 * then stores the subclass's function states for the resulting mode and adds each read-only field
 * key. Subclasses supply getPageAccessLevel and getPageFunctionPermissions, and may override
 * defineReadOnlyFields or isFormSubmission.
 */
package net.sf.melvorix.web.security;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractPageAccessResolver implements PageAccessResolver {
	
	private boolean runOnFormSubmission;

	public void setRunOnFormSubmission(boolean runOnFormSubmission) {
		this.runOnFormSubmission = runOnFormSubmission;
	}

	public boolean isRunOnFormSubmission() {
		return runOnFormSubmission;
	}

	public void initialisePageAccess(HttpServletRequest request, Object object) {
		PageAccessHolder pageAccessHolder = PageAccessManager.getPageAccessHolder();
		AccessLevel maxAllowedAccessLevel = getPageAccessLevel(request, object);
		if (maxAllowedAccessLevel.equals(AccessLevel.NO_ACCESS)) {
			throw new AccessDeniedException("Insufficient access to " + object.getClass().getName() + " with id: " + object.toString());
		}
		// The level is only ever lowered here, never raised. On a POST the holder keeps whatever
		// level it already had.
		if (!isFormSubmission(request)) {
			// only set access if it is not a form submit
			if (pageAccessHolder.isEditMode() && maxAllowedAccessLevel.equals(AccessLevel.READ_ACCESS)) {
				pageAccessHolder.setAccessLevel(AccessLevel.READ_ACCESS);
			}
		}
		
		// Runs after the possible downgrade, so a page lowered to read access gets read-mode
		// function states.
		PageFunctionStateMap pageFunctions = this.getPageFunctionPermissions(request, object, pageAccessHolder.isEditMode());
		// Replaces the whole map, discarding any states set earlier through setPageFunctionState.
		pageAccessHolder.setPageFunctions(pageFunctions);
				
		Iterator it = this.defineReadOnlyFields(request, object).iterator();
		while (it.hasNext()) {
			// toString lets subclasses return non-String entries. Keys add to any already on the
			// holder, and nothing here clears them.
			String fieldKey = it.next().toString();
			pageAccessHolder.addReadOnlyField(fieldKey);
		}
	}

	/**
	 * Accepts an editMode flag so that the FunctionState is appropriate to the page mode.
	 */
	protected abstract PageFunctionStateMap getPageFunctionPermissions(HttpServletRequest request, Object object, boolean editMode);
	
	public PageFunctionState getPageFunctionState(String functionName) {
		return PageAccessManager.getPageAccessHolder().getPageFunctionState(functionName);
	}
	
	public void setPageFunctionState(String functionName, PageFunctionState pageFunctionState) {
		PageAccessManager.getPageAccessHolder().setPageFunctionState(functionName, pageFunctionState);
	}

	protected List defineReadOnlyFields(HttpServletRequest request, Object object) {
		List list = new ArrayList();
		return list;
	}

	protected abstract AccessLevel getPageAccessLevel(HttpServletRequest request, Object object);

	/**
	 * Only POST counts as a form submission; every other method is treated as a page view.
	 */
	protected boolean isFormSubmission(HttpServletRequest request) {
		return (("POST".equals(request.getMethod())));
	}

}
