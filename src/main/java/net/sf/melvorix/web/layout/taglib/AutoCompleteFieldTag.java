package net.sf.melvorix.web.layout.taglib;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.layout.FieldDefinition;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * Tag used to create an auto complete text field
 *
 */
public class AutoCompleteFieldTag extends AbstractHtmlInputAttributesTag{

	private static final long serialVersionUID = 6770277140854014151L;
	private static String TYPE_JS = "javascript";
	private static String TYPE_URL = "url";
	private String label;
	private String value;
	private String optionsTarget;
	private String optionsTargetType;
	public static final String MAXLENGTH_ATTRIBUTE = "maxlength";
	public static final String ALT_ATTRIBUTE = "alt";
	public static final String ONSELECT_ATTRIBUTE = "onselect";
	public static final String SIZE_ATTRIBUTE = "size";
	public static final String READONLY_ATTRIBUTE = "readonly";
	private String maxlength;
	private String alt;
	private String onselect;
	public void setLabel(String label) {
		this.label = label;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setOptionsTarget(String optionsTarget) {
		this.optionsTarget = optionsTarget;
	}
	public void setOptionsTargetType(String optionsTargetType) {
		this.optionsTargetType = optionsTargetType;
	}
	
	private String type="text";
	private String size;
	private String readonly;

	private String javascriptTypeValidation;

	/**
	 * Sets the alternate text
	 */
	public void setAlt(String alt) {
		this.alt = alt;
	}
	/**
	 * Sets the maximum length attribute
	 */
	public void setMaxlength(String maxlength) {
		this.maxlength= maxlength;
	}
	/**
	 * Sets the onselect attribute
	 */
	public void setOnselect(String onselect) {
		this.onselect = onselect;
	}

	/**
	 * Sets the input type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Sets the readonly attribute
	 */
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	/**
	 * Sets the input size
	 */
	public void setSize(String size) {
		this.size = size;
	}
	
	/**
	 * Sets the javascript type validation
	 */
	public void setJavascriptTypeValidation(String javascriptTypeValidation) {
		this.javascriptTypeValidation = javascriptTypeValidation;
	}

	/**
	 * Appends the displayable portion of the output html
	 * @see net.sf.melvorix.web.layout.taglib.AbstractFieldTag#appendEditModeOutput(StringBuffer)
	 */
	protected void appendEditModeOutput(StringBuffer output) {
		// Without a bound status, the path falls back to pathIfNestedNull, and both inputs below
		// are rendered disabled.
		String confirmedPath = (status==null ? pathIfNestedNull :status.getExpression());
		
		Object valueObj=null;
		Object labelObj=null;
		try {
			// value and label are property names read from the bound object. If the object is
			// null, both stay null. A reflection failure on the value property also skips the
			// label lookup, and either one then renders as an empty string.
			valueObj = (status==null || status.getValue()==null ? null : BeanUtils.getProperty(status.getValue(), value));
			labelObj = (status==null || status.getValue()==null ? null : BeanUtils.getProperty(status.getValue(), label));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Escaped so property text cannot break out of the value attribute.
		String actualValue = (valueObj==null ? "" : HtmlUtils.htmlEscape(valueObj.toString()));
		String actualLabel = (labelObj==null ? "" : HtmlUtils.htmlEscape(labelObj.toString()));
		
		
		// Write the display text field
		output.append("<input type=\"");
		output.append("text");
		output.append("\" name=\"");
		output.append(confirmedPath);
		output.append("_display");
		output.append("\" id=\"");
		output.append(confirmedPath);
		output.append("_display");
		output.append("\" value=\"");
		output.append(actualLabel);
		output.append("\" ");
		
		if(status==null){
			output.append("disabled=\"disabled\" ");
		}

		appendCommonHtmlAttributes(output);
		appendInputAttributes(output);
		// CSS classes are skipped when type is "hidden", even though the display input is always
		// written as type text.
		if(!"hidden".equals(type)){
			appendAllApplicableCssClasses(output,false);
		}
		
		output.append("/>");
		
		
		// write the real hidden form field
		output.append("<input type=\"");
		output.append("hidden");
		output.append("\" name=\"");
		output.append(confirmedPath);
		output.append("\" id=\"");
		output.append(confirmedPath);
		output.append("\" value=\"");
		output.append(actualValue);
		output.append("\" ");
		
		if(status==null){
			output.append("disabled=\"disabled\" ");
		}

		// The common and input attributes are written onto both inputs, so handlers such as
		// onchange appear on each.
		appendCommonHtmlAttributes(output);
		appendInputAttributes(output);

		output.append("/>");
		
		// write the div that will contain the drop down choices
		output.append("<div id=\"");
		output.append(confirmedPath);
		output.append("_choices\"");
		output.append(" class=\"autocomplete\"></div>");
	}

	/**
	 * Appends html for the readonly version of this input field
	 * @see net.sf.melvorix.web.layout.taglib.AbstractFieldTag#appendReadOnlyOutput(StringBuffer)
	 */
	protected void appendReadOnlyOutput(StringBuffer output) {
		super.appendReadOnlyOutput(output);
	}

	/**
	 * Appends html printed for the readonly and edit mode version of the html element
	 * @param attributeBuffer Html Output up to this point
	 */
	protected void appendInputAttributes(StringBuffer attributeBuffer) {
		if(StringUtils.hasText(alt)){
			appendAttribute(attributeBuffer, ALT_ATTRIBUTE, alt);
		}
		// Max length is resolved first because size falls back to it.
		String confirmedMaxLength = getMaxLength();
		if(StringUtils.hasText(confirmedMaxLength)){
			appendAttribute(attributeBuffer, MAXLENGTH_ATTRIBUTE, confirmedMaxLength);
		}
		String confirmedSize = getSize(confirmedMaxLength);
		if(StringUtils.hasText(confirmedSize)){
			appendAttribute(attributeBuffer, SIZE_ATTRIBUTE, confirmedSize);
		}
		if(StringUtils.hasText(readonly)){
			appendAttribute(attributeBuffer, READONLY_ATTRIBUTE, readonly);
		}
		if(StringUtils.hasText(onselect)){
			appendAttribute(attributeBuffer, ONSELECT_ATTRIBUTE, onselect);
		}
	}

	/**
	 * Returns the maximum length this input should be
	 * @return String representing the max length
	 */
	private String getMaxLength() {
		if(StringUtils.hasText(maxlength)){
			return maxlength;
		}
		// With no explicit maxlength, the field definition is used, where -1 means no limit. For
		// example, a definition length of 40 gives "40".
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		FieldDefinition fieldDefinition = getFieldDefinition(request);
		int definitionMaxLength = fieldDefinition.getMaxLength();
		if(definitionMaxLength!=-1){
			return Integer.toString(definitionMaxLength);
		}
		return null;
	}

	/**
	 * Returns the value in chars of how big to render this input field 
	 * @param confirmedMaxLength 
	 * @return Max length in chars for this field
	 */
	private String getSize(String confirmedMaxLength) {
		// An explicit size wins, then the max length, else no size attribute. For example,
		// maxlength 40 with no size gives size="40".
		if(StringUtils.hasText(size)){
			return size;
		}
		if(StringUtils.hasText(confirmedMaxLength)){
			return confirmedMaxLength;
		}
		return null;
	}

	/**
	 * Returns the default css class value to use for this tag
	 */
	protected String getBaseCssClass() {
		return "inputField autocomplete";
	}
	
	
	private static final class FunctionCall {
		
		
		private String name;

		private StringBuffer args = new StringBuffer();

		private FunctionCall(String name, String args) {
			// For example, " required" becomes "validateRequired".
			this.name = "validate" + capitalizeFirstChar(name.trim());
			this.args.append(args);
		}
		
		private static FunctionCall[] parseFromCode(String code) {
			// Each ';'-separated piece is expected to look like name(args). Trailing empty pieces
			// are dropped by split, so "required();" gives one call. "required();length(1,5)"
			// gives validateRequired() and validateLength(1,5).
			String[] callsInString = code.split(";");
			FunctionCall[] calls = new FunctionCall[callsInString.length];

			for (int i = 0; i < callsInString.length; i++) {
				Matcher matcher = Pattern.compile("(\\w*)\\((.*)\\)").matcher(
						callsInString[i].trim());
				matcher.matches();
				String funcName = matcher.group(1);
				String argList = (matcher.groupCount() == 1) ? "" : matcher
						.group(2);
				calls[i] = new FunctionCall(funcName, argList);
			}

			return calls;
		}

		/**
		 * Adds a comma only if arguments already exist. For example, args "1,5" plus "x" gives
		 * "x,1,5".
		 */
		private void addFirstArgument(String arg) {
			boolean alreadyHasArg = args.length() > 0;
			if (alreadyHasArg) {
				arg += ',';
			}
			args.insert(0, arg);
		}

		/**
		 * Adds a comma only if arguments already exist. For example, args "1,5" plus "x" gives
		 * "1,5,x".
		 */
		private void addLastArgument(String arg) {
			boolean alreadyHasArg = args.length() > 0;
			if (alreadyHasArg) {
				args.append(',');
			}
			args.append(arg);
		}

		private String capitalizeFirstChar(String orig) {

			// Only the first character is upper-cased. An empty name is returned unchanged.
			if (orig.length() == 1) {
				return orig.toUpperCase();
			} else if (orig.length() > 1) {
				String firstChar = orig.substring(0, 1);
				String remainingChars = orig.substring(1);
				return new StringBuffer().append(firstChar.toUpperCase())
						.append(remainingChars).toString();
			} else {
				// length of string is zero, so just return it anyway.
				return orig;
			}
		}

		public String toString() {
			return new StringBuffer().append(name).append("(").append(args)
					.append(")").toString();
		}
	}
	
	protected boolean isDisabled(){
		// A hidden-type field is never reported as disabled, whatever the parent says.
		return super.isDisabled() && (!type.equals("hidden"));
	}
}
