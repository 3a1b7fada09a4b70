/*
 * Holds one row of tb_playlistcontent: an Integer _id for Identifiable, a playListDataId and a
 * songBookId, an int playOrder and a long updateTime. Setters store values as given, with no
 * checks.
 */
package org.mineria.anthem.dbdata;

import grandroid.database.Identifiable;
import grandroid.database.Table;

@Table("tb_playlistcontent")
public class PlayListContent implements Identifiable
{

	/**
	 * Starts null, unlike the primitive fields below, which start at zero.
	 */
	protected Integer _id;
	protected long playListDataId;
	protected String songBookId;

	protected int playOrder;

	protected long updateTime;

	@Override
	public Integer get_id()
	{
		return _id;
	}

	@Override
	public void set_id(Integer _id)
	{
		this._id = _id;
	}

	public long getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}

	public long getPlayListDataId()
	{
		return playListDataId;
	}

	public void setPlayListDataId(long playListDataId)
	{
		this.playListDataId = playListDataId;
	}

	public String getSongBookId()
	{
		return songBookId;
	}

	public void setSongBookId(String songBookId)
	{
		this.songBookId = songBookId;
	}

	public int getPlayOrder()
	{
		return playOrder;
	}

	public void setPlayOrder(int playOrder)
	{
		this.playOrder = playOrder;
	}

}
