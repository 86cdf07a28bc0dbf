package net.sf.melvorix.web.layout.taglib;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

import org.springframework.web.servlet.support.BindStatus;
import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;
import org.springframework.web.servlet.tags.NestedPathTag;
import org.springframework.web.util.ExpressionEvaluationUtils;

/**
 * Iterates over the error messages bound to a path (honouring any nested path),
 * exposing each message in the page under the configured variable name.
 */

public class ForEachErrorTag extends HtmlEscapingAwareTag {

	private static final long serialVersionUID = 8041505133654275578L;

    /**
     * The name of the BindStatus variable in the page,
     * if the tag is used in the binding mode.
     * @see org.springframework.web.servlet.support.BindStatus
     */
	public static final String STATUS_VARIABLE_NAME = "status";

	private String[] errors;
	private BindStatus status;
	private int index;
	private String var;

    /**
     * Set the path that this tag should apply, as bean name or bean property.
     * e.g.: "customer", "customer.name".
     */
    private String path;

    /**
     * Return the path that this tag should apply, as bean name or bean property.
     * @see #setPath
     * @see BindStatus#getPath()
     */
	public String getPath() {
	    return path;
    }

    /**
     * Set the path that this tag should apply, as bean name or bean property.
     * e.g.: "customer", "customer.name".
     */
    public void setPath(String path) {
	    this.path = path;
    }
    
    public void setVar(String var) {
    	this.var = var;
    }
	
	@SuppressWarnings("unchecked")
	protected final int doStartTagInternal() throws ServletException, JspException {
		
        // The path may hold an expression. It is evaluated before the nested path is prefixed.
        String resolvedPath = ExpressionEvaluationUtils.evaluateString("path", getPath(), pageContext);

		String nestedPath = (String) pageContext.getAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME, PageContext.REQUEST_SCOPE);
		// A request-scoped nested path is prepended directly, e.g. "customer." + "name" gives
		// "customer.name".
		if (nestedPath != null) {
		    // prepend nested path
            resolvedPath = nestedPath + resolvedPath;
		}
        
        try {
            // BindStatus throws IllegalStateException when there is no bind target. It is rethrown
            // as JspTagException so the page reports a tag error.
            status = new BindStatus(getRequestContext(), resolvedPath, isHtmlEscape());
        }
        catch (IllegalStateException ex) {
            throw new JspTagException(ex.getMessage());
        }
       
       errors = status.getErrorMessages();
		// Index is 0 here because doFinally resets it. With no errors the body is skipped, and
		// doAfterBody never runs.
		if (index < errors.length) {
			this.pageContext.setAttribute(var, errors[index]);
			return EVAL_BODY_INCLUDE;
		}
		else {
			return SKIP_BODY;
		}
	}

	public int doEndTag() {
		this.pageContext.removeAttribute(var);
		return EVAL_PAGE;
	}

	/**
	 * Each body pass exposes the next message. The loop ends after the last one.
	 */
	public int doAfterBody() throws JspException {
		index++;
		if (index < errors.length) {
			this.pageContext.setAttribute(var, errors[index]);
			return EVAL_BODY_AGAIN;
		}
		else {
			return SKIP_BODY;
		}
	}

	/**
	 * Resets iteration state so a reused tag instance starts again from the first message.
	 */
	public void doFinally() {
		this.errors = null;
		this.index = 0;
		this.status = null;
	}
}
