/*
 * Writes the footer of the current panel in a panel form group as a div, with Back and Next
 * buttons that call the client-side changePanel function with a target panel index. It scans
 * outward from the current index past disabled panels to find the nearest enabled panel on each
 * side. A button is written only when such a panel exists and the thread's page access holder is
 * in edit mode. Button labels come from the web application context's messages for the request
 * locale.
 */
package net.sf.melvorix.web.layout.taglib.renderer;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.PanelForm;
import net.sf.melvorix.web.layout.PanelFormGroup;
import net.sf.melvorix.web.security.PageAccessHolder;
import net.sf.melvorix.web.security.PageAccessManager;

import org.springframework.context.ApplicationContext;
import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.servlet.support.RequestContextUtils;

public class DefaultPanelFooterRenderer implements PanelFooterRenderer {

	/**
	 * The loops below treat currentPanel.getIndex() as the panel's position in
	 * panelFormGroup.getPanelForms(), so the two must agree.
	 */
	public void renderFooter(HttpServletRequest request, PanelFormGroup panelFormGroup, PanelForm currentPanel, Errors errors, Writer writer) throws IOException, ServletRequestBindingException {
		
		PageAccessHolder pageAccessHolder = PageAccessManager.getPageAccessHolder();
		
		ApplicationContext ctx = RequestContextUtils.getWebApplicationContext(request);

		writer.write("<div class=\"panelFooter\">");

		// Example: if the current index is 2, panel 1 is disabled and panel 0 is enabled,
		// backIndex ends at 0. If every earlier panel is disabled, it ends at -1 and no Back
		// button is written.
		int backIndex = currentPanel.getIndex() - 1;
		int nextIndex = currentPanel.getIndex() + 1;

		// skip disabled panels when looking for the previous and next targets
		for (; backIndex >= 0; backIndex--) {
			PanelForm backPanel = (PanelForm) panelFormGroup.getPanelForms().get(backIndex);
			if (!backPanel.isDisabled(request)) {
				break;
			}
		}

		// When no later panel is enabled, nextIndex ends equal to the list size, and the size
		// check further down then leaves out the Next button.
		for (; nextIndex < panelFormGroup.getPanelForms().size(); nextIndex++) {
			PanelForm nextPanel = (PanelForm) panelFormGroup.getPanelForms().get(nextIndex);
			if (!nextPanel.isDisabled(request)) {
				break;
			}
		}

		// In read mode or with no access, only the empty footer div is written.
		if (pageAccessHolder.isEditMode()) {
			if (backIndex >= 0) {
				writer.write("<button id=\"panelBackButton\" ");
				writer.write(" onclick=\"changePanel('" + currentPanel.getFormName() + "','" + String.valueOf(backIndex) + "');\" >");
		  	writer.write(ctx.getMessage("panelFooter.backButton", new Object[0], request.getLocale()) + "</button>");
			}
		
			if (nextIndex < panelFormGroup.getPanelForms().size()) {
				writer.write("<button id=\"panelNextButton\"");
				writer.write(" onclick=\"changePanel('" + currentPanel.getFormName() + "','" + String.valueOf(nextIndex) + "');\">");
		  	writer.write(ctx.getMessage("panelFooter.nextButton", new Object[0], request.getLocale()) + "</button>");
			}
		}
		
	  writer.write("</div>");
		
	}

}
