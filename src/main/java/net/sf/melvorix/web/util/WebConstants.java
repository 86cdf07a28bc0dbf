package net.sf.melvorix.web.util;

/**
 * Various constants useful to web applications
 * made with the Springlayout framework
 */
public class WebConstants {
	
	// Constants for messages sent to the page or errors
    // generated on the page
	
	public static final String MESSAGES = "messages";
	/**
	 * Request or model attribute names shared between controllers, tags and views; changing a
	 * value breaks every place that looks it up by the old string.
	 */
	public static final String ERRORS = "errors";
	public static final String CURRENT_FORM = "currentForm";
	public static final String CURRENT_FIELD_STATUS = "currentFieldStatus";
	public static final String CURRENT_USER = "currentUser";
	
	// Some magic parameters - parameters which are dynamically created and inserted
	// into servlet requests because they have significance for spring functions, but were
	// not found in the form
	
	/** The parameter with this name will always have the name of the command object in it */
	public static final String COMMAND_NAME = "commandName";
	/** The object representing the current module within the navigation heirarchy of the application */
	public static final String CURRENT_MODULE = "currentModule";
	/** Whether the form on the screen is within either the onBlur or onSave validation modes */
	public static final String CURRENTLY_VALIDATING = "currentlyValidating";
	
	// Some parameters that the user needs to submit because they have a different
	// value than the default

	/** Paramter name which determines whether the screen is in edit or read mode */
	public static final String EDIT_MODE_PARAM = "e";
	/** Paramter name which determines the validation mode */
	public static final String VALIDATE_MODE_PARAM = "validateMode";
	/** Value the edit mode parameter should have for read mode. Always 0 for read mode
	 * to match screens functions in the database */
	public static final String EDIT_MODE_DEFAULT = "0";
	/** Value the validate parameter should have for the default mode, Always 0 for runtime
	 * submissions to match screens and svm events in the database */
	public static final String VALIDATION_MODE_DEFAULT = "0";

	// Some magic parameters which are created inside controllers
	
	/** The parameter with this name will always have the bean wrapper object in it */
	public static final String BEAN_WRAPPER = "beanWrapper";
	/** Indicates what the primary key of the record being viewed is (using the url) */
	public static final String RECORD_ID_PARAM = "id";
	/** Indicates the state map to be loaded into the view (only required data for that view file) */
	public static final String STATE_MAP = "stateMap";
	/** Indicates the position of the panel being viewed (or fragment being substituted) */
	public static final String SCREEN_POSITION_PARAM = "screenPosition";
	/** Indicates whether the command object has been modified */
	public static final String COMMAND_DIRTY = "commandDirty";
	/** Indicates validation is completed and form is to be saved if hasn't been already */
	public static final String DO_SAVE = "doSave";
	/** Whether this request has been submitted to print (used for always disabled fields) */
	public static final String PRINT_PARAMETER = "print"; 
	// Default field name that catches errors for rules created within extensions (rather than declaratively)
	public static final Object DEFAULT_FIELD_NAME = "DEFAULT_FIELD";
	/** Used to indicate a box to be presented when a fragment is being loaded into the screen */
	public static final String SHOW_LOADING_MESSAGE = "showLoadingMessage"; 
    /** Parameter used to navigate to next or previous panel not necessarily the current **/
    public static final String TARGET_PANEL_PARAM = "targetPanel";
    /** JSP tag reference **/
    public static final String LAYOUT_FORM_TAG ="layoutFormTag";
    /** This is the magic variable, that gives the formEnd js in layout */
    public static final String FORM_END_JAVASCRIPT = "formEndJS";
}
