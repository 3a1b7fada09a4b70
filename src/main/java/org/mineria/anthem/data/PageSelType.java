/*
 * Names the app's screens with ids 0 to 11. ComponentVideo stores video's id in the "sohpagetype"
 * preference, and ById turns such a stored value back into a constant.
 */
package org.mineria.anthem.data;

public enum PageSelType {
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

	private PageSelType(int id, String name) {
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

	public static PageSelType ByName(String name) {
		for (PageSelType t : values()) {
			if (t.name.equalsIgnoreCase(name))
				return t;
		}
		return null;
	}
	public static PageSelType ById(int id) {
		for (PageSelType t : values()) {
			// ById(5) returns video; a stored value outside 0 to 11 returns null.
			if (t.id==id)
				return t;
		}
		return null;
	}
}
