/*
 * Checks the text the property editors give for a value. For the security-aware editor, it checks
 * which of the two text forms is picked from page mode, read-only field paths and a per-editor
 * access override.
 */
package net.sf.melvorix.web.controller.propertyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.sf.melvorix.web.security.AccessLevel;
import net.sf.melvorix.web.security.PageAccessHolder;
import net.sf.melvorix.web.security.PageAccessManager;

import org.junit.Test;

public class PropertyEditorTest {

	/**
	 * Holds a fixed value and answers "edit" or "read", so getAsText shows which branch was taken.
	 */
	static class ModeEditor extends AbstractSecurityAwarePropertyEditor {
		ModeEditor(String fieldPath, AccessLevel override) {
			super(fieldPath, override);
			setValue("x");
		}

		protected String getAsTextEditMode() {
			return "edit";
		}

		protected String getAsTextReadMode() {
			return "read";
		}
	}

	@Test
	public void editorsShowTheTextForAValue() {
		TitleCaseStringPropertyEditor titleCase = new TitleCaseStringPropertyEditor();
		// Only the text is title-cased; the value keeps the input as typed.
		titleCase.setAsText("mcDONALD st");
		assertEquals("Mcdonald St", titleCase.getAsText());
		assertEquals("mcDONALD st", titleCase.getValue());
		UpperCaseStringPropertyEditor upperCase = new UpperCaseStringPropertyEditor();
		upperCase.setAsText("abc");
		assertEquals("ABC", upperCase.getAsText());

		// Width 5: 42 becomes 00042, a longer number is not cut, and blank input gives a null
		// value shown as empty text.
		ZeroPaddedNumberPropertyEditor zeroPadded = new ZeroPaddedNumberPropertyEditor(5);
		zeroPadded.setAsText("42");
		assertEquals(new Integer(42), zeroPadded.getValue());
		assertEquals("00042", zeroPadded.getAsText());
		zeroPadded.setAsText("1234567");
		assertEquals("1234567", zeroPadded.getAsText());
		zeroPadded.setAsText(" ");
		assertNull(zeroPadded.getValue());
		assertEquals("", zeroPadded.getAsText());
	}

	@Test
	public void theSecurityAwareEditorFollowsPageModeFieldAndOverride() {
		PageAccessHolder holder = new PageAccessHolder();
		holder.setEditMode();
		holder.addReadOnlyField("items.name");
		PageAccessManager.setPageAccessHolder(holder);
		assertEquals("edit", new ModeEditor(null, null).getAsText());
		// items.name is read-only, and the indexed path items[0].name is expected to match it.
		assertEquals("read", new ModeEditor("items[0].name", null).getAsText());
		assertEquals("read", new ModeEditor(null, AccessLevel.READ_ACCESS).getAsText());
		holder.setReadMode();
		assertEquals("read", new ModeEditor(null, null).getAsText());
		// An EDIT_ACCESS override wins even in read mode, as READ_ACCESS did in edit mode above.
		assertEquals("edit", new ModeEditor("name", AccessLevel.EDIT_ACCESS).getAsText());
	}
}
