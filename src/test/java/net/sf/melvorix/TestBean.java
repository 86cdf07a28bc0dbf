/*
 * Plain bean used as the command and as nested elements in the tests. Its properties cover a
 * string, an untyped value, a Boolean, a Double, a string array, a list, a map and a child of its
 * own type.
 */
package net.sf.melvorix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The command used by the tests: a few typed properties, a list, a map and a nested bean.
 */
public class TestBean {

	private String name;
	private Object value;
	private Boolean active;
	private Double amount;
	private String[] colours;
	/**
	 * Items and prices start as empty collections, so a fresh bean can take map entries straight
	 * away, and a rule on items.name finds no elements to check.
	 */
	private List items = new ArrayList();
	private Map prices = new HashMap();
	/**
	 * Left null unless set; the tests use it as a null stem, as in address.name.
	 */
	private TestBean address;

	public TestBean() {
	}

	public TestBean(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }
	public Boolean getActive() { return active; }
	public void setActive(Boolean active) { this.active = active; }
	public Double getAmount() { return amount; }
	public void setAmount(Double amount) { this.amount = amount; }
	public String[] getColours() { return colours; }
	public void setColours(String[] colours) { this.colours = colours; }
	public List getItems() { return items; }
	public void setItems(List items) { this.items = items; }
	public Map getPrices() { return prices; }
	public void setPrices(Map prices) { this.prices = prices; }
	public TestBean getAddress() { return address; }
	public void setAddress(TestBean address) { this.address = address; }
}
