/*
 * Keeps the local song database in step with a server. handleUpdate uses a stored last-check time
 * and an interval preference to decide whether to ask for changes. checkSongListUpdate asks on a
 * ThreadAction and, when the reply has a positive count, shows a confirm dialog whose yes button
 * calls updateSongList. That method fetches new songs and a deletion list, removes deleted songs
 * with their related rows, rewrites each received song with its names, lyrics, sheets and videos,
 * and queues MIDI downloads. Results pass between the worker and follow-up steps through shared
 * fields, and outcomes go to the Face as a SONGLIST_UPDATE DataEvent with a boolean.
 */
package org.mineria.anthem.handle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.Toast;

import grandroid.action.ContextAction;
import grandroid.action.ThreadAction;
import grandroid.database.FaceData;
import grandroid.database.GenericHelper;
import grandroid.phone.PhoneUtil;
import grandroid.view.Face;
import grandroid.view.fragment.DataEvent;

import java.util.ArrayList;
import java.util.Date;

import org.mineria.anthem.Config;
import org.mineria.anthem.R;
import org.mineria.anthem.dbdata.PlayListContent;
import org.mineria.anthem.dbdata.SongData;
import org.mineria.anthem.dbdata.SongLyrics;
import org.mineria.anthem.dbdata.SongName;
import org.mineria.anthem.dbdata.SongSheet;
import org.mineria.anthem.dbdata.SongVideo;
import org.mineria.anthem.util.SOHUtil;
import org.mineria.anthem.util.ServerService;
import org.json.JSONArray;
import org.json.JSONObject;

public class SongUpdateHandler {
	private static final String LOG_TAG = "SongUpdateHandler";
	/**
	 * Activity-like host used as Context, preference store, resource source and receiver of the
	 * SONGLIST_UPDATE event.
	 */
	protected Face face;
	/**
	 * When true, handleUpdate skips the interval test and always calls checkSongListUpdate.
	 */
	protected boolean forceUpdate;
	/**
	 * Reply of ServerService.checkUpdate; its "count" decides whether the update dialog appears.
	 */
	protected JSONObject jObj;
	/**
	 * Reply of ServerService.getSongDelList; its "delete" entry is parsed as a JSON array of
	 * songBookId strings.
	 */
	protected JSONObject jObjDel;
	/**
	 * Songs returned by ServerService.getSongList, one JSON object per song.
	 */
	protected JSONArray jArr;
	/**
	 * Set by the worker step and read by the follow-up ContextAction, so the follow-up depends on
	 * running after the worker body.
	 */
	protected boolean suc;
	protected boolean sucOfDel;
	protected GenericHelper<SongData> helperSongData;
	protected GenericHelper<SongName> helperSongName;
	protected GenericHelper<SongLyrics> helperSongLyrics;
	protected GenericHelper<SongSheet> helperSongSheet;
	protected GenericHelper<SongVideo>   helperSongVideo;
	protected GenericHelper<PlayListContent> helperPlayListContent;
	/**
	 * Becomes true only when every received song is stored without an exception; it decides
	 * whether lastGetSongListTime advances.
	 */
	protected boolean updateSuc;
	protected FaceData fd;
	private SwipeRefreshLayout m_refresh_layout;
	protected boolean update = false;
	public SongUpdateHandler(Face face) {
		this.face = face;
		forceUpdate = false;
	}

	public SongUpdateHandler(Face face, boolean forceUpdate) {
		this.face = face;
		this.forceUpdate = forceUpdate;
	}

	/**
	 * Seconds since the last check come from long millisecond subtraction divided by 1000, so
	 * fractions are dropped before widening to double. With an interval of 3600 and a check 1800 s
	 * ago, finishUpdate(false) fires without network access. A stored "0" yields a huge
	 * difference, so the first run always checks.
	 */
	public void handleUpdate() {
		Log.i(LOG_TAG, "handleUpdate");
		double diffOfLastCheckUpdateSongList = (new Date().getTime() - Long.parseLong(face.getData().getPreference("lastCheckUpdateSongList",
				"0"))) / 1000;
		double updateSongListIntervalSec = Double.parseDouble(face.getData().getPreference("updateSONGITVLSec", String.valueOf(Config.UPDATE_SONGLIST_INTERVAL_SEC)));

		if (forceUpdate) {
			checkSongListUpdate();
		} else {
			// Math.abs also triggers a check when the stored time lies ahead of the clock, for
			// example after the device time was set back.
			if (Math.abs(diffOfLastCheckUpdateSongList) > updateSongListIntervalSec) {
				checkSongListUpdate();
			} else {
				finishUpdate(false);
			}
		}
	}

	public void finishUpdate(boolean update) {
		face.notifyEvent(new DataEvent("SONGLIST_UPDATE").setData(update));
	}

