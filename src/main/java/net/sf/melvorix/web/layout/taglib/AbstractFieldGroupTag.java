package net.sf.melvorix.web.layout.taglib;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ObjectUtils;

/**
 * Base class for a field written as a group of elements, one per item, that share one name.
 */
public abstract class AbstractFieldGroupTag extends AbstractHtmlInputAttributesTag {

	private static final long serialVersionUID = -7356181954370284610L;

	private Object items;

	private String itemValue;

	private String itemLabel;

	/**
	 * Empty by default, so nothing is written around an item unless prefix or suffix is set.
	 */
	protected String prefix = "";

	protected String suffix = "";

	/**
	 * Sets the items to write, a Collection or an array
	 */
	public void setItems(Object items) {
		this.items = items;
	}

	/**
	 * Sets the property of an item that gives its value; without it the item itself is used
	 */
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	/**
	 * Sets the property of an item that gives its label; without it the item itself is used
	 */
	public void setItemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
	}

	/**
	 * Sets the text written before each item
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Sets the text written after each item
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	protected String deriveValue(Object item) {
		return deriveProperty(item, itemValue);
	}

	protected String deriveLabel(Object item) {
		return deriveProperty(item, itemLabel);
	}

	private String deriveProperty(Object item, String property) {
		// String.valueOf writes a null item or a null property value as "null".
		return String.valueOf(property == null ? item : new BeanWrapperImpl(item).getPropertyValue(property));
	}

	protected void appendEditModeOutput(StringBuffer output) {
		// Without items, nothing is written for the group.
		if (items == null) {
			return;
		}
		// A Collection is read in its own order. Any other value is turned into an object array,
		// so a primitive array works too.
		Iterator it = (items instanceof Collection ? (Collection) items : Arrays.asList(ObjectUtils.toObjectArray(items))).iterator();
		// The index counts from 0 in iteration order, one per written item.
		for (int index = 0; it.hasNext(); index++) {
			renderEachItem(output, it.next(), index);
		}
	}

	public abstract void renderEachItem(StringBuffer output, Object item, int index);

}
