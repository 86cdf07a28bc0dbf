/*
 * Three ordered singleton states, HIDDEN, DISABLED and ENABLED, with codes 0 to 2. compareTo
 * subtracts the codes, so ENABLED.compareTo(HIDDEN) returns 2 and a higher state sorts later.
 * Comparing with any other type throws ClassCastException. toString names the known codes and
 * falls back to the number.
 */
package net.sf.melvorix.web.security;

public class PageFunctionState implements Comparable {
	
	public static final PageFunctionState HIDDEN = new PageFunctionState(0);
	
	public static final PageFunctionState DISABLED = new PageFunctionState(1);

	public static final PageFunctionState ENABLED = new PageFunctionState(2);
	
	private int pageFunctionState;
	
	private PageFunctionState(int pageFunctionState) {
		this.pageFunctionState = pageFunctionState;
	}
	
	 public String toString(){
		 if (pageFunctionState == PageFunctionState.ENABLED.pageFunctionState) {
	    return "ENABLED";
		 }  
		 else if (pageFunctionState == PageFunctionState.DISABLED.pageFunctionState) {
	  	return "DISABLED";
		 }	
		 else if (pageFunctionState == PageFunctionState.HIDDEN.pageFunctionState) {
			 return "HIDDEN";
		 }	
		 else {
			 return String.valueOf(pageFunctionState);
		 }
	  }

	public int compareTo(Object other) {
		int otherPageFunctionState = ((PageFunctionState)other).pageFunctionState;
		return pageFunctionState - otherPageFunctionState;
	}
}
