// Stand-in for the host platform's BPMN workflow model: an item definition, a value identified by its type name.
package com.evdelin.bcp.workflow.define.bpmn;

/** Equal, hashed and ordered by id; the id is "_" + type name + "Item". */
public final class ItemDefinition implements Comparable<ItemDefinition> {

	private final String id;

	private final String name;

	private ItemDefinition(String name) {
		this.id = "_" + name + "Item";
		this.name = name;
	}

	public static ItemDefinition of(String typeName) {
		return new ItemDefinition(typeName);
	}

	public String getId() {
		return id;
	}

	/** The type name given to {@link #of(String)}. */
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemDefinition && id.equals(((ItemDefinition) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public int compareTo(ItemDefinition o) {
		return id.compareTo(o.id);
	}

	@Override
	public String toString() {
		return id;
	}
}
