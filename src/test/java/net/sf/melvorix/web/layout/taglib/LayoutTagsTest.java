/*
 * Drives the layout tags by hand, the way a JSP container would: setPageContext and setParent,
 * doStartTag, doAfterBody for iterating tags, then doEndTag and doFinally. Each test compares the
 * HTML that each call wrote. Before every test, setUp builds a fresh command, binding errors, a
 * page access holder in edit mode and a context holding the personForm bean and English messages.
 * Output is read in slices through output(), so each assertion sees only what was written since
 * the previous read.
 */
package net.sf.melvorix.web.layout.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

import net.sf.melvorix.TestBean;
import net.sf.melvorix.web.layout.FieldDefinition;
import net.sf.melvorix.web.layout.Form;
import net.sf.melvorix.web.layout.PanelForm;
import net.sf.melvorix.web.layout.PanelFormGroup;
import net.sf.melvorix.web.security.PageAccessHolder;
import net.sf.melvorix.web.security.PageAccessManager;
import net.sf.melvorix.web.validator.MinLengthValidator;
import net.sf.melvorix.web.validator.condition.PathBasedCondition;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.propertyeditors.StringArrayPropertyEditor;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.validation.BindException;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The tags as a JSP runs them: inside a form tag, on a command with its errors, through a mock
 * page context whose request carries the web application context.
 */
public class LayoutTagsTest {

	private MockHttpServletRequest request;
	private MockHttpServletResponse response;
	private MockPageContext pageContext;
	private StaticWebApplicationContext context;
	private TestBean command;
	private BindException errors;
	private PageAccessHolder holder;
	/**
	 * Length of the response content already handed out by output(); reset to 0 for every test.
	 */
	private int written;

	@Before
	public void setUp() {
		MockServletContext servletContext = new MockServletContext();
		context = new StaticWebApplicationContext();
		context.setServletContext(servletContext);
		// Pairs of message code and English text. MockHttpServletRequest prefers English by
		// default, so labels and errors resolve to these texts.
		String[] messages = { "name", "Name", "errors.invalidLength", "Too short", "errors.required", "Required",
				"panelFooter.backButton", "Back", "panelFooter.nextButton", "Next" };
		for (int ii = 0; ii < messages.length; ii += 2) {
			context.getStaticMessageSource().addMessage(messages[ii], Locale.ENGLISH, messages[ii + 1]);
		}
		// Registered under the name the form tag is given, so startForm("personForm") finds this
		// form.
		context.getDefaultListableBeanFactory().registerSingleton("personForm", personForm());
		context.refresh();

		request = new MockHttpServletRequest(servletContext);
		request.setContextPath("/app");
		// The tags find the web application context through this request attribute, with no
		// DispatcherServlet running.
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		// The newline in the name shows up as a <br /> when the field is written read-only.
		command = new TestBean("Jo\nSmith");
		command.setActive(Boolean.TRUE);
		// Only "11" is bound, so of the checkbox items "1" and "11", only the second is expected
		// to be checked.
		command.setColours(new String[] { "11" });
		// A mutable list, so the empty-grid test can clear it.
		command.setItems(new ArrayList(Arrays.asList(new Object[] { new TestBean("a"), new TestBean("b") })));
		errors = new BindException(command, "command");
		// Set here as the controllers set them for a real request. The form tag writes stateMap
		// entries as hidden inputs, and read-mode panel tab links carry them as query parameters.
		request.setAttribute("commandName", "command");
		Map stateMap = new HashMap();
		stateMap.put("id", "7");
		request.setAttribute("stateMap", stateMap);
		response = new MockHttpServletResponse();
		pageContext = new MockPageContext(servletContext, request, response);
		holder = new PageAccessHolder();
		holder.setEditMode();
		PageAccessManager.setPageAccessHolder(holder);
		written = 0;
	}

