/*
 * Builds the tab bar for a panel form group as one HTML list, buffering all the markup and writing
 * it to the writer in a single call. Each panel becomes a tab styled by whether it is current,
 * disabled or has validation errors. Other enabled panels become links: in edit mode they call
 * changePanel with the panel index, otherwise they point at the panel's form action with the
 * request's state map as the query string. After the list comes a sub-bar div and a script that
 * binds globalErrorDisplayElement to that div by its id.
 */
package net.sf.melvorix.web.layout.taglib.renderer;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.PanelForm;
import net.sf.melvorix.web.layout.PanelFormGroup;
import net.sf.melvorix.web.security.PageAccessManager;
import net.sf.melvorix.web.util.RequestUtilSupport;

import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.util.HtmlUtils;

public class DefaultPanelTabRenderer implements PanelTabRenderer {

	public void renderTabs(HttpServletRequest request, PanelFormGroup panelFormGroup, PanelForm currentPanelForm, Errors errors, String formName, Writer writer) throws IOException, ServletRequestBindingException {
		
  	StringBuffer msg = new StringBuffer();
  	
  	String globalErrorDisplayElementId = "tabBarSubBar";

		msg.append("<ul class=\"panelTabs\">");
		
		// Stays empty unless some panel equals currentPanelForm, because only the current tab sets
		// the sub-bar, marked with the error class when that panel has errors.
		String tabBarSubBar = "";
		
		// Computed once before the loop because every link outside edit mode reuses the same query
		// string.
		Map stateMapForUrl = RequestUtilSupport.getStateMapForUrl((Map)request.getAttribute("stateMap"));
		
		Iterator it = panelFormGroup.getPanelForms().iterator();
		while (it.hasNext()) {
			PanelForm panelForm = (PanelForm) it.next();
			String tabHtml;
			// The current tab is checked before the disabled test, so it is never shown as
			// disabled, and it is plain text rather than a link.
			if (panelForm.equals(currentPanelForm)) {

				if (panelForm.hasErrors(errors)) {
				  tabHtml = "<li class=\"tab currentError\">" + HtmlUtils.htmlEscape(panelForm.getPanelLabel()) + "</li>";
					tabBarSubBar = "<div id=\"" + globalErrorDisplayElementId + "\" class=\"error\"></div>";				
				}
				else {
				  tabHtml = "<li class=\"tab current\">" + HtmlUtils.htmlEscape(panelForm.getPanelLabel()) + "</li>";
					tabBarSubBar = "<div id=\"" + globalErrorDisplayElementId + "\"></div>";				
				}
				
			}
			else if (panelForm.isDisabled(request)) {
				  tabHtml = "<li class=\"tab disabled\">" + HtmlUtils.htmlEscape(panelForm.getPanelLabel()) + "</li>";
			}
			else {
				
				// Error styling applies to non-current tabs too, so the user can see which other
				// panels failed validation.
				String errorClass = panelForm.hasErrors(errors) ? "class=\"tab error\"" : "class=\"tab\"";
			
		 		if (PageAccessManager.getPageAccessHolder().isEditMode()) {
					tabHtml = "<li " + errorClass + "><a href=\"#\" onclick=\"changePanel('" + formName + "'," + panelForm.getIndex() + ");\" title=\"" + HtmlUtils.htmlEscape(panelForm.getPanelLabel()) + "\">" + HtmlUtils.htmlEscape(panelForm.getPanelLabel()) + "</a></li>";
				}
				else {
					// Outside edit mode, tabs are real links to the panel's form action, so they
					// still navigate when the page is read-only.
					tabHtml = "<li " + errorClass + "><a href=\"" + panelForm.getFormAction() + "?" + this.getQueryString(stateMapForUrl);  
					tabHtml += "\" title=\"" + HtmlUtils.htmlEscape(panelForm.getPanelLabel()) + "\">" + HtmlUtils.htmlEscape(panelForm.getPanelLabel()) + "</a></li>";
				}
			}
			
			msg.append(tabHtml);
		}
		
		msg.append("</ul>");
		msg.append(tabBarSubBar);
		
  	msg.append("<script language=\"JavaScript\" type=\"text/javascript\">");
  	msg.append("var globalErrorDisplayElement = $('" + globalErrorDisplayElementId + "');");
  	msg.append("</script>");
		
	  writer.write(msg.toString());
		
	}

/**
 * Joins the map's entries as key=value pairs separated by "&", in the map's iteration order. For
 * example, {a=1, b=2} gives "a=1&b=2". A null or empty map gives "", leaving the link ending in
 * "?". Keys must be Strings or the cast throws ClassCastException.
 */
private String getQueryString(Map params) {
	
	StringBuffer buffy = new StringBuffer();
	
	if (params != null) {
		Set keys = params.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			buffy.append(key + "=" + params.get(key));
			if (it.hasNext()) {
				buffy.append("&");
			}
		}
	}	
	
	return buffy.toString();
}


}
