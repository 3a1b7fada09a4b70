/*
 * Presets for language order with ids 0 to 3; each name is a sequence of language abbreviations.
 * Lookups return null on no match.
 */
package org.mineria.anthem.data;

public enum OrderType {
	/**0: other**/
	appDefault(0 , "繁臺英簡粵"),
	cnOrder(1, "簡粵英繁臺"),
	/**
	 * This name starts with a space, and equalsIgnoreCase does not trim, so ByName needs that
	 * leading space.
	 */
	hkOrder(2, " 粵簡英繁臺"),
	enOrder(3, "英繁臺簡粵");

	private int id;
	private String name;

	private OrderType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int Getid() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}

	public static OrderType ByName(String name) {
		for (OrderType t : values()) {
			if (t.name.equalsIgnoreCase(name))
				return t;
		}
		return null;
	}
	public static OrderType ById(int id) {
		for (OrderType t : values()) {
			if (t.id==id)
				return t;
		}
		return null;
	}
}
