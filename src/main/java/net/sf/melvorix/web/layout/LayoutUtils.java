package net.sf.melvorix.web.layout;

/**
 * Helpers for the property paths used by form definitions and tags.
 */
public class LayoutUtils {

	/**
	 * Removes every index from a property path, so "items[2].name" gives "items.name".
	 */
	public static String getStrippedPropertyPath(String path) {
		// Brackets with any content are removed, so "map[key].x" gives "map.x". A path without
		// brackets comes back unchanged.
		return path.replaceAll("\\[[^\\]]*\\]", "");
	}

}
