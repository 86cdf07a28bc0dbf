/*
 * Tests PathBasedCondition and the AndCondition and OrCondition composites, both as server-side
 * checks against a bean read through BeanWrapperImpl and as script generators for a field instance
 * on form "f". A leaf condition compares the property at its path with a string value, using an
 * operator given either as a symbol or as an HTML entity. Composites join their children's results
 * and scripts. afterPropertiesSet is expected to gather the configuration errors of all children
 * into one exception.
 */
package net.sf.melvorix.web.validator.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import net.sf.melvorix.TestBean;
import net.sf.melvorix.web.layout.LayoutFormConfigurationException;
import net.sf.melvorix.web.layout.OnPageFieldInstance;

import org.junit.Test;
import org.springframework.beans.BeanWrapperImpl;

public class ConditionTest {

	private static PathBasedCondition condition(String path, String operator, String value) {
		PathBasedCondition condition = new PathBasedCondition();
		condition.setPath(path);
		condition.setOperator(operator);
		condition.setValue(value);
		return condition;
	}

	/**
	 * The first argument is always "value" here; the property that is compared comes from each
	 * condition's own path.
	 */
	private static boolean evaluate(Condition condition, TestBean bean) {
		return condition.evaluate("value", new BeanWrapperImpl(bean));
	}

	@Test
	public void pathBasedConditionEvaluatesEachOperatorAgainstTheBean() {
		TestBean bean = new TestBean("Bob");
		bean.setAmount(new Double(100));
		// The amount is a Double of 100, so "100" matches numerically, and "&gt;" acts the same as
		// ">".
		assertTrue(evaluate(condition("amount", "==", "100"), bean));
		assertFalse(evaluate(condition("amount", "!=", "100"), bean));
		assertTrue(evaluate(condition("amount", "&gt;", "99.5"), bean));
		assertFalse(evaluate(condition("amount", ">", "100"), bean));
		assertTrue(evaluate(condition("amount", "&gt;=", "100"), bean));
		assertFalse(evaluate(condition("amount", "&lt;", "100"), bean));
		assertTrue(evaluate(condition("amount", "<=", "100"), bean));
		assertTrue(evaluate(condition("name", "==", "Bob"), bean));
		assertTrue(evaluate(condition("name", "!=", "Ann"), bean));
		// a null or missing property is false, even for "!="
		assertFalse(evaluate(condition("value", "!=", "x"), bean));
		// A path with no property gives false instead of throwing.
		assertFalse(evaluate(condition("nothing", "==", "x"), bean));
	}

	@Test
	public void pathBasedConditionWritesItsScriptForTheFieldInstance() {
		TestBean bean = new TestBean();
		OnPageFieldInstance field = new OnPageFieldInstance("items[1].name", null, false);
		// The field's index is applied to the condition path, so "items.value" becomes
		// "items[1].value". Strings are quoted, "true" is written as 1, numbers stay bare, and
		// each expression ends in a space.
		assertEquals("$F('items[1].value') == 'x' ", condition("items.value", "==", "x").getJavascript(field, bean, "f"));
		assertEquals("$F('active') != 1 ", condition("active", "!=", "true").getJavascript(field, bean, "f"));
		assertEquals("$F('amount') < 5 ", condition("amount", "&lt;", "5").getJavascript(field, bean, "f"));
		// Registers the condition's element as a dependency of the field's form element; for a
		// field built with a true third argument, the element is reached with index [0].
		assertEquals("registerFieldAsMandatoryDependent($('items[1].value'), document.forms['f']['items[1].name']);\n",
				condition("items.value", "==", "x").getPostProcessingJavascript(field, "f"));
		assertEquals("registerFieldAsMandatoryDependent($('active'), document.forms['f']['colours'][0]);\n",
				condition("active", "==", "true").getPostProcessingJavascript(new OnPageFieldInstance("colours", null, true), "f"));

		// When the condition is not on this form, the script is a literal taken from evaluating
		// the bean at that moment: "false" while the name is unset and "true" once it is "Bob". No
		// post-processing script is written.
		PathBasedCondition offForm = condition("name", "==", "Bob");
		offForm.setOnThisForm(false);
		assertEquals("false", offForm.getJavascript(field, bean, "f"));
		bean.setName("Bob");
		assertEquals("true", offForm.getJavascript(field, bean, "f"));
		assertEquals("", offForm.getPostProcessingJavascript(field, "f"));
	}

	@Test
	public void andAndOrCombineTheirChildren() {
		TestBean bean = new TestBean("Bob");
		AndCondition and = new AndCondition();
		and.setConditionList(Arrays.asList(new Condition[] { condition("name", "==", "Bob"), condition("amount", ">", "1") }));
		OrCondition or = new OrCondition();
		// Both composites share one list. With the amount unset, "and" is false and "or" is true;
		// after the amount is set to 2, "and" is true as well.
		or.setConditionList(and.getConditionList());
		assertFalse(evaluate(and, bean));
		assertTrue(evaluate(or, bean));
		bean.setAmount(new Double(2));
		assertTrue(evaluate(and, bean));

		OnPageFieldInstance field = new OnPageFieldInstance("value", null, false);
		// Child scripts are joined with "&&" or "||" inside parentheses. Each keeps its trailing
		// space, which gives the double space before each operator. The post-processing script is
		// the children's lines joined together.
		assertEquals("($F('name') == 'Bob'  && $F('amount') > 1 )", and.getJavascript(field, bean, "f"));
		assertEquals("($F('name') == 'Bob'  || $F('amount') > 1 )", or.getJavascript(field, bean, "f"));
		assertEquals("registerFieldAsMandatoryDependent($('name'), document.forms['f']['value']);\n"
				+ "registerFieldAsMandatoryDependent($('amount'), document.forms['f']['value']);\n", and.getPostProcessingJavascript(field, "f"));
	}

	@Test
	public void afterPropertiesSetRefusesABadPathOrOperator() {
		// A condition with a valid path and operator passes without an exception.
		condition("name", "&gt;=", "1").afterPropertiesSet();
		AndCondition and = new AndCondition();
		// One child has a blank path and the other an unknown operator. The single exception
		// carries both messages, and the operator message names the path "name".
		and.setConditionList(Arrays.asList(new Condition[] { condition(" ", "==", "1"), condition("name", "=~", "1") }));
		try {
			and.afterPropertiesSet();
			fail();
		}
		catch (LayoutFormConfigurationException e) {
			assertEquals("A PathBasedCondition is not configured correctly.\n,\nUnsupported operator in PathBasedCondition: name\n", e.getMessage());
		}
	}
}
