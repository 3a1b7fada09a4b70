/*
 * Lists the same ids and names as PageSelType, but as a separate enum type. Lookups search the
 * values in order and return null on no match.
 */
package org.mineria.anthem.data;

public enum PageType {
	/**0: other**/
	non(0, "未知"),
	list(1, "歌曲列表"),
	lyrcisShow(2, "唯讀歌詞"),
	lyrcisEdit(3, "編輯歌詞"),
	sheet(4, "歌譜"),
	video(5, "影片"),
	play(6, "音樂"),
	playlist(7, "播放列表"),
	playlistSel(8, "播放清單選取"),
	playlistContent(9, "播放清單歌曲"),
	share(10, "分享"),
	copyright(11, "版權");

	private int id;
	private String name;

	private PageType(int id, String name) {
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

	public static PageType ByName(String name) {
		for (PageType t : values()) {
			// Matching ignores case and uses the display name, such as the name for id 5.
			if (t.name.equalsIgnoreCase(name))
				return t;
		}
		return null;
	}
	public static PageType ById(int id) {
		for (PageType t : values()) {
			if (t.id==id)
				return t;
		}
		return null;
	}
}
