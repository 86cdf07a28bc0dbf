package net.sf.melvorix.web.layout;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;
import org.springframework.validation.FieldError;

/**
 * One panel (tab) of a PanelFormGroup. Its index and group are set by the group.
 */
public class PanelForm extends Form {

	private String panelLabel;
	/**
	 * Position in the group's list, starting at 0.
	 */
	private int index;
	private PanelFormGroup panelFormGroup;
	private boolean disabled;

	public String getPanelLabel() {
		return panelLabel;
	}

	public void setPanelLabel(String panelLabel) {
		this.panelLabel = panelLabel;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public PanelFormGroup getPanelFormGroup() {
		return panelFormGroup;
	}

	public void setPanelFormGroup(PanelFormGroup panelFormGroup) {
		this.panelFormGroup = panelFormGroup;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * A disabled panel's tab cannot be chosen, and back and next skip it.
	 */
	public boolean isDisabled(HttpServletRequest request) {
		// The request is not used here; a subclass can override this to decide per request.
		return disabled;
	}

	public String getRedirectFormViewName() {
		// E.g. a form action of "/person.htm" gives "redirect:/person.htm".
		return "redirect:" + getFormAction();
	}

	/**
	 * True when one of the field errors is on a field that this panel defines.
	 */
	public boolean hasErrors(Errors errors) {
		if (errors == null) {
			return false;
		}
		Iterator it = errors.getFieldErrors().iterator();
		while (it.hasNext()) {
			String field = ((FieldError) it.next()).getField();
			// Errors are matched by stripped path, so an error on "items[1].name" counts for a
			// panel that defines "items.name".
			if (getFieldDefinition(LayoutUtils.getStrippedPropertyPath(field)) != null) {
				return true;
			}
		}
		return false;
	}

}
