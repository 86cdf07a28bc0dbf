/*
 * Runs a form controller through handleRequest with mock requests and checks what comes back: the
 * view and model, the stateMap and commandName request attributes, the page mode held by
 * PageAccessManager, and the binding errors from the form's rules. It also checks which handler
 * method a POST reaches by its action parameter and when the access resolver is called. Each test
 * builds a fresh controller from the same helpers, and PanelFormControllerTest reuses the form and
 * request helpers.
 */
package net.sf.melvorix.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.melvorix.TestBean;
import net.sf.melvorix.web.layout.FieldDefinition;
import net.sf.melvorix.web.layout.Form;
import net.sf.melvorix.web.security.AbstractPageAccessResolver;
import net.sf.melvorix.web.security.AccessLevel;
import net.sf.melvorix.web.security.PageAccessManager;
import net.sf.melvorix.web.security.PageFunctionStateMap;
import net.sf.melvorix.web.validator.MinLengthValidator;

import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.ParameterMethodNameResolver;

public class FormControllerTest {

	/**
	 * Minimal controller that gives a new TestBean per request. One handler returns the bound
	 * command and the other throws, for the exception test.
	 */
	public static class PersonController extends AbstractBaseFormController {
		public Object getCommandObject(HttpServletRequest request) {
			return new TestBean();
		}

		public ModelAndView save(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) {
			return new ModelAndView("saved", "command", command);
		}

		public ModelAndView fail(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws IOException {
			throw new IOException("disk full");
		}
	}

	/** Records the requests it sees; gives edit access. */
	public static class RecordingResolver extends AbstractPageAccessResolver {
		/**
		 * Request methods seen by getPageFunctionPermissions, in call order, so a test can tell on
		 * which requests the resolver ran.
		 */
		List methods = new ArrayList();

		protected PageFunctionStateMap getPageFunctionPermissions(HttpServletRequest request, Object object, boolean editMode) {
			methods.add(request.getMethod());
			return new PageFunctionStateMap();
		}

		protected AccessLevel getPageAccessLevel(HttpServletRequest request, Object object) {
			return AccessLevel.EDIT_ACCESS;
		}
	}

	/**
	 * Builds a form with one field definition at path, whose only rule is a minimum length; with
	 * minLength 3, "ab" fails and "abc" passes.
	 */
	static Form form(String path, int minLength) {
		MinLengthValidator rule = new MinLengthValidator();
		rule.setMinLength(minLength);
		FieldDefinition definition = new FieldDefinition();
		definition.setPath(path);
		definition.setValidationRules(Arrays.asList(new Object[] { rule }));
		Form form = new Form();
		form.setFieldDefinitions(Arrays.asList(new Object[] { definition }));
		return form;
	}

	private PersonController controller() {
		PersonController controller = new PersonController();
		controller.setCommandName("command");
		controller.setFormView("form");
		controller.setForm(form("name", 3));
		// ParameterMethodNameResolver reads the handler name from the request parameter action,
		// which is why the POST tests pass action=save.
		controller.setMethodNameResolver(new ParameterMethodNameResolver());
		return controller;
	}

