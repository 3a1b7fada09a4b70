/*
 * Song gathers one SongData row with the names, lyrics, sheets and videos that belong to it, so a
 * song can be passed around as one object. The constructor copies songBookId from the SongData and
 * creates every collection empty, and nothing in the class fills them. Entries reach them only
 * through the live collections the getters return, not copies, or through setters that replace a
 * whole collection.
 */
package org.mineria.anthem.data;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.dbdata.SongLyrics;
import org.mineria.anthem.dbdata.SongName;
import org.mineria.anthem.dbdata.SongSheet;
import org.mineria.anthem.dbdata.SongVideo;

public class Song
{
	protected SongData songData;
	/**
	 * Copied once in the constructor and never reassigned, so a later setSongData leaves it
	 * holding the first row's id.
	 */
	protected String songBookId;

	protected String showName;
	/**
	 * ConcurrentHashMap rejects null keys and values, while the ArrayList fields below have no
	 * locking of their own.
	 */
	protected ConcurrentHashMap<String, SongName> mapOfName;
	protected ConcurrentHashMap<String, SongLyrics> mapOfLyrics;
	protected ArrayList<SongName> lstOfName;
	protected ArrayList<SongLyrics> lstOfLyrics;

	protected ArrayList<SongSheet> lstOfSheet;
	protected ArrayList<SongVideo> lstOfVideo;

	/**
	 * data must be non-null, since getSongBookId is called on it at once.
	 */
	public Song(SongData data)
	{
		songData = data;
		songBookId = data.getSongBookId();

		// Starts as an empty string rather than null.
		showName = "";
		mapOfName = new ConcurrentHashMap<String, SongName>();
		mapOfLyrics = new ConcurrentHashMap<String, SongLyrics>();

		lstOfName = new ArrayList<SongName>();
		lstOfLyrics = new ArrayList<SongLyrics>();

		lstOfSheet = new ArrayList<SongSheet>();
		lstOfVideo = new ArrayList<SongVideo>();
	}

	public String getSongBookId()
	{
		return songBookId;
	}

	public SongData getSongData()
	{
		return songData;
	}

	public void setSongData(SongData songData)
	{
		this.songData = songData;
	}

	public ConcurrentHashMap<String, SongName> getMapOfName()
	{
		return mapOfName;
	}

	public void setMapOfName(ConcurrentHashMap<String, SongName> mapOfName)
	{
		this.mapOfName = mapOfName;
	}

	public ConcurrentHashMap<String, SongLyrics> getMapOfLyrics()
	{
		return mapOfLyrics;
	}

	public void setMapOfLyrics(ConcurrentHashMap<String, SongLyrics> mapOfLyrics)
	{
		this.mapOfLyrics = mapOfLyrics;
	}

	public ArrayList<SongName> getLstOfName()
	{
		return lstOfName;
	}

	public void setLstOfName(ArrayList<SongName> lstOfName)
	{
		this.lstOfName = lstOfName;
	}

	public ArrayList<SongLyrics> getLstOfLyrics()
	{
		return lstOfLyrics;
	}

	public void setLstOfLyrics(ArrayList<SongLyrics> lstOfLyrics)
	{
		this.lstOfLyrics = lstOfLyrics;
	}

	public ArrayList<SongSheet> getLstOfSheet()
	{
		return lstOfSheet;
	}

	public void setLstOfSheet(ArrayList<SongSheet> lstOfSheet)
	{
		this.lstOfSheet = lstOfSheet;
	}

	public ArrayList<SongVideo> getLstOfVideo()
	{
		return lstOfVideo;
	}

	public void setLstOfVideo(ArrayList<SongVideo> lstOfVideo)
	{
		this.lstOfVideo = lstOfVideo;
	}

	public String getShowName()
	{
		return showName;
	}

	public void setShowName(String showName)
	{
		this.showName = showName;
	}
}