	/**
	 * name: minimum length 3, maxlength 20. colours: at least 1 character, only when active ==
	 * "true", with no maxlength (-1).
	 */
	private static Form personForm() {
		MinLengthValidator minLength = new MinLengthValidator();
		minLength.setMinLength(3);
		MinLengthValidator required = new MinLengthValidator();
		required.setMinLength(1);
		PathBasedCondition whenActive = new PathBasedCondition();
		whenActive.setPath("active");
		whenActive.setOperator("==");
		whenActive.setValue("true");
		required.setCondition(whenActive);
		Form form = new Form();
		form.setFormName("personForm");
		form.setFormAction("/app/person.htm");
		form.setFieldDefinitions(Arrays.asList(new Object[] { definition("name", 20, minLength), definition("colours", -1, required) }));
		return form;
	}

	private static FieldDefinition definition(String path, int maxLength, Object rule) {
		FieldDefinition definition = new FieldDefinition();
		definition.setPath(path);
		definition.setMaxLength(maxLength);
		definition.setValidationRules(Arrays.asList(new Object[] { rule }));
		return definition;
	}

	/** The page text written since the last call. */
	private String output() throws Exception {
		// Tags write through the page context's JspWriter, so it is flushed before the response
		// content is read.
		pageContext.getOut().flush();
		String all = response.getContentAsString();
		String text = all.substring(written);
		written = all.length();
		return text;
	}

	private int start(Tag tag, Tag parent) throws Exception {
		tag.setPageContext(pageContext);
		tag.setParent(parent);
		return tag.doStartTag();
	}

	/**
	 * doFinally is called after doEndTag, as a container does for TryCatchFinally tags, which
	 * resets per-use state; the cast fails for a tag without that interface.
	 */
	private void end(Tag tag) throws Exception {
		tag.doEndTag();
		((TryCatchFinally) tag).doFinally();
	}

	/** Runs a tag without a body and gives what it wrote. */
	private String run(Tag tag) throws Exception {
		start(tag, null);
		end(tag);
		return output();
	}

	private FormTag startForm(String formBeanName) throws Exception {
		// The errors go under BindingResult.MODEL_KEY_PREFIX plus the command name, where the form
		// and field tags look for them.
		request.setAttribute("org.springframework.validation.BindingResult.command", errors);
		FormTag form = new FormTag();
		form.setFormBeanName(formBeanName);
		// The form tag is expected to include its body.
		assertEquals(Tag.EVAL_BODY_INCLUDE, start(form, null));
		return form;
	}

	private static AbstractFieldTag field(AbstractFieldTag tag, String path) {
		tag.setPath(path);
		return tag;
	}

	@Test
	public void theFormTagWritesTheFormItsStateAndTheValidationScriptOfItsFields() throws Exception {
		FormTag form = startForm("personForm");
		// One hidden input per stateMap entry follows the opening form tag, and the nested path
		// command. is set for the fields inside.
		assertEquals("<form name=\"personForm\" id=\"personForm\" action=\"/app/person.htm\" method=\"post\">"
				+ "<input type=\"hidden\" name=\"id\" id=\"id\" value=\"7\"/>", output());
		assertEquals("command.", request.getAttribute("nestedPath"));
		run(field(new FieldLabelTag(), "name"));
		run(field(new InputFieldTag(), "name"));
		CheckBoxTag colours = new CheckBoxTag();
		colours.setItems(new String[] { "1", "11" });
		run(field(colours, "colours"));
		// Ending the form writes one script registration per field written in it. colours uses
		// element [0] of its checkbox group, and its conditional rule also registers colours as
		// dependent on active. nestedPath and currentForm are then gone from the request.
		end(form);
		assertEquals("</form>\n<script language=\"JavaScript\" type=\"text/javascript\">\n"
				+ "registerFieldValidation(document.forms['personForm']['name'], function(field, alerts) {validateMinLength(field,3,alerts);\n});\n"
				+ "registerFieldValidation(document.forms['personForm']['colours'][0], function(field, alerts) {$F('active') == 1  ? validateMinLength(field,1,alerts) : true;});\n"
				+ "registerFieldAsMandatoryDependent($('active'), document.forms['personForm']['colours'][0]);\n"
				+ "field = $('name');if(field != null && field.disabled && field.type != 'hidden') {for(var i = 0 ; i < field.fieldLabelsForError.length ; i++) {"
				+ "Element.addClassName(field.fieldLabelsForError[i],'disabled');}}\n</script>\n", output());
		assertNull(request.getAttribute("nestedPath"));
		assertNull(request.getAttribute("currentForm"));
	}