	/**
	 * Parameters come as name, value pairs, so { "id", "7" } adds id=7; an odd-length array throws
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	static MockHttpServletRequest request(String method, String[] parameters) {
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/person.htm");
		for (int ii = 0; ii < parameters.length; ii += 2) {
			request.addParameter(parameters[ii], parameters[ii + 1]);
		}
		return request;
	}

	@Test
	public void getShowsTheFormWithTheCommandStateMapAndPageMode() throws Exception {
		// Both id and e are expected back in stateMap, and with e=1 the holder then reports edit
		// mode.
		MockHttpServletRequest request = request("GET", new String[] { "id", "7", "e", "1" });
		ModelAndView mav = controller().handleRequest(request, new MockHttpServletResponse());
		assertEquals("form", mav.getViewName());
		assertTrue(mav.getModel().get("command") instanceof TestBean);
		Map expected = new HashMap();
		expected.put("id", "7");
		expected.put("e", "1");
		assertEquals(expected, request.getAttribute("stateMap"));
		assertEquals("command", request.getAttribute("commandName"));
		assertTrue(PageAccessManager.getPageAccessHolder().isEditMode());

		request = request("GET", new String[0]);
		controller().handleRequest(request, new MockHttpServletResponse());
		// Without e, stateMap gets e set to "0" and the page is in read mode.
		assertEquals("0", ((Map) request.getAttribute("stateMap")).get("e"));
		assertTrue(PageAccessManager.getPageAccessHolder().isReadMode());
	}

	@Test
	public void postBindsValidatesAndCallsTheNamedHandlerMethod() throws Exception {
		// "ab" is shorter than 3, so save is not reached: the form view comes back with
		// errors.invalidLength on name in the binding result.
		ModelAndView mav = controller().handleRequest(request("POST", new String[] { "name", "ab", "action", "save" }), new MockHttpServletResponse());
		assertEquals("form", mav.getViewName());
		BindingResult errors = (BindingResult) mav.getModel().get(BindingResult.MODEL_KEY_PREFIX + "command");
		assertEquals("errors.invalidLength", errors.getFieldError("name").getCode());

		// With "abc" the rule passes, save runs and its view carries the bound command.
		mav = controller().handleRequest(request("POST", new String[] { "name", "abc", "action", "save" }), new MockHttpServletResponse());
		assertEquals("saved", mav.getViewName());
		assertEquals("abc", ((TestBean) mav.getModel().get("command")).getName());
	}

	@Test
	public void anUnknownHandlerNameThrowsAndAHandlerExceptionComesOutUnwrapped() throws Exception {
		try {
			// PersonController has no public method named delete, so the named exception is
			// expected with this exact message.
			controller().handleRequest(request("POST", new String[] { "name", "abc", "action", "delete" }), new MockHttpServletResponse());
			fail();
		}
		catch (NoSuchControllerMethodException e) {
			assertEquals("No public method in controller with name 'delete' in class '" + PersonController.class.getName() + "'", e.getMessage());
		}
		try {
			// The IOException thrown inside fail is expected as is, not wrapped in another
			// exception.
			controller().handleRequest(request("POST", new String[] { "name", "abc", "action", "fail" }), new MockHttpServletResponse());
			fail();
		}
		catch (IOException e) {
			assertEquals("disk full", e.getMessage());
		}
	}

	@Test
	public void theAccessResolverRunsOnAPostOnlyWhenAskedTo() throws Exception {
		RecordingResolver resolver = new RecordingResolver();
		PersonController controller = controller();
		controller.setPageAccessResolver(resolver);
		controller.handleRequest(request("GET", new String[0]), new MockHttpServletResponse());
		// With the default setting this POST is not recorded, so only the GET appears in the list.
		controller.handleRequest(request("POST", new String[] { "action", "save" }), new MockHttpServletResponse());
		assertEquals(Arrays.asList(new String[] { "GET" }), resolver.methods);
		// After setRunOnFormSubmission(true), the next POST reaches the resolver too.
		resolver.setRunOnFormSubmission(true);
		controller.handleRequest(request("POST", new String[] { "action", "save" }), new MockHttpServletResponse());
		assertEquals(Arrays.asList(new String[] { "GET", "POST" }), resolver.methods);
	}

	@Test
	public void getMessageUsesTheRequestLocale() {
		StaticApplicationContext context = new StaticApplicationContext();
		context.getStaticMessageSource().addMessage("greeting", Locale.ENGLISH, "Hello {0}");
		context.getStaticMessageSource().addMessage("greeting", Locale.FRENCH, "Bonjour {0}");
		context.refresh();
		// handleRequestInternal returns null only to make the abstract class concrete; this test
		// calls getMessage alone.
		AbstractBaseController controller = new AbstractBaseController() {
			protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) {
				return null;
			}
		};
		controller.setApplicationContext(context);
		MockHttpServletRequest request = new MockHttpServletRequest();
		// French is the preferred locale, so the French text is chosen and Jo fills the {0}
		// placeholder.
		request.addPreferredLocale(Locale.FRENCH);
		assertEquals("Bonjour Jo", controller.getMessage("greeting", new Object[] { "Jo" }, request));
	}
}
