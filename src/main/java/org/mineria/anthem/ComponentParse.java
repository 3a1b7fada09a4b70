/*
 * Builds the list of songs to play and hands it to the lyrics screen. With a "plid" argument, it
 * reads that playlist's entries by playOrder, loads data, names, lyrics, sheets and videos for
 * their book ids, and assembles Song objects in playlist order. It then picks a starting song and
 * broadcasts the autoplay flag, index, list and pager position as data events before opening
 * ComponentLyricsShow. Without arguments, the current selection is wrapped instead. An empty
 * playlist shows a toast and goes back.
 */
package org.mineria.anthem;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import grandroid.action.BackAction;
import grandroid.action.GoAction;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.util.ArrayList;

import org.mineria.anthem.data.LocaleType;
import org.mineria.anthem.data.OrderType;
import org.mineria.anthem.data.Song;
import org.mineria.anthem.dbdata.PlayListContent;
import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.dbdata.SongLyrics;
import org.mineria.anthem.dbdata.SongName;
import org.mineria.anthem.dbdata.SongSheet;
import org.mineria.anthem.dbdata.SongVideo;
import org.mineria.anthem.util.LocaleOrder;
import org.mineria.anthem.util.SelectSong;

/**
 * 主要做歌曲列表的初始化
 */
public class ComponentParse extends ComponentBase {
	private static final String LOG_TAG = "ComponentParse";
	protected ArrayList<Song> lstPlay;
	protected LinearLayout showLayout;
	protected int viewPagerIdx = 1;
	protected boolean autoPlay = false;

	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
		super.onCreateView(maker, savedInstanceState);
		lstPlay = new ArrayList<Song>();
		fd = new FaceData(face, "SOHdb");
		// Both branches share this action, and FLAG_ACTIVITY_CLEAR_TOP clears any screens stacked
		// above an existing lyrics screen.
		GoAction goact = new GoAction(face, ComponentLyricsShow.class,
				1).setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.forgetCurrentFace();
		// When arguments exist but lack "plid", neither branch runs. No list is built and no
		// navigation happens.
		if (getArguments() != null) {

			int playIdx = 0;
			if (getArguments().containsKey("plid")) {
				ArrayList<PlayListContent> lstPlayListContent = new GenericHelper<PlayListContent>(
						fd, PlayListContent.class).select(" where "
						+ "playListDataId" + " = "
						+ getArguments().getString("plid") + " order by  "
						+ "playOrder" + " ");

				// filter becomes a quoted id list: ids A and B give "'A','B'," and then " where
				// SongBookId in ('A','B')" once the trailing comma is cut. With no entries, filter
				// is passed to every select unchanged.
				String filter = "";
				for (PlayListContent plc : lstPlayListContent) {
					filter += "'" + plc.getSongBookId() + "',";
				}
				if (filter.length() > 0) {
					filter = " where " + "SongBookId" + " in ("
							+ filter.substring(0, filter.length() - 1) + ")";
				}

				ArrayList<SongData> lstSongData = new GenericHelper<SongData>(
						fd, SongData.class).select(filter);
				ArrayList<SongName> lstSongName = new GenericHelper<SongName>(
						fd, SongName.class).select(filter);
				ArrayList<SongLyrics> lstSongLyrics = new GenericHelper<SongLyrics>(
						fd, SongLyrics.class).select(filter);
				ArrayList<SongSheet> lstSongSheet = new GenericHelper<SongSheet>(
						fd, SongSheet.class).select(filter);
				ArrayList<SongVideo> lstSongVideo = new GenericHelper<SongVideo>(
						fd, SongVideo.class).select(filter);

				// Looping over playlist entries keeps playOrder. Each entry takes the first
				// SongData whose book id matches ignoring case. Entries without a match are
				// skipped, and a book id listed twice yields two Song objects.
				for (PlayListContent plc : lstPlayListContent) {
					for (SongData songData : lstSongData) {
						if (plc.getSongBookId().equalsIgnoreCase(
								songData.getSongBookId())) {
							Song song = new Song(songData);

							for (SongName sn : lstSongName) {
								if (songData.getSongBookId()
										.equalsIgnoreCase(
												sn.getSongBookId())) {
									song.getLstOfName().add(sn);
									song.getMapOfName().put(sn.getLocale(), sn);
								}
							}
							// 点击歌曲的第一行显示名称，根据locale order的顺序去获取1st line 名称
							for (LocaleType lt : LocaleOrder.getInstance()
									.getOrder(
											OrderType.ById(getData()
													.getInt("SOHLocaleOrder", 0)))) {
								// The first locale in the configured order that has a name sets
								// the show name. If no locale matches, no show name is set here.
								if (song.getMapOfName().containsKey(
										lt.getServerTxt())) {
									song.setShowName(song.getMapOfName()
											.get(lt.getServerTxt()).getText());
									break;
								}
							}

							for (SongLyrics sl : lstSongLyrics) {
								if (songData.getSongBookId()
										.equalsIgnoreCase(
												sl.getSongBookId())) {
									song.getLstOfLyrics().add(sl);
									song.getMapOfLyrics().put(sl.getLocale(), sl);
								}
							}
							for (SongSheet ss : lstSongSheet) {
								if (songData.getSongBookId()
										.equalsIgnoreCase(
												ss.getSongBookId())) {
									song.getLstOfSheet().add(ss);
								}
							}
							for (SongVideo sv : lstSongVideo) {
								if (songData.getSongBookId()
										.equalsIgnoreCase(
												sv.getSongBookId())) {
									song.getLstOfVideo().add(sv);
								}
							}
							lstPlay.add(song);
							break;
						}
					}
				}
				if (getArguments().containsKey("playIdx")) {
					// The index arrives as a string. Non-numeric text makes Integer.valueOf throw
					// NumberFormatException.
					playIdx = Integer.valueOf(getArguments().getString(
							"playIdx"));
					viewPagerIdx = 0;
				}
				if (getArguments().containsKey("autoPlay")) {
					autoPlay = getArguments().getBoolean("autoPlay");
					Log.i(LOG_TAG, "autoPlay 1:" + autoPlay);
				}
				if (lstPlay.size() == 0) {
					Toast.makeText(
							face,
							getString("soh_playlistcontent_nodata")
									+ getString("soh_cantplay"),
							Toast.LENGTH_SHORT).show();
					new BackAction(face).execute();
				} else {
					// reset play index
					if (playIdx >= lstPlay.size() || playIdx < 0) {
						// For example, playIdx 5 on a three-song list, or -1, falls back to the
						// first song.
						playIdx = 0;
					}
					// ComponentLyricsShow reads this global selection, so it must be set before
					// goact runs.
					SelectSong.getInstance().setSong(lstPlay.get(playIdx));
					// The playback events go out before navigation, so listeners hold the list and
					// index when the lyrics screen resumes.
					fireDataEvent("PLAY_AUTO_START", String.valueOf(autoPlay));
					fireDataEvent("PLAY_IDX_CHANGE", playIdx);
					fireDataEvent("PLAY_DATA_CHANGE", lstPlay);
					viewPagerIdx = 0;
					fireDataEvent("VIEWPAGER_CHANGE", viewPagerIdx);
					goact.execute();
				}
			}
		} else {
			// Without arguments, the current song becomes a one-item list at index 0, and autoPlay
			// stays false.
			lstPlay.add(SelectSong.getInstance().getSong());
			// The single-item list always starts at index 0.
			viewPagerIdx = 0;
			fireDataEvent("PLAY_AUTO_START", String.valueOf(autoPlay));
			fireDataEvent("PLAY_IDX_CHANGE", 0);
			fireDataEvent("PLAY_DATA_CHANGE", lstPlay);
			viewPagerIdx = 0;
			fireDataEvent("VIEWPAGER_CHANGE", viewPagerIdx);
			goact.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("SongOfHeaven", "ComponentParse onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("SongOfHeaven", "ComponentParse onDestroy");
	}

}
