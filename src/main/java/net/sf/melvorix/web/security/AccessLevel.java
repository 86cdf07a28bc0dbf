/*
 * Three access levels held as singleton instances behind a private constructor; equals is not
 * overridden, so comparisons are by identity, and toString gives the number.
 */
package net.sf.melvorix.web.security;

public class AccessLevel {

	public static final AccessLevel NO_ACCESS = new AccessLevel(0);

	public static final AccessLevel READ_ACCESS = new AccessLevel(1);

	public static final AccessLevel EDIT_ACCESS = new AccessLevel(2);

	private int accessLevel;

	private AccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public String toString() {
		return String.valueOf(accessLevel);
	}

}
