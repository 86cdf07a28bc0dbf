package net.sf.melvorix.web.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldPathUtils {
	
	/**
	 * Iterates through the provided <code>unindexedPath</code> and replaces any
	 * unindexed segments of the path with indexed ones from the provided 
	 * <code>indexedPath</code>. Example: indexedPath = "collection[32]"
	 * and unindexedPath = "collection.property". Resulting returned string = "collection[32].property"
	 * @param indexedPath the current indexed path
	 * @param unindexedPath the path to fill in with the indexes from the <code>indexedPath</code>
	 * @return the corrected path, or <code>unindexedPath</code> unchanged if no correction applies
	 */
	public static String correctDependentPath(String indexedPath, String unindexedPath) {		
		// Compile a pattern for looking for indexes in field paths
		Pattern pattern = Pattern.compile("\\[\\w*\\]");
    	// This matcher sees the path whose indexes are to be filled in, and the next one sees the
    	// path supplying them.
    	Matcher currentPathMatcher = pattern.matcher(unindexedPath);
    	Matcher oldPathMatcher = pattern.matcher(indexedPath);
    	
    	// A field path which refers to a field of a collection item and has been
    	// dragged to have the exact field path as the source field has no brackets
    	// with collection index e.g. petAccount
    	
    	// This is problem area when draging collection child field - if its not in same parent
    	// collection, then there are no indices? go through ccf to build path (concat collection
    	// names)
    	
    	// Ensure the old dependency has an index (has brackets and something between them)
    	// and the new one doesn't. This comparison will have failed if the field being dropped
    	// onto was not a field and had the same ccf (not a dependency)
    	if (!currentPathMatcher.find() && oldPathMatcher.find()) {
    		String[] splitPath = unindexedPath.split("\\.");
    		String[] splitFieldPath = indexedPath.split("\\.");
    		StringBuffer modifiedPath = new StringBuffer();
    		
    		// Walks every segment of the unindexed path; those past the end of the indexed path are
    		// kept as they are, e.g. "a[1].b" with "a.b.c" gives "a[1].b.c".
    		for (int ii = 0 ; ii < splitPath.length ; ii++) {
    			// A segment name containing regex metacharacters changes this pattern's meaning,
    			// since it is not quoted.
    			pattern = Pattern.compile(new StringBuffer().append(splitPath[ii]).append("\\[\\w*\\]").toString());
    			Matcher matcher = pattern.matcher(ii < splitFieldPath.length ? splitFieldPath[ii] : "");
    			
    			// find() rather than matches(), so "collection" also matches inside
    			// "subcollection[2]", which then gets copied.
    			if (matcher.find()) {
    				// The field path is indexed at this point in the path so append it
    				modifiedPath.append(splitFieldPath[ii]);
    			}
    			else {
    				// Field path is not indexed at this point in the path so append the new path
    				modifiedPath.append(splitPath[ii]);
    			}
    			
    			modifiedPath.append(".");
    		}
    		
    		// Remove trailing '.'
    		modifiedPath.deleteCharAt(modifiedPath.length()-1);
    		
    		return modifiedPath.toString();
    	}
    	
    	return unindexedPath;
    }

}
