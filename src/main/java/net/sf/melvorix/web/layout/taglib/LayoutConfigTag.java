/*
 * Writes the head markup the layout tags rely on: the built-in stylesheet links, any extra
 * application stylesheets named in configuration, the script includes, and an inline script
 * defining appPath, layoutDebug and showLoadingMessage. Every URL is prefixed with the request's
 * context path. doStartTagInternal builds the whole block in output and writes it to the page in
 * one call. It also stores the showLoadingMessage flag as a request attribute so later code in the
 * same request can read it.
 */
package net.sf.melvorix.web.layout.taglib;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import net.sf.melvorix.util.SpringLayoutConfiguration;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;

public class LayoutConfigTag extends HtmlEscapingAwareTag {

	private static final long serialVersionUID = 8041505133654275578L;
	/**
	 * Only its debug level is used here: with debug logging enabled for this class the page gets
	 * layoutDebug = true, otherwise false.
	 */
	Log log = LogFactory.getLog(LayoutConfigTag.class);
	
	/**
	 * Static, so one configuration instance is obtained when the class is initialised and shared
	 * by every tag instance.
	 */
	private static SpringLayoutConfiguration config = SpringLayoutConfiguration.getInstance();
	/**
	 * Defaults to true when the page does not set the attribute.
	 */
	private boolean showLoadingMessage = true;
    
    /**
     * Replaced with a fresh buffer on every doStartTagInternal, so a buffer passed to setOutput is
     * discarded before rendering; the getter returns the markup of the last render.
     */
    private StringBuffer output;

    public StringBuffer getOutput() {
        return this.output;
    }

    public void setOutput(StringBuffer output) {
        this.output = output;
    }
    
    /**
     * Set whether to display a loading message while using ajax requests.  The value
     * is written as a javascript variable on the generated html page and stored as a
     * request attribute of "showLoadingMessage".
     * @param showLoadingMessage boolean
     */
    public void setShowLoadingMessage(boolean showLoadingMessage) {
    	this.showLoadingMessage = showLoadingMessage;
    }

	protected final int doStartTagInternal() throws ServletException, JspException {
	
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		// Prefixed to every resource URL so links resolve under the deployed context; for a
		// context of /shop the first link becomes /shop/layoutResources/styles/formstyle.css.
		String contextPath = request.getContextPath();

		output = new StringBuffer();
	
		output.append("<link href=\"");
		output.append(contextPath);
		output.append("/layoutResources/styles/formstyle.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n");

		output.append("<link href=\"");
		output.append(contextPath);
		output.append("/layoutResources/styles/layout.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n");

		output.append("<link href=\"");
		output.append(contextPath);
		output.append("/layoutResources/styles/calendar-blue.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n");

		output.append("<link href=\"");
		output.append(contextPath);
		output.append("/layoutResources/styles/calendar.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n");

		// Comma-separated list of extra stylesheet paths; when the property is missing or empty,
		// no extra links are written.
		String cssLocationString = config.getProperty("applicationStyleSheet.locations");
		
		if(cssLocationString != null && !"".equals(cssLocationString)) {
			// Commons Lang split treats adjacent commas as one separator and drops empty tokens.
			// Each entry is then trimmed and appended straight after the context path, so entries
			// must start with a slash; for example /css/app.css, /css/print.css under context
			// /shop gives /shop/css/app.css and /shop/css/print.css.
			String[] appCssLocations = StringUtils.split(cssLocationString, ",");
			
			for(int ii = 0; ii < appCssLocations.length; ii++) {
				output.append("<link href=\"");
				output.append(contextPath);
				output.append(StringUtils.trim(appCssLocations[ii]) + "\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n");
			}
		}

		// Scripts are emitted in a fixed order and browsers run them in document order, so
		// prototype.js comes first and any script that uses another must stay below it when this
		// list changes.
		output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
		output.append(contextPath);
		output.append("/layoutResources/scripts/prototype.js\"></script>\n");
		
		output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
		output.append(contextPath);
		output.append("/layoutResources/scripts/behaviour.js\"></script>\n");

		output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
		output.append(contextPath);
		output.append("/layoutResources/scripts/yahoo-min.js\"></script>\n");

        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/event.js\"></script>\n");

        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/dateUtils.js\"></script>\n");

        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/layout-closure.js\"></script>\n");

        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/layout.js\"></script>\n");

        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/layout-grid.js\"></script>\n");

        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/layoutAddEvents.js\"></script>\n");
		
		output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
		output.append(contextPath);
		output.append("/layoutResources/scripts/layout-validation.js\"></script>\n");

		output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
		output.append(contextPath);
		output.append("/layoutResources/scripts/calendar/calendar.js\"></script>\n");
	
		output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
		output.append(contextPath);
		output.append("/layoutResources/scripts/lang/calendar-en.js\"></script>\n");
		
		output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
		output.append(contextPath);
		output.append("/layoutResources/scripts/calendar/calendar-setup.js\"></script>\n");

        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/scriptaculous/builder.js\"></script>\n");
        
        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/scriptaculous/effects.js\"></script>\n");
        
        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/scriptaculous/controls.js\"></script>\n");
        
        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/scriptaculous/dragdrop.js\"></script>\n");

        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/scriptaculous/scriptaculous.js\"></script>\n");
        
        output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
        output.append(contextPath);
        output.append("/layoutResources/scripts/scriptaculous/slider.js\"></script>\n");

		output.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"");
		output.append(contextPath);
		output.append("/layoutResources/scripts/autocomplete.js\"></script>\n");
	
	    // create javascript variables
		output.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");
		// appPath is assigned without var, so it becomes a page global.
		output.append("appPath = \"");
		output.append(contextPath);
		output.append("\";\n");
		
		if(log.isDebugEnabled()) {
			output.append("var layoutDebug = true;\n");
		}
		else {
			output.append("var layoutDebug = false;\n");
		}
		
		// String concatenation turns the boolean into the literal true or false, for example var
		// showLoadingMessage = false;.
		output.append("var showLoadingMessage = " + showLoadingMessage + ";" );
		
		output.append("</script>\n");
		
		// Also expose the loading message flag as a request attribute
		request.setAttribute("showLoadingMessage", new Boolean(showLoadingMessage));

		// The markup is written in a single call after the buffer is complete, so nothing from
		// this tag reaches the page if building it fails.
		try {
			pageContext.getOut().write(output.toString());
		}
		catch(IOException e) {
			// The IOException is rethrown as a JspTagException carrying only its message text.
			throw new JspTagException(e.getMessage());
		}

	    // The tag's body is never evaluated; anything placed between its start and end tags is
	    // skipped.
	    return SKIP_BODY;
	}
}
