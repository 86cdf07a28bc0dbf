/*
 * Checks that JSP tags decide whether to include their bodies from the thread's PageAccessHolder.
 * HasPageFunctionTag compares a function's state with a state name, and IfEditModeTag and
 * IfReadModeTag compare against the page mode. The holder is registered through PageAccessManager
 * before any doStartTag call.
 */
package net.sf.melvorix.web.security.taglib;

import static org.junit.Assert.assertEquals;

import javax.servlet.jsp.tagext.Tag;

import net.sf.melvorix.web.security.PageAccessHolder;
import net.sf.melvorix.web.security.PageAccessManager;
import net.sf.melvorix.web.security.PageFunctionState;

import org.junit.Test;

public class SecurityTagsTest {

	/**
	 * Returns EVAL_BODY_INCLUDE when the body should be shown and SKIP_BODY when it should not.
	 */
	private static int hasPageFunction(String functionName, String state) throws Exception {
		HasPageFunctionTag tag = new HasPageFunctionTag();
		tag.setFunctionName(functionName);
		tag.setState(state);
		return tag.doStartTag();
	}

	@Test
	public void bodiesAreShownByFunctionStateAndPageMode() throws Exception {
		PageAccessHolder holder = new PageAccessHolder();
		holder.setPageFunctionState("save", PageFunctionState.ENABLED);
		holder.setPageFunctionState("print", PageFunctionState.DISABLED);
		holder.setEditMode();
		PageAccessManager.setPageAccessHolder(holder);
		// State names match in any case: "Enabled", "disabled" and "DISABLED" are all accepted.
		assertEquals(Tag.EVAL_BODY_INCLUDE, hasPageFunction("save", "Enabled"));
		assertEquals(Tag.SKIP_BODY, hasPageFunction("save", "disabled"));
		assertEquals(Tag.EVAL_BODY_INCLUDE, hasPageFunction("print", "DISABLED"));
		// "delete" was never set, so it counts as hidden: the body is shown for "hidden" and
		// skipped for "enabled".
		assertEquals(Tag.EVAL_BODY_INCLUDE, hasPageFunction("delete", "hidden"));
		assertEquals(Tag.SKIP_BODY, hasPageFunction("delete", "enabled"));

		assertEquals(Tag.EVAL_BODY_INCLUDE, new IfEditModeTag().doStartTag());
		assertEquals(Tag.SKIP_BODY, new IfReadModeTag().doStartTag());
		// Changing the mode of the registered holder flips both mode tags without registering it
		// again.
		holder.setReadMode();
		assertEquals(Tag.SKIP_BODY, new IfEditModeTag().doStartTag());
		assertEquals(Tag.EVAL_BODY_INCLUDE, new IfReadModeTag().doStartTag());
	}
}
