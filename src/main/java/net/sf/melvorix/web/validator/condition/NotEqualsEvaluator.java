/*
 * Inequality test that compares numerically when both sides parse as BigDecimal, and otherwise
 * compares the configured value with the target's string form.
 */
package net.sf.melvorix.web.validator.condition;

import java.math.BigDecimal;

public class NotEqualsEvaluator implements Evaluator {

    /**
     * Exact opposite of EqualsEvaluator, comparing numbers whatever their scale.
     */
    public boolean evaluate(Object target, Object value) {
        try {
            BigDecimal targetNumber = new BigDecimal(target.toString());
            BigDecimal valueNumber = new BigDecimal(value.toString());
            return targetNumber.compareTo(valueNumber) != 0;
        } catch (NumberFormatException nfe) {
            // The non-numeric fallback negates the string comparison, so value "abc" against a
            // target of "abd" gives true.
            return !value.equals(target.toString());
        }
    }
    
}
