/*
 * Lists lyrics languages, each with a server code, a display name and a string-resource key.
 * Lookups go by display name or by server code and return null when nothing matches.
 */
package org.mineria.anthem.data;

public enum LocaleType {
	/**0: other**/
	cht("cht", "繁中", "soh_lyrics_cht"),
	cn("chs", "簡中", "soh_lyrics_cn"),
	tw("taiwan", "台語", "soh_lyrics_tw"),
	hk("hk", "粵語", "soh_lyrics_hk"),
	en("eng", "英文","soh_lyrics_en");

	private String serverTxt;
	private String name;
	private String xmlMappingName;

	private LocaleType(String serverTxt, String name, String xmlMappingName) {
		this.serverTxt = serverTxt;
		this.name = name;
		this.xmlMappingName = xmlMappingName;
	}

	public String getServerTxt() {
		return serverTxt;
	}
	public String getName() {
		return name;
	}
	public String getXmlMappingName() {
		return xmlMappingName;
	}
	@Override
	public String toString() {
		return name;
	}

	public static LocaleType ByName(String name) {
		for (LocaleType t : values()) {
			if (t.name.equalsIgnoreCase(name))
				return t;
		}
		return null;
	}
	public static LocaleType ByServerTxt(String serverTxt) {
		for (LocaleType t : values()) {
			// Case is ignored, so "ENG" finds en and "CHS" finds cn.
			if (t.serverTxt.equalsIgnoreCase(serverTxt))
				return t;
		}
		return null;
	}
}
