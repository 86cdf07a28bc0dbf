/*
 * Covers several web helpers: localized date patterns and their date picker form, dependent field
 * path correction, newline to br conversion, typed request parameters, filtering a state map for
 * URLs, and a filter that makes the root web application context visible while the chain runs.
 */
package net.sf.melvorix.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import net.sf.melvorix.util.DateFormatUtil;
import net.sf.melvorix.web.filter.LocalApplicationContext;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class UtilitiesTest {

	@Test
	public void dateFormatsWidenTheLocaleShortPattern() {
		// The locale short pattern is widened to a four-digit year, and the picker form writes dd,
		// MM and yyyy as %d, %m and %Y.
		assertEquals("dd.MM.yyyy", DateFormatUtil.getLocalizedDateFormat(Locale.GERMANY).toPattern());
		assertEquals("%d.%m.%Y", DateFormatUtil.getLocalizedDateFormatForJsPicker(Locale.GERMANY));
		assertEquals("dd/MM/yyyy", DateFormatUtil.getLocalizedDateFormat(Locale.UK).toPattern());
		assertEquals("%d/%m/%Y", DateFormatUtil.getLocalizedDateFormatForJsPicker(Locale.UK));
	}

	@Test
	public void pathsAndHtml() {
		// The index in the first path is copied onto the matching prefix of the second, so
		// "items[3].name" with "items.active" gives "items[3].active"; a path with no index comes
		// back unchanged.
		assertEquals("items[3].active", FieldPathUtils.correctDependentPath("items[3].name", "items.active"));
		assertEquals("items[1].b.c", FieldPathUtils.correctDependentPath("items[1].b", "items.b.c"));
		assertEquals("name", FieldPathUtils.correctDependentPath("name", "name"));
		// Both "\n" and "\r\n" become a single "<br />", and null input gives null.
		assertEquals("a<br />b<br />c", HtmlUtils.newlineToBr("a\nb\r\nc"));
		assertNull(HtmlUtils.newlineToBr(null));
	}

	@Test
	public void requestParametersAndStateMapForUrl() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("empty", "");
		request.addParameter("id", "12");
		request.addParameter("bad", "x");
		// With the flag set to true, an empty value gives null instead of an error, but "x" cannot
		// be parsed and throws ServletRequestBindingException.
		assertNull(RequestUtilSupport.getIntegerParameter(request, "empty", true));
		assertEquals(new Long(12), RequestUtilSupport.getLongParameter(request, "id", false));
		try {
			RequestUtilSupport.getIntegerParameter(request, "bad", true);
			fail();
		}
		catch (ServletRequestBindingException expected) {
		}
		Map stateMap = new HashMap();
		stateMap.put("id", "12");
		stateMap.put("commandDirty", "1");
		stateMap.put("validateMode", "1");
		// Only one of the three entries is kept, while the input map still holds all three, so the
		// result is a separate map.
		Map forUrl = RequestUtilSupport.getStateMapForUrl(stateMap);
		assertEquals(1, forUrl.size());
		assertEquals(3, stateMap.size());
	}

	@Test
	public void theFilterHoldsTheContextForTheRequestOnly() throws Exception {
		MockServletContext servletContext = new MockServletContext();
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		// The filter finds the context under this servlet context attribute through the request's
		// servlet context.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		final ApplicationContext[] seen = new ApplicationContext[1];
		// The chain records the context that is visible during the call; the null afterwards shows
		// the filter clears it before returning.
		new LocalApplicationContext().doFilter(new MockHttpServletRequest(servletContext), new MockHttpServletResponse(), new MockFilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) {
				seen[0] = LocalApplicationContext.getApplicationContext();
			}
		});
		assertSame(context, seen[0]);
		assertNull(LocalApplicationContext.getApplicationContext());
	}
}
