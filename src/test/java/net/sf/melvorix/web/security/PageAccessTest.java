/*
 * Tests that a page access resolver sets up the current thread's PageAccessHolder from an access
 * level, the request method and per-page function states, and that each thread keeps its own
 * holder. The nested resolver gives a fixed level, a "save" state tied to edit mode and one
 * read-only path. Each test first registers a holder through PageAccessManager, because the
 * assertions read that same holder after the resolver has run.
 */
package net.sf.melvorix.web.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class PageAccessTest {

	/** Allows the given level; "save" is enabled in edit mode and disabled in read mode. */
	static class Resolver extends AbstractPageAccessResolver {
		private AccessLevel level;

		Resolver(AccessLevel level) {
			this.level = level;
		}

		protected PageFunctionStateMap getPageFunctionPermissions(HttpServletRequest request, Object object, boolean editMode) {
			PageFunctionStateMap states = new PageFunctionStateMap();
			states.put("save", editMode ? PageFunctionState.ENABLED : PageFunctionState.DISABLED);
			return states;
		}

		protected AccessLevel getPageAccessLevel(HttpServletRequest request, Object object) {
			return level;
		}

		/**
		 * The path has no index, yet the test expects it to match an indexed path such as
		 * "items[3].name".
		 */
		protected List defineReadOnlyFields(HttpServletRequest request, Object object) {
			return Arrays.asList(new String[] { "items.name" });
		}
	}

	/**
	 * Builds a holder in edit mode and registers it for the calling thread, so each case starts
	 * from edit mode.
	 */
	private PageAccessHolder editHolder() {
		PageAccessHolder holder = new PageAccessHolder();
		holder.setEditMode();
		PageAccessManager.setPageAccessHolder(holder);
		return holder;
	}

	@Test
	public void theResolverLowersEditToReadOnAGetAndSetsFunctionsAndReadOnlyFields() {
		PageAccessHolder holder = editHolder();
		Resolver resolver = new Resolver(AccessLevel.READ_ACCESS);
		// With READ_ACCESS, a GET that starts in edit mode is expected to end in read mode, so
		// "save" reads as DISABLED; "delete" is not in the map and reads as HIDDEN.
		resolver.initialisePageAccess(new MockHttpServletRequest("GET", "/"), "record");
		assertTrue(holder.isReadMode());
		assertEquals(PageFunctionState.DISABLED, resolver.getPageFunctionState("save"));
		assertEquals(PageFunctionState.HIDDEN, resolver.getPageFunctionState("delete"));

		// A fresh edit-mode holder is needed here because the GET case left the previous holder in
		// read mode.
		holder = editHolder();
		// With the same READ_ACCESS level, a POST keeps edit mode.
		resolver.initialisePageAccess(new MockHttpServletRequest("POST", "/"), "record");
		assertTrue(holder.isEditMode());
		assertEquals(PageFunctionState.ENABLED, holder.getPageFunctionState("save"));
		assertTrue(holder.isFieldReadOnly("items[3].name"));
		assertFalse(holder.isFieldReadOnly("name"));
		// A field that is not listed, such as "name", becomes read-only once the holder is in read
		// mode.
		holder.setReadMode();
		assertTrue(holder.isFieldReadOnly("name"));
	}

	@Test
	public void noAccessIsDenied() {
		try {
			// The expected message names the object's class, here String, and uses the object
			// itself as the id.
			new Resolver(AccessLevel.NO_ACCESS).initialisePageAccess(new MockHttpServletRequest(), "record");
			fail();
		}
		catch (AccessDeniedException e) {
			assertEquals("Insufficient access to java.lang.String with id: record", e.getMessage());
		}
	}

	@Test
	public void eachThreadHasItsOwnHolder() throws Exception {
		editHolder();
		final PageAccessHolder[] other = new PageAccessHolder[1];
		// The new thread never registers a holder, so it receives a default one that reports no
		// access.
		Thread thread = new Thread() {
			public void run() {
				other[0] = PageAccessManager.getPageAccessHolder();
			}
		};
		thread.start();
		// Joining before the reads makes sure the other thread has finished writing into the
		// array.
		thread.join();
		assertTrue(other[0].isNoAccess());
		assertTrue(PageAccessManager.getPageAccessHolder().isEditMode());
	}
}
