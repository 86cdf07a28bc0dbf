/*
 * Numeric strict comparison that is true when target minus value is positive, e.g. 5 against 3
 * gives 2; non-numeric input throws NumberFormatException.
 */
package net.sf.melvorix.web.validator.condition;

import java.math.BigDecimal;

public class GreaterThanEvaluator implements Evaluator {
    public boolean evaluate(Object target, Object value) {
        BigDecimal targetNumber = new BigDecimal(target.toString());
        BigDecimal valueNumber = new BigDecimal(value.toString());
        return targetNumber.subtract(valueNumber).signum() > 0;
    }
}
