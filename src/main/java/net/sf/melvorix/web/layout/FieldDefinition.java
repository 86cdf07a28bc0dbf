package net.sf.melvorix.web.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.melvorix.web.validator.NestedPathResolver;
import net.sf.melvorix.web.validator.ValidationRule;

import org.springframework.validation.Errors;

/**
 * The validation rules and maximum length of one field, named by its path without indexes,
 * e.g. "items.name".
 */
public class FieldDefinition {

	private String path;
	private int maxLength = -1;
	private List validationRules = new ArrayList();

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * -1, the default, means no limit.
	 */
	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public List getValidationRules() {
		return validationRules;
	}

	public void setValidationRules(List validationRules) {
		this.validationRules = validationRules;
	}

	/**
	 * Runs every rule on every path of the command that the definition's path stands for, so a
	 * rule on "items.name" runs on "items[0].name", "items[1].name" and so on.
	 */
	public void validate(HttpServletRequest request, Object command, Errors errors) {
		// Each path gets every rule in list order, so all errors for one path are added before the
		// next path is checked.
		Iterator paths = new NestedPathResolver(command).getValidPaths(path).iterator();
		while (paths.hasNext()) {
			String fieldPath = (String) paths.next();
			// A new iterator for each path, as the same rules run again on every path.
			Iterator rules = validationRules.iterator();
			while (rules.hasNext()) {
				((ValidationRule) rules.next()).conditionallyValidate(request, command, errors, fieldPath);
			}
		}
	}

}
