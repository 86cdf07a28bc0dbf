/*
 * Exercises validation rules in two ways. On the server side, conditionallyValidate runs against
 * the "value" property of a TestBean bound as "command", and the test records the error code and
 * its arguments. On the client side, getConditionalJavascript gives a script call, which is
 * wrapped in a ternary expression once a condition is set. A shared helper builds the
 * PathBasedCondition used by both the condition test and the script test.
 */
package net.sf.melvorix.web.validator;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import net.sf.melvorix.TestBean;
import net.sf.melvorix.web.layout.OnPageFieldInstance;
import net.sf.melvorix.web.validator.condition.PathBasedCondition;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;

public class ValidatorTest {

	/** Validates "value" holding the given value; gives the error code and arguments, or "ok". */
	private String check(ValidationRule rule, Object value) {
		TestBean bean = new TestBean();
		bean.setValue(value);
		BindException errors = new BindException(bean, "command");
		rule.conditionallyValidate(new MockHttpServletRequest(), bean, errors, "value");
		if (!errors.hasErrors()) {
			return "ok";
		}
		FieldError error = errors.getFieldError("value");
		// Joins the code with the argument list, for example "errors.numberRangeValidation" and
		// bounds 1.0 and 100.0 give "errors.numberRangeValidation[1.0, 100.0]".
		return error.getCode() + (error.getArguments() == null ? "" : Arrays.asList(error.getArguments()).toString());
	}

	@Test
	public void eachValidatorRejectsABadValueWithItsCodeAndPassesAGoodOrAbsentOne() {
		assertEquals("errors.invalidDate", check(new DateValidator(), "31/02/x"));
		assertEquals("ok", check(new DateValidator(), new Date()));
		assertEquals("errors.invalidEmailAddress", check(new EmailValidator(), "not an address@"));
		assertEquals("ok", check(new EmailValidator(), "jo@example.com"));
		// Decimal bounds appear as doubles in the arguments. 100.5 is above 100 and is rejected,
		// "abc" gives a Double type mismatch, and 100 itself passes, so the upper bound is
		// inclusive.
		assertEquals("errors.numberRangeValidation[1.0, 100.0]", check(new DecimalNumberRangeValidator(1, 100), "100.5"));
		assertEquals("typeMismatch.java.lang.Double", check(new DecimalNumberRangeValidator(1, 100), "abc"));
		assertEquals("ok", check(new DecimalNumberRangeValidator(1, 100), new Double(100)));
		// Integer bounds appear without decimals. 11 is rejected, "5.0" gives a Double type
		// mismatch, and "1" passes at the lower bound.
		assertEquals("errors.numberRangeValidation[1, 10]", check(new IntegerNumberRangeValidator(1, 10), new Integer(11)));
		assertEquals("typeMismatch.java.lang.Double", check(new IntegerNumberRangeValidator(1, 10), "5.0"));
		assertEquals("ok", check(new IntegerNumberRangeValidator(1, 10), "1"));
		// The limits appear as doubles. 10.01 fails and 10 passes; 4.99 fails and 5 passes, so
		// both limits are inclusive.
		assertEquals("errors.maxValueValidation[10.0]", check(new MaxValueValidator(10), "10.01"));
		assertEquals("ok", check(new MaxValueValidator(10), "10"));
		assertEquals("errors.minValueValidation[5.0]", check(new MinValueValidator(5), "4.99"));
		assertEquals("ok", check(new MinValueValidator(5), "5"));
		MinLengthValidator minLength = new MinLengthValidator();
		minLength.setMinLength(3);
		assertEquals("errors.invalidLength", check(minLength, "ab"));
		// A null value counts as too short here, unlike the six rules in the loop below, which all
		// accept null.
		assertEquals("errors.invalidLength", check(minLength, null));
		assertEquals("ok", check(minLength, "abc"));
		assertEquals("ok", check(new IntegerValidator(), "x"));
		ValidationRule[] valueRules = { new DateValidator(), new EmailValidator(), new DecimalNumberRangeValidator(1, 2),
				new IntegerNumberRangeValidator(1, 2), new MaxValueValidator(1), new MinValueValidator(5) };
		for (int ii = 0; ii < valueRules.length; ii++) {
			assertEquals("ok", check(valueRules[ii], null));
		}
	}

	@Test
	public void aConditionDecidesWhetherTheRuleRuns() {
		// The condition reads "name", not the field being validated. With "skip" the value 11 goes
		// unreported, and once the name is "check" the same errors object gains one error.
		AbstractValidationRule rule = new MaxValueValidator(10);
		rule.setCondition(condition("name", "==", "check"));
		TestBean bean = new TestBean("skip");
		bean.setValue("11");
		BindException errors = new BindException(bean, "command");
		rule.conditionallyValidate(new MockHttpServletRequest(), bean, errors, "value");
		assertEquals(0, errors.getErrorCount());
		bean.setName("check");
		rule.conditionallyValidate(new MockHttpServletRequest(), bean, errors, "value");
		assertEquals(1, errors.getErrorCount());
	}

	@Test
	public void eachValidatorWritesItsScriptWrappedInItsCondition() {
		OnPageFieldInstance field = new OnPageFieldInstance("value", null, false);
		TestBean bean = new TestBean();
		MinLengthValidator minLength = new MinLengthValidator();
		minLength.setMinLength(3);
		// Without a condition, each script is a single call ending in a newline; the decimal
		// bounds print as 1.0 and 100.0, and the integer bounds print as 1 and 10.
		assertEquals("validateDate(field, alerts);\n", new DateValidator().getConditionalJavascript(field, bean, "f"));
		assertEquals("validateEmail(field,alerts);\n", new EmailValidator().getConditionalJavascript(field, bean, "f"));
		assertEquals("validateRange(field,1.0,100.0,alerts);\n", new DecimalNumberRangeValidator(1, 100).getConditionalJavascript(field, bean, "f"));
		assertEquals("validateRange(field,1,10,alerts);\n", new IntegerNumberRangeValidator(1, 10).getConditionalJavascript(field, bean, "f"));
		assertEquals("validateMaxValue(field,'10.0',alerts);\n", new MaxValueValidator(10).getConditionalJavascript(field, bean, "f"));
		assertEquals("validateMinValue(field,'5.0',alerts);\n", new MinValueValidator(5).getConditionalJavascript(field, bean, "f"));
		assertEquals("validateMinLength(field,3,alerts);\n", minLength.getConditionalJavascript(field, bean, "f"));
		assertEquals("validateDecimal(field,0,alerts);\n", new IntegerValidator().getConditionalJavascript(field, bean, "f"));

		// The entity "&gt;=" is written as ">=", the number stays unquoted, and the wrapped form
		// ends in ";" with no newline.
		minLength.setCondition(condition("amount", "&gt;=", "5"));
		assertEquals("$F('amount') >= 5  ? validateMinLength(field,3,alerts) : true;", minLength.getConditionalJavascript(field, bean, "f"));
	}

	/**
	 * Builds a path, operator and value condition; it has package access.
	 */
	static PathBasedCondition condition(String path, String operator, String value) {
		PathBasedCondition condition = new PathBasedCondition();
		condition.setPath(path);
		condition.setOperator(operator);
		condition.setValue(value);
		return condition;
	}
}
