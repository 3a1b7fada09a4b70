/*
 * Holds one row of tb_songlyrics: a text for a songBookId and locale. Unlike SongData, a setter
 * given "null" in any case keeps the old value, which is null on a new object, and a real null
 * argument throws.
 */
package org.mineria.anthem.dbdata;

import grandroid.database.Identifiable;
import grandroid.database.Table;

@Table("tb_songlyrics")
public class SongLyrics implements Identifiable
{

	protected Integer _id;

	protected String songBookId;
	protected String locale;
	protected String text;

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

	public String getSongBookId()
	{
		return songBookId;
	}

	public void setSongBookId(String songBookId)
	{
		if (!songBookId.equalsIgnoreCase("null"))
		{
			this.songBookId = songBookId;
		}
	}

	public String getLocale()
	{
		return locale;
	}

	public void setLocale(String locale)
	{
		if (!locale.equalsIgnoreCase("null"))
		{
			this.locale = locale;
		}
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		if (!text.equalsIgnoreCase("null"))
		{
			this.text = text;
		}
	}

}
