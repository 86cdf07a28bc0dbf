package example;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.melvorix.web.controller.AbstractBaseFormController;

import org.springframework.beans.propertyeditors.StringArrayPropertyEditor;
import org.springframework.beans.propertyeditors.StringTrimmerEditor;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * Shows a person; "save", named by the request parameter "method", is reached once the form is
 * valid.
 */
public class PersonController extends AbstractBaseFormController {

	/**
	 * A new Person for every request, so a submission also binds onto the two default items.
	 */
	public Object getCommandObject(HttpServletRequest request) {
		return new Person();
	}

	/**
	 * Empty text binds as null, so an optional field may be left empty; the colours show as a
	 * comma list, which the checkbox group reads.
	 */
	public void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		binder.registerCustomEditor(String.class, new StringTrimmerEditor(true));
		binder.registerCustomEditor(String[].class, new StringArrayPropertyEditor());
	}

	protected Map referenceData(HttpServletRequest request) {
		// The choices for the colour checkbox group, added to the model whenever the form is
		// shown.
		return Collections.singletonMap("colourOptions", Arrays.asList(new String[] { "red", "green", "blue" }));
	}

	public ModelAndView save(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		Person person = (Person) command;
		request.setAttribute("messages", Collections.singletonList("Saved " + person.getName() + "."));
		// Shows the same form again with the message, rather than redirecting to another view.
		return showForm(request, response, errors);
	}
}
