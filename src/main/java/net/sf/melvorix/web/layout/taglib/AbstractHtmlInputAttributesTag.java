package net.sf.melvorix.web.layout.taglib;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;

import net.sf.melvorix.web.layout.FieldDefinition;
import net.sf.melvorix.web.layout.OnPageFieldInstance;

import org.springframework.util.StringUtils;

/**
 * Base class for all page tags that represent HTML "input" fields.  Adds on to the
 * basic tag lifecycle by defining the onchange attribute for registring field 
 * changes and by adding other input related HTML attributes
 *
 */
public abstract class AbstractHtmlInputAttributesTag extends AbstractHtmlAttributesTag {

	private static final long serialVersionUID = 439887239188710910L;
	
	public static final String ONFOCUS_ATTRIBUTE = "onfocus";

	public static final String ONBLUR_ATTRIBUTE = "onblur";

	public static final String ACCESSKEY_ATTRIBUTE = "accesskey";

	public static final String DISABLED_ATTRIBUTE = "disabled";

	
	private String onfocus;

	private String onblur;

	private String accesskey;

	protected String disabled;

	private String helpMessage;

	private String helpMessageKey;

	/**
	 * Appends html for displaying contextual field help.
	 * @param outputBuffer The generated text output so far
	 * @param confirmedPath The field path used as an identifier
	 */
	protected void appendContextSensitiveHelp(StringBuffer outputBuffer, String confirmedPath) {
		// The context path prefix lets the icon resolve under whatever path the application is
		// deployed at.
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		String path = request.getContextPath();
		outputBuffer.append("<img src=\"");
		outputBuffer.append(path);
		outputBuffer.append("/layoutResources/images/icon_help.gif");
		outputBuffer.append("\" alt=\"select for help\" name=\"help_");
		outputBuffer.append(confirmedPath);
		outputBuffer.append("\" id=\"help_");
		outputBuffer.append(confirmedPath);
		outputBuffer.append("\" align=\"top\" onclick=\"showHelp(this, '");
		outputBuffer.append(getHelpMessage());
		outputBuffer.append("');\" ");
		outputBuffer.append("onmouseover=\"over(this, 'helpIcon');\" ");
		outputBuffer.append("onmouseout=\"out(this,'helpIcon');\"/>");
	}

	/**
	 * Returns a descriptive help message for this field 
	 */
	protected String getHelpMessage() {
		String message;
		// An explicit help message always wins. The key is looked up only when no message was set,
		// and an empty message still counts as set.
		if(helpMessage ==null && helpMessageKey!=null){
			message = getRequestContext().getMessage(helpMessageKey);
		}else{
			message = this.helpMessage;
		}
		// Never returns null, so callers can test the result with hasText.
		return (message==null ? "" : message);
	}

	/**
	 * Sets the descriptive help message for this field 
	 */
	public void setHelpMessage(String helpMessage) {
		this.helpMessage = helpMessage;
	}

	/**
	 * Sets the message key to lookup a descriptive help message textfor this field 
	 */
	public void setHelpMessageKey(String helpMessageKey) {
		this.helpMessageKey = helpMessageKey;
	}

	/**
	 * Sets the accesskey attribute to make it easier for keyboard navigation
	 */
	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}

	/**
	 * Sets the disabled attribute that is passed on to the rendered element
	 */
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	/**
	 * Sets the onblur attribute to fire an event when the element loses focus
	 */
	public void setOnblur(String onblur) {
		this.onblur = onblur;
	}

	/**
	 * Sets the onfocus attribute to fire an event when the element has focus
	 */
	public void setOnfocus(String onfocus) {
		this.onfocus = onfocus;
	}

	/**
	 * Start of tag processing for elements.  Adds field change notification 
	 * and delegates most of the logic to the parent
	 */
	public int doFieldStartTag() throws JspTagException {
		// Put into prependMap before delegating to the parent start tag. Being a map put, a
		// repeated start overwrites the same "onchange" entry rather than adding a second one.
		prependMap.put("onchange", "markCommandDirty();LAYOUT.validate(this, true, true); ");
		return super.doFieldStartTag();
	}

	/**
	 * Returns the html attributes that are common to all input elements.
	 * @see net.sf.melvorix.web.layout.taglib.AbstractHtmlAttributesTag#appendCommonHtmlAttributes(StringBuffer)
	 */
	public void appendCommonHtmlAttributes(StringBuffer attributeBuffer) {
		// The parent's attributes come first, then these four in a fixed order. appendAttribute is
		// given them even when they are null.
		super.appendCommonHtmlAttributes(attributeBuffer);
		appendAttribute(attributeBuffer,ACCESSKEY_ATTRIBUTE,accesskey);
		appendAttribute(attributeBuffer,DISABLED_ATTRIBUTE,disabled);
		appendAttribute(attributeBuffer,ONBLUR_ATTRIBUTE,onblur);
		appendAttribute(attributeBuffer,ONFOCUS_ATTRIBUTE,onfocus);
	}

	/**
	 * Adds this field to the field set
	 * @param fieldDefinition Field definition describing this field
	 * @param fieldInstance Field runtime instance
	 */
	protected void addToFieldSet(FieldDefinition fieldDefinition, OnPageFieldInstance fieldInstance) {
		// Requires the enclosing form tag to have stored itself under "layoutFormTag". Without it,
		// formTag is null and the next line throws NullPointerException.
		AbstractFormTag formTag = (AbstractFormTag)pageContext.getAttribute("layoutFormTag");
		List onPageFieldInstances = formTag.getOnPageFieldInstances();
		onPageFieldInstances.add(fieldInstance);
	}

	/**
	 * Checks to see if this field is be disabled
	 * @return Value indicating whether this field should should be disabled or not
	 */
	protected boolean isDisabled() {
		// Disabled only when the parent says so and the disabled attribute has text. A blank
		// disabled attribute keeps the field enabled.
		return super.isDisabled() && StringUtils.hasText(disabled);
	}
}