	@Test
	public void fieldTagsWriteTheBoundFieldInEditModeAsTextWhenReadOnlyAndDisabledWithoutStatus() throws Exception {
		// The rejected name gives both its label and its input the error class.
		errors.rejectValue("name", "errors.invalidLength");
		FormTag form = startForm("personForm");
		output();
		assertEquals("<label for=\"name\" id=\"name_label\" class=\"fieldLabel error\" >Name:</label>", run(field(new FieldLabelTag(), "name")));
		assertEquals("<input type=\"text\" name=\"name\" id=\"name\" value=\"Jo\nSmith\" onchange=\"markCommandDirty();LAYOUT.validate(this, true, true); \" "
				+ "maxlength=\"20\" size=\"20\" class=\"inputField error\" />", run(field(new InputFieldTag(), "name")));
		// address is null, so address.name cannot be read: the input is written empty and
		// disabled.
		assertEquals("<input type=\"text\" name=\"address.name\" id=\"address.name\" value=\"\" disabled=\"disabled\" "
				+ "onchange=\"markCommandDirty();LAYOUT.validate(this, true, true); \" class=\"inputField\" />", run(field(new InputFieldTag(), "address.name")));
		command.setAddress(new TestBean("Town"));
		AutoCompleteFieldTag town = new AutoCompleteFieldTag();
		// The display input shows the label property and the hidden input named address holds the
		// value property, both "Town" here.
		town.setValue("name");
		town.setLabel("name");
		String autoComplete = run(field(town, "address"));
		assertTrue(autoComplete, autoComplete.startsWith("<input type=\"text\" name=\"address_display\" id=\"address_display\" value=\"Town\" "));
		assertTrue(autoComplete, autoComplete.endsWith("<input type=\"hidden\" name=\"address\" id=\"address\" value=\"Town\" "
				+ "onchange=\"markCommandDirty();LAYOUT.validate(this, true, true); \" /><div id=\"address_choices\" class=\"autocomplete\"></div>"));
		// Marking name read-only turns the input into a span and the label into a readOnly span,
		// still flagged with the error.
		holder.addReadOnlyField("name");
		assertEquals("<span id=\"name\" class=\"readOnly\">Jo<br />Smith</span>", run(field(new InputFieldTag(), "name")));
		assertEquals("<span id=\"name_label\" class=\"fieldLabel readOnly error\" >Name:</span>", run(field(new FieldLabelTag(), "name")));
		end(form);
	}

	@Test
	public void checkboxesAreCheckedByTheBoundValueAndKeepTheirScript() throws Exception {
		FormTag form = startForm("personForm");
		output();
		// TRUE checks the box, and the hidden _active input with 0 follows it.
		assertEquals("<input type=\"checkbox\" name=\"active\" id=\"active\" value=\"1\" checked=\"checked\" onclick=\"triggerEvent('change',this);\" "
				+ "onchange=\"markCommandDirty();LAYOUT.validate(this, true, true); \" class=\"checkbox\" />"
				+ "<input type=\"hidden\" name=\"_active\" id=\"_active\" value=\"0\"/>", run(field(new CheckboxTrueFalseTag(), "active")));
		holder.addReadOnlyField("active");
		// Read-only keeps the checkbox but disables it.
		String readOnly = run(field(new CheckboxTrueFalseTag(), "active"));
		assertTrue(readOnly, readOnly.startsWith("<input type=\"checkbox\" name=\"active\" id=\"active\" value=\"1\" checked=\"checked\" onclick="));
		assertTrue(readOnly, readOnly.indexOf(" disabled=\"disabled\" />") > 0);
		// The string "1" in an Object property also checks the box.
		command.setValue("1");
		holder.addReadOnlyField("value");
		readOnly = run(field(new CheckboxTrueFalseTag(), "value"));
		assertTrue(readOnly, readOnly.startsWith("<input type=\"checkbox\" name=\"value\" id=\"value\" value=\"1\" checked=\"checked\" "));
		// The colours assertions run with a StringArrayPropertyEditor registered for String[] on
		// the binding result.
		errors.getPropertyEditorRegistry().registerCustomEditor(String[].class, new StringArrayPropertyEditor());
		CheckBoxTag colours = new CheckBoxTag();
		colours.setItems(Arrays.asList(new String[] { "1", "11" }));
		// Each item gets its own checkbox, and the second takes the id colours_1.
		String boxes = run(field(colours, "colours"));
		assertTrue(boxes, boxes.startsWith("<input type=\"checkbox\" name=\"colours\" id=\"colours\" value=\"1\" onchange="));
		assertTrue(boxes, boxes.indexOf("id=\"colours_1\" value=\"11\" checked=\"checked\" ") > 0);
		end(form);
	}

