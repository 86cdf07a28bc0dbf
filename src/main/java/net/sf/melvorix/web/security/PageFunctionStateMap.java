/*
 * Typed wrapper around a HashMap from function name to PageFunctionState. entrySet and keySet
 * return the map's live views, so removing through them changes this map. toString lists each
 * entry as "State for: key=state, ".
 */
package net.sf.melvorix.web.security;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PageFunctionStateMap {
	
	private Map target = new HashMap();

	public PageFunctionState get(Object key){
		return (PageFunctionState)target.get(key);
 	}

  	public void put(Object key, PageFunctionState pageFunctionState){
  		target.put(key, pageFunctionState);
  	}

	public void remove(Object key){
		target.remove(key);
	}

	public void clear(){
		target.clear();
	}

	public int size(){
		return target.size();		
	}

	public Set entrySet() {
		return target.entrySet();
	}
	
	public Set keySet() {
		return target.keySet();
	}
	
	public String toString() {
		StringBuffer buffy = new StringBuffer();
		buffy.append("PageFunctionStateMap[ ");
		Iterator it = target.keySet().iterator();
		while (it.hasNext()) {
			// Assumes every key is a String; any other key type makes toString throw
			// ClassCastException.
			String key = (String) it.next();
			buffy.append("State for: ");
			buffy.append(key);
			buffy.append("=");
			buffy.append(target.get(key));
			buffy.append(", ");
		}
		buffy.append(" ]");
		return buffy.toString();
	}

}
