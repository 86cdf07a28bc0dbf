/*
 * Numeric strict comparison that is true when target minus value is negative, e.g. 3 against 5
 * gives -2; non-numeric input throws NumberFormatException.
 */
package net.sf.melvorix.web.validator.condition;

import java.math.BigDecimal;

public class LessThanEvaluator implements Evaluator {
    public boolean evaluate(Object target, Object value) {
        BigDecimal targetNumber = new BigDecimal(target.toString());
        BigDecimal valueNumber = new BigDecimal(value.toString());
        return targetNumber.subtract(valueNumber).signum() < 0;
    }
}