	/** Runs a grid of items with a name column and a remove column, as a JSP would. */
	private String runGrid(boolean extraRow) throws Exception {
		// Evaluates the grid body as a container would: once after doStartTag, then again while
		// doAfterBody returns EVAL_BODY_AGAIN. The remove column is started on every pass, and the
		// text is cut at </form> to drop the form's script.
		FormTag form = startForm("personForm");
		output();
		DataGridTag grid = new DataGridTag();
		grid.setPath("items");
		grid.setExtraRow(extraRow);
		assertEquals(Tag.EVAL_BODY_INCLUDE, start(grid, form));
		do {
			DataGridColumnTag column = new DataGridColumnTag();
			column.setTitle("Name");
			// In the head and empty passes, the column's start skips its body, so the name input
			// is written only in element and extra rows.
			if (start(column, grid) == Tag.EVAL_BODY_INCLUDE) {
				AbstractFieldTag name = field(new InputFieldTag(), "name");
				start(name, column);
				end(name);
			}
			end(column);
			DataGridRemoveColumnTag remove = new DataGridRemoveColumnTag();
			remove.setRemoveControlTitle("Remove");
			remove.setCancelControlTitle("Undo");
			start(remove, grid);
			end(remove);
		}
		while (grid.doAfterBody() == IterationTag.EVAL_BODY_AGAIN);
		end(grid);
		end(form);
		String text = output();
		return text.substring(0, text.indexOf("</form>"));
	}

	@Test
	public void theDataGridWritesAHeadARowPerElementAndAnExtraRowWithControlsInEditModeOnly() throws Exception {
		// Two items give rows items_0 and items_1, with nested paths items[0]. and items[1].; the
		// extra row takes index 2, the list size, with class extraRow.
		String grid = runGrid(true);
		assertTrue(grid, grid.startsWith("<table id=\"items\" class=\"dataGrid\"><thead><tr><th>Name</th><th></th></tr></thead><tbody>"
				+ "<tr id=\"items_0\"><td><input type=\"text\" name=\"items[0].name\" id=\"items[0].name\" value=\"a\" "));
		assertTrue(grid, grid.indexOf("<tr id=\"items_1\"><td><input type=\"text\" name=\"items[1].name\" id=\"items[1].name\" value=\"b\" ") > 0);
		// The remove and undo buttons carry the grid id and the row index.
		assertTrue(grid, grid.indexOf("<button type=\"button\" id=\"items_1_removeControl\" onclick=\"removeRow('items', '1');\">Remove</button>"
				+ "<button type=\"button\" id=\"items_1_cancelControl\" onclick=\"replaceRow('items', '1');\" style=\"position:absolute;visibility:hidden;\">Undo</button>") > 0);
		// items[2] does not exist, so the extra row's input is empty and disabled.
		assertTrue(grid, grid.indexOf("<tr id=\"items_2\" class=\"extraRow\"><td><input type=\"text\" name=\"items[2].name\" id=\"items[2].name\" value=\"\" disabled=\"disabled\" ") > 0);
		assertTrue(grid, grid.endsWith("</td></tr></tbody></table>"));

		// In read mode the names become spans and the remove column writes an empty cell; without
		// extraRow, the table ends after the last item.
		holder.setReadMode();
		assertEquals("<table id=\"items\" class=\"dataGrid\"><thead><tr><th>Name</th><th></th></tr></thead><tbody>"
				+ "<tr id=\"items_0\"><td><span id=\"items[0].name\" class=\"readOnly\">a</span></td><td></td></tr>"
				+ "<tr id=\"items_1\"><td><span id=\"items[1].name\" class=\"readOnly\">b</span></td><td></td></tr></tbody></table>", runGrid(false));
	}

