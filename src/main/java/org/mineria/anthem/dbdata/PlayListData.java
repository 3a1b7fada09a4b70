package org.mineria.anthem.dbdata;

import grandroid.database.Identifiable;
import grandroid.database.Table;

/**
 * One playlist. playListDataId is the creation time in milliseconds, and its songs are the
 * tb_playlistcontent rows with the same playListDataId.
 */
@Table("tb_playlistdata")
public class PlayListData implements Identifiable
{

	protected Integer _id;
	protected long playListDataId;
	protected String name;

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

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
