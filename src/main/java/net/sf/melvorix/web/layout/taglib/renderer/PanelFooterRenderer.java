/*
 * Contract for writing the footer markup of the current panel in a panel form group to a writer,
 * given the request and the validation errors.
 */
package net.sf.melvorix.web.layout.taglib.renderer;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.PanelForm;
import net.sf.melvorix.web.layout.PanelFormGroup;

import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestBindingException;

public interface PanelFooterRenderer {
	
	public void renderFooter(HttpServletRequest request, PanelFormGroup formGroup, PanelForm currentPanel, Errors errors, Writer writer) throws IOException, ServletRequestBindingException;

}
