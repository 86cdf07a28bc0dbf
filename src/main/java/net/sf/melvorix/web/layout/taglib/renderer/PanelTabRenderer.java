/*
 * Contract for writing the tab bar of a panel form group with the current panel marked; the
 * default renderer uses formName as the changePanel target in edit mode.
 */
package net.sf.melvorix.web.layout.taglib.renderer;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.PanelForm;
import net.sf.melvorix.web.layout.PanelFormGroup;

import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestBindingException;

public interface PanelTabRenderer {
	
	public void renderTabs(HttpServletRequest request, PanelFormGroup panelFormGroup, PanelForm currentPanelForm, Errors errors, String formName, Writer writer) throws IOException, ServletRequestBindingException;

}
