/*
 * Pairs a playlist record with one content entry, both given to the constructor. The song is
 * attached later through setSong and is null until then.
 */
package org.mineria.anthem.data;

import org.mineria.anthem.dbdata.PlayListContent;
import org.mineria.anthem.dbdata.PlayListData;

public class PlayListCell {
	public PlayListCell(PlayListData data, PlayListContent cxt){
		this.data = data;
		this.cxt = cxt;
	}
	
	protected Song song;
	protected PlayListData data;
	protected PlayListContent cxt;
	
	public PlayListData getData() {
		return data;
	}
	
	public void setData(PlayListData data) {
		this.data = data;
	}
	
	public PlayListContent getCxt() {
		return cxt;
	}
	
	public void setCxt(PlayListContent cxt) {
		this.cxt = cxt;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
	
}