	/**
	 * Without a network, a toast and finishUpdate(false) fire and lastCheckUpdateSongList is not
	 * touched. The next handleUpdate will therefore try again.
	 */
	public void checkSongListUpdate() {
		Log.i(LOG_TAG, "checkSongListUpdate");
		boolean goCheck = false;
		if (PhoneUtil.hasNetwork(face)) {
			goCheck = true;
		} else {
			Toast.makeText(face, getString("soh_update_nointernet") + "!", Toast.LENGTH_SHORT).show();
			finishUpdate(false);
		}
		if (goCheck) {
			//check update
			long lastGetSongListTime = Long.parseLong(face.getData().getPreference("lastGetSongListTime", "0"));
			suc = false;
			// The ContextAction passed here reads suc and jObj, which the overriding execute below
			// fills.
			new ThreadAction(face, "", getString("soh_update_check"), new ContextAction(face) {
				@Override
				public boolean execute(Context cntxt) {
					Log.i(LOG_TAG, "checkSongListUpdate execute 1");
					boolean goUpdate = false;
					Log.i(LOG_TAG, "checkSongListUpdate execute 1 suc:" + suc);
					if (suc) {
						// A missing or non-numeric count reads as 0 through optInt, so it counts
						// as no update.
						int count = jObj.optInt("count");
						Log.i(LOG_TAG, "checkSongListUpdate execute 1 count:" + count);
						if (count > 0)
							goUpdate = true;
					}
					Log.i(LOG_TAG, "checkSongListUpdate execute 1 goUpdate:" + goUpdate);
					if (goUpdate) {
						showUpdateSongDialog();
					} else {
						if(m_refresh_layout!=null)m_refresh_layout.setRefreshing(false);
						Toast.makeText(face, getString("soh_update_noupdate") + "!", Toast.LENGTH_SHORT).show();
						finishUpdate(false);
					}

					return true;
				}
			}) {
				@Override
				public boolean execute(Context cntxt) {
					Log.i(LOG_TAG, "checkSongListUpdate execute 2");
					jObj = new JSONObject();
					suc = ServerService.checkUpdate(jObj, lastGetSongListTime);
					Log.i(LOG_TAG, "checkSongListUpdate execute 2 suc:" + suc);
					// The check time is stored even when checkUpdate failed, so a failed check
					// still waits out the full interval.
					face.getData().putPreference("lastCheckUpdateSongList", String.valueOf(new Date().getTime()));
					return true;
				}
			};
		}
	}

