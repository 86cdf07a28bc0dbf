package net.sf.melvorix.web.security.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import net.sf.melvorix.web.security.PageAccessHolder;
import net.sf.melvorix.web.security.PageAccessManager;

/**
 * An extension of the <code>TagSupport</code> class
 * which evaluates its body if the <code>PageAccessHolder</code> is set
 * to edit mode. If the <code>PageAccessHolder</code> is NOT set to edit mode,
 * the body is NOT evaluated.
 * 
 * @jsp.tag
 * name="ifEditMode"
 * tag-class="net.sf.melvorix.web.security.taglib.IfEditModeTag"
 * description="Evaluates its body if the screen is set to edit mode."
 */
public class IfEditModeTag extends TagSupport {

	private static final long serialVersionUID = -7916920417949121441L;

	/**
	 * Relies on PageAccessManager having a holder for the current request; with none, isEditMode
	 * throws a NullPointerException rather than skipping the body.
	 */
	public int doStartTag() throws JspException {
		PageAccessHolder pageAccessHolder = PageAccessManager.getPageAccessHolder();
		if (pageAccessHolder.isEditMode()) {
			return EVAL_BODY_INCLUDE;
		}
		return SKIP_BODY;
	}

}
