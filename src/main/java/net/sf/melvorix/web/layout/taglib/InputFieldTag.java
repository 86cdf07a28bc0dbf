package net.sf.melvorix.web.layout.taglib;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.FieldDefinition;

import org.springframework.util.StringUtils;

public class InputFieldTag extends AbstractHtmlInputAttributesTag {

	private static final long serialVersionUID = 6770277140854014151L;
	
	// --------------------- Attribute names  -------------------------

	public static final String MAXLENGTH_ATTRIBUTE = "maxlength";
	public static final String ALT_ATTRIBUTE = "alt";
	public static final String ONSELECT_ATTRIBUTE = "onselect";
	public static final String SIZE_ATTRIBUTE = "size";
	public static final String READONLY_ATTRIBUTE = "readonly";

	// Tag specific attributes
	private String maxlength;
	private String alt;
	private String onselect;
	private String type = "text";
	private String size;
	private String readonly;
	
	public void setAlt(String alt) {
		this.alt = alt;
	}

	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}

	public void setOnselect(String onselect) {
		this.onselect = onselect;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public void setSize(String size) {
		this.size = size;
	}
	
	protected void appendEditModeOutput(StringBuffer output) {
		final String confirmedPath = (status == null) ? pathIfNestedNull : status.getExpression();
		// Without a bind status the input has no value and is rendered disabled.
		final String confirmedValue = (status == null) ? "" : status.getDisplayValue();
		
		output.append("<input type=\"");
		output.append(type);
		output.append("\" name=\"");
		output.append(confirmedPath);

		output.append("\" id=\"");
		output.append(confirmedPath);

		output.append("\" value=\"");
		output.append(confirmedValue);
		output.append("\" ");

		// If no status is present then this control cannot have data so mark as disabled
		if (status == null) output.append("disabled=\"disabled\" ");

		appendCommonHtmlAttributes(output);
		appendInputAttributes(output);
		
		// Hidden inputs get no CSS classes.
		if(!"hidden".equals(type)) appendAllApplicableCssClasses(output, false);

		output.append("/>");
		
		appendAfterFieldIcons(output, confirmedPath);
	}
	
	/**
	 * May be overridden by descendants who want to append an icon or some other markup
	 * after the form field.  Called from <code>appendEditModeOutput</code>. The
	 * default implementation appends context sensitive help for non-hidden fields
	 * that have a help message.
	 */
	protected void appendAfterFieldIcons(StringBuffer output, String confirmedPath) {
		// Help icons are shown only for visible fields that have help text.
		if(!"hidden".equals(type) && StringUtils.hasText(getHelpMessage())) {
			appendContextSensitiveHelp(output, confirmedPath);
		}
	}
	
	/**
	 * Hidden fields still render the real input in read-only mode, so their value is posted.
	 */
	protected void appendReadOnlyOutput(StringBuffer output) {
		if(!"hidden".equals(type)) super.appendReadOnlyOutput(output);
		else appendEditModeOutput(output);
	}
	
    /**
     * Attributes are written only when they have text. Size depends on the resolved max length, so
     * max length must be worked out first.
     */
    protected void appendInputAttributes(StringBuffer attributeBuffer) {
    	if(StringUtils.hasText(alt)) appendAttribute(attributeBuffer, ALT_ATTRIBUTE, alt);
    	
    	final String confirmedMaxLength = getMaxLength();
    	if(StringUtils.hasText(confirmedMaxLength)) appendAttribute(attributeBuffer, MAXLENGTH_ATTRIBUTE, confirmedMaxLength);

    	final String confirmedSize = getSize(confirmedMaxLength);
    	if(StringUtils.hasText(confirmedSize)) appendAttribute(attributeBuffer, SIZE_ATTRIBUTE, confirmedSize);
    	
    	if(StringUtils.hasText(readonly)) appendAttribute(attributeBuffer, READONLY_ATTRIBUTE, readonly);
    	
    	if(StringUtils.hasText(onselect)) appendAttribute(attributeBuffer, ONSELECT_ATTRIBUTE, onselect);
    }
    
    /**
     * The tag attribute wins over the field definition. A definition value of -1 means no limit,
     * and then no maxlength attribute is written. A definition of 20 gives "20".
     * getFieldDefinition must return a definition here.
     */
    private String getMaxLength() {
    	if(StringUtils.hasText(maxlength)) return maxlength;
    	
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		FieldDefinition fieldDefinition = getFieldDefinition(request);
		int definitionMaxLength = fieldDefinition.getMaxLength();
		
    	if(definitionMaxLength != -1) return Integer.toString(definitionMaxLength);
    	
    	return null;
    }
    
    /**
     * Size falls back to the max length, e.g. maxlength 20 with no size gives size="20". With
     * neither set, no size attribute is written.
     */
    private String getSize(String confirmedMaxLength) {
    	if(StringUtils.hasText(size)) return size;
    	
    	if(StringUtils.hasText(confirmedMaxLength)) return confirmedMaxLength;
    	else return null;
    	
    }

	protected String getBaseCssClass() {
		return "inputField";
	}
	
	protected boolean isDisabled() {
		// Special case - hidden fields are never disabled. If a form field is disabled then its value will not be posted,
		// therefore disabled hidden fields won't work.
		return (super.isDisabled() && !type.equals("hidden"));
	}
}
