/*
 * Disjunction of the child conditions: evaluate returns true at the first child that holds, and
 * the inherited script joins the children with "||".
 */
package net.sf.melvorix.web.validator.condition;

import java.util.Iterator;

import org.springframework.beans.BeanWrapper;

public class OrCondition extends AbstractBooleanCondition {

    private static final long serialVersionUID = 4821002805906349405L;

    public OrCondition() {
        operator = "||";
    }

    public boolean evaluate(String fieldId, BeanWrapper wrappedObject) {
        Iterator iter = conditionList.iterator();
        while (iter.hasNext()) {
            Condition condition = (Condition)iter.next();
            // An empty list yields false, the opposite of AndCondition's result for an empty list.
            if (condition.evaluate(fieldId, wrappedObject)) {
                return true;
            }
        }
        return false;
    }
}
