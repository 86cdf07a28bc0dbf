/*
 * Holds a page's panel forms. setPanelForms numbers each panel by its list position and links it
 * back to this group, which a panel needs before the form tag can reach the tab and footer
 * renderers. validate runs the panels' validation in list order into one Errors. The default
 * renderers stay in place until a setter replaces them.
 */
package net.sf.melvorix.web.layout;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.taglib.renderer.DefaultPanelFooterRenderer;
import net.sf.melvorix.web.layout.taglib.renderer.DefaultPanelTabRenderer;
import net.sf.melvorix.web.layout.taglib.renderer.PanelFooterRenderer;
import net.sf.melvorix.web.layout.taglib.renderer.PanelTabRenderer;

import org.springframework.validation.Errors;

/**
 * The panels of one page, in tab order, with the renderers for their tabs and footer.
 */
public class PanelFormGroup {

	private List panelForms;
	private PanelTabRenderer panelTabRenderer = new DefaultPanelTabRenderer();
	private PanelFooterRenderer panelFooterRenderer = new DefaultPanelFooterRenderer();

	public List getPanelForms() {
		return panelForms;
	}

	/**
	 * Gives each panel its position in the list and this group.
	 */
	public void setPanelForms(List panelForms) {
		this.panelForms = panelForms;
		// Indexes follow list order, so the first panel gets 0. A later change to the list does
		// not renumber the panels.
		for (int ii = 0; ii < panelForms.size(); ii++) {
			PanelForm panelForm = (PanelForm) panelForms.get(ii);
			panelForm.setIndex(ii);
			panelForm.setPanelFormGroup(this);
		}
	}

	/**
	 * Needs setPanelForms to have run first. Errors from every panel collect in the one Errors
	 * passed in.
	 */
	public void validate(HttpServletRequest request, Object command, Errors errors) {
		Iterator it = panelForms.iterator();
		while (it.hasNext()) {
			((PanelForm) it.next()).validate(request, command, errors);
		}
	}

	public PanelTabRenderer getPanelTabRenderer() {
		return panelTabRenderer;
	}

	public void setPanelTabRenderer(PanelTabRenderer panelTabRenderer) {
		this.panelTabRenderer = panelTabRenderer;
	}

	public PanelFooterRenderer getPanelFooterRenderer() {
		return panelFooterRenderer;
	}

	public void setPanelFooterRenderer(PanelFooterRenderer panelFooterRenderer) {
		this.panelFooterRenderer = panelFooterRenderer;
	}

}
