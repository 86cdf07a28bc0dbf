/*
 * Shared base for conditions that combine a list of child Condition objects under one JavaScript
 * operator, which each subclass sets in its constructor. getJavascript joins the children's
 * client-side expressions inside parentheses, getPostProcessingJavascript concatenates their setup
 * scripts, and afterPropertiesSet validates every child, so nested combinations are checked
 * recursively. Subclasses supply only the server-side evaluate.
 */
package net.sf.melvorix.web.validator.condition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import net.sf.melvorix.web.layout.LayoutFormConfigurationException;
import net.sf.melvorix.web.layout.OnPageFieldInstance;

import org.springframework.beans.BeanWrapper;

public abstract class AbstractBooleanCondition implements Serializable, Condition {

    /**
     * Child conditions, cast to Condition on use; every method iterates this list directly, so it
     * must be set before any of them is called.
     */
    protected List conditionList;
    protected String operator;

    public List getConditionList() {
        return conditionList;
    }

    public void setConditionList(List conditionList) {
        this.conditionList = conditionList;
    }

    public abstract boolean evaluate(String fieldId, BeanWrapper wrappedObject);

    public String getJavascript(OnPageFieldInstance instance, Object command, String formName) {
        StringBuffer buffer = new StringBuffer("(");

        Condition condition;
        for (Iterator iter = conditionList.iterator(); iter.hasNext();) {
            condition = (Condition)iter.next();
            // The buffer starts as "(", so a length of 1 means no child has been appended yet;
            // children A and B under "&&" give "(A && B)", and an empty list gives "()".
            buffer.append(buffer.length() > 1 ? " " + operator + " " : "");
            buffer.append(condition.getJavascript(instance, command, formName));
        }

        buffer.append(")");
        return buffer.toString();
    }

    public String getPostProcessingJavascript(OnPageFieldInstance instance, String formName) {
        StringBuffer buffer = new StringBuffer();

        Condition condition;
        for (Iterator iter = conditionList.iterator(); iter.hasNext();) {
            condition = (Condition)iter.next();
            buffer.append(condition.getPostProcessingJavascript(instance, formName));
        }

        return buffer.toString();
    }

    public void afterPropertiesSet() {
        StringBuffer errors = new StringBuffer();

        Condition condition;
        for (Iterator iter = conditionList.iterator(); iter.hasNext();) {
            condition = (Condition)iter.next();
            try {
                condition.afterPropertiesSet();
            } catch (LayoutFormConfigurationException e) {
                // Failures are collected rather than thrown at once, so two misconfigured children
                // produce one exception whose message is both messages joined by a comma and a
                // newline.
                errors.append(errors.length() > 0 ? ",\n" : "");
                errors.append(e.getMessage());
            }
        }

        if (errors.length() > 0) {
            throw new LayoutFormConfigurationException(errors.toString());
        }
    }
}
