/*
 * Holds one row of tb_songdata: a song's text attributes and a float ratio. Each string setter
 * stores the empty string when given the text "null" in any letter case, and setMidiUrl also
 * derives midFileName from the URL.
 */
package org.mineria.anthem.dbdata;

import grandroid.database.Identifiable;
import grandroid.database.Table;

@Table("tb_songdata")
public class SongData implements Identifiable
{

	protected Integer _id;

	protected String songBookId;
	protected String author;
	protected String key;
	protected String midFileName;
	protected String midiUrl;
	protected String scripture;

	protected float ratio;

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

	public float getRatio()
	{
		return ratio;
	}

	public void setRatio(float ratio)
	{
		this.ratio = ratio;
	}

	public String getSongBookId()
	{
		return songBookId;
	}

	public void setSongBookId(String songBookId)
	{
		// The argument must be non-null, since equalsIgnoreCase is called on it; "NULL" or "Null"
		// also become empty.
		if (!songBookId.equalsIgnoreCase("null"))
		{
			this.songBookId = songBookId;
		} else
		{
			this.songBookId = "";
		}
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		if (!author.equalsIgnoreCase("null"))
		{
			this.author = author;
		} else
		{
			this.author = "";
		}
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		if (!key.equalsIgnoreCase("null"))
		{
			this.key = key;
		} else
		{
			this.key = "";
		}
	}

	public String getMidiUrl()
	{
		return midiUrl;
	}

	public void setMidiUrl(String midiUrl)
	{
		if (!midiUrl.equalsIgnoreCase("null"))
		{
			this.midiUrl = midiUrl;
			// Takes the text after the last slash: "x/y/song.mid" gives "song.mid", and a URL with
			// no slash gives the whole URL, since lastIndexOf returns -1 and -1 + 1 is 0.
			midFileName = midiUrl.substring(midiUrl.lastIndexOf("/") + 1, midiUrl.length());
		} else
		{
			// midFileName is left as it was here.
			this.midiUrl = "";
		}

	}

	public String getScripture()
	{
		return scripture;
	}

	public void setScripture(String scripture)
	{
		if (!scripture.equalsIgnoreCase("null"))
		{
			this.scripture = scripture;
		} else
		{
			this.scripture = "";
		}
	}

	public String getMidFileName()
	{
		return midFileName;
	}

	public void setMidFileName(String midFileName)
	{
		if (!midFileName.equalsIgnoreCase("null"))
		{
			this.midFileName = midFileName;
		} else
		{
			this.midFileName = "";
		}
	}

}
