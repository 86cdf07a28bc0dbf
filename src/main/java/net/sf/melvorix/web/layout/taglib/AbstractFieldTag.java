package net.sf.melvorix.web.layout.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

import net.sf.melvorix.web.layout.FieldDefinition;
import net.sf.melvorix.web.layout.Form;
import net.sf.melvorix.web.layout.LayoutUtils;
import net.sf.melvorix.web.layout.OnPageFieldInstance;
import net.sf.melvorix.web.security.PageAccessManager;
import net.sf.melvorix.web.util.HtmlUtils;
import net.sf.melvorix.web.util.WebConstants;

import org.springframework.beans.InvalidPropertyException;
import org.springframework.beans.NullValueInNestedPathException;
import org.springframework.web.servlet.support.BindStatus;
import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;
import org.springframework.web.servlet.tags.NestedPathTag;

/**
 * Base class for the tags that write one field of the command. It binds the path (after any
 * nested path) and writes the field in edit mode, or as text when the field is read-only.
 */
public abstract class AbstractFieldTag extends HtmlEscapingAwareTag {

	private static final long serialVersionUID = -4127538165870371519L;

	protected String path;

	/** The bind status of the field, or null when a null or a missing element lies on its path */
	protected BindStatus status;

	/** The field's path without the command name, set when there is no status */
	protected String pathIfNestedNull;

	/**
	 * Sets the path of the field, relative to any nested path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	protected int doStartTagInternal() throws Exception {
		return doFieldStartTag();
	}

	/**
	 * Binds the field, writes it and skips the body.
	 */
	public int doFieldStartTag() throws JspTagException {
		String nestedPath = (String) pageContext.getAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME, PageContext.REQUEST_SCOPE);
		// The form tag sets the nested path to the command name plus a dot, so for command "cmd"
		// the path "name" resolves to "cmd.name".
		String resolvedPath = (nestedPath == null ? path : nestedPath + path);
		try {
			status = new BindStatus(getRequestContext(), resolvedPath, isHtmlEscape());
		}
		catch (IllegalStateException e) {
			// Only the message is kept, as this method may throw only a JspTagException.
			throw new JspTagException(e.getMessage());
		}
		catch (InvalidPropertyException e) {
			// a null in the nested path, or a row past the end of a list (a grid's extra row)
			if (!(e instanceof NullValueInNestedPathException) && !(e.getCause() instanceof IndexOutOfBoundsException)) {
				throw e;
			}
			// Drops the command name before the first dot, e.g. "cmd.items[2].name" gives
			// "items[2].name".
			pathIfNestedNull = resolvedPath.substring(resolvedPath.indexOf('.') + 1);
		}

		StringBuffer output = new StringBuffer();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		// With no status, the path from the catch is used, so a row past the end of a list is
		// still checked for read-only access and gets its definition.
		String fieldPath = (status == null ? pathIfNestedNull : status.getExpression());
		if (PageAccessManager.getPageAccessHolder().isFieldReadOnly(fieldPath)) {
			appendReadOnlyOutput(output);
		}
		else {
			appendEditModeOutput(output);
			FieldDefinition fieldDefinition = getFieldDefinition(request);
			// Only fields written in edit mode are recorded, so read-only fields get no browser
			// validation.
			addToFieldSet(fieldDefinition, new OnPageFieldInstance(fieldPath, fieldDefinition, this instanceof AbstractFieldGroupTag));
		}
		try {
			pageContext.getOut().write(output.toString());
		}
		catch (IOException e) {
			throw new JspTagException(e.getMessage());
		}
		return SKIP_BODY;
	}

	/**
	 * Writes the display value in a span, with newlines as line breaks.
	 */
	protected void appendReadOnlyOutput(StringBuffer output) {
		output.append("<span id=\"");
		output.append(status == null ? pathIfNestedNull : status.getExpression());
		output.append("\" class=\"readOnly\">");
		// With no status there is no value, but the span is still written so its id exists on the
		// page.
		output.append(status == null ? "" : HtmlUtils.newlineToBr(status.getDisplayValue()));
		output.append("</span>");
	}

	protected abstract void appendEditModeOutput(StringBuffer output);

	protected abstract void addToFieldSet(FieldDefinition fieldDefinition, OnPageFieldInstance fieldInstance);

	/**
	 * The definition of this field in the form being written, or an empty one when the form has
	 * none.
	 */
	protected FieldDefinition getFieldDefinition(HttpServletRequest request) {
		Form form = (Form) request.getAttribute(WebConstants.CURRENT_FORM);
		String fieldPath = (status == null ? pathIfNestedNull : status.getExpression());
		FieldDefinition fieldDefinition = (form == null ? null : form.getFieldDefinition(LayoutUtils.getStrippedPropertyPath(fieldPath)));
		// An empty definition has no rules and no length limit (-1), so callers never need a null
		// check.
		return (fieldDefinition == null ? new FieldDefinition() : fieldDefinition);
	}

	/**
	 * A field without a bind status cannot hold data.
	 */
	protected boolean isDisabled() {
		return status == null;
	}

	public void doFinally() {
		super.doFinally();
		// Cleared after every use, as the container may reuse a tag instance for another field.
		status = null;
		pathIfNestedNull = null;
	}

}
