package net.sf.melvorix.web.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.beans.NotReadablePropertyException;
import org.springframework.beans.NullValueInNestedPathException;

/**
 * 
 * Attempts to resolve paths in nested properties.  If the path is invalid, throws an
 * exception.
 * 
 */
public class NestedPathResolver {

    /*
     * LOGGER
     */
    private static final Log log = LogFactory.getLog(NestedPathResolver.class);
    
    /**
     * A bean wrapper around the command object instance
     */
    private BeanWrapper wrapper;
    
    /**
     * Constructor requires the command object instance
     * 
     * @param commandObject an instance of the command object
     */
    public NestedPathResolver(Object commandObject) {
        // Paths are resolved against this live object, so the expanded indexes depend on
        // collection contents at the time getValidPaths is called.
        this.wrapper = new BeanWrapperImpl(commandObject);
    }

    /**
     * Gets a list of valid paths from an input path.  In many cases this simply means
     * a list containing the input path.  However, for nested object paths that terminate in collections
     * which are populated (e.g. [].property), this method produces a set of paths supported by that
     * collection, e.g. [0].property, [1].property, etc...
     * 
     * @param path a nested path to a property
     * @return a list of paths
     */
    public List getValidPaths(String path) {
        // The list can be empty when a null value in the stem drops the only path.
        List paths = new ArrayList();
        
        // Starts from an empty base, so the first merge returns the input path unchanged.
        resolvePathsRecursively(paths, "", path);
        
        return paths;
    }
        
    /**
     * The core recursive method that is called in entering the next level of depth.  Calls either
     * returns, or adds paths to the first parameter.  This method recurses into lower-level nested
     * properties that are collections, checking for each element in the collection that the
     * nested property satisfies the path (e.g. to maintain consistent object graphs for deeper nested
     * properties)
     * 
     * @param paths list of paths
     * @param pathBase the existing base
     * @param pathRemainder the path to add to the end of the base
     */
    private void resolvePathsRecursively(List paths, String pathBase, String pathRemainder) {

        try {

            String path = mergeBaseAndRemainder(pathBase, pathRemainder);
            // The read only probes the path; if it succeeds, the path is kept as written.
            wrapper.getPropertyValue(path);
            paths.add(path);

        } catch (NullValueInNestedPathException nve) {
            // This just means one of the properties in the stem is null; that doesn't invalidate the property path
        } catch (NotReadablePropertyException e) {

            // An unreadable path usually means a collection segment with no index, e.g.
            // "items.name" where items is a List.
            log.debug("Possible collection detected in nested path, attempting to resolve...");

            String newBase = null;
            
            try {
                int strIndex = pathRemainder.indexOf('.');
                
                // With no dot left, the unreadable segment is the last one, so it cannot be a
                // collection hop and the path is reported invalid.
                if(strIndex == -1) {
                    String errpath = mergeBaseAndRemainder(pathBase, pathRemainder);
                    throw new InvalidPropertyException(wrapper.getWrappedClass(), errpath + " at " + pathBase, "Invalid path in layout form definition", e);
                }
                    
                newBase = mergeBaseAndRemainder(pathBase, pathRemainder.substring(0, strIndex));
            } catch (StringIndexOutOfBoundsException siobe) {
                String errpath = mergeBaseAndRemainder(pathBase, pathRemainder);
                throw new InvalidPropertyException(wrapper.getWrappedClass(), errpath + " at " + pathBase, "Invalid path in layout form definition", siobe);                
            }
            
            // Splits at the first dot: "items.name" gives base "items" and remainder "name".
            String newRemainder = pathRemainder.substring(pathRemainder.indexOf('.') + 1);
            
            // If the type of the new base can't be determined, the path is not readable,
            // so terminate immediately
            Class newBaseType = wrapper.getPropertyType(newBase);
            
            // A null type means the new base itself is unreadable, so the recursion stops with an
            // exception.
            if(newBaseType == null) {
                String errpath = mergeBaseAndRemainder(newBase, newRemainder);
                throw new NotReadablePropertyException(wrapper.getWrappedClass(), errpath + " at " + newBase);
            } else if(typeIsIndexedCollection(newBaseType)) {
                
                // Only the element count matters here: three elements give items[0].name,
                // items[1].name and items[2].name, each checked again by the recursion.
                Iterator iterator = getIterator(newBase);
                
                int index = 0;
                while(iterator.hasNext()) {
                    resolvePathsRecursively(paths, newBase + "[" + index + "]", newRemainder);
                    // Advances the iterator; without it the loop would never end.
                    iterator.next();
                    index++;
                }
            } else if(typeIsMap(newBaseType)) {
                
                Map map = (Map)wrapper.getPropertyValue(newBase);
                
                Iterator iter = map.keySet().iterator();
                
                while(iter.hasNext()) {
                    // Keys must be Strings, or the cast throws. They go inside the brackets
                    // unquoted, e.g. prices[usd].amount.
                    String key = (String)iter.next();
                    resolvePathsRecursively(paths, newBase + "[" + key + "]", newRemainder);
                }
            } else {
                // A plain bean segment becomes part of the base, so "a.items.name" is walked one
                // segment per call.
                resolvePathsRecursively(paths, newBase, newRemainder);
            }
        }
    }

    /**
     * Joins two path components together with a '.' separator, returning the resulting path
     * 
     * @param pathBase the start
     * @param pathRemainder the end
     * @return
     */
    private String mergeBaseAndRemainder(String pathBase, String pathRemainder) {

        // An empty base returns the remainder alone, so no path starts with a dot.
        if(pathBase.length() == 0) {
            return pathRemainder;
        } else {
            return pathBase + "." + pathRemainder;
        }
    }
    
    /**
     * Returns 'true' if the supplied type implements the 'Map' interface
     */
    private boolean typeIsMap(Class type) {
        
        Class mapClass = Map.class;

        // Matches subtypes too, e.g. HashMap.
        return mapClass.isAssignableFrom(type);
    }

    /**
     * Returns 'true' if the supplied type is an array or a List
     */
    private boolean typeIsIndexedCollection(Class type) {
        // Only arrays and Lists count as indexed; a Set is descended into like a plain property.
        return type.isArray() || List.class.isAssignableFrom(type);
    }

    /**
     * Returns an instance of the Iterator interface for the object
     * at the supplied path 
     */
    private Iterator getIterator(String path) {
        
        Object collection = wrapper.getPropertyValue(path);
        
        // The type was chosen from the declared property type, but this dispatch is on the runtime
        // value.
        if(collection instanceof List) {
            return ((List)collection).iterator();
        } else {
            return Arrays.asList((Object[])collection).iterator();
        }
    }
}
