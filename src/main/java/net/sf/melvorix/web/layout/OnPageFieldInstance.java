package net.sf.melvorix.web.layout;

/**
 * A field written on the page in edit mode: its id, its definition, and whether it is a group of
 * elements sharing one name.
 */
public class OnPageFieldInstance {

	private String fieldId;
	private FieldDefinition fieldDefinition;
	/**
	 * When grouped, the browser script addresses the first element carrying the field's name.
	 */
	private boolean grouped;

	public OnPageFieldInstance(String fieldId, FieldDefinition fieldDefinition, boolean grouped) {
		this.fieldId = fieldId;
		this.fieldDefinition = fieldDefinition;
		this.grouped = grouped;
	}

	public String getFieldId() {
		return fieldId;
	}

	public FieldDefinition getFieldDefinition() {
		return fieldDefinition;
	}

	public boolean isGrouped() {
		return grouped;
	}

}
