package net.sf.melvorix.web.security.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import net.sf.melvorix.web.security.PageAccessHolder;
import net.sf.melvorix.web.security.PageAccessManager;

/**
 * An extension of the <code>TagSupport</code> class
 * which evaluates its body if the <code>PageAccessHolder</code> is NOT set
 * to edit mode. If the <code>PageAccessHolder</code> is set to edit mode,
 * the body is NOT evaluated.
 * 
 * @jsp.tag
 * name="ifReadMode"
 * tag-class="net.sf.melvorix.web.security.taglib.IfReadModeTag"
 * description="Evaluates its body if the screen is set to read mode (NOT edit mode)."
 */
public class IfReadModeTag extends TagSupport {

	private static final long serialVersionUID = -3050322283489134489L;

	public int doStartTag() throws JspException {
		PageAccessHolder pageAccessHolder = PageAccessManager.getPageAccessHolder();
		// Exact negation of IfEditModeTag, so for one holder exactly one of the two tags renders
		// its body.
		if (!pageAccessHolder.isEditMode()) {
			return EVAL_BODY_INCLUDE;
		}
		return SKIP_BODY;
	}

}