	@Test
	public void anEmptyGridWritesOneCellSpanningItsColumnsThenTheExtraRow() throws Exception {
		// With no items the grid takes its empty branch: one row whose cell spans the 2 columns
		// counted during the head pass.
		command.getItems().clear();
		String head = "<table id=\"items\" class=\"dataGrid\"><thead><tr><th>Name</th><th></th></tr></thead><tbody><tr class=\"empty\"><td colspan=\"2\"></td></tr>";
		assertEquals(head + "</tbody></table>", runGrid(false));
		String grid = runGrid(true);
		// The extra row follows the empty row and takes index 0, since its index is the list size.
		assertTrue(grid, grid.startsWith(head + "<tr id=\"items_0\" class=\"extraRow\"><td><input type=\"text\" name=\"items[0].name\" "));
		assertTrue(grid, grid.endsWith("</button></td></tr></tbody></table>"));
	}

	@Test
	public void errorAndMessageTagsPassTheirBodyOncePerMessage() throws Exception {
		// Two rejections on name, so the error tag's body is expected twice, with the resolved
		// texts "Too short" and then "Required".
		errors.rejectValue("name", "errors.invalidLength");
		errors.rejectValue("name", "errors.required");
		request.setAttribute("org.springframework.validation.BindingResult.command", errors);
		// No form tag encloses these tags, so the nested path is set directly.
		request.setAttribute("nestedPath", "command.");
		ForEachErrorTag eachError = new ForEachErrorTag();
		eachError.setPath("name");
		eachError.setVar("error");
		assertEquals(Tag.EVAL_BODY_INCLUDE, start(eachError, null));
		assertEquals("Too short", pageContext.getAttribute("error"));
		assertEquals(IterationTag.EVAL_BODY_AGAIN, eachError.doAfterBody());
		assertEquals("Required", pageContext.getAttribute("error"));
		assertEquals(Tag.SKIP_BODY, eachError.doAfterBody());
		end(eachError);
		// The var is removed once the tag ends.
		assertNull(pageContext.getAttribute("error"));

		// Messages are read from the messages request attribute; without it, the tag skips its
		// body.
		request.setAttribute("messages", Arrays.asList(new String[] { "Saved", "Mailed" }));
		ForEachMessageTag eachMessage = new ForEachMessageTag();
		eachMessage.setVar("message");
		assertEquals(Tag.EVAL_BODY_INCLUDE, start(eachMessage, null));
		assertEquals("Saved", pageContext.getAttribute("message"));
		assertEquals(IterationTag.EVAL_BODY_AGAIN, eachMessage.doAfterBody());
		assertEquals("Mailed", pageContext.getAttribute("message"));
		assertEquals(Tag.SKIP_BODY, eachMessage.doAfterBody());
		end(eachMessage);
		request.removeAttribute("messages");
		assertEquals(Tag.SKIP_BODY, start(new ForEachMessageTag(), null));
	}

	private PanelForm panel(String label, String definitionPath) {
		PanelForm panel = new PanelForm();
		panel.setFormName("wizard");
		panel.setFormAction("/app/" + label + ".htm");
		panel.setPanelLabel(label);
		// A MinLengthValidator with no minimum set, only so the panel has a definition on that
		// path.
		panel.setFieldDefinitions(Arrays.asList(new Object[] { definition(definitionPath, -1, new MinLengthValidator()) }));
		return panel;
	}

	/** Writes the "Items" panel of Person, Items, Extra (disabled) and Done. */
	private String runPanelForm() throws Exception {
		// The test below registers itemsPanel, and the form tag's body is empty, so the output is
		// the panel's tabs and footer.
		FormTag form = startForm("itemsPanel");
		end(form);
		return output();
	}

