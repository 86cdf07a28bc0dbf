/*
 * Comparison strategy between a property value and a configured value.
 */
package net.sf.melvorix.web.validator.condition;

public interface Evaluator {
    boolean evaluate(Object target, Object value);
}
