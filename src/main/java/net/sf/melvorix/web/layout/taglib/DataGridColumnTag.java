package net.sf.melvorix.web.layout.taglib;

import javax.servlet.jsp.JspException;

import org.springframework.util.StringUtils;
import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;

/**
 * <p>DataGridColumnTag is a subclass of TagSupport
 * which knows how to display properties in html tables.</p>
 *
 */
public class DataGridColumnTag extends HtmlEscapingAwareTag {


	private static final long serialVersionUID = 1L;
	private String title;
	private String titleKey;
	private String headerClass;
	private String cellClass;

	/**
	 * The parent must be a DataGridTag. In the header phase this writes a th and skips the body.
	 * In the empty state it writes nothing unless the extra row is being rendered. Otherwise it
	 * opens a td and includes the body.
	 */
	public int doStartTagInternal() throws JspException {
		// perform enclosing tag lookup
		DataGridTag grid = (DataGridTag) getParent();

		if (grid.isEvaluatingHead()){
			DataGridTag.write(pageContext.getOut(),
					new StringBuffer().append("<th")
						.append(getHeaderClass())
						.append(">")
						.append(getControlTitleText())
					.toString());

			
			// Each header column increments the grid's column count exactly once.
			grid.incrementColumnCount();
			return SKIP_BODY;
		}else if(grid.isEvaluatingEmptyContent() && !grid.isEvaluatingExtraRow()){
			// for empty states we skip rendering
			// since there should never be any rows processed
			return SKIP_BODY;
		}else{
			DataGridTag.write(pageContext.getOut(),
					new StringBuffer()
						.append("<td")
						.append(getCellClass())
						.append(">")
					.toString());
			return EVAL_BODY_INCLUDE;
		}
	}

	public int doEndTag() throws JspException {
		DataGridTag grid = (DataGridTag) getParent();
		// These conditions mirror doStartTagInternal, so every th or td that was opened is closed
		// exactly once.
		if(grid.isEvaluatingHead()){
			DataGridTag.write(pageContext.getOut(),
					"</th>");
		}else if(!grid.isEvaluatingEmptyContent() || grid.isEvaluatingExtraRow()){
			// close the cells the start tag opened: not in the empty state, but in its extra row
			DataGridTag.write(pageContext.getOut(),
					"</td>");
		}
		return EVAL_PAGE;
	}

	/**
	 * Returns the column title text.
	 */
	  String getControlTitleText() {
		String titleText;
		// An explicit title wins. A key is resolved, with escaping per isHtmlEscape, only when no
		// title is set, and null becomes "".
		if(title ==null && titleKey!=null){
			titleText = getRequestContext().getMessage(titleKey, null, isHtmlEscape());
		}else{
			titleText = title;
		}
		return (titleText==null ? "" : titleText);
	}
	
	/**
	 * Sets the title for this gridcolumn
	 */
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setTitleKey(String titleKey){
		this.titleKey = titleKey;
	}
	/**
	 * Gets the cell class attribute formated for the output html
	 * @return Html attribute name/value pair
	 */
	  String getCellClass() {
		// The leading space lets the result be appended straight after "<td", giving either `
		// class="x"` or nothing.
		return StringUtils.hasText(cellClass) ? 
				new StringBuffer()
					.append(" class=\"")
					.append(cellClass)
					.append("\"")
				.toString()
				: "";
	}
	
	/**
	 * Sets the cell class css attribute 
	 */
	public void setCellClass(String cellClass){
		this.cellClass = cellClass;
	}

	public String getHeaderClass(){
		return StringUtils.hasText(headerClass) ? 
				new StringBuffer()
					.append(" class=\"")
					.append(headerClass)
					.append("\"")
				.toString()
				: "";
	}

	public void setHeaderClass(String headerClass){
		this.headerClass = headerClass;
	}
}
