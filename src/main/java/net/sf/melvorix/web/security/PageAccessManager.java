/*
 * Gives static access to a per-thread PageAccessHolder, created lazily on first get so callers
 * never receive null. Because the holder lives in a ThreadLocal, it stays with the thread across
 * uses until setPageAccessHolder replaces it, which matters when request threads are pooled.
 */
package net.sf.melvorix.web.security;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public abstract class PageAccessManager {

	private static Log log = LogFactory.getLog(PageAccessManager.class);

	private static ThreadLocal pageAccessHolderThreadLocal = new ThreadLocal();

	public static PageAccessHolder getPageAccessHolder() {
		PageAccessHolder pageAccessHolder = (PageAccessHolder) pageAccessHolderThreadLocal.get();
		if (pageAccessHolder == null) {
			// Goes through the setter so the non-null assertion applies in one place.
			setPageAccessHolder(new PageAccessHolder());
			pageAccessHolder = (PageAccessHolder) pageAccessHolderThreadLocal.get();
		}
		return pageAccessHolder;
	}

	public static void setPageAccessHolder(PageAccessHolder pageAccessHolder) {
		Assert.notNull(pageAccessHolder, "Only non-null PageAccessHolder instances are permitted");
		pageAccessHolderThreadLocal.set(pageAccessHolder);
	}

}