	@Test
	public void aPanelFormWritesItsTabsAndABackAndNextFooterSkippingDisabledPanels() throws Exception {
		PanelFormGroup group = new PanelFormGroup();
		PanelForm items = panel("Items", "items.name");
		PanelForm extra = panel("Extra", "value");
		extra.setDisabled(true);
		PanelForm done = panel("Done", "amount");
		// The label holds characters that are expected to be HTML-escaped in both the tab title
		// and the tab text.
		done.setPanelLabel("Done & <b>");
		group.setPanelForms(Arrays.asList(new Object[] { panel("Person", "name"), items, extra, done }));
		context.getDefaultListableBeanFactory().registerSingleton("itemsPanel", items);
		// Person defines name, so this error puts the Person tab in error.
		errors.rejectValue("name", "errors.invalidLength");
		String page = runPanelForm();
		// In edit mode the other tabs change panel by index through script, while the current tab
		// and the disabled tab get no link.
		assertTrue(page, page.indexOf("<ul class=\"panelTabs\">"
				+ "<li class=\"tab error\"><a href=\"#\" onclick=\"changePanel('wizard',0);\" title=\"Person\">Person</a></li>"
				+ "<li class=\"tab current\">Items</li><li class=\"tab disabled\">Extra</li>"
				+ "<li class=\"tab\"><a href=\"#\" onclick=\"changePanel('wizard',3);\" title=\"Done &amp; &lt;b&gt;\">Done &amp; &lt;b&gt;</a></li></ul>"
				+ "<div id=\"tabBarSubBar\"></div><script language=\"JavaScript\" type=\"text/javascript\">var globalErrorDisplayElement = $('tabBarSubBar');</script>") > 0);
		// Back goes to Person at 0, and Next skips the disabled Extra at 2 to reach Done at 3.
		assertTrue(page, page.indexOf("<div class=\"panelFooter\"><button id=\"panelBackButton\"  onclick=\"changePanel('wizard','0');\" >Back</button>"
				+ "<button id=\"panelNextButton\" onclick=\"changePanel('wizard','3');\">Next</button></div></form>") > 0);

		// The error on items[0].name belongs to the current panel, which defines items.name, so
		// its tab becomes currentError.
		errors.rejectValue("items[0].name", "errors.invalidLength");
		holder.setReadMode();
		page = runPanelForm();
		// In read mode the tabs are plain links to each panel's action with the stateMap id=7 as
		// query, and the footer is empty.
		assertTrue(page, page.indexOf("<li class=\"tab error\"><a href=\"/app/Person.htm?id=7\" title=\"Person\">Person</a></li>"
				+ "<li class=\"tab currentError\">Items</li>") > 0);
		assertTrue(page, page.indexOf("<a href=\"/app/Done.htm?id=7\" title=\"Done &amp; &lt;b&gt;\">Done &amp; &lt;b&gt;</a>") > 0);
		// With an error on the current panel, the bar below the tabs also gets the error class.
		assertTrue(page, page.indexOf("<div id=\"tabBarSubBar\" class=\"error\"></div>") > 0);
		assertTrue(page, page.indexOf("<div class=\"panelFooter\"></div></form>") > 0);
	}

	@Test
	public void theConfigTagWritesTheHeadLinksScriptsAndVariables() throws Exception {
		LayoutConfigTag config = new LayoutConfigTag();
		// Turned off, so the script variable and the request attribute below both read false.
		config.setShowLoadingMessage(false);
		String head = run(config);
		// Every link and script path starts with the /app context path set in setUp.
		assertTrue(head, head.startsWith("<link href=\"/app/layoutResources/styles/formstyle.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n"));
		assertTrue(head, head.indexOf("<link href=\"/app/layoutResources/styles/calendar.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n"
				+ "<link href=\"/app/css/site.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n"
				+ "<link href=\"/app/css/print.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />\n"
				+ "<script language=\"JavaScript\" type=\"text/javascript\" src=\"/app/layoutResources/scripts/prototype.js\"></script>\n") > 0);
		assertTrue(head, head.endsWith("/layoutResources/scripts/autocomplete.js\"></script>\n<script language=\"JavaScript\" type=\"text/javascript\">\n"
				+ "appPath = \"/app\";\nvar layoutDebug = false;\nvar showLoadingMessage = false;</script>\n"));
		assertEquals(Boolean.FALSE, request.getAttribute("showLoadingMessage"));
	}
}
