package net.sf.melvorix.web.layout.taglib;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import org.springframework.util.ObjectUtils;
import org.springframework.web.servlet.support.BindStatus;
import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;
import org.springframework.web.servlet.tags.NestedPathTag;

/**
 * Writes a list or array of the command as a table. The body, holding the column tags, is
 * evaluated once as the head row, then once per element with the nested path on that element,
 * or once in the empty state when there are none, and, when asked for, once more as an extra row
 * past the last element.
 */
public class DataGridTag extends HtmlEscapingAwareTag {

	private static final long serialVersionUID = -2613526305283526617L;

	private String path;
	private boolean extraRow;

	private String resolvedPath;
	private String previousNestedPath;
	private String gridId;
	private int size;
	private int index;
	private int columnCount;
	private boolean evaluatingHead;
	private boolean evaluatingEmptyContent;
	private boolean evaluatingExtraRow;

	/**
	 * Sets the path of the list or array, relative to any nested path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Sets whether an extra row is written after the last element
	 */
	public void setExtraRow(boolean extraRow) {
		this.extraRow = extraRow;
	}

	/**
	 * Resolves the grid path against any enclosing nested path and keeps the old nested path so
	 * doEndTag can restore it. For example, nested path "command." and path "items" give
	 * "command.items".
	 */
	protected int doStartTagInternal() throws Exception {
		previousNestedPath = (String) pageContext.getRequest().getAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME);
		resolvedPath = (previousNestedPath == null ? path : previousNestedPath + path);
		BindStatus status;
		try {
			// With the third argument false, BindStatus does not HTML-escape the value, so the raw
			// list or array is read.
			status = new BindStatus(getRequestContext(), resolvedPath, false);
		}
		catch (IllegalStateException e) {
			// Only the message is kept when the binding failure is rethrown as a tag exception.
			throw new JspTagException(e.getMessage());
		}
		gridId = status.getExpression();
		Object rows = status.getValue();
		// Any value that is not a Collection is read as an array. The size decides between the row
		// passes and the empty state.
		size = (rows instanceof Collection ? ((Collection) rows).size() : ObjectUtils.toObjectArray(rows).length);
		evaluatingHead = true;
		write(pageContext.getOut(), "<table id=\"" + gridId + "\" class=\"dataGrid\"><thead><tr>");
		return EVAL_BODY_INCLUDE;
	}

	public int doAfterBody() throws JspException {
		if (evaluatingHead) {
			evaluatingHead = false;
			write(pageContext.getOut(), "</tr></thead><tbody>");
			if (size == 0) {
				evaluatingEmptyContent = true;
				// columnCount is complete only here, because each column adds one during the head
				// pass that has just ended.
				write(pageContext.getOut(), "<tr class=\"empty\"><td colspan=\"" + columnCount + "\">");
				return EVAL_BODY_AGAIN;
			}
			startRow(0, "");
			return EVAL_BODY_AGAIN;
		}
		// Closes whatever the previous pass opened: the empty-state cell and row, or a plain row.
		write(pageContext.getOut(), evaluatingEmptyContent ? "</td></tr>" : "</tr>");
		evaluatingEmptyContent = false;
		// After the empty state, index is 0 and size is 0, so this falls through to the extra-row
		// check.
		if (index + 1 < size) {
			startRow(index + 1, "");
			return EVAL_BODY_AGAIN;
		}
		// The flag lets the extra row be written once. Its index equals size, so with two elements
		// it gets id "items_2" and path "items[2].".
		if (extraRow && !evaluatingExtraRow) {
			evaluatingExtraRow = true;
			startRow(size, " class=\"extraRow\"");
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;
	}

	private void startRow(int rowIndex, String rowAttributes) throws JspException {
		index = rowIndex;
		// Column tags in the body bind relative to this path, for example "command.items[1].".
		pageContext.getRequest().setAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME, resolvedPath + "[" + index + "].");
		write(pageContext.getOut(), "<tr id=\"" + gridId + "_" + index + "\"" + rowAttributes + ">");
	}

	public int doEndTag() throws JspException {
		write(pageContext.getOut(), "</tbody></table>");
		// Restores exactly what doStartTagInternal found, including the case where there was no
		// nested path at all.
		if (previousNestedPath == null) {
			pageContext.getRequest().removeAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME);
		}
		else {
			pageContext.getRequest().setAttribute(NestedPathTag.NESTED_PATH_VARIABLE_NAME, previousNestedPath);
		}
		return EVAL_PAGE;
	}

	public String getGridId() {
		return gridId;
	}

	public int getIndex() {
		return index;
	}

	public boolean isEvaluatingHead() {
		return evaluatingHead;
	}

	public boolean isEvaluatingEmptyContent() {
		return evaluatingEmptyContent;
	}

	public boolean isEvaluatingExtraRow() {
		return evaluatingExtraRow;
	}

	/**
	 * Called by each column written in the head, so the empty state can span them all
	 */
	public void incrementColumnCount() {
		columnCount++;
	}

	public static void write(JspWriter out, String text) throws JspTagException {
		try {
			out.write(text);
		}
		catch (IOException e) {
			throw new JspTagException(e.getMessage());
		}
	}

	/**
	 * Clears the per-use state so a reused tag instance starts clean. The path and extraRow
	 * settings are kept.
	 */
	public void doFinally() {
		super.doFinally();
		index = 0;
		columnCount = 0;
		evaluatingHead = false;
		evaluatingEmptyContent = false;
		evaluatingExtraRow = false;
	}

}
