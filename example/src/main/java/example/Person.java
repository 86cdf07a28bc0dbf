/*
 * Holds the form's values as bean properties that a data binder reads and writes through the
 * getters and setters, and starts each new instance with two items in its list.
 */
package example;

import java.util.ArrayList;
import java.util.List;

/**
 * The command of the example form, with a list of items shown in a data grid.
 */
public class Person {

	private String name;
	private String email;
	private Integer age;
	/**
	 * Starts as FALSE, not null, so a new person reads as inactive before anything is bound.
	 */
	private Boolean active = Boolean.FALSE;
	private String[] colours;
	private List items = new ArrayList();

	/**
	 * Each instance gets its own list, seeded with Pen and Book in that order.
	 */
	public Person() {
		items.add(new Item("Pen"));
		items.add(new Item("Book"));
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public Integer getAge() { return age; }
	public void setAge(Integer age) { this.age = age; }
	public Boolean getActive() { return active; }
	public void setActive(Boolean active) { this.active = active; }
	public String[] getColours() { return colours; }
	public void setColours(String[] colours) { this.colours = colours; }
	public List getItems() { return items; }
	public void setItems(List items) { this.items = items; }

	public static class Item {
		private String name;

		public Item(String name) {
			this.name = name;
		}

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}
}
