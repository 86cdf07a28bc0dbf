/*
 * A grid column that, besides the usual header and body cells, adds a remove control and a hidden
 * cancel control to each body cell while the page is in edit mode. The enclosing DataGridTag's
 * phase decides the output: a header cell, nothing in the empty state, or a body cell in data rows
 * and the extra row. The grid id and current row index name each control and are passed to its
 * removeRow or replaceRow call. doEndTag applies the same phase tests so it closes exactly the
 * cell the start tag opened.
 */
package net.sf.melvorix.web.layout.taglib;

import javax.servlet.jsp.JspException;

import net.sf.melvorix.web.security.PageAccessHolder;
import net.sf.melvorix.web.security.PageAccessManager;

import org.springframework.util.StringUtils;

public class DataGridRemoveColumnTag extends DataGridColumnTag {

	private static final long serialVersionUID = -6790491455073855577L;
	private String type;
	private String removeControlTitle;
	private String removeControlTitleKey;
	private String removeControlClass;
	private String cancelControlTitle;
	private String cancelControlTitleKey;
	private String cancelControlClass;
	
	public int doStartTagInternal() throws JspException {
		DataGridTag grid = (DataGridTag) getParent();
		// The access holder only decides whether the controls are written; outside edit mode the
		// cell is still opened and its body included.
		PageAccessHolder pageAccessHolder = PageAccessManager.getPageAccessHolder();
		StringBuffer output = new StringBuffer();
		if (grid.isEvaluatingHead()){
			output.append("<th");
			output.append(getHeaderClass());
			output.append(">");
			output.append(getControlTitleText());
			
			DataGridTag.write(pageContext.getOut(),output.toString());

			grid.incrementColumnCount();
			return SKIP_BODY;
		}if (grid.isEvaluatingEmptyContent() && !grid.isEvaluatingExtraRow()){
			return SKIP_BODY;
		}else{
			output.append("<td");
			output.append(getCellClass());
			output.append(">");
			if(pageAccessHolder.isEditMode()){
				appendRemoveControl(output);
				appendCancelControl(output);
			}
			// The opening cell markup and controls are written in one call, before the tag body.
			DataGridTag.write(pageContext.getOut(),output.toString());
			return EVAL_BODY_INCLUDE;
		}
	}

	public int doEndTag() throws JspException {
		DataGridTag grid = (DataGridTag) getParent();
		if(grid.isEvaluatingHead()){
			DataGridTag.write(pageContext.getOut(),"</th>");
		}else if(!grid.isEvaluatingEmptyContent() || grid.isEvaluatingExtraRow()){
			DataGridTag.write(pageContext.getOut(),"</td>");
		}
		return EVAL_PAGE;
	}

	/**
	 * An anchor is used when type is "link", a button for any other type including null. For grid
	 * id "orders" at index 3 the id becomes orders_3_removeControl and the click calls
	 * removeRow('orders', '3').
	 */
	private void appendRemoveControl(StringBuffer output) {
		DataGridTag grid = (DataGridTag) getParent();
		output.append("link".equals(type) ? "<a href=\"#\"" : "<button type=\"button\"");
		output.append(getRemoveControlClass());
		output.append(" id=\"");
		output.append(grid.getGridId());
		output.append("_");
		output.append(grid.getIndex());
		output.append("_removeControl\"");
		output.append(" onclick=\"removeRow('");
		output.append(grid.getGridId());
		output.append("', '");
		output.append(grid.getIndex());
		output.append("');\">");
		output.append(getRemoveControlTitleText());
		output.append("link".equals(type) ? "</a>" : "</button>");
	}

	/**
	 * Built like the remove control, but with the _cancelControl suffix, a replaceRow call, and an
	 * inline style that starts it hidden and absolutely positioned.
	 */
	private void appendCancelControl(StringBuffer output) {
		DataGridTag grid = (DataGridTag) getParent();
		output.append("link".equals(type) ? "<a href=\"#\"" : "<button type=\"button\"");
		output.append(getCancelControlClass());
		output.append(" id=\"");
		output.append(grid.getGridId());
		output.append("_");
		output.append(grid.getIndex());
		output.append("_cancelControl\"");
		output.append(" onclick=\"replaceRow('");
		output.append(grid.getGridId());
		output.append("', '");
		output.append(grid.getIndex());
		output.append("');\" style=\"position:absolute;visibility:hidden;\">");
		output.append(getCancelControlTitleText());
		output.append("link".equals(type) ? "</a>" : "</button>");
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public void setRemoveControlClass(String removeControlClass){
		this.removeControlClass = removeControlClass;
	}

	public void setRemoveControlTitleKey(String removeControlTitleKey){
		this.removeControlTitleKey = removeControlTitleKey;
	}

	public void setRemoveControlTitle(String removeControlTitle){
		this.removeControlTitle = removeControlTitle;
	}
	
	/**
	 * An explicit title wins; the key is resolved through the request context, escaped per the
	 * tag's HTML escaping setting, only when no title is set; with neither, the result is an empty
	 * string.
	 */
	String getRemoveControlTitleText() {
		String titleText;
		if(removeControlTitle ==null && removeControlTitleKey!=null){
			titleText = getRequestContext().getMessage(removeControlTitleKey, null, isHtmlEscape());
		}else{
			titleText = removeControlTitle;
		}
		return (titleText==null ? "" : titleText);
	}
	
	/**
	 * Gives a class attribute with a leading space, ready to follow the tag name, or an empty
	 * string when the class is blank or null.
	 */
	String getRemoveControlClass() {
		return StringUtils.hasText(removeControlClass) ? 
				new StringBuffer()
					.append(" class=\"")
					.append(removeControlClass)
					.append("\"")
				.toString()
				: "";
	}

	public void setCancelControlClass(String cancelControlClass){
		this.cancelControlClass = cancelControlClass;
	}

	public void setCancelControlTitleKey(String cancelControlTitleKey){
		this.cancelControlTitleKey = cancelControlTitleKey;
	}

	public void setCancelControlTitle(String cancelControlTitle){
		this.cancelControlTitle = cancelControlTitle;
	}
	
	/**
	 * Same precedence as the remove title: explicit text, then message key, then empty string.
	 */
	String getCancelControlTitleText() {
		String titleText;
		if(cancelControlTitle ==null && cancelControlTitleKey!=null){
			titleText = getRequestContext().getMessage(cancelControlTitleKey, null, isHtmlEscape());
		}else{
			titleText = cancelControlTitle;
		}
		return (titleText==null ? "" : titleText);
	}
	
	String getCancelControlClass() {
		return StringUtils.hasText(cancelControlClass) ? 
				new StringBuffer()
					.append(" class=\"")
					.append(cancelControlClass)
					.append("\"")
				.toString()
				: "";
	}
}
