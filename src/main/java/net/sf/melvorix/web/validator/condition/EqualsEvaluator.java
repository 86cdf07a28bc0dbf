/*
 * Equality test that compares numerically when both sides parse as BigDecimal, and otherwise falls
 * back to string equality.
 */
package net.sf.melvorix.web.validator.condition;

import java.math.BigDecimal;

public class EqualsEvaluator implements Evaluator {
    public boolean evaluate(Object target, Object value) {
        try {
            BigDecimal targetNumber = new BigDecimal(target.toString());
            BigDecimal valueNumber = new BigDecimal(value.toString());
            // compareTo ignores scale, so "1.0" and "1" are equal, as in the browser.
            return targetNumber.compareTo(valueNumber) == 0;
        } catch (NumberFormatException nfe) {
            // Reached when either side is not numeric; the configured value must equal the
            // target's string form, so "abc" matches a target whose toString is "abc".
            return value.equals(target.toString());
        }
    }
}
