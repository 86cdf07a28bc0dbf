/*
 * Supplies the form tags with a Form bean looked up through ctx by formBeanName during init, so
 * the setter must run first. The tag always reports validation mode, and doFinally drops both
 * references so a reused tag looks the bean up afresh.
 */
package net.sf.melvorix.web.layout.taglib;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.Form;

public class FormTag extends AbstractFormTag {

	private static final long serialVersionUID = -1440738102628543789L;

	private Form form;
	private String formBeanName;

	public void setFormBeanName(String formBeanName) {
		this.formBeanName = formBeanName;
	}

	protected void init() {
		super.init();

		form = (Form) ctx.getBean(formBeanName);
		if (form == null) {
			throw new NullPointerException("Invalid form bean name supplied to tag. ");
		}
	}

	public void doFinally() {
		super.doFinally();

		ctx = null;
		form = null;
	}

	protected boolean isValidationMode(HttpServletRequest request) {
		return true;
	}

	protected Form getCurrentForm() {
		return form;
	}
}
