package net.sf.melvorix.web.layout.taglib;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * Adds the common HTML attributes and the CSS classes that show a field's state.
 */
public abstract class AbstractHtmlAttributesTag extends AbstractFieldTag {

	private static final long serialVersionUID = 3502418367124518930L;

	/** Script put in front of the page's own value of an event attribute, by attribute name */
	protected Map prependMap = new HashMap();

	private String cssClass;

	private String style;

	private String onclick;

	private String onchange;

	/**
	 * Sets a CSS class written after the tag's base class
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	/**
	 * Writes name="value" followed by a space, only when the value has text.
	 */
	protected void appendAttribute(StringBuffer buffer, String name, String value) {
		// hasText is false for null, empty and whitespace-only values, so e.g. a style of " "
		// writes no attribute.
		if (StringUtils.hasText(value)) {
			buffer.append(name);
			buffer.append("=\"");
			buffer.append(value);
			buffer.append("\" ");
		}
	}

	public void appendCommonHtmlAttributes(StringBuffer attributeBuffer) {
		appendAttribute(attributeBuffer, "style", style);
		appendEventAttribute(attributeBuffer, "onclick", onclick);
		appendEventAttribute(attributeBuffer, "onchange", onchange);
	}

	private void appendEventAttribute(StringBuffer attributeBuffer, String name, String value) {
		String prepended = (String) prependMap.get(name);
		// E.g. a prepended "check();" with an onclick of "go();" gives onclick="check();go();".
		// With neither, no attribute is written.
		appendAttribute(attributeBuffer, name, (prepended == null ? "" : prepended) + (value == null ? "" : value));
	}

	/**
	 * Writes one class attribute: the base class, the cssClass attribute, and "readOnly", "error"
	 * and "disabled" as they apply.
	 */
	protected void appendAllApplicableCssClasses(StringBuffer buffer, boolean readOnly) {
		StringBuffer classes = new StringBuffer(getBaseCssClass());
		if (StringUtils.hasText(cssClass)) {
			classes.append(" ").append(cssClass);
		}
		if (readOnly) {
			classes.append(" readOnly");
		}
		// Error needs a status. A field without a status is marked disabled instead.
		if (status != null && status.isError()) {
			classes.append(" error");
		}
		if (isDisabled()) {
			classes.append(" disabled");
		}
		// Trimmed so that an empty base class leaves no leading space.
		appendAttribute(buffer, "class", classes.toString().trim());
	}

	protected abstract String getBaseCssClass();

}
