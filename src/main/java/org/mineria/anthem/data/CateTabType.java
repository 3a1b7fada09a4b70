/*
 * Pairs ids -4 to 0 with display names. ByName and ById search the values in order and return null
 * when nothing matches.
 */
package org.mineria.anthem.data;

public enum CateTabType {
	/**0: other**/
	event(-4, "地震事件"),
	title(-3, "災損簡述"),
	loc(-2, "災損位置"),
	pic(-1, "勘災照片"),
	other(0, "??");

	private int id;
	private String name;

	private CateTabType(int id, String name) {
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

	public static CateTabType ByName(String name) {
		for (CateTabType t : values()) {
			// Matches the display name without regard to case, not the constant's name.
			if (t.name.equalsIgnoreCase(name))
				return t;
		}
		return null;
	}
	public static CateTabType ById(int id) {
		for (CateTabType t : values()) {
			if (t.id==id)
				return t;
		}
		return null;
	}
}
