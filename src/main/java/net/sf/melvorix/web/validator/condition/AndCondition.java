/*
 * Conjunction of the child conditions: evaluate stops at the first child that is false, and the
 * inherited script joins the children with "&&".
 */
package net.sf.melvorix.web.validator.condition;

import java.util.Iterator;

import org.springframework.beans.BeanWrapper;

public class AndCondition extends AbstractBooleanCondition {

    private static final long serialVersionUID = 4821002805906349405L;

    public AndCondition() {
        operator = "&&";
    }

    public boolean evaluate(String fieldId, BeanWrapper wrappedObject) {
        Iterator iter = conditionList.iterator();
        while (iter.hasNext()) {
            Condition condition = (Condition)iter.next();
            // Short-circuits in the same way as the generated script; an empty list yields true.
            if (!condition.evaluate(fieldId, wrappedObject)) {
                return false;
            }
        }
        return true;
    }

}
