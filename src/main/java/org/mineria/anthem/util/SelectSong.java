/*
 * Keeps the selected Song in a lazily created shared instance. Set the song first; initSongInfo
 * then reloads its lyrics, sheets and videos from the database. Both setters return that shared
 * instance so calls can be chained.
 */
package org.mineria.anthem.util;

import grandroid.database.FaceData;
import grandroid.database.GenericHelper;

import org.mineria.anthem.data.Song;
import org.mineria.anthem.dbdata.SongLyrics;
import org.mineria.anthem.dbdata.SongSheet;
import org.mineria.anthem.dbdata.SongVideo;

public class SelectSong {
	protected Song song;

	/**
	 * Clears all four collections first, so repeated calls replace the data rather than add to it.
	 * Lyrics rows with a repeated locale all stay in the list, but only the last one survives in
	 * the map. This throws if no song is set.
	 */
	public SelectSong initSongInfo(FaceData fd) {
		// quotes are doubled so the id stays a single SQL literal
		String filter = " where  SongBookId = '" + String.valueOf(song.getSongBookId()).replace("'", "''") + "'";
		song.getLstOfLyrics().clear();
		song.getMapOfLyrics().clear();
		song.getLstOfSheet().clear();
		song.getLstOfVideo().clear();

		for (SongLyrics sl : new GenericHelper<SongLyrics>(fd, SongLyrics.class).select(filter)) {
			song.getLstOfLyrics().add(sl);
			song.getMapOfLyrics().put(sl.getLocale(), sl);
		}

		// Rows come sorted by their order, which may have gaps, and are appended in that order.
		for (SongSheet ss : new GenericHelper<SongSheet>(fd, SongSheet.class).select(filter + " order by picOrder")) {
			song.getLstOfSheet().add(ss);
		}

		for (SongVideo sv : new GenericHelper<SongVideo>(fd, SongVideo.class).select(filter + " order by videoOrder")) {
			song.getLstOfVideo().add(sv);
		}

		return entity;
	}

	public Song getSong() {
		return song;
	}

	public SelectSong setSong(Song song) {
		this.song = song;
		return entity;
	}

	public static SelectSong entity;

	public static SelectSong getInstance() {
		if (entity == null) {
			entity = new SelectSong();
		}
		return entity;
	}

}
