/*
 * Loops the tag body once for each element of the List in the request attribute "messages",
 * exposing the current element in page scope under the name given by var. index carries the
 * position from doStartTagInternal through each doAfterBody call, and doFinally resets it so a
 * reused tag starts at the first element again.
 */
package net.sf.melvorix.web.layout.taglib;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;

public class ForEachMessageTag extends HtmlEscapingAwareTag {

	private static final long serialVersionUID = 8041505133654275578L;

	private List messages;
	private int index;
	private String var;

	public void setVar(String var) {
		this.var = var;
	}
	
	@SuppressWarnings("unchecked")
	protected final int doStartTagInternal() throws ServletException, JspException {
		
		messages = (List)this.pageContext.getRequest().getAttribute("messages");
		
		if(messages != null && index < messages.size()) {
			this.pageContext.setAttribute(var, messages.get(index));
			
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

	public int doAfterBody() throws JspException {
		index++;
		// messages cannot be null here, because the body only runs when the null check in
		// doStartTagInternal passed.
		if (index < messages.size()) {
			this.pageContext.setAttribute(var, messages.get(index));
			return EVAL_BODY_AGAIN;
		}
		else {
			return SKIP_BODY;
		}
	}

	public void doFinally() {
		messages = null;
		this.index = 0;
	}
}
