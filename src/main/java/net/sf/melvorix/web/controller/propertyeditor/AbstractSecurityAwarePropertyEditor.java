/*
 * Renders a property value as text in one of two forms supplied by subclasses, an edit form or a
 * read form. getAsText decides edit mode from the per-field read-only flag when a field path is
 * set, or else from the whole page's edit mode. It returns an empty string for a null value before
 * choosing either form.
 */
package net.sf.melvorix.web.controller.propertyeditor;

import java.beans.PropertyEditorSupport;

import net.sf.melvorix.web.security.AccessLevel;
import net.sf.melvorix.web.security.PageAccessManager;

public abstract class AbstractSecurityAwarePropertyEditor extends PropertyEditorSupport {

	private String fieldPath;
	private AccessLevel accessLevelOverride;
	
	public AbstractSecurityAwarePropertyEditor() {
		super();
	}
	
	public AbstractSecurityAwarePropertyEditor(String fieldPath) {
		this.fieldPath = fieldPath;
	}
	
	public AbstractSecurityAwarePropertyEditor(String fieldPath, AccessLevel accessLevelOverride) {
		this.fieldPath = fieldPath;
		this.accessLevelOverride = accessLevelOverride;
	}
	
	public AbstractSecurityAwarePropertyEditor(AccessLevel accessLevelOverride) {
		this.accessLevelOverride = accessLevelOverride;
	}

	public final String getAsText() {
		boolean editMode = false;
		if (fieldPath != null) {
			editMode = (PageAccessManager.getPageAccessHolder().isFieldReadOnly(fieldPath) == false);
		}
		else {
			editMode = PageAccessManager.getPageAccessHolder().isEditMode();
		}
		
		if (getValue() == null) {
			return "";
		}
		
		// An EDIT_ACCESS override always forces the edit form and READ_ACCESS always forces the
		// read form; with no override, the edit mode found above decides.
		if ( (editMode == true && accessLevelOverride != AccessLevel.READ_ACCESS) || accessLevelOverride == AccessLevel.EDIT_ACCESS ) {
			return getAsTextEditMode();
		}
		else {
			return getAsTextReadMode();
		}
	}
	
	protected abstract String getAsTextEditMode();
	
	protected abstract String getAsTextReadMode();

}
