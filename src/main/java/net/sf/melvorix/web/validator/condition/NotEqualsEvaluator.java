package net.sf.melvorix.web.validator.condition;

import java.math.BigDecimal;

public class NotEqualsEvaluator implements Evaluator {

    /**
     * Exact opposite of EqualsEvaluator, including its scale-sensitive numeric comparison.
     */
    public boolean evaluate(Object target, Object value) {
        try {
            BigDecimal targetNumber = new BigDecimal(target.toString());
            BigDecimal valueNumber = new BigDecimal(value.toString());
            return !targetNumber.equals(valueNumber);
        } catch (NumberFormatException nfe) {
            return !value.equals(target.toString());
        }
    }
    
}