	/**
	 * Choosing no only logs; no SONGLIST_UPDATE event is sent from this dialog.
	 */
	private void showUpdateSongDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(face);
		builder.setMessage(R.string.update_song_message);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				Log.i(LOG_TAG, "click yes");
				updateSongList();

			}
		});
		builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				Log.i(LOG_TAG, "click no");
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The ThreadAction body at the end fetches both lists first, and the ContextAction then
	 * applies deletions followed by additions. The helpers share one FaceData on the "SOHdb"
	 * database, and each call rebuilds them.
	 */
	public void updateSongList() {
		Log.i(LOG_TAG, "checkSongListUpdate updateSongList");
		long lastGetSongListTime = Long.parseLong(face.getData().getPreference("lastGetSongListTime", "0"));
		suc = false;
		sucOfDel = false;
		fd = new FaceData(face, "SOHdb");
		helperSongData = new GenericHelper<SongData>(fd, SongData.class);
		helperSongName = new GenericHelper<SongName>(fd, SongName.class);
		helperSongLyrics = new GenericHelper<SongLyrics>(fd, SongLyrics.class);
		helperSongSheet = new GenericHelper<SongSheet>(fd, SongSheet.class);
		helperSongVideo = new GenericHelper<SongVideo>(fd, SongVideo.class);
		helperPlayListContent = new GenericHelper<PlayListContent>(fd, PlayListContent.class);

		new ThreadAction(face, "", getString("soh_update_update"), new ContextAction(face) {
			@Override
			public boolean execute(Context cntxt) {
				Log.i(LOG_TAG, "checkSongListUpdate updateSongList execute 1");
				updateSuc = false;
				// Deletions are processed only when the delete-list request succeeded, independent
				// of whether the song list request did.
				if (sucOfDel) {
					try {
						JSONArray jArrOfDel = new JSONArray(jObjDel.optString("delete"));
						for (int i = 0; i < jArrOfDel.length(); i++) {
							Log.d("SongOfHeaven", "Delete Song " + jArrOfDel.getString(i));
							String delID = jArrOfDel.getString(i);
							// escape quotes so the id stays a single SQL literal
							String filter =" where songBookId = '"+ delID.replace("'", "''")+"'";
							ArrayList<SongData> lstTemp = helperSongData.select(filter);
							// The MIDI file and the song's name, lyrics, sheet and video rows are
							// removed only if a SongData row exists. Playlist entries below are
							// removed for every listed id, even unknown ones.
							if(lstTemp.size()>=1) {
								SOHUtil.delOldMidFile(face,lstTemp.get(0).getMidFileName());
								helperSongData.delete(filter);
								helperSongName.delete(filter);
								helperSongLyrics.delete(filter);
								helperSongSheet.delete(filter);
								helperSongVideo.delete(filter);
							}
							helperPlayListContent.delete(filter);
						}
						// The event reports true whenever the delete array is non-empty, even if
						// none of the ids matched a stored song.
						if (jArrOfDel.length() > 0)
							finishUpdate(true);
						else
							finishUpdate(false);
					} catch (Exception ex) {
						// A parse or database error stops the remaining deletions and sends no
						// event from this branch, but the additions below still run.
						Log.e("SongOfHeaven", null, ex);
					}

				}
				if (suc) {
					if (jArr.length() > 0) {
						// A nested ThreadAction saves the songs; its ContextAction reports the
						// outcome afterwards through updateSuc.
						new ThreadAction(context, "", getString("soh_update_save"), new ContextAction(context) {
							@Override
							public boolean execute(Context context) {
								Log.i(LOG_TAG, "checkSongListUpdate updateSongList execute 2");
								if(m_refresh_layout!=null)m_refresh_layout.setRefreshing(false);
								if (updateSuc) {
									// Advancing lastGetSongListTime only on full success makes the
									// next fetch ask again from the previous time after a failure.
									face.getData().putPreference("lastGetSongListTime", String.valueOf(new Date().getTime()));
									Toast.makeText(face, getString("soh_playlist_update") + getString("soh_playlist_suc"), Toast.LENGTH_SHORT).show();
									finishUpdate(true);
								} else {
									Toast.makeText(face, getString("soh_playlist_update") + getString("soh_playlist_fail"), Toast.LENGTH_SHORT)
											.show();
									finishUpdate(false);
								}
								return true;
							}
						}) {
							@Override
							public boolean execute(Context cntxt) {
								Log.i(LOG_TAG, "checkSongListUpdate updateSongList execute 3");
								try {
									// Each received song replaces any stored song with the same
									// songBookId: the old MIDI file and all rows keyed by that id
									// are deleted before the fresh insert.
									for (int i = 0; i < jArr.length(); i++) {
										JSONObject jData = jArr.getJSONObject(i);
										SongData sd = new SongData();
										sd.setSongBookId(jData.optString("songBookId"));
										sd.setAuthor(jData.optString("author"));
										sd.setKey(jData.optString("key"));
										sd.setRatio(1);
										String midiUrl = jData.optString("midi");
										if(midiUrl.startsWith("/")) midiUrl.substring(1,midiUrl.length()-2);
										sd.setMidiUrl(midiUrl);
										sd.setScripture(jData.optString("scripture"));
										// escape quotes so the id stays a single SQL literal
										String filter = " where songBookId = '"+sd.getSongBookId().replace("'", "''")+"'";
										ArrayList<SongData> lstTemp = helperSongData.select(filter);
										if(lstTemp.size()>=1) {
											SOHUtil.delOldMidFile(face,lstTemp.get(0).getMidFileName());
											helperSongData.delete(filter);
											helperSongName.delete(filter);
											helperSongLyrics.delete(filter);
											helperSongSheet.delete(filter);
											helperSongVideo.delete(filter);
										}
										// Child rows are written only when the SongData insert
										// returns true, so a failed insert leaves that song with
										// no names, lyrics, sheets or videos.
										if (helperSongData.insert(sd)) {
											//handle name
											if(jData.has("name") && !jData.isNull("name") && !jData.optString("name").equalsIgnoreCase("null")) {
												JSONArray jArrName = new JSONArray(jData.optString("name"));
												for(int k = 0;k<jArrName.length();k++){
													JSONObject jName = jArrName.getJSONObject(k);
													SongName sn = new SongName();
													if(jName.isNull("locale")) continue;
													if(jName.isNull("text")) continue;
													// Ideographic (full-width) spaces are stripped
													// before trim, so a locale of only such spaces is
													// skipped as empty.
													String key =jName.optString("locale").replace("　","").trim();
													String val =jName.optString("text").replace("　","").trim();
													if(key.length()<=0) continue;
													if(val.length()<=0) continue;
													if(key.equalsIgnoreCase("null")) continue;
													if(val.equalsIgnoreCase("null")) continue;
													sn.setLocale(key);
													Log.i("songname","locale:"+key+" name:"+val);
													sn.setSongBookId(sd.getSongBookId());
													sn.setText(val);
													helperSongName.insert(sn);
												}
											}
											//handle lyrics
											if(jData.has("lyrics") && !jData.isNull("lyrics") && !jData.optString("lyrics").equalsIgnoreCase("null")) {
												JSONArray jArrLyrics = new JSONArray(jData.optString("lyrics"));

												for(int k = 0;k<jArrLyrics.length();k++){
													JSONObject jLyrics = jArrLyrics.getJSONObject(k);
													SongLyrics sl = new SongLyrics();
													String key = jLyrics.optString("locale").replace("　","").trim();
													// Lyric text keeps its whitespace; only the locale
													// is cleaned.
													String val = jLyrics.optString("text");
													if(key.length()<=0) continue;
													if(val.length()<=0) continue;
													if(key.equalsIgnoreCase("null")) continue;
													if(val.equalsIgnoreCase("null")) continue;
													sl.setLocale(key);
													sl.setSongBookId(sd.getSongBookId());
													sl.setText(val);
													helperSongLyrics.insert(sl);
												}
											}
											//handle songSheet
											if(jData.has("songSheet") && !jData.isNull("songSheet") && !jData.optString("songSheet").equalsIgnoreCase("null")) {
												JSONArray jArrSheet = new JSONArray(jData.optString("songSheet"));

												for(int k = 0;k<jArrSheet.length();k++){
													String strSheet = jArrSheet.optString(k);
													if(strSheet.startsWith("/")) strSheet.substring(1,strSheet.length()-2);
													if(strSheet.trim().length()<=0) continue;
													SongSheet s = new SongSheet();
													s.setPicUrl(strSheet);
													s.setSongBookId(sd.getSongBookId());
													// The order comes from the array index, so skipped
													// blank entries leave gaps. For example, entries at
													// 0 and 2 around a blank one are stored as orders 0
													// and 2.
													s.setPicOrder(k);
													helperSongSheet.insert(s);
												}
											}
											//handle video
											if(jData.has("video") && !jData.isNull("video") && !jData.optString("video").equalsIgnoreCase("null")) {
												JSONArray jArrVideo = new JSONArray(jData.optString("video"));

												for(int k = 0;k<jArrVideo.length();k++){
													JSONObject jVideo = jArrVideo.getJSONObject(k);
													String url = jVideo.optString("url").replace("　","").trim();
													String img = jVideo.optString("img").replace("　","").trim();
													String title = jVideo.optString("title").replace("　","").trim();
													// A missing len becomes 0 through optInt. Entries
													// without a usable url are dropped, while img and
													// title may be empty.
													int len = jVideo.optInt("len");
													if( url.length()<=0) continue;
													if( url.equalsIgnoreCase("null")) continue;
													SongVideo s = new SongVideo();
													s.setVideoUrl(url);
													s.setImgUrl(img);
													s.setSongBookId(sd.getSongBookId());
													s.setTitle(title);
													s.setLen(len);
													s.setVideoOrder(k);
													helperSongVideo.insert(s);
												}
											}
										}
									}
									// Downloads are requested for every stored song with a MIDI
									// url, not only for those received in this run.
									for (SongData sdTemp : helperSongData.select()) {
										if (sdTemp.getMidiUrl().length() > 0)
											new MidiDownloadHandler(face, sdTemp.getMidiUrl(), true).handleDownload();
									}
									updateSuc = true;
								}catch (Exception e){
									// Songs stored before the exception stay in the database even
									// though updateSuc remains false.
									Config.loge(e);
								}
								return true;
							}
						};
					}
				} else {
					Toast.makeText(face, getString("soh_playlist_update") + getString("soh_playlist_fail"), Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		}) {
			@Override
			public boolean execute(Context cntxt) {
				Log.i(LOG_TAG, "checkSongListUpdate updateSongList execute 4");
				jArr = new JSONArray();
				jObjDel = new JSONObject();
				suc = ServerService.getSongList(jArr, lastGetSongListTime);
				sucOfDel = ServerService.getSongDelList(jObjDel);
				return true;
			}
		};
	}
	/**
	 * Looks up a string resource by its name in the host package. A name with no matching resource
	 * gives id 0, and Android's getString then throws Resources.NotFoundException.
	 */
	protected String getString(String name) {
		String packageName = face.getPackageName();
		int resId = face.getResources().getIdentifier(name, "string", packageName);
		return face.getString(resId);
	}
	/**
	 * When set, the layout's refreshing indicator is cleared after a check that finds no update
	 * and after the save step finishes.
	 */
	public void setRefreshLayout(SwipeRefreshLayout refresh_layout){
		m_refresh_layout = refresh_layout;
	}
}
