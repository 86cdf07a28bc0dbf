/*
 * Holds one thread's page permissions: an access level that starts at NO_ACCESS, the read-only
 * field keys, and per-function states. isFieldReadOnly makes fields read-only selectively only in
 * edit mode; at every other level all fields are read-only. getPageFunctionState falls back to
 * HIDDEN for unknown functions, so nothing shows unless granted.
 */
package net.sf.melvorix.web.security;

import java.util.HashMap;
import java.util.Map;

import net.sf.melvorix.web.layout.LayoutUtils;

public class PageAccessHolder {

	/**
	 * A new holder is in no-access mode, so isEditMode is false until a level is set and the
	 * renderers hide their buttons.
	 */
	private AccessLevel accessLevel = AccessLevel.NO_ACCESS;

	/**
	 * Only the presence of a key matters; each value stored is Boolean.TRUE.
	 */
	private Map readOnlyFields = new HashMap();

	private PageFunctionStateMap pageFunctions = new PageFunctionStateMap();

	public PageAccessHolder() {
		super();
	}

	public AccessLevel getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(AccessLevel accessLevel) {
		this.accessLevel = accessLevel;
	}

	public boolean isEditMode() {
		return accessLevel.equals(AccessLevel.EDIT_ACCESS);
	}

	public void setEditMode() {
		accessLevel = AccessLevel.EDIT_ACCESS;
	}

	public boolean isReadMode() {
		return accessLevel.equals(AccessLevel.READ_ACCESS);
	}

	public void setReadMode() {
		accessLevel = AccessLevel.READ_ACCESS;
	}

	public boolean isNoAccess() {
		return accessLevel.equals(AccessLevel.NO_ACCESS);
	}

	public void setNoAccess() {
		accessLevel = AccessLevel.NO_ACCESS;
	}

	public void setReadOnlyFields(Map readOnlyFields) {
		this.readOnlyFields = readOnlyFields;
	}

	public void addReadOnlyField(String fieldKey) {
		readOnlyFields.put(fieldKey, Boolean.TRUE);
	}

	public void removeReadOnlyField(String fieldKey) {
		readOnlyFields.remove(fieldKey);
	}

	public boolean isFieldReadOnly(String path) {
		// whole page read only + selective read only fields
		if (accessLevel.equals(AccessLevel.EDIT_ACCESS)) {
			// The path is stripped before the lookup, so field keys must be registered in the
			// stripped form.
			String strippedFieldKey = LayoutUtils.getStrippedPropertyPath(path);
			if (readOnlyFields.get(strippedFieldKey) == null) {
				return false;
			} else {
				return true;
			}
		} else {
			// all read only
			return true;
		}
	}

	public void setPageFunctionState(String functionName, PageFunctionState pageFunctionState) {
		pageFunctions.put(functionName, pageFunctionState);
	}

	public PageFunctionState getPageFunctionState(String functionName) {
		// A missing entry and an entry mapped to null both give HIDDEN.
		if (pageFunctions.get(functionName) == null) {
			return PageFunctionState.HIDDEN;
		}
		return pageFunctions.get(functionName);
	}

	public PageFunctionStateMap getPageFunctions() {
		return pageFunctions;
	}

	public void setPageFunctions(PageFunctionStateMap pageFunctions) {
		this.pageFunctions = pageFunctions;
	}
}
