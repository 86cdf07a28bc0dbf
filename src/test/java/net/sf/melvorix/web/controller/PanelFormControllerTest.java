/*
 * Runs a two-panel controller through handleRequest with requests that share a mock session. The
 * tests check where changePanel and refresh redirect, what state the redirect model carries, and
 * how validate mode and its errors survive one redirect through the session before being cleared.
 * A new controller is built for every request, so only the session links one request to the next.
 */
package net.sf.melvorix.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.TestBean;
import net.sf.melvorix.web.layout.Form;
import net.sf.melvorix.web.layout.PanelForm;
import net.sf.melvorix.web.layout.PanelFormGroup;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.ParameterMethodNameResolver;

public class PanelFormControllerTest {

	public static class WizardController extends AbstractPanelFormController {
		public Object getCommandObject(HttpServletRequest request) {
			return new TestBean();
		}

		/**
		 * Any value of formChange, even an empty one, counts as a form change; only its absence
		 * does not.
		 */
		protected boolean isFormChangeRequest(HttpServletRequest request) {
			return request.getParameter("formChange") != null;
		}
	}

	/**
	 * Both panels get the same name definition, taken from a form with a minimum length of 3, so a
	 * name of "ab" is invalid on each.
	 */
	private static PanelForm panel(String action, Form fields) {
		PanelForm panel = new PanelForm();
		panel.setFormAction(action);
		panel.setFieldDefinitions(Arrays.asList(new Object[] { fields.getFieldDefinition("name") }));
		return panel;
	}

	private WizardController controller() {
		PanelFormGroup group = new PanelFormGroup();
		Form nameForm = FormControllerTest.form("name", 3);
		group.setPanelForms(Arrays.asList(new Object[] { panel("/one.htm", nameForm), panel("/two.htm", nameForm) }));
		WizardController controller = new WizardController();
		controller.setCommandName("command");
		controller.setFormView("form");
		// Used by refresh, which redirects back to the whole wizard rather than to one panel.
		controller.setRedirectFormView("redirect:/wizard.htm");
		controller.setPanelFormGroup(group);
		controller.setMethodNameResolver(new ParameterMethodNameResolver());
		return controller;
	}

	private ModelAndView handle(MockHttpSession session, String method, String[] parameters) throws Exception {
		MockHttpServletRequest request = FormControllerTest.request(method, parameters);
		request.setSession(session);
		return controller().handleRequest(request, new MockHttpServletResponse());
	}

	@Test
	public void changePanelRedirectsToTheTargetWithTheStateForTheUrl() throws Exception {
		// targetPanel 1 selects the second panel, so the redirect goes to its action. Of all the
		// parameters, only id and e end up in the model, for the redirect URL.
		ModelAndView mav = handle(new MockHttpSession(), "POST", new String[] { "action", "changePanel", "targetPanel", "1", "id", "7",
				"e", "1", "commandDirty", "1", "validateMode", "0" });
		assertEquals("redirect:/two.htm", mav.getViewName());
		Map expected = new HashMap();
		expected.put("id", "7");
		expected.put("e", "1");
		assertEquals(expected, mav.getModel());

		// refresh takes redirectFormView and still keeps id in the model.
		mav = handle(new MockHttpSession(), "POST", new String[] { "action", "refresh", "id", "7" });
		assertEquals("redirect:/wizard.htm", mav.getViewName());
		assertEquals("7", mav.getModel().get("id"));
	}

	@Test
	public void validateModeIsKeptThroughTheRedirectAndItsErrorsShowOnce() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// With validateMode 1, the invalid name does not stop the redirect, and the mode is kept
		// in the session for the next request.
		ModelAndView mav = handle(session, "POST", new String[] { "action", "changePanel", "targetPanel", "1", "e", "1",
				"name", "ab", "validateMode", "1" });
		assertEquals("redirect:/two.htm", mav.getViewName());
		assertEquals("1", session.getAttribute("validateMode"));

		// The GET after the redirect shows the stored errors and removes both session attributes,
		// so the third request below sees no errors.
		mav = handle(session, "GET", new String[] { "e", "1" });
		BindingResult errors = (BindingResult) mav.getModel().get(BindingResult.MODEL_KEY_PREFIX + "command");
		assertEquals("errors.invalidLength", errors.getFieldError("name").getCode());
		assertNull(session.getAttribute("validateMode"));
		assertNull(session.getAttribute("errors"));

		mav = handle(session, "GET", new String[] { "e", "1" });
		errors = (BindingResult) mav.getModel().get(BindingResult.MODEL_KEY_PREFIX + "command");
		assertEquals(0, errors.getErrorCount());
	}

	@Test
	public void aFormChangeInValidateModeShowsTheFormWithItsErrorsOnce() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// A form change answers with the form view, not a redirect.
		ModelAndView mav = handle(session, "POST", new String[] { "formChange", "1", "e", "1", "name", "ab", "validateMode", "1" });
		assertEquals("form", mav.getViewName());
		BindingResult errors = (BindingResult) mav.getModel().get(BindingResult.MODEL_KEY_PREFIX + "command");
		// one per panel that defines name, none added twice
		assertEquals(2, errors.getErrorCount());
		assertNull(session.getAttribute("errors"));
	}

	@Test
	public void withoutValidateModeAPanelPostIsNotValidated() throws Exception {
		// Without validateMode the panel is not validated, so "ab" still lets the redirect to the
		// first panel go through.
		ModelAndView mav = handle(new MockHttpSession(), "POST", new String[] { "action", "changePanel", "targetPanel", "0", "name", "ab" });
		assertEquals("redirect:/one.htm", mav.getViewName());
	}
}
