/*
 * Shows the currently selected song's lyrics in a single column and starts a MIDI download when
 * the song has a MIDI URL. The screen backs out whenever no song is selected. onCreateView builds
 * the container and sets the title. onResume broadcasts that this page is active, stores its page
 * type, and then rebuilds the lyrics view through updateShowData. onPause reports that the page
 * was left, and the function button opens playlist selection for the song.
 */
package org.mineria.anthem;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import grandroid.action.BackAction;
import grandroid.action.ContextAction;
import grandroid.action.GoAction;
import grandroid.view.LayoutMaker;
import grandroid.view.fragment.DataEvent;

import org.mineria.anthem.data.PageSelType;
import org.mineria.anthem.handle.MidiDownloadHandler;
import org.mineria.anthem.util.SelectSong;
import org.mineria.anthem.view.LyricsShowView;

public class ComponentLyricsShow extends ComponentBase {
	protected LinearLayout showLayout;

	@Override
	public void onCreateView(LayoutMaker maker, Bundle savedInstanceState) {
		super.onCreateView(maker, savedInstanceState);
		// With no selected song there is nothing to show, so the screen goes back and showLayout
		// stays null.
		if (SelectSong.getInstance().getSong() == null) {
			Log.d("SongOfHeaven", " ComponentLyricsShow null?");
			new BackAction(face).execute();
		} else {
			showLayout = maker.addColLayout(false, maker.layFW());
			maker.escape();
			titleChange(SelectSong.getInstance().getSong().getSongBookId()
					+ " " + SelectSong.getInstance().getSong().getShowName());
		}
	}

	@Override
	public void updateShowData() {
		// showLayout is null when onCreateView backed out. Old views are cleared first, so each
		// resume leaves exactly one lyrics view in the column.
		if (showLayout != null) {
			showLayout.removeAllViews();
			LyricsShowView showView = new LyricsShowView(face, maker,
					SelectSong.getInstance().getSong());
			showView.createView();
			showLayout.addView(showView, maker.layFW());
			// Only a non-empty MIDI URL starts a download. An empty one skips the handler
			// entirely.
			if (SelectSong.getInstance().getSong().getSongData().getMidiUrl()
					.length() > 0) {
				MidiDownloadHandler mHandler = new MidiDownloadHandler(face,
						SelectSong.getInstance().getSong().getSongData()
								.getMidiUrl(), false);
				mHandler.handleDownload();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		fireDataEvent("is_in_lyricsshow", false);
		fireDataEvent("PLAY_SERVICE_ONPAUSE");
	}

	@Override
	public void onResume() {
		super.onResume();
		fireDataEvent("is_in_lyricsshow", true);
		fireDataEvent("tb_CHANGE", "1");
		// The page type is stored before the song check, so it is saved even when the screen then
		// backs out.
		face.getData().putPreference(
				"sohpagetype",
				PageSelType.lyrcisShow.Getid());
		
		if (SelectSong.getInstance().getSong() == null) {
			Log.d("SongOfHeaven", " ComponentLyricsShow null?");
			new BackAction(face).execute();
		} else {
			updateShowData();
			fireDataEvent("PLAY_SERVICE_ONRESUME");
		}
	}

	@Override
	protected UISetting getUISetting() {

		ImageView ivBtn = maker.createImage(ImageView.class, R.drawable.edit_11);
 
		// The click action is attached only while a song is selected. When clicked, it fires
		// ADD_2_NEWPLAYLIST and opens playlist selection, passing the song's book id as "sbid".
		if (SelectSong.getInstance().getSong() != null) {
			setButtonEvent(ivBtn, new ContextAction(face) {

				@Override
				public boolean execute(Context context) {
					ComponentLyricsShow.this.hideKeyboard();
					ComponentLyricsShow.this.fireDataEvent("ADD_2_NEWPLAYLIST");
					return new GoAction(ComponentLyricsShow.this.face, ComponentPlayListSel.class,
							1)
							.addBundleObject(
									"sbid",
									SelectSong.getInstance().getSong()
											.getSongBookId()).execute();
				}
			});
		}
		return new UISetting(true, true, true).setFuncButton(ivBtn);
	}

	@Override
	public void onDataEvent(DataEvent event, boolean isFromSelf) {
		super.onDataEvent(event, isFromSelf);
	}

}
