/*
 * Leaf condition that compares one property, reached by a path corrected against the field being
 * validated, with a fixed configured value using one of six operators. On the server, evaluate
 * reads the property from the wrapped command and delegates to the Evaluator registered for the
 * operator. On the client, getJavascript emits a comparison on the dependent field's form value,
 * and getPostProcessingJavascript emits a call that links that field to the validated field. When
 * onThisForm is false, both script methods fall back to the server result or to nothing.
 */
package net.sf.melvorix.web.validator.condition;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.sf.melvorix.web.layout.LayoutFormConfigurationException;
import net.sf.melvorix.web.layout.OnPageFieldInstance;
import net.sf.melvorix.web.util.FieldPathUtils;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.util.StringUtils;

public class PathBasedCondition implements Serializable, Condition {

    private static final long serialVersionUID = -3222010750671830901L;

    /**
     * Stateless evaluators shared by all instances and keyed by operator text; afterPropertiesSet
     * rejects any operator that is not a key here.
     */
    private static final Map EVALUATORS = new HashMap();
    
    static {
        EVALUATORS.put("==", new EqualsEvaluator());
        EVALUATORS.put("!=", new NotEqualsEvaluator());
        EVALUATORS.put(">", new GreaterThanEvaluator());
        EVALUATORS.put(">=", new GreaterThanOrEqualToEvaluator());
        EVALUATORS.put("<", new LessThanEvaluator());
        EVALUATORS.put("<=", new LessThanOrEqualToEvaluator());
    }
    
    private String path;
    private String operator;
    private String value;
    /**
     * Defaults to true; false means the path names data that is not rendered on this form, so no
     * script reads it.
     */
    private boolean onThisForm = true;

    public void setOperator(String operator) {
        // Accepts entity-escaped operators: "&gt;=" is stored as ">=".
        this.operator = parseOperator(operator);
    }

    public String getOperator() {
        return operator;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean evaluate(String fieldId, BeanWrapper wrappedObject) {
        // The lookup gives null for an unknown operator, and afterPropertiesSet is what rejects
        // that case, so it must run before evaluate.
        Evaluator evaluator = (Evaluator)EVALUATORS.get(operator);
        Object target = null;
        try {
            target = wrappedObject.getPropertyValue(FieldPathUtils.correctDependentPath(fieldId, path));
        } catch (InvalidPropertyException ipe) {
            // No property was found. Will now return false.
        }
        // A missing or null property makes the condition false for every operator, including "!=".
        if (target == null) {
            return false;
        }
        return evaluator.evaluate(target, value);
    }

    public String getJavascript(OnPageFieldInstance instance, Object command, String formName) {
        if (!onThisForm) {
            // The property cannot be read in the browser, so it is evaluated now against the
            // command and emitted as a JavaScript literal.
            return evaluate(instance.getFieldId(), new BeanWrapperImpl(command)) ? "true" : "false";
        }
        
        String actualPath = FieldPathUtils.correctDependentPath(instance.getFieldId(), getPath());
        
        StringBuffer script = new StringBuffer();
        script.append("$F('");
        script.append(actualPath);
        script.append("') ");
        script.append(operator);
        script.append(" ");
        // Booleans are written as 1 and 0; if the corrected path is "age", operator ">=" and value
        // "18" give "$F('age') >= 18 ".
        if ("true".equals(value)) {
            script.append("1 ");
        } else if ("false".equals(value)) {
            script.append("0 ");
        } else {
            try {
                // Parsing only decides whether to quote: numbers are emitted bare and anything
                // else goes in single quotes, so value "yes" becomes 'yes'.
                new BigDecimal(value);
                script.append(value);
                script.append(" ");
            } catch (NumberFormatException nfe) {
                script.append("'");
                script.append(value);
                script.append("' ");
            }
        }
        return script.toString();
    }

    public String getPostProcessingJavascript(OnPageFieldInstance instance, String formName) {
        if (!onThisForm) {
            // An off-form field has no element on the page to register, so nothing is emitted.
            return "";
        }
        
        String actualPath = FieldPathUtils.correctDependentPath(instance.getFieldId(), getPath());

        StringBuffer script = new StringBuffer();
        script.append("registerFieldAsMandatoryDependent($('");
        script.append(actualPath);
        script.append("'), document.forms['");
        script.append(formName);
        script.append("']['");
        script.append(instance.getFieldId());
        // Grouped fields share one name, so the first element of the named collection is passed
        // instead of the whole collection.
        if (instance.isGrouped()) {
            script.append("'][0]);\n");
        } else {
            script.append("']);\n");
        }
        return script.toString();
    }

    private String parseOperator(String operator) {
        // replaceAll takes a regular expression, but these entity strings contain no special
        // characters, so they match literally.
        String parsedOperator = operator.replaceAll("&gt;", ">");
        parsedOperator = parsedOperator.replaceAll("&lt;", "<");
        return parsedOperator;
    }

    public void setOnThisForm(boolean onThisForm) {
        this.onThisForm = onThisForm;
    }

    public boolean isOnThisForm() {
        return onThisForm;
    }

    public void afterPropertiesSet() {
        // A blank path would make the condition unusable, so configuration fails here instead of
        // at evaluation time.
        if (!StringUtils.hasText(path)) {
            throw new LayoutFormConfigurationException("A PathBasedCondition is not configured correctly.\n");
        }
        Evaluator evaluator = (Evaluator)EVALUATORS.get(operator);
        if (evaluator == null) {
            throw new LayoutFormConfigurationException("Unsupported operator in PathBasedCondition: " + path + "\n");
        }
    }
}
