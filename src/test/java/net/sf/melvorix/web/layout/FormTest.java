/*
 * Tests three things: a form's validation of field definitions whose paths leave out list indexes
 * and map keys, a panel group's validation across its panels, and the start-up check that refuses
 * a misconfigured condition. Small helpers build the definitions, minimum-length rules and panels.
 */
package net.sf.melvorix.web.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import net.sf.melvorix.TestBean;
import net.sf.melvorix.web.validator.AbstractValidationRule;
import net.sf.melvorix.web.validator.MinLengthValidator;
import net.sf.melvorix.web.validator.condition.PathBasedCondition;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.validation.BindException;

public class FormTest {

	static FieldDefinition definition(String path, AbstractValidationRule rule) {
		FieldDefinition definition = new FieldDefinition();
		definition.setPath(path);
		definition.setValidationRules(Arrays.asList(new Object[] { rule }));
		return definition;
	}

	static MinLengthValidator minLength(int length) {
		MinLengthValidator rule = new MinLengthValidator();
		rule.setMinLength(length);
		return rule;
	}

	/**
	 * The label is set to the action so each panel can be told apart; the form name is shared.
	 */
	static PanelForm panel(String action, FieldDefinition definition) {
		PanelForm panel = new PanelForm();
		panel.setFormName("wizard");
		panel.setFormAction(action);
		panel.setPanelLabel(action);
		panel.setFieldDefinitions(Arrays.asList(new Object[] { definition }));
		return panel;
	}

	@Test
	public void aRuleOnAStrippedPathRunsOnEveryElementOfListsAndMapsAndSkipsANullStem() {
		// Expected errors: name "ab", items[0] "x" and prices[usd] "y" are all shorter than 3.
		// "long enough" passes and the null address is skipped, giving 3 in all.
		TestBean bean = new TestBean("ab");
		bean.setItems(Arrays.asList(new Object[] { new TestBean("x"), new TestBean("long enough") }));
		bean.getPrices().put("usd", new TestBean("y"));
		Form form = new Form();
		form.setFieldDefinitions(Arrays.asList(new Object[] { definition("name", minLength(3)), definition("items.name", minLength(3)),
				definition("prices.name", minLength(3)), definition("address.name", minLength(3)) }));
		BindException errors = new BindException(bean, "command");
		form.validate(new MockHttpServletRequest(), bean, errors);
		assertEquals(3, errors.getErrorCount());
		assertEquals("errors.invalidLength", errors.getFieldError("name").getCode());
		assertEquals("errors.invalidLength", errors.getFieldError("items[0].name").getCode());
		assertEquals("errors.invalidLength", errors.getFieldError("prices[usd].name").getCode());
	}

	@Test
	public void aPanelGroupValidatesEveryPanelAndTellsWhichHaveErrors() {
		PanelFormGroup group = new PanelFormGroup();
		PanelForm first = panel("/one.htm", definition("name", minLength(3)));
		PanelForm second = panel("/two.htm", definition("items.name", minLength(3)));
		group.setPanelForms(Arrays.asList(new Object[] { first, second }));
		// setPanelForms gives each panel its position and a link back to the group, and the
		// redirect view is redirect: plus the panel's action.
		assertEquals(1, second.getIndex());
		assertEquals(group, second.getPanelFormGroup());
		assertEquals("redirect:/two.htm", second.getRedirectFormViewName());

		// The name is long enough, so the only error comes from the second panel's items.name rule
		// on "x".
		TestBean bean = new TestBean("long enough");
		bean.setItems(Arrays.asList(new Object[] { new TestBean("x") }));
		BindException errors = new BindException(bean, "command");
		group.validate(new MockHttpServletRequest(), bean, errors);
		assertEquals(1, errors.getErrorCount());
		assertFalse(first.hasErrors(errors));
		assertTrue(second.hasErrors(errors));
		// A null errors object counts as having no errors.
		assertFalse(second.hasErrors(null));
	}

	@Test
	public void aFormRefusesABadConditionAtStartUp() {
		// None of the condition's properties are set, which afterPropertiesSet is expected to
		// refuse; the first definition on name has no condition and does not cause the failure.
		MinLengthValidator rule = minLength(3);
		rule.setCondition(new PathBasedCondition());
		Form form = new Form();
		form.setFieldDefinitions(Arrays.asList(new Object[] { definition("name", minLength(1)), definition("name", rule) }));
		try {
			form.afterPropertiesSet();
			fail();
		}
		catch (LayoutFormConfigurationException e) {
			assertEquals("A PathBasedCondition is not configured correctly.\n", e.getMessage());
		}
	}
}
